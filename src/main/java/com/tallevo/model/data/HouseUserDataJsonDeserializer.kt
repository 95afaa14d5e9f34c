/*
 * Gson deserializer that builds a HouseUserData from a house user JSON object. It reads the "rule"
 * object into an insertion-ordered map of RuleData keyed by rule id, copies the optional string
 * fields, and parses the two string lists with a fresh Gson. Absent fields become null, except
 * credentialIconUrls, which falls back to an empty list.
 */
package com.tallevo.model.data

import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import java.util.LinkedHashMap
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class HouseUserDataJsonDeserializer : JsonDeserializer<HouseUserData> {

    private companion object {
        val LOG: Logger = LoggerFactory.getLogger(HouseUserDataJsonDeserializer::class.java.simpleName)
    }

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): HouseUserData {
        // The cast throws if the element is not a JSON object.
        val jsonHouseUser = json as JsonObject

        val ruleData = LinkedHashMap<String, RuleData>()
        val rulesJsonElement: JsonElement? = jsonHouseUser["rule"]
        if (null != rulesJsonElement) {
            // When present, "rule" must itself be an object, and getAsJsonObject requires each
            // entry value to be an object too.
            val rulesJsonObject = rulesJsonElement as JsonObject
            for (id in rulesJsonObject.keySet()) {
                val o = rulesJsonObject.getAsJsonObject(id)
                // Empty rule objects are skipped, so {"r1": {}} adds nothing to ruleData.
                if (o.size() > 0) {
                    ruleData[id] = RuleData(
                        id,
                        o["type"]?.asInt,
                        o["startTime"]?.asString,
                        o["endTime"]?.asString,
                        o["schedule"]?.asString,
                        o["duration"]?.asLong,
                        o["recurrence"]?.asString,
                        o["eventTimeZoneName"]?.asString
                    )
                }
            }
        }
        val userID = jsonHouseUser["userID"]?.asString
        val userName = jsonHouseUser["userName"]?.asString
        val avatarImage = jsonHouseUser["avatarImage"]?.asString
        val identifier = jsonHouseUser["identifier"]?.asString
        val credentialIconUrls = jsonHouseUser["credentialIconUrls"]?.let {
            val type = object : TypeToken<List<String>>() {}.type
            Gson().fromJson<List<String>>(it, type)
        } ?: listOf()
        // Unlike credentialIconUrls, a missing invitationIDs stays null.
        val invitationIDs = jsonHouseUser["invitationIDs"]?.let {
            val type = object : TypeToken<List<String>>() {}.type
            Gson().fromJson<List<String>>(it, type)
        }

        return HouseUserData(userID, userName, avatarImage, credentialIconUrls, ruleData, identifier, invitationIDs)
    }
}
