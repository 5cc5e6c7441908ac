/*
 * Builds the home tab from AppRepository data. It shows a banner whose button opens the full batch
 * inspection, a card with the overall percentage and a count of inspected areas, and two sections
 * of area rows. Each row opens InspectionActivity for one area, passing its display name and id as
 * extras. Progress and the set of done areas are cached in remember blocks keyed on a resume
 * counter, so they are read again whenever the screen resumes rather than on every recomposition.
 */
package com.zenvelix.jswzs.ui.tabs

import android.content.Intent
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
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
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import com.zenvelix.jswzs.FullBatchInspectionActivity
import com.zenvelix.jswzs.InspectionActivity
import com.zenvelix.jswzs.R
import com.zenvelix.jswzs.data.AppRepository
import com.zenvelix.jswzs.theme.JswBlue
import com.zenvelix.jswzs.theme.JswCard
import com.zenvelix.jswzs.theme.JswMuted
import com.zenvelix.jswzs.theme.JswText
import com.zenvelix.jswzs.util.startJswActivity

/** 区域名称，与 AppRepository.allAreaIds 一一对应。 */
private val areaNames = mapOf(
    "tv" to "电视机", "socket" to "插座", "router" to "路由器", "ac" to "空调", "lamp" to "灯具",
    "smoke" to "烟感", "shower" to "淋浴", "mirror" to "镜子", "clock" to "时钟", "charger" to "充电器",
)

@Composable
fun HomeTab() {
    val context = LocalContext.current
    // Bumped on every resume, so progress and done marks are read again after an inspection closes.
    var resumes by remember { mutableIntStateOf(0) }
    // The effect also fires on the first resume. The counter then goes from 0 to 1 right after the
    // screen appears, and the repository is read a second time.
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) { resumes++ }
    // percent is treated as a value from 0 to 100: the indicator below divides it by 100f, so 40
    // becomes 0.4f.
    val percent = remember(resumes) { AppRepository.progressPercent() }
    val done = remember(resumes) { AppRepository.completedAreaIds() }
    // This is not remembered, so the id list is read on every recomposition. Its order decides
    // which section each area lands in.
    val ids = AppRepository.allAreaIds

    Column(
        Modifier
            .fillMaxSize()
            .background(Color(0xFFF5F7FA))
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
    ) {
        Column(
            Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(16.dp))
                .background(Brush.horizontalGradient(listOf(JswBlue, Color(0xFF63B3ED))))
                .padding(20.dp),
        ) {
            Text(stringResource(R.string.home_banner_title), color = Color.White, fontSize = 20.sp, fontWeight = FontWeight.Bold)
            Spacer(Modifier.height(12.dp))
            Button(
                onClick = { context.startJswActivity(Intent(context, FullBatchInspectionActivity::class.java)) },
                colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF2A4365)),
                content = oneTapButtonLabel,
            )
        }
        Spacer(Modifier.height(14.dp))
        Column(
            Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(16.dp))
                .background(JswCard)
                .padding(16.dp),
        ) {
            Text(stringResource(R.string.home_status_title, percent), color = JswText, fontWeight = FontWeight.Bold)
            Spacer(Modifier.height(8.dp))
            LinearProgressIndicator(progress = { percent / 100f }, modifier = Modifier.fillMaxWidth(), color = JswBlue)
            Spacer(Modifier.height(8.dp))
            // Only ids in allAreaIds are counted, so a done id outside that list does not raise
            // the first number. With ten ids and three of them done, the text gets 3 and 10.
            Text(stringResource(R.string.home_inspected, ids.count { it in done }, ids.size), color = JswMuted, fontSize = 13.sp)
        }
        // The first five ids are the key areas, the rest the risk areas.
        AreaSection(stringResource(R.string.section_key_areas), ids.take(5), done)
        // With ten ids both sections get five rows. With five or fewer ids, drop returns an empty
        // list and this section shows only its title.
        AreaSection(stringResource(R.string.section_risk_areas), ids.drop(5), done)
    }
}

/**
 * Emits straight into the caller's Column with no layout of its own, so its spacer, title and rows
 * stack with the home tab's other children.
 */
@Composable
private fun AreaSection(title: String, ids: List<String>, done: Set<String>) {
    val context = LocalContext.current
    Spacer(Modifier.height(16.dp))
    Text(title, color = JswText, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
    for (id in ids) {
        // An id with no entry in areaNames is shown as the raw id, and that same id is sent as the
        // title extra.
        val name = areaNames[id] ?: id
        Spacer(Modifier.height(8.dp))
        Row(
            Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(12.dp))
                .background(JswCard)
                .clickable {
                    context.startJswActivity(
                        Intent(context, InspectionActivity::class.java)
                            .putExtra(InspectionActivity.EXTRA_TITLE, name)
                            .putExtra(InspectionActivity.EXTRA_AREA_ID, id),
                    )
                }
                .padding(horizontal = 16.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(name, modifier = Modifier.weight(1f), color = JswText, fontSize = 15.sp)
            // The done mark appears only for ids in the set read at the last resume.
            if (id in done) {
                Text("✓ 已完成", color = Color(0xFF38A169), fontSize = 13.sp, modifier = Modifier.padding(end = 12.dp))
            }
            Text(stringResource(R.string.go_inspect), color = JswBlue, fontSize = 13.sp)
        }
    }
}
