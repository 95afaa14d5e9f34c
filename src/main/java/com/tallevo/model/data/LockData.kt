/*
 * Immutable snapshot of a lock's data. Users and invitations are kept as raw JSON, and
 * getUserArray turns users into User objects on demand. Its toString prints every field and
 * replaces the generated data class form.
 */
package com.tallevo.model.data

import com.tallevo.ble.supporting.OfflineKeys
import com.tallevo.model.User
import com.tallevo.model.supporting.entryCode.EntryCodeState
import com.google.gson.JsonArray
import com.google.gson.JsonObject

data class LockData(
    val lockID: String?,
    val lockName: String?,
    val serialNumber: String?,
    val lockStatus: JsonObject?,
    val houseID: String?,
    val houseName: String?,
    val macAddress: String?,
    val battery: Float?,
    val offlineKeys: OfflineKeys,
    val users: JsonObject?,
    val invitations: JsonArray?,
    val ruleHash: Map<String, RuleData?>?,
    val pins: Map<EntryCodeState, List<EntryCodeData>?>?,
    val doorStateOpenTimeout: Int?
) {
    /**
     * Parses anew on every call, so each caller gets a fresh list.
     */
    fun getUserArray(): List<User> {
        val userList = ArrayList<User>()
        // With no users object the result is an empty list, not null.
        val users = users ?: return userList
        val userIDs = users.keySet()
        // Each key of the users object is a user ID. Its value must be a JSON object, and the key
        // overwrites the parsed user's id.
        for (userID in userIDs) {
            val user = users[userID]
            val parsedUser = User.Factory.fromJson(user.asJsonObject)
            parsedUser.id = userID
            userList.add(parsedUser)
        }
        return userList
    }

    override fun toString(): String {
        return "LockData(" +
                "LockID=${lockID}, " +
                "LockName=${lockName}, " +
                "SerialNumber=${serialNumber}, " +
                "LockStatus=${lockStatus ?: lockStatus}, " +
                "HouseID=${houseID}, " +
                "HouseName=${houseName}, " +
                "macAddress=${macAddress}, " +
                "battery=${battery}, " +
                "OfflineKeys=$offlineKeys, " +
                "users=${users}, " +
                "invitations=${invitations}, " +
                "ruleHash=${ruleHash}, " +
                "pins=${pins}, " +
                "doorStateOpenTimeout=${doorStateOpenTimeout}" +
                ")"
    }
}
