/*
 * Lists nearby Wi-Fi access points once the needed runtime permissions are held. Permission state
 * starts from a check at first composition, and a rationale dialog leads to a multi-permission
 * request whose result updates that state. A disposable effect keyed on that state registers a
 * receiver for scan-completion broadcasts, loads the results already held, and requests a new
 * scan. Every reload goes through applyScanResults into a shared snapshot list, so the rows redraw
 * along with a hint line.
 */
package com.zenvelix.jswzs

import android.Manifest
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.wifi.ScanResult
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Bundle
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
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
import androidx.core.content.ContextCompat
import com.zenvelix.jswzs.theme.JswTheme
import com.zenvelix.jswzs.theme.JswBlue
import com.zenvelix.jswzs.theme.JswMuted
import com.zenvelix.jswzs.ui.common.JswSecondaryTopBar
import com.zenvelix.jswzs.ui.permission.PermissionRationaleDialog
import com.zenvelix.jswzs.util.BaseJswActivity

class WifiScanActivity : BaseJswActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            JswTheme {
                WifiScanScreen(onBack = { finish() })
            }
        }
    }
}

/**
 * From API 33 the nearby-Wi-Fi permission is used; before that, fine and coarse location are used.
 * The same array feeds both the check and the request.
 */
private fun wifiPerms(): Array<String> {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        arrayOf(Manifest.permission.NEARBY_WIFI_DEVICES)
    } else {
        arrayOf(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        )
    }
}

/**
 * True only when every permission in the set is granted, so on older levels coarse location alone
 * is not enough.
 */
private fun hasWifiPerms(ctx: Context): Boolean {
    return wifiPerms().all {
        ContextCompat.checkSelfPermission(ctx, it) == PackageManager.PERMISSION_GRANTED
    }
}

/**
 * Clears the target before refilling it, and a null result list leaves the target empty. Because
 * sorting comes before the set check, the first occurrence of a key is its strongest: two results
 * for one pair at -50 and -70 dBm keep only the -50 one.
 */
@Suppress("DEPRECATION")
fun applyScanResults(wm: WifiManager, list: MutableList<ScanResult>) {
    val raw = wm.scanResults ?: emptyList()
    list.clear()
    // Strongest first, one entry per SSID/BSSID pair.
    val dedup = HashSet<String>()
    raw.sortedByDescending { it.level }.forEach { sr ->
        val key = "${sr.SSID}_${sr.BSSID}"
        if (dedup.add(key)) list.add(sr)
    }
}

@Composable
fun WifiScanScreen(onBack: () -> Unit) {
    val activity = LocalContext.current as Activity
    val wm = remember { activity.applicationContext.getSystemService(WifiManager::class.java) as WifiManager }
    val scanList = remember { mutableStateListOf<ScanResult>() }
    val showRationale = remember { mutableStateOf(false) }
    val grantedHint = remember { mutableStateOf("") }
    // Checked once when first composed; after that, only the permission-request callback changes
    // it.
    val hasPerm = remember { mutableStateOf(hasWifiPerms(activity)) }

    // Asks for the whole set at once. The callback records whether every entry came back granted.
    val launcher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { r ->
        hasPerm.value = r.values.all { it }
        if (!hasPerm.value) {
            grantedHint.value = "未授予权限时无法读取扫描结果（系统限制）。"
        }
    }

    // Keyed on the permission state, so the receiver is registered only once that state is true,
    // and it is removed when the state changes or the screen leaves. Without permission the effect
    // returns an empty dispose.
    DisposableEffect(hasPerm.value) {
        if (!hasPerm.value) {
            onDispose { }
        } else {
            val receiver = object : BroadcastReceiver() {
                override fun onReceive(c: Context, intent: Intent) {
                    applyScanResults(wm, scanList)
                    grantedHint.value = "共 ${scanList.size} 条（系统可能合并或限流扫描）"
                }
            }
            // Registered as not exported, so only broadcasts from the system or this app reach the
            // receiver.
            ContextCompat.registerReceiver(
                activity,
                receiver,
                IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION),
                ContextCompat.RECEIVER_NOT_EXPORTED
            )
            // Shows the results the system already holds without waiting for the first broadcast,
            // which is why the hint marks them as possibly cached.
            applyScanResults(wm, scanList)
            grantedHint.value = "共 ${scanList.size} 条（含缓存）"
            // This only requests a scan; the fresh results arrive later through the receiver.
            @Suppress("DEPRECATION")
            wm.startScan()
            // Any exception from unregistering is swallowed, so disposing cannot throw here.
            onDispose {
                try {
                    activity.unregisterReceiver(receiver)
                } catch (_: Exception) {
                }
            }
        }
    }

    // The message follows the same API-33 split as the permission set. Confirming hides the dialog
    // before it launches the request.
    if (showRationale.value) {
        val text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            stringResource(R.string.perm_nearby_wifi_rationale)
        } else {
            stringResource(R.string.perm_location_rationale)
        }
        PermissionRationaleDialog(
            message = text,
            onConfirm = {
                showRationale.value = false
                launcher.launch(wifiPerms())
            },
            onDismiss = { showRationale.value = false }
        )
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(
                Brush.verticalGradient(
                    listOf(
                        Color(0xFF0F172A),
                        Color(0xFF1E3A5A),
                        Color(0xFF0B1120)
                    )
                )
            )
            .padding(12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        JswSecondaryTopBar(title = "WiFi 环境扫描", onBack = onBack)
        Spacer(Modifier.height(8.dp))

        if (!hasPerm.value) {
            Text(
                text = "用于列出周边接入点名称与信号，辅助发现异常热点。",
                color = Color(0xFF94A3B8),
                fontSize = 13.sp
            )
            Spacer(Modifier.height(8.dp))
            Button(
                onClick = { showRationale.value = true },
                colors = ButtonDefaults.buttonColors(containerColor = JswBlue)
            ) {
                Text("申请权限并扫描")
            }
        } else {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = grantedHint.value,
                    color = Color(0xFFCBD5E1),
                    fontSize = 12.sp,
                    modifier = Modifier.weight(1f)
                )
                // Refresh only requests a scan; the list changes when the completion broadcast
                // arrives.
                Button(
                    onClick = {
                        @Suppress("DEPRECATION")
                        wm.startScan()
                    },
                    colors = ButtonDefaults.buttonColors(containerColor = JswBlue.copy(alpha = 0.85f))
                ) {
                    Text("刷新")
                }
            }
            Spacer(Modifier.height(8.dp))
            LazyColumn(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                // Rows are keyed by BSSID, so a row keeps its identity across reloads.
                items(
                    scanList.size,
                    key = { scanList[it].BSSID },
                    contentType = { null }
                ) { i ->
                    WifiRow(scanList[i])
                }
            }
        }
    }
}

@Composable
fun WifiRow(sr: ScanResult) {
    // A null or blank SSID is shown with a placeholder label.
    val name = if (sr.SSID.isNullOrBlank()) "(隐藏或无名)" else sr.SSID
    val bars = signalBars(sr.level)
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(Color(0xFF1E293B).copy(alpha = 0.85f))
            .padding(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(Modifier.weight(1f)) {
            Text(text = name, color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
            Text(
                text = "${sr.BSSID} · ${sr.frequency} MHz",
                color = JswMuted,
                fontSize = 11.sp
            )
        }
        Text(text = bars, color = JswBlue, fontSize = 18.sp)
        Text(
            text = "${sr.level} dBm",
            color = Color(0xFF94A3B8),
            fontSize = 12.sp,
            modifier = Modifier.padding(start = 6.dp)
        )
    }
}

/**
 * Thresholds are checked from strongest down: -50 dBm gives four bars, -60 three, -75 two, and
 * anything below -79 one.
 */
private fun signalBars(level: Int): String {
    return when {
        level >= -55 -> "▮▮▮▮"
        level >= -67 -> "▮▮▮▁"
        level >= -79 -> "▮▮▁▁"
        else -> "▮▁▁▁"
    }
}
