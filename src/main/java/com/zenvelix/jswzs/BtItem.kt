/*
 * Holds one Bluetooth device row for the paired and discovered lists.
 */
package com.zenvelix.jswzs

data class BtItem(
    val address: String,
    val name: String,
    /**
     * 信号强度，可能没有值，因此用可空类型表示。
     */
    val rssi: Int?,
    val paired: Boolean
)
