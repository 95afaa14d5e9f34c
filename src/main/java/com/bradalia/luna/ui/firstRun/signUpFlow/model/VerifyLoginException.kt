/*
 * Throwable holding an integer code for callers to inspect when they catch it.
 */
package com.bradalia.luna.ui.firstRun.signUpFlow.model

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 0)
class VerifyLoginException(
    val code: Int,
) : Throwable()
