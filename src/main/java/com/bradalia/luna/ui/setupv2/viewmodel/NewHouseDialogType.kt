/*
 * These are the dialogs NewHouseUiState can request: server error, no network, or back
 * confirmation.
 */
package com.bradalia.luna.ui.setupv2.viewmodel

enum class NewHouseDialogType {
    SERVER_ERROR,
    NO_NETWORK_ERROR,
    CONFIRM_BACK,
}
