/*
 * Models an account holder whose fields are filled either from a UserData record by fromData or
 * from a Gson JsonObject by fromJson and usersFromJson. Each UserType maps one wire string to a
 * role and a fixed permissions array, and valueOf resolves incoming strings to those roles. The
 * instance accessors derive identifiers, a display name and a small JSON body from fields that may
 * each be null. Lock ownership is checked by matching this id against the lock's users.
 */
package com.tallevo.model

import com.tallevo.model.data.UserData
import com.tallevo.model.supporting.entryCode.schedule.Rule
import com.tallevo.util.notNull
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import java.net.URL

class User() {
    sealed class Permissions {
        object ManageOwners : Permissions()
        object ManageResidents : Permissions()
        object ManageGuests : Permissions()

        object ViewOwnerActivity : Permissions()
        object ViewResidentActivity : Permissions()

        object ManagePinCodes : Permissions()

        object DrainLogs : Permissions()

        object FactoryResetDevices : Permissions()

        object AddDevices : Permissions()

        object OTAFirmwareUpdate : Permissions()
    }

    /**
     * value is the wire string and name the display label. Owner holds all ten permissions,
     * Resident lacks ManageOwners and FactoryResetDevices, and Guest holds none.
     */
    sealed class UserType(val value: String, val name: String, val permissions: Array<Permissions>) {
        object Guest : UserType("user", "Guest", arrayOf())

        object Resident
            : UserType("manager", "Resident", arrayOf(
                Permissions.ManageResidents, Permissions.ManageGuests,
                Permissions.ViewOwnerActivity, Permissions.ViewResidentActivity,
                Permissions.ManagePinCodes,
                Permissions.DrainLogs,
                Permissions.AddDevices,
                Permissions.OTAFirmwareUpdate
            ))

        object Owner
            : UserType("superuser", "Owner", arrayOf(
                Permissions.ManageOwners, Permissions.ManageResidents, Permissions.ManageGuests,
                Permissions.ViewOwnerActivity, Permissions.ViewResidentActivity,
                Permissions.ManagePinCodes,
                Permissions.DrainLogs,
                Permissions.FactoryResetDevices,
                Permissions.AddDevices,
                Permissions.OTAFirmwareUpdate
            ))

        companion object {
            // Accepts the wire value or the lowercase role name, with case sensitivity:
            // "superuser" and "owner" give Owner, but "Owner", null or any unknown string falls
            // back to Guest.
            fun valueOf(type: String?): UserType {
                return when (type) {
                    Guest.value, "guest" -> Guest
                    Resident.value, "resident" -> Resident
                    Owner.value, "owner" -> Owner
                    else -> Guest
                }
            }
        }
    }
    var id: String? = null
    var userType: UserType? = null
    var firstName: String? = null
    var lastName: String? = null
    var email: String? = null
    var phone: String? = null
    var userPicture: URL? = null
    /** A list of rule IDs. */
    var ruleIDs: List<String>? = null
    /** A list of Rules. */
    var rules: List<Rule>? = null
    var entryCode: EntryCode? = null

    // Generic Util Accessors
    val bestIdentifier: String? get() = describeIdentifier(true)
    /**
     * The id wins and is never labelled, then phone, then email. For example, with id null, phone
     * "x" and label true, the result is "phone:x".
     */
    fun describeIdentifier(label: Boolean = false): String? {
        return if (id != null)
            id
        else if (phone != null) {
            if (label) "phone:$phone" else phone
        }
        else if (email != null) {
            if (label) "email:$email" else email
        }
        else null
    }
    /**
     * A null name interpolates as the text "null".
     */
    fun fullName(): String { return "$firstName $lastName" }
    /**
     * A new object is built on each access and holds only the names and phone.
     */
    val unverifiedUserJson: JsonObject get() {
        val user = JsonObject()
        user.addProperty("firstName", firstName)
        user.addProperty("lastName", lastName)
        user.addProperty("phone", phone)
        return user
    }
    /**
     * Returns false when the lock has no users list; otherwise it matches on id equality alone.
     */
    fun ownsLock(lock: Lock): Boolean {
        val users = lock.users ?: return false
        for (user in users) {
            if (user.id == this.id) {
                return true
            }
        }
        return false
    }
    override fun toString(): String = "User[${fullName()}::${id}]"

    companion object Factory {
        fun fromData(userData: UserData): User {
            val user = User()

            user.id = userData.UserID
            user.firstName = userData.FirstName
            user.lastName = userData.LastName

            // The picture URL sits at imageInfo.original.url. A JSON syntax error is printed, and
            // userPicture then stays null.
            userData.imageInfo?.apply {
                if (isJsonObject) {
                    val imageJson = asJsonObject
                    try {
                        user.userPicture = URL(imageJson["original"].asJsonObject["url"].asString)
                    } catch (e: JsonSyntaxException) {
                        println(e.message)
                    }
                }
            }

            // Unknown or missing types become Guest through valueOf.
            user.userType = UserType.valueOf(userData.UserType)
            user.email = userData.Email
            user.phone = userData.PhoneNo
            return user
        }

        fun usersFromJson(usersJson: JsonObject): List<User> {
            val users = arrayListOf<User>()
            // Each key is taken as that user's id and overwrites whatever fromJson set. Order
            // follows the object's key set.
            for (key in usersJson.keySet()) {
                User.fromJson(
                    usersJson[key].asJsonObject
                ).apply { this.id = key }.apply { users.add(this) }
            }
            return users
        }

        fun fromJson(userJson: JsonObject): User {
            val user = User()

            // Missing keys leave the matching fields null, because the safe call skips asString.
            val type = userJson["UserType"]?.asString
            user.userType = UserType.valueOf(type)
            user.firstName = userJson["FirstName"]?.asString
            user.lastName = userJson["LastName"]?.asString
            // Only if the JsonObject is well formed
            if (userJson.notNull("imageInfo")) {
                try {
                    user.userPicture = URL(
                        userJson["imageInfo"].asJsonObject["original"].asJsonObject["url"].asString
                    )
                } catch (e: JsonSyntaxException) {
                    println(e.message)
                }
            }
            user.email = userJson["Email"]?.asString
            user.phone = userJson["PhoneNo"]?.asString

            // Each entry has the form "kind:value", and the first and last colon parts are used,
            // so "email:a@b" sets email to "a@b". These entries override Email and PhoneNo read
            // above, and kinds other than phone and email are ignored.
            if (userJson.notNull("identifiers")) {
                val identifiers = userJson["identifiers"].asJsonArray
                identifiers.forEach {
                    val parts = it.asString.split(":")
                    if (parts.first() == "phone") user.phone = parts.last()
                    if (parts.first() == "email") user.email = parts.last()
                }
            }

            // Ensure ruleIDs is never null
            user.ruleIDs = ArrayList()
            // The cast in the next line relies on ruleIDs having just been set to an ArrayList.
            // Without a "rules" key, the list stays empty.
            userJson["rules"]?.apply {
                asJsonArray.forEach { (user.ruleIDs as ArrayList<String>).add(it.asString) }
            }
            return user
        }
    }
}
