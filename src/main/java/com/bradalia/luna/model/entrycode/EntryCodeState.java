package com.bradalia.luna.model.entrycode;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bradalia.luna.system.credential.StateCommand;
import com.bradalia.luna.system.credential.StateCommandAction;
import com.google.gson.annotations.SerializedName;

public enum EntryCodeState {
    NONE,
    @SerializedName(value = "created", alternate = "CREATED")
    CREATED,
    @SerializedName(value = "loaded", alternate = "LOADED")
    LOADED,
    @SerializedName(value = "deleting", alternate = "DELETING")
    DELETING,
    @SerializedName(value = "deleted", alternate = "DELETED")
    DELETED,
    @SerializedName(value = "disabling", alternate = "DISABLING")
    DISABLING,
    @SerializedName(value = "disabled", alternate = "DISABLED")
    DISABLED,
    @SerializedName(value = "updating", alternate = "UPDATING")
    UPDATING,
    @SerializedName(value = "enabling", alternate = "ENABLING")
    ENABLING;

    /**
     * Maps a state to the state it settles in once the pending operation has completed.
     *
     * @param state - A EntryCodeState enum
     * @return The completed state, or null if there is none
     */
    @Nullable
    public static EntryCodeState asCompletedState(EntryCodeState state) {
        // A null state throws NullPointerException here, because switching on an enum dereferences
        // it.
        switch (state) {
            case NONE:
            case CREATED:
            case LOADED:
            case UPDATING:
            case ENABLING:
                return LOADED;
            case DISABLING:
            case DISABLED:
                return DISABLED;
            // DELETING settles as itself rather than advancing to DELETED.
            case DELETING:
                return DELETING;
            // DELETED, and any constant added later without a case, has no settled state and
            // yields null.
            case DELETED:
            default:
                return null;
        }
    }

    /**
     * Returns an appropriate expected EntryCode state for a given {@link StateCommand} and {@link StateCommandAction}
     * @param stateCommand {@link StateCommand}
     * @param stateCommandAction {@link StateCommandAction}
     * @return An appropriate {@link EntryCodeState} for the state command/action pairing
     */
    public static EntryCodeState fromStateCommand(@NonNull StateCommand stateCommand, @NonNull StateCommandAction stateCommandAction) {

        // Any other action, and any command not listed under INTENT or COMMIT, falls through to
        // the null at the end.
        switch (stateCommandAction) {
            case INTENT:
                switch (stateCommand) {
                    case LOAD:
                        return CREATED;
                    case ENABLE:
                        return ENABLING;
                    case DISABLE:
                        return DISABLING;
                    case UPDATE:
                        return UPDATING;
                    case DELETE:
                        return DELETING;
                    // An existing code skips CREATED and is expected straight in LOADED.
                    case LOAD_EXISTING:
                        return LOADED;
                }
                break;
            case COMMIT:
                switch (stateCommand) {
                    case LOAD:
                    case ENABLE:
                        return LOADED;
                    case DISABLE:
                        return DISABLED;
                    case UPDATE:
                        return LOADED;
                    // A committed DELETE has no expected state and returns the same null as an
                    // unknown pairing.
                    case DELETE:
                        break;
                }
                break;
        }

        return null;
    }
}
