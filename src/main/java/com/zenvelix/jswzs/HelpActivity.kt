/*
 * Shows a static help screen: the activity sets its Compose content to HelpScreen inside JswTheme
 * and passes finish() as the back action. HelpScreen stacks three question-and-answer blocks built
 * by FaqItem in a scrolling column. Below them is a tappable label that opens the system's
 * app-details settings page for this package. No state is kept beyond the scroll position.
 */
package com.zenvelix.jswzs

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zenvelix.jswzs.theme.JswTheme
import com.zenvelix.jswzs.theme.JswBlue
import com.zenvelix.jswzs.theme.JswMuted
import com.zenvelix.jswzs.theme.JswText
import com.zenvelix.jswzs.ui.common.JswSecondaryTopBar
import com.zenvelix.jswzs.util.BaseJswActivity

class HelpActivity : BaseJswActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The back callback only finishes this activity, so leaving help pops back to whatever
        // started it.
        setContent { JswTheme { HelpScreen(onBack = { finish() }) } }
    }
}

@Composable
private fun HelpScreen(onBack: () -> Unit) {
    // The context is read here, during composition, because the click lambda below runs outside
    // composition and cannot read composition locals.
    val ctx = LocalContext.current
    // verticalScroll is applied before padding, so the 16 dp inset belongs to the scrolled content
    // and moves with it instead of staying fixed around the viewport.
    Column(
        Modifier
            .fillMaxSize()
            .background(Color(0xFFF5F7FA))
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        JswSecondaryTopBar("帮助", onBack)
        Spacer(Modifier.height(8.dp))
        FaqItem("如何理解排查结果？", "本应用提供现场辅助，不能替代专业设备或执法鉴定。任何“安全/风险”提示均为参考。")
        FaqItem("权限都做什么？", "相机、麦克风、位置/附近设备、蓝牙等仅在您进入对应工具或排查页时申请；说明文案在系统弹窗之前展示，数据默认只在本机处理。")
        FaqItem("数据会上传吗？", "默认不联网、不上传；速记等数据仅存本机。")
        Spacer(Modifier.height(8.dp))
        Text(
            "系统设置",
            color = JswBlue,
            fontWeight = FontWeight.Bold,
            modifier = Modifier
                .clickable {
                    // ACTION_APPLICATION_DETAILS_SETTINGS needs a package: URI to know which app
                    // to show; building it from ctx.packageName points it at this app.
                    ctx.startActivity(
                        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(Uri.parse("package:${ctx.packageName}")),
                    )
                }
                .padding(vertical = 4.dp),
        )
        Text("在系统页可管理本应用全部权限", color = JswMuted, fontSize = 12.sp)
    }
}

@Composable
private fun FaqItem(q: String, a: String) {
    Text(q, color = JswBlue, fontWeight = FontWeight.SemiBold, fontSize = 15.sp)
    Spacer(Modifier.height(4.dp))
    Text(a, color = JswText, fontSize = 14.sp, lineHeight = 20.sp)
    Spacer(Modifier.height(12.dp))
}
