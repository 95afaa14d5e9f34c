package com.tallevo.data

import com.tallevo.model.data.RemoveUserResponse
import com.tallevo.model.manageduser.ManagedUserDevices
import com.tallevo.network.AuResult
import com.tallevo.network.AugustRESTClient
import com.tallevo.network.model.HouseGuestList
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The worker dispatcher defaults to Dispatchers.IO and can be replaced, for example with a test
 * dispatcher; every call below runs on it.
 */
class HouseRepo(
    private val mApiClient: AugustRESTClient,
    private val mWorkerDispatcher: CoroutineDispatcher = Dispatchers.IO
) {
    // Uses the default worker dispatcher
    constructor(apiClient: AugustRESTClient) : this(mApiClient = apiClient)

    /**
     * Calls for guest list for a house
     * @param[houseId] house id
     * @return result for guest list
     */
    suspend fun guestList(houseId: String): AuResult<HouseGuestList> {
        // Switching dispatchers keeps the REST call off the caller's thread, so this may be called
        // from the main thread.
        return withContext(mWorkerDispatcher) {
            mApiClient.getHouseGuestList(houseId)
        }
    }

    /**
     * Calls with user id for  list of remote services
     * @param[houseId] house id
     * @param[userId] user id
     * @return result for managed user device
     */
    suspend fun managedUserDevices(houseId: String, userId: String): AuResult<ManagedUserDevices> {
        return  withContext(mWorkerDispatcher) {
            mApiClient.getManagedUserDevices(houseId, userId)
        }
    }

    /**
     * Calls with device ids for  list of remote services
     * @param[houseId] house id
     * @param[deviceIds] list of device ids
     * @return result for managed user device
     */
    suspend fun managedInvitedUserDevices(
        houseId: String,
        deviceIds: MutableList<String>
    ): AuResult<ManagedUserDevices> {
        // The device id list is handed to the client as is, so callers should not mutate it while
        // the request runs.
        return  withContext(mWorkerDispatcher) {
            mApiClient.getInvitedUserDevices(houseId, deviceIds)
        }
    }

    /**
    /// Call for remove user by house and user id
     * @param[houseId] house id
     * @param[userId] user id
     * @return result for RemoveUserResponse
     */
    suspend fun removeUserFromHouse(
        houseId: String,
        userId: String
    ): AuResult<RemoveUserResponse> {
        return  withContext(mWorkerDispatcher) {
            mApiClient.removeUserFromHouse(userId, houseId)
        }
    }
}
