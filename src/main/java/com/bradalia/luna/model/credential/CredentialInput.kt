/*
 * Request data for one credential slot on a lock, passing lockId, otherUserID, action and state
 * through to CredentialInputRoot.
 */
package com.bradalia.luna.model.credential

import com.bradalia.luna.model.credential.root.CredentialInputRoot

data class CredentialInput(
    override val lockId: String,
    override val otherUserID: String,
    val type: CredentialType,
    val slot: Int,
    override val action: String,
    override val state: String,
    val hasRFID2FACode: Boolean? = null,
    val pin: String? = null,
    val supportMultiCredential: Boolean = false,
    val hideActivityLog: Boolean = false)
    : CredentialInputRoot(lockId, otherUserID, action, state)
