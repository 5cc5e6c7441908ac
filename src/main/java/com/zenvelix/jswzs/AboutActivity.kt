/*
 * Shows a static about screen. onCreate wraps the AboutScreen composable in JswTheme. AboutScreen
 * stacks a secondary top bar, the app name, a studio label and a version/description text in one
 * column. The back callback is passed down to the top bar and finishes the activity. No state is
 * held between calls.
 */
package com.zenvelix.jswzs

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zenvelix.jswzs.theme.JswBlue
import com.zenvelix.jswzs.theme.JswMuted
import com.zenvelix.jswzs.theme.JswTheme
import com.zenvelix.jswzs.ui.common.JswSecondaryTopBar
import com.zenvelix.jswzs.util.BaseJswActivity

class AboutActivity : BaseJswActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            JswTheme {
                // Passing finish() as the back callback closes this activity and returns to
                // whatever screen launched it.
                AboutScreen { finish() }
            }
        }
    }
}

@Composable
private fun AboutScreen(onBack: () -> Unit) {
    // The padding comes after background in the modifier chain, so the light background also fills
    // the 24dp padding area.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xFFFAF9F5))
            .padding(24.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        JswSecondaryTopBar("关于", onBack)
        // The app name comes from string resources, unlike the other texts on this screen, which
        // are literals.
        Text(stringResource(R.string.app_name), color = JswBlue, fontSize = 28.sp, textAlign = TextAlign.Start, lineHeight = 34.sp)
        Text("Example Studio", color = JswMuted, fontSize = 14.sp)
        // The top padding separates this block from the label above it, and the embedded newline
        // puts the version and the description on two lines.
        Text(
            "版本 1.0.0 (build 1)\n为出行与住宿安全提供可执行的现场辅助。",
            modifier = Modifier.padding(top = 12.dp),
            color = JswMuted,
            fontSize = 14.sp,
            lineHeight = 20.sp
        )
    }
}
