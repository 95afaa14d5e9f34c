/*
 * Gson form of an invitation, with each field read from the JSON key named in KeyConstants. Its
 * fields match Invitation's, with invitationId in place of id. Here createdAt and updatedAt stay
 * raw strings, while Invitation holds DateTime values.
 */
package com.tallevo.network.model.lock

import com.google.gson.annotations.SerializedName
import com.tallevo.network.model.KeyConstants

data class InvitationData(
    @SerializedName(KeyConstants.KEY_INVITATION_ID) val invitationId: String?,
    @SerializedName(KeyConstants.KEY_IDENTIFIER) val identifier: String?,
    @SerializedName(KeyConstants.KEY_DEVICE_ID) val deviceId: String?,
    @SerializedName(KeyConstants.KEY_DEVICE_TYPE) val deviceType: String?,
    @SerializedName(KeyConstants.KEY_RULE) val rule: String?,
    @SerializedName(KeyConstants.KEY_TYPE_LOWERCASE) val type: String?,
    @SerializedName(KeyConstants.KEY_DATE_CREATED) val dateCreated: String?,
    @SerializedName(KeyConstants.KEY_CALLING_USER_ID) val callingUserId: String?,
    @SerializedName(KeyConstants.KEY_NAME) val name: String?,
    @SerializedName(KeyConstants.KEY_CREATED_AT) val createdAt: String?,
    @SerializedName(KeyConstants.KEY_UPDATED_AT) val updatedAt: String?
)
