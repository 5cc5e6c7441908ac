/*
 * Builds the root screen. JswTheme wraps a Scaffold whose bottom NavigationBar holds one item for
 * each entry in tabs, and the selected index lives in a single saveable int. Tapping item i writes
 * i into that state. AnimatedContent then sees the new target, renders MainTabContent.byIndex for
 * it and animates from the old tab to the new one. The index alone links the bar to the content,
 * so the order of tabs must match the branches in byIndex.
 */
package com.zenvelix.jswzs

import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.zenvelix.jswzs.theme.JswTheme
import com.zenvelix.jswzs.ui.main.MainTabContent

/** 主界面：底部四个标签（首页、工具箱、报告、我的），内容随选中标签切换。 */
@Composable
fun App() {
    JswTheme {
        // rememberSaveable keeps the selected index across configuration changes such as rotation.
        // A fresh start begins at 0, the home tab.
        var tab by rememberSaveable { mutableIntStateOf(0) }
        // Order gives each tab its index: 0 home, 1 toolbox, 2 report, 3 mine.
        val tabs = listOf(
            R.string.tab_home to R.drawable.ic_tab_home,
            R.string.tab_toolbox to R.drawable.ic_tab_toolbox,
            R.string.tab_report to R.drawable.ic_tab_report,
            R.string.tab_mine to R.drawable.ic_tab_mine,
        )
        // The padding passed to the content lambda reserves room for the bottom bar, so tab
        // content is not drawn beneath it.
        Scaffold(
            bottomBar = {
                NavigationBar(containerColor = Color.White) {
                    tabs.forEachIndexed { i, (label, icon) ->
                        NavigationBarItem(
                            selected = tab == i,
                            onClick = { tab = i },
                            icon = { Icon(painterResource(icon), contentDescription = null, modifier = Modifier.size(24.dp)) },
                            label = { Text(stringResource(label)) },
                        )
                    }
                }
            },
        ) { padding ->
            AnimatedContent(
                targetState = tab,
                modifier = Modifier.padding(padding),
                label = "tab",
                content = MainTabContent.byIndex,
            )
        }
    }
}
