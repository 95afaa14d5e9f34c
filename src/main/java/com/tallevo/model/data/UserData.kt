/*
 * Holds one user's nullable profile fields, keeping image info as raw Gson JSON.
 */
package com.tallevo.model.data

import com.google.gson.JsonElement

data class UserData(
    val UserID: String?,
    val UserType: String?,
    val FirstName: String?,
    val LastName: String?,
    val Email: String?,
    val PhoneNo: String?,
    val imageInfo: JsonElement?,
    val rules: List<String>?
)
