/*
 * Defines the payloads a list row can carry: either one access level with its view attributes, or
 * a single row holding permission states.
 */
package com.bradalia.luna.ui.settings.accessManagement.lockaccesslevel.model

import com.bradalia.luna.ui.settings.common.ViewAttributes

sealed class LockAccessLevelListItemData {


    /**
     * Describing each item view that will be used in this feature.
     */
    data class AccessLevelItemData(val level: LockAccessLevel, val attributes: ViewAttributes) : LockAccessLevelListItemData()

    /**
     * One such row holds the whole list of permission states.
     */
    data class AccessPermissionsItemData(val permissionStates: List<PermissionState>) : LockAccessLevelListItemData() {
        data class PermissionState(val permissionFlag: Int, val permissionStateAttributes: Int)
    }
}
