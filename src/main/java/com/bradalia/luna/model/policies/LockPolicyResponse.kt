/*
 * Carries two policy flags and an integer relatchTimerSec, none of which may be null.
 */
package com.bradalia.luna.model.policies

data class LockPolicyResponse(
    val secureRemoteAccess: Boolean,
    val hideEntryCodes: Boolean,
    val relatchTimerSec: Int
)
