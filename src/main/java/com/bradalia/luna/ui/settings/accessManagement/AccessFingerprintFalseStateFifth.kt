/*
 * Each call of this lambda creates a separate Compose state holding false.
 */
package com.bradalia.luna.ui.settings.accessManagement

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

val AccessFingerprintFalseStateFifth: () -> MutableState<Boolean> = { mutableStateOf(false) }
