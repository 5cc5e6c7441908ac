/*
 * Bundles one area's inspection text, colors, radar kind and camera-frame style, which
 * inspectionProfileForArea builds from an area id.
 */
package com.zenvelix.jswzs.ui.inspection

import androidx.compose.ui.graphics.Color

data class InspectionProfile(
    val tagLine: String,
    val bullets: List<String>,
    val gradient: List<Color>,
    val accent: Color,
    val secondary: Color,
    val radar: InspectionRadarKind,
    val cameraFrameStyle: CameraFrameStyle,
    val summarySuffix: String
)
