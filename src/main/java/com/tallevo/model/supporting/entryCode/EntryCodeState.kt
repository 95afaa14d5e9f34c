/*
 * Lifecycle states of an entry code, with the mapping from state commands to states. Gson reads
 * and writes most of them as lowercase names and also accepts the uppercase forms. A command's
 * intent phase yields an in-progress state and its commit phase a settled one. asCompletedState
 * reduces any state to its settled form.
 */
package com.tallevo.model.supporting.entryCode

import com.google.gson.annotations.SerializedName

enum class EntryCodeState {
    NONE, @SerializedName(value = "created", alternate = ["CREATED"]) CREATED,
    @SerializedName(value = "loaded", alternate = ["LOADED"]) LOADED, @SerializedName(
        value = "deleting", alternate = ["DELETING"]
    ) DELETING, @SerializedName(value = "disabling", alternate = ["DISABLING"]) DISABLING, @SerializedName(
        value = "disabled", alternate = ["DISABLED"]
    ) DISABLED, @SerializedName(
        value = "updating", alternate = ["UPDATING"]
    ) UPDATING, @SerializedName(value = "enabling", alternate = ["ENABLING"]) ENABLING;

    companion object {

        /**
         * Pending and loaded states settle to LOADED, and disabling ones to DISABLED. DELETING
         * stays as it is, and null falls to NONE. For example, UPDATING gives LOADED.
         */
        fun asCompletedState(original: EntryCodeState?): EntryCodeState {
            return when (original) {
                NONE, CREATED, LOADED, UPDATING, ENABLING -> LOADED
                DISABLING, DISABLED -> DISABLED
                DELETING -> DELETING
                else -> NONE
            }
        }

        /**
         * Returns null where the command sets no state for that phase. That is NO_OP in either
         * phase, and DELETE or LOAD_EXISTING on commit.
         */
        fun fromStateCommand(
            command: StateCommand, intention: StateCommandAction,
        ): EntryCodeState? {
            return when (intention) {
                StateCommandAction.INTENT -> when (command) {
                    StateCommand.LOAD -> CREATED
                    StateCommand.ENABLE -> ENABLING
                    StateCommand.DISABLE -> DISABLING
                    StateCommand.UPDATE -> UPDATING
                    StateCommand.DELETE -> DELETING
                    StateCommand.LOAD_EXISTING -> LOADED
                    StateCommand.NO_OP -> null
                }

                StateCommandAction.COMMIT -> when (command) {
                    StateCommand.LOAD, StateCommand.ENABLE, StateCommand.UPDATE -> LOADED
                    StateCommand.DISABLE -> DISABLED
                    StateCommand.DELETE, StateCommand.LOAD_EXISTING, StateCommand.NO_OP -> null
                }
            }
        }
    }
}
