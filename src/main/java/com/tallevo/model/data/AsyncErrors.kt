/*
 * Wraps the pinsNotDeleted body that Gson reads from the key of the same name.
 */
package com.tallevo.model.data

import com.google.gson.annotations.SerializedName

data class AsyncErrors(
        @SerializedName("pinsNotDeleted") var pinsNotDeleted: PinsNotDeletedMessageBody
)
