package com.zenvelix.jswzs

import android.os.Bundle
import androidx.activity.compose.setContent
import com.zenvelix.jswzs.theme.JswTheme
import com.zenvelix.jswzs.util.BaseJswActivity

class FullBatchInspectionActivity : BaseJswActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Back from BatchScreen only finishes this activity; no result is set.
        setContent { JswTheme { BatchScreen(onBack = { finish() }) } }
    }
}
