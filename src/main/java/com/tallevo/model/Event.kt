/*
 * Models an event with its device, action, time, title and user, built either from EventData or
 * directly from a Gson JsonObject. Both factories build the user with userFromJson, so a malformed
 * thumbnail URL makes either of them throw MalformedURLException.
 */
package com.tallevo.model

import com.tallevo.model.data.EventData
import com.tallevo.util.notNull
import com.google.gson.JsonObject
import java.net.MalformedURLException
import java.net.URL

class Event {
  var id: String? = null
  var timestamp: Long? = null
  var action: String? = null
  var deviceID: String? = null
  var deviceType: String? = null
  var user: User? = null
  var title: String? = null

    companion object Factory {

        @Throws(MalformedURLException::class)
        fun userFromJson(userJson: JsonObject): User {
            val user = User()
            user.id = userJson.get("userID")?.asString
            user.firstName = userJson.get("firstname")?.asString
            user.lastName = userJson.get("lastname")?.asString
            if (userJson.notNull("thumbnail")) {
                user.userPicture = URL(userJson.get("thumbnail")?.asString)
            }
            return user
        }

        @Throws(MalformedURLException::class)
        fun fromData(eventData: EventData) : Event {
            val event =  Event()

            event.id = eventData.id
            event.timestamp = eventData.timestamp
            event.action = eventData.action
            event.deviceID = eventData.deviceID
            event.deviceType = eventData.deviceType
            eventData.user?.let { event.user = userFromJson(it) }
            event.title = eventData.title

            return event
        }

        @Throws(MalformedURLException::class)
        fun fromJson(eventJson: JsonObject): Event {
            val event = Event()

            event.id = eventJson["id"]?.asString
            event.timestamp = eventJson["timestamp"]?.asLong
            event.action = eventJson["action"]?.asString
            event.deviceID = eventJson["deviceID"]?.asString
            event.deviceType = eventJson["deviceType"]?.asString

            if (eventJson.notNull("user")){
                event.user = userFromJson(eventJson["user"].asJsonObject)
            }

            event.title = eventJson["title"]?.asString

            return event
        }
    }
}
