/*
 * Declares the REST endpoints as suspend Retrofit methods, which AugustRESTAdapter.createClient
 * turns into a proxy over the configured apiRoot. Most methods return Response<T>, so a non-2xx
 * reply comes back as an unsuccessful Response for the caller to inspect. The two
 * secure-connection methods return the body directly and throw HttpException instead. Bodies
 * travel as JSON through Gson, and every call passes through AugustHeaderInterceptor, where a
 * per-method accept-version takes precedence over its 0.0.1 default.
 */
package com.tallevo.network

import com.tallevo.ble.connection.TimeZoneOffsets
import com.tallevo.ble.supporting.OfflineKey
import com.tallevo.model.data.AccessTokenResponse
import com.tallevo.model.data.EntryCodeData
import com.tallevo.model.data.HouseData
import com.tallevo.model.data.HouseUserData
import com.tallevo.model.data.RemoveUserResponse
import com.tallevo.model.data.UserData
import com.tallevo.model.data.capabilities.DeviceCapabilitiesResponse
import com.tallevo.model.data.manageduser.ManagedUserData
import com.tallevo.model.supporting.entryCode.EntryCodeState
import com.tallevo.network.model.AccessTokenParams
import com.tallevo.network.model.BeginSecureConnectionResponse
import com.tallevo.network.model.FactoryResetResponse
import com.tallevo.network.model.FinalizeSecureConnectionResponse
import com.tallevo.network.model.lock.GetLockResponseBody
import com.google.gson.JsonObject

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

internal interface AugustRESTApi {

    @POST("homins/token")
    suspend fun exchangeAccessToken(
        @Body body: AccessTokenParams
    ): Response<AccessTokenResponse>

    @GET("users/houses/mine")
    suspend fun getHousesData(): Response<List<HouseData>>

    @GET("houses/{houseID}")
    suspend fun getHouseData(@Path("houseID") houseID: String): Response<HouseData>

    /**
     * Path parameters bind by name, not by argument order: userID comes first here but fills the
     * last segment.
     */
    @DELETE("houses/{houseID}/{userID}")
    suspend fun removeUserFromHouse(
        @Path("userID") userID: String,
        @Path("houseID") houseID: String
    ): Response<RemoveUserResponse>

    /**
     * This header survives because AugustHeaderInterceptor copies the request's own accept-version
     * back after replacing the headers.
     */
    @GET("locks/{lockID}")
    @Headers("accept-version:2.0.0")
    suspend fun getLockData(@Path("lockID") lockID: String): Response<GetLockResponseBody>

    @GET("users/locks/mine")
    suspend fun getLocksData(): Response<JsonObject>

    @GET("users/me")
    suspend fun getCurrentUser(): Response<UserData>

    @GET("users/{userID}")
    suspend fun getUserData(@Path("userID") userID: String): Response<UserData>

    @PUT("locks/{lockID}")
    suspend fun updateLockData(
        @Path("lockID") lockID: String,
        @Body body: JsonObject
    ): Response<GetLockResponseBody>

    @PUT("locks/{lockID}/timezone")
    suspend fun updateLockTimeZone(
        @Path("lockID") lockID: String,
        @Body body: JsonObject
    ): Response<TimeZoneOffsets>

    /**
     * A null end is left out of the query string entirely; version overrides the interceptor's
     * 0.0.1 default for this call only.
     */
    @GET("houses/{houseID}/activities")
    suspend fun getHouseActivities(
        @Header("accept-version") version: String,
        @Path("houseID") houseID: String,
        @Query("end") end: String?
    ): Response<JsonObject>

    @PUT("locks/adduser/{lockID}/{otherUserID}/{type}")
    suspend fun addUserToLock(
        @Path("otherUserID") userID: String?,
        @Path("lockID") lockID: String?,
        @Path("type") type: String?,
        @Body body: Map<String, String>
    ): Response<JsonObject>

    @DELETE("locks/{lockID}/{userID}")
    suspend fun removeUserFromLock(
        @Path("userID") userID: String?,
        @Path("lockID") lockID: String?
    ): Response<JsonObject>

    /**
     * Gson serializes a Map<String, String> body as a flat JSON object of string values.
     */
    @PUT("locks/usage/{lockID}")
    suspend fun logLockOperation(
        @Path("lockID") lockID: String,
        @Body body: Map<String, String>
    ): Response<JsonObject>

    @PUT("locks/{lockID}/{otherUserId}/{type}")
    suspend fun changeUserAccessTypeForLock(
        @Path("lockID") lockID: String,
        @Path("otherUserId") userID: String,
        @Path("type") type: String,
        @Body jsonObject: JsonObject
    ): Response<JsonObject>

    /**
     * Response<Any> lets Gson decode whatever JSON comes back into maps, lists or primitives.
     */
    @DELETE("rules/{ruleID}/{userID}")
    suspend fun removeUserFromRule(
        @Path("ruleID") ruleID: String,
        @Path("userID") userID: String
    ): Response<Any>

    @POST("rules/rulewithuser/{lockID}/{userID}")
    suspend fun createRuleForLockUser(
        @Path("lockID") lockID: String,
        @Path("userID") userID: String,
        @Body body: JsonObject
    ): Response<JsonObject>

    /**
     * The return type is the bare body, so a non-2xx reply throws HttpException from the suspend
     * call instead of returning; a null intent leaves the query out.
     */
    @PUT("locks/initiatecomm/{lockID}")
    suspend fun beginSecureConnectionAndWait(
        @Path("lockID") lockID: String,
        @Query("intent") intent: String?,
        @Body body: Map<String, String>
    ): BeginSecureConnectionResponse

    /**
     * This also returns the bare body and throws HttpException on a non-2xx status.
     */
    @PUT("locks/getlockrands/{lockID}")
    suspend fun finalizeSecureConnectionAndWait(
        @Path("lockID") lockID: String,
        @Body body: Map<String, String>
    ): FinalizeSecureConnectionResponse

    @GET("locks/{lockID}/pin")
    suspend fun generatePinForLock(@Path("lockID") lockID: String): Response<EntryCodeData>

    @GET("locks/{lockID}/pins")
    suspend fun getEntryCodes(
        @Path("lockID") lockID: String
    ): Response<Map<EntryCodeState, List<EntryCodeData>>>

    @POST("unverifiedusers")
    suspend fun createUnverifiedEntryCodeUser(
        @Body user: JsonObject
    ): Response<EntryCodeData>

    @PUT("locks/{lockID}/users/{userID}/pin")
    suspend fun setEntryCodeStateForLockUser(
        @Path("lockID") lockID: String,
        @Path("userID") userID: String,
        @Body body: JsonObject
    ): Response<Map<EntryCodeState, List<EntryCodeData>>>

    @POST("locks/log/{lockID}/lockdata")
    suspend fun postLockEventDataAndWait(
        @Path("lockID") lockID: String?,
        @Body json: JsonObject?
    ): Response<Void>

    @PUT("locks/{lockID}/offlinekeys/{action}")
    suspend fun putDidUpdateOfflineKeyAndWait(
        @Path("lockID") lockID: String?,
        @Path("action") action: String?,
        @Body key: OfflineKey?
    ): Response<JsonObject>

    /**
     * The static soft=1 query in the annotation is the only difference from hardFactoryReset's
     * request.
     */
    @DELETE("locks/{lockID}?soft=1")
    suspend fun softFactoryReset(
        @Path("lockID") lockID: String
    ): Response<FactoryResetResponse>

    @DELETE("locks/{lockID}")
    suspend fun hardFactoryReset(
        @Path("lockID") lockID: String
    ): Response<FactoryResetResponse>

    /**
     * Each map entry becomes its own query parameter after deviceType, and Retrofit throws on a
     * null key or value.
     */
    @GET("devices/capabilities")
    suspend fun getDeviceCapabilities(
        @Query("deviceType") deviceType: String,
        @QueryMap deviceIdentifierQuery: Map<String, String>
    ): Response<DeviceCapabilitiesResponse>

    /**
     * The leading slash resolves against the host root, so any path in apiRoot is dropped for this
     * call alone.
     */
    @GET("/houses/{houseID}/guestlist?mergeDuplicates=true")
    suspend fun getHouseGuestListMap(
        @Path("houseID") houseID: String
    ): Response<Map<String, List<HouseUserData>>>

    @GET("houses/{houseId}/manageduser/{userId}")
    suspend fun getUserAccessibleDevices(
        @Path("houseId") houseId: String,
        @Path("userId") userId: String
    ): Response<ManagedUserData>
}
