/*
 * Immutable snapshot of the lock-setup failure screen. The all-default instance means not loading,
 * no dialog shown and not finishing.
 */
package com.bradalia.luna.ui.setupv2.viewmodel

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 0)
data class SetupLockFailureUiState(
    val isLoading: Boolean = false,
    val dialogType: SetupLockFailureDialogType? = null,
    val dialogContent: String? = null,
    val shouldFinish: Boolean = false
)
