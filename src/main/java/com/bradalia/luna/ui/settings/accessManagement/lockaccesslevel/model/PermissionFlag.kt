package com.bradalia.luna.ui.settings.accessManagement.lockaccesslevel.model

import androidx.annotation.IntDef
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/**
 * Provides flags that we can resolve when setting up the permissions items that are displayed only to
 * the user when the guest access is selected by the owner from the list.
 */
@Retention(AnnotationRetention.SOURCE)
@IntDef(
    PermissionFlag.PERM_SECURE_LOCK,
    PermissionFlag.PERM_AUTO_UNLOCK,
    PermissionFlag.PERM_ADD_DELETE_USERS,
    PermissionFlag.PERM_MODIFY_SETTINGS,
    PermissionFlag.PERM_VIEW_ACTIVITY,
    PermissionFlag.PERM_VIEW_GUESTS
)
annotation class PermissionFlag{

    companion object {
        const val PERM_SECURE_LOCK = 1
        const val PERM_AUTO_UNLOCK = 2
        const val PERM_ADD_DELETE_USERS = 3
        const val PERM_MODIFY_SETTINGS = 4
        const val PERM_VIEW_ACTIVITY = 5
        const val PERM_VIEW_GUESTS = 6
    }
}
