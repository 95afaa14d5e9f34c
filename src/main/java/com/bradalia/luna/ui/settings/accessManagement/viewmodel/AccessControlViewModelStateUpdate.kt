package com.bradalia.luna.ui.settings.accessManagement.viewmodel

import com.bradalia.luna.utils.viewmodel.ViewModelResult

/**
 * Holds one result so it can be published later as a single call, replacing the current view
 * state.
 */
class AccessControlViewModelStateUpdate(
    private val viewModel: AccessControlViewModel,
    private val result: ViewModelResult<AccessControlViewModel.AccessControlViewState>
) {
    // Publishes the result synchronously; expected to run on the main dispatcher.
    operator fun invoke() {
        viewModel.viewStateLiveData.value = result
    }
}
