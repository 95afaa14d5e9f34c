/*
 * IOException subtype pairing a message with a required non-null cause, so Java callers must
 * handle it.
 */
package com.bradalia.luna.settings.base.util.exception

import androidx.compose.runtime.internal.StabilityInferred
import java.io.IOException

@StabilityInferred(parameters = 0)
class SettingsUserInteractionException(message: String, cause: Throwable) : IOException(message, cause) {
    companion object
}
