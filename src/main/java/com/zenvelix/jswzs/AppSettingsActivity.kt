/*
 * Shows a settings screen with two on/off switches and keeps their state in the private
 * SharedPreferences file "jsw_settings". The activity hosts the screen inside JswTheme, and the
 * back action closes the activity. Each switch starts from its stored value. A toggle updates the
 * Compose state first and then persists it under its key. SwitchRow only handles layout and
 * colours, and leaves state handling to its caller.
 */
package com.zenvelix.jswzs

import android.content.Context
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zenvelix.jswzs.theme.JswTheme
import com.zenvelix.jswzs.theme.JswBlue
import com.zenvelix.jswzs.theme.JswMuted
import com.zenvelix.jswzs.theme.JswText
import com.zenvelix.jswzs.ui.common.JswSecondaryTopBar
import com.zenvelix.jswzs.util.BaseJswActivity

class AppSettingsActivity : BaseJswActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {
            JswTheme {
                // The back callback only finishes this activity; nothing is saved here, because
                // each toggle has already written its own value.
                SettingsScreen(onBack = { finish() })
            }
        }
    }
}

@Composable
fun SettingsScreen(onBack: () -> Unit) {
    val context = LocalContext.current
    // remember keeps one preferences handle across recompositions instead of looking it up on
    // every redraw.
    val prefs = remember { context.getSharedPreferences("jsw_settings", Context.MODE_PRIVATE) }
    // The state is seeded once, on first composition, and a missing key yields these defaults:
    // haptic on, sounds off. Later changes to the file are not picked up while this screen stays
    // composed.
    var haptic by remember { mutableStateOf(prefs.getBoolean("haptic", true)) }
    var sounds by remember { mutableStateOf(prefs.getBoolean("sounds", false)) }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xFFFAF8F5))
            .padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        JswSecondaryTopBar("应用设置", onBack)
        Spacer(Modifier.height(12.dp))
        SwitchRow(
            title = "轻触反馈",
            checked = haptic,
            onCheckedChange = {
                haptic = it
                prefs.edit().putBoolean("haptic", it).apply()
            }
        )
        Spacer(Modifier.height(4.dp))
        SwitchRow(
            title = "提示音（无媒体文件，仅占位）",
            checked = sounds,
            onCheckedChange = {
                sounds = it
                prefs.edit().putBoolean("sounds", it).apply()
            }
        )
        Spacer(Modifier.height(20.dp))
        Text(
            "本页不收集个人信息；开关仅存本机 SharedPreferences。",
            color = JswMuted,
            fontSize = 12.sp
        )
    }
}

@Composable
private fun SwitchRow(title: String, checked: Boolean, onCheckedChange: (Boolean) -> Unit) {
    Row(
        Modifier
            .fillMaxWidth()
            .padding(vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) lets the label fill the leftover width, so the switch sits at the right edge
        // even when the title is long.
        Text(title, color = JswText, fontSize = 16.sp, modifier = Modifier.weight(1f))
        Switch(
            checked = checked,
            onCheckedChange = onCheckedChange,
            colors = SwitchDefaults.colors(
                checkedTrackColor = JswBlue
            )
        )
    }
}
