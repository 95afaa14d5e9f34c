/*
 * Keeps locks in the local DBFlow database in step with the backend, and builds Lock objects from
 * stored rows. Reads query LockData rows and turn them into Lock models with capabilities from
 * LockCapabilitiesRepository; the single-lock lookup also attaches a bridge from BridgeRepository.
 * updateLockInfo fetches the raw lock JSON and a credential refresh together, then merges the JSON
 * into the given Lock and saves or drops its bridge. It then writes the lock, its rules, its
 * guests and, if the credential call succeeded, its credential-only users. Other methods send
 * small JSON updates through AugustAPIClient or suspend calls through apiClient, and deleteLock
 * removes capabilities, credentials, bridge and the lock row.
 */
package com.bradalia.luna.model.repository

import android.text.TextUtils
import com.bradalia.ble2.proto.UnityHostLockInfo
import com.bradalia.luna.database.ModelDatabase
import com.bradalia.luna.model.House
import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.SimpleMessageResponse
import com.bradalia.luna.model.User
import com.bradalia.luna.model.capability.HostHardwareLockInfo
import com.bradalia.luna.model.capability.LockCapabilities
import com.bradalia.luna.model.intermediary.LockData
import com.bradalia.luna.model.intermediary.LockData_Table
import com.bradalia.luna.model.intermediary.RuleData
import com.bradalia.luna.model.intermediary.UserData
import com.bradalia.luna.model.repository.capabilities.LockCapabilitiesRepository
import com.bradalia.luna.network.http.AugustAPIClient
import com.bradalia.luna.network.http.AugustAPIClientWrapper
import com.bradalia.luna.utils.AuResult
import com.bradalia.luna.utils.AugustUtils
import com.google.gson.JsonObject
import com.raizlabs.android.dbflow.config.FlowManager
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.raizlabs.android.dbflow.structure.database.transaction.FastStoreModelTransaction
import io.reactivex.Single
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import javax.inject.Inject

/**
 * The three injected repositories handle the bridge, capability and credential rows that are keyed
 * by a lock ID.
 */
class LockRepository @Inject constructor(
        private val bridgeRepository: BridgeRepository,
        private val lockCapabilitiesRepository: LockCapabilitiesRepository,
        private val credentialRepository: CredentialRepository
) {

    companion object {
        /**
         * Property key for a rename, shared by setLockName and modifyLockName.
         */
        private const val LOCK_NAME = "LockName"
        /**
         * Rule value for invitations that parseUserDataOfRule leaves out of its result; the other
         * keys are JSON field names read from the lock info.
         */
        const val ALWAYS = "always"
        const val INVITATIONS = "invitations"
        const val USERS = "users"
        const val IDENTIFIER = "identifier"
        const val RULE = "rule"
        const val RULES = "rules"

        val LOG: Logger = LoggerFactory.getLogger(LockRepository::class.qualifiedName)
    }

    // Sets an empty list of related capabilities; deviceID is not used
    private fun getRelatedCapabilities(deviceID: String, lockCapabilities: LockCapabilities) {
        lockCapabilities.setRelatedCapabilities(arrayListOf())
    }

    /**
     * Acts only when the lock no longer has a bridge, for example after update() merged backend
     * JSON without one; the bridge stored under the lock ID is then deleted.
     */
    private fun invalidateBridge(lock: Lock) {
        if (lock.bridge == null) {
            bridgeRepository.deleteBridge(bridgeRepository.bridgeFromDBusingLockID(lock.id))
        }
    }

    /**
     * locks from DB
     */

    private val select by lazy {
        // One select builder is created on first use and shared by every query helper below, each
        // of which adds its own from and where clauses.
        SQLite.select()
    }

    /**
     * Returns the one row whose LockID matches, or null when there is none.
     */
    private fun lockData(lockID: String): LockData? {
        return select.from(LockData::class.java)
                .where(LockData_Table.LockID.eq(lockID))
                .querySingle()
    }

    private fun locksDataFromDB(): List<LockData> {
        return select.from(LockData::class.java).queryList()
    }

    /**
     * Rows come back sorted by lock name, ascending; an ID with no stored row is simply absent
     * from the result.
     */
    private fun locksDataFromDBwithIDs(lockDataIDs: Collection<String>): List<LockData> {

        return select.from(LockData::class.java)
                .where(LockData_Table.LockID.`in`(lockDataIDs))
                .orderBy(LockData_Table.LockName, true)
                .queryList()
    }

    private fun locksDataFromDBofHouseID(houseID: String): List<LockData> {
        return select.from(LockData::class.java)
                .where(LockData_Table.HouseID.eq(houseID))
                .queryList()
    }

    // returns null if no lock is found
    fun lockFromDB(lockID: String?): Lock? {
        // A null ID returns null without querying the database.
        if (lockID == null) {
            return null
        }

        // Only this single-lock lookup attaches the stored bridge; the list queries below attach
        // capabilities only.
        return lockData(lockID)?.let { lockData ->
            Lock(lockData).apply {
                setBridge()
                setLockCapabilities()
            }
        }
    }

    // returns list of Locks given a Lock IDs
    fun locksFromDBWithIDs(lockIDs: Collection<String>): List<Lock> {
        return locksDataFromDBwithIDs(lockIDs).mapTo(mutableListOf()) {
            Lock(it).apply {
                setLockCapabilities()
            }
        }
    }

    // returns list of Locks from DB
    fun locksFromDB(): List<Lock> {
        return locksDataFromDB().mapTo(mutableListOf()) {
            Lock(it).apply {
                setLockCapabilities()
            }
        }
    }

    // returns list of locks of a user
    fun locksOfUser(user: User): List<Lock> =
            locksFromDB().filterTo(mutableListOf()) { lock ->
                lock.hasOwner(user) || lock.isGuest(user)
            }


    // returns list of locks of a house
    fun locksFromDBofHouse(house: House): List<Lock> {
        val houseId = house.houseID
        return locksDataFromDBofHouseID(houseId).mapTo(mutableListOf()) {
            Lock(it).apply {
                setLockCapabilities()
            }
        }
    }

    /**
     * t1 is the raw lock JSON and t2 the credential refresh result. update runs first so that
     * invalidateBridge and the bridge save see the backend's bridge, and capabilities are reloaded
     * for the merged lock before anything is saved.
     */
    private fun updateLockInfoHelper(lock: Lock, t1: JsonObject, t2: AuResult<*>): Lock {
        LOG.debug("Updating the lock info and credential ", lock.id)

        lock.update(Lock(t1))
        invalidateBridge(lock) // Remove the stored bridge if the lock has none
        lock.bridge?.let { bridge ->
            bridgeRepository.saveBridge(bridge)
        }
        lock.setLockCapabilities()

        // Credential-only users are saved only on Success; a Failure still lets the lock, its
        // rules and its users be written.
        if (t2 is AuResult.Success) {
            saveCredentialOnlyUserToDB(lock)
        }

        writeToDBAsync(lock)
        updateRuleDataToDB(lock)
        // The same JSON supplies the per-user rules for each guest.
        updateUserData(t1, lock)

        return lock
    }

    /**
     * Clears both the stored capability row and the in-memory reference, so this Lock no longer
     * reports capabilities.
     */
    fun deleteCapabilities(lock: Lock) {
        lockCapabilitiesRepository.local.deleteCapabilities(lock.id)
        lock.capabilities = null
    }

    /**
     * Capabilities and credentials are removed by lock ID, the bridge only if this Lock object
     * holds one, and the lock row is deleted last.
     */
    fun deleteLock(lock: Lock) {
        deleteCapabilities(lock)

        credentialRepository.deleteCredentialByLockId(lock.id)

        lock.bridge?.let { bridgeRepository.deleteBridge(it) }

        LockData(lock).delete()
    }

    fun deleteCredentialOnlyUser(user: User) {
        UserData(user).delete()
    }

    fun getHostHardwareInfo(lock: Lock): Single<AuResult<HostHardwareLockInfo>> {
        return Single
            .defer {
                lock.hostHardwareID?.let { hhID ->
                    LOG.debug("Lock's host hardware id = {}", hhID)
                    AugustAPIClient.getHostHardwareInfo(hhID)
                } ?: run {
                    LOG.warn("Lock's Host Hardware Id could not be found")
                    Single.just(JsonObject())
                }
            }
            .flatMap { json ->
                json.getAsJsonObject("lock")?.let { lockInfo ->
                    val hostHardwareInfo = HostHardwareLockInfo.fromJson(lockInfo)
                    LOG.debug("Lock's host hardware info found (lock = {}, hh = {})", lock, hostHardwareInfo)
                    Single.just(AuResult.Success(hostHardwareInfo))
                } ?: run {
                    "Lock host hardware info could not be found: ($json)".let { warningMsg ->
                        LOG.warn(warningMsg)
                        // The Single itself still succeeds: a missing "lock" object comes back as
                        // AuResult.Failure with the JSON in its message, so callers must check the
                        // result type rather than rely on onError.
                        Single.just(AuResult.Failure(RuntimeException(warningMsg)))
                    }
                }
            }
    }

    private fun Lock.setBridge() {
        // The bridge is set only when one is stored; otherwise the lock keeps its current value.
        bridgeRepository.bridgeFromDBusingLockID(id)?.let { bridge = it }
    }

    private fun Lock.setLockCapabilities() {
        // capabilities becomes null when none are stored for this ID, and the related-capabilities
        // step is then skipped.
        capabilities = lockCapabilitiesRepository.local.getDeviceCapabilities(id)
        // Related capabilities are always reset to an empty list here.
        capabilities?.let { getRelatedCapabilities(id, it) }
    }

    fun notifyServerOfZWaveEnabledForLock(lock: Lock, enabled: Boolean): Single<Boolean> {
        // The JSON body is built inside fromCallable, so nothing is created until subscription;
        // the Boolean emitted comes from updateLockInfo.
        return Single.fromCallable {
            val json = JsonObject().apply {
                addProperty("zWaveEnabled", enabled)
            }
            json
        }.flatMap { json ->
            AugustAPIClient.updateLockInfo(lock, json)
        }
    }

    /**
     * Collects rule IDs for one user from the lock JSON. Invitations are matched by the user's
     * phone number inside their identifier, and an "always" rule is dropped. Registered users are
     * looked up by user ID under users, and every entry of their rules array is kept. For example,
     * a matching invitation whose rule is "always" gives an empty list.
     */
    fun parseUserDataOfRule(user: User, lockJson: JsonObject): ArrayList<String> {
        val result = ArrayList<String>()
        if (user.isInvitation) {
            if (lockJson.has(INVITATIONS)) {
                val list = lockJson.get(INVITATIONS).asJsonArray
                for (invitation in list) {
                    // Each invitation element is cast to JsonObject; an element that is not an
                    // object throws ClassCastException.
                    val invitationJsonObject = invitation as JsonObject
                    if (invitationJsonObject.has(IDENTIFIER)) {
                        val identifier = invitationJsonObject.get(IDENTIFIER).asString
                        // An empty identifier is skipped; otherwise containment, not equality,
                        // decides the match, so an identifier with extra text around the number
                        // still matches.
                        if (identifier.isNotEmpty() && identifier.contains(user.phoneNumber)) {
                            val rule = invitationJsonObject.get(RULE).asString
                            if (rule != ALWAYS) {
                                result.add(rule)
                            }
                        }
                    }
                }
            }
        } else {
            if (lockJson.has(USERS)) {
                val users = lockJson.getAsJsonObject(USERS)
                if (users.has(user.userID)) {
                    val userCollection = users.getAsJsonObject(user.userID)
                    if (userCollection.has(RULES)) {
                        val rules = userCollection.getAsJsonArray(RULES)
                        rules.forEach { rule ->
                            result.add(rule.asString)
                        }
                    }
                }
            } else {
                // Only this case is logged; a missing invitations key, a missing user entry or a
                // missing rules array all return the empty list silently.
                LOG.debug("There is no rule data that needs to be synchronized")
            }
        }
        return result
    }

    fun removeUserFromLock(user: User, lock: Lock): Single<Boolean>? {
        return AugustAPIClient.removeUserFromLock(user, lock)
    }

    /**
     * On a successful reset the local copy is removed through deleteLock; a failed result leaves
     * the database untouched and is returned unchanged.
     */
    suspend fun resetLock(lockID: String): AuResult<SimpleMessageResponse> {
        return apiClient.resetLock(lockID).also { result ->
            if (result is AuResult.Success) {
                lockFromDB(lockID)?.let { lock -> deleteLock(lock)} ?: LOG.debug("did not find lock in local db")
            }
        }
    }

    /**
     * Gathers RFID-only, PIN-only and fingerprint-only entry-code users into UserData rows and
     * saves them in one transaction; a user who appears in several lists is added once for each
     * list.
     */
    fun saveCredentialOnlyUserToDB(lock: Lock) {
        val ificookiesBeingSaved = arrayListOf<UserData>()
        for (rfidOnlyUser in lock.rfidOnlyEntryCodeUsers) {
            ificookiesBeingSaved.add(UserData(rfidOnlyUser))
        }
        for (pinOnlyUser in lock.pinOnlyEntryCodeUsers) {
            ificookiesBeingSaved.add(UserData(pinOnlyUser))
        }
        for (fingerPrintOnlyUser in lock.fingerPrintOnlyEntryCodeUsers) {
            ificookiesBeingSaved.add(UserData(fingerPrintOnlyUser))
        }

        val transaction = FastStoreModelTransaction.saveBuilder(FlowManager.getModelAdapter(UserData::class.java))
                .addAll(ificookiesBeingSaved)
                .build()
        FlowManager.getDatabase(ModelDatabase::class.java).executeTransaction(transaction)
    }

    fun setDoorAjarTime(lock: Lock, newTime: Int): Single<Boolean> {
        val json = JsonObject().apply {
            addProperty("doorStateOpenTimeout", newTime)
        }
        return AugustAPIClient.updateLockInfo(lock, json)
    }

    fun setLockName(lock: Lock, name: String): Single<Boolean> {
        val json = JsonObject().apply {
            addProperty(LOCK_NAME, name)
        }
        // The in-memory name changes only after the server confirms; on error lock.name stays as
        // it was.
        return AugustAPIClient.updateLockInfo(lock, json).doOnSuccess {
            lock.name = name
            LOG.debug("Successfully changed lock name to {}", name)
        }
    }

    /**
     * Sends the product and product type IDs nested as {"hostLockInfo": {"productID": …,
     * "productTypeID": …}}.
     */
    fun updateHostLockInfo(lock: Lock, info: UnityHostLockInfo): Single<Boolean> {
        return Single.fromCallable {
            val hostLockInfo = JsonObject().apply {
                addProperty("productID", info.productID)
                addProperty("productTypeID", info.productTypeID)
            }
            JsonObject().apply {
                add("hostLockInfo", hostLockInfo)
            }
        }.flatMap { json ->
            AugustAPIClient.updateLockInfo(lock, json)
        }
    }

    // updates a Lock by syncing backend info and credentials, but returns the object
    // even in case of failures.
    fun updateLockInfo(lock: Lock): Single<Lock> =
            Single.zip(
                    AugustAPIClient.getRawLockInfo(lock.id),
                    credentialRepository.updateCredentialRx(lock.id)
            ) { lockInfoJson, credentialResponseCode ->
                updateLockInfoHelper(lock, lockInfoJson, credentialResponseCode)
            }.onErrorReturn {
                // An error from either the lock-info call or the credential call skips every
                // database write and emits the lock unchanged.
                LOG.debug("Updating information for {}", this)
                lock
            }


    /**
     * Saves one RuleData row for each rule of the lock in a single transaction.
     */
    fun updateRuleDataToDB(lock: Lock) {
        val rules = lock.allRules

        val ruleDatas = mutableListOf<RuleData>()

        rules.mapTo(ruleDatas) { RuleData(it) }
        val transaction = FastStoreModelTransaction.saveBuilder(FlowManager.getModelAdapter(RuleData::class.java))
                .addAll(ruleDatas)
                .build()
        FlowManager.getDatabase(ModelDatabase::class.java).executeTransaction(transaction)
    }

    fun updateUserData(lockJson: JsonObject, lock: Lock) {
        // Invited guests are added to the lock's own guest set
        val guestsPlusInvitations = lock.guests.apply { addAll(lock.invitedGuests) }
        // Each guest or invitee becomes one UserData: either the stored row, refreshed from the
        // user and lockJson, or a new UserData built from the user, with no parsed rules, when
        // none is stored.
        val usersBeingSaved = guestsPlusInvitations.mapTo(mutableListOf()) {

            // Only users already stored get their contact data and rules refreshed
            val userData = UserData.fromDB(it.userID)?.apply {
                // Empty values from the backend do not overwrite stored contact details.
                if (!TextUtils.isEmpty(it.email)) {
                    email = it.email
                }
                if (!TextUtils.isEmpty(it.phoneNumber)) {
                    phone = it.phoneNumber
                }

                setLockRules(parseUserDataOfRule(it, lockJson), lock)
            } ?: UserData(it)

            userData
        }

        val transaction = FastStoreModelTransaction.saveBuilder(FlowManager.getModelAdapter(UserData::class.java))
                .addAll(usersBeingSaved)
                .build()
        FlowManager.getDatabase(ModelDatabase::class.java).executeTransaction(transaction)
    }

    /**
     * Turns the lock into a LockData row and saves it, inserting or updating the row for that
     * lock.
     */
    fun writeToDBAsync(lock: Lock) {
        LOG.debug("Saving lock {} to the database", lock.id)
        LockData(lock).save()
    }

    /**
     * Client for the suspend methods, built from AugustUtils.getAugustAPI() when the repository is
     * constructed.
     */
    val apiClient =
        AugustAPIClientWrapper(
            AugustUtils.getAugustAPI()
        )


    /**
     * Sends the same LockName key as setLockName, but as a map through the suspend client, and
     * changes neither a Lock object nor the database.
     */
    suspend fun modifyLockName(lockId: String, name: String): AuResult<Unit> =
        hashMapOf(LOCK_NAME to name).let {
        apiClient.modifyLockName(lockId, it)
    }

}
