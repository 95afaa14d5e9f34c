/*
 * Open base class holding the lock id, other-user id, action and state strings that credential
 * inputs override.
 */
package com.bradalia.luna.model.credential.root

open class CredentialInputRoot(
    open val lockId: String,
    open val otherUserID: String,
    open val action: String,
    open val state: String
)
