/*
 * Shows the toolbox tab: a title, a subtitle, a gradient banner, then a grid of tool tiles built
 * from the tools list, two per row in list order. Each tile fills half its row. When tapped, it
 * builds an explicit Intent for its activity class and passes it to startJswActivity. Adding a
 * tool needs only a new pair in tools, because the grid layout follows from chunked.
 */
package com.zenvelix.jswzs.ui.toolbox

import android.content.Intent
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zenvelix.jswzs.BluetoothScanActivity
import com.zenvelix.jswzs.FlashlightActivity
import com.zenvelix.jswzs.LightMeterActivity
import com.zenvelix.jswzs.MagneticFieldActivity
import com.zenvelix.jswzs.NoiseMeterActivity
import com.zenvelix.jswzs.QuickNoteActivity
import com.zenvelix.jswzs.R
import com.zenvelix.jswzs.SpiritLevelActivity
import com.zenvelix.jswzs.TimerToolActivity
import com.zenvelix.jswzs.VibrationActivity
import com.zenvelix.jswzs.WifiScanActivity
import com.zenvelix.jswzs.theme.JswBlue
import com.zenvelix.jswzs.theme.JswCard
import com.zenvelix.jswzs.theme.JswMuted
import com.zenvelix.jswzs.theme.JswText
import com.zenvelix.jswzs.util.startJswActivity

/** Each tool is labelled with its own screen's title. */
private val tools = listOf(
    "强光手电" to FlashlightActivity::class.java,
    "光照" to LightMeterActivity::class.java,
    "磁场监测" to MagneticFieldActivity::class.java,
    "噪声计" to NoiseMeterActivity::class.java,
    "水平仪" to SpiritLevelActivity::class.java,
    "计时器" to TimerToolActivity::class.java,
    "\u9707\u52a8\u793a\u6ce2" to VibrationActivity::class.java,
    "WiFi 环境扫描" to WifiScanActivity::class.java,
    "蓝牙设备扫描" to BluetoothScanActivity::class.java,
    "速记" to QuickNoteActivity::class.java,
)

@Composable
fun ToolboxTab() {
    // Read during composition and captured by every tile's click lambda.
    val context = LocalContext.current
    Column(
        Modifier
            .fillMaxSize()
            .background(Color(0xFFF5F7FA))
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
    ) {
        // Header text comes from string resources, unlike the tile labels, which are literals in
        // tools.
        Text(stringResource(R.string.toolbox_title), color = JswText, fontSize = 20.sp, fontWeight = FontWeight.Bold)
        Text(stringResource(R.string.toolbox_sub), color = JswMuted, fontSize = 13.sp)
        Spacer(Modifier.height(12.dp))
        // The banner is a single Text. Its modifier clips it to rounded corners, paints a
        // left-to-right gradient behind it and adds 20dp of padding inside.
        Text(
            stringResource(R.string.toolbox_banner),
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(16.dp))
                .background(Brush.horizontalGradient(listOf(Color(0xFF2C5282), JswBlue)))
                .padding(20.dp),
            color = Color.White,
            fontSize = 15.sp,
        )
        Spacer(Modifier.height(12.dp))
        // Two tools per row; a lone last tool keeps half the width.
        tools.chunked(2).forEach { row ->
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                // In a Row, weight(1f) on every child splits the width left after the 10dp gaps
                // equally, so two tiles each get half.
                row.forEach { (title, cls) ->
                    Box(
                        Modifier
                            .weight(1f)
                            .height(64.dp)
                            .clip(RoundedCornerShape(12.dp))
                            .background(JswCard)
                            .clickable { context.startJswActivity(Intent(context, cls)) },
                        contentAlignment = Alignment.Center,
                    ) {
                        // The title is centred in the tile by the Box's contentAlignment.
                        Text(title, color = JswBlue, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
                    }
                }
                // With the current ten tools, chunked(2) yields five full rows, so this branch is
                // not reached. With eleven tools the sixth row would hold one tile, and this
                // spacer would take the other half.
                if (row.size == 1) Spacer(Modifier.weight(1f))
            }
            // Added after every row, the last included, so the list ends with a 10dp gap.
            Spacer(Modifier.height(10.dp))
        }
    }
}
