package com.zenvelix.jswzs.data

/**
 * 统计周期：今日 / 近一周 / 近一月。
 */
enum class ReportPeriod {
    /**
     * Today starts at local midnight. Week and Month are rolling 7 and 30 days.
     */
    Today,
    Week,
    Month,
}
