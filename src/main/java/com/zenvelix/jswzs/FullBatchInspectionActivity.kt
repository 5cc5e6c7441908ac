/*
 * Plays a timed, scripted progress sequence for a whole-area check and, once it completes, lets
 * the user save results through AppRepository. BatchScreen sets a raw progress value from a
 * one-shot LaunchedEffect. animateFloatAsState smooths it into animated, which drives both the
 * progress bar and the glow of the central box. The button is always enabled, but it writes to the
 * repository only when done is true; in every case it then calls onBack.
 */
package com.zenvelix.jswzs

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zenvelix.jswzs.data.AppRepository
import com.zenvelix.jswzs.theme.JswTheme
import com.zenvelix.jswzs.theme.JswBlue
import com.zenvelix.jswzs.ui.common.JswSecondaryTopBar
import com.zenvelix.jswzs.util.BaseJswActivity
import kotlinx.coroutines.delay

class FullBatchInspectionActivity : BaseJswActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent { JswTheme { BatchScreen(onBack = { finish() }) } }
    }
}

@Composable
private fun BatchScreen(onBack: () -> Unit) {
    var progress by remember { mutableFloatStateOf(0f) }
    var done by remember { mutableStateOf(false) }
    // Each step animates over 700 ms, longer than the 500 ms gaps between steps. The bar is
    // therefore still moving when the next target arrives, and it reaches 1 a little after done
    // turns true.
    val animated by animateFloatAsState(progress, tween(700, easing = FastOutSlowInEasing), label = "batchProgress")
    // Step the progress through the demo stages, then allow saving.
    LaunchedEffect(Unit) {
        // Keyed on Unit, so this runs once each time the screen enters composition. Progress
        // becomes 0.33 at once, 0.66 after 500 ms and 1 after 1000 ms; done turns true after 1300
        // ms. Leaving composition cancels it.
        progress = 0.33f; delay(500); progress = 0.66f; delay(500); progress = 1f; delay(300); done = true
    }
    Column(
        Modifier.fillMaxSize().background(
            Brush.verticalGradient(
                listOf(Color(0xFF1A237E), Color(0xFF0D1B2A))
            )
        )
    ) {
        JswSecondaryTopBar(title = "全区域批量排查", onBack = onBack)
        Box(Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.Center) {
            // The glow's alpha is animated × 0.4 + 0.45, so the centre brightens from 0.45 at the
            // start to 0.85 at full progress.
            Box(
                Modifier
                    .size(200.dp, 200.dp)
                    .background(
                        Brush.radialGradient(
                            listOf(JswBlue.copy(alpha = animated * 0.4f + 0.45f), Color(0xFF050A14).copy(alpha = 0.9f))
                        )
                    )
            )
        }
        Column(Modifier.padding(20.dp)) {
            Text("多段流程串联 · 全景扫描", color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Bold)
            Spacer(Modifier.height(6.dp))
            Text("演示流程：反射 → 视场 → 角落实例校验", color = Color(0xFFAAB8D0), fontSize = 12.sp)
            Spacer(Modifier.height(10.dp))
            LinearProgressIndicator(
                progress = { animated },
                modifier = Modifier.fillMaxWidth().height(10.dp),
                color = JswBlue,
                trackColor = Color(0xFF1E2A3D)
            )
            Spacer(Modifier.height(16.dp))
            // Tapping before done skips both repository calls and just goes back. Since enabled
            // stays true, the dimmed colour (0.55 alpha) is the only sign that the flow is still
            // running.
            Button(
                onClick = {
                    if (done) {
                        AppRepository.markAllDone()
                        AppRepository.addRecord("一键排查", false, "全区域汇总排查记录（示例）。")
                    }
                    onBack()
                },
                modifier = Modifier.fillMaxWidth(),
                enabled = true,
                colors = ButtonDefaults.buttonColors(containerColor = if (done) JswBlue else JswBlue.copy(alpha = 0.55f))
            ) {
                Text(if (done) "保存并返回" else "流程进行中…", color = Color.White)
            }
        }
    }
}
