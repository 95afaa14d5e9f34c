package com.bradalia.luna.ui.settings.accessManagement.lockaccesslevel.model

/**
 * A generic Exception class we can use when intending to pass a generalized error for
 * the lock access level flow.
 */
sealed class LockAccessLevelException: Exception() {
    /**
     * Will be thrown if something went wrong in the process of fetching lock information or
     * the user's access/privilege level.
     */
    object GetLockOrUserInfoError: LockAccessLevelException()

    /**
     * Will be thrown if the request was attempted but failed and staged
     * access level update was unsuccessful.
     */
    object UpdateLevelException: LockAccessLevelException()

}
