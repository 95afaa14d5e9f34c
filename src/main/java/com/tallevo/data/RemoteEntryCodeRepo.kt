package com.tallevo.data

import com.tallevo.August
import com.tallevo.Log
import com.tallevo.model.EntryCode
import com.tallevo.model.Lock
import com.tallevo.model.User
import com.tallevo.model.supporting.entryCode.EntryCodeState
import com.tallevo.model.supporting.entryCode.StateCommand
import com.tallevo.model.supporting.entryCode.StateCommandAction
import com.tallevo.network.AuResult
import com.tallevo.network.AugustRESTClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// This class provides remote "entry code" support.
class RemoteEntryCodeRepo(
    private val client: AugustRESTClient
) {
    /**
     * This method will get all entry codes for a lock and associate the one (if available) with the specified user's ID.
     * If an associated entry code is found for that user, the user entity will be hydrated with the associated entry code.
     */
    @Suppress("UNNECESSARY_SAFE_CALL")
    suspend fun mapEntryCodesToUser(lock: Lock, userId: String): Lock {
        // Check to see if we have an ID for the specified Lock.
        val lockId = lock.id ?: return lock

        // Check to see if we have a collection of associated users. If we don't have any users, return the lock as-is.
        val users = lock.users ?: return lock

        // Look for the specified user.
        for (userEntity in users) {
            // Users whose ID doesn't match are skipped. The loop never breaks, so each matching
            // user entry triggers its own fetch of the lock's entry codes.
            if (userEntity.id != userId) {
                continue
            }

            // Make sure there were no errors when getting the entry codes for the lock.
            Log.d(TAG, "Getting entry codes for $lock to map to $userEntity")
            (getEntryCodes(lockId) as? AuResult.Success)?.value?.let { entryCodes ->
                Log.d(TAG, "Successfully retrieved entry codes for $lock")

                // Search the lock's entry codes for one associated with the specified user.
                for (key in entryCodes.keys) {
                    Log.d(
                        TAG,
                        "Searching through ${entryCodes[key]?.size ?: 0} $key entry codes for $userEntity"
                    )
                    // Codes are checked in every state list. If several codes name the user, the
                    // last one in map iteration order wins.
                    entryCodes[key]?.forEach { code ->
                        if (code.user?.id == userId) {
                            Log.d(TAG, "Found $code associated with $userEntity")
                            // This changes the user inside lock.users in place. If the fetch fails
                            // or no code matches, the user's existing entryCode stays as it was
                            // and is not cleared.
                            userEntity.entryCode = code
                        }
                    }
                }
            }
        }

        // This is always the same Lock instance that was passed in, possibly with one user
        // changed. A missing lock ID or a null user list returns it untouched.
        return lock
    }

    /**
     * This method is in charge of setting the state of an entry code for a lock.
     *
     * @param lock The lock to set the state for.
     * @param entryCode The entry code to set the state for.
     * @param stateCommand The state command to set on the specified entry code (i.e. ENABLE).
     * @param stateCommandAction The command action to perform on the specified entry code (i.e. INTENT). You'll need to call this method multiple times to fully perform this operation. Please see the implementation to see how to do this.
     *
     * @return An auresult containing a map of state to entry code if successful, failure otherwise.
     */
    private suspend fun setEntryCodeStateForLockToServer(
        lock: Lock,
        entryCode: EntryCode,
        stateCommand: StateCommand,
        stateCommandAction: StateCommandAction
    ): AuResult<Map<EntryCodeState, List<EntryCode>>> {
        Log.d(
            TAG,
            "Setting $entryCode to $stateCommand|$stateCommandAction for $lock."
        )
        // The REST call runs on the IO dispatcher, so callers may suspend here from the main
        // thread.
        return withContext(Dispatchers.IO) {
            client.setEntryCodeStateForLockUser(lock, entryCode, stateCommand, stateCommandAction)
        }
    }

    /**
     * This method will send an intent and subsequent commit to the August API to load the specified entry code.
     *
     * @param lock The lock to load the entry code on.
     * @param entryCode The entry code to load.
     *
     * @return An auresult indicating whether or not the operation succeeded or failed.
     */
    suspend fun loadEntryCodeStateForLock(
        lock: Lock,
        entryCode: EntryCode
    ): AuResult<Map<EntryCodeState, List<EntryCode>>> {
        // This goes through the two-request intent/commit sequence, as do the other state wrappers
        // below.
        return setEntryCodeStateForLock(lock, entryCode, StateCommand.LOAD)
    }

    /**
     * This method will send an intent and subsequent commit to the August API to enable the specified entry code.
     *
     * @param lock The lock to enable the entry code on.
     * @param entryCode The entry code to enable.
     *
     * @return An auresult indicating whether or not the operation succeeded or failed.
     */
    suspend fun enableEntryCodeStateForLock(
        lock: Lock,
        entryCode: EntryCode
    ): AuResult<Map<EntryCodeState, List<EntryCode>>> {
        return setEntryCodeStateForLock(lock, entryCode, StateCommand.ENABLE)
    }

    /**
     * This method will send an intent and subsequent commit to the August API to disable the specified entry code.
     *
     * @param lock The lock to disable the entry code on.
     * @param entryCode The entry code to disable.
     *
     * @return An auresult indicating whether or not the operation succeeded or failed.
     */
    suspend fun disableEntryCodeStateForLock(
        lock: Lock,
        entryCode: EntryCode
    ): AuResult<Map<EntryCodeState, List<EntryCode>>> {
        return setEntryCodeStateForLock(lock, entryCode, StateCommand.DISABLE)
    }

    /**
     * This method will send an intent and subsequent commit to the August API to delete the specified entry code.
     *
     * @param lock The lock to delete the entry code on.
     * @param entryCode The entry code to delete.
     *
     * @return An auresult indicating whether or not the operation succeeded or failed.
     */
    suspend fun deleteEntryCodeStateForLock(
        lock: Lock,
        entryCode: EntryCode
    ): AuResult<Map<EntryCodeState, List<EntryCode>>> {
        return setEntryCodeStateForLock(lock, entryCode, StateCommand.DELETE)
    }

    /**
     * This method will send an intent and subsequent commit to the August API to update the specified entry code.
     *
     * @param lock The lock to update the entry code on.
     * @param entryCode The entry code to update.
     *
     * @return An auresult indicating whether or not the operation succeeded or failed.
     */
    suspend fun updateEntryCodeStateForLock(
        lock: Lock,
        entryCode: EntryCode
    ): AuResult<Map<EntryCodeState, List<EntryCode>>> {
        return setEntryCodeStateForLock(lock, entryCode, StateCommand.UPDATE)
    }

    /**
     * This method will send an intent and subsequent commit to the August API to set an entry code to a state.
     *
     * @param lock The lock to set the entry code state on.
     * @param entryCode The entry code to set the state for.
     * @param stateCommand The state command to set the entry code for.
     *
     * @return An auresult indicating whether or not the operation succeeded or failed.
     */
    internal suspend fun setEntryCodeStateForLock(
        lock: Lock,
        entryCode: EntryCode,
        stateCommand: StateCommand
    ): AuResult<Map<EntryCodeState, List<EntryCode>>> {
        // Send an intent to the August API to perform the specified command on the entry code.
        Log.d(
            TAG,
            "Sending ${stateCommand.value} intent for entry code: $entryCode."
        )
        // The intent must be sent before the commit. Only a non-failure intent result lets the
        // commit go out, and the intent's success value is discarded.
        setEntryCodeStateForLockToServer(
            lock,
            entryCode,
            stateCommand,
            StateCommandAction.INTENT
        ).let { intentResult ->
            // If an error occurred, return the failure.
            if (intentResult is AuResult.Failure) {
                Log.e(
                    TAG,
                    "Failed to send ${stateCommand.value} intent for entry code: $entryCode."
                )
                // When the intent fails, no commit is sent and the caller gets the intent's
                // failure.
                return intentResult
            } else {
                Log.d(
                    TAG,
                    "Successfully sent load intent for entry code: $entryCode. Sending load commit."
                )
            }
        }

        // Send a commit to the August API to perform the specified command the entry code.
        return setEntryCodeStateForLockToServer(
            lock,
            entryCode,
            stateCommand,
            StateCommandAction.COMMIT
        ).also { result ->
            if (result is AuResult.Failure) {
                // The commit's result is returned in both branches. Logging here does not change
                // it.
                Log.e(
                    TAG,
                    "Failed to send ${stateCommand.value} commit for entry code: $entryCode."
                )
            } else {
                Log.d(
                    TAG,
                    "Successfully sent ${stateCommand.value} commit for entry code: $entryCode."
                )
            }
        }
    }

    /**
     * This method will create an unverified user on the server.
     *
     * @param user A user object to fill out with info for the server.
     * @param lock The lock to to create the user for.
     *
     * @return An AuResult indicating whether or not the operation succeeded. A success contains the user's entry code.
     */
    suspend fun createUnverifiedUserForEntryCode(user: User, lock: Lock): AuResult<EntryCode> {
        Log.d(TAG, "Creating an unverified user ${user.fullName()} for $lock.")
        return withContext(Dispatchers.IO) {
            client.createUnverifiedUserForEntryCode(user, lock)
        }
    }

    /**
     * This method will generate a new entry code for a lock.
     *
     * @param lockId The ID for the specified lock.
     *
     * @return An AuResult indicating whether or not the operation succeeded.
     */
    suspend fun generateEntryCodeForLock(lockId: String): AuResult<EntryCode> {
        Log.d(TAG, "Generating entry code for lock with ID: $lockId.")
        return withContext(Dispatchers.IO) {
            client.generatePinForLock(lockId)
        }
    }

    /**
     * This method will get all entry codes for a lock.
     *
     * @param lockId The ID for the specified lock.
     *
     * @return An AuResult indicating whether or not the operation succeeded. A success contains a map where each key represents the entry code's state and the value is a list containing entry codes for that state. For example, { EntryCodeState.Loaded: [...], EntryCodeState.Enabled: [...]}
     */
    suspend fun getEntryCodes(lockId: String): AuResult<Map<EntryCodeState, List<EntryCode>>> {
        Log.d(TAG, "Getting entry codes for lock with ID: $lockId.")
        return withContext(Dispatchers.IO) {
            client.getEntryCodes(lockId)
        }
    }

    /**
     * This will get every house lock that the specified user is associated with with the included entry codes hydrated.
     * @param houseId The ID of the house to get the locks from.
     * @param userId The ID of the associated user to get the hydrated entry codes for.
     */
    @Suppress("UNCHECKED_CAST")
    suspend fun getHouseLocksWithEntryCodesForUser(houseId: String, userId: String): AuResult<List<Lock>> {
        Log.d(TAG, "Getting locks for house ID: $houseId with entry codes for user ID: $userId")

        val locks = arrayListOf<Lock>()

        // Get the locks of the specified house.
        Log.d(TAG, "Getting house for house ID: $houseId from server.")
        // A Failure carries no value, so it is handed back as the list-typed result under the
        // unchecked-cast suppression.
        when (val result = August.remoteRepo.house(houseId)) {
            // If an error occurred, return the failure.
            is AuResult.Failure -> {
                return result
            }

            is AuResult.Success -> {
                // Loop through the house's locks.
                val house = result.value
                // entryUser is only used in the log line. Matching is done by userId inside
                // mapEntryCodesToUser.
                val entryUser = house.user(userId)
                Log.d(TAG, "Successfully retrieved house: $house from server. Mapping entry codes to lock user: $entryUser")
                // Locks are handled one after another, and each one makes its own entry-code
                // request. A null lock list gives an empty Success.
                house.locks.orEmpty().forEach { lock ->
                    // Map the entry codes if they exist for the user.
                    Log.d(TAG, "Mapping ${lock.entryCodes?.size ?: 0} entry codes to $entryUser")
                    // If fetching codes for one lock fails, that lock is still added unchanged, so
                    // the whole call still succeeds.
                    locks.add(mapEntryCodesToUser(lock, userId))
                }
            }
        }

        Log.d(TAG, "Successfully mapped")
        // This is reached only after a successful house fetch. The list holds the house's locks in
        // their original order.
        return AuResult.Success(locks)
    }

    // This method assigns each of the lock's users the entry code found for its ID, or null if none was found.
    fun mapEntryCodesToLockUsers(lock: Lock): Lock {
        // Create a map to hold all associations.
        val entryMap = hashMapOf<String, EntryCode?>()

        // Loop through all of the lock's fetched entry codes to map them to users.
        lock.entryCodes?.values?.forEach { codes ->
            codes.forEach { code ->
                // Assign the entry code to the user.
                code.user?.id?.let { id ->
                    entryMap[id] = code
                }
            }
        }

        // Loop through all of the lock's associated users and assign any entry codes that were found to them.
        lock.users?.forEach { user ->
            user.id?.let { id ->
                user.entryCode = entryMap[id]
            }
        }

        // This makes no network call and uses only lock.entryCodes. Users whose ID has no code are
        // set to null, which clears any earlier code. Users with a null ID keep theirs. When
        // several codes name the same user ID, the one seen last overwrites the others.
        return lock
    }

    companion object {
        /**
         * The simple class name is used as the tag for every log line in this class.
         */
        private val TAG = RemoteEntryCodeRepo::class.java.simpleName
    }
}
