/*
 * Lists saved check records from AppRepository as a scrolling column of cards. Each card shows the
 * area title, a status label, the formatted time and the summary. Records are read once, when the
 * screen is first composed, so records added while it is open appear only after the screen is
 * recreated.
 */
package com.zenvelix.jswzs

import android.os.Bundle
import androidx.activity.compose.setContent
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
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zenvelix.jswzs.data.AppRepository
import com.zenvelix.jswzs.theme.JswCard
import com.zenvelix.jswzs.theme.JswDanger
import com.zenvelix.jswzs.theme.JswMuted
import com.zenvelix.jswzs.theme.JswText
import com.zenvelix.jswzs.theme.JswTheme
import com.zenvelix.jswzs.ui.common.JswSecondaryTopBar
import com.zenvelix.jswzs.util.BaseJswActivity
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class FullRecordsActivity : BaseJswActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Back from RecordsScreen only finishes this activity; no result is set.
        setContent { JswTheme { RecordsScreen(onBack = { finish() }) } }
    }
}

/** 排查记录列表：仓库按新到旧保存，这里按原顺序展示。 */
@Composable
internal fun RecordsScreen(onBack: () -> Unit) {
    // A remember with no keys: getting fresh records requires leaving composition and entering it
    // again.
    val records = remember { AppRepository.loadRecords() }
    // Created once and reused across recompositions. The pattern uses the device's default locale
    // and time zone and shows minutes but not seconds.
    val fmt = remember { SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()) }
    Column(
        Modifier
            .fillMaxSize()
            .background(Color(0xFFF5F7FA))
            .padding(16.dp),
    ) {
        JswSecondaryTopBar("排查记录", onBack)
        Spacer(Modifier.height(12.dp))
        // The empty-state text sits above the LazyColumn, which is still composed, just with zero
        // items.
        if (records.isEmpty()) {
            Text("暂无记录，完成一次排查后会显示在这里。", color = JswMuted, fontSize = 14.sp)
        }
        LazyColumn(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            // Keys must be unique, since LazyColumn throws if two items share a key. Stable ids
            // also keep each card's item state tied to its record when the list changes.
            items(records, key = { it.id }) { r ->
                Column(
                    Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(12.dp))
                        .background(JswCard)
                        .padding(12.dp),
                ) {
                    Row(Modifier.fillMaxWidth()) {
                        Text(r.areaTitle, modifier = Modifier.weight(1f), color = JswText, fontWeight = FontWeight.SemiBold)
                        // risky sets both the label and its colour: true gives the attention label
                        // in the danger colour, false the verified label in green.
                        Text(
                            if (r.risky) "需关注" else "已核实",
                            color = if (r.risky) JswDanger else Color(0xFF38A169),
                            fontSize = 13.sp,
                        )
                    }
                    // timeMs is read as milliseconds since the epoch, wrapped in a Date and
                    // formatted with the shared fmt.
                    Text(fmt.format(Date(r.timeMs)), color = JswMuted, fontSize = 12.sp)
                    Text(r.summary, color = JswText, fontSize = 14.sp)
                }
            }
        }
    }
}
