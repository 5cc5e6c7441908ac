/*
 * Picks the composable for a main-tab index, typed with an AnimatedContentScope receiver so it can
 * be passed as the content lambda of an AnimatedContent keyed on that index.
 */
package com.zenvelix.jswzs.ui.main

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import com.zenvelix.jswzs.ui.mine.MineTab
import com.zenvelix.jswzs.ui.report.ReportTab
import com.zenvelix.jswzs.ui.tabs.HomeTab
import com.zenvelix.jswzs.ui.toolbox.ToolboxTab

object MainTabContent {
    // Content of the selected main tab: 0 home, 1 toolbox, 2 report, anything else mine.
    internal val byIndex: @Composable AnimatedContentScope.(Int) -> Unit = { targetState: Int ->
        when (targetState) {
            0 -> {
                HomeTab()
            }

            1 -> {
                ToolboxTab()
            }

            2 -> {
                ReportTab()
            }

            else -> {
                // Any other index, such as 3 or -1, also ends up here, so an out-of-range index
                // shows MineTab instead of failing.
                MineTab()
            }
        }
    }
}
