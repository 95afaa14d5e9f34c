package com.bradalia.luna.network.http

import com.bradalia.luna.model.calibration.calibrationModels.CalibrationTypeResourcesModel
import com.bradalia.luna.model.policies.LockPolicyResponse
import com.bradalia.luna.model.setupv2.LockIdBySerialNumberResponse
import com.bradalia.luna.utils.AuResult
import com.bradalia.sdk.ecosystem.model.accessv2.ManagedUserDevices
import com.bradalia.sdk.ecosystem.model.accessv2.UserAccessibleDoorbell
import com.bradalia.sdk.ecosystem.model.accessv2.UserAccessibleLock
import com.tallevo.Logger
import com.tallevo.network.ApiEmptyResponse
import com.tallevo.network.ApiErrorResponse
import com.tallevo.network.ApiSuccessResponse
import com.tallevo.util.orDefault
import com.google.gson.JsonObject
import java.io.IOException
import retrofit2.HttpException

class AugustAPIClientWrapper {
  /**
   * api must be assigned before any method runs; otherwise the first call throws
   * UninitializedPropertyAccessException.
   */
  lateinit var api: AugustAPI

  companion object {
    @JvmField
    val logger: Logger = Logger.getLogger(AugustAPIClientWrapper::class.java)
  }

  /**
   * Queries each invitation separately and merges the locks and doorbells of every successful
   * call, so some invitations failing still yields Success.
   */
  suspend fun getInvitedUserDevices(houseId : String, invitationIds : List<String>): AuResult<ManagedUserDevices> {
    var failureCount = 0;
    var emptyResponseCount = 0;
    val userAccessibleLocks = mutableListOf<UserAccessibleLock>()
    val userAccessibleDoorbells = mutableListOf<UserAccessibleDoorbell>()
    invitationIds.forEach { invitationId ->
      val response = wrapInApiResponse { api.getUserAccessibleDevices(houseId,invitationId) }
      when (response) {
        is ApiSuccessResponse -> {
          userAccessibleLocks.addAll(ManagedUserDevices(response.body, invitationId).locks)
          userAccessibleDoorbells.addAll(ManagedUserDevices(response.body, invitationId).doorbells)
        }
        is ApiEmptyResponse ->  {
          emptyResponseCount += 1
          logger.warn("Guest list call succeeded but returned no body for Invitation Id :- $invitationId with empty resonse count :- $emptyResponseCount")
        }
        is ApiErrorResponse -> {
          // If every invitation fails, the check after the loop throws IllegalStateException
          // instead of returning a Failure. An empty invitationIds list also throws there, because
          // 0 failures equals 0 ids.
          failureCount += 1
          logger.error("${response.errorBody?.toString() ?: "No error message"}Failed for Invitation Id:- $invitationId with failure count :- $failureCount")
        }
      }
    }
    // If the calls failed for all invitation id's, throw an error.
    check(failureCount != invitationIds.count()) {
      "Could not retrieve user accessible devices for Invitation id:- $invitationIds"
    }
    // If the API calls succeeded but returned an empty response for all invitation id's,
    // send empty ManagedUserDevices.
    if (emptyResponseCount == invitationIds.count()) {
      return AuResult.Success(ManagedUserDevices(emptyList(), emptyList()))
    }
    return AuResult.Success(ManagedUserDevices(userAccessibleLocks, userAccessibleDoorbells))
  }

  /**
   * An empty body counts as a Failure here, unlike getManagedUserDevices.
   */
  suspend fun getLockInfo(lockID: String): AuResult<JsonObject> =
    when (val response = wrapInApiResponse { api.getLockInfoSuspend(lockID) }) {
      is ApiSuccessResponse -> AuResult.Success(response.body)
      is ApiErrorResponse -> AuResult.Failure(Error(response.error).orDefault(
        "call api error - get lock info"))
      is ApiEmptyResponse -> AuResult.Failure(
        Error("call api empty - get lock info"))
    }

  suspend fun getLockIdBySerialNumber(
    serialNumber: String
  ): AuResult<LockIdBySerialNumberResponse> =
    when (val response =
      wrapInApiResponse { api.getLockIdBySerialNumber(serialNumber) }) {
      is ApiSuccessResponse -> AuResult.Success(response.body)
      is ApiErrorResponse -> AuResult.Failure(Error(response.error).orDefault(
        "call api error - get lockId by serial number"))
      is ApiEmptyResponse -> AuResult.Failure(
        Error("call api empty - get lockId by serial number"))
    }

  suspend fun getManagedUserDevices(houseId: String, userId: String): AuResult<ManagedUserDevices> {
    return when (val result=  wrapInApiResponse { api.getUserAccessibleDevices(houseId,userId) }) {
      is ApiEmptyResponse -> {
        logger.debug("Guest list call succeeded but returned no body")
        AuResult.Success(ManagedUserDevices(emptyList(), emptyList()))
      }
      is ApiErrorResponse -> {
        logger.error("${result.errorBody?.toString() ?: "No error message"}")
        AuResult.Failure(result.error.orDefault("Could not retrieve user accessible devices"))
      }
      is ApiSuccessResponse -> {
        logger.debug("Found user accessible devices")
        AuResult.Success(ManagedUserDevices(result.body, userId))
      }
    }
  }

  /**
   * This calls api directly, without wrapInApiResponse, so exceptions from the call reach the
   * caller.
   */
  @Throws(HttpException::class, IOException::class)
  suspend fun getLockPolicyResponseCoroutines(lockId: String?): AuResult<LockPolicyResponse> {
    // A null lockId throws NullPointerException before any request is made.
    val userAccessibleLocks = api.getLockPoliciesCoroutine(lockId!!)
    return if(userAccessibleLocks.isSuccessful) {
      val result = userAccessibleLocks.body()
      // A successful status with a null body gives the same Failure as an unsuccessful status.
      result?.let {  AuResult.Success(it) } ?: AuResult.Failure(Error("get lock policy api error "))
    } else {
      AuResult.Failure(Error("get lock policy api error "))
    }
  }

  @Throws(HttpException::class, IOException::class)
  suspend fun getLockCalibrationAssets(lockId: String): CalibrationTypeResourcesModel =
    api.getLockCalibrationAssets(lockId)

}
