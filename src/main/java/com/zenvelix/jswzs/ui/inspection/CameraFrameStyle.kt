/*
 * Names the four camera-frame looks an inspection profile can pick.
 */
package com.zenvelix.jswzs.ui.inspection

enum class CameraFrameStyle {
    CornerBlue,
    CornerAmber,
    RailTech,
    Minimal
}
