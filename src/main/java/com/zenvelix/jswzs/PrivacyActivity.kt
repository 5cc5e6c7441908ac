package com.zenvelix.jswzs

import android.os.Bundle
import androidx.activity.compose.setContent
import com.zenvelix.jswzs.theme.JswTheme
import com.zenvelix.jswzs.util.BaseJswActivity

class PrivacyActivity : BaseJswActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            JswTheme {
                // The back action finishes this activity, removing it from the back stack
                // entirely.
                Pv(onBackClick = { finish() })
            }
        }
    }
}
