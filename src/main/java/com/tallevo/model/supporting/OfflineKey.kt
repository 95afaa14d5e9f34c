package com.tallevo.model.supporting

import org.json.JSONObject

class OfflineKey(val userID: String, val key: String, val slot: Int) {
    companion object Factory {
        /**
         * Reads the "UserID", "key" and "slot" fields; getString and getInt throw JSONException
         * when a field is absent.
         */
        fun fromJson(json: JSONObject): OfflineKey {
            val userID = json.getString("UserID")
            val key = json.getString("key")
            val slot = json.getInt("slot")
            return OfflineKey(userID, key, slot)
        }
    }
}
