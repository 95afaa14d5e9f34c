/*
 * Produces a new Compose boolean state that starts as false whenever it is invoked.
 */
package com.bradalia.luna.ui.settings.accessManagement

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object ShownStateFactory : () -> MutableState<Boolean> {
    override fun invoke(): MutableState<Boolean> = mutableStateOf(false)
}
