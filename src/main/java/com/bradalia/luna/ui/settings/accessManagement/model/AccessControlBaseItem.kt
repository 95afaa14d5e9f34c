/*
 * The shared contract for access control rows: the row type, the owning user and the click,
 * visibility and enabled flags.
 */
package com.bradalia.luna.ui.settings.accessManagement.model

import com.bradalia.luna.ui.settings.accessManagement.viewmodel.AccessControlViewModel.AccessControlViewState.UserWrapper

interface AccessControlBaseItem {
    val type: AccessControlModelType
    fun getUserWrapper(): UserWrapper
    fun isClickable(): Boolean
    fun isVisible(): Boolean
    fun isEnabled(): Boolean
}
