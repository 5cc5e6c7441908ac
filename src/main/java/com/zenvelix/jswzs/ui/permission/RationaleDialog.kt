/*
 * Shows an alert dialog with a fixed title and the caller's message; confirming only calls
 * onConfirm, and the dialog keeps no visibility state of its own.
 */
package com.zenvelix.jswzs.ui.permission

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.zenvelix.jswzs.R

@Composable
fun PermissionRationaleDialog(message: String, onConfirm: () -> Unit, onDismiss: () -> Unit) {
    // Taps outside, the back gesture and the cancel button all call onDismiss.
    AlertDialog(onDismissRequest = onDismiss,
        title = { Text(stringResource(R.string.perm_title)) },
        text = { Text(message) },
        confirmButton = { TextButton(onClick = onConfirm) { Text(stringResource(R.string.perm_open_settings)) } },
        dismissButton = { TextButton(onClick = onDismiss) { Text(stringResource(R.string.cancel)) } })
}
