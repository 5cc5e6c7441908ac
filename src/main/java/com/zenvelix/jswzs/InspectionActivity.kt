/*
 * Runs one on-site inspection screen for an area: the activity reads a title and area ID from its
 * Intent and hands them to InspectionContent. That composable looks up a visual profile for the
 * area and lays out a top bar, an optional back-camera preview, an animated radar with a scan line
 * and a panel of checklist points. Camera use is gated by the CAMERA permission. When it is
 * missing, a placeholder offers a rationale dialog that then launches the system request, and the
 * result flips the same state that swaps the preview in. The completion button marks the area
 * done, adds a record and closes the activity.
 */
package com.zenvelix.jswzs

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Bundle
import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.camera.core.CameraSelector
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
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
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import com.zenvelix.jswzs.data.AppRepository
import com.zenvelix.jswzs.theme.JswTheme
import com.zenvelix.jswzs.ui.common.JswSecondaryTopBar
import com.zenvelix.jswzs.ui.inspection.CameraPreviewChrome
import com.zenvelix.jswzs.ui.inspection.InspectionRadarByKind
import com.zenvelix.jswzs.ui.inspection.inspectionProfileForArea
import com.zenvelix.jswzs.ui.permission.PermissionRationaleDialog
import com.zenvelix.jswzs.util.BaseJswActivity

/**
 * 排查页入口：从 Intent 读取标题与区域 ID。
 */
class InspectionActivity : BaseJswActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing extras fall back to fixed strings, so InspectionContent always receives non-null
        // title and area ID values.
        val title = intent.getStringExtra(EXTRA_TITLE) ?: "现场排查"
        val areaId = intent.getStringExtra(EXTRA_AREA_ID) ?: "unknown"
        setContent {
            JswTheme {
                InspectionContent(
                    title = title,
                    areaId = areaId,
                    onBack = { finish() },
                )
            }
        }
    }

    companion object {
        /**
         * Callers must put the title and area ID under exactly these keys for onCreate to pick
         * them up.
         */
        const val EXTRA_TITLE = "ttl"
        const val EXTRA_AREA_ID = "aid"
    }
}

@Composable
private fun InspectionContent(title: String, areaId: String, onBack: () -> Unit) {
    // Keyed on areaId, so the profile is looked up once and only recomputed if a different area ID
    // reaches this composable.
    val profile = remember(areaId) { inspectionProfileForArea(areaId) }
    // The cast relies on this composable being set as content of an Activity, as onCreate above
    // does. The activity is used for the permission check, string lookup, toasts and the camera
    // provider.
    val activity = LocalContext.current as Activity
    // Seeded from the permission state at first composition, then changed only by the launcher
    // result below.
    var granted by remember {
        mutableStateOf(
            ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) ==
                PackageManager.PERMISSION_GRANTED,
        )
    }
    var showWhy by remember { mutableStateOf(false) }
    // The callback stores the outcome in granted, so a grant recomposes straight into the camera
    // branch. A denial keeps the placeholder and shows a short toast saying the radar and record
    // features remain usable.
    val req = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission(),
    ) { ok ->
        granted = ok
        if (!ok) {
            Toast.makeText(
                activity,
                "可继续使用雷达与记录功能",
                Toast.LENGTH_SHORT,
            ).show()
        }
    }

    // Confirming hides the dialog and launches the system request, while dismissing only hides it.
    // The system prompt is therefore reached only after this explanation.
    if (showWhy) {
        PermissionRationaleDialog(
            message = activity.getString(R.string.perm_camera_rationale),
            onConfirm = {
                showWhy = false
                req.launch(Manifest.permission.CAMERA)
            },
            onDismiss = { showWhy = false },
        )
    }

    // Routes the system back gesture to the same onBack the top bar uses, which finishes the
    // activity.
    BackHandler(onBack = onBack)

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Brush.verticalGradient(profile.gradient)),
    ) {
        JswSecondaryTopBar(title = title, onBack = onBack, modifier = Modifier.padding(top = 20.dp))

        Text(
            profile.tagLine,
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 6.dp),
            color = profile.secondary.copy(alpha = 0.95f),
            fontSize = 13.sp,
        )

        if (granted) {
            // Created once and kept across recompositions. AndroidView's factory returns this same
            // instance, and the camera setup below feeds its surface provider.
            val previewView = remember { PreviewView(activity) }
            val lifecycleOwner = LocalLifecycleOwner.current
            CameraPreviewChrome(
                style = profile.cameraFrameStyle,
                accent = profile.accent,
                modifier = Modifier.padding(horizontal = 12.dp),
            ) {
                AndroidView(
                    factory = { previewView },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(200.dp),
                )
            }
            // Keyed on Unit, so binding runs once when the granted branch first enters
            // composition. The provider future completes asynchronously, and the listener runs on
            // the main executor. It builds a Preview targeting the PreviewView, clears earlier use
            // cases with unbindAll, then binds the back camera to the lifecycle owner so CameraX
            // follows that lifecycle.
            DisposableEffect(Unit) {
                val cameraProviderFuture = ProcessCameraProvider.getInstance(activity)
                val executor = ContextCompat.getMainExecutor(activity)
                cameraProviderFuture.addListener(
                    {
                        // get() does not wait here because the listener only fires once the future
                        // has completed.
                        val cameraProvider = cameraProviderFuture.get()
                        val preview = Preview.Builder().build()
                        preview.setSurfaceProvider(previewView.surfaceProvider)
                        val selector = CameraSelector.DEFAULT_BACK_CAMERA
                        try {
                            cameraProvider.unbindAll()
                            cameraProvider.bindToLifecycle(
                                lifecycleOwner,
                                selector,
                                preview,
                            )
                        } catch (_: Exception) {
                            // ignore
                        }
                    },
                    executor,
                )
                onDispose { }
            }
        } else {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(200.dp)
                    .padding(horizontal = 12.dp)
                    .clip(RoundedCornerShape(16.dp))
                    .background(Color(0xFF111827).copy(alpha = 0.85f)),
            ) {
                Text(
                    text = "可授权相机以叠加取景辅助。拒绝不影响雷达与结果记录。",
                    modifier = Modifier
                        .align(Alignment.Center)
                        .padding(20.dp),
                    color = Color(0xFFB0C0DA),
                    fontSize = 13.sp,
                    textAlign = TextAlign.Center,
                )
                // This only opens the rationale dialog; the permission request itself is launched
                // from the dialog's confirm action.
                Button(
                    onClick = { showWhy = true },
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .padding(12.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = profile.accent,
                    ),
                ) { JswButtonLabel("授权相机", Modifier.padding(vertical = 2.dp)) }
            }
        }
        // weight(1f) gives the radar area all the height left after the top bar, tag line, 200 dp
        // camera or placeholder box and the bottom panel.
        Box(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth()
                .background(Color(0xFF050A14).copy(alpha = 0.65f)),
        ) {
            InspectionRadarByKind(
                kind = profile.radar,
                accent = profile.accent,
                secondary = profile.secondary,
                modifier = Modifier.fillMaxSize(),
            )
            // Drawn after the radar inside the same Box, so the scan line is painted on top of it.
            ScanLineOverlay(profile.accent, Modifier.fillMaxSize())
        }
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color(0xFF0B1220).copy(alpha = 0.92f))
                .padding(12.dp),
        ) {
            Text(
                text = "现场要点",
                color = profile.secondary,
                fontSize = 12.sp,
                fontWeight = FontWeight.SemiBold,
            )
            Spacer(Modifier.height(6.dp))
            Column(
                modifier = Modifier
                    .verticalScroll(rememberScrollState())
                    .height(88.dp),
            ) {
                // Each profile bullet becomes one line prefixed with ▸; an empty list leaves this
                // area blank.
                for (line in profile.bullets) {
                    Text(
                        "▸ $line",
                        modifier = Modifier.padding(vertical = 2.dp),
                        color = Color(0xFFCBD5E1),
                        fontSize = 12.sp,
                        lineHeight = 17.sp,
                    )
                }
            }
            Spacer(Modifier.height(8.dp))
            // Read during composition so the button's click lambda, which cannot read composition
            // locals, can use it for the toast and finish.
            val context = LocalContext.current
            Text(
                text = "本页为辅助排查。离开前再目视检查反光点/异常灯位。",
                color = Color(0xFF9AAAC4),
                fontSize = 11.sp,
            )
            Spacer(Modifier.height(8.dp))
            // Marks the area done and appends a record titled with this screen's title. The record
            // text is a fixed sentence followed by the profile's summarySuffix. A toast then
            // confirms, and the activity is finished if the context is an Activity.
            Button(
                onClick = {
                    AppRepository.markAreaDone(areaId)
                    AppRepository.addRecord(title, false, "已做现场辅助排查。${profile.summarySuffix}")
                    Toast.makeText(context, "已记录", Toast.LENGTH_SHORT).show()
                    (context as? Activity)?.finish()
                },
                modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(
                    containerColor = profile.accent,
                ),
            ) { JswButtonLabel("我已完成现场检查") }
        }
    }
}

@Composable
private fun ScanLineOverlay(accent: Color, modifier: Modifier = Modifier) {
    val transition = rememberInfiniteTransition("scanLine")
    // y runs from 0 to 1 over 2400 ms at constant speed and then back, so a full down-and-up sweep
    // takes 4800 ms.
    val y by transition.animateFloat(0f, 1f, infiniteRepeatable(tween(2400, easing = LinearEasing), RepeatMode.Reverse), "scanLineY")
    Canvas(modifier = modifier) {
        // y is a fraction of the canvas height; on a 600 px tall canvas, y = 0.5 places the line
        // at 300 px.
        val yy = y * size.height
        drawLine(
            color = accent.copy(alpha = 0.25f),
            start = Offset(0f, yy),
            end = Offset(size.width, yy),
            strokeWidth = 2f,
            cap = StrokeCap.Round,
        )
    }
}

/** 排查页彩色按钮内的白色文字。 */
@Composable
private fun JswButtonLabel(text: String, modifier: Modifier = Modifier) {
    Text(text, modifier = modifier, color = Color.White, fontWeight = FontWeight.SemiBold)
}
