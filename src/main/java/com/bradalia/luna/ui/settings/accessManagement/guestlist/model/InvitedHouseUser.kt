/*
 * Holds display data and rules for an invited user, with a list because one entry can carry
 * several invitation ids.
 */
package com.bradalia.luna.ui.settings.accessManagement.guestlist.model

import com.bradalia.sdk.ecosystem.model.accessv2.HouseUserRules

data class InvitedHouseUser(
    val name: String,
    val thumbnailUrl: String?,
    val credentialIconUrls: List<String>,
    val rules: HouseUserRules,
    val invitationIds: List<String>,
)
