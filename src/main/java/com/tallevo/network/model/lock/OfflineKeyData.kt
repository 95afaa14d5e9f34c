package com.tallevo.network.model.lock

import com.google.gson.annotations.SerializedName
import com.tallevo.network.model.KeyConstants

/**
 * Dates stay unparsed strings.
 */
data class OfflineKeyData(
    @SerializedName(KeyConstants.KEY_USER_ID) val userId: String?,
    @SerializedName(KeyConstants.KEY_SLOT) val slot: Int?,
    @SerializedName(KeyConstants.KEY_KEY) val key: String?,
    @SerializedName(KeyConstants.KEY_CREATED) val created: String?,
    @SerializedName(KeyConstants.KEY_LOADED) val loaded: String?
)
