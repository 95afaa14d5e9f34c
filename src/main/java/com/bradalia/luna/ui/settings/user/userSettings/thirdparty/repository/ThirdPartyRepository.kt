/*
 * Wraps AugustAPIClientWrapper calls and turns each into an AuResult. The calls fetch the current
 * user, read WeChat status, log in, and link a third-party account. getLinkedUserInfo also stores
 * the fetched user in the database and as the current user before it reports success.
 * setThirdparty builds a JSON body based on the login type. It maps HTTP 409 and 412 errors to
 * ThirdPartyException subtypes so callers can tell them apart by type. setPolyAuthAsync exposes
 * loginV2 as a CompletableFuture for callers that do not run coroutines.
 */
package com.bradalia.luna.ui.settings.user.userSettings.thirdparty.repository

import com.bradalia.luna.model.User
import com.bradalia.luna.model.thirdparty.LinkThirdPartyRequest
import com.bradalia.luna.model.thirdparty.LinkThirdPartyResponse
import com.bradalia.luna.model.thirdparty.LoginType
import com.bradalia.luna.model.thirdparty.WechatResponse
import com.bradalia.luna.network.http.AugustAPIClientWrapper
import com.bradalia.luna.ui.firstRun.signUpFlow.model.PolyAuthRequest
import com.bradalia.luna.ui.firstRun.signUpFlow.model.PolyAuthResponse
import com.bradalia.luna.utils.AuResult
import com.tallevo.network.ApiEmptyResponse
import com.tallevo.network.ApiErrorResponse
import com.tallevo.network.ApiSuccessResponse
import com.tallevo.util.orDefault
import com.google.gson.JsonObject
import java.util.concurrent.CompletableFuture
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.future.future
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class ThirdPartyRepository(
    val augustAPIClientWrapper: AugustAPIClientWrapper
) {

    companion object {
        val logger: Logger = LoggerFactory.getLogger(ThirdPartyRepository::class.java.simpleName)
    }


    /**
     * Any exception becomes Failure, including the one raised when the wrapper returns null.
     * Because writeToDB runs before setCurrentUser, a failing write yields Failure and
     * setCurrentUser is never reached.
     */
    suspend fun getLinkedUserInfo(): AuResult<User> {
        return try {
            val linkedUserInfo: User = augustAPIClientWrapper.getCurrentUserInfo()!!
            linkedUserInfo.writeToDB()
            User.setCurrentUser(linkedUserInfo)
            AuResult.Success(linkedUserInfo)
        } catch (e: Exception) {
            AuResult.Failure(Error(e).orDefault("get use info error"))
        }
    }

    /**
     * Unlike getLinkedUserInfo, this method has no try/catch, so anything the wrapper call throws
     * reaches the caller.
     */
    suspend fun getWechatStatus(): AuResult<WechatResponse> {
        val response = augustAPIClientWrapper.getWechatStatus()
        logger.debug("getWechatStatus code: ${response.code}")
        // An empty response is reported as Failure, not as a Success with no body.
        return when (response) {

            is ApiSuccessResponse -> {
                AuResult.Success(response.body)
            }
            is ApiErrorResponse -> {
                AuResult.Failure(Error(response.error).orDefault("get all third party error"))
            }
            is ApiEmptyResponse -> {
                AuResult.Failure(Error("get all third party api empty"))
            }
        }
    }

    suspend fun loginV2(
        loginType: LoginType,
        identifier: String,
        password: String?,
        installId: String,
    ): AuResult<PolyAuthResponse> {
        val polyAuthRequest = PolyAuthRequest(identifier, password, installId, loginType.value)
        // The wrapper already returns an AuResult, so it is passed through unchanged.
        return augustAPIClientWrapper.loginV2(polyAuthRequest)
    }

    @DelicateCoroutinesApi
    fun setPolyAuthAsync(
        loginType: LoginType,
        identifier: String,
        password: String?,
        installId: String,
    ): CompletableFuture<AuResult<PolyAuthResponse>> {
        // GlobalScope ties the coroutine to no lifecycle, so it keeps running if the caller goes
        // away; cancelling the returned future cancels it.
        return GlobalScope.future {
            loginV2(loginType, identifier, password, installId)
        }
    }


    suspend fun setThirdparty(
        loginType: LoginType,
        code: String
    ): AuResult<LinkThirdPartyResponse> {
        val jsonObject = JsonObject()
        // Only WECHAT puts the code into the body; for any other login type an empty JSON object
        // is sent and code is unused.
        when (loginType) {
            LoginType.WECHAT -> jsonObject.addProperty("code", code)
            else -> {

            }
        }

        val response = augustAPIClientWrapper.setThirdparty(
            loginType,
            LinkThirdPartyRequest(jsonObject)
        )
        return when (response) {

            is ApiSuccessResponse -> {
                // Success carries only the HTTP status code, not the response body.
                AuResult.Success(LinkThirdPartyResponse(response.code))
            }
            is ApiErrorResponse -> {
                // 409: already linked elsewhere, 412: precondition not met
                when (response.code) {

                    // For example, a 409 gives Failure(ConflictException(message)) and a 412 gives
                    // Failure(PreconditionException(message)); every other error code falls back
                    // to a plain Error built from response.error.
                    409 -> {
                        AuResult.Failure(ThirdPartyException.ConflictException(response.message)
                            .orDefault("set third party conflict error"))
                    }
                    412 -> {
                        AuResult.Failure(ThirdPartyException.PreconditionException(response.message)
                            .orDefault("set third party precondition error"))
                    }
                    else -> {
                        AuResult.Failure(Error(response.error).orDefault("set third party unknow error"))
                    }
                }
            }
            is ApiEmptyResponse -> {
                AuResult.Failure(Error("set third party api empty"))
            }
        }

    }
}
