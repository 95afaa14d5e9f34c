/*
 * Turns calls to the lock service's REST API into suspend methods that return model objects
 * wrapped in AuResult. Each method builds a request body, header map or query map from its
 * arguments and awaits the matching AugustRESTApi call. It then maps the Retrofit response to
 * Success or Failure, converting data classes such as UserData, HouseData or GetLockResponseBody
 * into User, House or Lock. Older methods check response.isSuccessful directly. Others catch
 * exceptions and route the call through ApiResponse.create into a three-way when over success,
 * empty and error. A few methods return the raw response and leave error handling to the caller:
 * the secure-connection calls, the capabilities lookup and the time-zone update. The class keeps
 * no mutable state beyond the api reference.
 */
package com.tallevo.network

import com.tallevo.Log
import com.tallevo.ble.connection.TimeZoneOffsets
import com.tallevo.ble.connection.synchronizers.LockResetType
import com.tallevo.ble.supporting.OfflineKey
import com.tallevo.ble2.LockAction
import com.tallevo.error.AugustError
import com.tallevo.model.EntryCode
import com.tallevo.model.House
import com.tallevo.model.Lock
import com.tallevo.model.User
import com.tallevo.model.asLock
import com.tallevo.model.asModel
import com.tallevo.model.data.AccessTokenResponse
import com.tallevo.model.data.EntryCodeData
import com.tallevo.model.data.HouseData
import com.tallevo.model.data.RemoveUserResponse
import com.tallevo.model.data.UserData
import com.tallevo.model.data.capabilities.DeviceCapabilitiesResponse
import com.tallevo.model.manageduser.ManagedUserDevices
import com.tallevo.model.supporting.entryCode.EntryCodeState
import com.tallevo.model.supporting.entryCode.StateCommand
import com.tallevo.model.supporting.entryCode.StateCommandAction
import com.tallevo.model.supporting.entryCode.schedule.Rule
import com.tallevo.network.model.AccessTokenParams
import com.tallevo.network.model.BeginSecureConnectionResponse
import com.tallevo.network.model.EventsWrapper
import com.tallevo.network.model.EventsWrapperTypeAdapterFactory
import com.tallevo.network.model.FactoryResetResponse
import com.tallevo.network.model.FinalizeSecureConnectionResponse
import com.tallevo.network.model.HouseGuestList
import com.tallevo.network.model.HouseUser
import com.tallevo.network.model.lock.GetLockResponseBody
import com.bradalia.util.Data
import com.tallevo.util.orDefault
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.json.JSONObject
import retrofit2.Response
import java.util.HashMap
import java.util.Locale
import java.util.concurrent.CancellationException

/**
 * The constructor is internal, so only code in the same module can build a client around an
 * AugustRESTApi.
 */
class AugustRESTClient internal constructor(_api: AugustRESTApi) {

    private val api: AugustRESTApi = _api

    suspend fun addUserToLock(user: User, lock: Lock): AuResult<Boolean> {
        // The user's full name travels in the request body under "Name".
        val headerMap = HashMap<String, String>().apply {
            this["Name"] = user.fullName()
        }

        // The user goes by bestIdentifier rather than id, and userType may be null, in which case
        // its value is passed on as null.
        val response = api.addUserToLock(user.bestIdentifier, lock.id, user.userType?.value, headerMap)

        return if (response.isSuccessful) {
            AuResult.Success(true)
        } else {
            Log.e(TAG, response.errorBody().toString())
            AuResult.Failure(Error("Unable to add user to lock"))
        }
    }

    internal suspend fun beginSecureConnectionAndWait(
        lockID: String,
        mRand1: Int,
        mRand2: Int,
        intent: String?
    ): BeginSecureConnectionResponse {
        // Both random values are sent as decimal strings, so mRand1 = -5 goes out as "-5". The
        // capacity of 2 matches the two entries.
        val map = HashMap<String, String>(2)
        map["mRand1"] = mRand1.toString()
        map["mRand2"] = mRand2.toString()
        return api.beginSecureConnectionAndWait(lockID, intent, map)
    }

    suspend fun changeUserAccessTypeForLock(lock: Lock, user: User, type: User.UserType): AuResult<Boolean> {
        val lockID = lock.id
        val userID = user.id

        // This check returns before any request is made, so a lock or user without an id never
        // reaches the server.
        if (lockID == null || userID == null) {
            return AuResult.Failure(Error("Unable to change user permissions for lock because lock id or other user id is null"))
        }

        // The access type travels as an argument, and the request body is an empty JSON object.
        val response = api.changeUserAccessTypeForLock(lockID, userID, type.value, JsonObject())

        return if (response.isSuccessful) {
            AuResult.Success(true)
        } else {
            AuResult.Failure(Error("Unable to change user permissions for lock"))
        }
    }

    suspend fun createRuleForLockUser(lock: Lock, user: User, ruleBody: JsonObject): AuResult<String> {
        val lockID = lock.id
        val userID = user.id

        if (lockID == null || userID == null) {
            return AuResult.Failure(Error("Unable to create rule for lock user because lock id or user id is null"))
        }

        val response = api.createRuleForLockUser(lockID, userID, ruleBody)

        // A Success needs both a successful status and a body that holds "RuleID". A 200 reply
        // without that key, or with no body, falls through to the Failure below.
        if (response.isSuccessful) {
            response.body()?.get("RuleID")?.let { ruleID ->
                return AuResult.Success(ruleID.asString)
            }
        }

        return AuResult.Failure(Error("Unable to create rule for lock user"))
    }

    suspend fun createUnverifiedUserForEntryCode(user: User, lock: Lock): AuResult<EntryCode> {
        // Gson's addProperty stores a null lock.id as JsonNull, so the request still goes out with
        // a null lockID.
        val userJson = user.unverifiedUserJson
        userJson.addProperty("lockID", lock.id)

        val response = api.createUnverifiedEntryCodeUser(userJson)

        return if (response.isSuccessful && response.body() != null) {
            AuResult.Success(EntryCode.fromData(response.body() as EntryCodeData))
        } else {
            Log.e(TAG, response.errorBody().toString())
            AuResult.Failure(Error("Unable to create unverified user for entry code"))
        }
    }

    internal suspend fun exchangeAccessToken(accessTokenParams: AccessTokenParams): AuResult<AccessTokenResponse> {
        // Any exception from the call except cancellation becomes an error response, so callers
        // get a Failure instead of a throw.
        val response = try {
            ApiResponse.create(api.exchangeAccessToken(accessTokenParams))
        } catch (e: CancellationException) {
            // CancellationException is rethrown so coroutine cancellation keeps propagating and is
            // not reported as a failed exchange.
            throw e
        } catch (e: Exception) {
            ApiResponse.create(e, null)
        }

        return when (response) {
            is ApiSuccessResponse -> AuResult.Success(response.body)
            is ApiEmptyResponse -> AuResult.Failure(Error("exchange access token response empty"))
            is ApiErrorResponse -> {
                // The error from the response is used when present, and orDefault supplies the
                // given message as the fallback.
                val error = response.error.orDefault("Unable to exchange access token")
                AuResult.Failure(error)
            }
        }
    }

    suspend fun factoryReset(lockID: String, resetType: LockResetType): AuResult<FactoryResetResponse> {
        // Only SoftReset takes the soft endpoint. Every other LockResetType value goes to the hard
        // reset.
        val response = if (resetType != LockResetType.SoftReset) {
            api.hardFactoryReset(lockID)
        } else {
            api.softFactoryReset(lockID)
        }

        return if (response.isSuccessful && response.body() != null) {
            AuResult.Success(response.body() as FactoryResetResponse)
        } else {
            AuResult.Failure(Error("Unable to factory reset the lock"))
        }
    }

    suspend fun finalizeSecureConnectionAndWait(lockID: String, bluetoothResponse: ByteArray): FinalizeSecureConnectionResponse {
        // The raw Bluetooth bytes are sent as a hex string under "LockResponse", so two bytes
        // become four hex characters.
        val hexData = Data.bytesToHex(bluetoothResponse)
        val map = mutableMapOf<String, String>()
        map["LockResponse"] = hexData

        return api.finalizeSecureConnectionAndWait(lockID, map)
    }

    suspend fun generatePinForLock(locKID: String): AuResult<EntryCode> {
        val response = api.generatePinForLock(locKID)

        // Both a successful status and a non-null body are needed before the body is cast to
        // EntryCodeData.
        return if (response.isSuccessful && response.body() != null) {
            AuResult.Success(EntryCode.fromData(response.body() as EntryCodeData))
        } else {
            Log.e(TAG, response.errorBody().toString())
            return AuResult.Failure(Error("Unable to generate pin for lock"))
        }
    }

    suspend fun getCurrentUser(): AuResult<User> {
        val response = api.getCurrentUser()

        return if (response.isSuccessful && response.body() != null) {
            AuResult.Success(User.fromData(response.body() as UserData))
        } else {
            AuResult.Failure(Error("Unable to fetch current user"))
        }
    }

    suspend fun getDeviceCapabilities(
        deviceType: String,
        deviceID: String = STRING_VALUE_UNDEFINED,
        serialNumber: String = STRING_VALUE_UNDEFINED,
        udID: String = STRING_VALUE_UNDEFINED
    ): Response<DeviceCapabilitiesResponse> {

        // The sentinel default marks an argument as absent. deviceID wins over serialNumber, and
        // udID is added on its own. With deviceID "d1", serialNumber "s9" and udID left out, the
        // query holds only deviceID=d1. A caller that passes the literal text "null" is treated as
        // if it passed nothing.
        val query = mutableMapOf<String, String>()

        if (deviceID != STRING_VALUE_UNDEFINED) {
            query[DEVICE_ID_KEY] = deviceID
        } else if (serialNumber != STRING_VALUE_UNDEFINED) {
            query[DEVICE_SERIAL_NUMBER_KEY] = serialNumber
        }

        if (udID != STRING_VALUE_UNDEFINED) {
            query[DEVICE_UDID_KEY] = udID
        }

        return api.getDeviceCapabilities(deviceType, query)
    }

    suspend fun getEntryCodes(locKID: String): AuResult<Map<EntryCodeState, List<EntryCode>>> {
        val response = api.getEntryCodes(locKID)

        // There are three outcomes here: a parsed map, a success with no body, or an error built
        // from the response.
        return if (response.isSuccessful) {
            val entryCodes = response.body()
            if (entryCodes != null) {
                AuResult.Success(entryCodes.asModel())
            } else {
                // A successful status with a missing body is reported as an unexpected-operation
                // error with code 0, and the whole response is included in the message.
                val error = AugustError.AugustUnexpectedSdkOperationException(
                    0,
                    "getEntryCode response shows successfully but the body was not provided. " +
                            "(Response=$response)"
                )
                Log.e(TAG, response.toString(), error)
                AuResult.Failure(error)
            }
        } else {
            // AugustError.fromApiResponse builds the error from the failed response, so the caller
            // gets more than a generic message.
            val error = AugustError.fromApiResponse(response)
            Log.e(TAG, response.toString(), error)
            AuResult.Failure(error)
        }
    }

    suspend fun getHouse(houseID: String): AuResult<House> {
        val response = api.getHouseData(houseID)
        if (response.isSuccessful && response.body() != null) {
            return AuResult.Success(House.fromData(response.body() as HouseData))
        } else {
            Log.e(TAG, response.errorBody().toString())
            return AuResult.Failure(Error("Unable to fetch house"))
        }
    }

    suspend fun getHouseActivities(houseID: String, end: String?): AuResult<EventsWrapper> {
        // The fixed HOUSE_ACTIVITIES_VERSION is sent with each request, and end is passed through
        // even when it is null.
        val response = api.getHouseActivities(HOUSE_ACTIVITIES_VERSION, houseID, end)
        if (response.isSuccessful) {
            // A new Gson is built on every call with EventsWrapperTypeAdapterFactory registered,
            // so the raw JsonElement is parsed into EventsWrapper through that factory.
            return AuResult.Success(
                GsonBuilder().registerTypeAdapterFactory(EventsWrapperTypeAdapterFactory()).create()
                    .fromJson(response.body() as JsonElement, EventsWrapper::class.java)
            )
        } else {
            Log.e(TAG, response.errorBody().toString())
            return AuResult.Failure(Error("Unable to fetch house activities"))
        }
    }

    suspend fun getHouseGuestList(houseID: String): AuResult<HouseGuestList> {
        val response = try {
            ApiResponse.create(api.getHouseGuestListMap(houseID))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.create(e, null)
        }

        return when (response) {
            is ApiSuccessResponse -> {
                // The keys of the body map are kept, and each list of guest data is converted
                // element by element into HouseUser, so the result has the same keys and list
                // lengths.
                val result = response.body.map { entry ->
                    entry.key to entry.value.map { houseUserData ->
                        HouseUser.from(houseUserData)
                    }
                }.toMap()

                AuResult.Success(HouseGuestList(result))
            }
            is ApiEmptyResponse -> {
                Log.w(TAG, "Guest list call succeeded but returned no body")
                // An empty body counts as success with no guests, not as an error.
                AuResult.Success(HouseGuestList(emptyMap()))
            }
            is ApiErrorResponse -> {
                val error = response.errorBody?.let { it.toString() } ?: "No error message"
                Log.e(TAG, error)
                // Only the response's error text is logged; the Failure carries the response error
                // or the fallback message.
                AuResult.Failure(response.error.orDefault("Unable to fetch house guest lists"))
            }
        }
    }


    suspend fun getHouses(): AuResult<List<House>> {
        val response = api.getHousesData()

        return if (response.isSuccessful) {
            // A successful response with no body yields an empty list, not a Failure.
            val houses = response.body() as List<HouseData>?
            AuResult.Success(houses?.map { House.fromData(it) }?.toList() ?: emptyList())
        } else {
            // The server's error body text becomes the Failure message when it can be read.
            AuResult.Failure(Error(response.errorBody()?.string() ?: "Unable to fetch houses"))
        }
    }

    suspend fun getInvitedUserDevices(houseId: String, invitationIds: List<String>): AuResult<ManagedUserDevices> {
        // One request is made per invitation id, one after another. Successes are collected here,
        // while empty and failed replies are only counted.
        val guestList: MutableList<ManagedUserDevices> = mutableListOf()

        var emptyResonseCount : Int = 0
        var failureCount : Int = 0
        invitationIds.forEach { invitationID ->
            val response = try {
                ApiResponse.create(api.getUserAccessibleDevices(houseId, invitationID))
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                ApiResponse.create(e, null)
            }
            when (response) {
                is ApiSuccessResponse -> {
                    guestList.add(ManagedUserDevices(response.body, invitationID))
                }
                is ApiEmptyResponse -> {
                    emptyResonseCount++
                    Log.w(TAG, "Guest list call succeeded but returned no body for Invitation Id :- $invitationID with empty resonse count :- $emptyResonseCount")
                }
                is ApiErrorResponse -> {
                    val error = response.errorBody?.let { it.toString() } ?: "No error message"
                    failureCount++
                    Log.e(TAG, error + "Failed for Invitation Id:- $invitationID with failure count :- $failureCount")
                }
            }
        }

        // Example with three ids: if all three fail, the result is Failure. If two succeed and one
        // fails, the two are merged. If two fail and one is empty, neither condition holds and the
        // merge of zero successes gives empty lists.
        if(failureCount > 0 && failureCount == invitationIds.size) {
            // Every request failed, so the outcome is reported as a Failure.
            return AuResult.Failure(IllegalStateException("Could not retrieve user accessible devices for Invitation id:- $invitationIds"))
        } else if (emptyResonseCount == invitationIds.size) {
            // Reached when every id came back without a body, or when the list is empty. Mixed
            // outcomes fall to the merge below, which keeps only the successful responses.
            return AuResult.Success(ManagedUserDevices(locks = emptyList(), doorbells = emptyList()))
        } else {
            // Locks and doorbells are concatenated in the order the ids were given, and duplicates
            // across invitations are kept.
            return AuResult.Success(ManagedUserDevices(
                locks = guestList.flatMap { it.locks },
                doorbells = guestList.flatMap { it.doorbells },
            ))
        }
    }

    suspend fun getLock(lockID: String): AuResult<Lock> {
        val response = api.getLockData(lockID)

        return if (response.isSuccessful) {
            // A successful status with a null body is reported as an IllegalStateException, not as
            // an empty lock.
            val lockData = response.body() as GetLockResponseBody?

            if (lockData != null) {
                AuResult.Success(lockData.asLock())
            } else {
                val error = IllegalStateException("No lock body returned")
                Log.e(TAG, error.message!!, error)
                AuResult.Failure(error)
            }
        } else {
            // The error body is read as a string and appended to the message, with an empty string
            // when there is none.
            val errorBody = response.errorBody()?.string() ?: ""
            val error = AugustError.fromApiResponse(response, "Could not get lock(id=$lockID)\n $errorBody")
            Log.e(TAG, error.message!!, error)
            AuResult.Failure(error)
        }
    }

    suspend fun getLocks(): AuResult<List<Lock>> {
        val response = api.getLocksData()
        val locks = mutableListOf<Lock>()

        return if (response.isSuccessful) {
            // The body is a JSON object keyed by lock id. Each value is parsed with Lock.fromJson
            // and then given the key as its id, so the id comes from the key, not from the value.
            // A null body gives an empty list.
            response.body()?.entrySet()?.forEach { entry ->
                val obj = entry.value.asJsonObject
                val lock = Lock.fromJson(obj).apply {
                    id = entry.key
                }

                locks += lock
            }

            AuResult.Success(locks)
        } else {
            Log.e(TAG, response.errorBody().toString())
            AuResult.Failure(Error("Unable to retrieve locks"))
        }
    }


    suspend fun getManagedUserDevices(houseId: String, userId: String): AuResult<ManagedUserDevices> {
        val response = try {
            // This mirrors getInvitedUserDevices for a single id. Here a failure is returned
            // directly, and no counting is done.
            ApiResponse.create(api.getUserAccessibleDevices(houseId, userId))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.create(e, null)
        }

        return when (response) {
            is ApiSuccessResponse -> {
                Log.i(TAG, "Found user accessible devices")
                AuResult.Success(ManagedUserDevices(response.body, userId))
            }
            is ApiEmptyResponse -> {
                Log.w(TAG, "Guest list call succeeded but returned no body")
                // An empty body is treated as a user with no accessible devices.
                AuResult.Success(ManagedUserDevices(locks = emptyList(), doorbells = emptyList()))
            }
            is ApiErrorResponse -> {
                val error = response.errorBody?.let { it.toString() } ?: "No error message"
                Log.e(TAG, error)
                AuResult.Failure(response.error.orDefault("Could not retrieve user accessbile devices"))
            }
        }
    }

    suspend fun getUser(userId: String): AuResult<User> {
        val response = api.getUserData(userId)

        return if (response.isSuccessful && response.body() != null) {
            AuResult.Success(User.fromData(response.body() as UserData))
        } else {
            AuResult.Failure(Error("Unable to fetch user"))
        }
    }

    suspend fun logLockOperation(lock: Lock, lockAction: LockAction): AuResult<Boolean> {
        // Mechanical and crypto results are always reported as "success". The action is the enum
        // text lowercased in the default locale, and dateTime is the current UTC time in ISO form.
        val map = HashMap<String, String>(4)
        map["mechanical"] = "success"
        map["crypto"] = "success"
        map["action"] = lockAction.toString().lowercase(Locale.getDefault())
        map["dateTime"] = DateTime.now(DateTimeZone.UTC).toString()
        // The map is built first, but a null lock id returns a Failure before any request is made.
        val id = lock.id ?: return AuResult.Failure(Error("Unable to log lock operation because lock id is null"))
        val response = api.logLockOperation(id, map)

        return if (response.isSuccessful) {
            AuResult.Success(true)
        } else {
            AuResult.Failure(Error("Unable to log lock operation"))
        }
    }

    suspend fun postLockEventData(lockID: String?, payload: JSONObject): AuResult<Boolean> {
        // The org.json payload is serialized and reparsed into a Gson JsonObject, since the api
        // takes Gson types. Text that does not parse as an object would throw here.
        val response = api.postLockEventDataAndWait(lockID, JsonParser.parseString(payload.toString()).asJsonObject)

        return if (response.isSuccessful) {
            AuResult.Success(true)
        } else {
            AuResult.Failure(Error("Unable to post the lock event data"))
        }
    }

    suspend fun putDidUpdateOfflineKeyAndWait(
        lockID: String?,
        action: String?,
        key: OfflineKey
    ): AuResult<Boolean> {
        val response = api.putDidUpdateOfflineKeyAndWait(lockID, action, key)

        // A successful status without a body is treated as a failure, unlike postLockEventData,
        // which checks the status only.
        return if (response.isSuccessful && response.body() != null) {
            AuResult.Success(true)
        } else {
            AuResult.Failure(Error("Unable to update the offline key"))
        }
    }

    suspend fun removeUserFromHouse(userID: String, houseID: String): AuResult<RemoveUserResponse> {
        val response = try {
            ApiResponse.create(api.removeUserFromHouse(userID, houseID))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.create(e, null)
        }

        return when (response) {
            is ApiEmptyResponse -> {
                // A reply with no body still counts as a removal. The result carries no
                // notification channel, transaction ids or async errors.
                Log.w(TAG, "Empty response body. No pubnub to look for the operation was successful.")
                AuResult.Success(RemoveUserResponse(notificationChannel = null, transactionIDs = null, asyncErrors = null))
            }
            is ApiSuccessResponse -> {
                // A success with a null body is reduced to the same all-null RemoveUserResponse as
                // the empty case.
                if (response.body != null) {
                    AuResult.Success(response.body)
                } else {
                    AuResult.Success(RemoveUserResponse(notificationChannel = null, transactionIDs = null, asyncErrors = null))
                }
            }
            is ApiErrorResponse -> {
                val error = response.errorBody?.toString() ?: "No error message"
                Log.e(TAG, error)
                AuResult.Failure(response.error.orDefault("Call to remove user from house failed"))
            }
        }
    }

    suspend fun removeUserFromLock(user: User, lock: Lock): AuResult<Boolean> {
        val response = api.removeUserFromLock(user.id, lock.id)

        return if (response.isSuccessful) {
            AuResult.Success(true)
        } else {
            Log.e(TAG, response.errorBody().toString())
            AuResult.Failure(Error("Unable to remove user from lock"))
        }
    }

    suspend fun removeUserFromRule(rule: Rule, user: User): AuResult<Boolean> {
        val ruleID = rule.id
        val userID = user.id

        // A missing rule or user id fails before the network call.
        if (ruleID == null || userID == null) {
            return AuResult.Failure(Error("Unable to remove user from rule because rule id or user id is null"))
        }

        val response = api.removeUserFromRule(ruleID, userID)

        return if (response.isSuccessful) {
            AuResult.Success(true)
        } else {
            AuResult.Failure(Error("Unable to remove user from rule"))
        }
    }

    suspend fun setEntryCodeStateForLockUser(
        lock: Lock,
        entryCode: EntryCode,
        stateCommand: StateCommand,
        stateCommandAction: StateCommandAction
    ): AuResult<Map<EntryCodeState, List<EntryCode>>> {
        // Both the lock id and the entry code's user id must be present before the body is built.
        if (lock.id == null || entryCode.user?.id == null) {
            return AuResult.Failure(Error("Unable to set entry code state for lock user because lock or user id is null"))
        }

        // The pin, slot, state and action are sent as JSON primitives. When a schedule exists, it
        // writes its own fields into the same object.
        val body = JsonObject().apply {
            add("pin", JsonPrimitive(entryCode.code))
            add("slot", JsonPrimitive(entryCode.slot))
            add("state", JsonPrimitive(stateCommand.value))
            add("action", JsonPrimitive(stateCommandAction.value))
            entryCode.schedule?.addToJsonObject(this)
        }

        // The ids are read again, as they may have changed while the body was built
        val lockID = lock.id
        val userID = entryCode.user?.id

        if (lockID == null || userID == null) {
            Log.e(TAG, "Lock ID: $lockID and entry code user ID $userID needed to set entry code state.")
            return AuResult.Failure(Error("Unable to set entry code due to missing information."))
        }

        val response = api.setEntryCodeStateForLockUser(lockID, userID, body)

        return if (response.isSuccessful) {
            // The body is cast to a map from state to EntryCodeData lists and converted to
            // EntryCode lists that keep the same states.
            AuResult.Success(EntryCode.mapEntryCodeDataToEntryCodes(response.body() as Map<EntryCodeState, List<EntryCodeData>>))
        } else {
            Log.e(TAG, response.errorBody().toString())
            AuResult.Failure(Error("Unable to set entry code state for lock user"))
        }
    }

    suspend fun updateLock(lockID: String, body: JsonObject): AuResult<Lock> {
        val response = api.updateLockData(lockID, body)
        // The body is read before the status check, and a Success needs both a successful status
        // and a non-null body.
        val lockBody = response.body()

        return if (response.isSuccessful && lockBody != null) {
            AuResult.Success((lockBody as GetLockResponseBody).asLock())
        } else {
            Log.e(TAG, response.errorBody().toString())
            AuResult.Failure(Error("Unable to update lock"))
        }
    }

    suspend fun updateTimeZone(lockID: String, timeZoneID: String): Response<TimeZoneOffsets> {
        val body = JsonObject()
        // The time zone id is sent as "zone". The raw Response is returned so the caller can read
        // the offsets or handle the error.
        body.addProperty("zone", timeZoneID)

        return api.updateLockTimeZone(lockID, body)
    }


    companion object {
        /**
         * TAG is the class's simple name and is used for every log line in this client.
         */
        private val TAG = AugustRESTClient::class.java.simpleName

        /**
         * DEVICE_ID_KEY, DEVICE_SERIAL_NUMBER_KEY and DEVICE_UDID_KEY are the query parameter
         * names that getDeviceCapabilities fills in.
         */
        const val DEVICE_ID_KEY = "deviceID"
        /**
         * This is the default for optional capability arguments. getDeviceCapabilities compares
         * against it to leave a parameter out of the query.
         */
        const val STRING_VALUE_UNDEFINED = "null"
        const val DEVICE_SERIAL_NUMBER_KEY = "serialNumber"
        const val DEVICE_UDID_KEY = "udID"

        /**
         * Version sent with the house activities request
         */
        const val HOUSE_ACTIVITIES_VERSION = "4.0.0"
    }

}
