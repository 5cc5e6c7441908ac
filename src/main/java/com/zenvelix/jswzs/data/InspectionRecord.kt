package com.zenvelix.jswzs.data

/**
 * 本地隐患记录。
 */
data class InspectionRecord(
    val id: String,
    val timeMs: Long,
    val areaTitle: String,
    val risky: Boolean,
    val summary: String,
)
