/*
 * Hosts a Compose screen that reads the weekly statistics triple from AppRepository, shows its
 * three counts as labelled text and draws them as bars scaled against the largest count. The top
 * bar's back action finishes the Activity.
 */
package com.zenvelix.jswzs

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.material3.Text
import com.zenvelix.jswzs.data.AppRepository
import com.zenvelix.jswzs.data.ReportPeriod
import com.zenvelix.jswzs.theme.JswBlue
import com.zenvelix.jswzs.theme.JswDanger
import com.zenvelix.jswzs.theme.JswMuted
import com.zenvelix.jswzs.theme.JswTheme
import com.zenvelix.jswzs.ui.common.JswSecondaryTopBar
import com.zenvelix.jswzs.util.BaseJswActivity

/**
 * 统计页独立 Activity：以柱状图展示近 7 天的统计。
 */
class StatisticsActivity : BaseJswActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            JswTheme {
                // The top bar invokes this callback, so pressing back there closes this Activity.
                StatisticsScreen(onBack = { finish() })
            }
        }
    }
}

@Composable
private fun StatisticsScreen(onBack: () -> Unit) {
    // The repository is called directly in the composable body, so each recomposition reads it
    // again.
    val stats = AppRepository.stats(ReportPeriod.Week)
    val maxVal = listOf(stats.first, stats.second, stats.third).maxOrNull() ?: 1
    // 至少为 1，避免柱高计算时除以 0
    val safeMax = maxVal.coerceAtLeast(1)

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xFF101826))
            .padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        JswSecondaryTopBar("统计", onBack)
        Spacer(Modifier.height(16.dp))
        Text("近 7 天概览", color = Color(0xFFE2E8F0), fontSize = 18.sp, fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(8.dp))
        // The same list drives both the text row and the bars, so the text order matches bar order
        // and colour.
        val labels = listOf("总次数" to stats.first, "需关注" to stats.second, "已核实" to stats.third)
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.Top,
        ) {
            labels.forEach { (name, value) ->
                Text("$name: $value", color = JswMuted, fontSize = 13.sp)
            }
        }
        Spacer(Modifier.height(20.dp))
        Canvas(
            modifier = Modifier
                .fillMaxWidth()
                .height(180.dp),
        ) {
            // Horizontal spacing scales with canvas width. For example, at a width of 900px,
            // barWidth is 200 and the bars' left edges fall at 100, 340 and 580. Each bar is still
            // drawn a fixed 32dp wide.
            val barWidth = size.width / 4.5f
            // The modulo keeps the colour index in range even if more labels were added. Today the
            // three labels map one-to-one onto these colours.
            val colors = listOf(JswBlue, JswDanger, Color(0xFF38A169))
            labels.forEachIndexed { i, (_, v) ->
                val h = v.toFloat() / safeMax * (size.height - 20f)
                drawRect(
                    color = colors[i % colors.size],
                    topLeft = Offset(barWidth * 0.5f + i * barWidth * 1.2f, size.height - h),
                    size = Size(32.dp.toPx(), h),
                )
            }
        }
        Spacer(Modifier.height(8.dp))
        Text(
            "本页为内嵌直方图示意，不依赖网络。",
            color = Color(0xFF9FB3C8),
            fontSize = 12.sp,
        )
    }
}
