package com.zenvelix.jswzs

import android.os.Bundle
import androidx.activity.compose.setContent
import com.zenvelix.jswzs.theme.JswTheme
import com.zenvelix.jswzs.util.BaseJswActivity

class BlacklistActivity : BaseJswActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            JswTheme {
                // The back action calls finish(), which closes this activity.
                Bl { finish() }
            }
        }
    }
}
