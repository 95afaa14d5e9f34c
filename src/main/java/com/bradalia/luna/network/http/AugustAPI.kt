/*
 * Declares the app's REST calls as a Retrofit service interface, covering users, sessions, houses,
 * locks, bridges, doorbells, keypads, credentials, firmware, partners, messages and device
 * resources. Retrofit builds each request from the annotations: @Path fills URL segments, @Query
 * and @QueryMap add query parameters, @Body is serialized by the configured converter, and @Header
 * or @Headers add headers. Many endpoints have both an RxJava Single or Completable form and a
 * suspend form, and the deprecation notes point callers to the suspend form. The declared return
 * type decides how failures surface: a Response wrapper hands back any status, while a bare type
 * or a Completable signals an error on non-2xx. Paths without a leading slash resolve against the
 * base URL's path, and paths with one resolve against the host root.
 */
package com.bradalia.luna.network.http

import android.util.ArrayMap

import com.bradalia.luna.model.AddOwnersModel
import com.bradalia.luna.model.AddUserToLockBody
import com.bradalia.luna.model.Bridge
import com.bradalia.luna.model.Chime
import com.bradalia.luna.model.House
import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.SimpleMessageResponse
import com.bradalia.luna.model.SyncRequestResult
import com.bradalia.luna.model.User
import com.bradalia.luna.model.accessv2.FingerprintListResponse
import com.bradalia.luna.model.accessv2.ModifyUserNameRequest
import com.bradalia.luna.model.accessv2.RenameFingerprintRequest
import com.bradalia.luna.model.augustaccess.AugustAccessPartner
import com.bradalia.luna.model.bridge.CreateBridgeResponse
import com.bradalia.luna.model.calibration.calibrationModels.CalibrationTypeResourcesModel
import com.bradalia.luna.model.capability.DeviceCapability
import com.bradalia.luna.model.capability.response.DeviceCapabilitiesResponse
import com.bradalia.luna.model.credential.CreateUnverifiedUsersResponse
import com.bradalia.luna.model.credential.CreateUserSlotResponse
import com.bradalia.luna.model.credential.Credential
import com.bradalia.luna.model.credential.DeleteResponse
import com.bradalia.luna.model.credential.schedule.CredentialScheduleInput
import com.bradalia.luna.model.credential.schedule.ScheduleCredential
import com.bradalia.luna.model.devicePicker.AppDeviceResponse
import com.bradalia.luna.model.deviceResourceModel.DeviceResourcesResponse
import com.bradalia.luna.model.deviceResourceModel.LockInfoResponse
import com.bradalia.luna.model.doorbell.DoorbellUserSettings
import com.bradalia.luna.model.entrycode.EntryCodeState
import com.bradalia.luna.model.firmwareupdate.FirmwareUpdateVersionResponse
import com.bradalia.luna.model.messagebox.HasUnreadMessage
import com.bradalia.luna.model.messagebox.Message
import com.bradalia.luna.model.messagebox.PutMessagesRequestBody
import com.bradalia.luna.model.policies.LockPolicyResponse
import com.bradalia.luna.model.policies.PolicyResponse
import com.bradalia.luna.model.schedule.RuleRequest
import com.bradalia.luna.model.setupv2.AddLockHouseRequest
import com.bradalia.luna.model.setupv2.CreateHouseResponse
import com.bradalia.luna.model.setupv2.DeviceDisplayContent
import com.bradalia.luna.model.setupv2.DeviceDisplayType
import com.bradalia.luna.model.setupv2.HostLockInfoRequest
import com.bradalia.luna.model.setupv2.LockIdBySerialNumberResponse
import com.bradalia.luna.model.setupv2.SerialNumberByLockIdResponse
import com.bradalia.luna.model.thirdparty.LinkThirdPartyRequest
import com.bradalia.luna.model.thirdparty.WechatResponse
import com.bradalia.luna.model.userAccess.RuleIdResponse
import com.bradalia.luna.model.webResource.WebResourceResponse
import com.bradalia.luna.model.webResource.WebResourceType
import com.bradalia.luna.model.workswith.NestCam
import com.bradalia.luna.network.http.AugustAPIClient.AppVersionIsOk
import com.bradalia.luna.network.http.AugustAPIClient.DoorbellInfoResponse
import com.bradalia.luna.network.http.AugustAPIClient.Eula
import com.bradalia.luna.network.http.AugustAPIClient.FirmwareUpdateInfoResponse
import com.bradalia.luna.network.http.AugustAPIClient.HouseInfoResponse
import com.bradalia.luna.network.http.AugustAPIClient.KeypadHandshakeKeysResponse
import com.bradalia.luna.network.http.AugustAPIClient.LoginResponse
import com.bradalia.luna.network.http.AugustAPIClient.MyAppsResponse
import com.bradalia.luna.network.http.AugustAPIClient.NestStructureResponse
import com.bradalia.luna.network.http.AugustAPIClient.PartnerTagResponse
import com.bradalia.luna.network.http.AugustAPIClient.SendValResponse
import com.bradalia.luna.network.http.AugustAPIClient.TimezoneOffsets
import com.bradalia.luna.orchestra.mvp.model.intf.AccessRequest
import com.bradalia.luna.orchestra.mvp.model.intf.AccessRequestCommand
import com.bradalia.luna.ui.firstRun.forgotPasswordFlow.model.ModifyPasswordRequest
import com.bradalia.luna.ui.firstRun.signUpFlow.model.PolyAuthRequest
import com.bradalia.luna.ui.firstRun.signUpFlow.model.PolyAuthResponse
import com.bradalia.luna.ui.firstRun.signUpFlow.model.ValidateRequest
import com.bradalia.luna.ui.firstRun.signUpFlow.model.ValidateResponse
import com.bradalia.luna.ui.firstRun.signUpFlow.model.ValidationRequest
import com.bradalia.luna.ui.firstRun.signUpFlow.model.ValidationV2WrapResponse
import com.bradalia.luna.ui.firstRun.signUpFlow.model.VerifyLoginResponse
import com.bradalia.luna.ui.firstRun.signUpFlow.model.VerifyPolyAuthRequest
import com.bradalia.luna.ui.main.cooperation.model.AppAbilitiesResponse
import com.bradalia.luna.ui.main.cooperation.model.UpdateAbilitiesState
import com.bradalia.sdk.ecosystem.model.accessv2.HouseUserData
import com.bradalia.sdk.ecosystem.model.accessv2.ManagedUserData
import com.tallevo.model.data.RemoveUserResponse
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject

import io.reactivex.Completable
import io.reactivex.Single

import java.util.HashMap

import okhttp3.RequestBody
import okhttp3.ResponseBody

import org.json.JSONObject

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
import retrofit2.http.Streaming

/**
 * Has no state or logic of its own; Retrofit generates the implementation. Retrofit matches
 * parameters to URL placeholders by name, not by position, so the order of arguments in a method
 * never changes the URL it builds.
 */
interface AugustAPI {

    /// Create the requested user
    @POST("users")
    fun createUser(@Body body: Map<String, String>): Single<Response<ResponseBody>>

    /// Login to the API
    @POST("session")
    fun login(@Body body: Map<String, String>): Single<Response<ResponseBody>>

    /// Returns info about the current user
    @Deprecated("Getting rid of RX.  Use the getCurrentUserSuspended() method instead.")
    @GET("users/me")

    fun getCurrentUser(): Single<Response<ResponseBody>>

    /**
     * Calls the same endpoint as getCurrentUser. Because the return type is
     * Response<ResponseBody>, a non-2xx status comes back normally instead of throwing, and the
     * caller must read the body and close it. Only I/O failures are thrown.
     */
    @GET("users/me")
    suspend fun getCurrentUserSuspended() : Response<ResponseBody>

    /// Returns info about user
    ///
    ///   userID: userID, that we want to get info about
    @GET("users/{userID}")
    fun getUserInfo(@Path("userID") userID: String): Single<User.UserInfo>

    /**
     * Calls the same GET as getUserInfo, but the Response wrapper lets the caller inspect the
     * status. On non-2xx the parsed body is null and the error payload sits in errorBody().
     */
    @GET("users/{userID}")
    suspend fun getUserInfoSuspended(@Path("userID") userID: String): Response<User.UserInfo>

    /// Updates the current user
    @PUT("users")
    fun updateUser(@Body body: JsonObject): Single<JsonObject>

    /**
     * Uses the same PUT as updateUser with a typed request body. Response<Unit> discards any
     * response body, so success is judged only from the status code.
     */
    @PUT("users")
    suspend fun updateUserSuspended(@Body request: ModifyPasswordRequest): Response<Unit>

    /// Get app features
    @GET("appfeatures/android/{version}")
    fun getAppFeatures(@Path("version") version: String): Single<JsonObject>

    /// Get app policy
    @GET("brands/urls/{brand}/{country}/{language}/policy/latest")
    suspend fun getAppPolicy(
        @Path("brand") brand: String,
        @Path("country") country: String,
        @Path("language") language: String
    ): Response<PolicyResponse>

    /// Get user subscriptions in app
    @GET("subscriptions")
    fun getSubscriptions(): Single<JsonElement>

    /**
     * Fetches a token for subscription management. The result is returned as an untyped
     * JsonObject, so the caller must pick out the fields by name.
     */
    @GET("users/tokens/subscription-management")
    fun getSubscriptionAuthToken(): Single<JsonObject>

    /// The signed-in user's token for the in-app support SDK
    @GET("users/tokens/ujet")
    fun getUjetToken(): Single<AugustAPIClient.UjetResponse>

    /// Update user locale in app
    @PUT("users/me/locale")
    fun updateLocale(@Body body: JsonObject): Single<JsonObject>

    /// Returns info about a doorbell
    ///
    ///   doorbellID: doorbell id, that we want to get info about
    @GET("doorbells/{doorbellID}")
    fun getDoorbell(@Path("doorbellID") doorbellID: String): Single<DoorbellInfoResponse>

    /// Returns json for a doorbell
    @GET("doorbells/{doorbellID}")
    fun getRawDoorbell(@Path("doorbellID") doorbellID: String): Single<JsonObject>

    /// Updates info about a doorbell
    @PUT("doorbells/{doorbellID}")
    fun updateDoorbellInfo(
        @Path("doorbellID") doorbellID: String,
        @Body newInfo: JsonObject
    ): Single<JsonObject>

    /// Deletes a doorbell
    @DELETE("doorbells/{doorbellID}")
    fun deleteDoorbell(@Path("doorbellID") doorbellID: String): Single<JsonObject>

    /// Returns doorbell diagnostic info
    @GET("doorbells/{doorbellID}/diagnostics")
    fun getDoorbellDiagnostics(@Path("doorbellID") doorbellID: String): Single<JsonObject>

    /// Logs doorbell events
    @POST("doorbells/{doorbellID}/log")
    fun postDoorbellEventLog(
        @Path("doorbellID") doorbellID: String,
        @Body body: JsonObject
    ): Single<JsonObject>

    /// Returns the doorbell audio / video session token
    @GET("doorbells/{doorbellID}/avsession/token")
    fun getDoorbellSessionInfo(@Path("doorbellID") doorbellID: String): Single<JsonObject>

    /// Returns info about user's doorbells
    @GET("users/doorbells/mine")
    fun getUserDoorbells(): Single<HashMap<String, DoorbellInfoResponse>>

    /// Returns info about user's houses
    @GET("users/houses/mine")
    fun getUserHouses(): Single<JsonArray>

    /**
     * Suspend form of getUserHouses. The return is a bare JsonArray, so a non-2xx status is thrown
     * as an HttpException that the calling coroutine must catch.
     */
    @GET("users/houses/mine")
    suspend fun getUserHousesSuspended(): JsonArray

    /// Triggers a remote pin sync for the lock
    @Deprecated("sync credential via bridge.  Use the syncRemoteCredential() method instead.")
    @PUT("locks/{lockID}/pins/sync")
    fun triggerRemotePinSync(@Path("lockID") lockID: String): Single<SyncRequestResult>

    /// Creates an unverified user
    @POST("unverifiedusers")
    fun createUnverifiedUser(@Body user: JsonObject): Single<CreateUnverifiedUsersResponse>

    /**
     * The leading slash resolves this against the host root rather than the base URL's path,
     * unlike createUnverifiedUser. The Response wrapper keeps non-2xx statuses from throwing.
     */
    @POST("/unverifiedusers")
    suspend fun createUnverifiedUsersForCredentialCoroutine(@Body body: Map<String, String>): Response<CreateUnverifiedUsersResponse>

    /// Starts the process of user validation via email
    @POST("validation/email")
    fun sendEmailValidation(@Body body: Map<String, String>): Single<Response<ResponseBody>>

    /// Starts the process of user validation via phone
    @POST("validation/phone")
    fun sendPhoneValidation(@Body body: Map<String, String>): Single<Response<ResponseBody>>

    /// Validates sent email or phone number
    @POST("validate/email")
    fun validateEmail(@Body body: Map<String, String>): Single<Response<ResponseBody>>

    /**
     * Phone counterpart of validateEmail. The raw response is returned, so the caller decides
     * success from the status code and reads the body itself.
     */
    @POST("validate/phone")
    fun validatePhone(@Body body: Map<String, String>): Single<Response<ResponseBody>>

    /// Creates a house
    @POST("houses")
    fun createHouse(@Body body: Map<String, String>): Single<AugustAPIClient.CreateHouseResponse>

    /**
     * Posts the same map body as createHouse. The response is parsed into the setupv2
     * CreateHouseResponse, which is a different type from the AugustAPIClient.CreateHouseResponse
     * that the Rx form returns.
     */
    @POST("houses")
    suspend fun createHouseSuspend(@Body body: Map<String, String>): Response<CreateHouseResponse>

    /// Returns info about the house
    ///
    ///   houseID - ID of the house that we want to get info about
    @GET("houses/{houseID}")
    fun getHouseInfo(@Path("houseID") houseID: String): Single<HouseInfoResponse>

    /**
     * The static query mergeDuplicates=true is part of the relative URL, so it is always sent. The
     * leading slash resolves the path against the host root. The body is parsed as a map from
     * string keys to lists of HouseUserData.
     */
    @GET("/houses/{houseID}/guestlist?mergeDuplicates=true")
    suspend fun getHouseGuestListMap(@Path("houseID") houseID: String): Response<Map<String, List<HouseUserData>>>

    /// Returns temperatures for the house
    ///
    ///   houseID - ID of the house that we want to get info about
    @GET("houses/{houseID}/temperature")
    fun getHouseTemperatureRx(@Path("houseID") houseID: String): Single<List<House.NestTemperature>>

    /// Get History of events in the house
    ///
    ///   houseID: House that we want to get history for
    ///   limit: how many history elements we want to  get
    @GET("houses/{houseID}/activities")
    fun getHouseActivity(
        @Path("houseID") houseID: String,
        @Query("limit") limit: Int,
        @Query("endDate") endDate: Long?
    ): Single<JsonArray>

    /**
     * Suspend twin of getHouseActivity. A null endDate is left out of the query, so
     * getHouseActivitySuspended("H1", 20, null) requests houses/H1/activities?limit=20. The bare
     * JsonArray return means a non-2xx status throws.
     */
    @GET("houses/{houseID}/activities")
    suspend fun getHouseActivitySuspended(
        @Path("houseID") houseID: String,
        @Query("limit") limit: Int,
        @Query("endDate") endDate: Long?
    ): JsonArray

    /**
     * Sends the version string in an accept-version header. A null end is left out of the query.
     * Callers that omit supportMultiCredential send true, so getHouseActivities("v", "H1", null)
     * requests houses/H1/activities?supportmulticredential=true.
     */
    @GET("houses/{houseID}/activities")
    suspend fun getHouseActivities(
        @Header("accept-version") version: String,
            @Path("houseID") houseID: String,
        @Query("end") end: String?,
        @Query("supportmulticredential") supportMultiCredential : Boolean = true
    ): Response<JsonObject>

    /// Updates info about the house
    @PUT("houses/{houseID}")
    fun updateHouseInfo(@Path("houseID") houseId: String, @Body body: Map<String, String>): Single<Any>

    /// Sets house image
    @PUT("houses/{houseID}/image")
    fun uploadHouseImage(
        @Path("houseID") houseID: String,
        @Body image: RequestBody
    ): Single<Response<ResponseBody>>

    /// Sets house image
    @PUT("houses/{houseID}/image")
    suspend fun uploadHouseImageSuspended(
        @Path("houseID") houseID: String,
        @Body image: RequestBody
    ): Response<SimpleMessageResponse>

    /**
     * Uploads a user image with POST, whereas house images use PUT. The RequestBody is sent
     * unchanged, with the content type it carries, and the raw response comes back for any status.
     */
    @POST("users/{userID}/image")
    fun uploadUserImage(
        @Path("userID") userID: String,
        @Body image: RequestBody
    ): Single<Response<ResponseBody>>

    /// Associates a Nest structure with an August house
    @PUT("houses/{houseID}/neststructure/{structureID}")
    fun associateNestStructure(
        @Path("houseID") houseId: String,
        @Path("structureID") structureId: String,
        @Body body: Map<String, String>
    ): Single<JsonObject>

    /// Disassociates a Nest structure from an August house
    @DELETE("houses/{houseID}/neststructure/{structureID}")
    fun disassociateNestStructure(
        @Path("houseID") houseId: String,
        @Path("structureID") structureId: String
    ): Single<JsonObject>

    /**
     * Reads the away status for a house as raw JSON. A non-2xx status arrives as an error on the
     * Single.
     */
    @GET("houses/{houseID}/nestawaystatus")
    fun homeAwayStatus(@Path("houseID") houseID: String): Single<JsonObject>

    /**
     * The status goes into the URL path and not the body. Path values are URL-encoded by default,
     * so characters such as a slash are escaped instead of adding path segments.
     */
    @PUT("houses/{houseID}/nestawaystatus/{status}")
    fun updateNestAwayStatus(
        @Path("houseID") houseId: String,
        @Path("status") status: String
    ): Single<JsonObject>

    /// Updates user type for user in house, useful for giving / revoking admin rights
    ///
    ///   houseID - ID of the house
    ///   userID: ID of the target user which you want to change user type for
    @PUT("houses/{houseID}/users/{userID}/setusertype/{userType}")
    fun modifyUserTypeForHouse(
        @Path("houseID") houseID: String,
        @Path("userID") userID: String,
        @Path("userType") userType: String
    ): Single<JsonObject>

    /**
     * Suspend form of modifyUserTypeForHouse with the same three path values. The bare JsonObject
     * return means a non-2xx status throws HttpException.
     */
    @PUT("houses/{houseID}/users/{userID}/setusertype/{userType}")
    suspend fun modifyUserTypeForHouseSuspended(
        @Path("houseID") houseID: String,
        @Path("userID") userID: String,
        @Path("userType") userType: String
    ): JsonObject

    /// Returns User's Locks
    @GET("users/locks/mine")
    fun getUserLocks(): Single<JsonObject>

    /// Returns User's bridges
    @GET("users/bridges/mine")
    fun getUserBridges(): Single<JsonObject>

    /// Creates a bridge
    @POST("bridges")
    fun createBridge(@Body body: Map<String, String>): Single<CreateBridgeResponse>

    /// Returns info about a bridge
    ///
    ///   bridgeId: ID of the bridge for which we want to get info
    @GET("bridges/{bridgeId}")
    fun getBridgeInfo(@Path("bridgeId") bridgeId: String): Single<JsonObject>

    /**
     * Suspend form that returns the bridge as raw JSON inside a Response, so non-2xx statuses do
     * not throw.
     */
    @GET("bridges/{bridgeId}")
    suspend fun getBridgeInfoSuspend(@Path("bridgeId") bridgeId: String): Response<JsonObject>

    /**
     * Calls the same GET as getBridgeInfoSuspend, but the body is parsed into a Bridge. Callers
     * choose between this and the raw-JSON form by the result type they need.
     */
    @GET("bridges/{bridgeId}")
    suspend fun getBridgeInfoSuspended(@Path("bridgeId") bridgeId: String) : Response<Bridge>

    /// Removes a bridge
    ///
    ///   bridgeId: ID of the bridge to remove
    @DELETE("bridges/{bridgeId}")
    fun disconnectBridge(@Path("bridgeId") bridgeId: String): Single<Any>

    /**
     * Lists the bridge's notification entries as a JsonArray. The caller works out from the
     * array's contents whether offline notifications are enabled.
     */
    @GET("bridges/{bridgeID}/notifications")
    fun checkOfflineNotificationsEnabled(@Path("bridgeID") bridgeID: String): Single<JsonArray>

    /**
     * Suspend form of checkOfflineNotificationsEnabled. The Response wrapper returns non-2xx
     * statuses instead of throwing.
     */
    @GET("bridges/{bridgeID}/notifications")
    suspend fun checkOfflineNotificationsEnabledSuspend(@Path("bridgeID") bridgeID: String): Response<JsonArray>

    /**
     * POST to the system notifications path turns the notification on. disableOfflineNotifications
     * uses DELETE on the same path.
     */
    @POST("bridges/{bridgeID}/notifications/system")
    fun enableOfflineNotifications(@Path("bridgeID") bridgeID: String): Single<JsonObject>

    /**
     * DELETE counterpart of enableOfflineNotifications on the same path. The response is raw JSON.
     */
    @DELETE("bridges/{bridgeID}/notifications/system")
    fun disableOfflineNotifications(@Path("bridgeID") bridgeID: String): Single<JsonObject>

    /**
     * Suspend form of enableOfflineNotifications. The Response wrapper lets the caller check the
     * status without catching.
     */
    @POST("bridges/{bridgeID}/notifications/system")
    suspend fun enableOfflineNotificationsSuspend(@Path("bridgeID") bridgeID: String): Response<JsonObject>

    /**
     * Suspend form of disableOfflineNotifications, with the same non-throwing Response wrapper.
     */
    @DELETE("bridges/{bridgeID}/notifications/system")
    suspend fun disableOfflineNotificationsSuspend(@Path("bridgeID") bridgeID: String): Response<JsonObject>

    /// Sets the remote lock state
    @PUT("locks/status/{lockID}")
    fun notifyLockStateChanged(
        @Path("lockID") lockID: String,
        @Body body: Map<String, String>
    ): Single<JsonObject>

    /**
     * Sends whatever JsonObject is passed as the PUT body, under the parameter name as it stands.
     * The response comes back as raw JSON.
     */
    @PUT("locks/{lockID}/firmware/keypadcheck")
    fun lockFirmwareCheck(
        @Path("lockID") lockID: String,
        @Body alwaysNull: JsonObject
    ): Single<JsonObject>

    /// Get status of lock
    ///
    ///   lockID: Lock id
    @GET("locks/{lockID}/status")
    fun getRemoteLockStatus(@Path("lockID") lockID: String): Single<JsonObject>

    /**
     * Suspend form of getRemoteLockStatus. The Response wrapper keeps non-2xx statuses from
     * throwing.
     */
    @GET("locks/{lockID}/status")
    suspend fun getRemoteLockStatusSuspend(@Path("lockID") lockID: String): Response<JsonObject>

    /// Get info about a lock
    ///
    ///   lockID: Lock id
    @GET("locks/{lockID}")
    fun getLockInfo(@Path("lockID") lockID: String): Single<JsonObject>

    /**
     * Suspend form of getLockInfo, which returns the lock as raw JSON inside a Response.
     */
    @GET("locks/{lockID}")
    suspend fun getLockInfoSuspend(@Path("lockID") lockID: String): Response<JsonObject>

    /// Resets a lock
    @DELETE("locks/{lockID}")
    fun resetLock(@Path("lockID") lockID: String): Single<JsonObject>

    /**
     * Suspend form of resetLock. It issues the same DELETE, but the body is parsed into
     * SimpleMessageResponse rather than raw JSON.
     */
    @DELETE("locks/{lockID}")
    suspend fun resetLockSuspend(@Path("lockID") lockID: String): Response<SimpleMessageResponse>

    /// Get policies
    ///
    ///   lockID: Lock id
    @GET("locks/{lockID}/settings")
    fun getLockPoliciesRx(@Path("lockID") lockID: String): Single<LockPolicyResponse>

    /**
     * One of three forms of the same GET on lock settings. This one returns the parsed body
     * directly, so a non-2xx status throws HttpException.
     */
    @GET("locks/{lockID}/settings")
    suspend fun getLockPolicies(@Path("lockID") lockID: String): LockPolicyResponse

    /**
     * Same GET as getLockPolicies, but wrapped in Response so the caller can handle error statuses
     * without catching.
     */
    @GET("locks/{lockID}/settings")
    suspend fun getLockPoliciesCoroutine(@Path("lockID") lockID: String): Response<LockPolicyResponse>

    /**
     * Writes lock settings from a flat string map. The bare LockPolicyResponse return means a
     * non-2xx status throws.
     */
    @PUT("locks/{lockID}/settings")
    suspend fun updateLockPoliciesCoroutine(@Path("lockID") lockID: String, @Body body: Map<String, String>):LockPolicyResponse

    /// Rename  lock name
    @PUT("locks/{lockID}")
    suspend fun modifyLockNameSuspend(@Path("lockID") lockID: String, @Body body: Map<String, String>): Response<SimpleMessageResponse>

    /**
     * PUT on the same locks/{lockID} path as modifyLockNameSuspend and updateLockInfo, but with a
     * typed HostLockInfoRequest body.
     */
    @PUT("locks/{lockID}")
    suspend fun updateLockInfoSuspend(
        @Path("lockID") lockID: String,
        @Body body: HostLockInfoRequest
    ): Response<SimpleMessageResponse>

    /**
     * The house ID fills the segment after locks/, so the lock is added to that house. The bare
     * Any return means the parsed body has no fixed type and a non-2xx status throws.
     */
    @POST("locks/{houseID}")
    suspend fun addLockToHouseSuspended(@Path("houseID") houseID: String, @Body body: Map<String, String>): Any


    /// Add a New device
    @POST("locks/{houseID}")
    suspend fun addLockToHouseSuspend(@Path("houseID") houseID: String, @Body body: AddLockHouseRequest): Response<House>

    /**
     * Rx form of addLockToHouseSuspended with a string map body. The result is typed as Any.
     */
    @POST("locks/{houseID}")
    fun addLockToHouse(@Path("houseID") houseID: String, @Body body: Map<String, String>): Single<Any>

    /**
     * Overloads addLockToHouse, and Kotlin picks this one when the body is an ArrayMap. It has no
     * house ID in the path, resolves /locks against the host root, and always sends Accept-Version
     * 2.0.0.
     */
    @Headers("Accept-Version:2.0.0")
    @POST("/locks")
    fun addLockToHouse(
        @Body body: ArrayMap<String, Any>
    ): Single<LockInfoResponse>

    /**
     * The NestCam object is serialized as the request body, and the response is parsed back into a
     * NestCam.
     */
    @POST("nest/camera")

    fun addNestCamToHouse(@Body nestCam: NestCam): Single<NestCam>

    /**
     * Deletes by camera ID alone, with no lock or doorbell in the path. The response is raw JSON.
     */
    @DELETE("cameras/{cameraID}")
    fun removeAllNestCamAssociations(@Path("cameraID") cameraId: String): Single<JsonObject>

    /**
     * Rx PUT on the same locks/{lockID} endpoint as updateLockInfoSuspend, sending and receiving
     * raw JSON.
     */
    @PUT("locks/{lockID}")
    fun updateLockInfo(@Path("lockID") lockID: String, @Body body: JsonObject): Single<JsonObject>

    /// Updates the time zone of the lock
    @PUT("locks/{lockID}/timezone")
    fun updateLockTimeZone(@Path("lockID") lockID: String, @Body body: JsonObject): Single<TimezoneOffsets>

    /// Pairs a camera with a lock
    ///
    ///   lockId: Lock id
    ///   cameraId: Camera id
    @POST("locks/cameras/{lockID}/{cameraID}")
    fun pairNestCamWithLock(
        @Path("lockID") lockId: String,
        @Path("cameraID") cameraId: String
    ): Single<JsonObject>

    /// Get keypad key info
    ///
    ///   - Parameters:
    ///     - keypadID: Keypad id
    ///     - lockID: Lock id to which keypad is paired
    @GET("keypads/{keypadID}/{lockID}/offlinekey")

    fun getKeypadKeys(@Path("keypadID") keypadID: String, @Path("lockID") lockID: String): Single<KeypadHandshakeKeysResponse?>

    /// Get keypad
    /// - Parameters:
    ///   - keypadID: Keypad id
    @GET("keypads/{keypadID}")
    fun getKeypadInfo(@Path("keypadID") keypadID: String): Single<JsonObject>

    /// Request association of keypad with lock
    @POST("keypads")
    fun associateKeypadToLock(@Body body: JsonObject): Single<JsonObject>

    /// Request deletion of keypad
    ///
    ///   keypadID: Keypad ID
    @DELETE("keypads/{keypadID}")
    fun deleteKeypad(@Path("keypadID") keypadID: String): Single<JsonObject>

    @PUT("keypads/{keypadID}/code")
    fun setResetCode(@Path("keypadID") keypadID: String): Single<JsonObject>

    /**
     * GET on the same path that setResetCode writes with PUT. The code is returned inside raw
     * JSON.
     */
    @GET("keypads/{keypadID}/code")
    fun getResetCode(@Path("keypadID") keypadID: String): Single<JsonObject>

    /// Keypad firmware update
    @GET("keypads/{keypadID}/firmware/{version}")
    fun checkForFirmwareUpdates(
        @Path("keypadID") keypadID: String,
        @Path("version") version: String
    ): Single<JsonObject>

    @GET("keypads/firmware/{keypadID}/{version}")

    fun getKeypadFirmwareUpdate(
        @Path("keypadID") keypadID: String,
        @Path("version") version: String
    ): Single<Response<ResponseBody>>

    /// Adds a user to a lock
    ///
    ///   lockID: lock ID
    ///   userID: user ID
    @PUT("locks/adduser/{lockID}/{otherUserId}/{type}")
    fun addUserToLock(
        @Path("otherUserId") userID: String,
        @Path("lockID") lockID: String,
        @Path("type") type: String,
        @Body body: Map<String, String>
    ): Single<JsonObject>

    /**
     * Placeholders are filled by name, so addUserToLockSuspended("u1", "L9", "T", body) requests
     * locks/adduser/L9/u1/T even though userID is the first argument. The body is typed, and the
     * response is parsed into AddOwnersModel.
     */
    @PUT("locks/adduser/{lockID}/{otherUserId}/{type}")
    suspend fun addUserToLockSuspended(
        @Path("otherUserId") userID: String,
        @Path("lockID") lockID: String,
        @Path("type") type: String,
        @Body body: AddUserToLockBody
    ): Response<AddOwnersModel>

    /// Changes  permissions of the user
    ///   - Parameters:
    ///     - lockID: ID of Lock
    ///     - userID: ID of User owning different permission
    ///     - type: New type
    @PUT("locks/{lockID}/{otherUserId}/{type}")
    fun changeUserPermissionsForLock(
        @Path("lockID") lockID: String,
        @Path("otherUserId") userID: String,
        @Path("type") type: String,
        @Body jsonObject: JsonObject
    ): Single<JsonObject>

    /// Remove existing user from a  lock
    ///
    ///   userId: user to remove
    ///   lockID: August lock to remove user from
    @DELETE("locks/{lockID}/{userID}")
    fun removeUserFromLock(
        @Path("userID") userId: String,
        @Path("lockID") lockID: String
    ): Single<JsonObject>


    /// Adds a user to a doorbell
    ///
    ///   doorbellId: doorbell ID
    ///   userId: user ID
    @PUT("doorbells/{doorbellID}/adduser/{userID}")
    fun addUserToDoorbell(
        @Path("doorbellID") doorbellId: String,
        @Path("userID") userId: String,
        @Body body: Map<String, String>
    ): Single<JsonObject>

    /// Remove existing user from a doorbell
    ///
    ///   doorbellId: doorbell to remove user from
    ///   userId: user to remove
    @DELETE("doorbells/{doorbellID}/{userID}")
    fun removeUserFromDoorbell(
        @Path("doorbellID") doorbellId: String,
        @Path("userID") userId: String
    ): Single<JsonObject>

    /**
     * Completes on a 2xx status and otherwise signals an HttpException, ignoring any response
     * body. The path is resolved against the host root.
     */
    @Deprecated("Getting rid of RX.  Use the revokeAccessRequestCredentialSuspended() method instead.")
    @DELETE("/orchestra-accesses/{accessRequestId}/credentials/{credentialId}")

    fun revokeAccessRequestCredential(@Path("accessRequestId") accessRequestId: String, @Path("credentialId") credentialId: String): Completable

    /**
     * Suspend form of revokeAccessRequestCredential. Its Unit return means a non-2xx status is
     * thrown as HttpException.
     */
    @DELETE("/orchestra-accesses/{accessRequestId}/credentials/{credentialId}")
    suspend fun revokeAccessRequestCredentialSuspended(@Path("accessRequestId") accessRequestId: String, @Path("credentialId") credentialId: String): Unit

    /**
     * Rx form that removes the whole access request rather than a single credential. It completes
     * only on a 2xx status.
     */
    @Deprecated("Getting rid of RX.  Use the revokeAccessRequestSuspended() method instead.")
    @DELETE("/orchestra-accesses/{accessRequestId}")

    fun revokeAccessRequest(@Path("accessRequestId") accessRequestId: String): Completable

    /**
     * Suspend form of revokeAccessRequest. A non-2xx status throws because the return type is
     * Unit.
     */
    @DELETE("/orchestra-accesses/{accessRequestId}")
    suspend fun revokeAccessRequestSuspended(@Path("accessRequestId") accessRequestId: String): Unit

    /**
     * Lists access requests parsed into AccessRequest objects, with errors delivered through the
     * Single.
     */
    @Deprecated("Getting rid of RX.  Use the getOrchestraAccessRequestsSuspended() method instead.")
    @GET("orchestra-accesses")

    fun getOrchestraAccessRequests(): Single<List<AccessRequest>>

    /**
     * Suspend form of getOrchestraAccessRequests. The bare List return means a non-2xx status
     * throws HttpException.
     */
    @GET("orchestra-accesses")
    suspend fun getOrchestraAccessRequestsSuspended(): List<AccessRequest>


    /**
     * The command object is the PUT body and the ID fills the path; argument order does not affect
     * the URL.
     */
    @Deprecated("Getting rid of RX.  Use the answerAccessRequestSuspended() method instead.")
    @PUT("/orchestra-accesses/{accessRequestId}")
    fun answerAccessRequest(@Body command: AccessRequestCommand, @Path("accessRequestId") accessRequestId: String): Completable

    /**
     * Suspend form of answerAccessRequest. A non-2xx status throws because the return type is
     * Unit.
     */
    @PUT("/orchestra-accesses/{accessRequestId}")
    suspend fun answerAccessRequestSuspended(@Body command: AccessRequestCommand, @Path("accessRequestId") accessRequestId: String): Unit

    /**
     * POST with no body to the user's access path. It completes only on a 2xx status.
     */
    @Deprecated("Getting rid of RX.  Use the optInToOrchestraSuspended() method instead.")
    @POST("/users/{userId}/orchestra-accesses")
    fun optInToOrchestra(@Path("userId") userId: String): Completable

    /**
     * Unlike optOutOfOrchestraSuspended, this returns the raw Response, so the caller must check
     * the status and close the body.
     */
    @POST("/users/{userId}/orchestra-accesses")
    suspend fun optInToOrchestraSuspended(@Path("userId") userId: String): Response<ResponseBody>

    /**
     * DELETE on the same path that optInToOrchestra posts to, as a Completable.
     */
    @Deprecated("Getting rid of RX.  Use the optOutOfOrchestraSuspended() method instead.")
    @DELETE("/users/{userId}/orchestra-accesses")
    fun optOutOfOrchestra(@Path("userId") userId: String): Completable

    /**
     * Suspend form of optOutOfOrchestra. The Unit return means a non-2xx status throws.
     */
    @DELETE("/users/{userId}/orchestra-accesses")
    suspend fun optOutOfOrchestraSuspended(@Path("userId") userId: String): Unit

    /// Removes existing user from a house
    ///
    ///   - Parameters:
    ///     - userID: user to remove
    ///     - houseID: house to remove user from
    @DELETE("houses/{houseID}/{userID}")
    suspend fun removeUserFromHouse(@Path("userID") userID: String, @Path("houseID") houseID: String): Response<RemoveUserResponse>

    /// Remove existing user from a rule
    ///
    ///   - ruleID: Rule in which user is active
    ///   - userID: user to remove
    @DELETE("rules/{ruleID}/{userID}")
    fun removeUserFromRule(@Path("ruleID") ruleID: String, @Path("userID") userID: String): Single<Any>

    /**
     * Coroutine form of removeUserFromRule. The typed Response lets the caller read the message
     * without catching errors.
     */
    @DELETE("rules/{ruleID}/{userID}")
    suspend fun removeUserFromRuleCoroutine(@Path("ruleID") ruleID: String, @Path("userID") userID: String): Response<SimpleMessageResponse>

    /// Reserves a pin code for the user
    ///
    ///   lockID: August lock identifier
    ///   type: credential type
    @GET("locks/{lockID}/users/{otherUserID}/credential")
    fun reservePinCode(
        @Path("lockID") lockID: String,
        @Path("otherUserID") otherUserID: String,
        @Query("type") type: String
    ): Single<JsonObject>

    /**
     * Both query values are appended, with the Boolean written as true or false. For example,
     * ("L1", "U2", "T", true) requests
     * /locks/L1/users/U2/credential?type=T&supportmulticredential=true.
     */
    @GET("/locks/{lockID}/users/{otherUserID}/credential")
    suspend fun getCredentialSlotCoroutine(
        @Path("lockID") lockID: String,
        @Path("otherUserID") otherUserID: String,
        @Query("type") type: String,
        @Query("supportmulticredential") supportMultiCredential : Boolean
    ): Response<CreateUserSlotResponse>

    /**
     * Sends the credential fields as a string map. The response is parsed into a map from
     * EntryCodeState to lists of Credential, so map keys must convert to that enum.
     */
    @PUT("/locks/{lockID}/users/{otherUserID}/credentials")
    suspend fun putCredentialSlotCoroutine(
        @Path("lockID") lockID: String,
        @Path("otherUserID") otherUserID: String,
        @Body body: Map<String, String>
    ): Response<Map<EntryCodeState, List<Credential>>>

    /**
     * Declares exactly the same request and response as putCredentialSlotCoroutine, so the two
     * differ only in which callers use them.
     */
    @PUT("/locks/{lockID}/users/{otherUserID}/credentials")
    suspend fun putCredentialSlotCoroutineForMulti(
        @Path("lockID") lockID: String,
        @Path("otherUserID") otherUserID: String,
        @Body body: Map<String, String>
    ): Response<Map<EntryCodeState, List<Credential>>>

    /**
     * Rx form of the credentials PUT, resolved against the base URL's path, with a raw JSON body.
     * The result is grouped by EntryCodeState.
     */
    @PUT("locks/{lockID}/users/{otherUserID}/credentials")
    fun setEntryCodeState(
        @Path("lockID") lockID: String,
        @Path("otherUserID") otherUserID: String,
        @Body body: JsonObject
    ): Single<Map<EntryCodeState, List<Credential>>>


        /**
         * Lists a user's credentials of the given type from the multiplecredentials endpoint,
         * parsed into FingerprintListResponse.
         */
        @GET("/locks/{lockID}/users/{otherUserID}/multiplecredentials")
        suspend fun getFingerprintList(
        @Path("lockID") lockId: String,
        @Path("otherUserID") userId: String,
        @Query("type") credentialType: String
    ): Response<FingerprintListResponse>



    /**
     * Sends a typed rename request for a user's credential settings on the lock and returns a
     * simple message response.
     */
    @PUT("locks/{lockID}/users/{otherUserID}/multicredentialsettings")
    suspend fun renameFingerprint(
        @Path("lockID") lockId: String,
        @Path("otherUserID") otherUserId: String,
        @Body body: RenameFingerprintRequest
    ): Response<SimpleMessageResponse>

    /**
     * Fetches the credentials collection with no lock or user filter, returned as raw JSON.
     */
    @GET("credentials")
    fun getCredentials(): Single<JsonObject>

    /**
     * A null type is left out of the query, so the request then matches
     * getCredentialsByLockCoroutine exactly.
     */
    @GET("/locks/{lockID}/credentials")
    suspend fun getCredentialsByLockAndTypeCoroutine(
        @Path("lockID") lockID: String,
        @Query("type") type: String?
    ): Response<Map<EntryCodeState, List<Credential>>>

    /**
     * Requests every credential on the lock with no type filter. The result is grouped by
     * EntryCodeState.
     */
    @GET("/locks/{lockID}/credentials")
    suspend fun getCredentialsByLockCoroutine(@Path("lockID") lockID: String): Response<Map<EntryCodeState, List<Credential>>>

    /// Get all credentials for lock
    ///
    ///   lockID: August lock identifier
    ///   type: credential type
    @GET("locks/{lockID}/credentials")
    fun getEntryCodes(@Path("lockID") lockID: String, @Query("type") type: String): Single<Map<EntryCodeState, List<Credential>>>

    /// Clear all credentials on a lock
    ///
    ///   lockID: Lock identifier
    ///   type: type of codes to clear
    @DELETE("locks/{lockID}/credentials")
    fun clearAllPins(@Path("lockID") lockID: String, @Query("type") type: String):

            Completable

    @PUT("locks/{lockID}/credentials/sync")
    suspend fun syncRemoteCredentials(@Path("lockID") lockID: String): Response<SyncRequestResult>

    /**
     * Empty-body PUT that syncs per-user settings rather than credentials, returning the same
     * SyncRequestResult type.
     */
    @PUT("locks/{lockID}/users/settings/sync")
    suspend fun syncRemoteCredentialSettings(@Path("lockID") lockID: String): Response<SyncRequestResult>

    /**
     * Suspend form of the deprecated triggerRemotePinSync on the same pins/sync path.
     */
    @PUT("locks/{lockID}/pins/sync")
    suspend fun syncRemoteCredential(@Path("lockID") lockID: String): Response<SyncRequestResult>

    /// Log lock operation
    @PUT("locks/usage/{lockID}")
    fun logLockOperation(@Path("lockID") lockID: String, @Body body: Map<String, String>): Single<JsonObject>

    /// Send remote operation
    ///
    ///   lockID: ID of the lock
    ///   command: operation to perform
    @Deprecated("Do not use If you are working on new feature and try to use sendRemoteCommandWithParam method if possible")
    @PUT("remoteoperate/{lockID}/{command}")
    fun sendRemoteCommand(
        @Path("lockID") lockID: String,
        @Path("command") command: String,
        @Query("type") transportType: String,
        @Query("connection") connectionType: String,
        @Query("intent") intent: String?,
        @QueryMap bridgeStringParams: Map<String, String>
    ): Single<Response<ResponseBody>>

    /**
     * Null transport, connection or intent values are left out of the query, and each map entry
     * becomes a parameter. For example, ("L1", "X", null, null, null, mapOf("a" to "b")) issues
     * PUT remoteoperate/L1/X?a=b. Non-2xx statuses are returned, not thrown.
     */
    @PUT("remoteoperate/{lockID}/{command}")
    suspend fun sendRemoteCommandWithParam(
        @Path("lockID") lockID: String,
        @Path("command") command: String,
        @Query("type") @androidx.annotation.Nullable transportType: String?,
        @Query("connection") @androidx.annotation.Nullable connectionType: String?,
        @Query("intent") intent: String?,
        @QueryMap bridgeStringParams: Map<String, String>
    ): Response<ResponseBody>

    /// Performs an update of the lock time to reflect new change
    ///
    ///   - Parameters:
    ///     - lockID: ID of Lock
    @PUT("locks/timeadjustment/{lockID}/{oldTimestamp}/{newTimestamp}")
    suspend fun putUpdateLockTime(@Path("lockID") lockID: String, @Path("oldTimestamp") oldTimestampSecs: Long, @Path("newTimestamp") newTimestampSecs: Long): Response<Unit>

    /// Performs an update of the lock time to reflect new change
    ///
    ///   - Parameters:
    ///     - lockID: ID of Lock
    @PUT("locks/timeadjustment/{lockID}/{oldTimestamp}/{newTimestamp}")
    fun putDidUpdateLockTimeAndWait(@Path("lockID") lockID: String, @Path("oldTimestamp") oldTimestampSecs: Long, @Path("newTimestamp") newTimestampSecs: Long): Completable

    /// Reports an offline key update
    ///
    ///   - Parameters:
    ///     - lockID: ID of Lock
    @PUT("locks/{lockID}/offlinekeys/{action}")
    fun putDidUpdateOfflineKeyAndWait(@Path("lockID") lockID: String, @Path("action") action: String, @Body key: Lock.Key): Completable

    /**
     * Sends the schedule input to the user's settings path and parses the response into
     * ScheduleCredential.
     */
    @PUT("/locks/{lockID}/users/{otherUserID}/settings")
    suspend fun putCredentialScheduleSettings(@Path("lockID") lockID: String,
                                              @Path("otherUserID") otherUserID: String,
                                              @Body credentialScheduleInput: CredentialScheduleInput): Response<ScheduleCredential>


    /**
     * Issues the same PUT, with the same body type, as putCredentialScheduleSettings. It differs
     * only in parsing the response into DeleteResponse.
     */
    @PUT("/locks/{lockID}/users/{otherUserID}/settings")
    suspend fun deleteCredentialScheduleSettings(@Path("lockID") lockID: String,
                                              @Path("otherUserID") otherUserID: String,
                                              @Body credentialScheduleInput: CredentialScheduleInput): Response<DeleteResponse>

    /**
     * Fetches schedule settings for every user on the lock, grouped by EntryCodeState.
     */
    @GET("/locks/{lockID}/users/settings")
    suspend fun getPerUserScheduleSettingsCoroutine(@Path("lockID") lockID: String): Response<Map<EntryCodeState, List<ScheduleCredential>>>

    /**
     * Declares the same request and response as getPerUserScheduleSettingsCoroutine.
     */
    @GET("/locks/{lockID}/users/settings")
    suspend fun getAllCredentialScheduleSettingsCoroutine(@Path("lockID") lockID: String): Response<Map<EntryCodeState, List<ScheduleCredential>>>

    /**
     * Per-user form of the settings GET, returning that single user's ScheduleCredential.
     */
    @GET("/locks/{lockID}/users/{otherUserID}/settings")
    suspend fun getUserCredentialScheduleSettings(@Path("lockID") lockID: String,
                                                  @Path("otherUserID") otherUserID: String): Response<ScheduleCredential>

    /// Acknowledges a lock parameter update
    @PUT("locks/acknowledgeparamupdate/{lockID}")
    fun putDidWriteLockParametersAndWait(@Path("lockID") lockID: String, @Body paramMap: Map<String, Long>): Completable

    /**
     * A null intent is left out of the query. The integer map is the PUT body, and the raw
     * response is returned for any status.
     */
    @PUT("locks/initiatecomm/{lockID}")
    fun beginSecureConnectionAndWait(
        @Path("lockID") lockID: String,
        @Query("intent") intent: String?,
        @Body body: Map<String, Int>
    ): Single<Response<ResponseBody>>

    /**
     * Sends a string map to getlockrands and returns the raw response. The status and body are
     * left for the caller to interpret.
     */
    @PUT("locks/getlockrands/{lockID}")
    fun finalizeSecureConnectionAndWait(
        @Path("lockID") lockID: String,
        @Body body: Map<String, String>
    ): Single<Response<ResponseBody>>

    /// Registers the device token for push notifications
    @POST("apns/devtoken")
    fun registerGCMToken(@Body body: JsonObject): Single<JsonObject>

    /// Returns the state of the EULA
    @GET("users/me/legal")
    fun getEulaStatus(): Single<Eula>

    /// Updates the state of the EULA
    @PUT("users/me/legal")
    fun updateEulaStatus(@Body body: Eula): Single<Response<ResponseBody>>

    /**
     * The serial number is placed in the path, so it is URL-encoded. Non-2xx statuses come back in
     * the Response.
     */
    @GET("locks/{serialNumber}/available")
    suspend fun getLockIdBySerialNumber(@Path("serialNumber") serialNumber: String): Response<LockIdBySerialNumberResponse>

    /**
     * Each list element becomes its own lockID parameter, so ["a", "b"] gives
     * /locks/serialNumbers?lockID=a&lockID=b, and an empty list sends none.
     */
    @GET("/locks/serialNumbers")
    suspend fun getSerialNumberByLockIds(@Query("lockID") lockId: List<String>): Response<List<SerialNumberByLockIdResponse>>


    /**
     * The argument named universalDeviceID fills the questionnaireID placeholder. The bare
     * JsonObject return means a non-2xx status throws.
     */
    @GET("devices/questionnaire/{questionnaireID}")
    suspend fun getQuestionnaire(@Path("questionnaireID") universalDeviceID: String): JsonObject


    /**
     * Bare suspend form of the device picker GET, which throws on non-2xx.
     * getDevicePickerDataSuspend wraps the same call in a Response.
     */
    @GET("devicepicker")
    suspend fun getDevicePickerData(@Query("platform") platform: String,@Query("version") version: String): AppDeviceResponse


    @Streaming
    @GET("locks/{lockID}/firmware/{chip}/{version}")
    fun getFirmwareBinary(
            @Path("lockID") lockID: String,
            @Path("chip") chip: String,
            @Path("version") version: String
    ): Single<Response<ResponseBody>>

    /// Download firmware
    ///   - Parameter lockID: Lock id
    ///   - Parameter chip: chip type
    ///   - Parameter version: version
    @GET("locks/{lockID}/firmware/{chip}/{version}")

    fun getFirmwareBinaryAndWait(
        @Path("lockID") lockID: String,
        @Path("chip") chip: String,
        @Path("version") version: String
    ): Single<Response<ResponseBody>>

    /**
     * Suspend and streaming form of the firmware download. The caller reads the unbuffered body
     * and closes it.
     */
    @Streaming
    @GET("locks/{lockID}/firmware/{chip}/{version}")
    suspend fun getFirmwareBinarySuspend(@Path("lockID") lockID:String,
        @Path("chip") chip: String,
        @Path("version") version: String
    ): Response<ResponseBody>

    /// Get Firmware Update Info for a Lock
    ///
    ///   - Parameters:
    ///     - lockID: Lock ID
    ///     - chipsetAndVersion: chipsets and their versions
    @GET("locks/{lockID}/firmware/")
    fun getFirmwareUpdateInfo(
        @Path("lockID") lockID: String,
        @QueryMap chipsetAndVersion: Map<String, String>
    ): Single<FirmwareUpdateInfoResponse>

    /**
     * Each map entry becomes a query parameter after the trailing slash. For example, mapOf("c" to
     * "1") gives locks/L1/firmware/?c=1. The body is parsed into FirmwareUpdateVersionResponse.
     */
    @GET("locks/{lockID}/firmware/")
    suspend fun getFirmwareUpdateInfoSuspend(
        @Path("lockID") lockID: String,
        @QueryMap chipsetAndVersion: Map<String, String>
    ): Response<FirmwareUpdateVersionResponse>


    /**
     * Creates a rule for a lock and user from a raw JSON body and returns raw JSON.
     */
    @POST("rules/rulewithuser/{lockID}/{userID}")
    fun createRuleForLockUser(
        @Path("lockID") lockID: String,
        @Path("userID") userID: String,
        @Body body: JsonObject
    ): Single<JsonObject>

    /**
     * Same POST as createRuleForLockUser, but with a typed RuleRequest body and a parsed
     * RuleIdResponse.
     */
    @POST("rules/rulewithuser/{lockID}/{userID}")
    suspend fun createRuleForLockUserCoroutine(
        @Path("lockID") lockID: String,
        @Path("userID") userID: String,
        @Body body: RuleRequest
    ): Response<RuleIdResponse>

    /// Create smart alert
    @Headers("Accept-Version:2.0.0")
    @POST("smartalert/rules")
    fun createSmartAlert(@Body body: JsonObject): Single<JsonObject>

    /// Update Smart Alerts
    @Headers("Accept-Version:2.0.0")
    @PUT("smartalert/rules/{ruleID}")
    fun updateSmartAlert(
        @Body body: JsonObject,
        @Path("ruleID") ruleID: String
    ): Single<JsonObject>

    /// Get smart Alerts for one device
    @Headers("Accept-Version:2.0.0")
    @GET("smartalert/rules")
    fun getSmartAlerts(@Query("deviceID") deviceID: String): Single<JsonArray>

    /// Delete smart alerts by Rule ID
    @Headers("Accept-Version:2.0.0")
    @DELETE("smartalert/rules/{ruleID}")
    fun deleteSmartAlert(@Path("ruleID") ruleID: String): Single<JsonObject>

    /// Get August Access Partners
    @Headers("Accept-Version:2.0.0")
    @GET("partners")
    fun getAugustAccessPartners(): Single<List<AugustAccessPartner>>

    /// Get August Access Partners
    @Headers("Accept-Version:2.0.0")
    @GET("partners")
    suspend fun getAugustAccessPartnersSuspended(): List<AugustAccessPartner>


    /// Get August Access Partner tags
    @GET("partners/tags")
    fun getAugustAccessPartnerTags(): Single<List<PartnerTagResponse>>

    /// Get August Access Partner tags
    @GET("partners/tags")
    suspend fun getAugustAccessPartnerTagsSuspended(): List<PartnerTagResponse>

    /// Adds the user to a partner's mailing list
    ///
    ///   partnerID: partner ID
    @POST("partners/{partnerID}/mailinglist")
    fun putUserOnPartnerIntegrationMailingList(
        @Path("partnerID") partnerID: String,
        @Body emailJson: JsonObject
    ): Single<JsonObject>

    /// Get OAuth URL of a partner
    @GET("partners/oauthurl")
    fun getOAuthURL(
        @Query("partnerID") partnerID: String,
        @Query("platform") androidPlatformString: String
    ): Single<JsonObject>

    /// Gets User Apps
    @GET("apps/mine")
    fun getMyApps(): Single<List<MyAppsResponse>>

    /**
     * Suspend form of getMyApps. The bare List return means a non-2xx status throws HttpException.
     */
    @GET("apps/mine")
    suspend  fun getMyAppsSuspended(): List<MyAppsResponse>

    /**
     * Reads one app's abilities, with non-2xx statuses returned inside the Response.
     */
    @GET("apps/{appID}/abilities")
    suspend fun getMyAppAbilities(@Path("appID") appID: String): Response<AppAbilitiesResponse>

    /**
     * Sends the new ability state as the body and returns the raw response, which the caller must
     * check and close.
     */
    @PUT("apps/{appID}/abilities")
    suspend fun updateMyAppAbilities(@Path("appID") appID: String, @Body body: UpdateAbilitiesState): Response<ResponseBody>

    /// Removes a User App
    ///
    ///  appID: id of the app being removed
    @DELETE("apps/{appID}")
    fun removePartnerIntegration(@Path("appID") appID: String): Single<JsonObject>

    /// Delete User Airbnb Authorization Token
    @DELETE("airbnb")
    fun deleteAirbnbAuthToken(): Single<JsonObject>

    /// Remove Nest Auth Token
    @PUT("nest/authtoken/deleted")
    fun deleteNestAuthToken(): Single<JsonObject>

    /// Gets Airbnb listings
    @GET("airbnb/listings")
    fun getAirBnbListings(): Single<JsonElement>

    /// Associates Airbnb Listing ID with August lock ID
    ///
    ///   airbnbListingID: Airbnb listing identifier
    ///   lockID: August lock identifier
    @PUT("airbnb/listings/{listingID}/locks/{lockID}")
    fun pairAirbnbListingWithLock(
        @Path("listingID") airbnbListingID: String,
        @Path("lockID") lockID: String,
        @Body jsonBody: JsonObject
    ): Single<JsonObject>

    /// Removes association of Airbnb Listing ID with August lock ID
    ///
    ///   airbnbListingID: Airbnb listing identifier
    ///   lockID: August lock identifier
    @DELETE("airbnb/listings/{listingID}/locks/{lockID}")
    fun removeAirbnbListingLockPairing(
        @Path("listingID") airbnbListingID: String,
        @Path("lockID") lockID: String
    ): Single<JsonObject>

    /// Audio / video session action on doorbell devices
    ///
    ///   doorbellID: August doorbell identifier
    ///   action: session action
    @POST("doorbells/{doorbellID}/avsession/{action}")
    fun avsession(
        @Path("doorbellID") doorbellID: String,
        @Path("action") action: String,
        @Body body: JsonObject
    ): Single<JsonObject>

    /// Get Nest cameras
    @GET("nest/cameras")
    fun getNestCameraList(): Single<JsonElement>

    /// Get cameras assigned to the user
    @GET("users/cameras/mine")
    fun getMyCameraList(): Single<JsonElement>

    /// Associates nest camera to the august doorbell
    ///
    ///   doorbellId: August doorbell identifier
    ///   cameraId: Nest camera id
    @PUT("doorbells/{doorbellID}/cameras/{cameraID}")
    fun pairNestCamWithDoorbell(
        @Path("doorbellID") doorbellId: String,
        @Path("cameraID") cameraId: String,
        @Body emptyJsonBody: String
    ): Single<JsonObject>

    /// Removes nest camera association from the august doorbell
    @DELETE("doorbells/{doorbellID}/cameras/{cameraID}")
    fun removeNestCamPairingWithDoorbell(
        @Path("doorbellID") lockId: String,
        @Path("cameraID") cameraID: String
    ): Single<JsonObject>

    /// Unpairs camera from the lock
    ///
    ///   lockId: August lock identifier
    ///   cameraID: Nest camera id
    @DELETE("locks/cameras/{lockID}/{cameraID}")
    fun removeNestCamPairingWithLock(
        @Path("lockID") lockId: String,
        @Path("cameraID") cameraID: String
    ): Single<JsonObject>

    /// Gets Nest structures
    @GET("nest/structures")
    fun getNestStructuresRx(): Single<NestStructureResponse>

    /// Gets the video event of a doorbell
    @GET("doorbells/{doorbellID}/videoevent")
    fun getDvrUrl(
        @Path("doorbellID") doorbellID: String,
        @Query("dvrID", encoded = false) dvrID: String
    ): Single<JsonObject>

    /// Get doorbell DVR URL
    @GET("doorbells/{doorbellID}/video/{dvrID}?fields=mp4url")
    fun requestDVRVideo(
        @Path("doorbellID") doorbellID: String,
        @Path("dvrID") dvrID: String
    ): Single<JsonObject>

    /// Shares a doorbell video event
    @POST("doorbells/{doorbellID}/videoevent/share")
    fun postAugustStory(
        @Path("doorbellID") doorbellID: String,
        @Body body: JsonObject
    ): Single<JsonObject>

    /// Posts lock event data
    @POST("locks/log/{lockID}/lockdata")
    fun postLockEventDataAndWait(@Path("lockID") lockID: String, @Body json: JSONObject): Completable

    /// Reboot Doorbell
    @PUT("doorbells/{doorbellID}/reboot")
    fun rebootDoorbell(@Path("doorbellID") doorbellID: String): Single<JsonObject>

    /// Get chime paired with the doorbell
    @GET("doorbells/{doorbellID}/chimes/{chimeID}")
    fun getChimeInfo(
        @Path("doorbellID") doorbellID: String,
        @Path("chimeID") chimeID: String
    ): Single<Chime>

    /// Get chime settings
    @GET("doorbells/{doorbellID}/chimes/{chimeID}/settings")
    fun getChimeSettings(
        @Path("doorbellID") doorbellID: String,
        @Path("chimeID") chimeID: String
    ): Single<JsonObject>

    /// Adds chime to the doorbell
    @POST("doorbells/{doorbellID}/chimes")
    fun addChimeToDoorbell(
        @Path("doorbellID") doorbellID: String,
        @Body chimeBody: JsonObject
    ): Single<Chime>

    /// Deletes chime associated with the doorbell
    @DELETE("doorbells/{doorbellID}/chimes/{chimeID}")
    fun deleteChime(
        @Path("doorbellID") doorbellID: String,
        @Path("chimeID") chimeID: String
    ): Completable

    /// Updates chime info for the doorbell
    @PUT("doorbells/{doorbellID}/chimes/{chimeID}")
    fun updateChime(
        @Path("doorbellID") doorbellID: String,
        @Path("chimeID") chimeID: String,
        @Body body: JsonObject
    ): Completable

    /// Updates chime settings
    @PUT("doorbells/{doorbellID}/chimes/{chimeID}/settings")
    fun updateChimeSettings(
        @Path("doorbellID") doorbellID: String,
        @Path("chimeID") chimeID: String,
        @Body settings: JsonObject
    ): Completable

    /// Unpairs doorbell from lock
    @DELETE("doorbells/{doorbellID}/lock/{lockID}")
    fun deleteDoorbellLockAssociation(
        @Path("doorbellID") doorbellID: String,
        @Path("lockID") lockID: String
    ): Completable

    /// Pairs doorbell with lock
    @PUT("doorbells/{doorbellID}/lock/{lockID}")
    fun pairDoorbellLock(
        @Path("doorbellID") doorbellID: String,
        @Path("lockID") lockID: String,
        @Body emptyJsonBody: JsonObject
    ): Single<JsonObject>

    /// Update doorbell settings
    @PUT("doorbells/{doorbellID}/settings/doorbell")
    fun updateDoorbellSettings(
        @Path("doorbellID") doorbellID: String,
        @Body body: JsonObject
    ): Single<JsonObject>

    /// Update user settings for doorbell
    @PUT("doorbells/{doorbellID}/settings/user")
    fun updateDoorbellUserSettings(
        @Path("doorbellID") doorbellID: String,
        @Body body: DoorbellUserSettings
    ): Single<JsonObject>

    /// Add a doorbell to the house
    @POST("doorbells/{houseID}")
    fun addDoorbellToHouse(
        @Path("houseID") houseID: String,
        @Body body: Map<String, String>
    ):
            Single<JsonObject>


    /// Send tcpwakeup
    @PUT("/doorbells/{doorbellID}/tcpwakeup")
    fun sendTcpWakeup(@Path("doorbellID") doorbellID: String, @Body body: String):
            Single<Response<Any>>

    /**
     * Each map entry becomes a query parameter on devices/capabilities, and the response is parsed
     * into a single DeviceCapability.
     */
    @GET("devices/capabilities")
    fun getDeviceCapability(@QueryMap deviceIdentifierQuery: Map<String, String?>): Single<DeviceCapability>

    /// All the device capabilities.
    @GET("devices/capabilities")
    fun getDeviceCapabilities(@QueryMap deviceIdentifierQuery: Map<String, String>): Single<DeviceCapabilitiesResponse>

    /**
     * Response-wrapped twin of getDevicePickerData, so error statuses are handled without
     * catching.
     */
    @GET("devicepicker")
    suspend fun getDevicePickerDataSuspend(@Query("platform") platform: String,@Query("version") version: String): Response<AppDeviceResponse>

    /**
     * Shares the capabilities path with getDeviceCapability but sends only an hhID parameter and
     * returns raw JSON.
     */
    @GET("devices/capabilities")
    fun getHostHardwareInfo(@Query("hhID") hostHardwareID: String): Single<JsonObject>

    /**
     * One of several lookups on appdevices/resources that differ only in the query key. This one
     * sends serialNumber.
     */
    @GET("appdevices/resources")
    fun getDeviceResWithSerialNum(@Query("serialNumber") serialNumber: String): Single<DeviceResourcesResponse>


    /**
     * Suspend form of getDeviceResWithSerialNum. A non-2xx status throws because the return type
     * is bare.
     */
    @GET("appdevices/resources")
    suspend fun getDeviceResWithSerialNumber(@Query("serialNumber") serialNumber: String): DeviceResourcesResponse

    /**
     * The argument named serialNumber is sent under the hhID query key.
     */
    @GET("appdevices/resources")
    suspend fun getDeviceResWithHostHardwareID(@Query("hhID") serialNumber: String): DeviceResourcesResponse


    /**
     * Each map entry becomes a query parameter, and the app version is sent as a header. The
     * response maps DeviceDisplayType keys to content.
     */
    @GET("appdevices/display")
    suspend fun getDeviceDisplay(@QueryMap deviceDisplayParams: Map<String, String>, @Header("x-august-app-version") appVersion: String): Response<Map<DeviceDisplayType, DeviceDisplayContent>>

    /**
     * Looks up resources by the udID query key and returns them through a Single.
     */
    @GET("appdevices/resources")
    fun getDeviceResources(@Query("udID")  universalDeviceId: String): Single<DeviceResourcesResponse>

    /**
     * Suspend form of getDeviceResources, which throws on a non-2xx status.
     */
    @GET("appdevices/resources")
    suspend fun getDeviceResourcesWithUdid(@Query("udID")  universalDeviceId: String): DeviceResourcesResponse

    /**
     * Returns calibration resources for the lock. A non-2xx status throws because the return type
     * is bare.
     */
    @GET("locks/{lockID}/resources/calibration")
    suspend fun getLockCalibrationAssets(@Path("lockID") lockID: String): CalibrationTypeResourcesModel

    /**
     * The path is resolved against the host root, and the parsed result is WechatResponse.
     */
    @GET("/users/external/identifiers")
    suspend fun getWechatStatus(): Response<WechatResponse>

    /**
     * Sends the given status as a query filter and parses a HasUnreadMessage result.
     */
    @GET("users/me/messages/exist")
    suspend fun hasUnreadMessages(@Query("status") status: String): Response<HasUnreadMessage>


    /**
     * A null messageID is left out of the query, so the request then carries no message filter.
     */
    @GET("users/me/messages")
    suspend fun getMessage(@Query("messageID") messageID: String?): Response<Message>

    /**
     * A null messageID is left out of the query. The type query and the request body are always
     * sent.
     */
    @PUT("users/me/messages")
    suspend fun readMessage(@Query("type") type: String, @Query("messageID") messageID: String?, @Body request: PutMessagesRequestBody): Response<Unit>

    /**
     * Each list element becomes a separate urlid parameter. The response maps WebResourceType keys
     * to their resources.
     */
    @GET("/h5/brand/{brand}/urls/{country}/{language}")
    suspend fun getWebResourceUrls(
        @Path("brand") brand: String,
        @Path("country") country: String,
        @Path("language") language: String,
        @Query("urlid") type: List<String>): Response<Map<WebResourceType, WebResourceResponse>>

    /**
     * Returns the raw response for any status, and the caller must read and close the body.
     */
    @GET("ivservers")
    fun getIVServers(): Single<Response<ResponseBody>>

    /**
     * A null osversion is left out of the query. Non-2xx statuses arrive as errors on the Single.
     */
    @GET("augustappversionok/android/{appversion}")
    fun isAppVersionOk(
         @Path("appversion") appversion: String,
        @Query("osversion") osversion: String?
    ): Single<AppVersionIsOk>

    /**
     * Suspend form of isAppVersionOk, wrapped in a Response so non-2xx statuses do not throw.
     */
    @GET("augustappversionok/android/{appversion}")
     suspend fun isAppVersionOkSuspended(
        @Path("appversion") appversion: String,
        @Query("osversion") osversion: String?
    ): Response<AppVersionIsOk>



    /**
     * The argument named brand fills the identifierType placeholder. The path is resolved against
     * the host root.
     */
    @POST("/users/identifier/{identifierType}")
    suspend fun setThirdParty(@Path("identifierType") brand: String, @Body request: LinkThirdPartyRequest): Response<JsonObject>

    /// Updating Unverified User Name
    @Deprecated("should use setUnverifiedUserNameSuspend")
    @PUT("unverifiedusers/{userID}")
    fun setUnverifiedUserName(@Path("userID") userID: String, @Body body: JsonObject): Single<JsonObject>

    /// Updating Unverified User Name
    @PUT("unverifiedusers/{userID}")
    suspend fun setUnverifiedUserNameSuspend(@Path("userID") userID: String, @Body body: ModifyUserNameRequest): Response<SimpleMessageResponse>

    /// Gets the JSON at a relative path
    @GET("{path}")
    fun getPath(@Path(value = "path", encoded = true) path: String): Single<JsonObject>

    /**
     * The root-relative device picker call always sends Accept-Version 2.0.0 and only the platform
     * parameter.
     */
    @GET("/devicepicker")
    @Headers("Accept-Version:2.0.0")
    suspend fun getTextOnlyDevicePicker2(@Query("platform") platform: String): Response<JsonObject>

    /**
     * Posts to the same session path as login, but with a typed PolyAuthRequest and a parsed
     * LoginResponse.
     */
    @POST("session")
    suspend fun loginVersionOld(@Body polyAuthRequest: PolyAuthRequest): Response<LoginResponse>

    /**
     * Reads managed-user data for one user in one house, parsed into ManagedUserData.
     */
    @GET("houses/{houseId}/manageduser/{userId}")
    suspend fun getUserAccessibleDevices(@Path("houseId") houseId: String, @Path("userId") userId: String): Response<ManagedUserData>

    /**
     * The path type is chosen by the caller. For example, idtype "phone" posts to
     * /validation/phone at the host root, and the response is parsed into
     * ValidationV2WrapResponse.
     */
    @POST("/validation/{idtype}")
    suspend fun setValidationVersionNew(@Path("idtype") idtype: String, @Body request: ValidationRequest): Response<ValidationV2WrapResponse>

    /**
     * Posts to the same validation/phone path as sendPhoneValidation, with a typed request and a
     * SendValResponse result.
     */
    @POST("validation/phone")
    suspend fun setValidationVersionOld(@Body request: ValidationRequest): Response<SendValResponse>

    /**
     * Email form of setValidationVersionOld, sharing its request and response types.
     */
    @POST("validation/email")
    suspend fun setValidationVersionOldByEmail(@Body request: ValidationRequest): Response<SendValResponse>

    /**
     * Posts to the polyauth validation path for the given identifier type and parses
     * ValidateResponse.
     */
    @POST("/validate/polyauth/{idtype}")
    suspend fun setValidateVersionNew(@Path("idtype") idtype: String, @Body request: ValidateRequest): Response<ValidateResponse>

    /**
     * Posts to the same validate/phone path as validatePhone, but parses the body into
     * LoginResponse.
     */
    @POST("validate/phone")
    suspend fun setValidateVersionOld(@Body request: ValidateRequest): Response<LoginResponse>

    /**
     * Root-relative polyauth session login, parsed into PolyAuthResponse, in contrast to
     * loginVersionOld's LoginResponse.
     */
    @POST("/session/polyauth")
    suspend fun loginVersionNew(@Body polyAuthRequest: PolyAuthRequest): Response<PolyAuthResponse>

    /**
     * Posts the verification request and parses VerifyLoginResponse. Non-2xx statuses are returned
     * in the Response.
     */
    @POST("/verifiedusers/polyauth")
    suspend fun verifyLogin(@Body request: VerifyPolyAuthRequest): Response<VerifyLoginResponse>
}
