/*
 * Holds a user's id, read from the JSON key "id", names, slot and optional pin.
 */
package com.bradalia.luna.model.credential

import com.google.gson.annotations.SerializedName

data class CreateUnverifiedUsersResponse(
    @SerializedName("id") val userId: String,
    val firstName: String?,
    val lastName: String?,
    val slot: Int,
    val pin: String? = null

)
