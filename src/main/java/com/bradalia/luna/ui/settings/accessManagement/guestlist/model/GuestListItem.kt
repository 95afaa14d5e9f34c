/*
 * Models guest list rows (users, invited users, section headers and one invite entry) as a sealed
 * hierarchy for exhaustive `when` matching.
 */
package com.bradalia.luna.ui.settings.accessManagement.guestlist.model

import com.bradalia.sdk.ecosystem.model.accessv2.HouseUser

sealed class GuestListItem {
    data class UserItem(val user: HouseUser) : GuestListItem()

    data class UserItemInvited(val user: InvitedHouseUser) : GuestListItem()

    data class SectionItem(val sectionTitle: String) : GuestListItem()

    object InviteUserItem : GuestListItem()

}
