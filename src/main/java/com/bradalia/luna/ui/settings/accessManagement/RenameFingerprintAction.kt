/*
 * Callable that forwards each edited TextFieldValue, with its selection and composition as well as
 * its text, straight to the view model's rename handler.
 */
package com.bradalia.luna.ui.settings.accessManagement

import androidx.compose.ui.text.input.TextFieldValue
import com.bradalia.luna.ui.settings.accessManagement.fingerprint.viewmodel.FingerprintListViewModel

private class RenameFingerprintAction(
    private val model: FingerprintListViewModel,
) : (TextFieldValue) -> Unit {
    override fun invoke(value: TextFieldValue) {
        model.onRenameFingerprint(value)
    }
}
