/*
 * Parcelable input for the access-control view model: a registered user or an invited user, each
 * within a house.
 */
package com.bradalia.luna.ui.settings.accessManagement.viewmodel

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

sealed class AccessControlViewModelArgs : Parcelable {
    abstract val houseId: String

    @Parcelize
    data class RegisteredUserArgs(
        override val houseId: String,
        val userId: String
    ) : AccessControlViewModelArgs()

    /**
     * Invited users carry invitation ids and a name instead of a user id.
     */
    @Parcelize
    data class InvitedUserArgs(
        override val houseId: String,
        val invitationIDs: List<String>,
        val userName: String
    ) : AccessControlViewModelArgs()
}
