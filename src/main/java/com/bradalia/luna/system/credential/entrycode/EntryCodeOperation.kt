/*
 * Turns entry-code credential state changes into ordered lists of lock operations. Each operation
 * carries a deque of state commands, the credential it acts on, the lock, the user, the transport
 * mode and whether a lock sync should follow. createStandardOperation compares an original and an
 * updated credential and takes one of two routes. It either emits a direct transition, or hands
 * off to createUpdateOperations, which deletes the original code, loads the update as a new code
 * and may then move it to its completed state. All builders get their command deques from
 * createCommandPairs, a fixed transition table that throws IllegalArgumentException for any other
 * pair, and their sync flags from isLockSyncRequired. createSyncOperation and createUnityOperation
 * each build one operation.
 */
package com.bradalia.luna.system.credential.entrycode

import androidx.annotation.Size
import androidx.annotation.VisibleForTesting
import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.credential.Credential
import com.bradalia.luna.model.credential.TransportMode
import com.bradalia.luna.model.entrycode.EntryCodeState
import com.bradalia.luna.model.entrycode.EntryCodeState.CREATED
import com.bradalia.luna.model.entrycode.EntryCodeState.DELETING
import com.bradalia.luna.model.entrycode.EntryCodeState.DISABLED
import com.bradalia.luna.model.entrycode.EntryCodeState.DISABLING
import com.bradalia.luna.model.entrycode.EntryCodeState.ENABLING
import com.bradalia.luna.model.entrycode.EntryCodeState.LOADED
import com.bradalia.luna.model.entrycode.EntryCodeState.UPDATING
import com.bradalia.luna.model.entrycode.EntryCodeUser
import com.bradalia.luna.system.credential.CredentialCommandPair
import com.bradalia.luna.system.credential.StateCommand.DELETE
import com.bradalia.luna.system.credential.StateCommand.DISABLE
import com.bradalia.luna.system.credential.StateCommand.ENABLE
import com.bradalia.luna.system.credential.StateCommand.LOAD
import com.bradalia.luna.system.credential.StateCommand.LOAD_EXISTING
import com.bradalia.luna.system.credential.StateCommand.UPDATE
import com.bradalia.luna.system.credential.StateCommandAction.COMMIT
import com.bradalia.luna.utils.AuResult
import java.util.ArrayDeque
import org.slf4j.LoggerFactory

/**
 * One step for the lock. The data class fields are read-only references, but commands is a mutable
 * ArrayDeque, so anyone holding the operation can change its pending commands. lockSyncRequired
 * comes from isLockSyncRequired or is set to true directly by the builders below.
 */
data class EntryCodeOperation(
    val commands: ArrayDeque<CredentialCommandPair>,
    val target: Credential,
    val lock: Lock,
    val user: EntryCodeUser?,
    val lockSyncRequired: Boolean,
    val mode: TransportMode,
) {

    companion object {
        private val logger = LoggerFactory.getLogger(EntryCodeOperation::class.java)
        /**
         * Slot written onto the replacement credential in createUpdateOperations before its LOAD
         * sequence is built.
         */
        const val INIT_SLOT = -1

        /**
         * A null original always needs a sync. LOADED, UPDATING, DISABLING and DELETING origins
         * need one for every target. CREATED and ENABLING need one only when going to LOADED, and
         * DISABLED only when going to LOADED, UPDATING or ENABLING. E.g. DISABLED->DISABLING
         * returns false, and any origin not listed also returns false.
         */
        @VisibleForTesting
        fun isLockSyncRequired(original: EntryCodeState?, update: EntryCodeState): Boolean {
            logger.debug("checking if lock sync required for: $original->$update")
            if (original == null) {
                return true
            }
            return when (original) {
                CREATED -> update == LOADED
                LOADED -> true
                DISABLED -> update == LOADED || update == UPDATING || update == ENABLING
                UPDATING -> true
                ENABLING -> update == LOADED
                DISABLING -> true
                DELETING -> true
                else -> false
            }
        }

        /**
         * Maps original->update to the ordered commands for that transition, always in a newly
         * built deque that holds either a single pair or the contents of a shared
         * CredentialCommandPair list. Any pair not listed throws IllegalArgumentException. Callers
         * treat that exception both as an error and as a sign that no follow-up step exists.
         */
        @Size(max = 3, min = 1)
        @Throws(IllegalArgumentException::class)
        fun createCommandPairs(original: EntryCodeState?, update: EntryCodeState): ArrayDeque<CredentialCommandPair> {
            logger.debug("creating command pairs for: $original->$update")
            // With no original state, only CREATED, LOADED, DISABLING or DISABLED are accepted.
            // E.g. null->DELETING throws, so createUpdateOperations fails for an original
            // credential without a state.
            if (original == null) {
                return when (update) {
                    CREATED, LOADED -> ArrayDeque<CredentialCommandPair>(CredentialCommandPair.LOAD.size).apply { addAll(CredentialCommandPair.LOAD) }
                    DISABLING, DISABLED -> ArrayDeque<CredentialCommandPair>(CredentialCommandPair.DISABLE.size).apply { addAll(CredentialCommandPair.DISABLE) }
                    else -> throw IllegalArgumentException("Error - got state: $original|$update, and that does not have a known transition")
                }
            }

            return when (original) {
                CREATED -> when (update) {
                    CREATED, LOADED -> ArrayDeque<CredentialCommandPair>(1).apply { add(CredentialCommandPair(LOAD, COMMIT)) }
                    DISABLING, DISABLED, DELETING -> ArrayDeque<CredentialCommandPair>(1).apply { add(CredentialCommandPair(DELETE, COMMIT)) }
                    // From CREATED, UPDATING and ENABLING fall back to the full LOAD sequence, the
                    // same as a null origin.
                    UPDATING,ENABLING -> ArrayDeque<CredentialCommandPair>(CredentialCommandPair.LOAD.size).apply { addAll(CredentialCommandPair.LOAD) }
                    else -> throw IllegalArgumentException("Error - got state: $original|$update, and that does not have a known transition")
                }
                LOADED -> when (update) {
                    DISABLING, DISABLED -> ArrayDeque<CredentialCommandPair>(CredentialCommandPair.DISABLE.size).apply { addAll(CredentialCommandPair.DISABLE) }
                    UPDATING -> ArrayDeque<CredentialCommandPair>(CredentialCommandPair.UPDATE.size).apply { addAll(CredentialCommandPair.UPDATE) }
                    DELETING -> ArrayDeque<CredentialCommandPair>(CredentialCommandPair.DELETE.size).apply { addAll(CredentialCommandPair.DELETE) }
                    else -> throw IllegalArgumentException("Error - got state: $original|$update, and that does not have a known transition")
                }
                DISABLING -> when (update) {
                    CREATED, LOADED, UPDATING -> ArrayDeque<CredentialCommandPair>(CredentialCommandPair.LOAD.size).apply { addAll(CredentialCommandPair.LOAD) }
                    DISABLING -> ArrayDeque<CredentialCommandPair>(1).apply { add(CredentialCommandPair(DISABLE, COMMIT)) }
                    DISABLED -> ArrayDeque<CredentialCommandPair>(1).apply { add(CredentialCommandPair(DISABLE, COMMIT)) }
                    ENABLING -> ArrayDeque<CredentialCommandPair>(CredentialCommandPair.ENABLE.size).apply { addAll(CredentialCommandPair.ENABLE) }
                    DELETING -> ArrayDeque<CredentialCommandPair>(CredentialCommandPair.DELETE.size).apply { addAll(CredentialCommandPair.DELETE) }
                    else -> throw IllegalArgumentException("Error - got state: $original|$update, and that does not have a known transition")
                }
                DISABLED -> when (update) {
                    CREATED, LOADED, UPDATING, ENABLING -> ArrayDeque<CredentialCommandPair>(CredentialCommandPair.ENABLE.size).apply { addAll(CredentialCommandPair.ENABLE) }
                    DELETING -> ArrayDeque<CredentialCommandPair>(CredentialCommandPair.DELETE.size).apply { addAll(CredentialCommandPair.DELETE) }
                    else -> throw IllegalArgumentException("Error - got state: $original|$update, and that does not have a known transition")
                }
                // An UPDATING origin ignores the target: LOADED, DELETING and every other state
                // all get the single UPDATE/COMMIT pair. The builders below use this to close an
                // update before taking the next step.
                UPDATING -> ArrayDeque<CredentialCommandPair>(1).apply { add(CredentialCommandPair(UPDATE, COMMIT)) }
                ENABLING -> when (update) {
                    CREATED, LOADED -> ArrayDeque<CredentialCommandPair>(1).apply { add(CredentialCommandPair(ENABLE, COMMIT)) }
                    DISABLING, DISABLED -> ArrayDeque<CredentialCommandPair>(1).apply { add(CredentialCommandPair(DISABLE, COMMIT)) }
                    DELETING -> ArrayDeque<CredentialCommandPair>(1).apply { add(CredentialCommandPair(DELETE, COMMIT)) }
                    else -> throw IllegalArgumentException("Error - got state: $original|$update, and that does not have a known transition")
                }
                DELETING -> when (update) {
                    CREATED, UPDATING -> ArrayDeque<CredentialCommandPair>(CredentialCommandPair.LOAD.size).apply { addAll(CredentialCommandPair.LOAD) }
                    // Only the second pair of the LOAD list is queued, so that list must hold at
                    // least two pairs.
                    LOADED -> ArrayDeque<CredentialCommandPair>(1).apply { add(CredentialCommandPair.LOAD[1]) }
                    DISABLING, DISABLED -> ArrayDeque<CredentialCommandPair>(CredentialCommandPair.DISABLE.size).apply { addAll(CredentialCommandPair.DISABLE) }
                    DELETING -> ArrayDeque<CredentialCommandPair>(1).apply { add(CredentialCommandPair(DELETE, COMMIT)) }
                    else -> throw IllegalArgumentException("Error - got state: $original|$update, and that does not have a known transition")
                }
                else -> throw IllegalArgumentException("Error - got state: $original|$update, and that does not have a known transition")
            }
        }

        /**
         * Deletes the original code and loads the update as a new one, returning 1 to 4 operations
         * in this order. First an UPDATING->LOADED step, only if the original is UPDATING. Then
         * the delete of the original, then the LOAD of the update, then a follow-up to the
         * update's completed state when LOADED can reach it. Any IllegalArgumentException from an
         * unmapped transition becomes AuResult.Failure.
         */
        @Size(max = 4, min = 1)
        fun createUpdateOperations(
            lock: Lock,
            update: Credential,
            originalState: EntryCodeState?,
            original: Credential,
            user: EntryCodeUser?,
            mode: TransportMode,
            updateState: EntryCodeState?
        ): AuResult<List<EntryCodeOperation>> {
            return try {
                var finalUpdate: EntryCodeOperation? = null
                var intermediateUpdate: EntryCodeOperation? = null
                var intermediateDelete: EntryCodeOperation? = null
                // An original still UPDATING first gets its UPDATE/COMMIT pair, so that its delete
                // can be built from LOADED.
                if (originalState == UPDATING) {
                    val initialDelete = createCommandPairs(originalState, LOADED)
                    intermediateUpdate = EntryCodeOperation(initialDelete, original, lock, user, true, mode)
                    val intermediateCreate = createCommandPairs(LOADED, DELETING)
                    intermediateDelete = EntryCodeOperation(intermediateCreate, original, lock, user, true, mode)
                } else {
                    // Any other origin goes straight to DELETING. A null or unmapped origin throws
                    // here and ends in the outer catch.
                    val initialDelete = createCommandPairs(originalState, DELETING)
                    intermediateDelete = EntryCodeOperation(initialDelete, original, lock, user, true, mode)
                }
                // create new credential
                update.slot = INIT_SLOT
                // The replacement always uses the full LOAD sequence, and its slot has just been
                // set to INIT_SLOT on the caller's update object. That assignment happens even
                // when the DELETING branch below returns without loading it.
                val commands = createCommandPairs(null, LOADED)
                finalUpdate = EntryCodeOperation(commands, update, lock, user, true, mode)
                val effectiveUpdateState: EntryCodeState? = updateState
                var intermediateCreate: ArrayDeque<CredentialCommandPair>? = null
                // a delete only needs the removal of the original code
                if (updateState == DELETING) {
                    if (originalState == UPDATING) {
                        if (intermediateUpdate != null && intermediateDelete != null) {
                            return AuResult.Success(arrayListOf(intermediateUpdate, intermediateDelete))
                        }
                    } else {
                        if (intermediateDelete != null) {
                            return AuResult.Success(arrayListOf(intermediateDelete))
                        }
                    }
                }
                var commandsCreated = false
                if (effectiveUpdateState == null) {
                    commandsCreated = false
                } else {
                    // A pending update state is replaced by its completed form from
                    // asCompletedState when one exists. Otherwise it is used as given.
                    var targetState: EntryCodeState = effectiveUpdateState
                    val target = EntryCodeState.asCompletedState(effectiveUpdateState)
                    if (target != null) {
                        targetState = target
                    }
                    // isLockSyncRequired returns true for every LOADED origin, so this flag is
                    // always true.
                    commandsCreated = isLockSyncRequired(LOADED, targetState)
                    try {
                        // Targets that LOADED cannot reach, LOADED itself included, throw and
                        // leave intermediateCreate null, so no follow-up is added. E.g. original
                        // LOADED with update LOADED gives two operations: the DELETE sequence on
                        // the original, then the LOAD sequence on the update.
                        intermediateCreate = createCommandPairs(LOADED, targetState)
                    } catch (e: IllegalArgumentException) {
                        logger.info("this last step no need createCommandPairs ")
                    }
                }
                // 3 is only the initial capacity. An UPDATING original with a follow-up gives 4
                // operations.
                val operations = ArrayList<EntryCodeOperation>(3)
                if (originalState == UPDATING) {
                    intermediateUpdate?.let { operations.add(it) }
                    intermediateDelete?.let { operations.add(it) }
                } else {
                    intermediateDelete?.let { operations.add(it) }
                }
                // Operations on the original always come before the load of the update and its
                // follow-up.
                operations.add(finalUpdate)
                intermediateCreate?.let {
                    logger.debug("original|update PIN were different;\n creating three operations")
                    operations.add(EntryCodeOperation(it, update, lock, user, commandsCreated, mode))
                }
                ?: logger.debug("original|update PIN were different;\n creating two operations")
                AuResult.Success(operations)
            } catch (e: IllegalArgumentException) {
                logger.error("update operation exception $e")
                AuResult.Failure(error = e)
            }
        }

        /**
         * Chooses how to move a credential from original to update. A null original is loaded as
         * new with a single LOAD operation. A changed pin or user is recreated through
         * createUpdateOperations, and so is a changed schedule from any state other than LOADED or
         * DISABLED. Otherwise the change is made in place with one or two operations, or recreated
         * when no short direct transition exists.
         */
        @Size(max = 4, min = 1)
        fun createStandardOperation(
            original: Credential?,
            update: Credential,
            lock: Lock,
            user: EntryCodeUser?,
            mode: TransportMode
        ): AuResult<List<EntryCodeOperation>> {
            if (original == null) {
                logger.debug("original code was null, creating a new LOAD operation for ${update.slot}")
                val operation = ArrayDeque<CredentialCommandPair>(CredentialCommandPair.LOAD.size)
                    .apply { addAll(CredentialCommandPair.LOAD) }
                return AuResult.Success(listOf(EntryCodeOperation(operation, update, lock, user, true, mode)))
            }
            try {
                val originalState = original.state
                val updateState = update.state
                // The pin/user check runs before the null-state check below, so a null update
                // state passes here and just gets no follow-up step.
                if (original.pin != update.pin || original.user != update.user) {
                    return createUpdateOperations(lock, update, originalState, original, user, mode, updateState)
                }
                // From here on, a null update state is rejected, because every branch below builds
                // commands toward it.
                if (updateState == null) {
                    logger.error("the update state is null ,con not create operation")
                    return  AuResult.Failure(error = IllegalArgumentException("the update state is null ,con not create operation"))
                }
                if (original.schedule == update.schedule) {
                    // Same schedule with an UPDATING original. First close the update
                    // (UPDATING->LOADED is one UPDATE/COMMIT pair, sync true), then move from
                    // LOADED to the requested state. Both operations target the original
                    // credential. E.g. a DISABLED update gives UPDATE/COMMIT, then the DISABLE
                    // sequence. A target LOADED cannot reach, such as CREATED, throws and returns
                    // Failure.
                    if (originalState == UPDATING) {
                        if (updateState != LOADED) {
                            val operations = ArrayList<EntryCodeOperation>(2)
                            val initialSyncRequired = isLockSyncRequired(UPDATING, LOADED)
                            val initialFailureList = createCommandPairs(UPDATING, LOADED)
                            operations.add(EntryCodeOperation(initialFailureList, original, lock, user, initialSyncRequired, mode))
                            val syncRequired = isLockSyncRequired(LOADED, updateState)
                            val commandList = createCommandPairs(LOADED, updateState)
                            operations.add(EntryCodeOperation(commandList, original, lock, user, syncRequired, mode))
                            logger.debug("created intermediate UPDATING->LOADED->$updateState transition")
                            return AuResult.Success(operations)
                        }
                        logger.debug("updating to loaded")
                        // UPDATING->LOADED becomes one UPDATE/COMMIT operation on the update
                        // credential.
                        return AuResult.Success(listOf(EntryCodeOperation(createCommandPairs(originalState, updateState), update, lock, user, true, mode)))
                    }
                    // An unmapped transition yields an empty deque instead of failing, so it falls
                    // to the recreate path below.
                    val commandList = runCatching { createCommandPairs(originalState, updateState) }
                        .onFailure { logger.error("create command pairs failed, error {}", it) }
                        .getOrDefault(ArrayDeque<CredentialCommandPair>(0))
                    // a direct transition of one or two commands is enough, otherwise recreate the code
                    return if (commandList.size in 1..2) {
                        AuResult.Success(listOf(EntryCodeOperation(commandList, update, lock, user, true, mode)))
                    } else {
                        // Reached for 0 pairs or more than 2. E.g. LOADED->LOADED throws, becomes
                        // empty and ends as a delete plus reload of the code.
                        createUpdateOperations(lock, update, originalState, original, user, mode, updateState)
                    }
                } else if (originalState == LOADED || originalState == DISABLED) {
                    // Schedule changed on a LOADED or DISABLED code: run the UPDATE sequence on
                    // the update credential. The sync flag from originalState->LOADED is true for
                    // both origins.
                    val commandList = ArrayDeque<CredentialCommandPair>(CredentialCommandPair.UPDATE.size).apply { addAll(CredentialCommandPair.UPDATE) }
                    logger.debug("original|update (|${update.slot}) was the same; creating operation")
                    logger.debug("commands are: $commandList")
                    val updateLockSync = isLockSyncRequired(originalState, LOADED)
                    logger.debug("sync ${if (updateLockSync) "" else "not"}required for ${update.slot}")
                    // follow up with a transition to the completed target state, if there is one
                    val targetState = EntryCodeState.asCompletedState(updateState) ?: updateState
                    // Always true, because the origin is LOADED.
                    val stateLockSync = isLockSyncRequired(LOADED, targetState)
                    // LOADED->LOADED and other unmapped targets throw, which leaves only the
                    // UPDATE operation.
                    val targetCommandList = try {
                        createCommandPairs(LOADED, targetState)
                    } catch (e: IllegalArgumentException) {
                        logger.info("this last step no need createCommandPairs")
                        null
                    }
                    val operations = ArrayList<EntryCodeOperation>(2)
                    operations.add(EntryCodeOperation(commandList, update, lock, user, updateLockSync, mode))
                    targetCommandList?.let {
                        logger.debug("sync ${if (stateLockSync) "" else "not"}required for ${update.slot}")
                        operations.add(EntryCodeOperation(it, update, lock, user, stateLockSync, mode))
                    }
                    return AuResult.Success(operations)
                } else {
                    // Schedule changed while the original is in any other state, null included:
                    // delete and recreate the code.
                    return createUpdateOperations(lock, update, originalState, original, user, mode, updateState)
                }

            } catch (e: IllegalArgumentException) {
                return AuResult.Failure(error = e)
            }
        }

        /**
         * Builds one operation that carries a credential from its current state to the completed
         * form given by asCompletedState. The new state is set on the result of original.copy(),
         * not on original. It fails when there is no completed form or when createCommandPairs
         * rejects the pair, and the sync flag comes from isLockSyncRequired for that same pair.
         */
        @Size(max = 1)
        fun createSyncOperation(
            original: Credential,
            lock: Lock,
            user: EntryCodeUser?,
            mode: TransportMode
        ): AuResult<EntryCodeOperation> {
            val state = original.state
            val completedState = EntryCodeState.asCompletedState(state)
            if (completedState == null) {
                val errorMessage = "the $state do not have the completedState"
                logger.error(errorMessage)
                return AuResult.Failure(error = IllegalArgumentException(errorMessage))
            }
            val update = original.copy()
            update.updateState(completedState)
            return try {
                AuResult.Success(
                    EntryCodeOperation(
                        createCommandPairs(state, completedState),
                        update,
                        lock,
                        user,
                        isLockSyncRequired(state, completedState),
                        mode,
                    )
                )
            } catch (e: IllegalArgumentException) {
                AuResult.Failure(error = e)
            }
        }

        /**
         * Builds exactly one operation whose only command is LOAD_EXISTING/COMMIT for target. The
         * user is taken from target.user and the sync is always requested. It never returns
         * Failure.
         */
        @Size(max = 1)
        fun createUnityOperation(
            target: Credential,
            lock: Lock,
            mode: TransportMode
        ): AuResult<List<EntryCodeOperation>> {
            val commands = arrayOf(CredentialCommandPair(LOAD_EXISTING, COMMIT))
            return ArrayDeque<CredentialCommandPair>(1).apply {
            addAll(commands)
            }.let { operations ->
                logger.debug("creating LOAD_EXISTING operation for | ${target.slot}")
                 AuResult.Success(listOf(EntryCodeOperation(operations, target, lock, target.user, true, mode)))
            }
        }
    }
}
