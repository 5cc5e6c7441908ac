package com.zenvelix.jswzs

import android.os.Bundle
import androidx.activity.compose.setContent
import com.zenvelix.jswzs.theme.JswTheme
import com.zenvelix.jswzs.util.BaseJswActivity

/**
 * 排查页入口：从 Intent 读取标题与区域 ID。
 */
class InspectionActivity : BaseJswActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing extras fall back to defaults, so InspectionContent always gets a non-null title
        // and area ID.
        val title = intent.getStringExtra(EXTRA_TITLE) ?: "现场排查"
        val areaId = intent.getStringExtra(EXTRA_AREA_ID) ?: "unknown"
        setContent {
            JswTheme {
                InspectionContent(
                    areaTitle = title,
                    areaId = areaId,
                    onBack = { finish() },
                )
            }
        }
    }

    companion object {
        /**
         * Callers must put extras under these keys.
         */
        const val EXTRA_TITLE = "ttl"
        const val EXTRA_AREA_ID = "aid"
    }
}
