/*
 * Holds one event: its id, timestamp, action, the device's ID and type, optional user JSON and a
 * title.
 */
package com.tallevo.model.data

import com.google.gson.JsonObject

class EventData(
        val id: String,
        val timestamp: Long,
        val action: String,
        val deviceID: String,
        val deviceType: String,
        val user: JsonObject?,
        val title: String)
