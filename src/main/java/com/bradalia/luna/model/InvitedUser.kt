/*
 * Parcelable value pairing a full name with its invitation IDs, which may include nulls.
 */
package com.bradalia.luna.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class InvitedUser(
    val invitationIDs: List<String?>,
    val fullName: String,
) : Parcelable
