/*
 * Runs a countdown timer whose remaining seconds drive both an arc drawn on a canvas and an mm:ss
 * label. The screen shares three pieces of remembered state: the preset length, a running flag and
 * the seconds left. The running flag keys a coroutine effect that ticks the seconds down. The
 * preset tiles and the start/pause button are the only writers of the preset and the seconds left.
 * The arc shows the elapsed fraction of the preset and is animated, so each one-second step glides
 * instead of jumping.
 */
package com.zenvelix.jswzs

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zenvelix.jswzs.theme.JswTheme
import com.zenvelix.jswzs.theme.JswBlue
import com.zenvelix.jswzs.ui.common.JswSecondaryTopBar
import com.zenvelix.jswzs.util.BaseJswActivity
import kotlinx.coroutines.delay

class TimerToolActivity : BaseJswActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            JswTheme {
                TimerScreen(onBack = { finish() })
            }
        }
    }
}

@Composable
private fun TimerScreen(onBack: () -> Unit) {
    // Preset length in seconds, with a default of 300. The preset tiles only ever set it to a
    // whole number of minutes times 60.
    var sec by remember { mutableIntStateOf(300) }
    var run by remember { mutableStateOf(false) }
    // Seeded from the preset only on first composition, so every later change to the preset must
    // also write this value, as the preset tiles do.
    var left by remember { mutableIntStateOf(sec) }
    // Counts down one second at a time while running; stops itself at zero.
    LaunchedEffect(run) {
        while (run && left > 0) {
            delay(1000)
            left--
        }
        // Clearing the flag here relaunches this effect once more with the flag false, and that
        // pass falls straight through.
        if (left == 0) run = false
    }
    // Elapsed fraction of the preset. For example, 225 of 300 seconds left gives 1 - 0.75 = 0.25,
    // which is a 90-degree sweep. The guard avoids dividing by a zero preset.
    val progress = if (sec > 0) 1f - left.toFloat() / sec else 0f
    val sweep by animateFloatAsState(
        targetValue = progress * 360f,
        animationSpec = tween(400),
        label = "sweep",
    )
    Column(
        Modifier
            .fillMaxSize()
            .background(
                Brush.radialGradient(
                    listOf(Color(0xFF0B2236), Color(0xFF051018), Color(0xFF020810)),
                    radius = 900f,
                ),
            )
            .padding(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        JswSecondaryTopBar(title = "计时器", onBack = onBack)
        Spacer(Modifier.height(20.dp))
        Box(
            contentAlignment = Alignment.Center,
        ) {
            Canvas(Modifier.size(220.dp)) {
                // The radius is 42% of the smaller side: 0.42 × 220 = 92.4 on this square canvas.
                // The backing disc at 1.08 times that radius (about 99.8) then still fits inside
                // the 110 half-width.
                val radius = size.minDimension * 0.42f
                val diameter = radius * 2
                drawCircle(
                    color = Color(0xFF0F172A),
                    radius = radius * 1.08f,
                    center = center,
                )
                // Full-circle track under the progress arc. Both arcs start at -90 degrees, the
                // top of the circle, and share one bounding square, so the progress stroke lies
                // exactly on the track. Stroke widths are raw pixels, not dp.
                drawArc(
                    color = Color(0xFF1E293B),
                    startAngle = -90f,
                    sweepAngle = 360f,
                    useCenter = false,
                    topLeft = Offset(center.x - radius, center.y - radius),
                    size = Size(diameter, diameter),
                    style = Stroke(width = 16f),
                )
                drawArc(
                    brush = Brush.sweepGradient(listOf(JswBlue, Color(0xFF22D3EE), JswBlue)),
                    startAngle = -90f,
                    sweepAngle = sweep,
                    useCenter = false,
                    topLeft = Offset(center.x - radius, center.y - radius),
                    size = Size(diameter, diameter),
                    style = Stroke(width = 16f, cap = StrokeCap.Round),
                )
            }
            // For example, 125 seconds left splits into 2 and 5 and prints as 02:05.
            val mm = left / 60
            val ss = left % 60
            Text(
                String.format("%02d:%02d", mm, ss),
                color = Color(0xFFE0F2FE),
                fontSize = 44.sp,
                fontWeight = FontWeight.Medium,
            )
        }
        Spacer(Modifier.height(20.dp))
        Text("快速预设", color = Color(0xFF94A3B8), fontSize = 12.sp)
        Spacer(Modifier.height(8.dp))
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // Each pair is a preset in minutes and its tile colour. A tile is fully opaque only
            // when it matches the current preset and the timer is stopped. Clicks are disabled
            // while the timer runs.
            listOf(
                1 to Color(0xFF334155),
                3 to Color(0xFF0F766E),
                5 to JswBlue,
                10 to Color(0xFF7C3AED),
            ).forEach { (m, c) ->
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .height(48.dp)
                        .clip(RoundedCornerShape(12.dp))
                        .background(c.copy(alpha = if (sec == m * 60 && !run) 1f else 0.55f))
                        .clickable(enabled = !run) {
                            // Both values are written because the seconds left are not derived
                            // from the preset after the first composition.
                            sec = m * 60
                            left = sec
                        },
                    contentAlignment = Alignment.Center,
                ) {
                    Text("$m 分", color = Color.White, fontWeight = FontWeight.SemiBold)
                }
            }
        }
        Spacer(Modifier.height(20.dp))
        Box(
            Modifier
                .fillMaxWidth(0.72f)
                .height(52.dp)
                .clip(RoundedCornerShape(26.dp))
                .background(
                    Brush.horizontalGradient(
                        listOf(
                            if (run) Color(0xFF7F1D1D) else Color(0xFF0EA5E9),
                            if (run) Color(0xFFB91C1C) else JswBlue,
                        ),
                    ),
                )
                .clickable {
                    // Pausing only clears the flag, which cancels the ticking loop and leaves the
                    // seconds left where they stopped.
                    if (run) {
                        run = false
                    } else {
                        // Starting always reloads the full preset before it sets the flag, so a
                        // paused run begins again from the preset instead of resuming. The loop
                        // therefore always starts from at least 60 seconds.
                        left = sec
                        run = true
                    }
                },
            contentAlignment = Alignment.Center,
        ) {
            Text(
                if (run) "暂停倒计时" else "开始",
                color = Color.White,
                fontSize = 17.sp,
                fontWeight = FontWeight.Bold,
            )
        }
    }
}
