/*
 * Unchecked exception that wraps a non-null cause with a message; callers need not declare it.
 */
package com.bradalia.luna.settings.base.util.exception

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 0)
class SettingsPreparationException(message: String, cause: Throwable) : RuntimeException(message, cause) {
    companion object
}
