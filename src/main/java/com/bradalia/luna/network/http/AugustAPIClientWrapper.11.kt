package com.bradalia.luna.network.http

import com.bradalia.luna.model.SimpleMessageResponse
import com.bradalia.luna.model.accessv2.ModifyUserNameRequest
import com.bradalia.luna.model.thirdparty.LinkThirdPartyRequest
import com.bradalia.luna.model.thirdparty.LoginType
import com.bradalia.luna.ui.firstRun.signUpFlow.model.LoginV1WrapResponse
import com.bradalia.luna.ui.firstRun.signUpFlow.model.ValidateRequest
import com.bradalia.luna.ui.firstRun.signUpFlow.model.ValidateResponse
import com.bradalia.luna.ui.firstRun.signUpFlow.model.ValidateV2Exception
import com.bradalia.luna.ui.firstRun.signUpFlow.model.ValidationRequest
import com.bradalia.luna.ui.firstRun.signUpFlow.model.ValidationType
import com.bradalia.luna.ui.firstRun.signUpFlow.model.ValidationV1WrapResponse
import com.bradalia.luna.utils.AuResult
import com.tallevo.Logger
import com.tallevo.network.ApiEmptyResponse
import com.tallevo.network.ApiErrorResponse
import com.tallevo.network.ApiResponse
import com.tallevo.network.ApiSuccessResponse
import com.tallevo.util.orDefault
import com.google.gson.JsonObject
import java.util.concurrent.CancellationException

/**
 * Wraps AugustAPI calls so that exceptions come back as ApiResponse or AuResult values instead of
 * being thrown. Coroutine cancellation is the only exception that is rethrown.
 */
class AugustAPIClientWrapper {

    /*
    initialization
     */
    lateinit var api: AugustAPI

    /*
    --------******--------API class AugustAPIClient.LoginResponse/ThirdPartyAccountRequest--------******--------
     */

    suspend fun setThirdparty(loginType: LoginType , request : LinkThirdPartyRequest): ApiResponse<JsonObject> {
        return try {
            val response = api.setThirdParty(loginType.value, request)
            ApiResponse.create(response)
        } catch (e: CancellationException) {
            // Cancellation is rethrown before the general catch below. Otherwise a cancelled
            // coroutine would be reported as an API error and keep running.
            throw e
        } catch (e: Exception) {
            // Any other exception becomes an ApiResponse so callers get a value rather than an
            // exception.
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
                    // Rethrown so that cancelling the caller's coroutine still stops it. The
                    // catch-all below would otherwise swallow it.
                    throw e
                } catch (e: Exception) {
                    ApiResponse.create(e, null)
                }
        ) {
            is ApiSuccessResponse -> {
                val body = response.body
                // A successful HTTP response can still report failure in its body, so the body's
                // flag decides the result.
                if (body.isSuccess) {
                    AuResult.Success(Unit)
                } else {
                    // On a rejected request, the server's message in the body becomes the error
                    // text.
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

        // Same shape as setUnverifiedUserNameSuspend: cancellation is rethrown, other exceptions
        // become an error response.
        return when (val response: ApiResponse<AugustAPIClient.LoginResponse> = try { ApiResponse.create(api.setValidateVersionOld(request)) } catch (e: CancellationException) { throw e } catch (e: Exception) { ApiResponse.create(e, null) }) {
            is ApiSuccessResponse -> {
                AuResult.Success(LoginV1WrapResponse(header = response.headers, body = response.body))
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
            ApiResponse.create(api.setValidateVersionNew(validationType.value, request))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.create(e, null)
        }

        return when (response) {
            is ApiSuccessResponse -> {
                AuResult.Success(
                    response.body.apply {
                        // The headers come from the HTTP response, not the JSON body, so they are
                        // copied onto the returned body object.
                        this.headers = response.headers
                    }
                )
            }
            is ApiErrorResponse -> {
                // Version two errors carry the response code rather than the error text, unlike
                // the version one calls.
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

        // Uses the email-specific endpoint. setValidationV1ByphoneOrWechat sends the same request
        // type to a different endpoint.
        return when (val response: ApiResponse<AugustAPIClient.SendValResponse> = try { ApiResponse.create(api.setValidationVersionOldByEmail(request)) } catch (e: CancellationException) { throw e } catch (e: Exception) { ApiResponse.create(e, null) }) {
            is ApiSuccessResponse -> {
                AuResult.Success(ValidationV1WrapResponse(header = response.headers, body = response.body))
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

        return when (val response: ApiResponse<AugustAPIClient.SendValResponse> = try { ApiResponse.create(api.setValidationVersionOld(request)) } catch (e: CancellationException) { throw e } catch (e: Exception) { ApiResponse.create(e, null) }) {
            is ApiSuccessResponse -> {
                AuResult.Success(ValidationV1WrapResponse(header = response.headers, body = response.body))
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

    /*
    --------******--------companion object--------******--------
     */

    companion object {
        private lateinit var logger: Logger
    }

}
