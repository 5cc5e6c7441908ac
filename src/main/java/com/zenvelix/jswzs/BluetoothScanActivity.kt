/*
 * Shows a Compose screen that lists paired Bluetooth devices and runs a classic discovery to list
 * nearby ones. On Android 12 and later the runtime scan and connect permissions gate both lists. A
 * rationale dialog launches the permission request, and its result sets the granted state. Setting
 * the scanning flag to true drives an effect that registers a broadcast receiver and starts
 * discovery. That effect's disposal, triggered when scanning, granted or the adapter changes,
 * cancels discovery and unregisters the receiver, and each device is rendered as a card.
 */
package com.zenvelix.jswzs

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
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
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import androidx.core.content.IntentCompat
import com.zenvelix.jswzs.theme.JswBlue
import com.zenvelix.jswzs.theme.JswMuted
import com.zenvelix.jswzs.theme.JswText
import com.zenvelix.jswzs.theme.JswTheme
import com.zenvelix.jswzs.ui.common.JswSecondaryTopBar
import com.zenvelix.jswzs.ui.permission.PermissionRationaleDialog
import com.zenvelix.jswzs.util.BaseJswActivity

/**
 * 蓝牙扫描页面。
 */
class BluetoothScanActivity : BaseJswActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            JswTheme {
                BtScanScreen(onBack = { finish() })
            }
        }
    }
}

/**
 * Lists the runtime permissions needed for scanning and for reading paired devices; below Android
 * 12 the array is empty, since these permissions exist only from API 31.
 */
private fun btRuntimePerms(): Array<String> =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        arrayOf(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
    } else {
        emptyArray()
    }

/**
 * True when every permission from btRuntimePerms is granted; with the empty array of older
 * releases all() yields true, so older devices always count as granted.
 */
private fun hasBtRuntime(ctx: Context): Boolean =
    btRuntimePerms().all { p -> ContextCompat.checkSelfPermission(ctx, p) == PackageManager.PERMISSION_GRANTED }

@Composable
private fun BtScanScreen(onBack: () -> Unit) {
    // Assumes the composition is hosted directly by an Activity; the cast throws otherwise.
    val activity = LocalContext.current as Activity
    // Null when the system has no Bluetooth service or adapter, in which case the UI shows only
    // the unsupported message.
    val adapter = remember { activity.getSystemService(BluetoothManager::class.java)?.adapter }
    // Paired devices, rebuilt from scratch by reloadBonded.
    val bonded = remember { mutableStateListOf<BtItem>() }
    // Devices reported during the current discovery; cleared each time a new search starts.
    val found = remember { mutableStateListOf<BtItem>() }
    // Drives the discovery effect below: true registers the receiver and starts discovery, false
    // tears both down.
    var scanning by remember { mutableStateOf(false) }
    var showWhy by remember { mutableStateOf(false) }
    // Seeded from the current grant state and afterwards changed only by the permission result
    // callback.
    var granted by remember { mutableStateOf(hasBtRuntime(activity)) }
    val req = rememberLauncherForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { m ->
        granted = m.isEmpty() || m.values.all { it }
    }

    @Suppress("DEPRECATION")
    fun reloadBonded() {
        // Cleared first so repeated calls never duplicate entries, and so a missing adapter or
        // permission leaves the list empty.
        bonded.clear()
        if (adapter == null) return
        // On Android 12 and later, reading bonded devices needs the runtime permissions, so the
        // list stays empty without them.
        if (!hasBtRuntime(activity) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) return
        // Paired entries carry no signal strength, so rssi is null and BtCard omits that line.
        adapter.bondedDevices?.forEach { d ->
            bonded.add(
                BtItem(
                    address = d.address.orEmpty(),
                    name = d.name ?: "（未命名）",
                    rssi = null,
                    paired = true
                )
            )
        }
    }

    // Keyed on granted, so the paired list reloads as soon as the permission result arrives.
    DisposableEffect(adapter, granted) {
        reloadBonded()
        onDispose { }
    }

    @Suppress("DEPRECATION")
    DisposableEffect(scanning, adapter, granted) {
        // Without an adapter, an active search or the permissions, nothing is registered and
        // disposal has nothing to undo.
        if (adapter == null || !scanning || !granted) {
            onDispose { /* 无监听 */ }
        } else {
            val receiver = object : BroadcastReceiver() {
                override fun onReceive(ctx: Context?, intent: Intent?) {
                    when (intent?.action) {
                        BluetoothDevice.ACTION_FOUND -> {
                            // Broadcasts without a device object are ignored.
                            val dev = IntentCompat.getParcelableExtra(
                                intent,
                                BluetoothDevice.EXTRA_DEVICE,
                                BluetoothDevice::class.java
                            ) ?: return
                            // A missing RSSI extra falls back to Short.MIN_VALUE, so the card then
                            // shows -32768 dBm.
                            val rssi = intent.getShortExtra(
                                BluetoothDevice.EXTRA_RSSI,
                                Short.MIN_VALUE
                            ).toInt()
                            val name = dev.name ?: "未知设备"
                            val addr = dev.address ?: return
                            // Skips devices already listed as paired or already found, which keeps
                            // addresses unique for the LazyColumn keys below.
                            if (bonded.any { it.address == addr }) return
                            if (found.any { it.address == addr }) return
                            found.add(BtItem(addr, name, rssi, false))
                        }
                        BluetoothAdapter.ACTION_DISCOVERY_FINISHED -> {
                            // Ends the search; the effect re-runs with scanning false and its
                            // disposal unregisters this receiver.
                            scanning = false
                        }
                    }
                }
            }
            // Registered before discovery starts, so early results are not lost.
            ContextCompat.registerReceiver(
                activity,
                receiver,
                IntentFilter().apply {
                    addAction(BluetoothDevice.ACTION_FOUND)
                    addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)
                },
                ContextCompat.RECEIVER_NOT_EXPORTED
            )
            // The boolean result is not checked; if discovery fails to start, scanning stays true
            // until the user stops it.
            adapter.startDiscovery()
            onDispose {
                // Runs whenever scanning, adapter or granted changes or the screen leaves
                // composition; discovery is cancelled only if it is still running.
                if (adapter.isDiscovering) adapter.cancelDiscovery()
                // Any exception from unregistering is swallowed, so disposal always finishes.
                try {
                    activity.unregisterReceiver(receiver)
                } catch (_: Exception) {
                }
            }
        }
    }

    if (showWhy) {
        // Confirming hides the dialog and launches the system permission request; dismissing only
        // hides it.
        PermissionRationaleDialog(
            message = stringResource(R.string.perm_bt_rationale),
            onConfirm = {
                showWhy = false
                req.launch(btRuntimePerms())
            },
            onDismiss = { showWhy = false }
        )
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xFF2A1810)),
        contentAlignment = Alignment.TopStart
    ) {
        // Draws a faint dot grid behind the content: at 2x density, 48dp gives 96px between dots,
        // rows step 82.56px, and some rows start half a spacing to the left so the dots stagger.
        Canvas(Modifier.fillMaxSize()) {
            val spacing = 48.dp.toPx()
            val color = Color(0xFFFF8A3D).copy(alpha = 0.06f)
            var y = 0f
            while (y < size.height) {
                val oddRow = (y / spacing).toInt() % 2 != 0
                var x = if (oddRow) -spacing / 2f else 0f
                // Runs one spacing past the width so that shifted rows still reach the right edge.
                while (x < size.width + spacing) {
                    drawCircle(color, radius = 3f, center = Offset(x, y))
                    x += spacing
                }
                y += spacing * 0.86f
            }
        }
        Column(
            Modifier
                .fillMaxSize()
                .padding(12.dp),
            verticalArrangement = Arrangement.Top
        ) {
            JswSecondaryTopBar(title = "蓝牙设备扫描", onBack = onBack)
            Spacer(Modifier.height(8.dp))
            // Shows one of three states: no adapter, missing permissions on Android 12 and later,
            // or the scan controls with both lists.
            if (adapter == null) {
                Text("本机不支持蓝牙", color = JswMuted)
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !granted) {
                Text(
                    "发现周边蓝牙设备需系统授权。",
                    color = Color(0xFFFFE0CC),
                    fontSize = 14.sp
                )
                Spacer(Modifier.height(8.dp))
                // Opens the rationale dialog rather than requesting the permissions directly.
                Button(
                    { showWhy = true },
                    colors = ButtonDefaults.buttonColors(containerColor = JswBlue),
                    content = { Text("搜索附近设备") }
                )
            } else {
                RowButtons(
                    scanning,
                    {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !granted) {
                            showWhy = true
                        } else {
                            // Starting clears the previous results, then the scanning flag
                            // triggers the discovery effect.
                            found.clear()
                            scanning = true
                        }
                    },
                    {
                        // Cancels here, and the effect's disposal cancels again only if discovery
                        // is still running.
                        if (adapter.isDiscovering) adapter.cancelDiscovery()
                        scanning = false
                    }
                )
                Spacer(Modifier.height(12.dp))
                Text("已配对", color = Color(0xFFFFB88C), fontSize = 14.sp, fontWeight = FontWeight.Bold)
                // The paired list has a fixed 120dp height, while the found list below takes the
                // remaining space through weight.
                LazyColumn(Modifier.height(120.dp)) {
                    items(bonded, key = { it.address }) { BtCard(it) }
                }
                Spacer(Modifier.height(8.dp))
                Text("本次发现（近场）", color = Color(0xFFFFB88C), fontSize = 14.sp, fontWeight = FontWeight.Bold)
                LazyColumn(Modifier.weight(1f, true)) {
                    items(found, key = { it.address }) { BtCard(it) }
                }
            }
        }
    }
}

@Composable
private fun RowButtons(scanning: Boolean, onStart: () -> Unit, onStop: () -> Unit) {
    Row(
        Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top
    ) {
        // A single button toggles: while scanning it calls onStop and shows the stop label,
        // otherwise it calls onStart.
        Button(
            if (scanning) onStop else onStart,
            modifier = Modifier.weight(1f),
            colors = ButtonDefaults.buttonColors(
                containerColor = if (scanning) Color(0xFF7C2D12) else JswBlue
            )
        ) {
            Text(
                if (scanning) "停止搜索" else "搜索附近设备",
                color = Color.White
            )
        }
    }
}

@Composable
private fun BtCard(item: BtItem) {
    Column(
        Modifier
            .fillMaxWidth()
            .padding(vertical = 4.dp)
            .background(Color(0xFF3D2818).copy(alpha = 0.9f), RoundedCornerShape(10.dp))
            .padding(10.dp),
        verticalArrangement = Arrangement.Top
    ) {
        Text(
            item.name,
            color = Color.White,
            fontSize = 15.sp,
            fontWeight = FontWeight.Medium
        )
        Text(
            item.address,
            color = JswMuted,
            fontSize = 11.sp
        )
        // Only discovered devices carry rssi, so paired cards show no signal line and only they
        // get the paired tag below.
        if (item.rssi != null) {
            Text(
                "RSSI ${item.rssi} dBm",
                color = JswText.copy(alpha = 0.7f),
                fontSize = 12.sp
            )
        }
        if (item.paired) {
            Text(
                "已配对",
                color = Color(0xFF86EFAC),
                fontSize = 11.sp
            )
        }
    }
}
