package com.zenvelix.jswzs

import android.os.Bundle
import androidx.activity.compose.setContent
import com.zenvelix.jswzs.theme.JswTheme
import com.zenvelix.jswzs.util.BaseJswActivity

class VibrationActivity : BaseJswActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // Android requires super.onCreate; skipping it throws SuperNotCalledException once
        // onCreate returns.
        super.onCreate(savedInstanceState)
        setContent {
            JswTheme {
                Vb(onBack = { finish() })
            }
        }
    }
}
