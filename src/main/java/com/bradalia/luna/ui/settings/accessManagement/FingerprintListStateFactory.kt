/*
 * Creates a new Compose state holding an empty fingerprint list on every call, so each caller gets
 * its own holder to fill later.
 */
package com.bradalia.luna.ui.settings.accessManagement

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.bradalia.luna.model.accessv2.FingerprintResponse

internal object FingerprintListStateFactory : () -> MutableState<List<FingerprintResponse>> {
    override fun invoke(): MutableState<List<FingerprintResponse>> = mutableStateOf(emptyList())
}
