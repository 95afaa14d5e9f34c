/*
 * Immutable data class grouping pin status, the optional credential, pin length, ownership and
 * self-management flags, and lock and user display details.
 */
package com.bradalia.luna.ui.settings.accessManagement.pincode

import com.bradalia.luna.model.credential.Credential

data class PinCodeGetterProperties(
        val hasPin: Boolean,
        val guestViewHimSelf: Boolean,
        val pinCode: Credential?,
        val pinLength: Int,
        val isManagingSelf: Boolean,
        val isOwnerOfTheLock: Boolean,
        val lockName: String,
        val userName: String,
        val userImageUrl: String?
)
