/*
 * Gson-mapped reply holding a house ID, a house name and a string-to-string map read from the
 * users key.
 */
package com.bradalia.luna.model.setupv2

import com.google.gson.annotations.SerializedName

data class CreateHouseResponse(
    @SerializedName("HouseID")
    val houseID: String,
    @SerializedName("HouseName")
    val houseName: String,
    @SerializedName("users")
    val users: Map<String, String>
)
