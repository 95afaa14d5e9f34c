/*
 * Gson form of one entry in a bridge's lock list: the entry's own id, the lock's id and its MAC
 * address, each nullable.
 */
package com.tallevo.network.model.bridge

import com.google.gson.annotations.SerializedName
import com.tallevo.network.model.KeyConstants

data class BasicLockConnectionInformation(
    @SerializedName(KeyConstants.KEY_UNDERSCORE_ID) val id: String?,
    @SerializedName(KeyConstants.KEY_LOCK_ID) val lockId: String?,
    @SerializedName(KeyConstants.KEY_MAC_ADDRESS) val lockMacAddress: String?
)
