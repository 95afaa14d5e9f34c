/*
 * Two singleton exceptions for the edit-user-name flow: loading lock or user info failed, or
 * editing the name failed.
 */
package com.bradalia.luna.ui.settings.accessManagement.editusername

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 0)
sealed class EditUserNameException : Exception() {
    @StabilityInferred(parameters = 0)
    object GetLockOrUserInfoError : EditUserNameException()
    @StabilityInferred(parameters = 0)
    object EditUserNameError : EditUserNameException()
}
