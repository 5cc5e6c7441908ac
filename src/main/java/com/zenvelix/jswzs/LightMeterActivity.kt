package com.zenvelix.jswzs

import android.os.Bundle
import androidx.activity.compose.setContent
import com.zenvelix.jswzs.theme.JswTheme
import com.zenvelix.jswzs.util.BaseJswActivity

class LightMeterActivity : BaseJswActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            JswTheme {
                // Back only finishes the activity, returning to the screen that opened it.
                Lm(onBack = { finish() })
            }
        }
    }
}
