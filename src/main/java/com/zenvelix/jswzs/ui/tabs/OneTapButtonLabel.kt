package com.zenvelix.jswzs.ui.tabs

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import com.zenvelix.jswzs.R

// Content of the home tab's one-tap button: white label text.
internal val oneTapButtonLabel: @Composable RowScope.() -> Unit =
    { Text(stringResource(R.string.home_one_tap), color = Color.White) }
