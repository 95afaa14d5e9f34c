package com.bradalia.luna.network.http

import android.os.Build
import com.bradalia.luna.ui.firstRun.forgotPasswordFlow.model.ModifyPasswordRequest
import com.bradalia.luna.ui.firstRun.signUpFlow.model.LoginV1WrapResponse
import com.bradalia.luna.ui.firstRun.signUpFlow.model.PolyAuthRequest
import com.bradalia.luna.ui.firstRun.signUpFlow.model.PolyAuthResponse
import com.bradalia.luna.utils.AuResult
import com.tallevo.Logger
import com.tallevo.network.ApiEmptyResponse
import com.tallevo.network.ApiErrorResponse
import com.tallevo.network.ApiResponse
import com.tallevo.network.ApiSuccessResponse
import com.tallevo.util.orDefault
import java.util.concurrent.CancellationException

class AugustAPIClientWrapper {
    companion object {
        private val logger = Logger.withTag(AugustAPIClientWrapper::class.simpleName)
    }

    /**
     * Must be assigned before any method here is called.
     */
    lateinit var api: AugustAPI

    suspend fun loginV1(polyAuthRequest: PolyAuthRequest): AuResult<LoginV1WrapResponse> {
        val response = try {
            ApiResponse.create(api.loginVersionOld(polyAuthRequest))
        } catch (e: CancellationException) {
            // Rethrown before the general catch so coroutine cancellation propagates instead of
            // being reported as an API failure. The same order is kept in every method below.
            throw e
        } catch (e: Exception) {
            // The thrown exception is turned into a response value so it is mapped by the same
            // `when` as HTTP results, rather than escaping to the caller.
            ApiResponse.create(e, null)
        }
        return when (response) {
            is ApiSuccessResponse -> {
                // The v1 body carries no headers, so they are paired with it in a wrapper.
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
                // Mutates the parsed body so the caller gets the response headers alongside it,
                // with no separate wrapper type as in loginV1.
                val wrapResponse = response.body.apply { headers = response.headers }
                AuResult.Success(wrapResponse)
            }
            is ApiErrorResponse -> AuResult.Failure(Error(response.error).orDefault("send api login version two error"))
            is ApiEmptyResponse -> AuResult.Failure(Error("send api login version two empty"))
        }
    }

    suspend fun isAppVersionOk(): AuResult<AugustAPIClient.AppVersionIsOk> {
        val response = try {
            // Sends a fixed app version string together with the device's Android release.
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

                // A missing "status" object or "current" field counts as offline and returns
                // Success(false), not Failure. Only the exact string "online" yields true.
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
                // An HTTP success can still carry isSuccess = false. That case becomes a Failure
                // carrying the body's message.
                if (response.body.isSuccess) AuResult.Success(Unit) else AuResult.Failure(Error(response.body.message))
            }
            is ApiErrorResponse -> AuResult.Failure(Error(response.error).orDefault("call api error - modify lock name"))
            is ApiEmptyResponse -> AuResult.Failure(Error("call api empty - modify lock name"))
        }
    }

    suspend fun modifyPassword(password: ModifyPasswordRequest): AuResult<Unit> {
        val response = try {
            ApiResponse.create(api.updateUserSuspended(password))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.create(e, null)
        }
        return when (response) {
            is ApiSuccessResponse -> {
                // The body is ignored; any success response counts as the password being changed.
                AuResult.Success(Unit)
            }
            is ApiErrorResponse -> AuResult.Failure(Error(response.error).orDefault("modify password api error"))
            is ApiEmptyResponse -> AuResult.Failure(Error("modify password api empty"))
        }
    }
}
