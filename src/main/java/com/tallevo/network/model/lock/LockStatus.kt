/*
 * Gson form of a lock's status. The status, its time and the door state stay raw strings, and
 * nullable flags say whether the status changed and whether it is valid.
 */
package com.tallevo.network.model.lock

import com.google.gson.annotations.SerializedName
import com.tallevo.network.model.KeyConstants

data class LockStatus(
    @SerializedName(KeyConstants.KEY_STATUS) val status: String?,
    @SerializedName(KeyConstants.KEY_DATE_TIME) val dateTime: String?,
    @SerializedName(KeyConstants.KEY_IS_LOCKED_STATUS_CHANGED) val isLockStatusChanged: Boolean?,
    @SerializedName(KeyConstants.KEY_VALID) val valid: Boolean?,
    @SerializedName(KeyConstants.KEY_DOOR_STATE) val doorState: String?
)
