/*
 * Adapts the REST client to the Remote repository interface, turning raw responses into AuResult
 * values and fuller model objects. A lock lookup runs three steps in order: fetch the lock, map
 * its rules to users through PermissionsMutator, then attach entry codes through
 * RemoteEntryCodeRepo. House lookups build on that: each house's locks are fetched again in full,
 * concurrently, and their users are folded into the house's user list. Most calls switch to
 * Dispatchers.IO, the two secure-connection methods block the calling thread with runBlocking, and
 * a few internal helpers stay on the caller's dispatcher.
 */
package com.tallevo.data

import com.tallevo.Log
import com.tallevo.ble.connection.TimeZoneOffsets
import com.tallevo.ble.connection.synchronizers.LockResetType
import com.tallevo.ble.supporting.OfflineKey
import com.tallevo.ble2.LockAction
import com.tallevo.model.EntryCode
import com.tallevo.model.House
import com.tallevo.model.Lock
import com.tallevo.model.User
import com.tallevo.model.data.AccessTokenResponse
import com.tallevo.model.data.capabilities.DeviceCapabilitiesResponse
import com.tallevo.model.supporting.entryCode.EntryCodeState
import com.tallevo.network.AuResult
import com.tallevo.network.AugustRESTClient
import com.tallevo.network.model.AccessTokenParams
import com.bradalia.util.Data
import com.google.gson.JsonObject
import java.util.Collections
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * The only state is restClient; each lookup creates new PermissionsMutator and RemoteEntryCodeRepo
 * instances from that same client.
 */
class RemoteDataRepo(private val restClient: AugustRESTClient) : Remote {
    @Throws(InterruptedException::class)
    override fun beginSecureConnection(
        lockID: String, mRand1: Int, mRand2: Int, intent: String?
    ): ByteArray {
        // runBlocking holds the calling thread until the request returns, while the request itself
        // runs on Dispatchers.IO. The server sends the packet as hex text, and it is returned as
        // raw bytes.
        return runBlocking(Dispatchers.IO) {
            val data = restClient.beginSecureConnectionAndWait(
                lockID, mRand1, mRand2, intent
            )
            return@runBlocking Data.hexToBytes(data.packet)
        }
    }

    @Throws(InterruptedException::class)
    override fun finalizeSecureConnectionAndWait(
        lockID: String, bluetoothResponse: ByteArray
    ): IntArray {
        // No dispatcher is given here, so the request runs in an event loop on the calling thread
        // itself, unlike beginSecureConnection.
        return runBlocking {
            val data = restClient.finalizeSecureConnectionAndWait(lockID, bluetoothResponse)
            // Callers read the result by position: index 0 is lRand1, 1 is lRand2 and 2 is slot.
            return@runBlocking intArrayOf(data.lRand1.toInt(), data.lRand2.toInt(), data.slot.toInt())
        }
    }

    /**
     * Asks for a lock's capabilities by its id. The defaults are the literal text "null", not
     * Kotlin null, which the REST client leaves out of the query.
     */
    suspend fun getDeviceCapabilities(lockId: String, modelNumber: String = "null", firmwareVersion: String = "null", serialNumber: String = "null"): AuResult<DeviceCapabilitiesResponse> {
        return withContext(Dispatchers.IO) {
            val response = restClient.getDeviceCapabilities("lock", lockId, serialNumber)
            // A non-2xx response and a 2xx response with an empty body both become the same
            // Failure, so callers cannot tell them apart.
            if (response.isSuccessful && response.body() != null) {
                AuResult.Success(response.body()!!)
            } else {
                AuResult.Failure(Error("Unable to retrieve capabilities"))
            }
        }
    }

    /**
     * Uses the same success test as getDeviceCapabilities, and any server error detail is replaced
     * by a fixed message.
     */
    suspend fun updateTimeZone(lockId: String, timeZone: String): AuResult<TimeZoneOffsets> {
        return withContext(Dispatchers.IO) {
            val response = restClient.updateTimeZone(lockId, timeZone)
            if (response.isSuccessful && response.body() != null) {
                AuResult.Success(response.body()!!)
            } else {
                AuResult.Failure(Error("Unable to update timezone"))
            }
        }
    }

    /**
     * Fetches every lock in full in parallel and always returns Success. Locks without an id, and
     * locks whose lock() call failed, are left out. For example, three locks where one has a null
     * id and one fails give Success with one lock.
     */
    private suspend fun fetchLocksWithDetails(locks: List<Lock>): AuResult<List<Lock>> {
        return withContext(Dispatchers.IO) {
            // Adds come from coroutines running on several IO threads at once, hence the
            // synchronized list; the order is completion order, not input order.
            val detailedLocks = Collections.synchronizedList(mutableListOf<Lock>())
            locks.mapConcurrently {
                val id = it.id ?: return@mapConcurrently null
                val detailedLock = lock(id) as? AuResult.Success
                detailedLock?.let { detailedLocks.add(it.value) }
            }
            AuResult.Success(detailedLocks)
        }
    }

    /**
     * Unlike fetchLocksWithDetails, this fetches each lock's details one after another, and each
     * lock() call makes several REST requests.
     */
    override suspend fun locks(): AuResult<List<Lock>> {
        val locks = mutableListOf<Lock>()
        return withContext(Dispatchers.IO) {
            Log.d(TAG, "Retrieving locks from server for current user.")
            when (val result = restClient.getLocks()) {
                is AuResult.Success -> {
                    Log.d(
                        TAG, "Successfully retrieved ${result.value.size} locks from server for current user."
                    )
                    result.value.forEach {
                        val id = it.id
                        if (id != null) {
                            val lockResult = lock(id)
                            (lockResult as? AuResult.Success)?.let { locks.add(it.value) }
                        }
                    }

                    // Returns Success whenever the lock list call succeeded, even if every detail
                    // lookup failed and the list is empty.
                    AuResult.Success(locks)
                }
                is AuResult.Failure -> {
                    Log.e(TAG, "Failed to retrieve locks from server for current user.")
                    result
                }
            }
        }
    }

    override suspend fun lock(lockId: String): AuResult<Lock> {
        return withContext(Dispatchers.IO) {
            Log.d(TAG, "Retrieving lock from server with ID: $lockId")
            when (val result = restClient.getLock(lockId)) {
                is AuResult.Success -> {
                    Log.d(TAG, "Successfully retrieved ${result.value} from server. Mapping rules to lock users.")

                    // Rules are mapped first, and the entry codes are then attached to the lock
                    // that comes back from this step.
                    val lockWithPermissions = PermissionsMutator(restClient).mapRulesToLockUsers(result.value)
                    Log.d(TAG, "Successfully mapped rules to lock users for $lockWithPermissions. Mapping entry codes to lock users.")

                    val entryCodeRepo = RemoteEntryCodeRepo(restClient)
                    val entryCodes = entryCodeRepo.getEntryCodes(lockId)
                    when (entryCodes) {
                        is AuResult.Failure -> {
                            // A failure to fetch entry codes fails the whole lookup, so locks()
                            // and fetchLocksWithDetails drop this lock entirely.
                            return@withContext entryCodes
                        }
                        is AuResult.Success -> {
                            lockWithPermissions.entryCodes = entryCodes.value

                            val lockWithEntryCodes = entryCodeRepo.mapEntryCodesToLockUsers(lockWithPermissions)
                            Log.d(TAG, "Successfully mapped entry codes to lock users.")

                            AuResult.Success(lockWithEntryCodes)
                        }
                    }
                }
                is AuResult.Failure -> {
                    Log.e(TAG, "Failed to retrieve lock from server with ID: $lockId.")
                    result
                }
            }
        }
    }

    /**
     * Unlike lock(), no entry codes are fetched here; mapEntryCodesToLockUsers gets whatever
     * entryCodes the returned lock already carries.
     */
    override suspend fun updateLock(lockId: String, body: JsonObject): AuResult<Lock> {
        return withContext(Dispatchers.IO) {
            Log.d(TAG, "Updating lock on server with ID: $lockId and body: $body.")
            when (val result = restClient.updateLock(lockId, body)) {
                is AuResult.Success -> {
                    Log.d(TAG, "Successfully retrieved ${result.value} from server. Mapping rules to lock users.")

                    val lockWithPermissions = PermissionsMutator(restClient).mapRulesToLockUsers(result.value)
                    Log.d(TAG, "Successfully mapped rules to lock users for $lockWithPermissions. Mapping entry codes to lock users.")

                    val entryCodeRepo = RemoteEntryCodeRepo(restClient)
                    val lockWithEntryCodes = entryCodeRepo.mapEntryCodesToLockUsers(lockWithPermissions)

                    Log.d(TAG, "Successfully mapped entry codes to lock users.")
                    AuResult.Success(lockWithEntryCodes)
                }
                is AuResult.Failure -> {
                    Log.e(TAG, "Failed to update lock on server with ID: $lockId and body: $body.")
                    result
                }
            }
        }
    }

    override suspend fun logLockOperation(lock: Lock, lockAction: LockAction): AuResult<Boolean> {
        return withContext(Dispatchers.IO) {
            Log.d(TAG, "Logging $lockAction for $lock.")
            restClient.logLockOperation(lock, lockAction)
        }
    }

    override suspend fun houses(): AuResult<List<House>> {
        // Synchronized because mapConcurrently adds houses from parallel coroutines; the resulting
        // order follows completion, and houses without an id or whose house() call failed are left
        // out.
        val houses = Collections.synchronizedList(mutableListOf<House>())
        Log.d(TAG, "Getting houses for current user.")
        return withContext(Dispatchers.IO) {
            when (val result = restClient.getHouses()) {
                is AuResult.Success -> {
                    Log.d(TAG, "Successfully retrieved ${result.value.size} houses from server. Gathering more information from server for each house.")
                    // Each house() call in turn fetches its locks concurrently, so requests fan
                    // out on two levels at once.
                    result.value.mapConcurrently { h ->
                        val id = h.id ?: return@mapConcurrently null
                        Log.d(TAG, "Retrieving more information for $h from server")
                        val house = house(id) as? AuResult.Success
                        if (house != null) {
                            Log.d(TAG, "Successfully retrieved more information for $h from server")
                            houses.add(house.value)
                        }
                    }

                    AuResult.Success(houses)
                }
                is AuResult.Failure -> {
                    Log.e(TAG, "Failed to retrieve houses from server.")
                    result
                }
            }
        }
    }

    override suspend fun house(houseId: String): AuResult<House> {
        Log.d(TAG, "Getting house with ID: $houseId from server.")
        return withContext(Dispatchers.IO) {
            when (val house = restClient.getHouse(houseId)) {
                is AuResult.Success -> {
                    Log.d(TAG, "Successfully retrieved ${house.value} from server. Gathering more information from server for each lock.")

                    // The summary locks in the house response are replaced by fully fetched ones;
                    // if the house has no lock list, this step is skipped.
                    house.value.locks?.let {
                        when (val result = fetchLocksWithDetails(it)) {
                            is AuResult.Success -> {
                                Log.d(TAG, "Successfully gathered more information for each lock for ${house.value}.")
                                house.value.locks = result.value
                            }
                            else -> {}
                        }
                    }
                    // Runs after the replacement, so the merge uses the detailed lock users; with
                    // a null lock list the house users stay as the server sent them.
                    house.value.locks?.let {
                        Log.d(TAG, "Mapping lock user information to house users.")
                        house.value.users = mergeUsersById(it, house.value.users)
                    }

                    AuResult.Success(house.value)
                }
                is AuResult.Failure -> {
                    Log.e(TAG, "Failed to retrieve house with ID: $houseId from the server.")
                    house
                }
            }
        }
    }

    override suspend fun user(userId: String): AuResult<User> {
        Log.d(TAG, "Getting user with ID: $userId.")
        return withContext(Dispatchers.IO) {
            restClient.getUser(userId)
        }
    }

    override suspend fun currentUser(): AuResult<User> {
        Log.d(TAG, "Getting current user.")
        return withContext(Dispatchers.IO) {
            restClient.getCurrentUser()
        }
    }

    /**
     * Builds a map keyed by user id, first from the house users and then from every lock's users,
     * so a lock user replaces a house user with the same id. Example: house users A(id 1) and B(id
     * 2), plus lock users A2(id 1) and C(id 3), give A2, B and C. Users with a null id are
     * dropped. When two locks hold the same id, the later lock in the list wins.
     */
    private fun mergeUsersById(locks: List<Lock>, users: List<User>?): List<User> {
        Log.d(TAG, "Creating user map from house users.")
        val usersMap = HashMap<String, User>()
        users?.forEach { user -> user.id?.let { id -> usersMap[id] = user } }

        Log.d(TAG, "Replacing house users with lock users.")
        locks.forEach { lock ->
            lock.users?.forEach { user -> user.id?.let { id -> usersMap[id] = user } }
        }

        Log.d(TAG, "Successfully mapped lock users to house users.")
        // The order comes from HashMap iteration, not from the input lists.
        return usersMap.values.toList()
    }

    /**
     * Runs [transform] on every element concurrently and waits for all of them.
     * @return Results of the transforms, in the order of the elements.
     */
    private suspend fun <A, B> Iterable<A>.mapConcurrently(transform: suspend (A) -> B): List<B> {
        // awaitAll keeps input order. Because of coroutineScope, an exception thrown by any
        // transform cancels the other transforms and is rethrown to the caller.
        return coroutineScope { map { async { transform(it) } }.awaitAll() }
    }

    /**
     * No dispatcher switch here, so the REST call runs on the caller's dispatcher; the same holds
     * for factoryResetLock and exchangeAccessToken.
     */
    internal suspend fun getAllEntryCodes(lockId: String): AuResult<Map<EntryCodeState, List<EntryCode>>> {
        return restClient.getEntryCodes(lockId)
    }

    internal suspend fun factoryResetLock(lockID: String, resetType: LockResetType): AuResult<Boolean> {
        // The server's failure detail is replaced by a generic error. A response counts as true
        // only if its message is exactly "success"; any other message gives Success(false).
        return when (val result = restClient.factoryReset(lockID, resetType)) {
            is AuResult.Failure -> AuResult.Failure(Error("Error sending factory reset"))
            is AuResult.Success -> AuResult.Success(result.value.message.equals("success"))
        }
    }

    internal suspend fun putDidUpdateOfflineKeyAndWait(lockId: String?, slot: String?, key: OfflineKey): AuResult<Boolean> {
        return withContext(Dispatchers.IO) {
            restClient.putDidUpdateOfflineKeyAndWait(lockId, slot, key)
        }
    }

    internal suspend fun exchangeAccessToken(serialNumber: String, authKey: String): AuResult<AccessTokenResponse> {
        return restClient.exchangeAccessToken(AccessTokenParams(serialNumber, authKey))
    }

    internal suspend fun postLockEventData(lockId: String?, data: JSONObject): AuResult<Boolean> {
        return withContext(Dispatchers.IO) {
            restClient.postLockEventData(lockId, data)
        }
    }

    companion object {
        /**
         * The class's simple name is used as the tag for every log line here.
         */
        private val TAG = RemoteDataRepo::class.java.simpleName
    }
}
