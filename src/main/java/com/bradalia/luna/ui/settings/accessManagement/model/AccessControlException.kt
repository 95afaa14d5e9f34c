/*
 * The failures of loading access control data and removing a user, each split into network, server
 * and operation errors.
 */
package com.bradalia.luna.ui.settings.accessManagement.model

sealed class AccessControlException : Exception() {
    object LoadAccessControlNetworkError : AccessControlException()

    object LoadAccessControlServerError : AccessControlException()

    object LoadAccessControlOperationError : AccessControlException()

    object RemoveUserNetworkError : AccessControlException()

    object RemoveUserServerError : AccessControlException()

    object RemoveUserOperationError : AccessControlException()
}
