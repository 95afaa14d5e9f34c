/*
 * Callable that asks the fingerprint view model to reload its list, passing true to
 * getFingerprintList.
 */
package com.bradalia.luna.ui.settings.accessManagement

import com.bradalia.luna.ui.settings.accessManagement.fingerprint.viewmodel.FingerprintListViewModel

private class RefreshFingerprintListAction(
    private val model: FingerprintListViewModel,
) : () -> Unit {
    override fun invoke() {
        model.getFingerprintList(true)
    }
}
