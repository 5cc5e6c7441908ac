package com.zenvelix.jswzs

import android.os.Bundle
import androidx.activity.compose.setContent
import com.zenvelix.jswzs.theme.JswTheme
import com.zenvelix.jswzs.util.BaseJswActivity

class AppSettingsActivity : BaseJswActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {
            JswTheme {
                // Back from this screen finishes the activity, returning to whichever screen
                // launched it.
                SetS(onBack = { finish() })
            }
        }
    }
}
