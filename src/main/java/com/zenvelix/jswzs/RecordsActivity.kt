/*
 * Shows RecordsScreen inside JswTheme and gives it a back action that finishes this activity.
 */
package com.zenvelix.jswzs

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.remember

import com.zenvelix.jswzs.theme.JswTheme
import com.zenvelix.jswzs.util.BaseJswActivity

class RecordsActivity : BaseJswActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            JswTheme {
                // Keyed on the activity, so recompositions reuse one lambda and RecordsScreen
                // always receives the same back callback.
                val back = remember(this) { { finish() } }
                RecordsScreen(back)
            }
        }
    }
}
