/*
 * Keeps the credentials of each lock in a local DBFlow table of CredentialData rows and fetches
 * fresh ones from the server API, adding per-user schedules when the lock supports them. The outer
 * repository sends its reads to Local and its server fetches to Remote. updateCredential fetches
 * from the server and, only on success, clears the lock's stored rows and writes the new list.
 * Remote methods return AuResult and stop at the first Failure. Schedules are applied by assigning
 * them onto the fetched Credential objects in place, so the maps these methods return carry the
 * updated schedules.
 */
package com.bradalia.luna.model.repository

import android.text.TextUtils
import androidx.annotation.VisibleForTesting
import biweekly.util.ListMultimap
import com.bradalia.luna.database.ModelDatabase
import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.credential.Credential
import com.bradalia.luna.model.credential.CredentialType
import com.bradalia.luna.model.credential.schedule.ScheduleCredential
import com.bradalia.luna.model.entrycode.EntryCodeState
import com.bradalia.luna.model.intermediary.CredentialData
import com.bradalia.luna.model.intermediary.CredentialData_Table
import com.bradalia.luna.model.repository.capabilities.LockCapabilitiesRepository
import com.bradalia.luna.model.schedule.EntryCodeSchedule
import com.bradalia.luna.network.http.AugustAPIClient
import com.bradalia.luna.network.http.AugustAPIClientWrapper
import com.bradalia.luna.utils.AuResult
import com.bradalia.luna.utils.AugustUtils
import com.raizlabs.android.dbflow.config.FlowManager
import com.raizlabs.android.dbflow.sql.language.Delete
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.raizlabs.android.dbflow.sql.language.Select
import com.raizlabs.android.dbflow.structure.database.transaction.FastStoreModelTransaction
import io.reactivex.Single
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.rx2.rxSingle
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * The injected capabilities repository is used only to build Remote, which reads the cached device
 * capabilities through it.
 */
class CredentialRepository @Inject constructor(
    lockCapabilitiesRepository: LockCapabilitiesRepository
) {
    /**
     * Reads and writes CredentialData rows in the local database. Type filters compare the type
     * column against the enum name in upper case, so CredentialType.PIN matches the stored value
     * "PIN".
     */
    class Local {

        /**
         * Both builders are created once on first use and reused by every query in this class;
         * each query starts again from a fresh from() clause.
         */
        private val select: Select by lazy { SQLite.select() }
        private val delete: Delete by lazy { SQLite.delete() }

        fun deleteCredentialByLockId(lockId: String) {
            delete.from(CredentialData::class.java)
                .where(CredentialData_Table.lockID.eq(lockId))
                .executeUpdateDelete()
        }

        /**
         * Returns every row stored for the lock with the given type, each wrapped in a Credential;
         * it returns an empty list when no row matches.
         */
        fun getCredentialByLock(lockId: String, credentialType: CredentialType): List<Credential> {
            val where = select.from(CredentialData::class.java).where(
                CredentialData_Table.lockID.eq(lockId),
                CredentialData_Table.type.eq(credentialType.name.uppercase(Locale.getDefault()))
            )

            return where.queryList().map {
                Credential(it)
            }
        }

        /**
         * querySingle gives null when no row matches; when several rows match, only one of them is
         * returned.
         */
        fun getCredentialByLockAndUserId(
            lockId: String,
            userID: String,
            credentialType: CredentialType
        ): CredentialData? {
            val where = select.from(CredentialData::class.java).where(
                CredentialData_Table.lockID.eq(lockId),
                CredentialData_Table.userID.eq(userID),
                CredentialData_Table.type.eq(credentialType.name.uppercase(Locale.ROOT))
            )

            return where.querySingle()
        }

        fun getCredentialByLockIdAndUserId(
            lockId: String,
            userID: String
        ): List<Credential> {
            val where = select.from(CredentialData::class.java).where(
                CredentialData_Table.lockID.eq(lockId),
                CredentialData_Table.userID.eq(userID)
            )

            val credentialDataList = where.queryList()
            // The empty case returns emptyList() directly, so no Credential is built when the lock
            // has no rows for this user.
            return if (credentialDataList.isEmpty()) emptyList() else credentialDataList.map {
                Credential(it)
            }
        }

        /**
         * Matches on lock, user and the row id together, so a known id stored under another lock
         * or user gives null.
         */
        fun getCredentialByUserIdAndCredentialId(
            lockId: String,
            userID: String,
            credentialId: String
        ): CredentialData? {
            val where = select.from(CredentialData::class.java).where(
                CredentialData_Table.lockID.eq(lockId),
                CredentialData_Table.userID.eq(userID),
                CredentialData_Table.id.eq(credentialId)
            )

            return where.querySingle()
        }

        fun getCredentialListByLockAndUserId(
            lockId: String,
            userID: String,
            credentialType: CredentialType
        ): List<CredentialData> {
            val where = select.from(CredentialData::class.java).where(
                CredentialData_Table.lockID.eq(lockId),
                CredentialData_Table.userID.eq(userID),
                CredentialData_Table.type.eq(credentialType.name.uppercase(Locale.ROOT))
            )

            return where.queryList()
        }

        /**
         * Regular PIN rows are added before PIN_DISTRESS rows, so the returned list keeps that
         * order.
         */
        fun getPinCodeByLock(lockId: String): List<Credential> {
            val codeList = mutableListOf<Credential>()
            val originalList = mutableListOf<Credential>()
            originalList.addAll(getCredentialByLock(lockId, CredentialType.PIN))
            originalList.addAll(getCredentialByLock(lockId, CredentialType.PIN_DISTRESS))

            originalList.forEach {
                codeList.add(it)
            }
            return codeList
        }

        /**
         * Each credential becomes a CredentialData row tied to lockId, and all rows are saved in
         * one database transaction. Rows already stored for the lock are not removed here, which
         * is why updateCredential deletes them first. An empty list saves nothing.
         */
        fun insertCredential(lockId: String, credentials: List<Credential>) {
            val dataList = credentials.map {
                CredentialData(lockId, it)
            }
            val save = FastStoreModelTransaction.saveBuilder(
                FlowManager.getModelAdapter(
                    CredentialData::class.java
                )
            ).addAll(dataList).build()
            val db = FlowManager.getDatabase(ModelDatabase::class.java)
            db.executeTransaction(save)
        }
    }

    /**
     * Fetches credentials and schedules through the API wrapper and returns AuResult values; any
     * Failure from a call is passed back unchanged.
     */
    class Remote(
        private val lockCapabilitiesRepository: LockCapabilitiesRepository
    ) {
        /**
         * Built once for each Remote from the API instance given by AugustUtils.
         */
        val apiClient: AugustAPIClientWrapper = AugustAPIClientWrapper(AugustUtils.getAugustAPI())


        /**
         * Fetches credentials grouped by entry-code state. When the cached capabilities are
         * missing or say per-user schedules are unsupported, the map is returned as fetched;
         * otherwise each credential's schedule is taken from the schedule list before the map is
         * returned.
         */
        private suspend fun getCredentialCore(lockId: String, type: CredentialType?): AuResult<Map<EntryCodeState, List<Credential>>> {
            val capabilities = lockCapabilitiesRepository.local.getDeviceCapabilities(lockId)
            val supportsSchedulePerUser = capabilities?.isSupportsSchedulePerUser ?: false

            // A null type fetches all credentials of the lock; a non-null type fetches only that
            // type.
            val credentialResult = type?.let {
                apiClient.getCredentialsByLockAndType(lockId, type)
            } ?: apiClient.getCredentialsByLock(lockId)

            val credentialsMap: Map<EntryCodeState, List<Credential>> = when (credentialResult) {
                is AuResult.Failure -> return credentialResult
                is AuResult.Success -> credentialResult.value
            }
            if (!supportsSchedulePerUser) {
                return AuResult.Success(credentialsMap)
            } else {
                // All schedule entries are fetched and then flattened across states into one list.
                // If this call fails, the whole result fails and the fetched credentials are
                // dropped.
                val schedulesResult = apiClient.getAllCredentialScheduleByLock(lockId)
                val schedulesMap: Map<EntryCodeState, List<ScheduleCredential>> =
                    when (schedulesResult) {
                        is AuResult.Failure -> return schedulesResult
                        is AuResult.Success -> schedulesResult.value
                    }
                val perUserScheduleList = mutableListOf<ScheduleCredential>()
                if (!schedulesMap.isEmpty())
                    schedulesMap.forEach { (_, scheduleList) ->
                        perUserScheduleList.addAll(scheduleList)
                    }
                if (!credentialsMap.isEmpty()) {
                    credentialsMap.forEach { credentialListEntry ->
                        val credentialList = credentialListEntry.value
                        if (!credentialList.isNullOrEmpty()) {
                            // A credential takes the schedule of the first entry whose userID and
                            // slot both equal its own. For example, a credential for user u1 in
                            // slot 3 takes the schedule of entry (u1, 3). A credential with no
                            // matching entry keeps the schedule it came with.
                            credentialList.forEach { credential ->
                                val perUserScheduleCredential = perUserScheduleList.firstOrNull { scheduleUser ->
                                    credential.user.userId == scheduleUser.userID &&
                                            credential.slot == scheduleUser.slot
                                }
                                if (perUserScheduleCredential != null) {
                                    LOG.debug("give the Per-User's schedule to the Credential")
                                    credential.schedule = perUserScheduleCredential.schedule
                                } else {
                                    LOG.debug(
                                        "credential ${credential.slot}'s not find  at ScheduleSetting table, use this Credential's original Schedule"
                                    )
                                }
                            }
                        }
                    }
                    LOG.debug("Mapped credential (with schedule) {}", credentialsMap)
                    return AuResult.Success(credentialsMap)
                } else {
                    return AuResult.Success(credentialsMap)
                }
            }
        }

        /**
         * Works like the merge in getCredentialCore but uses the per-user schedule endpoint. Every
         * schedule entry is checked against every credential, so when two entries match one
         * credential, the later entry's schedule is the one kept.
         */
        private suspend fun replaceSchedule(lockId: String, credentialMap: Map<EntryCodeState, List<Credential>>): AuResult<Unit> {
            // An empty map returns early, so no schedule request is sent.
            if (credentialMap.isEmpty()) {
                LOG.debug("API credentialMap is empty, no need get Per user schedule")
                return AuResult.Success(Unit)
            }

            return when (val perUserScheduleResult = apiClient.getPerUserScheduleByLock(lockId)) {
                is AuResult.Success -> {
                    val perUserList = perUserScheduleResult.value
                    if (perUserList.isEmpty()) {
                        LOG.debug("Per user schedule is empty, use the credential's original schedule")
                        return AuResult.Success(Unit)
                    }

                    perUserList.forEach { (_, perUserSchedule) ->
                        perUserSchedule.forEach { perUserData ->
                            credentialMap.forEach { credentialListEntry ->
                                val credentialList = credentialListEntry.value
                                // TextUtils.equals treats two null user ids as equal, so a
                                // schedule entry with no userID can match a credential whose user
                                // has no id, as long as the slot also matches.
                                credentialList.forEach { credential ->
                                    if (TextUtils.equals(perUserData.userID, credential.user.userId)
                                        && perUserData.slot == credential.slot
                                    ) {
                                        credential.schedule = perUserData.schedule
                                    }
                                }
                            }
                        }
                    }
                    LOG.debug("per user schedule replaced the credentials schedule")
                    AuResult.Success(Unit)
                }
                is AuResult.Failure -> {
                    LOG.debug("call schedule setting to got per user schedule fail")
                    // The failure is returned as this method's AuResult<Unit>; callers treat it as
                    // failing the whole fetch.
                    perUserScheduleResult
                }
            }
        }

        /**
         * Gets the credentials from the API
         *
         * @param lockId lock id
         * @return [AuResult]<[List]<[Credential]>>
         */
        suspend fun getAPICredentials(lockId: String): AuResult<List<Credential>> {

            // On success, the lists of all states are joined into one list in the map's iteration
            // order, and the state keys are dropped.
            return when (val credentialsResult = getCredentialCore(lockId, null)) {
                is AuResult.Failure -> {
                    credentialsResult
                }
                is AuResult.Success -> {
                    val credentialsMap = credentialsResult.value
                    val mapping = mutableListOf<Credential>()
                    credentialsMap.forEach { (_, value) -> mapping.addAll(value) }
                    AuResult.Success(mapping)
                }
            }
        }

        /**
         * This method can be used to get ALL Entry codes of the given type from the server
         *
         * @param lockId lock id
         * @param type the [CredentialType] to query
         */
        suspend fun getAllEntryCodes(lockId: String, type: CredentialType): AuResult<Map<EntryCodeState, List<Credential>>> {
            // Copies the result into a new HashMap with a new list for each state, so the caller
            // does not share list objects with the fetched map. The Credential objects themselves
            // are shared, and the order of the keys is not kept.
            when(val credentialsResult = getCredentialCore(lockId, type)) {
                is AuResult.Failure -> return credentialsResult
                is AuResult.Success -> {
                    val credentialsMap = credentialsResult.value

                    val result = HashMap<EntryCodeState, List<Credential>>(credentialsMap.size)
                    if (credentialsMap.isNotEmpty()) {
                         credentialsMap.keys.forEach { key ->
                            credentialsMap[key]?.let { value ->
                                 val list = mutableListOf<Credential>()
                                 value.forEach {
                                     list.add(it)
                                 }
                                result[key] = list
                            }
                        }
                    }
                    return AuResult.Success(result)
                }
            }
        }

        /**
         * Unlike getCredentialCore, this method does not check capabilities; the caller decides
         * through schedulePerUser whether schedules are replaced.
         */
        suspend fun getCredentialsByType(
            lockId: String,
            schedulePerUser:Boolean,
            type: CredentialType? = null,
        ): AuResult<Map<EntryCodeState, List<Credential>>> {
            LOG.debug("begin call API get Lock's ${type ?: "all"} credentials")
            val credentialsResult = type?.run {
                apiClient.getCredentialsByLockAndType(lockId, type)
            } ?: apiClient.getCredentialsByLock(lockId)

            val credentialsMap = when (credentialsResult) {
                is AuResult.Failure -> {
                    LOG.error("Fail, call API get Lock's ${type ?: "all"} credentials fail")
                    return credentialsResult
                }
                is AuResult.Success -> credentialsResult.value
            }

            if (!schedulePerUser) {
                LOG.debug("Success, the lock don't support schedule per user, return Credential API query result")
                return AuResult.Success(credentialsMap)
            }

            // replaceSchedule updates the Credentials inside credentialsMap, so returning that
            // same map on success gives the caller the replaced schedules. A failure here fails
            // the whole call, even though the credentials were already fetched.
            val replaceResult = replaceSchedule(lockId, credentialsMap)
            return when (replaceResult) {
                is AuResult.Failure -> {
                    LOG.debug("Fail, get credentials success,schedulePerUser is true, replaceSchedule fail")
                    replaceResult
                }
                is AuResult.Success -> {
                    LOG.debug("Success, replaceSchedule success")
                    AuResult.Success(credentialsMap)
                }
            }
        }
    }

    /**
     * Exposed so tests can call the local and remote layers directly.
     */
    @VisibleForTesting
    val local = Local()

    @VisibleForTesting
    val remote = Remote(lockCapabilitiesRepository)

    fun deleteCredentialByLockId(lockId: String) {
        local.deleteCredentialByLockId(lockId)
    }

    /**
     * For locks with per-user schedules, the coroutine path is used and a Failure is rethrown so
     * the Single ends with an error. Other locks go through the static AugustAPIClient call.
     */
    fun getAllEntryCodesToSyncRx(
        lock: Lock,
        type: CredentialType
    ): Single<ListMultimap<EntryCodeState, Credential>> {
        return if (lock.supportsSchedulePerUser()) {
            rxSingle {
                remote.getAllEntryCodes(lock.id, type)
            }.map {
                when (it) {
                    is AuResult.Failure -> throw it.error
                    is AuResult.Success -> ListMultimap(it.value)
                }
            }
        } else {
            AugustAPIClient.getAllEntryCodes(lock, type)
        }
    }

    fun getCredentialByLock(lockId: String, credentialType: CredentialType): List<Credential> {
        return local.getCredentialByLock(lockId, credentialType)
    }

    fun getCredentialByLockAndUserId(
        lockId: String,
        userId: String,
        credentialType: CredentialType
    ): CredentialData? {
        return local.getCredentialByLockAndUserId(lockId, userId, credentialType)
    }

    fun getCredentialByUserIdAndCredentialId(
        lockId: String,
        userId: String,
        credentialId: String
    ): CredentialData? {
        return local.getCredentialByUserIdAndCredentialId(lockId, userId, credentialId)
    }

    fun getCredentialListByLockAndUserId(
        lockId: String,
        userId: String,
        credentialType: CredentialType
    ): List<CredentialData> {
        return local.getCredentialListByLockAndUserId(lockId, userId, credentialType)
    }

    /**
     * This method can be used to get a credential schedule for a [Lock]
     *
     * @param lockId lock id
     * @param userID userID
     * @return [com.bradalia.luna.model.schedule.EntryCodeSchedule]
     */
    fun getCredentialScheduleByLockAndUser(lockId: String, userID: String): EntryCodeSchedule? {
        // PIN_DISTRESS credentials are skipped, and the schedule of the first remaining credential
        // is returned; with none left, the result is null.
        val credentials =
            local.getCredentialByLockIdAndUserId(lockId, userID).filterNot {
                it.type == CredentialType.PIN_DISTRESS
            }
        return if (credentials.isNotEmpty()) credentials[0].schedule else null
    }

    /**
     * Get a list of all of the PIN codes stored for a [Lock]
     *
     * @param lockId lock id
     * @return [List]
     */
    fun getPinCodeByLock(lockId: String): List<Credential> {
        return local.getPinCodeByLock(lockId)
    }

    /**
     * update credential from server to DB
     *
     * @param lockId lock id
     */
    suspend fun updateCredential(lockId: String):AuResult<List<Credential>> {
        // Fetches all types with schedules merged in; the local table is changed only if this
        // fetch succeeds.
        val result = remote.getAPICredentials(lockId)

        when(result)  {
            is AuResult.Success -> {
                // The lock's old rows are deleted before the new ones are inserted, so credentials
                // no longer on the server do not stay in the cache. A Failure leaves the stored
                // rows as they were.
                local.deleteCredentialByLockId(lockId)
                local.insertCredential(lockId, result.value)
            }
            else -> {}
        }
        return result
    }

    fun updateCredentialRx(lockId: String):Single<AuResult<List<Credential>>> {
        // A Failure is emitted as a normal value of the Single, not as an error, unlike
        // getAllEntryCodesToSyncRx.
        return rxSingle {  updateCredential(lockId) }
    }

    companion object {
        /**
         * One logger is shared by the repository and its nested Remote class.
         */
        val LOG: Logger = LoggerFactory.getLogger(CredentialRepository::class.qualifiedName)
    }
}
