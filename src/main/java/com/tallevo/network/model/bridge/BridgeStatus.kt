package com.tallevo.network.model.bridge

import com.google.gson.annotations.SerializedName
import com.tallevo.network.model.KeyConstants

/**
 * Dates stay unparsed strings.
 */
data class BridgeStatus(
    @SerializedName(KeyConstants.KEY_CURRENT) val currentState: String?,
    @SerializedName(KeyConstants.KEY_UPDATED) val updatedAt: String?,
    @SerializedName(KeyConstants.KEY_LAST_ONLINE) val lastOnlineAt: String?,
    @SerializedName(KeyConstants.KEY_LAST_OFFLINE) val lastOfflineAt: String?
)
