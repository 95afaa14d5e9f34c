package com.bradalia.luna.ui.settings.accessManagement.pincode

import androidx.compose.runtime.Composable
import com.bradalia.luna.R
import com.jalvelio.design.composables.dialog.EcosystemAlertDialog

/**
 * Shown when a PIN could not be saved or deleted because the phone's Bluetooth is off: retry runs
 * the operation again, cancel leaves the PIN as it is.
 */
@Composable
fun BluetoothClosedDialog(
    onConfirm: () -> Unit,
    onDismiss: () -> Unit
) {
    EcosystemAlertDialog(
        R.string.access_v2_bluetooth_closed_title,
        R.string.access_v2_bluetooth_closed_content,
        R.string.set_lock_v2_lock_bluetooth_command_error_retry,
        R.string.set_lock_v2_lock_bluetooth_command_error_cancel,
        onConfirm = onConfirm,
        onDismiss = onDismiss,
        onDismissRequest = onDismiss
    )
}
