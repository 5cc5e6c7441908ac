package com.zenvelix.jswzs

import android.os.Bundle
import androidx.activity.compose.setContent
import com.zenvelix.jswzs.theme.JswTheme
import com.zenvelix.jswzs.util.BaseJswActivity

class FlashlightActivity : BaseJswActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Back from Fl only finishes this activity; no result is set.
        setContent { JswTheme { Fl(onBack = { finish() }) } }
    }
}
