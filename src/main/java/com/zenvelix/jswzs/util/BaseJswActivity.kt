/*
 * Base activity that enables edge-to-edge drawing on creation and plays the backward slide
 * whenever it finishes.
 */
package com.zenvelix.jswzs.util

import android.os.Bundle

import androidx.activity.ComponentActivity
import androidx.activity.enableEdgeToEdge

import com.zenvelix.jswzs.R

/** 基础 Activity：水平推拉转场（前进 右入/左出，返回 左入/右出）。 */
abstract class BaseJswActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
    }

    override fun finish() {
        super.finish()
        // Runs right after super.finish() so that this pair replaces the default exit animation.
        overridePendingTransition(R.anim.jsw_enter_left, R.anim.jsw_exit_right)
    }
}
