package com.zenvelix.jswzs

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zenvelix.jswzs.theme.JswMuted
import com.zenvelix.jswzs.theme.JswText
import com.zenvelix.jswzs.theme.JswTheme
import com.zenvelix.jswzs.ui.common.JswSecondaryTopBar
import com.zenvelix.jswzs.util.BaseJswActivity

class PrivacyActivity : BaseJswActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            JswTheme {
                // The back action finishes this activity, removing it from the back stack
                // entirely.
                PrivacyScreen(onBack = { finish() })
            }
        }
    }
}

/** 隐私与数据说明页面。 */
@Composable
private fun PrivacyScreen(onBack: () -> Unit) {
    // Background precedes scroll so it fills the screen; padding follows verticalScroll, so the
    // 20dp inset scrolls with the content.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xFFF0F4F8))
            .verticalScroll(rememberScrollState())
            .padding(20.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Inside the scrolling column, so the top bar scrolls away rather than staying pinned.
        JswSecondaryTopBar("隐私与数据", onBack)
        Text(
            "隐私与数据说明",
            color = JswText,
            fontSize = 16.sp,
            modifier = Modifier.padding(bottom = 8.dp),
        )
        // Newline-joined items keep one numbered point per line; 20sp line height on 14sp text
        // adds spacing.
        Text(
            "1. 本应用以工具形式在设备本地完成计算与展示，不强制联网。\n" +
                "2. 相机、麦克风、位置/附近 WiFi 设备、蓝牙等敏感权限仅用于您主动进入的对应功能，并在系统弹窗前以中文说明告知用途。\n" +
                "3. 排查记录、速记、黑名单等数据默认只保存在本机应用私有存储；卸载应用后随之删除（除非系统另有云备份机制且由您主动开启）。\n" +
                "4. 我们不会在未说明的情况下将您的音画内容上传至服务器。若未来版本提供可选云同步，将单独征得同意。\n" +
                "5. 本说明随版本更新，可在本页随时查阅。",
            color = JswMuted,
            fontSize = 14.sp,
            lineHeight = 20.sp,
        )
    }
}
