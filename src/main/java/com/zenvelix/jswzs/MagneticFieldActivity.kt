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
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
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
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.rotate
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zenvelix.jswzs.theme.JswTheme
import com.zenvelix.jswzs.ui.common.JswSecondaryTopBar
import com.zenvelix.jswzs.util.BaseJswActivity
import kotlin.math.atan2
import kotlin.math.sqrt

class MagneticFieldActivity : BaseJswActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            JswTheme {
                // The back action finishes this activity, returning to the previous screen in the
                // task.
                MagneticFieldScreen(onBack = { finish() })
            }
        }
    }
}

@Composable
private fun MagneticFieldScreen(onBack: () -> Unit) {
    val ctx = LocalContext.current
    var microtesla by remember { mutableFloatStateOf(0f) }
    var fx by remember { mutableFloatStateOf(0f) }
    // Starting at 1 rather than 0 makes the heading atan2(1, 0) = 90° before the first reading, so
    // the needle starts pointing up.
    var fy by remember { mutableFloatStateOf(1f) }

    // Keyed on Unit, so the listener is registered once per entry into composition, not on every
    // recomposition.
    DisposableEffect(Unit) {
        val sm = ctx.getSystemService(SensorManager::class.java) as SensorManager
        val magneticSensor = sm.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)!!
        val listener = object : SensorEventListener {
            override fun onSensorChanged(e: SensorEvent?) {
                // A null event is ignored, and the previous values stay on screen.
                e ?: return
                val x = e.values[0]
                val y = e.values[1]
                val z = e.values[2]
                // Only x and y feed the heading, so it shows the field direction in the screen
                // plane and ignores z.
                fx = x
                fy = y
                // Android reports the field in μT per axis, so this is the total strength. For
                // example, (30, 0, 40) gives 50.0.
                microtesla = sqrt(x * x + y * y + z * z)
            }

            override fun onAccuracyChanged(s: Sensor?, a: Int) {}
        }
        sm.registerListener(listener, magneticSensor, SensorManager.SENSOR_DELAY_UI)
        // Unregistering when the effect leaves composition stops sensor updates once the screen is
        // gone.
        onDispose { sm.unregisterListener(listener) }
    }

    // Direction of the horizontal field component, normalized to 0..360 degrees
    val heading = ((Math.toDegrees(atan2(fy.toDouble(), fx.toDouble())).toFloat() + 360f) % 360f)
    val animAngle by animateFloatAsState(
        targetValue = heading,
        animationSpec = tween(120),
        label = "needle"
    )

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(
                Brush.radialGradient(
                    colors = listOf(
                        Color(0xFF0D2818),
                        Color(0xFF05120C),
                        Color(0xFF020806)
                    ),
                    radius = 800f
                )
            )
            .padding(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        JswSecondaryTopBar(
            title = "磁场监测",
            onBack = onBack
        )
        Spacer(modifier = Modifier.height(12.dp))
        Text(
            text = "总场强（μT，示意）",
            fontSize = 13.sp,
            color = Color(0xFF86EFAC).copy(alpha = 0.85f),
            modifier = Modifier.fillMaxWidth()
        )
        // Shown to one decimal place, e.g. 50.0.
        Text(
            text = "%.1f".format(microtesla),
            fontSize = 52.sp,
            fontWeight = FontWeight.Bold,
            color = Color(0xFF4ADE80)
        )
        Text(
            text = "水平分量指向可辅助观察金属/扬声器磁体附近的场线变化。",
            fontSize = 11.sp,
            color = Color(0xFF6EE7B7).copy(alpha = 0.65f),
            modifier = Modifier.padding(top = 4.dp, bottom = 16.dp)
        )
        Box(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth()
                .clip(RoundedCornerShape(20.dp))
                .background(Color(0xFF062A14).copy(alpha = 0.92f)),
            contentAlignment = Alignment.Center
        ) {
            Canvas(modifier = Modifier.fillMaxSize().padding(20.dp)) {
                val c = center
                // The dial radius is 38% of the shorter canvas side. For example, 600×800 gives R
                // = 228.
                val R = minOf(size.width, size.height) * 0.38f
                drawCircle(
                    brush = Brush.radialGradient(
                        colors = listOf(Color(0xFF14532D), Color(0xFF052E16)),
                        center = c,
                        radius = R * 1.2f
                    ),
                    radius = R * 1.05f,
                    center = c
                )
                drawCircle(
                    color = Color(0xFF166534).copy(alpha = 0.5f),
                    radius = R,
                    center = c,
                    style = Stroke(width = 2f)
                )
                // Twelve ticks 30° apart. Every third one (0°, 90°, 180°, 270°) is drawn thicker.
                for (i in 0 until 12) {
                    rotate(i * 30f, c) {
                        drawLine(
                            color = Color(0xFF34D399).copy(alpha = 0.35f),
                            start = Offset(c.x, c.y - R * 0.92f),
                            end = Offset(c.x, c.y - R * 0.78f),
                            strokeWidth = if (i % 3 == 0) 3f else 1.5f
                        )
                    }
                }
                // At rotation 0 the needle path points up. The -90 offset makes a heading of 90°,
                // a field along the device +y axis, point it straight up.
                rotate(animAngle - 90f, c) {
                    val needle = Path().apply {
                        moveTo(c.x, c.y - R * 0.72f)
                        lineTo(c.x - 10f, c.y + R * 0.12f)
                        lineTo(c.x + 10f, c.y + R * 0.12f)
                        close()
                    }
                    drawPath(needle, Color(0xFFFBBF24))
                    // A dark stub from the centre downward forms the needle's tail, rotated with
                    // it.
                    drawLine(
                        color = Color(0xFF1F2937),
                        start = c,
                        end = Offset(c.x, c.y + R * 0.14f),
                        strokeWidth = 4f
                    )
                }
                // The hub is drawn last so it covers the needle base.
                drawCircle(Color(0xFF022C22), radius = 10f, center = c)
                drawCircle(Color(0xFF10B981), radius = 5f, center = c)
            }
            // The N label is fixed to the top of the box and does not rotate with the needle.
            Text(
                text = "N",
                fontSize = 14.sp,
                color = Color(0xFF6EE7B7).copy(alpha = 0.5f),
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .padding(top = 24.dp)
            )
        }
    }
}
