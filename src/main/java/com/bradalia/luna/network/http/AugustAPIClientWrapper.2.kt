package com.bradalia.luna.network.http

import android.content.Context
import com.bradalia.luna.model.Bridge.BridgeOperation
import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.User
import com.bradalia.luna.model.credential.CreateUnverifiedUsersResponse
import com.bradalia.luna.model.credential.CredentialType
import com.bradalia.luna.model.credential.DeleteResponse
import com.bradalia.luna.model.credential.schedule.CredentialScheduleInput
import com.bradalia.luna.model.credential.schedule.ScheduleCredential
import com.bradalia.luna.model.devicePicker.AppDeviceResponse
import com.bradalia.luna.model.entrycode.EntryCodeState
import com.bradalia.luna.orchestra.mvp.model.impl.AccessRequestDenial
import com.bradalia.luna.system.bridge.LunaBridgeController
import com.bradalia.luna.utils.AuResult
import com.tallevo.Logger
import com.tallevo.network.ApiEmptyResponse
import com.tallevo.network.ApiErrorResponse
import com.tallevo.network.ApiResponse
import com.tallevo.network.ApiSuccessResponse
import com.tallevo.util.orDefault
import com.google.gson.JsonObject
import java.io.IOException
import java.util.concurrent.CancellationException
import okhttp3.ResponseBody
import retrofit2.HttpException
import retrofit2.Response

class AugustAPIClientWrapper(
  private val cache: AugustApiCacheWrapper,
  private val augustURLProvider: AugustURLProvider,
  private val augustApiTokenProvider: AugustTokenProvider,
  private val clientCredentials: AugustClientCredentials,
  private val context: Context,
  okhttpBuilder: AugustOkHttpClientBuilderProvider
) {

  @JvmField
  var api: AugustAPI = augustURLProvider.provideAugustApi()

  suspend fun createUnverifiedUsersForCredential(
    credentialType: CredentialType,
    user: User,
    lockId: String
  ): AuResult<CreateUnverifiedUsersResponse> {
    // Holds at most five entries. Phone is added only when the user has one.
    val params = HashMap<String, String>(5)
    params["lockID"] = lockId
    // The enum constant name is sent lowercased.
    params["credentialType"] = credentialType.name.lowercase()
    params["firstName"] = user.firstName
    params["lastName"] = user.lastName
    user.phoneNumber?.let { params["phone"] = it }

    return try {
      val response = api.createUnverifiedUsersForCredentialCoroutine(params)
      response.body().let {
        // Success needs both a 2xx status and a non-null body. An error status or an empty body
        // becomes a Failure.
        if (response.isSuccessful && it != null) {
          AuResult.Success(it)
        } else AuResult.Failure(Error("call create unverified user api error "))
      }
    } catch (e: Exception) {
      logger.error("exception", e)
      AuResult.Failure(Error("call create unverified user api error "))
    }
  }

  /**
   * HTTP and IO errors reach the caller uncaught. A null argument is left out of the request by
   * Retrofit, so "persistent" is sent only when keepConnectionAlive is set. The status intent is
   * sent only for STATUS.
   */
  @Throws(HttpException::class, IOException::class)
  suspend fun sendRemoteCommand(
    lock: Lock,
    command: BridgeOperation,
    isAsyncCommand: Boolean,
    keepConnectionAlive: Boolean,
    @LunaBridgeController.StatusQueryIntent
    statusQueryIntent: String,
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
    val response = api.deleteCredentialScheduleSettings(
      credentialSchedule.lockId,
      credentialSchedule.otherUserID,
      credentialSchedule
    )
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
   * Errors propagate to the caller, and the response body is ignored.
   */
  @Throws(HttpException::class, IOException::class)
  suspend fun denyProviderServiceAccessToLock(providerAccessRequestId: String) {
    api.answerAccessRequestSuspended(AccessRequestDenial(), providerAccessRequestId)
  }

  suspend fun disableOfflineNotifications(bridgeId: String): AuResult<Boolean> {
    val networkResponse: ApiResponse<JsonObject> = try {
      ApiResponse.create(api.disableOfflineNotificationsSuspend(
        bridgeId
      ))
    } catch (e: CancellationException) {
      // Cancellation is rethrown so the coroutine actually stops instead of the cancellation
      // becoming an AuResult.Failure.
      throw e
    } catch (e: Exception) {
      ApiResponse.create(e, null)
    }
    // The when has no else branch, so any new ApiResponse subtype must be handled here. Success is
    // true only if the returned JSON object has at least one entry, so an empty {} gives
    // Success(false).
    return when (networkResponse) {
      is ApiSuccessResponse -> AuResult.Success((networkResponse.body as JsonObject).entrySet().isNotEmpty())
      is ApiErrorResponse -> {
        AuResult.Failure(Error(networkResponse.error).orDefault("call api error - disable offline notifications"))
      }
      is ApiEmptyResponse -> {
        AuResult.Failure(Error("call api empty - disable offline notifications"))
      }
    }
  }

  suspend fun enableOfflineNotifications(bridgeId: String): AuResult<Boolean> {
    val networkResponse: ApiResponse<JsonObject> = try {
      ApiResponse.create(api.enableOfflineNotificationsSuspend(
        bridgeId
      ))
    } catch (e: CancellationException) {
      // Rethrown so cancelling the caller's coroutine is not reported as a failed request.
      throw e
    } catch (e: Exception) {
      ApiResponse.create(e, null)
    }
    return when (networkResponse) {
      is ApiSuccessResponse -> AuResult.Success((networkResponse.body as JsonObject).entrySet().isNotEmpty())
      is ApiErrorResponse -> AuResult.Failure(Error(
        networkResponse.error).orDefault("call api error - enable offline notifications"))
      is ApiEmptyResponse -> AuResult.Failure(Error("call api empty - enable offline notifications"))
    }
  }

  suspend fun fetchDevicePickerData(): AuResult<AppDeviceResponse> {
    val networkResponse: ApiResponse<AppDeviceResponse> = try {
      // The platform and version strings are fixed and do not come from the running app.
      ApiResponse.create(api.getDevicePickerDataSuspend("android", "2.21.0"))
    } catch (e: CancellationException) {
      // Cancellation must propagate; only other exceptions are turned into an error response.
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

  suspend fun getAllCredentialScheduleByLock(lockId: String): AuResult<Map<EntryCodeState, List<ScheduleCredential>>> { return try {
    val response = api.getAllCredentialScheduleSettingsCoroutine(lockId)
    val body = response.body()
    // A successful response with a null body counts as no schedules, so it yields an empty map
    // rather than a failure.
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

  companion object {
    @JvmField
    val logger: Logger = Logger.getLogger(AugustAPIClientWrapper::class.java)
  }
}
