/*
 * Lists the five radar animations a profile may select per area.
 */
package com.zenvelix.jswzs.ui.inspection

enum class InspectionRadarKind {
    ClassicSweep,
    HexMesh,
    PulseEcho,
    CrossHairSweep,
    ThermalWave
}
