package com.bradalia.luna.network.http

import com.bradalia.luna.model.SimpleMessageResponse
import com.bradalia.luna.model.SyncRequestResult
import com.bradalia.luna.model.policies.LockPolicyResponse
import com.bradalia.luna.model.setupv2.HostLockInfoRequest
import com.bradalia.luna.ui.firstRun.signUpFlow.model.ValidationRequest
import com.bradalia.luna.ui.firstRun.signUpFlow.model.ValidationType
import com.bradalia.luna.ui.firstRun.signUpFlow.model.ValidationV2Exception
import com.bradalia.luna.ui.firstRun.signUpFlow.model.ValidationV2WrapResponse
import com.bradalia.luna.ui.main.cooperation.model.UpdateAbilitiesState
import com.bradalia.luna.utils.AuResult
import com.tallevo.Logger
import com.tallevo.network.ApiEmptyResponse
import com.tallevo.network.ApiErrorResponse
import com.tallevo.network.ApiResponse
import com.tallevo.network.ApiSuccessResponse
import com.tallevo.util.orDefault
import java.io.IOException
import java.util.concurrent.CancellationException
import okhttp3.ResponseBody
import retrofit2.HttpException

class AugustAPIClientWrapper {
    /**
     * This must be assigned before any call, or UninitializedPropertyAccessException is thrown.
     */
    lateinit var api: AugustAPI

    suspend fun setValidationV2(
            validationType: ValidationType,
            request: ValidationRequest
    ): AuResult<ValidationV2WrapResponse> {
        return when (val apiResponse = try {
            ApiResponse.create(api.setValidationVersionNew(validationType.value, request))
        } catch (e: CancellationException) {
            throw (e)
        } catch (e: Exception) {
            // Other failures are wrapped in an ApiResponse rather than thrown, so the when below
            // decides the outcome.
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

    companion object {
        private lateinit var logger: Logger
    }

    suspend fun syncCredential(lockId: String): AuResult<SyncRequestResult> {
        try {
            // A non-2xx status or a null body gives a Failure. A thrown exception is logged and
            // falls through to the generic Failure after the try.
            api.syncRemoteCredential(lockId).run {
                val result = body()
                return if (isSuccessful && result != null) AuResult.Success(result)
                else AuResult.Failure(Error("sync credential to server got error "))
            }
        } catch (e: Exception) {
            logger.error("exception", e)
        }
        return AuResult.Failure(Error("call sync credential api error "))
    }

    suspend fun syncCredentialSettings(lockId: String): AuResult<SyncRequestResult> {
        try {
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

    suspend fun syncRemoteCredentialSettings(lockId: String): ApiResponse<SyncRequestResult>? {
        return try {
            ApiResponse.create(api.syncRemoteCredentialSettings(lockId))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.create(e, null)
        }
    }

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
                // A 2xx reply can still report failure in its body. That case becomes a Failure
                // carrying the server's message.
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

    /**
     * Unlike the other calls, HTTP and I/O errors reach the caller here instead of being wrapped.
     */
    @Throws(HttpException::class, IOException::class)
    suspend fun updateLockPolicyCoroutines(
            lockID: String?,
            secureRemoteAccess: Boolean?,
            hideEntryCodes: Boolean?,
            latchTime: Int?,
    ): LockPolicyResponse {
        // Null arguments are left out of the map. For example, passing only latchTime = 30 sends
        // just relatchTimerSec = "30".
        val params = hashMapOf<String, String>().apply {
            secureRemoteAccess?.let { put("secureRemoteAccess", it.toString()) }
            hideEntryCodes?.let { put("hideEntryCodes", it.toString()) }
            latchTime?.let { put("relatchTimerSec", it.toString()) }
        }

        // A null lockID throws NullPointerException before any request is made.
        return api.updateLockPoliciesCoroutine(lockID!!, params)
    }

    suspend fun updateMyAppAbilities(appID: String, voiceUnlock: Boolean): ApiResponse<ResponseBody> {
        return try {
            val abilitiesRequest = UpdateAbilitiesState(voiceUnlock)
            ApiResponse.create(api.updateMyAppAbilities(appID, abilitiesRequest))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.create(e, null)
        }
    }
}
