/*
 * Models a lock entry code with its PIN, slot, owning user, state and schedule, and builds it from
 * EntryCodeData. fromData copies the scalar fields, builds a minimal User from the data's ID and
 * names, and picks a schedule from accessType. mapEntryCodeDataToEntryCodes applies fromData to
 * each state group.
 */
package com.tallevo.model

import com.tallevo.model.data.EntryCodeData
import com.tallevo.model.supporting.entryCode.EntryCodeState
import com.tallevo.model.supporting.entryCode.schedule.EntryCodeSchedule
import com.tallevo.model.supporting.entryCode.schedule.ScheduleType

class EntryCode {

    var id: String? = null
    var code: String? = null
    var slot: Int? = null
    var user: User? = null

    constructor()

    /**
     * Copies references, not contents: the user and schedule objects are shared with the source.
     */
    constructor(copy: EntryCode) {
        id = copy.id
        code = copy.code
        slot = copy.slot
        user = copy.user
        state = copy.state
        schedule = copy.schedule
    }

    /**
     * Copies everything, then overrides the copied state with the given one, which may be null.
     */
    constructor(copy: EntryCode, state: EntryCodeState?) : this(copy) {
        this.state = state
    }

    var state: EntryCodeState? = null
    var schedule: EntryCodeSchedule? = null

    override fun toString(): String {
        val user = user?.fullName() ?: ""
        return "EntryCode[$code::$user::$id]"
    }

    companion object Factory {

        /**
         * Only the ID and the first and last names are set; all other User fields keep their
         * defaults.
         */
        fun userFromData(entryCodeData: EntryCodeData): User {
            return User().apply {
                id = entryCodeData.userID
                firstName = entryCodeData.firstName
                lastName = entryCodeData.lastName
            }
        }

        fun fromData(entryCodeData: EntryCodeData): EntryCode {
            val entryCode = EntryCode().apply {
                id = entryCodeData._id
                code = entryCodeData.pin
                slot = entryCodeData.slot
                user = userFromData(entryCodeData)
                state = entryCodeData.state
            }

            // With no accessType the schedule stays null, and the Always value gets a default
            // schedule. Any other type requires accessTimes, and the !! throws
            // NullPointerException if it is absent.
            entryCodeData.accessType?.let { type ->
                entryCode.schedule = when (type) {
                    ScheduleType.Always.value -> {
                        EntryCodeSchedule()
                    }

                    else -> {
                        EntryCodeSchedule(
                            type,
                            entryCodeData.accessTimes!!,
                            entryCodeData.accessRecurrence,
                        )
                    }
                }
            }
            return entryCode
        }

        fun mapEntryCodeDataToEntryCodes(
            entryCodeDataMap: Map<EntryCodeState, List<EntryCodeData>>
        ): Map<EntryCodeState, List<EntryCode>> {
            // Every key is kept. A key mapped to null yields an empty list through orEmpty.
            return entryCodeDataMap.keys.associateWith {
                val entryCodeData = entryCodeDataMap[it].orEmpty()
                entryCodeData.map { data -> fromData(data) }
            }
        }
    }
}
