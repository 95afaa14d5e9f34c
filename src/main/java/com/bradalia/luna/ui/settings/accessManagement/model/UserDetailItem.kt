/*
 * A user details row on the access control screen. It holds only the user wrapper and its flags,
 * and defaults to not clickable but visible and enabled.
 */
package com.bradalia.luna.ui.settings.accessManagement.model

import com.bradalia.luna.ui.settings.accessManagement.viewmodel.AccessControlViewModel.AccessControlViewState.UserWrapper

class UserDetailItem(
    modelType: AccessControlModelType,
    private val isClickable: Boolean = false,
    private val isVisible: Boolean = true,
    private val isEnabled: Boolean = true,
    private val userWrapper: UserWrapper
) : AccessControlBaseItem {
    /**
     * The row kind comes from the caller rather than being fixed here.
     */
    override val type = modelType
    override fun getUserWrapper(): UserWrapper = userWrapper
    override fun isClickable(): Boolean = isClickable
    override fun isVisible(): Boolean = isVisible
    override fun isEnabled(): Boolean = isEnabled
}
