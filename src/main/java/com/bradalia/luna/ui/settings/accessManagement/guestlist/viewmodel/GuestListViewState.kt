/*
 * Holds what the guest list screen renders: the current user, the house id and which invite
 * credential types are offered.
 */
package com.bradalia.luna.ui.settings.accessManagement.guestlist.viewmodel

import com.bradalia.luna.model.User

data class GuestListViewState(
    val currentUser: User,
    val houseId: String,
    val inviteUserActionStates: InviteUserActionStates
) {
    data class InviteUserActionStates(
        val supportsEntryCode: Boolean,
        val supportsRfid: Boolean,
        val supportsFingerprint: Boolean
    )
}
