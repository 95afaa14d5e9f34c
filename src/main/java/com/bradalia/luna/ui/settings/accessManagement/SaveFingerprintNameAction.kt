/*
 * Callable that confirms a rename: it hides the rename prompt, then asks the view model to save
 * the new name for the given fingerprint.
 */
package com.bradalia.luna.ui.settings.accessManagement

import androidx.compose.runtime.MutableState
import com.bradalia.luna.model.accessv2.FingerprintResponse
import com.bradalia.luna.ui.settings.accessManagement.fingerprint.viewmodel.FingerprintListViewModel

private class SaveFingerprintNameAction(
    private val model: FingerprintListViewModel,
    private val renameFlag: MutableState<Boolean>,
) : (String, FingerprintResponse) -> Unit {
    override fun invoke(
        name: String,
        fingerprintResponse: FingerprintResponse,
    ) {
        // Clearing the flag first closes the prompt whether or not saving succeeds.
        renameFlag.value = false
        model.saveFingerprintName(name, fingerprintResponse)
    }
}
