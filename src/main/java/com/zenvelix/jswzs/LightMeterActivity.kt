/*
 * Turns the device light sensor into a live lux readout with a drawn sun, a brightness tier and a
 * progress bar. A DisposableEffect registers a listener while the screen is composed and removes
 * it on disposal. The listener writes into one remembered float state, and every derived value
 * below is recomputed from that state on each recomposition. One animated fraction drives both the
 * ray opacity and the bar.
 */
package com.zenvelix.jswzs

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zenvelix.jswzs.theme.JswBlue
import com.zenvelix.jswzs.theme.JswCard
import com.zenvelix.jswzs.theme.JswTheme
import com.zenvelix.jswzs.ui.common.JswSecondaryTopBar
import com.zenvelix.jswzs.util.BaseJswActivity

class LightMeterActivity : BaseJswActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            JswTheme {
                LightMeterScreen(onBack = { finish() })
            }
        }
    }
}

@Composable
private fun LightMeterScreen(onBack: () -> Unit) {
    val context = LocalContext.current
    // Starts at 0, so without a sensor, or before the first event, the screen shows 0 lux and the
    // darkest tier.
    val lux = remember { mutableFloatStateOf(0f) }
    // Keyed on Unit, so the listener is registered once when the screen enters composition and not
    // again on recomposition.
    DisposableEffect(Unit) {
        val sm = context.getSystemService(SensorManager::class.java) as SensorManager
        val s = sm.getDefaultSensor(Sensor.TYPE_LIGHT)
        var reg: SensorEventListener? = null
        // Devices without a light sensor skip registration and leave reg null, which also makes
        // the dispose step do nothing.
        if (s != null) {
            reg = object : SensorEventListener {
                override fun onSensorChanged(e: SensorEvent?) {
                    // For TYPE_LIGHT the first value is the illuminance in lux; getOrNull skips an
                    // empty values array instead of throwing.
                    e?.values?.getOrNull(0)?.let { lux.floatValue = it }
                }
                override fun onAccuracyChanged(s: Sensor?, a: Int) {}
            }.also { sm.registerListener(it, s, SensorManager.SENSOR_DELAY_UI) }
        }
        // Unregistering on dispose stops sensor updates once the screen leaves composition, for
        // example when the activity finishes.
        onDispose { reg?.let { sm.unregisterListener(it) } }
    }

    // Full scale of the indicator is 2000 lux
    val luxClamped = (lux.floatValue / 2000f).coerceIn(0f, 1f)
    // Eases each jump toward the new fraction over 300 ms; e.g. 1000 lux gives 1000 / 2000 = 0.5,
    // and 3000 lux is capped at 1.
    val anim = animateFloatAsState(targetValue = luxClamped, animationSpec = tween(300), label = "lux")

    // Thresholds are checked in ascending order and each bound is exclusive, so 120 lux lands in
    // 室内一般 and exactly 500 lux falls through to the last tier.
    val tier = when {
        lux.floatValue < 10f -> "极暗"
        lux.floatValue < 50f -> "暗环境"
        lux.floatValue < 200f -> "室内一般"
        lux.floatValue < 500f -> "明亮室内"
        else -> "强光 / 日光"
    }
    // Uses the same boundaries as tier, so the label colour always matches its band.
    val tierColor = when {
        lux.floatValue < 10f -> Color(0xFF6366F1)
        lux.floatValue < 50f -> Color(0xFF38BDF8)
        lux.floatValue < 200f -> Color(0xFF22D3EE)
        lux.floatValue < 500f -> Color(0xFFFBBF24)
        else -> Color(0xFFF97316)
    }

    Column(
        Modifier
            .fillMaxSize()
            .background(
                Brush.verticalGradient(
                    listOf(Color(0xFF0F172A), Color(0xFF1E3A5A), Color(0xFF020617))
                )
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        JswSecondaryTopBar("光照", onBack)
        Box(
            Modifier
                .fillMaxWidth()
                .height(140.dp)
                .padding(horizontal = 8.dp),
            contentAlignment = Alignment.Center
        ) {
            // The sun centre sits at 55% of the height; the canvas fills the 140dp-tall box, so
            // the centre is 77dp down.
            Canvas(Modifier.fillMaxSize()) {
                val c = Offset(size.width / 2f, size.height * 0.55f)
                val rays = 14
                // Fourteen rays at 12° steps, starting at -6°, fan across -6° to 150°; each is
                // drawn straight up from the centre after rotating about it.
                for (i in 0 until rays) {
                    // Saving before and restoring after each rotation keeps the rotations from
                    // compounding, so every ray is rotated from the unrotated canvas.
                    drawContext.canvas.save()
                    drawContext.transform.rotate((i * 12f - 6f), c)
                    // Ray opacity grows from 0.12 in darkness to 0.37 at full scale, following the
                    // animated fraction rather than the raw lux.
                    drawLine(
                        color = Color(0xFFFFE066).copy(alpha = 0.12f + anim.value * 0.25f),
                        start = c,
                        end = Offset(c.x, c.y - size.minDimension * 0.42f),
                        strokeWidth = 3f
                    )
                    drawContext.canvas.restore()
                }
                // The glow gradient spans 48dp but the disc is only 36dp, so the edge is cut three
                // quarters of the way out, between the faint yellow and transparent stops.
                drawCircle(
                    brush = Brush.radialGradient(
                        listOf(
                            Color(0xFFFFFACD),
                            Color(0xFFFFD54F).copy(alpha = 0.3f),
                            Color.Transparent
                        ),
                        center = c,
                        radius = 48.dp.toPx()
                    ),
                    radius = 36.dp.toPx(),
                    center = c
                )
            }
        }

        Column(
            Modifier.padding(horizontal = 20.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text("环境照度 (lux)", color = Color(0xFFCBD5E1), fontSize = 13.sp)
            Spacer(Modifier.height(4.dp))
            // %.0f rounds to whole lux, so 12.6 shows as 13; String.format uses the default
            // locale.
            Text(
                String.format("%.0f", lux.floatValue),
                color = Color(0xFFFFE066),
                fontSize = 48.sp,
                fontWeight = FontWeight.Light
            )
            Spacer(Modifier.height(8.dp))
            Box(
                Modifier
                    .clip(RoundedCornerShape(10.dp))
                    .background(Color(0xFF1E293B).copy(alpha = 0.9f))
                    .padding(horizontal = 12.dp, vertical = 8.dp),
                contentAlignment = Alignment.TopStart
            ) {
                Text("当前区间：$tier", color = tierColor, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
            }
            Spacer(Modifier.height(16.dp))
            // Reads the animated fraction through a lambda; the colour test is strictly above 500
            // lux, so at exactly 500 the bar stays yellow while the tier already reads 强光 / 日光.
            LinearProgressIndicator(
                progress = { anim.value },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(12.dp)
                    .clip(RoundedCornerShape(6.dp)),
                color = if (lux.floatValue > 500f) JswBlue else Color(0xFFECC94B),
                trackColor = JswCard.copy(alpha = 0.4f)
            )
            Spacer(Modifier.height(14.dp))
            Text(
                "参考：夜视补光、隐蔽镜头红外灯有时可在暗场形成更高亮点；极暗下可配合手电侧向扫光观察反光。",
                color = Color(0xFF94A3B8),
                fontSize = 12.sp,
                lineHeight = 18.sp
            )
        }
    }
}
