package com.bradalia.luna.network.http

import com.bradalia.luna.constants.GsonSingleton
import com.bradalia.luna.model.User
import com.bradalia.luna.model.credential.schedule.ScheduleCredential
import com.bradalia.luna.model.messagebox.HasUnreadMessage
import com.bradalia.luna.model.thirdparty.WechatResponse
import com.bradalia.luna.model.webResource.WebResourceResponse
import com.bradalia.luna.model.webResource.WebResourceType
import com.bradalia.luna.orchestra.mvp.model.impl.AccessRequestApproval
import com.bradalia.luna.utils.AuResult
import com.bradalia.luna.utils.LocaleUtils
import com.tallevo.Logger
import com.tallevo.network.ApiEmptyResponse
import com.tallevo.network.ApiErrorResponse
import com.tallevo.network.ApiResponse
import com.tallevo.network.ApiSuccessResponse
import com.tallevo.util.orDefault
import io.reactivex.Single
import java.io.IOException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.rx2.rxSingle
import retrofit2.HttpException

class AugustAPIClientWrapper {
    /**
     * Must be assigned before any method here runs.
     */
    lateinit var api: AugustAPI

    companion object {
        private lateinit var logger: Logger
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

            // Any non-2xx status is a Failure whatever the body holds.
            if (response.isSuccessful) {
                // A successful status with a null body is still a Failure, carrying
                // NoSuchElementException.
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
        // Each type is sent as the string Gson writes for it, so the query matches its JSON form.
        // asString throws if that form is not a single primitive.
        val stringRepresentation = urlIds.map {
            GsonSingleton.get().toJsonTree(it).asString
        }
        // Without a signed-in user, the device's current locale supplies country and language.
        val locale = if (User.currentUser() == null) {
            LocaleUtils.AugLocale(LocaleUtils.currentLocale())
        } else {
            User.currentUser().augLocale
        }
        val apiResponse: ApiResponse<Map<WebResourceType, WebResourceResponse>> = try {
            val country = locale.toLocale().country
            val language = locale.toLocale().language
            val body = api.getWebResourceUrls("gatemanchina", country, language, stringRepresentation)
            ApiResponse.create(body)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.create(e, null)
        }
        // Each of the three ApiResponse kinds maps to exactly one AuResult. Empty is treated as a
        // failure, not as an empty map.
        return when (apiResponse) {
            is ApiEmptyResponse -> AuResult.Failure(Error("get h5 urls empty"))
            is ApiSuccessResponse -> AuResult.Success(apiResponse.body)
            is ApiErrorResponse -> AuResult.Failure(Error(apiResponse.error).orDefault("get h5 urls error"))
        }

    }

    suspend fun getWechatStatus(): ApiResponse<WechatResponse> {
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
        api.answerAccessRequestSuspended(AccessRequestApproval(lockId, lockDescription), providerAccessRequestId)
    }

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
     * Rx bridge that runs the suspending call inside a Single and maps its AuResult to a Boolean.
     */
    fun hasUnreadMessageRx(status: String): Single<Boolean> =
        rxSingle {
            hasUnreadMessage(status)
        }.map { hasUnreadMessages(it) }

}
