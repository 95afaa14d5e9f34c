/*
 * Adapts the injected api interface into results the app consumes, mostly AuResult, sometimes
 * ApiResponse or the raw value. Most methods follow one of three patterns. The first builds an
 * ApiResponse from the call, either with an explicit try/catch that rethrows cancellation or
 * through wrap, and maps its success, error and empty cases in an exhaustive when. The second
 * inspects a Retrofit Response directly through isSuccessful and body(). The third passes through
 * with @Throws and lets HTTP and IO exceptions reach the caller. The only state is the api and a
 * companion logger, and a few methods also read the current user's locale.
 */
package com.bradalia.luna.network.http

import com.bradalia.luna.constants.GsonSingleton
import com.bradalia.luna.model.AddOwnersModel
import com.bradalia.luna.model.AddUserToLockBody
import com.bradalia.luna.model.Bridge
import com.bradalia.luna.model.Bridge.BridgeOperation
import com.bradalia.luna.model.House
import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.SimpleMessageResponse
import com.bradalia.luna.model.SyncRequestResult
import com.bradalia.luna.model.User
import com.bradalia.luna.model.accessv2.FingerprintListResponse
import com.bradalia.luna.model.accessv2.ModifyUserNameRequest
import com.bradalia.luna.model.accessv2.RenameFingerprintRequest
import com.bradalia.luna.model.augustaccess.AugustAccessPartner
import com.bradalia.luna.model.bridge.RemoteLockStatus
import com.bradalia.luna.model.calibration.calibrationModels.CalibrationTypeResourcesModel
import com.bradalia.luna.model.credential.CreateUnverifiedUsersResponse
import com.bradalia.luna.model.credential.CreateUserSlotResponse
import com.bradalia.luna.model.credential.Credential
import com.bradalia.luna.model.credential.CredentialInput
import com.bradalia.luna.model.credential.CredentialType
import com.bradalia.luna.model.credential.DeleteResponse
import com.bradalia.luna.model.credential.schedule.CredentialScheduleInput
import com.bradalia.luna.model.credential.schedule.ScheduleCredential
import com.bradalia.luna.model.devicePicker.AppDeviceResponse
import com.bradalia.luna.model.devicePicker.DevicePickerDataModel
import com.bradalia.luna.model.deviceResourceModel.DeviceResourcesResponse
import com.bradalia.luna.model.entrycode.EntryCodeState
import com.bradalia.luna.model.messagebox.HasUnreadMessage
import com.bradalia.luna.model.messagebox.Message
import com.bradalia.luna.model.messagebox.PutMessagesRequestBody
import com.bradalia.luna.model.policies.LockPolicyResponse
import com.bradalia.luna.model.policies.PolicyResponse
import com.bradalia.luna.model.schedule.AbstractSchedule
import com.bradalia.luna.model.schedule.Rule
import com.bradalia.luna.model.schedule.RuleRequest
import com.bradalia.luna.model.setupv2.AddLockHouseRequest
import com.bradalia.luna.model.setupv2.CreateHouseResponse
import com.bradalia.luna.model.setupv2.DeviceDisplayContent
import com.bradalia.luna.model.setupv2.DeviceDisplayInput
import com.bradalia.luna.model.setupv2.DeviceDisplayType
import com.bradalia.luna.model.setupv2.HostLockInfoRequest
import com.bradalia.luna.model.setupv2.LockIdBySerialNumberResponse
import com.bradalia.luna.model.setupv2.SerialNumberByLockIdResponse
import com.bradalia.luna.model.thirdparty.LinkThirdPartyRequest
import com.bradalia.luna.model.thirdparty.LoginType
import com.bradalia.luna.model.thirdparty.WechatResponse
import com.bradalia.luna.model.userAccess.RuleIdResponse
import com.bradalia.luna.model.webResource.WebResourceResponse
import com.bradalia.luna.model.webResource.WebResourceType
import com.bradalia.luna.orchestra.mvp.model.impl.AccessRequestApproval
import com.bradalia.luna.orchestra.mvp.model.impl.AccessRequestDenial
import com.bradalia.luna.orchestra.mvp.model.intf.AccessRequest
import com.bradalia.luna.system.bridge.LunaBridgeController
import com.bradalia.luna.ui.firstRun.forgotPasswordFlow.model.ModifyPasswordRequest
import com.bradalia.luna.ui.firstRun.signUpFlow.model.LoginV1WrapResponse
import com.bradalia.luna.ui.firstRun.signUpFlow.model.PolyAuthRequest
import com.bradalia.luna.ui.firstRun.signUpFlow.model.PolyAuthResponse
import com.bradalia.luna.ui.firstRun.signUpFlow.model.ValidateRequest
import com.bradalia.luna.ui.firstRun.signUpFlow.model.ValidateResponse
import com.bradalia.luna.ui.firstRun.signUpFlow.model.ValidateV2Exception
import com.bradalia.luna.ui.firstRun.signUpFlow.model.ValidationRequest
import com.bradalia.luna.ui.firstRun.signUpFlow.model.ValidationType
import com.bradalia.luna.ui.firstRun.signUpFlow.model.ValidationV1WrapResponse
import com.bradalia.luna.ui.firstRun.signUpFlow.model.ValidationV2Exception
import com.bradalia.luna.ui.firstRun.signUpFlow.model.ValidationV2WrapResponse
import com.bradalia.luna.ui.firstRun.signUpFlow.model.VerifyLoginException
import com.bradalia.luna.ui.firstRun.signUpFlow.model.VerifyLoginResponse
import com.bradalia.luna.ui.firstRun.signUpFlow.model.VerifyPolyAuthRequest
import com.bradalia.luna.ui.main.cooperation.model.AppAbilitiesResponse
import com.bradalia.luna.ui.main.cooperation.model.UpdateAbilitiesState
import com.bradalia.luna.ui.main.messagebox.model.ReadMessageEnum
import com.bradalia.luna.ui.settings.otasetting.model.FirmwareUpgradeType
import com.bradalia.luna.utils.AuResult
import com.bradalia.luna.utils.AugustUtils
import com.bradalia.luna.utils.LocaleUtils
import com.bradalia.sdk.ecosystem.model.accessv2.HouseGuestList
import com.bradalia.sdk.ecosystem.model.accessv2.HouseUser
import com.bradalia.sdk.ecosystem.model.accessv2.ManagedUserDevices
import com.bradalia.sdk.ecosystem.model.accessv2.UserAccessibleDoorbell
import com.bradalia.sdk.ecosystem.model.accessv2.UserAccessibleLock
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.tallevo.Logger
import com.tallevo.LoggerFactory
import com.tallevo.model.data.RemoveUserResponse
import com.tallevo.network.ApiEmptyResponse
import com.tallevo.network.ApiErrorResponse
import com.tallevo.network.ApiResponse
import com.tallevo.network.ApiSuccessResponse
import com.tallevo.network.wrap
import com.tallevo.network.model.EventsWrapper
import com.tallevo.network.model.EventsWrapperTypeAdapterFactory
import com.tallevo.util.orDefault
import android.os.Build
import android.text.TextUtils
import androidx.compose.runtime.internal.StabilityInferred
import io.reactivex.Single
import java.io.IOException
import java.util.Locale
import java.util.concurrent.CancellationException
import kotlinx.coroutines.rx2.rxSingle
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import org.joda.time.DateTimeZone
import org.joda.time.format.ISODateTimeFormat
import retrofit2.HttpException
import retrofit2.Response

// Wraps AugustAPI calls and turns their responses into results for the app.
@StabilityInferred(parameters = 0)
class AugustAPIClientWrapper(
    private val api: AugustAPI
) {

    /**
     * Posts the house form map and returns the parsed CreateHouseResponse unchanged on success;
     * both non-success cases become an AuResult.Failure whose message names this operation.
     */
    suspend fun createHouse(house: Map<String, String>): AuResult<CreateHouseResponse> {
        // The try produces an ApiResponse either from the Retrofit Response or from a caught
        // exception, so network and parsing failures are mapped by the same when below instead of
        // escaping the method.
        val apiResponse: ApiResponse<CreateHouseResponse> = try {
            val response = api.createHouseSuspend(house)
            ApiResponse.create(response)
        } catch (e: CancellationException) {
            // Coroutine cancellation surfaces as this CancellationException and must be rethrown
            // before the catch-all; otherwise a cancelled caller would receive an ordinary Failure
            // and keep running. Every method in this class that catches separately repeats this
            // step.
            throw e
        } catch (e: Exception) {
            // Passing the exception with a null second argument lets ApiResponse.create classify
            // the failure, so the caller never sees the raw exception.
            ApiResponse.create(e, null)
        }
        return when (apiResponse) {
            is ApiSuccessResponse -> {
                // The body is handed on as is; this wrapper does no validation of the
                // CreateHouseResponse contents.
                AuResult.Success(apiResponse.body)
            }

            is ApiErrorResponse -> {
                // The response's error is wrapped in a new Error, with the fixed text handed to
                // orDefault together with it.
                AuResult.Failure(Error(apiResponse.error).orDefault("call api error - create house"))
            }

            is ApiEmptyResponse -> {
                // An empty response is treated as a failure because there is no
                // CreateHouseResponse to return.
                AuResult.Failure(Error("call api empty - create house"))
            }
        }
    }

    /**
     * Same shape as createHouse: the lock request is posted under houseId, and the House returned
     * by the server is the success value.
     */
    suspend fun addLockToHouseSuspend(houseId: String, addLockHouseRequest: AddLockHouseRequest): AuResult<House> {
        val apiResponse: ApiResponse<House> = try {
            val response = api.addLockToHouseSuspend(houseId, addLockHouseRequest)
            ApiResponse.create(response)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.create(e, null)
        }
        return when (apiResponse) {
            is ApiSuccessResponse -> {
                AuResult.Success(apiResponse.body)
            }

            is ApiErrorResponse -> {
                AuResult.Failure(Error(apiResponse.error).orDefault("call api error - add lock to house"))
            }

            is ApiEmptyResponse -> {
                AuResult.Failure(Error("call api empty - add lock to house"))
            }
        }
    }

    // Bridge serial and firmware params, plus the setup state when requested
    fun buildBridgeParams(bridge: Bridge?, isSetup: Boolean): Map<String, String> {
        // The capacity is only a sizing hint of 2 or 3 for the up to three keys below. The map
        // still grows if needed and can end up empty.
        val form = HashMap<String, String>(if (isSetup) 3 else 2)
        // With a null bridge neither sn nor v is added, so the result holds at most the state
        // entry.
        bridge?.let {
            // TextUtils.isEmpty is true for both null and "", so a blank serial or firmware
            // version is omitted rather than sent as an empty value.
            if (!TextUtils.isEmpty(it.serial)) {
                form["sn"] = it.serial
            }

            if (!TextUtils.isEmpty(it.firmVer)) {
                form["v"] = it.firmVer
            }

        }

        // Worked example: a bridge with serial S1 and an empty firmVer, with isSetup true, gives
        // {sn=S1, state=setup}. The same bridge with isSetup false gives {sn=S1}.
        if (isSetup) {
            form["state"] = "setup"
        }

        return form
    }

    /**
     * Reports whether offline notifications are set for the bridge by asking the server for them
     * and checking the returned array.
     */
    suspend fun checkOfflineNotificationsEnabled(bridgeId: String): AuResult<Boolean> {
        val response: ApiResponse<JsonArray> = try {
            ApiResponse.create(api.checkOfflineNotificationsEnabledSuspend(bridgeId))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.create(e, null)
        }
        return when (response) {
            is ApiSuccessResponse -> {
                // Enabled is inferred only from the array size. [] gives Success(false) and any
                // array with one or more elements gives Success(true); its contents are never
                // read.
                AuResult.Success(response.body.size() > 0)
            }

            is ApiErrorResponse -> {
                AuResult.Failure(Error(response.error).orDefault("call api error - check offline notifications"))
            }

            is ApiEmptyResponse -> {
                AuResult.Failure(Error("call api empty - check offline notifications"))
            }
        }
    }

    /**
     * Unlike getCredentialSlotForUser further down, a successful body is returned without checking
     * its slot value, exceptions other than cancellation become error responses, and
     * supportMultiCredential defaults to false.
     */
    suspend fun checkCredentialSlotForUser(lockId: String, otherUserId: String, credentialType: CredentialType, supportMultiCredential: Boolean = false): AuResult<CreateUserSlotResponse> {
        val apiResponse: ApiResponse<CreateUserSlotResponse> = try {
            // Kotlin's lowercase() without arguments uses the invariant locale, so an enum
            // constant named ABC is always sent as abc whatever the device language.
            val response = api.getCredentialSlotCoroutine(lockId, otherUserId, credentialType.name.lowercase(), supportMultiCredential)
            ApiResponse.create(response)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.create(e, null)
        }
        return when (apiResponse) {
            is ApiSuccessResponse -> {
                AuResult.Success(apiResponse.body)
            }

            is ApiErrorResponse -> {
                AuResult.Failure(Error(apiResponse.error).orDefault("call api error - get slot for user error"))
            }

            is ApiEmptyResponse -> {
                AuResult.Failure(Error("call api empty - get slot for user error"))
            }
        }
    }

    /**
     * Convenience overload. It takes the full name and userID from the User and delegates to the
     * string-based overload at the end of the class, which builds the RuleRequest.
     */
    suspend fun createRuleForLockUser(user: User, lockId: String, rule: Rule): ApiResponse<RuleIdResponse> {
        return createRuleForLockUser(user.fullName(), user.userID, lockId, rule)
    }

    suspend fun addUserToLock(user: User, lock: Lock, accessType: String): ApiResponse<AddOwnersModel> {
        // bestIdentifier is force-unwrapped, so a User without one throws NullPointerException
        // here, before any request is made.
        return addUserToLock(user.fullName(), user.bestIdentifier!!, lock.id, accessType)
    }

  suspend fun createUnverifiedUsersForCredential(
    credentialType: CredentialType,
    user: User,
    lockId: String
  ): AuResult<CreateUnverifiedUsersResponse> {
    // The form always carries lockID, credentialType, firstName and lastName; phone is added only
    // when non-null, so the map holds four or five entries.
    val params = HashMap<String, String>(5)
    params["lockID"] = lockId
    params["credentialType"] = credentialType.name.lowercase()
    params["firstName"] = user.firstName
    params["lastName"] = user.lastName
    user.phoneNumber?.let { params["phone"] = it }

    return try {
      val response = api.createUnverifiedUsersForCredentialCoroutine(params)
      // Success needs both a 2xx status and a non-null body. A 2xx with no body, a non-2xx status
      // and any thrown exception all produce the same generic Failure text, and the server's error
      // detail is not kept.
      response.body().let {
        if (response.isSuccessful && it != null) {
          AuResult.Success(it)
        } else AuResult.Failure(Error("call create unverified user api error "))
      }
    } catch (e: Exception) {
      // The caught exception is logged with its stack trace, while the returned Failure carries
      // only a fixed message.
      logger.error("exception", e)
      AuResult.Failure(Error("call create unverified user api error "))
    }
  }

  /**
   * Nothing is caught: the raw Retrofit Response goes back, so callers must check isSuccessful and
   * close the ResponseBody. The mode string is async or sync, keep-alive maps to persistent or
   * null, and statusQueryIntent is forwarded only for STATUS commands, null otherwise. The
   * bridge's serial and firmware, plus the setup state when requested, come from
   * buildBridgeParams.
   */
  @Throws(HttpException::class, IOException::class)
  suspend fun sendRemoteCommand(
    lock: Lock,
    command: BridgeOperation,
    isAsyncCommand: Boolean,
    keepConnectionAlive: Boolean,
    @LunaBridgeController.StatusQueryIntent
    statusQueryIntent: String?,
    isSetupCommand: Boolean
  ): Response<ResponseBody> =
    api.sendRemoteCommandWithParam(
      lock.id,
      command.toString(),
      if (isAsyncCommand) "async" else "sync",
      if (keepConnectionAlive) "persistent" else null,
      if (command == BridgeOperation.STATUS) statusQueryIntent else null,
      buildBridgeParams(lock.bridge, isSetupCommand))

  suspend fun deleteCredentialScheduleSettings(
    credentialSchedule: CredentialScheduleInput
  ): AuResult<Boolean> { return try {
    // The lock id and other user id are read from the schedule input for the request arguments,
    // and the same input object is sent as the request body.
    val response = api.deleteCredentialScheduleSettings(
      credentialSchedule.lockId,
      credentialSchedule.otherUserID,
      credentialSchedule
    )
    // On a 2xx with a body, the Boolean comes from the body's responseSuccess(). A non-2xx status
    // or a missing body becomes a Failure, and so does any exception in the catch below.
    response.body().let {
      if (response.isSuccessful && it != null) {
        AuResult.Success(it.responseSuccess())
      } else
        AuResult.Failure(Error("put schedule got error "))
    }
  } catch (e: Exception) {
    logger.error("exception", e)
    AuResult.Failure(Error("call create unverified user api error "))
  } }

  /**
   * Answers the provider's access request with an AccessRequestDenial. Nothing is returned, and
   * any exception from the call propagates to the caller.
   */
  @Throws(HttpException::class, IOException::class)
  suspend fun denyProviderServiceAccessToLock(providerAccessRequestId: String) {
    api.answerAccessRequestSuspended(AccessRequestDenial(), providerAccessRequestId)
  }

  /**
   * Asks the server to turn off offline notifications for the bridge and reports the outcome as a
   * Boolean.
   */
  suspend fun disableOfflineNotifications(bridgeId: String): AuResult<Boolean> {
    val networkResponse: ApiResponse<JsonObject> = try {
      ApiResponse.create(api.disableOfflineNotificationsSuspend(
        bridgeId
      ))
    } catch (e: CancellationException) {
      throw e
    } catch (e: Exception) {
      ApiResponse.create(e, null)
    }
    // Success is true only when the returned JSON object has at least one property; an empty
    // object {} gives Success(false) rather than a Failure.
    return when (networkResponse) {
      is ApiSuccessResponse -> AuResult.Success(networkResponse.body.entrySet().isNotEmpty())
      is ApiErrorResponse -> {
        AuResult.Failure(Error(networkResponse.error).orDefault("call api error - disable offline notifications"))
      }
      is ApiEmptyResponse -> {
        AuResult.Failure(Error("call api empty - disable offline notifications"))
      }
    }
  }

  /**
   * Mirrors disableOfflineNotifications against the enabling endpoint, with the same rule that a
   * non-empty JSON object means true.
   */
  suspend fun enableOfflineNotifications(bridgeId: String): AuResult<Boolean> {
    val networkResponse: ApiResponse<JsonObject> = try {
      ApiResponse.create(api.enableOfflineNotificationsSuspend(
        bridgeId
      ))
    } catch (e: CancellationException) {
      throw e
    } catch (e: Exception) {
      ApiResponse.create(e, null)
    }
    return when (networkResponse) {
      is ApiSuccessResponse -> AuResult.Success(networkResponse.body.entrySet().isNotEmpty())
      is ApiErrorResponse -> AuResult.Failure(Error(
        networkResponse.error).orDefault("call api error - enable offline notifications"))
      is ApiEmptyResponse -> AuResult.Failure(Error("call api empty - enable offline notifications"))
    }
  }

  suspend fun fetchDevicePickerData(): AuResult<AppDeviceResponse> {
    val networkResponse: ApiResponse<AppDeviceResponse> = try {
      // Both arguments are fixed literals. getDevicePickerData further down calls a different api
      // method with the same literals and lets exceptions escape instead of mapping them.
      ApiResponse.create(api.getDevicePickerDataSuspend("android", "2.21.0"))
    } catch (e: CancellationException) {
      throw e
    } catch (e: Exception) {
      ApiResponse.create(e, null)
    }
    return when (networkResponse) {
      is ApiSuccessResponse -> AuResult.Success(networkResponse.body)
      is ApiErrorResponse -> AuResult.Failure(Error(networkResponse.error).orDefault("send api fetch device picker error"))
      is ApiEmptyResponse -> AuResult.Failure(Error("send api fetch device picker empty"))
    }
  }

  /**
   * Fetches every credential schedule for the lock, grouped by EntryCodeState.
   */
  suspend fun getAllCredentialScheduleByLock(lockId: String): AuResult<Map<EntryCodeState, List<ScheduleCredential>>> { return try {
    val response = api.getAllCredentialScheduleSettingsCoroutine(lockId)
    val body = response.body()
    // A 2xx response with no body counts as no schedules and yields an empty map. Only a non-2xx
    // status or an exception produces a Failure.
    if (response.isSuccessful) {
      if (body != null) {
        AuResult.Success(body)
      }
      else
        AuResult.Success(emptyMap())
    } else {
      AuResult.Failure(Exception("get credentials by lock for user got error "))
    }
  } catch (e: Exception) {
    logger.error("exception", e)
    AuResult.Failure(Exception("call create unverified user api error "))
  } }

    suspend fun getAppPolicy(): AuResult<PolicyResponse> {
        return try {
            // The locale comes from the logged-in user when there is one, otherwise from the
            // device through LocaleUtils. User.currentUser() is read once for the check and again
            // for the value.
            val augLocale = if (User.currentUser() != null) {
                User.currentUser().augLocale
            } else {
                LocaleUtils.AugLocale(LocaleUtils.currentLocale())
            }
            // Country and language both come from the same java.util.Locale; for example, a locale
            // of zh-CN gives country CN and language zh.
            val country = augLocale.toLocale().country
            val locale = augLocale.toLocale().language
            // The first argument is a fixed literal, and the country and language come from the
            // locale chosen above.
            val result = api.getAppPolicy("gatemanchina", country, locale)
            if (result.isSuccessful && result.body() != null) {
                // A Retrofit Response returns the same parsed object from every body() call, so
                // the non-null check on the line above justifies the force-unwrap.
                AuResult.Success(result.body()!!)
            } else {
                AuResult.Failure(Error("get policy api error"))
            }
        } catch (e: Exception) {
            logger.error(EXCEPTION, e)
            // Unlike the credential methods, the Failure carries the exception that was thrown
            // rather than a new Error with fixed text.
            AuResult.Failure(e)
        }
    }

    /**
     * Thin pass-through to the same api method as getMyApps below; HttpException or IOException
     * reaches the caller unchanged.
     */
    @Throws(HttpException::class, IOException::class)
    suspend fun getAugustAccessMyPartners(): List<AugustAPIClient.MyAppsResponse> {
        return api.getMyAppsSuspended()
    }

    /**
     * Pass-through with no mapping; the list of tag responses is returned exactly as the api
     * produces it.
     */
    @Throws(HttpException::class, IOException::class)
    suspend fun getAugustAccessPartnerTags(): List<AugustAPIClient.PartnerTagResponse> {
        return api.getAugustAccessPartnerTagsSuspended()
    }

    /**
     * Pass-through returning the partner list; callers handle any thrown exception themselves.
     */
    @Throws(HttpException::class, IOException::class)
    suspend fun getAugustAccessPartners(): List<AugustAccessPartner> {
        return api.getAugustAccessPartnersSuspended()
    }

    /**
     * Returns the ApiResponse itself, so callers branch on success, error or empty. Compare
     * isBridgeOnline, which calls getBridgeInfoSuspend and reduces the body to a Boolean.
     */
    suspend fun getBridgeInfo(bridgeId: String): ApiResponse<Bridge> {
        return try {
            ApiResponse.create(api.getBridgeInfoSuspended(bridgeId))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.create(e, null)
        }
    }

    suspend fun getCredentialSlotForUser(
        lockId: String,
        otherUserId: String,
        credentialType: CredentialType,
        supportMultiCredential: Boolean
    ): AuResult<CreateUserSlotResponse> {
        // All exceptions, including network failures, end in the catch below and become a Failure
        // with a fixed message.
        return try {
            val result = api.getCredentialSlotCoroutine(
                lockId, otherUserId, credentialType.name.lowercase(),
                supportMultiCredential
            )
            // Beyond a 2xx status and a body, the slot must be zero or greater. A body with slot
            // -1, for instance, is reported as Failure even though the HTTP call succeeded.
            if (result.isSuccessful && result.body() != null && result.body()!!.slot >= 0) {
                AuResult.Success(result.body()!!)
            } else {
                AuResult.Failure(Error("call get slot for user error "))
            }
        } catch (e: Exception) {
            logger.error(EXCEPTION, e)
            AuResult.Failure(Error("call create unverified user api error "))
        }
    }

    suspend fun getCredentialsByLock(lockId: String): AuResult<Map<EntryCodeState, List<Credential>>> {
        return try {
            val result = api.getCredentialsByLockCoroutine(lockId)
            // The as? cast only checks at runtime that the body is a Map, because key and value
            // types are erased. A null body stays null and leads to the empty-map branch.
            val body = result.body() as? Map<EntryCodeState, List<Credential>>?
            if (result.isSuccessful) {
                // A 2xx response with no body gives an empty map, so callers see success with no
                // credentials rather than an error.
                if (body != null) {
                    AuResult.Success(body)
                } else {
                    val emptyMap: Map<EntryCodeState, List<Credential>> = emptyMap()
                    AuResult.Success(emptyMap)
                }
            } else {
                // Only a non-2xx status reaches this Failure; thrown exceptions are caught below
                // with a different message.
                AuResult.Failure(Exception("get credentials by lock got error "))
            }
        } catch (e: Exception) {
            logger.error(EXCEPTION, e)
            AuResult.Failure(Exception("call create unverified user api error "))
        }
    }

    suspend fun getCredentialsByLockAndType(
        lockId: String,
        credentialType: CredentialType
    ): AuResult<Map<EntryCodeState, List<Credential>>> =
        try {
            // Named arguments are used for lockID and type, so the order of the api method's
            // parameters does not matter here.
            val result = api.getCredentialsByLockAndTypeCoroutine(
                lockID = lockId,
                type = credentialType.name.lowercase(Locale.getDefault())
            )
            // The same erased Map cast as in getCredentialsByLock; a missing body leads to Success
            // with an empty map.
            val body = result.body() as? Map<EntryCodeState, List<Credential>>?
            if (result.isSuccessful) {
                if (body != null) {
                    AuResult.Success(body)
                } else {
                    AuResult.Success(emptyMap())
                }
            } else {
                AuResult.Failure(Exception("get credentials by lockID and credential type for user got error "))
            }
        } catch (e: Exception) {
            logger.error(EXCEPTION, e)
            AuResult.Failure(Exception("call getCredentialsByLockAndType api error "))
        }

    /**
     * The raw response body is turned into a string, parsed into a JsonElement with the shared
     * Gson, and used to build a new User, and updateLocale runs before it is returned. Although
     * the type is nullable, this code always returns a User or throws.
     */
    @Throws(HttpException::class, IOException::class)
    suspend fun getCurrentUserInfo(): User? {
        return User(
            GsonSingleton.get().fromJson(
                AugustUtils.getStringFromResponse(api.getCurrentUserSuspended()),
                JsonElement::class.java
            )
        ).apply { updateLocale() }
    }

    suspend fun getDeviceDisplayThings(deviceDisplayInput: DeviceDisplayInput): AuResult<Map<DeviceDisplayType, DeviceDisplayContent>> {
        // When isValid() returns true, no request is made and a Failure is returned at once; the
        // request is sent only in the else branch.
        return if (deviceDisplayInput.isValid()) {
            logger.warn("getDeviceDisplayThings is called with all ids are null or blank")
            AuResult.Failure(Error("cannot get device display things when all ids are null or blank"))
        } else {
            val apiResponse = try {
                // The input is flattened with toMap() into the request parameters and sent
                // together with a fixed literal.
                ApiResponse.create(api.getDeviceDisplay(deviceDisplayInput.toMap(), "2.21.0"))
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                ApiResponse.create(e, null)
            }
            // Here an empty response is a Failure, unlike getHouseGuestList, where an empty body
            // means no guests.
            when (apiResponse) {
                is ApiSuccessResponse -> AuResult.Success(apiResponse.body)
                is ApiEmptyResponse -> AuResult.Failure(Error("get device display things is empty"))
                is ApiErrorResponse -> AuResult.Failure(
                    Error(apiResponse.error).orDefault("get device display things error")
                )
            }
        }
    }

    @Throws(HttpException::class, IOException::class)
    suspend fun getDevicePickerData(): AppDeviceResponse? {
        // Pass-through with the same two literals as fetchDevicePickerData; exceptions propagate,
        // and a null result is passed on.
        return api.getDevicePickerData("android", "2.21.0")
    }

    @Throws(HttpException::class, IOException::class, IllegalArgumentException::class)
    suspend fun getDeviceResources(
        udID: String? = null,
        serialID: String? = null,
        hostHardwareID: String? = null,
    ): DeviceResourcesResponse {
        // Identifiers are tried in a fixed priority: hostHardwareID, then serialID, then udID.
        // Only the first non-null one is used; passing serialID and udID together queries by
        // serial number alone. With all three null, IllegalArgumentException is thrown before any
        // request.
        return when {
            hostHardwareID != null -> api.getDeviceResWithHostHardwareID(hostHardwareID)
            serialID != null -> api.getDeviceResWithSerialNumber(serialID)
            udID != null -> api.getDeviceResourcesWithUdid(udID)
            else -> throw IllegalArgumentException("Unable to load resource with provided arguments.")
        }
    }

    suspend fun getFingerprintList(
        lockId: String,
        userId: String,
        credentialType: String,
    ): AuResult<FingerprintListResponse> {
        // The try/catch sits inside the when subject, so the three-way mapping applies to both
        // returned and thrown outcomes.
        return when (val response = try {
            // credentialType is a plain String forwarded unchanged, unlike the enum-based methods,
            // which lowercase a CredentialType name.
            ApiResponse.create(
                api.getFingerprintList(
                    lockId,
                    userId,
                    credentialType
                )
            )
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.create(e, null)
        }) {
            is ApiSuccessResponse -> AuResult.Success(response.body)
            is ApiErrorResponse -> AuResult.Failure(Error(response.error).orDefault("call api error - get fingerprint list"))
            is ApiEmptyResponse -> AuResult.Failure(Error("call api empty - get fingerprint list"))
        }
    }

    suspend fun getFirmwareBinarySuspend(
        lockId: String,
        chip: String,
        version: String,
    ): AuResult<ResponseBody> {
        // On success the OkHttp ResponseBody itself becomes the result; the caller owns it and
        // must read and close it to release the connection.
        return when (val response = try {
            ApiResponse.create(api.getFirmwareBinarySuspend(lockId, chip, version))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.create(e, null)
        }) {
            is ApiSuccessResponse -> AuResult.Success(response.body)
            is ApiErrorResponse -> AuResult.Failure(Error(response.error).orDefault("call api error - get firmware binary"))
            is ApiEmptyResponse -> AuResult.Failure(Error("call api empty - get firmware binary"))
        }
    }

    suspend fun getFirmwareUpdateInfoSuspend(
        lockId: String,
        chipsetAndVersion: Map<String, String>,
    ): AuResult<FirmwareUpgradeType> {
        return when (val response =
            try {
                ApiResponse.create(
                    api.getFirmwareUpdateInfoSuspend(
                        lockId,
                        chipsetAndVersion
                    )
                )
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                ApiResponse.create(e, null)
            }) {
            is ApiSuccessResponse -> {
                // The parsed body is converted with toFirmwareUpgradeType and given the same
                // chipset-to-version map that was sent in the request.
                AuResult.Success(response.body.toFirmwareUpgradeType(chipsetAndVersion))
            }

            is ApiErrorResponse ->
                AuResult.Failure(
                    Error(response.error).orDefault("call api error - get firmware version")
                )
            is ApiEmptyResponse -> AuResult.Failure(Error("call api empty - get firmware version"))
        }
    }

    suspend fun getHouseActivities(
        houseID: String,
        end: String?,
    ): AuResult<EventsWrapper> {
        // On success the JSON body is parsed again with a fresh Gson that has
        // EventsWrapperTypeAdapterFactory registered, not the shared GsonSingleton, so a new Gson
        // is built on every call. end is nullable and forwarded as is, after a fixed first
        // literal.
        return when (val response = try {
            ApiResponse.create(api.getHouseActivities("4.0.0", houseID, end))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.create(e, null)
        }) {
            is ApiSuccessResponse ->
                AuResult.Success(
                    GsonBuilder()
                        .registerTypeAdapterFactory(EventsWrapperTypeAdapterFactory())
                        .create()
                        .fromJson(response.body, EventsWrapper::class.java)
                )
            is ApiErrorResponse -> AuResult.Failure(Error(response.error).orDefault("call api error - get house activity log"))
            is ApiEmptyResponse -> AuResult.Failure(Error("call api empty - get activity log"))
        }
    }

    suspend fun getHouseGuestList(houseID: String): AuResult<HouseGuestList> {
        return when (val response = try {
            ApiResponse.create(api.getHouseGuestListMap(houseID))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.create(e, null)
        }) {
            is ApiSuccessResponse -> {
                // Convert the API response model to our SDK domain model
                val guestsByHouse = response.body.map { houseId ->
                    houseId.key to houseId.value.map { HouseUser.from(it) }
                }.toMap()
                // Each house id keeps its key and every user in its list is converted with
                // HouseUser.from; for example, {h1: [a, b]} becomes {h1: [from(a), from(b)]}.
                AuResult.Success(HouseGuestList(guestsByHouse))
            }
            is ApiErrorResponse -> {
                // Only the error body's toString() is logged; if there is none, a fixed
                // placeholder is logged instead.
                logger.error(response.errorBody?.toString() ?: "No error message")
                // The response's own error is passed to orDefault directly, without being wrapped
                // in a new Error as most other methods do.
                AuResult.Failure(response.error.orDefault("Unable to fetch house guest lists"))
            }
            is ApiEmptyResponse -> {
                logger.warn("Guest list call succeeded but returned no body")
                // An empty body is treated as success with no guests, so callers get an empty
                // HouseGuestList instead of a failure.
                AuResult.Success(HouseGuestList(emptyMap()))
            }
        }
    }

    @Throws(HttpException::class, IOException::class)
    suspend fun getHouses(): JsonArray {
        // Pass-through returning the user's houses as a raw JsonArray; callers parse it and handle
        // any thrown exception.
        return api.getUserHousesSuspended()
    }

  suspend fun getInvitedUserDevices(houseId : String, invitationIds : List<String>): AuResult<ManagedUserDevices> {
    // These counters are read only after the loop, where they separate total failure, all-empty
    // and partial-success outcomes.
    var failureCount = 0;
    var emptyResponseCount = 0;
    val userAccessibleLocks = mutableListOf<UserAccessibleLock>()
    val userAccessibleDoorbells = mutableListOf<UserAccessibleDoorbell>()
    // Invitations are requested one after another in this coroutine, not in parallel. Each success
    // appends that invitation's locks and doorbells to the shared lists.
    invitationIds.forEach { invitationId ->
      val response = wrap { api.getUserAccessibleDevices(houseId,invitationId) }
      when (response) {
        is ApiSuccessResponse -> {
          // Each ManagedUserDevices is built from the body together with the invitation id, and
          // only its lock list is kept here; the next line builds another for the doorbells.
          userAccessibleLocks.addAll(ManagedUserDevices(response.body, invitationId).locks)
          userAccessibleDoorbells.addAll(ManagedUserDevices(response.body, invitationId).doorbells)
        }
        is ApiEmptyResponse ->  {
          // Empty responses are counted apart from errors so that an all-empty run can still be
          // reported as success.
          emptyResponseCount += 1
          logger.warn("Guest list call succeeded but returned no body for Invitation Id :- $invitationId with empty resonse count :- $emptyResponseCount")
        }
        is ApiErrorResponse -> {
          failureCount += 1
          // The error body and the running failure count are logged for each failed invitation,
          // and the loop keeps going.
          logger.error("${response.errorBody?.toString() ?: "No error message"}Failed for Invitation Id:- $invitationId with failure count :- $failureCount")
        }
      }
    }
    // If the calls failed for all invitation id's, return a Failure.
    if (failureCount > 0 && failureCount == invitationIds.count()) {
      // Worked example: three ids with three errors return this Failure. Two errors and one
      // success skip it and return only the devices from the successful call.
      return AuResult.Failure(IllegalStateException("Could not retrieve user accessible devices for Invitation id:- $invitationIds"))
    }
    // If the API calls succeeded but returned an empty response for all invitation id's, or
    // there are none, send empty ManagedUserDevices.
    if (emptyResponseCount == invitationIds.count()) {
      // With an empty id list both counts are 0, so the failure check above is false (failureCount
      // > 0 fails) and this branch returns empty devices without any request.
      return AuResult.Success(ManagedUserDevices(emptyList(), emptyList()))
    }
    // Mixed outcomes land here. For two ids with one empty and one error, neither count equals 2,
    // so the result is Success with whatever the lists hold, here none.
    return AuResult.Success(ManagedUserDevices(userAccessibleLocks, userAccessibleDoorbells))
  }

  /**
   * The lock info is returned as a raw JsonObject, with wrap handling the call instead of an
   * explicit try/catch.
   */
  suspend fun getLockInfo(lockID: String): AuResult<JsonObject> =
    when (val response = wrap { api.getLockInfoSuspend(lockID) }) {
      is ApiSuccessResponse -> AuResult.Success(response.body)
      is ApiErrorResponse -> AuResult.Failure(Error(response.error).orDefault(
        "call api error - get lock info"))
      is ApiEmptyResponse -> AuResult.Failure(
        Error("call api empty - get lock info"))
    }

  /**
   * Looks up the lock id for a serial number and returns the server's response object unchanged.
   */
  suspend fun getLockIdBySerialNumber(
    serialNumber: String
  ): AuResult<LockIdBySerialNumberResponse> =
    when (val response =
      wrap { api.getLockIdBySerialNumber(serialNumber) }) {
      is ApiSuccessResponse -> AuResult.Success(response.body)
      is ApiErrorResponse -> AuResult.Failure(Error(response.error).orDefault(
        "call api error - get lockId by serial number"))
      is ApiEmptyResponse -> AuResult.Failure(
        Error("call api empty - get lockId by serial number"))
    }

  suspend fun getManagedUserDevices(houseId: String, userId: String): AuResult<ManagedUserDevices> {
    // Calls the same endpoint as getInvitedUserDevices, but once, for a single user id. An empty
    // body here is success with no devices, and a successful body is paired with userId.
    return when (val result=  wrap { api.getUserAccessibleDevices(houseId,userId) }) {
      is ApiEmptyResponse -> {
        logger.debug("Guest list call succeeded but returned no body")
        AuResult.Success(ManagedUserDevices(emptyList(), emptyList()))
      }
      is ApiErrorResponse -> {
        logger.error("${result.errorBody?.toString() ?: "No error message"}")
        // As in getHouseGuestList, the response's error is passed to orDefault directly rather
        // than wrapped in a new Error.
        AuResult.Failure(result.error.orDefault("Could not retrieve user accessible devices"))
      }
      is ApiSuccessResponse -> {
        logger.debug("Found user accessible devices")
        AuResult.Success(ManagedUserDevices(result.body, userId))
      }
    }
  }

  /**
   * This calls api directly, without wrap, so exceptions from the call reach the
   * caller.
   */
  @Throws(HttpException::class, IOException::class)
  suspend fun getLockPolicyResponseCoroutines(lockId: String?): AuResult<LockPolicyResponse> {
    // lockId is force-unwrapped, so passing null throws NullPointerException before any request.
    val userAccessibleLocks = api.getLockPoliciesCoroutine(lockId!!)
    return if(userAccessibleLocks.isSuccessful) {
      val result = userAccessibleLocks.body()
      // A 2xx response without a body gets the same Failure message as a non-2xx status, so
      // callers cannot tell the two apart.
      result?.let {  AuResult.Success(it) } ?: AuResult.Failure(Error("get lock policy api error "))
    } else {
      AuResult.Failure(Error("get lock policy api error "))
    }
  }

  @Throws(HttpException::class, IOException::class)
  suspend fun getLockCalibrationAssets(lockId: String): CalibrationTypeResourcesModel =
    api.getLockCalibrationAssets(lockId)

    @Suppress("ThrowsCount")
    suspend fun getMessage(messageId: String?): AuResult<Message> {
        // messageId may be null and is forwarded as is; the message body is returned unchanged on
        // success.
        return when (val apiRes = wrap {
            api.getMessage(messageId)
        }) {
            is ApiSuccessResponse -> {
                AuResult.Success(apiRes.body)
            }
            is ApiErrorResponse -> {
                AuResult.Failure(Error(apiRes.error).orDefault("call api error - get message"))
            }
            is ApiEmptyResponse -> {
                AuResult.Failure(Error("call api empty - get message"))
            }
        }
    }

    /**
     * Returns the ApiResponse from wrap without conversion, so callers branch on its three cases.
     */
    suspend fun getMyAppAbilities(appID: String): ApiResponse<AppAbilitiesResponse> {
        return wrap {
            api.getMyAppAbilities(appID)
        }
    }

    @Throws(HttpException::class, IOException::class)
    suspend fun getMyApps(): List<AugustAPIClient.MyAppsResponse> {
        return api.getMyAppsSuspended()
    }

    @Throws(HttpException::class, IOException::class)
    suspend fun getOrchestraAccessRequests(): List<AccessRequest> {
        return api.getOrchestraAccessRequestsSuspended()
    }

    /**
     * Fetches the per-user schedules for the lock, grouped by EntryCodeState, with the same status
     * and body rules as getAllCredentialScheduleByLock.
     */
    suspend fun getPerUserScheduleByLock(lockId:String):AuResult<Map<EntryCodeState, List<ScheduleCredential>>>{

        try {
            val response = api.getPerUserScheduleSettingsCoroutine(lockId)
            val body = response.body()
            // A 2xx without a body becomes an empty map; only a non-2xx status fails with this
            // message.
            return if (response.isSuccessful){
                if(body != null){
                    AuResult.Success(body)
                }else{
                    AuResult.Success(emptyMap())
                }
            } else{
                AuResult.Failure(Exception("get credentials by lock for user got error "))
            }
        }catch (e: Exception){
            logger.error("exception",e)

            return AuResult.Failure(Exception("call create unverified user api error "))
        }
    }

    @Throws(HttpException::class, IOException::class)
    suspend fun getQuestionnaire(questionnaireID:String) :JsonObject{
        return api.getQuestionnaire(questionnaireID)
    }

    suspend fun getRemoteLockStatus(lock: Lock): AuResult<RemoteLockStatus>{

        return when (val apiRes = wrap {
            api.getRemoteLockStatusSuspend(lock.id)
        }) {
            is ApiSuccessResponse -> {
                // The success value pairs the id of the lock's bridge with the status body, so the
                // bridge is read only after the request succeeds.
                AuResult.Success(RemoteLockStatus(lock.bridge.id, apiRes.body))
            }
            is ApiErrorResponse -> {
                AuResult.Failure (Error(apiRes.error).orDefault("call api error - check bridge online error"))
            }
            is ApiEmptyResponse -> {
                AuResult.Failure(Error("call api empty - check bridge online error"))
            }
        }
    }

    suspend fun getSerialNumberByLockId(lockId:List<String>):AuResult<List<SerialNumberByLockIdResponse>>{
        // All lock ids go in one request, and the returned list is passed through as the server
        // sends it.
        return when (val apiRes = wrap {
            api.getSerialNumberByLockIds(lockId)
        }) {
            is ApiSuccessResponse -> {
                AuResult.Success(apiRes.body)
            }
            is ApiErrorResponse -> {
                AuResult.Failure( Error(apiRes.error).orDefault("call api error - get serial number by lockId"))
            }
            is ApiEmptyResponse -> {
                AuResult.Failure(Error("call api empty - get serial number by lockId"))
            }
        }
    }

    @Throws(HttpException::class, IOException::class)
    suspend fun getTextOnlyDevicePicker():AuResult<Map<String,DevicePickerDataModel>>{
        // The device's default locale is sent as a BCP 47 language tag, such as en-US or
        // zh-Hans-CN.
        val response = api.getTextOnlyDevicePicker2(Locale.getDefault().toLanguageTag())
        if (response.isSuccessful && response.body() != null) {
            // A LinkedHashMap keeps the keys in the order Gson's JsonObject iterates them, which
            // is the order they appear in the response.
            val map = LinkedHashMap<String,DevicePickerDataModel>()
            response.body()?.entrySet()?.forEach {
                // Each value is parsed on its own into DevicePickerDataModel with the shared Gson.
                // Nothing here catches a parse failure, so one malformed entry throws out of the
                // method.
                map[it.key] = GsonSingleton.get().fromJson(it.value, DevicePickerDataModel::class.java)
            }
            return  AuResult.Success(map)
        }else{
            // Any non-2xx status or missing body gives a Failure with a bare message; the server's
            // error detail is discarded.
            return AuResult.Failure(Error("error"))
        }
    }

    /**
     * Retrieves the user credential schedule settings for a given lock
     * @param lockId The ID of the lock
     * @param otherUserID The ID of the user whose schedule is fetched
     *
     * @return An AuResult (either Success or Failure)
     */
    suspend fun getUserCredentialScheduleSettings(lockId: String, otherUserID: String) : AuResult<ScheduleCredential> {
        return try {
            val response = api.getUserCredentialScheduleSettings(lockId, otherUserID)
            val result = response.body()

            // A 2xx with no body becomes Failure(NoSuchElementException). Callers can tell that
            // apart by type from the Error used for a non-2xx status or an exception.
            if (response.isSuccessful) {
                result?.let {
                    AuResult.Success(it)
                } ?: AuResult.Failure(NoSuchElementException())
            } else {
                AuResult.Failure(Error("get for user schedule got error "))
            }

        } catch (e: Exception) {
            logger.error("exception", e)
            AuResult.Failure(Error("call create unverified user api error "))
        }

    }

    /**
     * Returns the raw ApiResponse for the user's info; callers branch on its three cases.
     */
    suspend fun getUserInfo(userId: String): ApiResponse<User.UserInfo> {
        return try {
            val result = api.getUserInfoSuspended(userId)
            ApiResponse.create(result)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.create(e, null)
        }
    }

    suspend fun getWebResourceUrls(urlIds: List<WebResourceType>): AuResult<out Map<WebResourceType, WebResourceResponse>> {
        // Each enum is serialized through Gson and read back as a string, so any serialized name
        // declared on the enum is what gets sent, not necessarily its Kotlin constant name.
        val stringRepresentation = urlIds.map {
            GsonSingleton.get().toJsonTree(it).asString
        }
        // The locale is chosen as in getAppPolicy: the logged-in user's locale, otherwise the
        // device's current one.
        val locale = if (User.currentUser() == null) {
            LocaleUtils.AugLocale(LocaleUtils.currentLocale())
        } else {
            User.currentUser().augLocale
        }
        val apiResponse: ApiResponse<Map<WebResourceType, WebResourceResponse>> = try {
            val country = locale.toLocale().country
            val language = locale.toLocale().language
            // The fixed first literal is followed by the country, the language and the list of
            // serialized resource ids.
            val body = api.getWebResourceUrls("gatemanchina", country, language, stringRepresentation)
            ApiResponse.create(body)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.create(e, null)
        }
        // An empty response is a Failure and a success passes the map through unchanged.
        return when (apiResponse) {
            is ApiEmptyResponse -> AuResult.Failure(Error("get h5 urls empty"))
            is ApiSuccessResponse -> AuResult.Success(apiResponse.body)
            is ApiErrorResponse -> AuResult.Failure(Error(apiResponse.error).orDefault("get h5 urls error"))
        }

    }

    suspend fun getWechatStatus(): ApiResponse<WechatResponse> {
        // Returns the raw ApiResponse with no body inspection; any exception other than
        // cancellation is turned into a response.
        return try {
            val responseBody = api.getWechatStatus()
            ApiResponse.create(responseBody)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.create(e, null)
        }
    }

    /**
     * Grants a provider service access to a particular lock by answering its access request.
     *
     * @param providerAccessRequestId The ID of the service provider's access request
     * @param lockId The ID of the lock to share with the provider service.
     * @param lockDescription A description of the lock.
     */
    @Throws(HttpException::class, IOException::class)
    suspend fun grantProviderServiceAccessToLock(providerAccessRequestId: String, lockId: String, lockDescription: String?) {
        // The approval body carries the lock id and an optional description, and the request id is
        // the second argument. Nothing is returned, and exceptions propagate.
        api.answerAccessRequestSuspended(AccessRequestApproval(lockId, lockDescription), providerAccessRequestId)
    }

    /**
     * status is forwarded unchanged, and the HasUnreadMessage body is returned without
     * interpretation; the companion helper reduces it to a Boolean.
     */
    suspend fun hasUnreadMessage(status: String): AuResult<HasUnreadMessage> {
        return when (val response = try {
            val responseBody = api.hasUnreadMessages(status)
            ApiResponse.create(responseBody)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.create(e, null)
        }) {
            is ApiSuccessResponse -> AuResult.Success(response.body)
            is ApiErrorResponse -> AuResult.Failure(Error(response.error).orDefault("call api error - has unread message"))
            is ApiEmptyResponse -> AuResult.Failure(Error("call api empty - has unread message"))
        }

    }

    /**
     * Bridges the suspend call to RxJava. rxSingle runs hasUnreadMessage in a coroutine when the
     * Single is subscribed, and the companion helper maps any Failure to false, so API failures
     * are emitted as false rather than as errors.
     */
    fun hasUnreadMessageRx(status: String): Single<Boolean> =
        rxSingle {
            hasUnreadMessage(status)
        }.map { hasUnreadMessages(it) }

    suspend fun loginV1(polyAuthRequest: PolyAuthRequest): AuResult<LoginV1WrapResponse> {
        val response = try {
            ApiResponse.create(api.loginVersionOld(polyAuthRequest))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.create(e, null)
        }
        return when (response) {
            is ApiSuccessResponse -> {
                // The response headers are packed together with the parsed login body so callers
                // can read both from one object.
                val wrapResponse = LoginV1WrapResponse(
                    response.headers,
                    response.body
                )
                AuResult.Success(wrapResponse)
            }
            is ApiErrorResponse -> AuResult.Failure(Error(response.error).orDefault("send api login version one error"))
            is ApiEmptyResponse -> AuResult.Failure(Error("send api login version one empty"))
        }
    }

    suspend fun loginV2(polyAuthRequest: PolyAuthRequest): AuResult<PolyAuthResponse> {
        val response = try {
            ApiResponse.create(api.loginVersionNew(polyAuthRequest))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.create(e, null)
        }
        return when (response) {
            is ApiSuccessResponse -> {
                // Instead of a separate wrapper, apply writes the headers into the parsed body
                // object itself, which is then returned.
                val wrapResponse = response.body.apply { headers = response.headers }
                AuResult.Success(wrapResponse)
            }
            is ApiErrorResponse -> AuResult.Failure(Error(response.error).orDefault("send api login version two error"))
            is ApiEmptyResponse -> AuResult.Failure(Error("send api login version two empty"))
        }
    }

    suspend fun isAppVersionOk(): AuResult<AugustAPIClient.AppVersionIsOk> {
        val response = try {
            // Sends a fixed app version literal and the Android release string from
            // Build.VERSION.RELEASE, for example 14.
            ApiResponse.create(api.isAppVersionOkSuspended("2.21.0", Build.VERSION.RELEASE))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.create(e, null)
        }
        return when (response) {
            is ApiSuccessResponse -> {
                AuResult.Success(response.body)
            }
            is ApiErrorResponse -> AuResult.Failure(Error(response.error).orDefault("isAppVersionOk api error"))
            is ApiEmptyResponse -> AuResult.Failure(Error("isAppVersionOk api empty"))
        }
    }

    suspend fun isBridgeOnline(bridgeID: String): AuResult<Boolean> {
        val response = try {
            ApiResponse.create(api.getBridgeInfoSuspend(bridgeID))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.create(e, null)
        }
        return when (response) {
            is ApiSuccessResponse -> {

                // Only a body shaped like {status: {current: "online"}} yields true. A missing
                // status key, a missing current key, or another value such as offline gives
                // Success(false), never a Failure.
                if (response.body.has("status")) {
                    val status = response.body.get("status").asJsonObject
                    if (status.has("current")) {
                        val isStatusOnline = when (status.get("current").asString) {
                            "online" -> true
                            else -> false
                        }
                        AuResult.Success(isStatusOnline)
                    }else{
                        AuResult.Success(false)
                    }
                }else{
                    AuResult.Success(false)
                }

            }
            is ApiErrorResponse -> AuResult.Failure(Error(response.error).orDefault("call api error - check bridge online error"))
            is ApiEmptyResponse -> AuResult.Failure(Error("call api empty - check bridge online error"))
        }
    }

    /**
     * Sends the name map for the lock; both HTTP success and the body's own success flag are
     * needed for Success(Unit).
     */
    suspend fun modifyLockName(lockId: String, body: Map<String, String>): AuResult<Unit> {
        val response = try {
            ApiResponse.create(api.modifyLockNameSuspend(lockId, body))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.create(e, null)
        }
        return when (response) {
            is ApiSuccessResponse -> {
                // A 2xx body can still report isSuccess false; in that case its message becomes
                // the Error text of the Failure.
                if (response.body.isSuccess) AuResult.Success(Unit) else AuResult.Failure(Error(response.body.message))
            }
            is ApiErrorResponse -> AuResult.Failure(Error(response.error).orDefault("call api error - modify lock name"))
            is ApiEmptyResponse -> AuResult.Failure(Error("call api empty - modify lock name"))
        }
    }

    suspend fun modifyPassword(password: ModifyPasswordRequest): AuResult<Unit> {
        val response = try {
            // The password change goes through the general user-update call; on success the body
            // is ignored and Unit is returned.
            ApiResponse.create(api.updateUserSuspended(password))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.create(e, null)
        }
        return when (response) {
            is ApiSuccessResponse -> {
                AuResult.Success(Unit)
            }
            is ApiErrorResponse -> AuResult.Failure(Error(response.error).orDefault("modify password api error"))
            is ApiEmptyResponse -> AuResult.Failure(Error("modify password api empty"))
        }
    }

  @Suppress("BlockingMethodInNonBlockingContext")
  @Throws(HttpException::class, IOException::class)
  suspend fun optInToOrchestra(userId: String) {
    val requestResponse = api.optInToOrchestraSuspended(
      userId
    )
    // A non-2xx Response is converted into an HttpException, so callers see server refusal the
    // same way as the thrown exceptions declared in @Throws.
    if (!requestResponse.isSuccessful) {
      throw HttpException(requestResponse)
    }
  }

  @Throws(HttpException::class, IOException::class)
  suspend fun optOutOfOrchestra(userId: String) {
    // Returns nothing; any exception thrown by the call propagates to the caller.
    api.optOutOfOrchestraSuspended(
      userId
    )
  }

  suspend fun putCredentialForUser(credentialInput: CredentialInput): AuResult<Map<EntryCodeState, List<Credential>>> {
    // The form always has type, slot, action and state. hasRFID2FACode and pin are added only when
    // non-null, and hideActivityLog only when true, so a false value is never sent.
    val fieldMap = HashMap<String, String>(10)
    fieldMap["type"] = credentialInput.type.name.lowercase()
    // The slot is sent as its decimal string; for example, slot 3 becomes "3".
    fieldMap["slot"]= credentialInput.slot.toString()
    fieldMap["action"] = credentialInput.action
    fieldMap["state"] = credentialInput.state
    credentialInput.hasRFID2FACode?.let {
      fieldMap["hasRFID2FACode"] = it.toString()
    }
    credentialInput.pin?.let {
      fieldMap["pin"] = it
    }
    if (credentialInput.hideActivityLog) {
      fieldMap["hideActivityLog"] = credentialInput.hideActivityLog.toString()
    }

    try {
      val response = api.putCredentialSlotCoroutine(credentialInput.lockId, credentialInput.otherUserID, fieldMap)
      val body = response.body()
      // A 2xx with no body is success with an empty map, while a non-2xx status is a Failure.
      return if (response.isSuccessful)  {
        if (body != null) {
          AuResult.Success(body)
        } else {
          AuResult.Success(emptyMap())
        }
      } else {
        AuResult.Failure(Error("put credential for user error "))
      }

    } catch (e: Exception) {
      logger.error("exception", e)
      return AuResult.Failure(Error("call create unverified user api error "))
    }
  }

  suspend fun putCredentialForUserMulti(credentialInput: CredentialInput): AuResult<Map<EntryCodeState, List<Credential>>> {
    // Builds the same form as putCredentialForUser, plus one extra key.
    val fieldMap = HashMap<String, String>(10)
    fieldMap["type"] = credentialInput.type.name.lowercase()
    fieldMap["slot"]= credentialInput.slot.toString()
    fieldMap["action"] = credentialInput.action
    fieldMap["state"] = credentialInput.state
    // supportMultiCredential is added only when true, so single-credential callers send exactly
    // the same form as putCredentialForUser.
    if (credentialInput.supportMultiCredential) {
      fieldMap["supportMultiCredential"] = credentialInput.supportMultiCredential.toString()
    }
    credentialInput.hasRFID2FACode?.let {
      fieldMap["hasRFID2FACode"] = it.toString()
    }
    credentialInput.pin?.let {
      fieldMap["pin"] = it
    }
    if (credentialInput.hideActivityLog) {
      fieldMap["hideActivityLog"] = credentialInput.hideActivityLog.toString()
    }

    try {
      val response = api.putCredentialSlotCoroutine(credentialInput.lockId, credentialInput.otherUserID, fieldMap)
      val body = response.body()
      // Result rules match putCredentialForUser: a missing body on 2xx gives an empty map.
      return if (response.isSuccessful)  {
        if (body != null) {
          AuResult.Success(body)
        } else {
          AuResult.Success(emptyMap())
        }
      } else {
        AuResult.Failure(Error("put credential for user error "))
      }

    } catch (e: Exception) {
      logger.error("exception", e)
      return AuResult.Failure(Error("call create unverified user api error "))
    }
  }

  suspend fun putCredentialScheduleSettings(credentialSchedule: CredentialScheduleInput): AuResult<ScheduleCredential> {
    try {
      val response = api.putCredentialScheduleSettings(credentialSchedule.lockId, credentialSchedule.otherUserID, credentialSchedule)
      val body = response.body()
      // Unlike the schedule getters, a 2xx with no body is a Failure here, because a
      // ScheduleCredential value is required.
      return if (!response.isSuccessful || body == null) {
        AuResult.Failure(Error("put schedule to server got error "))
      } else {
        AuResult.Success(body)
      }
    } catch (e: Exception) {
      logger.error("exception", e)
      return AuResult.Failure(Error("call create unverified user api error "))
    }
  }

  /**
   * Sends the old and new timestamps for the lock, and returns Success(Unit) on any successful
   * response without inspecting the body.
   */
  suspend fun putUpdateLockTime(
    lockId: String,
    oldTimestampSecs: Long,
    newTimestampSecs: Long
  ): AuResult<Unit> {
    val operationResult = try {
      val body = api.putUpdateLockTime(lockId, oldTimestampSecs, newTimestampSecs)
      ApiResponse.create(body)
    } catch (e: CancellationException) {
      throw e
    } catch (e: Exception) {
      ApiResponse.create(e, null)
    }

    return when (operationResult) {
      is ApiSuccessResponse -> {
        operationResult.body
        AuResult.Success(Unit)
      }
      is ApiErrorResponse -> {
        AuResult.Failure(Error(operationResult.error).orDefault("call api error - update lock time"))
      }
      is ApiEmptyResponse -> {
        AuResult.Failure(Error("call api empty - update lock time"))
      }
    }
  }

  suspend fun readMessage(type: ReadMessageEnum, messageId: String?): AuResult<Unit> {
    val operationResult = try {
      // PutMessagesRequestBody(true) is sent on every call; type.value selects the message kind,
      // and messageId may be null.
      val body = api.readMessage(type.value, messageId, PutMessagesRequestBody(true))
      ApiResponse.create(body)
    } catch (e: CancellationException) {
      throw e
    } catch (e: Exception) {
      ApiResponse.create(e, null)
    }
    // Only the response kind matters; error and empty each map to a Failure named for this
    // operation.
    return when (operationResult) {
      is ApiSuccessResponse -> {
        operationResult.body
        AuResult.Success(Unit)
      }
      is ApiErrorResponse -> {
        AuResult.Failure(Error(operationResult.error).orDefault("call api error - read message"))
      }
      is ApiEmptyResponse -> {
        AuResult.Failure(Error("call api empty - read message"))
      }
    }
  }

    suspend fun removeUserFromHouse(
        userID: String,
        houseID: String
    ): AuResult<RemoveUserResponse> {
        return when (val response = try {
            ApiResponse.create(api.removeUserFromHouse(userID, houseID))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.create(e, null)
        }) {
            is ApiEmptyResponse -> {
                // An empty body is treated as a successful removal, returned as a
                // RemoveUserResponse with all three fields null.
                logger.warn("Empty response body. No pubnub to look for the operation was successful.")
                AuResult.Success(
                    RemoveUserResponse(
                        notificationChannel = null,
                        transactionIDs = null,
                        asyncErrors = null
                    )
                )
            }
            is ApiSuccessResponse -> {
                AuResult.Success(response.body ?: RemoveUserResponse(null, null, null))
            }
            is ApiErrorResponse -> {
                // Only the toString() of the error body is logged, and the Failure carries the
                // response's own error passed to orDefault.
                val error = response.errorBody?.toString() ?: "No error message"
                logger.error(error)
                AuResult.Failure(response.error.orDefault("Call to remove user from house failed"))
            }
        }
    }

    suspend fun removeUserFromRule(
        ruleId: String,
        userId: String
    ): ApiResponse<SimpleMessageResponse> {

            // Returns the raw ApiResponse, using named arguments so that ruleId and userId cannot
            // be swapped by parameter order.
            return try {
                ApiResponse.create(
                    api.removeUserFromRuleCoroutine(
                        ruleID = ruleId,
                        userID = userId
                    )
                )
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                ApiResponse.create(e, null)
            }
    }

    suspend fun renameFingerprintSuspend(
        lockId: String,
        otherUserId: String,
        renameFingerprintRequest: RenameFingerprintRequest
    ): AuResult<Unit> {
        val response = try {
            ApiResponse.create(api.renameFingerprint(lockId, otherUserId, renameFingerprintRequest))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.create(e, null)
        }
        return when(response) {
            is ApiEmptyResponse -> AuResult.Failure(Error("call api empty - rename fingerprint error"))
            is ApiSuccessResponse -> {
                // HTTP success alone is not enough: the body's isSuccess must also be true,
                // otherwise its message is returned as the Error.
                if (response.body.isSuccess) {
                    AuResult.Success(Unit)
                } else {
                    AuResult.Failure(Error(response.body.message))
                }
            }
            is ApiErrorResponse -> {
                AuResult.Failure(Error(response.error).orDefault("call api error - rename fingerprint error"))
            }
        }
    }

    /**
     * Resets the lock through the API.
     *
     * @param lockId the ID of the lock to reset
     */
    suspend fun resetLock(
        lockId: String
    ): AuResult<SimpleMessageResponse> {
        val response = try {
            ApiResponse.create(api.resetLockSuspend(lockId))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.create(e, null)
        }
        return when(response) {
            is ApiEmptyResponse -> AuResult.Failure(Error("call api empty - reset lock"))
            is ApiSuccessResponse -> {
                // On success the whole SimpleMessageResponse is returned, not Unit, so callers can
                // read its message.
                if (response.body.isSuccess) {
                    AuResult.Success(response.body)
                } else {
                    AuResult.Failure(Error(response.body.message))
                }
            }
            is ApiErrorResponse -> {
                AuResult.Failure(Error(response.error).orDefault("call api error - reset lock"))
            }
        }
    }

    @Throws(HttpException::class, IOException::class)
    suspend fun revokeAccessRequest(accessRequestId: String) {
        api.revokeAccessRequestSuspended(accessRequestId)
    }

    @Throws(HttpException::class, IOException::class)
    suspend fun sendRemoteCommandAsync(
        lock: Lock,
        bridgeOperation: Bridge.BridgeOperation,
        keepAlive: Boolean,
        @LunaBridgeController.StatusQueryIntent intent: String?,
        isSetup: Boolean
    ): JsonObject {
        // Sends the command in async mode and forwards the status intent, which sendRemoteCommand
        // drops unless the command is STATUS.
        val deferred = sendRemoteCommand(lock, bridgeOperation, true, keepAlive, intent, isSetup)
        if (deferred.isSuccessful) {
            val gson = GsonSingleton.get()
            try {
                // body() is force-unwrapped. use closes the ResponseBody after the JsonObject is
                // read from its character stream, even though return leaves the block from inside.
                deferred.body()!!.use { body ->
                    return gson.getAdapter(JsonObject::class.java).read(gson.newJsonReader(body.charStream()))
                }
            } catch (e: IOException) {
                // Read failures do not throw: the IOException message is stored under an error
                // key, so callers must check the returned object for that key.
                val jobj = JsonObject()
                jobj.addProperty("error", e.message)
                return jobj
            }
        } else {
            val jobj = JsonObject()
            // A non-2xx status is reported the same way; Retrofit's HttpException message has the
            // form HTTP 404 Not Found.
            jobj.addProperty("error", HttpException(deferred).message())
            return jobj
        }
    }

    @Throws(HttpException::class, IOException::class)
    suspend fun sendRemoteCommandSync(
        lock: Lock,
        bridgeOperation: Bridge.BridgeOperation,
        keepAlive: Boolean,
        isSetup: Boolean
    ): JsonObject {
        // Same as sendRemoteCommandAsync except that sync mode is used and the status intent is
        // always null.
        val deferred = sendRemoteCommand(lock, bridgeOperation, false, keepAlive, null, isSetup)
        if (deferred.isSuccessful) {
            val gson = GsonSingleton.get()
            try {
                // The body is parsed straight from its stream with the shared Gson's JsonObject
                // adapter and closed by use.
                deferred.body()!!.use { body ->
                    return gson.getAdapter(JsonObject::class.java).read(gson.newJsonReader(body.charStream()))
                }
            } catch (e: IOException) {
                val jobj = JsonObject()
                jobj.addProperty("error", e.message)
                return jobj
            }
        } else {
            val jobj = JsonObject()
            jobj.addProperty("error", HttpException(deferred).message())
            return jobj
        }
    }

    /*
    --------******--------API class AugustAPIClient.LoginResponse/ThirdPartyAccountRequest--------******--------
     */

    suspend fun setThirdparty(loginType: LoginType , request : LinkThirdPartyRequest): ApiResponse<JsonObject> {
        return try {
            // loginType.value selects which account type is linked, and the raw ApiResponse is
            // returned unconverted.
            val response = api.setThirdParty(loginType.value, request)
            ApiResponse.create(response)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.create(e, null)
        }
    }

    suspend fun setUnverifiedUserNameSuspend(
        userId: String,
        modifyUserNameRequest: ModifyUserNameRequest
    ): AuResult<Unit> {

        return when (
            val response: ApiResponse<SimpleMessageResponse> =
                try {
                    ApiResponse.create(api.setUnverifiedUserNameSuspend(userId, modifyUserNameRequest))
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    ApiResponse.create(e, null)
                }
        ) {
            is ApiSuccessResponse -> {
                val body = response.body
                // The body's isSuccess decides the result; false gives a Failure carrying the
                // server's message.
                if (body.isSuccess) {
                    AuResult.Success(Unit)
                } else {
                    AuResult.Failure(Error(body.message))
                }
            }
            is ApiErrorResponse -> {
                AuResult.Failure(Error(response.error).orDefault("call api error - modify user name error"))
            }
            is ApiEmptyResponse -> AuResult.Failure(Error("call api empty - modify user name error"))
        }
    }

    /**
     * Sends the version one validate request.
     *
     * @return [AuResult.Success] with the response headers and body, or [AuResult.Failure] on an API error or an empty response
     */
    suspend fun setValidateV1(request: ValidateRequest): AuResult<LoginV1WrapResponse> {

        // The whole try/catch is written inline as the when subject, with the same cancellation
        // rethrow and catch-all as the other methods.
        return when (val response: ApiResponse<AugustAPIClient.LoginResponse> = try { ApiResponse.create(api.setValidateVersionOld(request)) } catch (e: CancellationException) { throw e } catch (e: Exception) { ApiResponse.create(e, null) }) {
            is ApiSuccessResponse -> {
                // The response headers and the login body are combined into one
                // LoginV1WrapResponse.
                AuResult.Success(LoginV1WrapResponse(header = response.headers, loginResponse = response.body))
            }
            is ApiErrorResponse -> {
                AuResult.Failure(Error(response.error).orDefault("send api Validate version one error"))
            }
            is ApiEmptyResponse -> {
                AuResult.Failure(Error("send api Validate version one empty"))
            }
        }
    }

    /**
     * Sends the version two validate request for the given [validationType].
     *
     * @return [AuResult.Success] with the [ValidateResponse] carrying the response headers,
     * or [AuResult.Failure] with a [ValidateV2Exception] on an API error, or an [Error] on an empty response
     */
    suspend fun setValidateV2(validationType: ValidationType, request: ValidateRequest): AuResult<ValidateResponse> {

        val response: ApiResponse<ValidateResponse> = try {
            ApiResponse.create(api.setValidateVersionNew(validationType.getValue(), request))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.create(e, null)
        }

        return when (response) {
            is ApiSuccessResponse -> {
                AuResult.Success(
                    response.body.apply {
                        // The headers are written into the parsed response object itself before it
                        // is returned.
                        this.headers = response.headers
                    }
                )
            }
            is ApiErrorResponse -> {
                // Only the HTTP status code is handed to ValidateV2Exception, so callers can
                // branch on the code.
                AuResult.Failure(ValidateV2Exception(response.code).orDefault("send api Validate version two api error"))
            }
            is ApiEmptyResponse -> {
                AuResult.Failure(Error("send api Validate version two api empty"))
            }
        }
    }

    /**
     * Sends the version one validation request by email.
     *
     * @return [AuResult.Success] with the response headers and body, or [AuResult.Failure] on an API error or an empty response
     */
    suspend fun setValidationV1ByEmail(request: ValidationRequest): AuResult<ValidationV1WrapResponse> {

        // Same mapping as setValidateV1, for the email validation endpoint; headers and body are
        // wrapped together.
        return when (val response: ApiResponse<AugustAPIClient.SendValResponse> = try { ApiResponse.create(api.setValidationVersionOldByEmail(request)) } catch (e: CancellationException) { throw e } catch (e: Exception) { ApiResponse.create(e, null) }) {
            is ApiSuccessResponse -> {
                AuResult.Success(ValidationV1WrapResponse(header = response.headers, loginResponse = response.body))
            }
            is ApiErrorResponse -> {
                AuResult.Failure(Error(response.error).orDefault("send api Validation version one error"))
            }
            is ApiEmptyResponse -> {
                AuResult.Failure(Error("send api Validation version one empty"))
            }
        }
    }

    /**
     * Sends the version one validation request by phone or WeChat.
     *
     * @return [AuResult.Success] with the response headers and body, or [AuResult.Failure] on an API error or an empty response
     */
    suspend fun setValidationV1ByphoneOrWechat(request: ValidationRequest): AuResult<ValidationV1WrapResponse> {

        // Identical to setValidationV1ByEmail except for the api method called.
        return when (val response: ApiResponse<AugustAPIClient.SendValResponse> = try { ApiResponse.create(api.setValidationVersionOld(request)) } catch (e: CancellationException) { throw e } catch (e: Exception) { ApiResponse.create(e, null) }) {
            is ApiSuccessResponse -> {
                AuResult.Success(ValidationV1WrapResponse(header = response.headers, loginResponse = response.body))
            }
            is ApiErrorResponse -> {
                AuResult.Failure(Error(response.error).orDefault("send api Validation version one error"))
            }
            is ApiEmptyResponse -> {
                AuResult.Failure(Error("send api Validation version one empty"))
            }
        }
    }

    /*
    --------******--------API class AugustAPIClient.LoginResponse/ThirdPartyAccountRequest--------******--------
     */

    suspend fun setValidationV2(
            validationType: ValidationType,
            request: ValidationRequest
    ): AuResult<ValidationV2WrapResponse> {
        return when (val apiResponse = try {
            ApiResponse.create(api.setValidationVersionNew(validationType.getValue(), request))
        } catch (e: CancellationException) {
            throw (e)
        } catch (e: Exception) {
            ApiResponse.create(e, null)
        }) {
            is ApiSuccessResponse -> AuResult.Success(apiResponse.body.also { it.headers = apiResponse.headers })
            is ApiErrorResponse -> AuResult.Failure(
                    ValidationV2Exception(apiResponse.code).orDefault("send setValidation version two api error")
            )
            is ApiEmptyResponse -> AuResult.Failure(
                    Error("send setValidation version two api empty")
            )
        }
    }

    suspend fun syncCredential(lockId: String): AuResult<SyncRequestResult> {
        try {
            // run makes the Response the receiver, so body() and isSuccessful refer to it, and the
            // return inside run exits the whole function.
            api.syncRemoteCredential(lockId).run {
                val result = body()
                return if (isSuccessful && result != null) AuResult.Success(result)
                else AuResult.Failure(Error("sync credential to server got error "))
            }
        } catch (e: Exception) {
            // After a logged exception, control falls out of the try to the final Failure below,
            // which has a different message from the non-2xx case.
            logger.error("exception", e)
        }
        return AuResult.Failure(Error("call sync credential api error "))
    }

    suspend fun syncCredentialSettings(lockId: String): AuResult<SyncRequestResult> {
        try {
            // Same flow as syncCredential, against the credential-settings sync endpoint.
            api.syncRemoteCredentialSettings(lockId).run {
                val result = body()
                return if (isSuccessful && result != null) AuResult.Success(result)
                else AuResult.Failure(Error("sync credential to server got error "))
            }
        } catch (e: Exception) {
            logger.error("exception", e)
        }
        return AuResult.Failure(Error("call sync credential api error "))
    }

    /**
     * The raw ApiResponse variant of syncCredentialSettings; it calls the same api method but does
     * not reduce the result.
     */
    suspend fun syncRemoteCredentialSettings(lockId: String): ApiResponse<SyncRequestResult>? {
        return try {
            ApiResponse.create(api.syncRemoteCredentialSettings(lockId))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.create(e, null)
        }
    }

    /**
     * Calls api.syncRemoteCredentials, which is a different api method from the
     * syncRemoteCredential used by syncCredential.
     */
    suspend fun syncRemoteCredentials(lockId: String): ApiResponse<SyncRequestResult>? {
        return try {
            ApiResponse.create(api.syncRemoteCredentials(lockId))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.create(e, null)
        }
    }

    suspend fun updateHostLockInfo(lockId: String, hostLockInfoRequest: HostLockInfoRequest): AuResult<SimpleMessageResponse> {
        return when (val apiResponse = try {
            ApiResponse.create(api.updateLockInfoSuspend(lockId, hostLockInfoRequest))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.create(e, null)
        }) {
            is ApiSuccessResponse -> {
                // The body's isSuccess must hold; otherwise its message becomes the Failure, even
                // on HTTP success.
                if (apiResponse.body.isSuccess) {
                    AuResult.Success(apiResponse.body)
                } else {
                    AuResult.Failure(
                            Error(apiResponse.body.message)
                    )
                }
            }
            is ApiErrorResponse -> {
                AuResult.Failure(
                        Error(apiResponse.error).orDefault("call api error - update host lock info")
                )
            }
            is ApiEmptyResponse -> {
                AuResult.Failure(
                        Error("call api empty - update host lock info")
                )
            }
        }
    }

    @Throws(HttpException::class, IOException::class)
    suspend fun updateLockPolicyCoroutines(
            lockID: String?,
            secureRemoteAccess: Boolean?,
            hideEntryCodes: Boolean?,
            latchTime: Int?,
    ): LockPolicyResponse {
        // Only non-null arguments become params, and latchTime is sent under the key
        // relatchTimerSec. For example, hideEntryCodes=true with the others null gives
        // {hideEntryCodes=true}.
        val params = hashMapOf<String, String>().apply {
            secureRemoteAccess?.let { put("secureRemoteAccess", it.toString()) }
            hideEntryCodes?.let { put("hideEntryCodes", it.toString()) }
            latchTime?.let { put("relatchTimerSec", it.toString()) }
        }

        // lockID is force-unwrapped, so null throws NullPointerException before the request;
        // all-null flags send an empty map.
        return api.updateLockPoliciesCoroutine(lockID!!, params)
    }

    suspend fun updateMyAppAbilities(appID: String, voiceUnlock: Boolean): ApiResponse<ResponseBody> {
        return try {
            // Only the voice-unlock flag is sent; the raw ResponseBody comes back inside the
            // ApiResponse.
            val abilitiesRequest = UpdateAbilitiesState(voiceUnlock)
            ApiResponse.create(api.updateMyAppAbilities(appID, abilitiesRequest))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.create(e, null)
        }
    }

    suspend fun uploadHouseImage(houseId: String, image: ByteArray): AuResult<SimpleMessageResponse> {
        // The image bytes become an OkHttp RequestBody with the media type parsed from the
        // literal.
        val imageOctetRequestBody = image.toRequestBody("content/jpeg".toMediaType())
        // Cancellation is rethrown; any other failure becomes an error response.
        val response: ApiResponse<SimpleMessageResponse> = try {
            ApiResponse.create(api.uploadHouseImageSuspended(houseId, imageOctetRequestBody))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.create(e, null)
        }
        return when (response) {
            is ApiSuccessResponse -> if (response.body.isSuccess) {
                AuResult.Success(response.body)
            } else {
                AuResult.Failure(Error(response.body.message))
            }
            is ApiErrorResponse -> AuResult.Failure(
                Error(response.error).orDefault("call api error - upload house image")
            )
            is ApiEmptyResponse -> AuResult.Failure(Error("call api empty - upload house image"))
        }
    }

    suspend fun verifyLogin(request: VerifyPolyAuthRequest): AuResult<VerifyLoginResponse> {
        val response: ApiResponse<VerifyLoginResponse> = try {
            ApiResponse.create(api.verifyLogin(request))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.create(e, null)
        }
        return when (response) {
            is ApiSuccessResponse -> {
                // The headers are copied onto the body object before it is returned, so callers
                // read them from the result.
                response.body.headers = response.headers
                AuResult.Success(response.body)
            }
            is ApiErrorResponse -> AuResult.Failure(
                VerifyLoginException(response.code).orDefault("send api verifyLogin error")
            )
            is ApiEmptyResponse -> AuResult.Failure(Error("send api verifyLogin empty"))
        }
    }

    suspend fun createRuleForLockUser(
        userFullName: String,
        userId: String,
        lockId: String,
        rule: Rule
    ): ApiResponse<RuleIdResponse> {
        // Joda's ISO dateTime formatter with a UTC zone prints values of the form
        // yyyy-MM-dd'T'HH:mm:ss.SSS followed by Z.
        val formatter = ISODateTimeFormat.dateTime().withZone(DateTimeZone.UTC)
        val request: RuleRequest = when (rule.type) {
            // ALWAYS makes no request. The method returns early with the IllegalArgumentException
            // passed through ApiResponse.create rather than thrown.
            Rule.Type.ALWAYS -> return ApiResponse.create(
                IllegalArgumentException("always no need to set , you must had wrong call"),
                null
            )
            Rule.Type.RECURRING -> {
                // The recurrence string is rendered in the device's default time zone while start
                // and end are printed in UTC. The RRULE part is extracted from the full RFC 5545
                // string, and both are sent.
                val rfc5545String = rule.getRFC5545String(DateTimeZone.getDefault())
                val start = formatter.print(rule.startTime)
                val end = formatter.print(rule.endTime)
                val rrule = AbstractSchedule.extractRRuleFromRFC5545String(rfc5545String)
                RuleRequest(start, end, userFullName, rrule, rfc5545String)
            }
            // Temporary rules send only the start, end and name, with both recurrence fields null.
            Rule.Type.TEMPORARY -> RuleRequest(
                formatter.print(rule.startTime),
                formatter.print(rule.endTime),
                userFullName,
                null,
                null
            )
        }
        return try {
            ApiResponse.create(api.createRuleForLockUserCoroutine(lockId, userId, request))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.create(e, null)
        }
    }

    suspend fun addUserToLock(
        userFullName: String,
        userId: String,
        lockId: String,
        accessType: String
    ): ApiResponse<AddOwnersModel> {
        // The user id, lock id and access type are separate arguments; only the full name travels
        // in the request body.
        return try {
            ApiResponse.create(
                api.addUserToLockSuspended(
                    userId,
                    lockId,
                    accessType,
                    AddUserToLockBody(userFullName)
                )
            )
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.create(e, null)
        }
    }

    companion object {
        /**
         * The shared log message used by several catch blocks in this class.
         */
        val EXCEPTION = "exception"
        /**
         * A single logger in the companion, shared by every instance and by the Rx bridge.
         */
        private val logger: Logger = LoggerFactory.getLogger(AugustAPIClientWrapper::class.java)

        /**
         * Returns whether the result reports unread messages
         *
         * return false if result is [AuResult.Failure]
         */
        @JvmStatic
        fun hasUnreadMessages(map: AuResult<*>): Boolean {
            // A Success value is cast to HasUnreadMessage, so it must hold that type or a
            // ClassCastException is thrown.
            return when (map) {
                is AuResult.Success -> {
                    (map.value as HasUnreadMessage).hasUnreadMessages
                }

                is AuResult.Failure -> {
                    false
                }
            }
        }
    }
}
