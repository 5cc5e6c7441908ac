/*
 * Checks how AppRepository stores and reads records, the blacklist and area progress, both through
 * the list screens and by direct calls. Records are seeded with addRecord or with
 * ScreenTest.storeRecords. storeRecords writes raw lines of id, time in millis, title, risky flag
 * and summary, joined by the unit separator. This lets parsing and period filtering be tested with
 * chosen ages. top() compares the vertical positions of text nodes to check list order on screen.
 */
package com.zenvelix.jswzs

import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.zenvelix.jswzs.data.AppRepository
import com.zenvelix.jswzs.data.ReportPeriod
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class RecordsTest : ScreenTest() {
    /**
     * Returns the top edge in root coordinates, so a smaller value means higher on screen.
     */
    private fun top(text: String) = compose.onNodeWithText(text).fetchSemanticsNode().boundsInRoot.top

    @Test
    fun bothRecordScreensListStoredRecordsNewestFirst() {
        AppRepository.addRecord("电视机", false, "已做现场辅助排查。")
        AppRepository.addRecord("插座", true, "面板松动")
        // finish() lets the next launch destroy this screen first, so later lookups only find one
        // screen's nodes. The assertions below still run against this screen.
        launch(FullRecordsActivity::class.java).finish()
        assertTrue(top("插座") < top("电视机"))
        // The risky record shows the needs-attention label, the other shows the verified label,
        // and the risky record's own summary is shown too.
        compose.onNodeWithText("需关注").assertExists()
        compose.onNodeWithText("已核实").assertExists()
        compose.onNodeWithText("面板松动").assertExists()

        launch(RecordsActivity::class.java).finish()
        assertTrue(top("插座") < top("电视机"))
        // Seeding with no records replaces the stored list, so the relaunched screen shows the
        // empty message.
        storeRecords()
        launch(RecordsActivity::class.java)
        compose.onNodeWithText("暂无记录，完成一次排查后会显示在这里。").assertExists()
    }

    @Test
    fun blacklistAddsTrimmedVenuesAndIgnoresBlankOnes() {
        launch(BlacklistActivity::class.java)
        // Input of only spaces adds nothing. The next entry is stored trimmed, and the newest
        // entry comes first both on screen and in blacklist().
        compose.onNodeWithText("输入旅住场所").performTextInput("   ")
        compose.onNodeWithText("添加到黑名单").performClick()
        assertTrue(AppRepository.blacklist().isEmpty())
        compose.onNodeWithText("输入旅住场所").performTextInput("  海景酒店  ")
        compose.onNodeWithText("添加到黑名单").performClick()
        compose.onNodeWithText("输入旅住场所").performTextInput("城南民宿")
        compose.onNodeWithText("添加到黑名单").performClick()
        compose.onNodeWithText("· 海景酒店").assertExists()
        assertTrue(top("· 城南民宿") < top("· 海景酒店"))
        assertEquals(listOf("城南民宿", "海景酒店"), AppRepository.blacklist())
    }

    @Test
    fun progressIsFlooredAndCappedAt100() {
        // A duplicate id counts once, so 1 of 10 areas is 10%. The ids a to d are not area ids but
        // still count: 5 ids over 10 gives 50.
        AppRepository.markAreaDone("tv")
        AppRepository.markAreaDone("tv")
        assertEquals(10, AppRepository.progressPercent())
        listOf("a", "b", "c", "d").forEach(AppRepository::markAreaDone)
        assertEquals(50, AppRepository.progressPercent())
        // With every area marked, the five extra ids would push the ratio above 100%, so reading
        // 100 afterwards shows the cap.
        AppRepository.markAllDone()
        assertEquals(100, AppRepository.progressPercent())
        (1..5).forEach { AppRepository.markAreaDone("extra$it") }
        assertEquals(100, AppRepository.progressPercent())
    }

    @Test
    fun recordsSkipLinesThatDoNotParseAndKeepNewestFirst() {
        // The extra line has five fields, but its time is not a number, so it is dropped while the
        // valid line survives. The record added afterwards comes first.
        storeRecords(Triple("镜子", 1.0, true), extraLine = "broken\u001Fnot-a-time\u001Fx\u001F1\u001Fy")
        AppRepository.addRecord("时钟", false, "ok")
        val records = AppRepository.loadRecords()
        assertEquals(listOf("时钟", "镜子"), records.map { it.areaTitle })
        assertTrue(records[1].risky)
    }

    @Test
    fun periodsCoverTodayAndRollingWeeksAndMonthsAndSplitTheStats() {
        // Ages are in days, and future sits one day ahead of now. Today takes a and future. Week
        // is rolling, so b at 6.9 days is in and c at 7.1 is out. Month keeps d at 29.9 and drops
        // e at 30.1, giving stats of 5 records, 2 risky (a, c) and 3 not risky. The expected lists
        // keep the seeding order even though future has the later time.
        storeRecords(
            Triple("a", 0.0, true), Triple("b", 6.9, false), Triple("c", 7.1, true),
            Triple("d", 29.9, false), Triple("e", 30.1, false), Triple("future", -1.0, false),
        )
        assertEquals(listOf("a", "future"), AppRepository.recordsFor(ReportPeriod.Today).map { it.areaTitle })
        assertEquals(listOf("a", "b", "future"), AppRepository.recordsFor(ReportPeriod.Week).map { it.areaTitle })
        assertEquals(Triple(5, 2, 3), AppRepository.stats(ReportPeriod.Month))
    }
}
