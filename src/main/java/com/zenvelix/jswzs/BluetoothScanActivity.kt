package com.zenvelix.jswzs

import android.os.Bundle
import androidx.activity.compose.setContent
import com.zenvelix.jswzs.theme.JswTheme
import com.zenvelix.jswzs.util.BaseJswActivity

/**
 * 蓝牙扫描页面。
 */
class BluetoothScanActivity : BaseJswActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            JswTheme {
                // Back calls finish(), closing this activity.
                BtScanScreen(onBack = { finish() })
            }
        }
    }
}
