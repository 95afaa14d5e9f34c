/*
 * Writes entry codes to a lock over a BLE connection and then reports the resulting state to the
 * server through the remote repo. The create, enable, disable, load, update and delete calls reach
 * the lock through applyStateCommand, which contacts the server only after the lock step succeeds.
 * sync instead reads the server's codes and rewrites the lock from them without changing the
 * server. Writing a code is a fixed sequence of set, optional schedule, then commit, and it stops
 * at the first Failure. All calls share one connection and the repo taken from August at
 * construction.
 */
package com.tallevo.ble.connection.synchronizers

import com.tallevo.August
import com.tallevo.Log
import com.tallevo.ble.connection.Connection
import com.tallevo.ble.connection.supporting.Command.CommitEntryCode
import com.tallevo.ble.connection.supporting.Command.DeleteEntryCode
import com.tallevo.ble.connection.supporting.Command.SetEntryCode
import com.tallevo.ble.connection.supporting.Command.SetEntryCodeSchedule
import com.tallevo.data.RemoteEntryCodeRepo
import com.tallevo.model.EntryCode
import com.tallevo.model.User
import com.tallevo.model.supporting.entryCode.EntryCodeState
import com.tallevo.model.supporting.entryCode.StateCommand
import com.tallevo.network.AuResult
import com.tallevo.network.AuResult.Failure
import com.tallevo.network.AuResult.Success

/**
 * Manages entry codes on the lock behind a [Connection] and keeps the server in step.
 */
class EntryCodeSynchronizer(
    private val lockConnection: Connection
) {

    companion object {
        /**
         * The class simple name, used as the log tag for every Log call here.
         */
        private val tag: String = EntryCodeSynchronizer::class.java.simpleName
    }

    /**
     * Read once when the object is constructed, so later calls use the repo that August held at
     * that moment.
     */
    private val entryCodeRepo: RemoteEntryCodeRepo = August.remoteEntryCodeRepo

    /**
     * ---------------------------------------------------------------------------------------------
     * BLE Command
     * ---------------------------------------------------------------------------------------------
     */

    @Deprecated(
        "This will be removed from subsequent releases.  " +
        "Please use the `load(EntryCode) method instead",
        ReplaceWith("load", "com.tallevo.model.EntryCode")
    )
    /**
     * Makes up to three sends and returns the first Failure it meets, otherwise the commit's
     * result. For example, a code with a null schedule takes two sends (set, commit), and one with
     * a schedule takes three.
     */
    private suspend fun setEntryCodeOnLock(entryCode: EntryCode): AuResult<*> {

        Log.d(tag, "Setting entry code: $entryCode")
        var result: AuResult<*> = lockConnection.send(SetEntryCode(entryCode))
        if (result is Failure) {
            Log.e(tag, "Unable to set entry code: $entryCode")
            return result
        }
        Log.d(tag, "Successfully set entry code: $entryCode. Setting entry code schedule.")

        // A null schedule skips the schedule send and goes straight to commit.
        if (entryCode.schedule == null) {
            Log.d(tag, "Schedule not set for entry code")
        } else {
            result = lockConnection.send(SetEntryCodeSchedule(entryCode))
            if (result is Failure) {
                Log.e(tag, "Unable to set entry code schedule: ${entryCode.schedule}")
                return result
            }
            Log.d(tag, "Successfully set entry code schedule: " +
                "${entryCode.schedule}. Committing entry code.")
        }

        // Commit runs only after the code and any schedule were accepted, because each earlier
        // Failure has already returned.
        result = lockConnection.send(CommitEntryCode(entryCode))
        if (result is Failure) {
            Log.e(tag, "Unable to commit entry code: $entryCode")
            return result
        }

        Log.d(tag, "Successfully committed entry code to lock")

        return result
    }

    /**
     * LOAD, UPDATE, ENABLE and DISABLE all write to the lock in the same way through
     * setEntryCodeOnLock. DELETE sends a single DeleteEntryCode. Only the StateCommand passed to
     * the server differs between them.
     */
    private suspend fun applyStateCommand(
        entryCode: EntryCode,
        stateCommand: StateCommand
    ): AuResult<Map<EntryCodeState, List<EntryCode>>> {
        Log.d(tag, "Updating Entry Code State [state=$stateCommand, entryCode=$entryCode]")
        // error stays null only when the lock step succeeded. Any other StateCommand yields an
        // IllegalArgumentException without contacting the lock.
        val error: Throwable? = when (stateCommand) {
            StateCommand.LOAD, StateCommand.UPDATE, StateCommand.ENABLE, StateCommand.DISABLE ->
                when (val res = setEntryCodeOnLock(entryCode)) {
                    is Failure -> {
                        Log.e(tag, "Failed to load entry code to lock")
                        res.error
                    }
                    is Success -> null
                }
            StateCommand.DELETE ->
                when (val res = lockConnection.send(DeleteEntryCode(entryCode))) {
                    is Failure -> {
                        Log.e(tag, "Unable to delete entry code from lock")
                        res.error
                    }
                    is Success -> null
                }
            else -> IllegalArgumentException("State Command " +
                "$stateCommand is not a supported option here.")
        }
        // Returning here keeps the server from recording a state the lock never reached, and it
        // also stops unsupported commands.
        error?.let { return Failure(it) }

        Log.d(tag, "Updating Entry Code State on Server " +
            "[state=$stateCommand, entryCode=$entryCode]")
        // The server's map of codes by state is returned unchanged, whether it is a Success or a
        // Failure. A server Failure is only logged at info level.
        val result = entryCodeRepo.setEntryCodeStateForLock(
            lockConnection.lock, entryCode, stateCommand
        )

        when (result) {
            is Failure ->
                Log.i(tag, "Failed to updated the entry code on the server " +
                    "[state=$stateCommand, entryCode=$entryCode]", result.error)
            is Success -> Log.i(tag, "Successfully updated the entry code on the server " +
                "[state=$stateCommand, entryCode=$entryCode]")
        }

        return result
    }

    /**
     * ---------------------------------------------------------------------------------------------
     * Server Command, which will call prompt the BLE command
     * ---------------------------------------------------------------------------------------------
     */

    /**
     * Generate a new entry code.
     */
    @Suppress("UNCHECKED_CAST")
    suspend fun create(user: User): AuResult<Map<EntryCodeState, List<EntryCode>>> {

        // A lock without an id fails before any repo or lock call is made.
        val lockId = lockConnection.lock.id
            ?: return Failure(Error("Lock ID required to create entry code"))

        Log.d(tag, "Generating entry code for lock")

        // For a user with no id, the repo creates an unverified user and returns the entry code to
        // load. generateEntryCodeForLock is not called on this path.
        if (user.id == null) {
            val entryCodeRepoResult =
                entryCodeRepo.createUnverifiedUserForEntryCode(user, lockConnection.lock)
            if (entryCodeRepoResult !is Success) {
                Log.e(tag, "Unable to create unverified user for entry code")
                // Every non-Success result is a Failure, because the whens here only handle
                // Success and Failure.
                return entryCodeRepoResult as Failure
            }
            Log.d(tag, "Successfully created unverified user for entry code")
            return load(entryCodeRepoResult.value)
        }

        // For a user with an id, the server generates a new code for this lock.
        val entryCodeRepoResponse = entryCodeRepo.generateEntryCodeForLock(lockId)
        if (entryCodeRepoResponse !is Success) {
            Log.e(tag, "Unable to generate entry code")
            return entryCodeRepoResponse as Failure
        }
        Log.d(tag, "Successfully generated entry code")

        val entryCode = entryCodeRepoResponse.value
        // The generated code is given the caller's user before load sends it to the lock and the
        // server.
        entryCode.user = user

        // The final result comes from load, so a lock failure here returns a Failure, while a
        // server failure returns the repo's own result.
        return load(entryCode)
    }

    /**
     * Enable an entry code.
     */
    suspend fun enable(entryCode: EntryCode):
        AuResult<Map<EntryCodeState, List<EntryCode>>> {
        // The lock receives the full set, schedule and commit sequence, exactly as in load. Only
        // the server sees ENABLE.
        return applyStateCommand(entryCode, StateCommand.ENABLE)
    }

    /**
     * Disable an entry code.
     */
    suspend fun disable(entryCode: EntryCode):
        AuResult<Map<EntryCodeState, List<EntryCode>>> {
        // The lock side is again identical to load. The code's disabled state reaches the server
        // only through the DISABLE command.
        return applyStateCommand(entryCode, StateCommand.DISABLE)
    }

    /**
     * Load a newly created entry code on the lock.
     */
    suspend fun load(entryCode: EntryCode):
        AuResult<Map<EntryCodeState, List<EntryCode>>> {
        return applyStateCommand(entryCode, StateCommand.LOAD)
    }

    /**
     * Sync the server's entry codes onto the lock: each one is deleted, then those in an
     * active state are loaded again.
     */
    suspend fun sync():
        AuResult<Map<EntryCodeState, List<EntryCode>>> {

        // Uses the same lock-id guard as create.
        val lockId = lockConnection.lock.id
            ?: return Failure(Error("Lock ID required to sync entry codes"))
        val entryCodesByStateFromServerResponse: AuResult<Map<EntryCodeState, List<EntryCode>>>
        entryCodesByStateFromServerResponse = entryCodeRepo.getEntryCodes(lockId)
        if (entryCodesByStateFromServerResponse !is Success) {
            Log.e(tag, "Unable to retrieve entry codes from server")
            // A failed fetch is returned unchanged, and the lock is left untouched.
            return entryCodesByStateFromServerResponse
        }

        val entryCodesByStateFromServer = entryCodesByStateFromServerResponse.value

        // Every server code is deleted from the lock first, whatever its state. Only the lock is
        // changed here; the server state of each code is left as it is.
        for ((entryState, entryCodes) in entryCodesByStateFromServer) {
            for (entryCode in entryCodes) {
                // The code is cleared from the lock before any reload. If the delete fails, the
                // reload is skipped for that code and the loop moves on to the next one.
                when (lockConnection.send(DeleteEntryCode(entryCode))) {
                    is Success -> {
                        when (entryState) {
                            // Only these four states are written back. For example, a LOADED code
                            // ends up deleted and then set again, while a code in any other state
                            // ends up absent from the lock.
                            EntryCodeState.LOADED,
                            EntryCodeState.CREATED,
                            EntryCodeState.ENABLING,
                            EntryCodeState.UPDATING -> {
                                Log.d(tag, "Loading entry code: $entryCode")
                                // A per-code load failure is only logged, so sync still goes on to
                                // the remaining codes.
                                when (setEntryCodeOnLock(entryCode)) {
                                    is Success ->
                                        Log.d(tag, "Successfully loaded entry code: $entryCode")
                                    is Failure ->
                                        Log.e(tag, "Unable to load entry code: $entryCode")
                                }
                            }
                            else -> {}
                        }
                    }
                    is Failure ->
                        Log.e(tag, "Unable to delete entry code: $entryCode")
                }
            }
        }

        // Returns the server map fetched at the start even if individual lock deletes or loads
        // failed, so callers cannot tell which codes differ on the lock.
        return entryCodesByStateFromServerResponse
    }

    /**
     * Update an entry code.
     */
    suspend fun update(entryCode: EntryCode):
        AuResult<Map<EntryCodeState, List<EntryCode>>> {
        // Uses the same lock writes as load, reported to the server as UPDATE.
        return applyStateCommand(entryCode, StateCommand.UPDATE)
    }

    /**
     * Delete an entry code.
     */
    suspend fun delete(entryCode: EntryCode):
        AuResult<Map<EntryCodeState, List<EntryCode>>> {
        // Sends only DeleteEntryCode with no commit, then reports DELETE to the server.
        return applyStateCommand(entryCode, StateCommand.DELETE)
    }
}
