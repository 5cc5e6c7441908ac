/*
 * Shows the mine tab: a header with the app name and a note that data stays on the device, then
 * one card row for each menu entry. Each row builds an explicit Intent for its activity class and
 * hands it to startJswActivity, using the composition's context. The entries list is rebuilt on
 * every composition, and its order is the order shown.
 */
package com.zenvelix.jswzs.ui.mine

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
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zenvelix.jswzs.AboutActivity
import com.zenvelix.jswzs.AppSettingsActivity
import com.zenvelix.jswzs.HelpActivity
import com.zenvelix.jswzs.KnowledgeActivity
import com.zenvelix.jswzs.PrivacyActivity
import com.zenvelix.jswzs.R
import com.zenvelix.jswzs.RecordsActivity
import com.zenvelix.jswzs.StatisticsActivity
import com.zenvelix.jswzs.theme.JswBlue
import com.zenvelix.jswzs.theme.JswCard
import com.zenvelix.jswzs.theme.JswMuted
import com.zenvelix.jswzs.theme.JswText
import com.zenvelix.jswzs.util.startJswActivity

@Composable
fun MineTab() {
    // The context is read during composition and captured by each row's click lambda.
    val context = LocalContext.current
    // Five labels come from string resources and follow the locale. The help and privacy labels
    // are literals and do not.
    val entries = listOf(
        stringResource(R.string.menu_records) to RecordsActivity::class.java,
        stringResource(R.string.menu_stats) to StatisticsActivity::class.java,
        stringResource(R.string.menu_knowledge) to KnowledgeActivity::class.java,
        stringResource(R.string.menu_settings) to AppSettingsActivity::class.java,
        stringResource(R.string.about_app_menu) to AboutActivity::class.java,
        "帮助" to HelpActivity::class.java,
        "隐私与数据" to PrivacyActivity::class.java,
    )
    // verticalScroll sits before padding, so the 16dp padding is inside the scrolling content and
    // moves with the rows, while the background fills the whole viewport.
    Column(
        Modifier
            .fillMaxSize()
            .background(Color(0xFFF5F7FA))
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
    ) {
        Text(stringResource(R.string.app_name), color = JswBlue, fontSize = 22.sp, fontWeight = FontWeight.Bold)
        Text("数据仅保存在本机", color = JswMuted, fontSize = 13.sp)
        Spacer(Modifier.height(12.dp))
        // Each pair is split into the text shown and the activity class to start.
        entries.forEach { (label, cls) ->
            Row(
                Modifier
                    .fillMaxWidth()
                    .padding(vertical = 4.dp)
                    .clip(RoundedCornerShape(12.dp))
                    .background(JswCard)
                    .clickable { context.startJswActivity(Intent(context, cls)) }
                    .padding(horizontal = 16.dp, vertical = 14.dp),
            ) {
                // weight(1f) lets the label take the remaining width, which pushes the chevron to
                // the row's end.
                Text(label, modifier = Modifier.weight(1f), color = JswText, fontSize = 15.sp)
                Text("›", color = JswMuted, fontSize = 15.sp)
            }
        }
    }
}
