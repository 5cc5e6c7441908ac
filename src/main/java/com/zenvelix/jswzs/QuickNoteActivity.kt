package com.zenvelix.jswzs

import android.os.Bundle
import androidx.activity.compose.setContent

import com.zenvelix.jswzs.theme.JswTheme
import com.zenvelix.jswzs.util.BaseJswActivity

class QuickNoteActivity : BaseJswActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            JswTheme {
                // Qn's back action calls finish(), so leaving the screen ends this activity.
                Qn({ finish() })
            }
        }
    }
}
