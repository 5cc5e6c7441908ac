/*
 * Launches an intent and, when called from an Activity, applies the forward slide transition.
 */
package com.zenvelix.jswzs.util

import android.app.Activity
import android.content.Context
import android.content.Intent

import com.zenvelix.jswzs.R

fun Context.startJswActivity(intent: Intent) {
    startActivity(intent)
    (this as? Activity)?.overridePendingTransition(R.anim.jsw_enter_right, R.anim.jsw_exit_left)
}
