package com.bradalia.luna.ui.settings.accessManagement.pincode

/**
 * Click handler for the save button; passes the entered PIN to [onSubmit].
 */
class SubmitPinAction(
    private val onSubmit: (String) -> Unit,
    private val state: PinCodeUiState,
) : () -> Unit {

    override fun invoke() {
        // The PIN is read when the button is clicked, not when this action is built.
        onSubmit(state.pin)
    }
}
