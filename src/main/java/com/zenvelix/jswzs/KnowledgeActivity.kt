/*
 * Shows a static safety-knowledge screen. The activity sets a Compose tree whose back action
 * finishes the activity, and the screen renders a fixed list of titled hints under a secondary top
 * bar in one scrolling column. No state is kept besides the scroll position.
 */
package com.zenvelix.jswzs

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zenvelix.jswzs.theme.JswTheme
import com.zenvelix.jswzs.theme.JswBlue
import com.zenvelix.jswzs.theme.JswText
import com.zenvelix.jswzs.ui.common.JswSecondaryTopBar
import com.zenvelix.jswzs.util.BaseJswActivity

/**
 * 安全知识：顶部返回，正文为可滚动的排查提示列表。
 */
class KnowledgeActivity : BaseJswActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            JswTheme {
                KnowledgeScreen(onBack = { finish() })
            }
        }
    }
}

@Composable
private fun KnowledgeScreen(onBack: () -> Unit) {
    val scroll = rememberScrollState()
    // Each pair is title to detail, and the list order is the display order; the circled numbers
    // are part of the title text, not generated.
    val hints = listOf(
        "① 关窗帘拉遮光：黑暗环境下红外补光更易暴露。" to "用手机相机（部分 CMOS 可见光近红外）在暗场扫一圈，看是否有常亮点位。",
        "② 对镜面与亚克力" to "观察是否有异常小孔、不对称反光或内嵌物。",
        "③ 对供电区" to "非必要时不拔插头则观察是否有多出不明供电线路。",
        "④ 怀疑存在时" to "以合法合规为前提联系场所管理方并考虑报警。",
    )
    // The gradient background comes before verticalScroll, so it stays fixed to the viewport,
    // while the padding comes after it and scrolls with the content; the top bar sits inside the
    // scrolled column and scrolls away too.
    Column(
        Modifier
            .fillMaxSize()
            .background(
                Brush.linearGradient(
                    colors = listOf(JswBlue.copy(alpha = 0.12f), Color(0xFFF0F7FF), Color(0xFFF5F7FA)),
                ),
            )
            .verticalScroll(scroll)
            .padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        JswSecondaryTopBar(
            title = "安全知识",
            onBack = onBack,
        )
        Spacer(Modifier.height(12.dp))
        // Destructures each pair; the 14dp spacer also follows the last hint, leaving trailing
        // space at the bottom of the scroll.
        hints.forEach { (title, detail) ->
            Text(title, color = JswBlue, fontWeight = FontWeight.Bold, fontSize = 15.sp)
            Spacer(Modifier.height(4.dp))
            Text(detail, color = JswText.copy(alpha = 0.9f), fontSize = 14.sp, lineHeight = 20.sp)
            Spacer(Modifier.height(14.dp))
        }
    }
}
