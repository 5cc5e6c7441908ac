/*
 * Renders the report screen as a Compose function: a remembered period index selects a
 * ReportPeriod, AppRepository.stats returns three counts for it, and those counts are displayed
 * and can be shared as plain text. Tapping a period label writes the index, which recomposes the
 * function and re-runs the stats lookup with the new period. Two further buttons launch the
 * full-records and blacklist screens through the startJswActivity helper, using explicit intents
 * built from the current context.
 */
package com.zenvelix.jswzs.ui.report

import android.content.Intent
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zenvelix.jswzs.BlacklistActivity
import com.zenvelix.jswzs.FullRecordsActivity
import com.zenvelix.jswzs.R
import com.zenvelix.jswzs.data.AppRepository
import com.zenvelix.jswzs.data.ReportPeriod
import com.zenvelix.jswzs.theme.JswBlue
import com.zenvelix.jswzs.theme.JswMuted
import com.zenvelix.jswzs.theme.JswText
import com.zenvelix.jswzs.util.startJswActivity

/**
 * Context is read once per composition and captured by the click lambdas below, which use it for
 * string lookup and activity launches.
 */
@Composable
fun ReportTab() {
    val context = LocalContext.current
    // Held in remember so the selection survives recomposition; it starts at 0 (Today), and any
    // value other than 0 or 1 maps to Month.
    var periodIdx by remember { mutableIntStateOf(0) }
    val period = when (periodIdx) {
        0 -> ReportPeriod.Today
        1 -> ReportPeriod.Week
        else -> ReportPeriod.Month
    }
    // The result is destructured into three components and is not remembered, so stats runs again
    // on every recomposition and the shown numbers follow the repository at that moment.
    val (total, focus, verify) = AppRepository.stats(period)
    // Remembered so the scroll position is kept while the period changes and the column
    // recomposes.
    val scroll = rememberScrollState()

    // Padding comes after verticalScroll, so it sits inside the scrolled content rather than
    // shrinking the viewport.
    Column(
        Modifier
            .fillMaxSize()
            .background(Color(0xFFF5F7FA))
            .verticalScroll(scroll)
            .padding(16.dp),
    ) {
        Text(stringResource(R.string.report_center), fontSize = 20.sp, fontWeight = FontWeight.Bold, color = JswText)
        Spacer(Modifier.height(14.dp))

        Column(
            Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(16.dp))
                .background(Color(0xFFF0F7FF))
                .border(1.dp, JswBlue.copy(alpha = 0.25f), RoundedCornerShape(16.dp))
                .padding(16.dp),
        ) {
            Text(stringResource(R.string.report_stats_title), color = JswBlue, fontWeight = FontWeight.Bold)
            Spacer(Modifier.height(8.dp))
            Row(
                Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(6.dp),
            ) {
                // Each index here must match the when that maps periodIdx to ReportPeriod and the
                // one in the export lambda; for example, tapping the second label sets periodIdx
                // to 1, which selects ReportPeriod.Week and the second export label.
                listOf("当天" to 0, "本周" to 1, "本月" to 2).forEach { (label, i) ->
                    val sel = periodIdx == i
                    // weight(1f) gives the three labels equal widths, and clickable sits before
                    // padding, so the padded area is also tappable.
                    Text(
                        label,
                        modifier = Modifier
                            .weight(1f)
                            .clip(RoundedCornerShape(8.dp))
                            .background(if (sel) JswBlue else Color.Transparent)
                            .border(1.dp, JswBlue.copy(alpha = 0.2f), RoundedCornerShape(8.dp))
                            .clickable { periodIdx = i }
                            .padding(vertical = 8.dp)
                            .fillMaxWidth(),
                        fontSize = 12.sp,
                        color = if (sel) Color.White else JswBlue,
                        textAlign = TextAlign.Center,
                    )
                }
            }
            Spacer(Modifier.height(12.dp))
            // These three values are the ones destructured from stats for the selected period.
            Text("排查次数：$total", color = JswMuted, fontSize = 14.sp)
            Text("标为需关注：$focus", color = JswMuted, fontSize = 14.sp)
            Text("标记为已核实：$verify", color = JswMuted, fontSize = 14.sp)
            Spacer(Modifier.height(12.dp))
            // The lambda reads periodIdx when tapped but uses the total, focus and verify values
            // captured in the latest composition, which were computed for that same index.
            Button(
                onClick = {
                    val appName = context.getString(R.string.app_name)
                    val periodLabel = when (periodIdx) {
                        // Repeats the label mapping of the selector row so the exported text names
                        // the period shown on screen.
                        0 -> "当天"
                        1 -> "本周"
                        else -> "本月"
                    }
                    val text = "【$appName】报告（$periodLabel）\n排查 $total 次，需关注 $focus 次，已核实 $verify 次。"
                    val intent = Intent(Intent.ACTION_SEND).apply {
                        // A text/plain ACTION_SEND wrapped in createChooser lets the user choose
                        // any app that accepts shared text instead of opening a default one.
                        type = "text/plain"
                        putExtra(Intent.EXTRA_TEXT, text)
                    }
                    context.startActivity(Intent.createChooser(intent, "导出报告"))
                },
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(containerColor = JswBlue),
                content = ReportButtonLabels.exportReport,
            )
            Spacer(Modifier.height(8.dp))
            // Opens the full records screen through the shared launch helper, not through
            // context.startActivity.
            OutlinedButton(
                onClick = { context.startJswActivity(Intent(context, FullRecordsActivity::class.java)) },
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(12.dp),
                content = ReportButtonLabels.viewFull,
            )
        }

        Spacer(Modifier.height(16.dp))
        Column(
            Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(16.dp))
                .background(Color.White)
                .border(1.dp, JswBlue.copy(alpha = 0.12f), RoundedCornerShape(16.dp))
                .padding(16.dp),
        ) {
            Text(stringResource(R.string.blacklist_title), color = JswText, fontWeight = FontWeight.SemiBold)
            Spacer(Modifier.height(4.dp))
            // This text comes from a fixed string resource and does not depend on any repository
            // data.
            Text(stringResource(R.string.blacklist_empty), color = JswMuted, fontSize = 13.sp)
            Spacer(Modifier.height(12.dp))
            // Fixed at 48dp high with a light fill, so it reads as secondary to the filled export
            // button above.
            Button(
                onClick = { context.startJswActivity(Intent(context, BlacklistActivity::class.java)) },
                modifier = Modifier.fillMaxWidth().height(48.dp),
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color(0xFFE3F0FF),
                    contentColor = JswBlue,
                ),
                content = ReportButtonLabels.blacklistManage,
            )
        }
    }
}
