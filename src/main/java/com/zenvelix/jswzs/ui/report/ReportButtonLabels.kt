/*
 * Holds shared content lambdas for report tab buttons, each rendering one string resource as text,
 * so a button can pass one as its RowScope content slot.
 */
package com.zenvelix.jswzs.ui.report

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import com.zenvelix.jswzs.R
import com.zenvelix.jswzs.theme.JswBlue

/** Button contents shared by the report tab. */
object ReportButtonLabels {
    internal val exportReport: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.export_report), color = Color.White)
    }

    internal val viewFull: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.view_full), color = JswBlue)
    }

    /**
     * With no colour given, the text takes the button's content colour.
     */
    internal val blacklistManage: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.blacklist_manage))
    }
}
