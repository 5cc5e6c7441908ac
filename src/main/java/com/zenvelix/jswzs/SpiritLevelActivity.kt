/*
 * Shows a spirit level driven by the device accelerometer. The activity only hosts
 * SpiritLevelScreen inside JswTheme and passes finish() as the back action. The screen registers a
 * sensor listener for as long as it stays in composition. The listener writes the three
 * acceleration components into Compose state, and each write causes recomposition. On each
 * recomposition roll and pitch are computed from that state, the level verdict is derived, and the
 * dial with its bubble is redrawn.
 */
package com.zenvelix.jswzs

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zenvelix.jswzs.theme.JswTheme
import com.zenvelix.jswzs.ui.common.JswSecondaryTopBar
import com.zenvelix.jswzs.util.BaseJswActivity
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.hypot
import kotlin.math.sqrt

/**
 * The activity keeps no state of its own; all sensor handling lives in the composable.
 */
class SpiritLevelActivity : BaseJswActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            JswTheme {
                SpiritLevelScreen(onBack = { finish() })
            }
        }
    }
}

@Composable
internal fun SpiritLevelScreen(onBack: () -> Unit) {
    val ctx = LocalContext.current
    // These three hold the latest raw accelerometer values in m/s². With the starting values, roll
    // and pitch both come out as 0.0° until real readings replace them.
    var ax by remember { mutableFloatStateOf(0f) }
    var ay by remember { mutableFloatStateOf(0f) }
    var az by remember { mutableFloatStateOf(9.8f) }
    // Set once when no accelerometer exists. It forces isLevel to false and switches the status
    // text.
    var noSensor by remember { mutableStateOf(false) }

    // Keyed on Unit, so the listener is registered once per entry into composition. onDispose
    // unregisters it, so no callbacks arrive after the screen leaves.
    DisposableEffect(Unit) {
        val sm = ctx.getSystemService(SensorManager::class.java) as SensorManager
        val sensor = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
        // The empty onDispose is required because DisposableEffect must always return a disposal
        // result, even on this early exit.
        if (sensor == null) { noSensor = true; return@DisposableEffect onDispose {} }
        val listener = object : SensorEventListener {
            override fun onSensorChanged(event: SensorEvent?) {
                // A null event is ignored, so the previous readings stay on screen.
                event ?: return
                ax = event.values[0]
                ay = event.values[1]
                az = event.values[2]
            }
            override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}
        }
        // SENSOR_DELAY_UI asks for a rate suited to UI updates rather than the fastest sampling.
        sm.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_UI)
        onDispose { sm.unregisterListener(listener) }
    }

    // Rotation about the device's x axis. For example, ay=9.8 and az=0 gives atan2(9.8, 0) = 90°,
    // and ay=az gives 45°.
    val roll = Math.toDegrees(atan2(ay.toDouble(), az.toDouble())).toFloat()
    // Using the hypotenuse of y and z keeps pitch within ±90°. For example, ax=-9.8 with ay=az=0
    // gives atan2(9.8, 0) = 90°, and ax=0 gives 0° whatever y and z are.
    val pitch = Math.toDegrees(atan2(-ax.toDouble(), sqrt((ay * ay + az * az).toDouble()))).toFloat()
    // Both angles must be under 1.2°. Because az starts at 9.8, this is true before the first
    // sensor event arrives, unless there is no accelerometer.
    val isLevel = !noSensor && abs(roll) < 1.2f && abs(pitch) < 1.2f

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(
                Brush.verticalGradient(
                    listOf(
                        Color(0xFF0C0C0C),
                        Color(0xFF1A1F2E),
                        Color(0xFF0A0A0A),
                    )
                )
            )
            .padding(12.dp),
    ) {
        JswSecondaryTopBar(title = "水平仪", onBack = onBack)
        Spacer(Modifier.height(10.dp))
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(12.dp))
                .background(Color(0xFF1E293B).copy(alpha = 0.85f))
                .padding(horizontal = 14.dp, vertical = 10.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column {
                Text("横滚 Roll", color = Color(0xFF94A3B8), fontSize = 11.sp)
                // format uses the default locale, so the decimal separator can differ between
                // devices.
                Text("%.1f°".format(roll), color = Color(0xFF38BDF8), fontSize = 20.sp, fontWeight = FontWeight.SemiBold)
            }
            Column(horizontalAlignment = Alignment.End) {
                Text("俯仰 Pitch", color = Color(0xFF94A3B8), fontSize = 11.sp)
                Text("%.1f°".format(pitch), color = Color(0xFFA78BFA), fontSize = 20.sp, fontWeight = FontWeight.SemiBold)
            }
        }
        Spacer(Modifier.height(8.dp))
        // noSensor is checked first. The green colour is used only when isLevel is true, and
        // isLevel is already false when there is no sensor.
        Text(
            if (noSensor) "本机无加速度传感器" else if (isLevel) "● 接近水平" else "○ 继续微调台面或手机姿态",
            color = if (isLevel) Color(0xFF4ADE80) else Color(0xFF94A3B8),
            fontSize = 13.sp,
            fontWeight = FontWeight.Medium,
            modifier = Modifier.padding(horizontal = 4.dp),
        )
        Spacer(Modifier.height(8.dp))
        // weight(1f) gives the dial box all the height left over after the top bar, the readout
        // row and the status text.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .weight(1f)
                .clip(RoundedCornerShape(20.dp))
                .background(
                    Brush.radialGradient(
                        listOf(Color(0xFF111827), Color(0xFF020617)),
                        radius = 700f,
                    )
                )
                .padding(16.dp),
            contentAlignment = Alignment.TopStart,
        ) {
            Canvas(modifier = Modifier.fillMaxSize()) {
                // The dial radius is 42% of the shorter canvas side. For example, an 800×1000
                // canvas gives a radius of 336.
                val radius = size.minDimension * 0.42f
                drawCircle(
                    brush = Brush.radialGradient(
                        listOf(Color(0xFF334155), Color(0xFF0F172A)),
                        center = center,
                        radius = radius * 1.1f,
                    ),
                    radius = radius,
                    center = center,
                )
                drawCircle(
                    color = Color(0xFF475569).copy(alpha = 0.6f),
                    radius = radius * 0.72f,
                    center = center,
                    style = Stroke(width = 2f),
                )
                // The small centre ring turns green when the level check passes, which marks the
                // target area for the bubble.
                drawCircle(
                    color = if (isLevel) Color(0xFF22C55E).copy(alpha = 0.35f) else Color(0xFF64748B).copy(alpha = 0.25f),
                    radius = radius * 0.12f,
                    center = center,
                    style = Stroke(width = 2f),
                )
                // This line and the next draw crosshairs that span the full dial diameter.
                drawLine(
                    color = Color(0xFF475569),
                    start = Offset(center.x - radius, center.y),
                    end = Offset(center.x + radius, center.y),
                    strokeWidth = 1f,
                )
                drawLine(
                    color = Color(0xFF475569),
                    start = Offset(center.x, center.y - radius),
                    end = Offset(center.x, center.y + radius),
                    strokeWidth = 1f,
                )

                // Bubble offset follows the acceleration, clamped to stay inside the dial; y is
                // negated because screen y runs down while sensor y runs up.
                var bx = ax * 0.52f * radius / 9.8f
                var by = -ay * 0.52f * radius / 9.8f
                // With radius 336, maxD is 208.32. ax=9.8 alone gives bx=174.72, which is inside
                // the limit and is kept. ax=ay=9.8 gives d≈247.1, so both parts are scaled by
                // about 0.843 to roughly (147.3, -147.3).
                val d = hypot(bx, by)
                val maxD = radius * 0.62f
                // The strict comparison means d is never zero when the division runs.
                if (d > maxD) { bx = bx * maxD / d; by = by * maxD / d }

                val bubbleCenter = Offset(center.x + bx, center.y + by)
                // The bubble's size is given in raw pixels, not dp. Its gradient radius of 28 is
                // larger than the drawn radius of 22, so the outer colour is never fully reached
                // at the edge.
                drawCircle(
                    brush = Brush.radialGradient(
                        listOf(Color(0xFF93C5FD), Color(0xFF2563EB)),
                        center = bubbleCenter,
                        radius = 28f,
                    ),
                    radius = 22f,
                    center = bubbleCenter,
                )
                // The small white dot is shifted 6px up and left of the bubble centre to act as a
                // highlight.
                drawCircle(
                    color = Color.White.copy(alpha = 0.35f),
                    radius = 8f,
                    center = Offset(bubbleCenter.x - 6f, bubbleCenter.y - 6f),
                )
            }
        }
    }
}
