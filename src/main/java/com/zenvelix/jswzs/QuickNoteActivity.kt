/*
 * Shows one editable note on a drawn ruled-paper background, hosted by an activity under JswTheme.
 * The text starts from AppRepository.getQuickNote(), and every edit is written back through
 * setQuickNote, so there is no separate save step. A Canvas and a TextField share one Box, with
 * the Canvas drawn first so the text sits on top. The field's 28sp line height and 52dp start
 * padding line its text up with the 28dp rules and the margin line at 48dp, though the rows match
 * only at the default font scale.
 */
package com.zenvelix.jswzs

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zenvelix.jswzs.data.AppRepository
import com.zenvelix.jswzs.theme.JswTheme
import com.zenvelix.jswzs.theme.JswText
import com.zenvelix.jswzs.ui.common.JswSecondaryTopBar
import com.zenvelix.jswzs.util.BaseJswActivity

class QuickNoteActivity : BaseJswActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            JswTheme {
                // QuickNoteScreen's back action calls finish(), so leaving the screen ends this
                // activity.
                QuickNoteScreen({ finish() })
            }
        }
    }
}

@Composable
fun QuickNoteScreen(onBack: () -> Unit) {
    // The stored note is read once when the composable enters composition; later repository
    // changes made elsewhere do not show while this screen stays composed.
    var text by remember { mutableStateOf(AppRepository.getQuickNote()) }
    Column(
        Modifier
            .fillMaxSize()
            .background(
                Brush.verticalGradient(listOf(Color(0xFFFFF8E1), Color(0xFFFFECB3), Color(0xFFFFFDE7)))
            ),
    ) {
        JswSecondaryTopBar("速记", onBack)

        Text(
            "现场便签 · 自动保存",
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 4.dp),
            color = Color(0xFF795548),
            fontSize = 13.sp,
        )
        Spacer(Modifier.height(8.dp))

        // weight(1f) gives the paper all the height left over after the header and footer texts.
        // Padding comes before shadow so the shadow has room to show, and clip comes after shadow
        // so clipping does not cut off the shadow.
        Box(
            modifier = Modifier
                .weight(1f)
                .padding(16.dp)
                .shadow(12.dp, RoundedCornerShape(4.dp))
                .clip(RoundedCornerShape(4.dp))
                .background(Color(0xFFFFFDE7))
        ) {
            // Ruled paper: horizontal lines every 28dp plus a vertical margin line
            Canvas(Modifier.fillMaxSize()) {
                val line = 28.dp.toPx()
                // The first rule sits 1.2 line heights down, leaving a top gap. At density 2, line
                // is 56px, so rules fall at 67.2px, 123.2px and so on while y stays below the
                // height.
                var y = line * 1.2f
                while (y < size.height) {
                    drawLine(
                        color = Color(0xFFFFE0B2).copy(alpha = 0.9f),
                        start = Offset(12.dp.toPx(), y),
                        end = Offset(size.width - 12.dp.toPx(), y),
                        strokeWidth = 1f,
                    )
                    y += line
                }
                // The margin line is at 48dp and the TextField starts at 52dp, so the text begins
                // 4dp to the right of it.
                drawLine(
                    color = Color(0xFFFFCC80).copy(alpha = 0.85f),
                    start = Offset(48.dp.toPx(), 0f),
                    end = Offset(48.dp.toPx(), size.height),
                    strokeWidth = 1.2f,
                )
            }
            TextField(
                value = text,
                onValueChange = {
                    text = it
                    AppRepository.setQuickNote(it)
                },
                modifier = Modifier
                    .fillMaxSize()
                    .padding(start = 52.dp, top = 8.dp, end = 12.dp, bottom = 12.dp),
                textStyle = TextStyle(
                    color = JswText,
                    fontSize = 17.sp,
                    lineHeight = 28.sp,
                ),
                colors = TextFieldDefaults.colors(
                    focusedTextColor = Color(0xFF4E342E),
                    unfocusedTextColor = Color(0xFF4E342E),
                    focusedContainerColor = Color.Transparent,
                    unfocusedContainerColor = Color.Transparent,
                    cursorColor = Color(0xFFFF6F00),
                    focusedIndicatorColor = Color.Transparent,
                    unfocusedIndicatorColor = Color.Transparent,
                ),
            )
        }

        Text(
            "内容仅保存在本机，卸载应用后清除。",
            modifier = Modifier.padding(16.dp),
            color = Color(0xFF8D6E63),
            fontSize = 11.sp,
            fontWeight = FontWeight.Medium,
        )
    }

}
