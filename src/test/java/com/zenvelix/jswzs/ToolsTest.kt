/*
 * Exercises each toolbox screen by feeding it system inputs through Robolectric's shadows. These
 * inputs are sensor events, audio samples, WiFi scan results, Bluetooth broadcasts, camera
 * characteristics for the torch, and granted permissions. Sensors and scan results are registered
 * before the screen launches. New values are then pushed, and Compose is left to settle before any
 * text is read. Permission cases first launch without the grant to see the rationale and the
 * request, then finish that screen and launch again with the grant.
 */
package com.zenvelix.jswzs

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PointF
import android.hardware.Sensor
import android.hardware.SensorManager
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.net.wifi.ScanResult
import android.net.wifi.WifiManager
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import com.zenvelix.jswzs.data.AppRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowBluetoothDevice
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.ShadowToast

class ToolsTest : ScreenTest() {
    private val sensors get() = app.getSystemService(SensorManager::class.java)

    /**
     * Creates a sensor of the given type and adds it to the SensorManager, so a screen can find it
     * by type.
     */
    private fun sensor(type: Int): Sensor = ShadowSensor.newInstance(type).also { shadowOf(sensors).addSensor(it) }

    /**
     * Only the values vary, and the timestamp is always 1. waitForIdle lets the screen recompose
     * before the caller reads any text.
     */
    private fun send(sensor: Sensor, vararg values: Float) {
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values).setTimestamp(1).build())
        compose.waitForIdle()
    }

    /**
     * Returns a boolean instead of asserting, so tests can also check that text is absent.
     * substring matches part of a node's text, as used for the count lines.
     */
    private fun shows(text: String, substring: Boolean = false) =
        compose.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty()

    private fun top(text: String) = compose.onNodeWithText(text).fetchSemanticsNode().boundsInRoot.top

    @Test
    fun flashlightAsksForTheCameraThenTogglesTheTorch() {
        val cameras = shadowOf(app.getSystemService(CameraManager::class.java))
        // Without the camera grant, tapping the torch switch shows the rationale, and confirming
        // requests only CAMERA.
        val denied = launch(FlashlightActivity::class.java)
        compose.onNodeWithText("OFF").performTouchInput { click() }
        compose.onNodeWithText("去开启").performClick()
        assertEquals(listOf(Manifest.permission.CAMERA), shadowOf(denied).lastRequestedPermission.requestedPermissions.toList())
        denied.finish()

        // With the grant but no camera reporting a flash, the tap only shows a toast.
        grant(Manifest.permission.CAMERA)
        launch(FlashlightActivity::class.java).finish()
        compose.onNodeWithText("OFF").performTouchInput { click() }
        assertEquals("本机无闪光灯", ShadowToast.getTextOfLatestToast())

        // A camera has a torch only if FLASH_INFO_AVAILABLE is true. Toggling then turns torch
        // mode for camera id 1 on and off, and the label follows.
        val flash = ShadowCameraCharacteristics.newCameraCharacteristics()
        shadowOf(flash).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true)
        cameras.addCamera("1", flash)
        launch(FlashlightActivity::class.java)
        compose.onNodeWithText("OFF").performTouchInput { click() }
        compose.onNodeWithText("ON").assertExists()
        assertTrue(cameras.getTorchMode("1"))
        compose.onNodeWithText("ON").performTouchInput { click() }
        assertFalse(cameras.getTorchMode("1"))
    }

    @Test
    fun lightMeterShowsLuxAndTheTierAtEachBound() {
        // With no light sensor registered yet, the screen shows the lowest tier.
        launch(LightMeterActivity::class.java).finish()
        assertTrue(shows("当前区间：极暗"))
        val light = sensor(Sensor.TYPE_LIGHT)
        launch(LightMeterActivity::class.java)
        send(light, 120f)
        assertTrue(shows("120"))
        // 9.9 is still the lowest tier and 10 moves up, so lower bounds are inclusive. 50 and
        // 199.9 share a tier, and 200 starts the next.
        listOf(9.9f to "极暗", 10f to "暗环境", 50f to "室内一般", 199.9f to "室内一般", 200f to "明亮室内", 500f to "强光 / 日光")
            .forEach { (lux, tier) ->
                send(light, lux)
                assertTrue("$lux lux", shows("当前区间：$tier"))
            }
    }

    @Test
    fun magneticFieldShowsTheTotalStrength() {
        val magnet = sensor(Sensor.TYPE_MAGNETIC_FIELD)
        launch(MagneticFieldActivity::class.java)
        // The total is the vector length: sqrt(30² + 0² + 40²) = 50.0. Negative parts count the
        // same: sqrt(0 + 9 + 16) = 5.0.
        send(magnet, 30f, 0f, 40f)
        assertTrue(shows("50.0"))
        send(magnet, 0f, -3f, 4f)
        assertTrue(shows("5.0"))
    }

    @Test
    fun noiseMeterRationaleCancelsOrRequestsTheMicrophone() {
        // Cancel closes the rationale without any request, so lastRequestedPermission stays null.
        // Opening it again and confirming requests only RECORD_AUDIO.
        val activity = launch(NoiseMeterActivity::class.java)
        compose.onNodeWithText("去开启麦克风").performClick()
        compose.onNodeWithText("麦克风用于估算环境噪声分贝，声音不录制、不上传。").assertExists()
        compose.onNodeWithText("取消").performClick()
        compose.onNodeWithText("权限说明").assertDoesNotExist()
        assertNull(shadowOf(activity).lastRequestedPermission)
        compose.onNodeWithText("去开启麦克风").performClick()
        compose.onNodeWithText("去开启").performClick()
        compose.onNodeWithText("权限说明").assertDoesNotExist()
        assertEquals(listOf(Manifest.permission.RECORD_AUDIO), shadowOf(activity).lastRequestedPermission.requestedPermissions.toList())
    }

    @Test
    fun noiseMeterTurnsMicrophoneSamplesIntoDecibels() {
        grant(Manifest.permission.RECORD_AUDIO)
        // Each read fills the buffer with one constant amplitude, and the test expects 60 for 300
        // and 20 for silence. A new source is set before each launch, and waitUntil polls for up
        // to 10 seconds for the value to appear.
        for ((amplitude, db) in listOf(300 to "60", 0 to "20")) {
            ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
                override fun readInShortArray(a: ShortArray, offset: Int, size: Int, blocking: Boolean): Int {
                    Thread.sleep(50) // a real read blocks until the buffer is filled
                    a.fill(amplitude.toShort(), offset, offset + size)
                    return size
                }
            })
            launch(NoiseMeterActivity::class.java).finish()
            compose.waitUntil(10_000) { shows(db) }
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // to find the bubble on the drawn dial
    fun spiritLevelReadsTheTiltFromTheAccelerometer() {
        // Gravity lying wholly on z gives the level status. The status label's bottom edge is
        // where the pixel scan begins.
        val accel = sensor(Sensor.TYPE_ACCELEROMETER)
        val screen = launch(SpiritLevelActivity::class.java)
        send(accel, 0f, 0f, 9.8f)
        assertTrue(shows("● 接近水平"))
        val dialTop = compose.onNodeWithText("● 接近水平").fetchSemanticsNode().boundsInRoot.bottom.toInt()
        val flat = bubble(screen, dialTop)
        // (0, 1.7, 9.65) keeps the length near 9.8 and tilts by atan(1.7 / 9.65) ≈ 9.99°, shown as
        // 10.0°, which is no longer level.
        send(accel, 0f, 1.7f, 9.65f)
        assertTrue(shows("10.0°"))
        assertTrue(shows("○ 继续微调台面或手机姿态"))
        // Top edge raised (sensor y up): the bubble rises toward it, as it moves toward a raised side edge.
        assertTrue(bubble(screen, dialTop).y < flat.y - 20)
        send(accel, -1.7f, 0f, 9.65f) // right edge lowered: the bubble moves to the raised left
        assertTrue(bubble(screen, dialTop).x < flat.x - 20)
    }

    /** Centre of the bubble's blue pixels on the dial below [top]. */
    private fun bubble(screen: Activity, top: Int): PointF {
        // Drawing the window into a bitmap needs the native graphics mode set on the test.
        val root = screen.window.decorView
        val bmp = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888).also { root.draw(Canvas(it)) }
        // Keeps pixels whose blue is above 180 and at least 60 above red, then averages their
        // coordinates. The tests take 20 px as the least shift that counts.
        val points = (top until bmp.height).flatMap { y -> (0 until bmp.width).map { x -> x to y } }
            .filter { (x, y) -> bmp.getPixel(x, y).let { Color.blue(it) > 180 && Color.blue(it) - Color.red(it) > 60 } }
        return PointF(points.map { it.first }.average().toFloat(), points.map { it.second }.average().toFloat())
    }

    @Test
    fun timerPresetsAndCountdownStopAtZero() {
        // The timer starts at the 5-minute default, and a preset replaces the time before
        // starting.
        launch(TimerToolActivity::class.java)
        assertTrue(shows("05:00"))
        compose.onNodeWithText("10 分").performClick()
        assertTrue(shows("10:00"))
        compose.onNodeWithText("1 分").performClick()
        compose.onNodeWithText("开始").performClick()
        // After 3.5 s the display shows 57 s left, so only whole elapsed seconds count. Pausing
        // holds it there through the next 3 s.
        compose.mainClock.advanceTimeBy(3_500)
        assertTrue(shows("00:57"))
        compose.onNodeWithText("暂停倒计时").performClick()
        compose.mainClock.advanceTimeBy(3_000)
        assertTrue(shows("00:57"))
        compose.onNodeWithText("开始").performClick()
        // Resuming with 61 s covers the 57 s left. The count ends at 00:00 and the button reads
        // start again.
        compose.mainClock.advanceTimeBy(61_000)
        assertTrue(shows("00:00"))
        assertTrue(shows("开始"))
    }

    @Test
    fun vibrationShowsMagnitudeAndKeepsThePeak() {
        val accel = sensor(Sensor.TYPE_ACCELEROMETER)
        launch(VibrationActivity::class.java)
        // Two nodes show 5.00: the current magnitude and the peak. 5.00 is the length of (3, 4),
        // so the 9.8 on x adds nothing. The next event reads 0.00 while the peak stays at 5.00.
        send(accel, 9.8f, 3f, 4f)
        assertEquals(2, compose.onAllNodesWithText("5.00").fetchSemanticsNodes().size)
        send(accel, 9.8f, 0f, 0f)
        assertTrue(shows("0.00"))
        assertTrue(shows("5.00"))
    }

    /**
     * Builds a ScanResult through its public fields, with the frequency fixed at 2412 for every
     * entry.
     */
    private fun scanResult(ssid: String, bssid: String, level: Int) = ScanResult().apply {
        @Suppress("DEPRECATION")
        SSID = ssid
        BSSID = bssid
        this.level = level
        frequency = 2412
    }

    @Test
    fun wifiScanAsksFirstThenListsStrongestFirstOncePerNetwork() {
        // The request holds only NEARBY_WIFI_DEVICES.
        val denied = launch(WifiScanActivity::class.java)
        compose.onNodeWithText("申请权限并扫描").performClick()
        compose.onNodeWithText("去开启").performClick()
        assertEquals(listOf(Manifest.permission.NEARBY_WIFI_DEVICES), shadowOf(denied).lastRequestedPermission.requestedPermissions.toList())
        denied.finish()

        grant(Manifest.permission.NEARBY_WIFI_DEVICES)
        val wifi = shadowOf(app.getSystemService(WifiManager::class.java))
        // Home appears twice with the same BSSID, and only the stronger reading, -60, is kept.
        // That leaves 2 rows, with Cafe at -50 above Home.
        wifi.setScanResults(listOf(scanResult("Home", "00:11", -70), scanResult("Cafe", "00:22", -50), scanResult("Home", "00:11", -60)))
        launch(WifiScanActivity::class.java)
        assertTrue(shows("共 2 条", substring = true))
        assertTrue(top("Cafe") < top("Home"))
        assertTrue(shows("-60 dBm"))
        assertFalse(shows("-70 dBm"))

        // A new scan broadcast replaces the list: Cafe goes away, and the empty SSID is shown with
        // the placeholder label.
        wifi.setScanResults(listOf(scanResult("", "00:33", -85)))
        app.sendBroadcast(Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION))
        compose.waitForIdle()
        assertTrue(shows("共 1 条", substring = true))
        assertTrue(shows("(隐藏或无名)"))
        assertFalse(shows("Cafe"))
    }

    @Test
    fun applyScanResultsKeepsEachSsidAndBssidPair() {
        val wifi = app.getSystemService(WifiManager::class.java)!!
        // The same SSID with different BSSIDs counts as two networks, and both stay, strongest
        // first. The old entry already in the list is dropped.
        shadowOf(wifi).setScanResults(listOf(scanResult("Home", "00:11", -70), scanResult("Home", "00:12", -40)))
        val list = mutableListOf(scanResult("Old", "00:99", -30))
        applyScanResults(wifi, list)
        assertEquals(listOf("00:12", "00:11"), list.map { it.BSSID })
    }

    /**
     * A null name leaves the device unnamed, so the screen shows its placeholder.
     */
    private fun device(address: String, name: String?) =
        ShadowBluetoothDevice.newInstance(address).also { d -> name?.let { shadowOf(d).setName(it) } }

    /**
     * The RSSI extra is passed as a short.
     */
    private fun found(device: BluetoothDevice, rssi: Short) {
        app.sendBroadcast(Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device).putExtra(BluetoothDevice.EXTRA_RSSI, rssi))
        compose.waitForIdle()
    }

    @Test
    fun bluetoothListsPairedDevicesAndNewDiscoveriesOnce() {
        // BLUETOOTH_SCAN and BLUETOOTH_CONNECT are requested together, in that order.
        val denied = launch(BluetoothScanActivity::class.java)
        compose.onNodeWithText("搜索附近设备").performClick()
        compose.onNodeWithText("去开启").performClick()
        assertEquals(
            listOf(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT),
            shadowOf(denied).lastRequestedPermission.requestedPermissions.toList(),
        )
        denied.finish()

        grant(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        val headset = device("AA:00:00:00:00:01", "耳机")
        // Paired devices are listed on launch without a search, and the unnamed one appears under
        // the placeholder.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(setOf(headset, device("AA:00:00:00:00:02", null)))
        launch(BluetoothScanActivity::class.java)
        assertTrue(shows("耳机"))
        assertTrue(shows("（未命名）"))
        compose.onNodeWithText("搜索附近设备").performClick()
        assertTrue(shows("停止搜索"))
        val speaker = device("AA:00:00:00:00:03", "音箱")
        // Each device appears once. The speaker keeps its first RSSI, -40, and ignores -90, and
        // the paired headset is not added again, so -30 never shows.
        found(speaker, -40)
        found(speaker, -90)
        found(headset, -30)
        assertTrue(shows("RSSI -40 dBm"))
        assertFalse(shows("RSSI -90 dBm"))
        assertFalse(shows("RSSI -30 dBm"))
        assertEquals(1, compose.onAllNodesWithText("音箱").fetchSemanticsNodes().size)
        // When discovery finishes, the button switches back from stop to search.
        app.sendBroadcast(Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED))
        compose.waitForIdle()
        assertTrue(shows("搜索附近设备"))
    }

    @Test
    fun quickNoteIsSavedAsTypedAndShownAgain() {
        // Typed text is stored as it is entered, with no save step, and the next launch shows it
        // again.
        launch(QuickNoteActivity::class.java).finish()
        compose.onNode(hasSetTextAction()).performTextInput("门锁已检查")
        assertEquals("门锁已检查", AppRepository.getQuickNote())
        launch(QuickNoteActivity::class.java)
        compose.onNodeWithText("门锁已检查").assertExists()
    }
}
