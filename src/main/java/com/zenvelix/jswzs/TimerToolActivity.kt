package com.zenvelix.jswzs

import android.os.Bundle
import androidx.activity.compose.setContent
import com.zenvelix.jswzs.theme.JswTheme
import com.zenvelix.jswzs.util.BaseJswActivity

class TimerToolActivity : BaseJswActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            JswTheme {
                // The back callback finishes this activity, returning to whichever screen launched
                // it.
                Tm(onBack = { finish() })
            }
        }
    }
}
