/*
 * Kinds of dialog that SetupLockFailureUiState.dialogType can select.
 */
package com.bradalia.luna.ui.setupv2.viewmodel

enum class SetupLockFailureDialogType {
    RESET_ERROR,
    CONFIRM_CLOSE,
    ACTIVE_BLUETOOTH
}
