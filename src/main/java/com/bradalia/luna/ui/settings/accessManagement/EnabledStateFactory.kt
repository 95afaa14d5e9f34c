/*
 * Creates a new Compose boolean state holder, starting at false, on every invocation.
 */
package com.bradalia.luna.ui.settings.accessManagement

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object EnabledStateFactory : () -> MutableState<Boolean> {
    override fun invoke(): MutableState<Boolean> = mutableStateOf(false)
}
