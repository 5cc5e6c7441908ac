/*
 * Turns the phone's flash on and off from a full-screen Compose view. FlashlightScreen holds the
 * torch and permission state, finds a camera with a flash once through findTorchId, and switches
 * the torch through CameraManager when the central area is tapped. Without permission, a tap opens
 * the rationale dialog; confirming it launches the system permission request, and the result
 * updates hasPermission. The background tint, ray alpha, glow and lens colour light up only when
 * torchOn and hasPermission are both true.
 */
package com.zenvelix.jswzs

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.os.Bundle
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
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
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import com.zenvelix.jswzs.theme.JswTheme
import com.zenvelix.jswzs.ui.common.JswSecondaryTopBar
import com.zenvelix.jswzs.ui.permission.PermissionRationaleDialog
import com.zenvelix.jswzs.util.BaseJswActivity
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin

class FlashlightActivity : BaseJswActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Back from FlashlightScreen only finishes this activity; no result is set.
        setContent { JswTheme { FlashlightScreen(onBack = { finish() }) } }
    }
}

@Composable
fun FlashlightScreen(onBack: () -> Unit) {
    val context = LocalContext.current
    // Holds what this screen last asked for. It starts false on each new composition and is never
    // read back from the hardware.
    var torchOn by remember { mutableStateOf(false) }
    // Checked once, at first composition; after that only the permission launcher's result changes
    // it.
    var hasPermission by remember {
        mutableStateOf(
            ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.CAMERA
            ) == PackageManager.PERMISSION_GRANTED
        )
    }
    var showCameraRationale by remember { mutableStateOf(false) }
    // ok is true only if the user granted CAMERA. On a denial a toast is shown, and later taps go
    // back to the rationale dialog.
    val cameraPermLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { ok ->
        hasPermission = ok
        if (!ok) {
            Toast.makeText(context, "无权限时无法点亮点灯", Toast.LENGTH_SHORT).show()
        }
    }
    val cm = context.getSystemService(Context.CAMERA_SERVICE) as CameraManager
    // Remembered, so the camera list is scanned only once per composition lifetime. null means no
    // camera reports a flash unit.
    val cam = remember { findTorchId(cm) }
    // Confirm and dismiss both clear the flag, so the dialog closes before the system permission
    // prompt appears.
    if (showCameraRationale) {
        PermissionRationaleDialog(
            message = stringResource(R.string.perm_camera_rationale),
            onConfirm = {
                showCameraRationale = false
                cameraPermLauncher.launch(Manifest.permission.CAMERA)
            },
            onDismiss = { showCameraRationale = false },
        )
    }

    val inf = rememberInfiniteTransition(label = "halo")
    // Swings from 0.35 to 0.95 over 900 ms and back. It is used only for the glow, whose alpha is
    // pulse × 0.5, so it ranges from 0.175 to 0.475.
    val pulse by inf.animateFloat(
        initialValue = 0.35f,
        targetValue = 0.95f,
        animationSpec = infiniteRepeatable(tween(900), RepeatMode.Reverse),
        label = "pulse"
    )
    // Only the middle stop changes, to a warmer tone, when the torch is on and permission is held.
    val bg = Brush.verticalGradient(
        listOf(
            Color(0xFF0A0500),
            if (torchOn && hasPermission) Color(0xFF3D2A0A) else Color(0xFF1A0E08),
            Color(0xFF050302),
        )
    )
    Box(Modifier.fillMaxSize().background(bg)) {
        Canvas(Modifier.fillMaxSize()) {
            // The ray centre sits slightly above mid-height. Example on a 1080 × 2000 px canvas:
            // cx = 540, cy = 960, r = 0.38 × 1080 = 410.4. Each ray then runs from about 82 px to
            // about 431 px from the centre.
            val cx = size.width * 0.5f
            val cy = size.height * 0.48f
            val r = size.minDimension * 0.38f
            // Each ray lies along angle (i / 5) × 2π, from 0.2 r to 1.05 r. Its alpha is 0.08 when
            // lit and 0.03 otherwise.
            for (i in 0 until 6) {
                val a = (i / 5f) * 2f * PI.toFloat()
                val c = Color(0xFFFFB020).copy(
                    alpha = if (torchOn && hasPermission) 0.08f else 0.03f
                )
                drawLine(
                    c,
                    Offset(cx + cos(a) * r * 0.2f, cy + sin(a) * r * 0.2f),
                    Offset(cx + cos(a) * r * 1.05f, cy + sin(a) * r * 1.05f),
                    1.2f
                )
            }
        }
        Column(
            Modifier
                .fillMaxSize()
                .padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            JswSecondaryTopBar(title = "强光手电", onBack = onBack)
            Spacer(Modifier.height(8.dp))
            Text(
                "战术补光 · 全屏点按切换",
                color = Color(0xFFFFE0B2).copy(alpha = 0.85f),
                fontSize = 13.sp
            )
            Spacer(Modifier.height(12.dp))
            // 档位示意
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.Top
            ) {
                // The gear labels are only indicative. sel always highlights index 1, adds index 2
                // while torchOn is true, and never highlights index 0.
                listOf("低眩", "标准", "极亮")
                    .forEachIndexed { i, t ->
                        val sel = i == 1 || (torchOn && i == 2)
                        Text(
                            t,
                            color = Color(if (sel) 0xFFFFA726 else 0xFF8D6E63),
                            fontWeight = if (sel) FontWeight.Bold else FontWeight.Normal,
                            fontSize = 12.sp
                        )
                    }
            }
        }

        // The tap area leaves out 120dp at the top, where the top bar and labels sit, and 100dp at
        // the bottom, where the hint sits, so taps there do not toggle.
        Box(
            Modifier
                .fillMaxSize()
                .padding(top = 120.dp, bottom = 100.dp)
                .pointerInput(hasPermission, cam) {
                    detectTapGestures {
                        if (!hasPermission) {
                            showCameraRationale = true
                            return@detectTapGestures
                        }
                        if (cam != null) {
                            // The state flips before setTorchMode is called. An exception from the
                            // camera service is shown as a toast with its message.
                            torchOn = !torchOn
                            try {
                                cm.setTorchMode(cam, torchOn)
                            } catch (e: Exception) {
                                Toast.makeText(context, e.message, Toast.LENGTH_SHORT).show()
                            }
                        } else {
                            // Reached when findTorchId found no camera that reports
                            // FLASH_INFO_AVAILABLE.
                            Toast.makeText(context, "本机无闪光灯", Toast.LENGTH_SHORT).show()
                        }
                    }
                },
            contentAlignment = Alignment.Center
        ) {
            // 手电外壳抽象
            Canvas(
                Modifier
                    .size(260.dp)
                    .then(
                        if (torchOn && hasPermission) {
                            // Glow appears only while lit: a radial gradient from a pale tone, at
                            // the pulsing alpha, fading to transparent and clipped to a circle.
                            Modifier.background(
                                Brush.radialGradient(
                                    listOf(
                                        Color(0xFFFFF8E1).copy(alpha = pulse * 0.5f),
                                        Color.Transparent
                                    )
                                ),
                                CircleShape
                            )
                        } else Modifier
                    )
            ) {
                val c = Offset(size.width / 2f, size.height / 2f)
                // With the 260dp canvas, r = minDimension / 2.2 ≈ 118dp. The circles are drawn at
                // r, 0.92 r (stroke ring), 0.72 r and 0.55 r (lens), in that order, so each
                // smaller one covers the centre of the one before.
                val r = size.minDimension / 2.2f
                drawCircle(Color(0xFF2A2118), r, c)
                drawCircle(
                    brush = Brush.sweepGradient(
                        listOf(
                            Color(0xFF5D4037),
                            Color(0xFFFFA726),
                            Color(0xFF5D4037)
                        )
                    ),
                    radius = r * 0.92f,
                    center = c,
                    style = Stroke(10f)
                )
                drawCircle(Color(0xFF1A1410), r * 0.72f, c)
                drawCircle(
                    color = Color(if (torchOn && hasPermission) 0xFFFFFDE7 else 0xFF4E342E).copy(
                        alpha = if (torchOn && hasPermission) 0.95f else 0.5f
                    ),
                    radius = r * 0.55f,
                    center = c
                )
                // inner = 0.35 r places two corner brackets on the lens diagonal. The top-left
                // arms point right and down, the bottom-right arms point left and up, and each arm
                // is half of inner long. With r ≈ 118dp, inner ≈ 41dp and each arm ≈ 21dp.
                val inner = r * 0.35f
                drawLine(
                    Color(0xFFFFCC80),
                    Offset(c.x - inner, c.y - inner),
                    Offset(c.x - inner * 0.5f, c.y - inner),
                    5f,
                    cap = StrokeCap.Round
                )
                drawLine(
                    Color(0xFFFFCC80),
                    Offset(c.x - inner, c.y - inner),
                    Offset(c.x - inner, c.y - inner * 0.5f),
                    5f,
                    cap = StrokeCap.Round
                )
                drawLine(
                    Color(0xFFFFCC80),
                    Offset(c.x + inner, c.y + inner),
                    Offset(c.x + inner * 0.5f, c.y + inner),
                    5f,
                    cap = StrokeCap.Round
                )
                drawLine(
                    Color(0xFFFFCC80),
                    Offset(c.x + inner, c.y + inner),
                    Offset(c.x + inner, c.y + inner * 0.5f),
                    5f,
                    cap = StrokeCap.Round
                )
            }
            // This label follows torchOn alone, not hasPermission.
            Text(
                if (torchOn) "ON" else "OFF",
                modifier = Modifier.align(Alignment.Center),
                color = Color(if (torchOn) 0xFF3E2723 else 0xFFD7CCC8),
                fontSize = 22.sp,
                fontWeight = FontWeight.Black
            )
        }
        Text(
            "提示：长时间点亮会发热，注意勿直照人眼。",
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(20.dp),
            color = Color(0xFFBCAAA4),
            fontSize = 11.sp
        )
    }
}

/**
 * Returns the first ID in cameraIdList whose FLASH_INFO_AVAILABLE is true. Comparing with true
 * treats a missing (null) value as no flash, and an empty list yields null.
 */
private fun findTorchId(cm: CameraManager): String? = cm.cameraIdList.firstOrNull { id ->
    cm.getCameraCharacteristics(id).get(CameraCharacteristics.FLASH_INFO_AVAILABLE) == true
}
