/*
 * Shows a Compose screen where the user adds entries to a blacklist and sees them listed, newest
 * first. The list is loaded once from AppRepository, each new entry is put at its front, and the
 * whole list is saved back as a set after every addition. The back action finishes the activity.
 */
package com.zenvelix.jswzs

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.zenvelix.jswzs.data.AppRepository
import com.zenvelix.jswzs.theme.JswTheme
import com.zenvelix.jswzs.theme.JswBlue
import com.zenvelix.jswzs.theme.JswText
import com.zenvelix.jswzs.ui.common.JswSecondaryTopBar
import com.zenvelix.jswzs.util.BaseJswActivity

class BlacklistActivity : BaseJswActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            JswTheme {
                BlacklistScreen { finish() }
            }
        }
    }
}

@Composable
internal fun BlacklistScreen(onBack: () -> Unit) {
    var input by remember { mutableStateOf("") }
    // remember loads the repository contents only on first composition, so later saves by other
    // code do not show until the screen is recreated.
    val list = remember { mutableStateListOf<String>().apply { addAll(AppRepository.blacklist()) } }
    Column(modifier = Modifier
        .fillMaxSize()
        .background(Color(0xFFEEF6FF))
        .padding(16.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        JswSecondaryTopBar(title = "旅住场所黑名单", onBack = onBack)
        Spacer(Modifier.height(12.dp))
        OutlinedTextField(value = input, onValueChange = { input = it }, modifier = Modifier.fillMaxWidth(), label = { Text("输入旅住场所") }, singleLine = true)
        Spacer(Modifier.height(6.dp))
        Button(onClick = {
            if (input.isNotBlank()) {
                // The trimmed text goes to index 0, so the latest entry is listed first. A
                // repeated entry is not checked here: adding "A" twice shows two rows, but the
                // saved set holds one.
                list.add(0, input.trim()); input = ""
                persistBlacklist(list)
            }
        }, colors = ButtonDefaults.buttonColors(containerColor = JswBlue)) { Text("添加到黑名单", color = Color.White) }
        Spacer(Modifier.height(10.dp))
        // Every entry is composed eagerly, and each change to the snapshot list recomposes this
        // column.
        list.forEach { item -> Text("· $item", color = JswText, modifier = Modifier.padding(4.dp)) }
    }
}

/**
 * toSet keeps the first occurrence of each entry in list order.
 */
private fun persistBlacklist(list: SnapshotStateList<String>) { AppRepository.saveBlacklist(list.toSet()) }
