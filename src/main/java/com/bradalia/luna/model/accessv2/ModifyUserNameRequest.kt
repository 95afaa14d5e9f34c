/*
 * Request body that sets a user's first and last name, with the lock ID sent under the key
 * "lockID".
 */
package com.bradalia.luna.model.accessv2

import com.google.gson.annotations.SerializedName

data class ModifyUserNameRequest(
    @SerializedName("firstName") val firstName: String,
    @SerializedName("lastName") val lastName: String,
    @SerializedName("lockID") val lockId: String,
)
