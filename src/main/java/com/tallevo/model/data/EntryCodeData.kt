/*
 * Carries one entry code as Gson reads it: the PIN and its slot, the owning user's ID and names,
 * an EntryCodeState, and the access type, times and recurrence as plain strings.
 */
package com.tallevo.model.data

import com.tallevo.model.supporting.entryCode.EntryCodeState
import com.google.gson.annotations.SerializedName

data class EntryCodeData(
        val _id: String?,
        val pin: String?,
        val slot: Int?,
        @SerializedName(value = "userID", alternate = ["id"]) val userID: String?,
        val firstName: String?,
        val lastName: String?,
        val state: EntryCodeState?,
        val accessType: String?,
        val accessTimes: String?,
        val accessRecurrence: String?) {
    override fun toString(): String {
        return "EntryCodeData(_id=$_id, pin=$pin, slot=$slot, userID=$userID, firstName=$firstName, lastName=$lastName, state=$state, accessType=$accessType, accessTimes=$accessTimes, accessRecurrence=$accessRecurrence)"
    }
}
