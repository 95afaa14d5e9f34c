/*
 * Applies guest access changes on the server and removes or reschedules a user's credentials on a
 * lock, turning every outcome into an AuResult<Unit>. API calls go through the API client wrapper,
 * and credential changes go through the entry-code driver or the core executors over the shared
 * lock connection with TransportMode.AutoChoose. updateGuestSchedule calls applyGuestAccess first
 * and moves on to credential schedules only if that succeeds and the lock has a real-time clock.
 * deleteCredentialsForUser calls deleteCode once for PIN and once for distress PIN, then
 * deleteRFID and deleteFingerprintList, and reports the first failure.
 */
package com.bradalia.luna.ui.settings.accessManagement

import com.bradalia.luna.ble2.ManagedLockConnection
import com.bradalia.luna.constants.UserAccessLevel
import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.User
import com.bradalia.luna.model.credential.Credential
import com.bradalia.luna.model.credential.CredentialType
import com.bradalia.luna.model.credential.TransportMode
import com.bradalia.luna.model.entrycode.EntryCodeState
import com.bradalia.luna.model.entrycode.EntryCodeUser
import com.bradalia.luna.model.schedule.EntryCodeSchedule
import com.bradalia.luna.model.schedule.Rule
import com.bradalia.luna.network.http.AugustAPIClientWrapper
import com.bradalia.luna.system.credential.ExecutorManager
import com.bradalia.luna.system.credential.core.ExecutorType
import com.bradalia.luna.system.credential.core.FingerprintCoreExecutor
import com.bradalia.luna.system.credential.core.RFIDCoreExecutor
import com.bradalia.luna.system.credential.core.ScheduleCoreExecutor
import com.bradalia.luna.system.credential.entrycode.EntryCodeSequenceDriverV2
import com.bradalia.luna.utils.AuResult
import com.tallevo.network.ApiEmptyResponse
import com.tallevo.network.ApiErrorResponse
import com.tallevo.network.ApiSuccessResponse
import kotlinx.coroutines.rx2.await
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Holds only the API client and the lock connection used by every method, so no order of calls is
 * required between the public methods.
 */
class AccessSaveManager(
    private val mAugustAPIClient: AugustAPIClientWrapper,
    private val lockConnection: ManagedLockConnection
) {
    /**
     * Replaces a user's guest access in three steps: old rules are stripped, the user is removed
     * from the lock, then the user is either attached to newRule or added back as a guest. A
     * Failure comes only from the lock removal or from the last API call.
     */
    suspend fun applyGuestAccess(
        lock: Lock,
        managedUser: User,
        oldRule: Rule?,
        newRule: Rule?
    ): AuResult<Unit> {
        // Rule removal runs only when the caller passes an old rule; the rules come from the
        // lock's list for this user, and these responses do not affect the returned result.
        if (oldRule != null) {
            val rules = lock.getRulesForUser(managedUser)
            if (rules.isNotEmpty()) {
                for (rule in rules) {
                    mAugustAPIClient.removeUserFromRule(rule.identifier, managedUser.userID)
                }
            }
        }

        try {
            // await suspends on the Rx source from removeUserFromLock, and any exception it throws
            // ends the method with Failure before new access is granted.
            lock.removeUserFromLock(managedUser).await()
        } catch (e: Exception) {
            logger.error("remove old rule with always fail")
            return AuResult.Failure(e)
        }

        if (newRule != null) {
            // With a new rule the user is linked through that rule. Each of the three response
            // kinds maps to one result, and an empty response counts as failure.
            return when (val ruleResponse = mAugustAPIClient.createRuleForLockUser(managedUser, lock.id, newRule)) {
                is ApiSuccessResponse -> {
                    AuResult.Success(Unit)
                }

                is ApiErrorResponse -> {
                    AuResult.Failure(Error(ruleResponse.error))
                }

                is ApiEmptyResponse -> {
                    AuResult.Failure(Error("wrong data"))
                }
            }
        } else {
            // Without a new rule the user is added back at the GUEST access level with no rule
            // attached.
            val updateReasonResponse = mAugustAPIClient.addUserToLock(
                managedUser,
                lock,
                UserAccessLevel.GUEST.level
            )
            return when (updateReasonResponse) {
                is ApiSuccessResponse -> {
                    AuResult.Success(Unit)
                }

                is ApiErrorResponse -> {
                    AuResult.Failure(Error(updateReasonResponse.error))
                }

                is ApiEmptyResponse -> {
                    AuResult.Failure(Error("fail add for lock"))
                }

            }
        }
    }

    /**
     * Deletes the user's PIN or distress PIN by pushing it to the lock through the entry-code
     * driver. Only PIN and PIN_DISTRESS are accepted, and any other type fails before the lock is
     * touched. A lock without the feature, or a user with no such code, counts as success.
     */
    suspend fun deleteCode(
        lock: Lock,
        managedUser: User,
        hideActivityLog: Boolean = false,
        credentialType: CredentialType
    ): AuResult<Unit> {
        when (credentialType) {
            CredentialType.PIN -> {
                if (lock.supportsEntryCodes().not()) {
                    logger.debug("lock do not support entry code, no need delete")
                    return AuResult.Success(Unit)
                }
            }
            CredentialType.PIN_DISTRESS -> {
                if (lock.supportsDistressPin().not()) {
                    logger.debug("lock do not support distress code, no need delete")
                    return AuResult.Success(Unit)
                }
            }
            else -> {
                logger.warn("error credential type $credentialType")
                return AuResult.Failure(Error("error credential type $credentialType"))
            }
        }
        logger.debug("try to delete ${credentialType.name}")
        // The Elvis return treats a user with no stored code of this type as already deleted.
        val code = lock.getEntryCode(managedUser, credentialType) ?: return AuResult.Success(Unit)
        logger.debug("$managedUser had ${credentialType.name} code, try to delete it ")
        // The code is pushed to the lock in DELETING state so the driver removes it
        val entryCode = if (code.state == EntryCodeState.DELETING) code else Credential.copyCredential(code, EntryCodeState.DELETING)
        // On failure the driver's result is passed back unchanged; on success it is reduced to
        // Unit.
        val result = EntryCodeSequenceDriverV2.Builder()
            .push(entryCode, lock, EntryCodeUser(managedUser), TransportMode.AutoChoose(lockConnection), credentialType)
            .execute(hideActivityLog = hideActivityLog)
        return if (result is AuResult.Success) {
            logger.debug("delete ${credentialType.name} code success")
            AuResult.Success(Unit)
        } else {
            logger.debug("delete ${credentialType.name} code failure")
            result
        }
    }

    /**
     * All four deletions run even after an earlier one fails, so one credential type cannot block
     * the rest. The returned Failure is the first in the order PIN, distress PIN, RFID,
     * fingerprint. For example, if RFID and fingerprint both fail, the RFID failure is returned.
     */
    suspend fun deleteCredentialsForUser(lock: Lock, managedUser: User, hideActivityLog: Boolean = false): AuResult<Unit> {
        val deleteCodeResult = deleteCode(lock, managedUser, hideActivityLog, credentialType = CredentialType.PIN)
        val deleteDistressResult = deleteCode(lock, managedUser, hideActivityLog, credentialType = CredentialType.PIN_DISTRESS)
        val deleteRFIDResult = deleteRFID(lock, managedUser, hideActivityLog)
        val deleteFingerprintResult = deleteFingerprintList(lock, managedUser, hideActivityLog)
        return when {
            deleteCodeResult is AuResult.Failure -> {
                deleteCodeResult
            }
            deleteDistressResult is AuResult.Failure -> {
                deleteDistressResult
            }
            deleteRFIDResult is AuResult.Failure -> {
                deleteRFIDResult
            }
            deleteFingerprintResult is AuResult.Failure -> {
                deleteFingerprintResult
            }
            else -> {
                AuResult.Success(Unit)
            }
        }
    }

    /**
     * Clears all of the user's fingerprints as one batch. A lock without fingerprint support, a
     * null list and an empty list each return success.
     */
    suspend fun deleteFingerprintList(lock: Lock, managedUser: User, hideActivityLog: Boolean): AuResult<Unit> {
        if (lock.supportsFingerPrint().not()) {
            logger.debug("lock do not support fingerprint, no need delete")
            return AuResult.Success(Unit)
        }
        logger.debug("try to delete fingerprint")
        val fingerprintList = lock.getFingerPrintListByUser(managedUser) ?: return AuResult.Success(Unit)
        if (fingerprintList.isEmpty()) {
            logger.debug("$managedUser doesn't have any Fingerprint")
            return AuResult.Success(Unit)
        }
        logger.debug("$managedUser had Fingerprint list, try to delete them ")
        // One FingerprintCoreExecutor per fingerprint is handed to ExecutorManager, which gives a
        // single result for the whole list. A Failure's error is rewrapped so the method returns
        // AuResult<Unit>.
        val executorManager = ExecutorManager(lock)
        val coreExecutorList = mutableListOf<FingerprintCoreExecutor>()
        fingerprintList.forEach {
            coreExecutorList.add(
                FingerprintCoreExecutor(
                    ExecutorType.ClearCredential(it, lock, TransportMode.AutoChoose(lockConnection), hideActivityLog = hideActivityLog)
                )
            )
        }
        val result = executorManager.executeList(coreExecutorList)
        return when (result) {
            is AuResult.Success -> {
                logger.debug("delete fingerprint list success")
                AuResult.Success(Unit)
            }

            is AuResult.Failure -> {
                logger.debug("delete fingerprint list failure")
                AuResult.Failure(result.error)
            }
        }
    }

    suspend fun deleteRFID(lock: Lock, managedUser: User, hideActivityLog: Boolean): AuResult<Unit> {
        if (lock.supportsRFID().not()) {
            logger.debug("lock do not support RFID, no need delete")
            return AuResult.Success(Unit)
        }
        logger.debug("try to delete RFID")
        // A user with no RFID credential counts as success. Every card of the user is cleared, even
        // when an earlier one fails, and the first failure is returned.
        val RFIDList = lock.getRFIDListByUser(managedUser)
        if (RFIDList.isNullOrEmpty()) return AuResult.Success(Unit)
        // Starts as success, so when every card succeeds it ends holding the last card's result.
        // Once a failure is stored, later card results no longer replace it.
        var result: AuResult<Boolean> = AuResult.Success(true)
        for (RFIDCredential in RFIDList) {
            // Unlike fingerprints, each card gets its own executor, run directly one after
            // another.
            val coreExecutor = RFIDCoreExecutor(
                ExecutorType.ClearCredential(RFIDCredential, lock, TransportMode.AutoChoose(lockConnection), hideActivityLog = hideActivityLog)
            )
            val cardResult = coreExecutor.execute()
            if (result !is AuResult.Failure) result = cardResult
        }
        return if (result is AuResult.Failure) {
            logger.debug("delete RFID failure")
            AuResult.Failure(result.error)
        } else {
            logger.debug("delete RFID success")
            AuResult.Success(Unit)
        }
    }

    /**
     * Applies guest access first and returns its Failure if that step fails. Credential schedules
     * are updated only on locks with a real-time clock; on other locks success is returned once
     * access is applied.
     */
    suspend fun updateGuestSchedule(
        lock: Lock,
        managedUser: User,
        oldRule: Rule?,
        newRule: Rule?
    ): AuResult<Unit> {
        val applyAccessResult = applyGuestAccess(lock, managedUser, oldRule, newRule)
        if (applyAccessResult is AuResult.Failure) {
            logger.error("update lock , user: Phone/bridge access fail")
            return applyAccessResult
        }
        if (lock.capabilities.realTimeClock().not()) {
            return AuResult.Success(Unit)
        }
        return updateUserCredentialsSchedule(lock, managedUser, newRule)
    }

    /**
     * Pushes a schedule built from newRule to the user's credentials, and a null newRule is passed
     * to EntryCodeSchedule as is. The path taken depends on whether the lock supports schedules
     * per user.
     */
    suspend fun updateUserCredentialsSchedule(lock: Lock, managedUser: User, newRule: Rule?): AuResult<Unit> {
        val schedule = EntryCodeSchedule(newRule)
        if (!lock.capabilities.isSupportsSchedulePerUser) {
            // Without per-user schedules the schedule is pushed with each entry code
            val entryCode = if (lock.supportsEntryCodes()) lock.getEntryCode(managedUser, CredentialType.PIN) else null
            // The schedule is set on the credential returned by getEntryCode before it is pushed.
            // With no PIN or no entry-code support, scheduleResult is null, which is not a
            // Failure, so control goes on to the distress PIN below.
            val scheduleResult = entryCode?.let {
                it.schedule = schedule
                EntryCodeSequenceDriverV2.Builder()
                    .push(it, lock, it.user, TransportMode.AutoChoose(managedLockConnection = lockConnection))
                    .execute()
            }
            if (scheduleResult is AuResult.Failure) {
                return scheduleResult
            }
        } else {
            // Per-user schedules are applied per slot, so slots are gathered without duplicates
            // from the PIN, distress PIN, RFID cards and fingerprints. For example, a PIN in slot
            // 3 and cards in slots 3 and 5 give [3, 5], and two schedule executors run.
            val slotList = mutableListOf<Int>()
            if (lock.supportsEntryCodes()) {
                val entryCode = lock.getEntryCode(managedUser, CredentialType.PIN)
                if (entryCode != null && slotList.contains(entryCode.slot).not()) {
                    slotList.add(entryCode.slot)
                }
            }
            if (lock.supportsDistressPin()) {
                val distressPin = lock.getEntryCode(managedUser, CredentialType.PIN_DISTRESS)
                if (distressPin != null && slotList.contains(distressPin.slot).not()) {
                    slotList.add(distressPin.slot)
                }
            }
            if (lock.supportsRFID()) {
                val rfidList = lock.getRFIDListByUser(managedUser)
                if (rfidList.isNullOrEmpty().not()) {
                    for (rfid in rfidList!!) {
                        if (slotList.contains(rfid.slot).not()) {
                            slotList.add(rfid.slot)
                        }
                    }
                }
            }
            if (lock.supportsFingerPrint()) {
                val fingerPrintList = lock.getFingerPrintListByUser(managedUser)
                if (fingerPrintList.isNullOrEmpty().not()) {
                    for (fingerPrint in fingerPrintList!!) {
                        if (slotList.contains(fingerPrint.slot).not()) {
                            slotList.add(fingerPrint.slot)
                        }
                    }
                }
            }
            // A user with no credential in any supported type has no slot to schedule, which
            // counts as success.
            if (slotList.isEmpty()) {
                logger.debug("this user no any credential, no need update Per user schedule")
                return AuResult.Success(Unit)
            }
            // Every slot gets a ScheduleCoreExecutor that loads the same schedule for this user's
            // ID. This branch always returns here, so the distress PIN step below runs only on the
            // other path.
            val result = ExecutorManager(lock).executeList(
                slotList.map {
                    ScheduleCoreExecutor(
                        ExecutorType.LoadIntentCommit.Schedule(
                            lock, TransportMode.AutoChoose(lockConnection),
                            managedUser.userID, it, schedule
                        )
                    )
                }
            )
            return if (result is AuResult.Failure) {
                logger.error("update user schedule list fail due to error ${result.error.message} ")
                result
            } else {
                logger.debug("update Per User Schedule Success")
                AuResult.Success(Unit)
            }
        }
        // Reached only when the lock lacks per-user schedules and the PIN push did not fail; the
        // distress PIN then gets its own push carrying the same schedule.
        if (lock.supportsDistressPin().not()) {
            return AuResult.Success(Unit)
        }
        val distressCode = lock.getEntryCode(managedUser, CredentialType.PIN_DISTRESS) ?: return AuResult.Success(Unit)
        val distressScheduleResult = let {
            distressCode.schedule = schedule
            EntryCodeSequenceDriverV2.Builder()
                .push(distressCode, lock, distressCode.user, TransportMode.AutoChoose(managedLockConnection = lockConnection), CredentialType.PIN_DISTRESS)
                .execute()
        }
        return if (distressScheduleResult is AuResult.Failure) {
            distressScheduleResult
        } else {
            AuResult.Success(Unit)
        }
    }

    companion object {
        /**
         * The logger is named by the class's simple name and shared by all instances through the
         * companion object.
         */
        private val logger: Logger = LoggerFactory.getLogger(AccessSaveManager::class.java.simpleName)
    }
}
