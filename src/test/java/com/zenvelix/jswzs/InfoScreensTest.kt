/*
 * Screen tests for the knowledge, help, settings, statistics, about and privacy activities. Each
 * test launches its activity through ScreenTest, checks the visible text and then checks one
 * effect. That effect is the back transition, the intent started, the stored preferences, totals
 * counted from records added through AppRepository, or a text that appears exactly once.
 */
package com.zenvelix.jswzs

import android.content.Context
import android.provider.Settings
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.zenvelix.jswzs.data.AppRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class InfoScreensTest : ScreenTest() {
    @Test
    fun knowledgeShowsItsHintsAndTheTopBarGoesBack() {
        val activity = launch(KnowledgeActivity::class.java)
        compose.onNodeWithText("安全知识").assertExists()
        compose.onNodeWithText("② 对镜面与亚克力").assertExists()
        compose.onNodeWithText("返回").performClick()
        assertTrue(activity.isFinishing)
        // Going back must also set the left-enter and right-exit animations as the pending
        // transition.
        assertEquals(R.anim.jsw_enter_left, shadowOf(activity).pendingTransitionEnterAnimationResourceId)
        assertEquals(R.anim.jsw_exit_right, shadowOf(activity).pendingTransitionExitAnimationResourceId)
    }

    @Test
    fun helpOpensThisAppsSystemSettingsPage() {
        launch(HelpActivity::class.java)
        compose.onNodeWithText("数据会上传吗？").assertExists()
        compose.onNodeWithText("系统设置").performClick()
        val intent = nextStarted()
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.action)
        assertEquals("package:com.zenvelix.jswzs", intent.dataString)
    }

    @Test
    fun settingsSwitchesAreStoredAndReadBack() {
        launch(AppSettingsActivity::class.java).finish()
        val switches = compose.onAllNodes(isToggleable())
        switches[0].assertIsOn().performClick()
        switches[1].assertIsOff().performClick()
        val prefs = app.getSharedPreferences("jsw_settings", Context.MODE_PRIVATE)
        // The getBoolean defaults are the opposite of the expected values, so a key that was never
        // written fails these checks.
        assertFalse(prefs.getBoolean("haptic", true))
        assertTrue(prefs.getBoolean("sounds", false))
        // A fresh launch must read the stored values back, so each switch now shows the state it
        // was toggled to.
        launch(AppSettingsActivity::class.java)
        compose.onAllNodes(isToggleable())[0].assertIsOff()
        compose.onAllNodes(isToggleable())[1].assertIsOn()
    }

    @Test
    fun statisticsShowsTheWeekTotals() {
        // The assertions below expect the record added with true to count as needing attention,
        // and the one added with false to count as verified.
        AppRepository.addRecord("插座", true, "面板松动")
        AppRepository.addRecord("镜子", false, "ok")
        launch(StatisticsActivity::class.java)
        compose.onNodeWithText("总次数: 2").assertExists()
        compose.onNodeWithText("需关注: 1").assertExists()
        compose.onNodeWithText("已核实: 1").assertExists()
    }

    @Test
    fun aboutAndPrivacyShowTheirTexts() {
        launch(AboutActivity::class.java).finish()
        compose.onNodeWithText("旅住安全助手").assertExists()
        // Exactly one node may contain the version text, so it must not appear twice on the about
        // screen.
        assertEquals(1, compose.onAllNodesWithText("版本 1.0.0", substring = true).fetchSemanticsNodes().size)
        launch(PrivacyActivity::class.java)
        compose.onNodeWithText("隐私与数据说明").assertExists()
        compose.onNodeWithText("本说明随版本更新", substring = true).assertExists()
    }
}
