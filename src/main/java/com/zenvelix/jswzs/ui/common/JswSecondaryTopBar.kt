/*
 * Draws a rounded, slightly translucent bar under the status bar. It holds a tappable back group,
 * made of an icon and the localized back text, followed by the title. Only the back group reacts
 * to taps, calling onBack; the title does not. The caller's modifier is applied first, so any
 * padding it adds lies outside the status-bar inset.
 */
package com.zenvelix.jswzs.ui.common

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zenvelix.jswzs.R
import com.zenvelix.jswzs.theme.JswBlue
import com.zenvelix.jswzs.theme.JswCard
import com.zenvelix.jswzs.theme.JswText

/** 二级页顶栏：左侧返回，右侧标题；浅色底条让标题在深浅背景上都清晰。 */
@Composable
fun JswSecondaryTopBar(title: String, onBack: () -> Unit, modifier: Modifier = Modifier) {
    // statusBarsPadding comes before clip and background, so the rounded card starts below the
    // status bar instead of painting behind it.
    Row(
        modifier = modifier
            .statusBarsPadding()
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(JswCard.copy(alpha = 0.92f)),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // clickable comes before padding, so the 10dp padding is part of the touch target.
        Row(
            Modifier
                .clickable(onClick = onBack)
                .padding(horizontal = 10.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // No content description is set because the back text beside the icon names the
            // action.
            Image(painterResource(R.drawable.ic_back), contentDescription = null, modifier = Modifier.size(20.dp))
            Text(stringResource(R.string.back), color = JswBlue, fontSize = 14.sp)
        }
        Spacer(Modifier.width(4.dp))
        Text(title, color = JswText, fontSize = 17.sp, fontWeight = FontWeight.SemiBold)
    }
}
