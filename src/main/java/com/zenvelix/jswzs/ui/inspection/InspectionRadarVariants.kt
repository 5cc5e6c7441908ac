/*
 * Draws looping radar-style animations on a Compose Canvas and wraps camera preview content in a
 * rounded, bordered frame. A public dispatcher maps each radar kind to one private variant and
 * passes it the same modifier, accent and secondary colours. Each variant creates its own infinite
 * transition and redraws its canvas from that phase value, so nothing is shared between variants.
 * The frame composable picks border width, accent alpha and padding from the style and places the
 * caller's content inside.
 */
package com.zenvelix.jswzs.ui.inspection

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.unit.dp
import kotlin.math.cos
import kotlin.math.sin

@Composable
fun InspectionRadarByKind(
    kind: InspectionRadarKind,
    accent: Color,
    secondary: Color,
    modifier: Modifier = Modifier,
) {
    // The modifier is passed as the first positional argument to each variant, so it is applied to
    // the variant's Canvas together with fillMaxSize.
    when (kind) {
        InspectionRadarKind.ClassicSweep -> RadarClassicSweep(modifier, accent, secondary)
        InspectionRadarKind.HexMesh -> RadarHexMesh(modifier, accent, secondary)
        InspectionRadarKind.PulseEcho -> RadarPulseEcho(modifier, accent, secondary)
        InspectionRadarKind.CrossHairSweep -> RadarCrossHair(modifier, accent, secondary)
        InspectionRadarKind.ThermalWave -> RadarThermalWave(modifier, accent, secondary)
    }
}

@Composable
private fun RadarClassicSweep(modifier: Modifier, accent: Color, secondary: Color) {
    val t = rememberInfiniteTransition(label = "classicSweep")
    // The angle runs from 0 to 360 degrees in 2800 ms and then restarts at 0. Since 0 and 360 are
    // the same direction, the rotation has no visible jump.
    val sweep by t.animateFloat(
        0f, 360f,
        infiniteRepeatable(tween(2800, easing = LinearEasing), RepeatMode.Restart),
        label = "sweep",
    )
    Canvas(modifier = modifier.fillMaxSize()) {
        val c = center
        // Dividing by 2.1 rather than 2 keeps the radius a little inside half the shorter side.
        // For example, a 210 px box gives r = 100.
        val r = size.minDimension / 2.1f
        drawCircle(accent.copy(alpha = 0.25f), radius = r * 0.92f, center = c)
        // This draws five rings with radii from r/5.2 up to 5r/5.2 (about 0.96r). Their alpha
        // rises from 0.13 to 0.33, so the outer rings are brighter.
        for (i in 1..5) {
            drawCircle(
                secondary.copy(alpha = 0.08f + 0.05f * i),
                radius = r * (i / 5.2f),
                center = c,
                style = Stroke(width = 1.2f),
            )
        }
        var ang = sweep
        // This draws six spokes 24 degrees apart, a 120 degree fan that starts at the sweep angle.
        // Angles past 360, such as 300 to 420, wrap naturally through cos and sin. Because screen
        // y grows downward, the fan turns clockwise.
        for (i in 0..5) {
            val rad = Math.toRadians(ang.toDouble())
            drawLine(
                accent.copy(alpha = 0.45f),
                start = c,
                end = Offset(
                    c.x + cos(rad).toFloat() * r,
                    c.y + sin(rad).toFloat() * r,
                ),
                strokeWidth = 3f,
                cap = StrokeCap.Round,
            )
            ang += 24f
        }
    }
}

@Composable
private fun RadarHexMesh(modifier: Modifier, accent: Color, secondary: Color) {
    val t = rememberInfiniteTransition(label = "hexMesh")
    // The phase goes from 0 to 1 and back again, taking 2400 ms each way.
    val p by t.animateFloat(
        0f, 1f,
        infiniteRepeatable(tween(2400, easing = LinearEasing), RepeatMode.Reverse),
        label = "phase",
    )
    Canvas(modifier = modifier.fillMaxSize()) {
        val cell = size.minDimension / 10f
        var y = 0f
        var row = 0
        // Both loops run one cell past the height and width so that partial cells cover the edges.
        // Rows advance by 0.75 of a cell, and odd rows start half a cell in, which gives a
        // staggered packing.
        while (y < size.height + cell) {
            var x = if (row % 2 == 0) 0f else cell * 0.5f
            while (x < size.width + cell) {
                // The sine of position plus p*6 radians is mapped from [-1, 1] to [0, 1]. The
                // gradient's centre alpha therefore ranges from 0.15 to 0.35, and the pattern
                // drifts as the phase changes.
                val a = ((sin((x + cell * 0.35f) * 0.02 + (y + cell * 0.3f) * 0.02 + p * 6) * 0.5 + 0.5).toFloat())
                drawCircle(
                    Brush.radialGradient(
                        listOf(accent.copy(alpha = 0.15f + a * 0.2f), Color.Transparent),
                        center = Offset(x + cell * 0.35f, y + cell * 0.3f),
                        radius = cell * 0.45f,
                    ),
                    radius = cell * 0.45f,
                    center = Offset(x + cell * 0.35f, y + cell * 0.3f),
                )
                x += cell
            }
            y += cell * 0.75f
            row++
        }
        // A small disc, 8% of the shorter side, marks the centre on top of the mesh.
        drawCircle(secondary.copy(alpha = 0.3f), size.minDimension * 0.08f, center)
    }
}

@Composable
private fun RadarPulseEcho(modifier: Modifier, accent: Color, secondary: Color) {
    val t = rememberInfiniteTransition(label = "pulseEcho")
    // The leading ring grows from 0.08 to 0.95 of the radius every 1800 ms.
    val ring by t.animateFloat(
        0.08f, 0.95f,
        infiniteRepeatable(tween(1800, easing = LinearEasing), RepeatMode.Restart),
        label = "ring",
    )
    Canvas(modifier = modifier.fillMaxSize()) {
        val c = center
        val r = size.minDimension / 2f
        drawCircle(accent.copy(alpha = 0.15f), radius = r * 0.9f, center = c)
        // Each ring trails the previous one by 0.18 of the radius and is clamped to 0.05..0.95.
        // With ring = 0.3, the radii are 0.3, 0.12, 0.05 and 0.05 times r, and the alphas are
        // 0.35, 0.27, 0.19 and 0.11.
        repeat(4) { i ->
            val rr = r * ( ring - i * 0.18f).coerceIn(0.05f, 0.95f)
            drawCircle(
                secondary.copy(alpha = 0.35f - i * 0.08f),
                radius = rr,
                center = c,
                style = Stroke(width = 2.5f),
            )
        }
    }
}

@Composable
private fun RadarCrossHair(modifier: Modifier, accent: Color, secondary: Color) {
    val t = rememberInfiniteTransition(label = "crossHair")
    val slide by t.animateFloat(
        -1f, 1f,
        infiniteRepeatable(tween(2200, easing = LinearEasing), RepeatMode.Reverse),
        label = "slide",
    )
    Canvas(modifier = modifier.fillMaxSize()) {
        val c = center
        // The half-length comes from the width alone, and both crosshair arms use it.
        val s = size.width * 0.45f
        drawLine(
            secondary.copy(alpha = 0.35f),
            start = Offset(c.x - s, c.y),
            end = Offset(c.x + s, c.y),
            strokeWidth = 2f,
        )
        drawLine(
            secondary.copy(alpha = 0.35f),
            start = Offset(c.x, c.y - s),
            end = Offset(c.x, c.y + s),
            strokeWidth = 2f,
        )
        // The accent bar, 2s long, slides by up to 0.6s each way. At slide = 1 it spans c.x - 0.4s
        // to c.x + 1.6s.
        val off = slide * s * 0.6f
        drawLine(
            accent.copy(alpha = 0.7f),
            start = Offset(c.x + off - s, c.y),
            end = Offset(c.x + off + s, c.y),
            strokeWidth = 4f,
            cap = StrokeCap.Round,
        )
    }
}

@Composable
private fun RadarThermalWave(modifier: Modifier, accent: Color, secondary: Color) {
    val t = rememberInfiniteTransition(label = "thermalWave")
    val wave by t.animateFloat(
        0f, 360f,
        infiniteRepeatable(tween(3200, easing = LinearEasing), RepeatMode.Restart),
        label = "wave",
    )
    Canvas(modifier = modifier.fillMaxSize()) {
        val bands = 14
        val bh = size.height / bands
        for (i in 0 until bands) {
            // Neighbouring bands are offset by 0.45 rad. The wave angle is doubled, so each 3200
            // ms loop covers two full cycles (720 degrees) and the restart is seamless.
            val u = sin(i * 0.45 + Math.toRadians(wave.toDouble()) * 2).toFloat() * 0.5f + 0.5f
            // Each band blends from a fixed dark colour toward the accent. The extra 1 px of
            // height overlaps the next band to hide seams caused by fractional band heights.
            drawRect(
                lerp(Color(0xFF1E1B4B), accent, u.coerceIn(0f, 1f)),
                topLeft = Offset(0f, i * bh),
                size = Size(size.width, bh + 1f),
            )
        }
        // A centre disc, 12% of the shorter side, is drawn over the bands.
        drawCircle(secondary.copy(alpha = 0.25f), size.minDimension * 0.12f, center)
    }
}

/** 相机框仅视觉样式，不影响取景/拍照 */
@Composable
fun CameraPreviewChrome(
    style: CameraFrameStyle,
    accent: Color,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit,
) {
    // The same shape is used for the clip and the border, so the stroke follows the rounded
    // corners. Padding comes after the border, which insets the content inside it.
    val shape = RoundedCornerShape(16.dp)
    // The styles differ only in border width, accent alpha and padding, and every style aligns its
    // content at the top start.
    when (style) {
        CameraFrameStyle.RailTech -> Box(
            modifier = modifier
                .clip(shape)
                .border(2.dp, accent, shape)
                .padding(6.dp),
            contentAlignment = Alignment.TopStart,
        ) { content() }
        CameraFrameStyle.CornerBlue -> Box(
            modifier = modifier
                .clip(shape)
                .border(1.5.dp, accent.copy(alpha = 0.7f), shape)
                .padding(4.dp),
            contentAlignment = Alignment.TopStart,
        ) { content() }
        CameraFrameStyle.CornerAmber -> Box(
            modifier = modifier
                .clip(shape)
                .border(2.dp, accent.copy(alpha = 0.85f), shape)
                .padding(5.dp),
            contentAlignment = Alignment.TopStart,
        ) { content() }
        CameraFrameStyle.Minimal -> Box(
            modifier = modifier
                .clip(shape)
                .border(1.dp, accent.copy(alpha = 0.35f), shape)
                .padding(2.dp),
            contentAlignment = Alignment.TopStart,
        ) { content() }
    }
}
