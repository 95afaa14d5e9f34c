/*
 * Sealed exception hierarchy for credential operations, in which Timeout, Failed and DuplicateRFID
 * each keep their message as a data-class property.
 */
package com.bradalia.luna.model.credential

sealed class CredentialException(open override val message: String) : Exception() {
    data class Timeout(override val message: String) : CredentialException(message)
    data class Failed(override val message: String) : CredentialException(message)
    data class DuplicateRFID(override val message: String) : CredentialException(message)
}
