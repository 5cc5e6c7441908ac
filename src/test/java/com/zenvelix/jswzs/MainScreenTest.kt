/*
 * Launches MainActivity and checks its four bottom tabs, the home progress and area list, the
 * report tab, and every entry of the toolbox and mine tabs. Navigation is checked without opening
 * the next screen. Each click should start one intent, and nextStarted takes the oldest one off
 * the application's queue of started activities. A click that starts nothing therefore makes the
 * next check read the wrong intent. Repository state is changed directly, and returnTo brings the
 * screen back through stop and restart so it shows the new state.
 */
package com.zenvelix.jswzs

import android.content.Intent
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import com.zenvelix.jswzs.data.AppRepository
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class MainScreenTest : ScreenTest() {
    /**
     * Waits for idle so the newly selected tab has composed before the caller looks for its text.
     */
    private fun tab(label: String) {
        compose.onNodeWithText(label).performClick()
        compose.waitForIdle()
    }

    /**
     * Scrolls first because entries lower in a list may not be on screen. The label is the
     * assertion message, so a failure names the entry.
     */
    private fun assertOpens(label: String, screen: Class<*>) {
        compose.onNodeWithText(label).performScrollTo().performClick()
        assertEquals(label, screen.name, nextStarted().component!!.className)
    }

    @Test
    fun bottomBarSwitchesBetweenTheFourTabs() {
        launch(MainActivity::class.java)
        compose.onNodeWithText("入住先排查，安心每一晚").assertExists()
        tab("工具箱")
        compose.onNodeWithText("传感器小工具，辅助现场排查").assertExists()
        compose.onNodeWithText("入住先排查，安心每一晚").assertDoesNotExist()
        tab("报告")
        compose.onNodeWithText("报告中心").assertExists()
        tab("我的")
        compose.onNodeWithText("数据仅保存在本机").assertExists()
        tab("首页")
        compose.onNodeWithText("入住先排查，安心每一晚").assertExists()
    }

    @Test
    fun homeOpensInspectionsAndTheBatchScreenAndShowsFreshProgress() {
        val main = launch(MainActivity::class.java)
        // Nothing is completed at start, so progress is 0%.
        compose.onNodeWithText("排查进度 0%").assertExists()
        compose.onNodeWithText("路由器").performScrollTo().performClick()
        val inspect = nextStarted()
        assertEquals(InspectionActivity::class.java.name, inspect.component!!.className)
        assertEquals("路由器", inspect.getStringExtra(InspectionActivity.EXTRA_TITLE))
        assertEquals("router", inspect.getStringExtra(InspectionActivity.EXTRA_AREA_ID))
        // Starting an inspection sets a slide transition, and these are the animation resources
        // the home screen passed.
        assertEquals(R.anim.jsw_enter_right, shadowOf(main).pendingTransitionEnterAnimationResourceId)
        assertEquals(R.anim.jsw_exit_left, shadowOf(main).pendingTransitionExitAnimationResourceId)
        assertOpens("一键全区域排查", FullBatchInspectionActivity::class.java)

        // The areas are marked outside the screen, so the new counts only appear after returnTo.
        // Two of 10 areas gives 2 * 100 / 10 = 20%, and two rows show the done badge.
        AppRepository.markAreaDone("router")
        AppRepository.markAreaDone("clock")
        returnTo(main)
        compose.onNodeWithText("排查进度 20%").assertExists()
        compose.onNodeWithText("已排查 2 / 10 个区域").assertExists()
        assertEquals(2, compose.onAllNodesWithText("✓ 已完成").fetchSemanticsNodes().size)
    }

    @Test
    fun reportCountsFollowThePeriodAndExportSharesThem() {
        // Three records aged 0, 3 and 20 days are seeded, and only the first is risky. The tab
        // opens on the shortest period, so only the 0-day record counts: 1 inspection, 1 needing
        // attention, 0 verified.
        storeRecords(Triple("插座", 0.0, true), Triple("镜子", 3.0, false), Triple("灯具", 20.0, false))
        launch(MainActivity::class.java)
        tab("报告")
        compose.onNodeWithText("排查次数：1").assertExists()
        compose.onNodeWithText("标为需关注：1").assertExists()
        compose.onNodeWithText("标记为已核实：0").assertExists()
        // Month takes all three records. Week drops the 20-day one, leaving 2, of which the
        // non-risky 3-day record counts as verified.
        compose.onNodeWithText("本月").performClick()
        compose.onNodeWithText("排查次数：3").assertExists()
        compose.onNodeWithText("本周").performClick()
        compose.onNodeWithText("排查次数：2").assertExists()
        compose.onNodeWithText("标记为已核实：1").assertExists()

        // Export wraps an ACTION_SEND in a chooser. Its text names the period currently selected
        // and that period's three counts.
        compose.onNodeWithText("导出并分享报告").performClick()
        val chooser = nextStarted()
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("【旅住安全助手】报告（本周）\n排查 2 次，需关注 1 次，已核实 1 次。", send.getStringExtra(Intent.EXTRA_TEXT))
        assertOpens("查看完整记录", FullRecordsActivity::class.java)
        assertOpens("管理黑名单", BlacklistActivity::class.java)
    }

    @Test
    fun everyToolboxAndMineEntryOpensItsScreen() {
        launch(MainActivity::class.java)
        tab("工具箱")
        // Each pair is a visible label and the screen it must start. assertOpens checks each click
        // right away, so the list's order does not matter as long as each click starts exactly one
        // screen.
        listOf(
            "强光手电" to FlashlightActivity::class.java, "光照" to LightMeterActivity::class.java,
            "磁场监测" to MagneticFieldActivity::class.java, "噪声计" to NoiseMeterActivity::class.java,
            "水平仪" to SpiritLevelActivity::class.java, "计时器" to TimerToolActivity::class.java,
            "\u9707\u52a8\u793a\u6ce2" to VibrationActivity::class.java, "WiFi 环境扫描" to WifiScanActivity::class.java,
            "蓝牙设备扫描" to BluetoothScanActivity::class.java, "速记" to QuickNoteActivity::class.java,
        ).forEach { (label, screen) -> assertOpens(label, screen) }
        // The mine tab replaces the toolbox list, so its entries can only be found after
        // switching.
        tab("我的")
        listOf(
            "排查记录" to RecordsActivity::class.java, "统计" to StatisticsActivity::class.java,
            "安全知识" to KnowledgeActivity::class.java, "应用设置" to AppSettingsActivity::class.java,
            "关于应用" to AboutActivity::class.java, "帮助" to HelpActivity::class.java,
            "隐私与数据" to PrivacyActivity::class.java,
        ).forEach { (label, screen) -> assertOpens(label, screen) }
    }
}
