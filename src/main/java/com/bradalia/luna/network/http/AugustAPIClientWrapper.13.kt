package com.bradalia.luna.network.http

import androidx.compose.runtime.internal.StabilityInferred
import com.bradalia.luna.model.AddOwnersModel
import com.bradalia.luna.model.AddUserToLockBody
import com.bradalia.luna.model.SimpleMessageResponse
import com.bradalia.luna.model.schedule.AbstractSchedule
import com.bradalia.luna.model.schedule.Rule
import com.bradalia.luna.model.schedule.RuleRequest
import com.bradalia.luna.model.userAccess.RuleIdResponse
import com.bradalia.luna.ui.firstRun.signUpFlow.model.VerifyLoginException
import com.bradalia.luna.ui.firstRun.signUpFlow.model.VerifyLoginResponse
import com.bradalia.luna.ui.firstRun.signUpFlow.model.VerifyPolyAuthRequest
import com.bradalia.luna.utils.AuResult
import com.tallevo.Logger
import com.tallevo.network.ApiEmptyResponse
import com.tallevo.network.ApiErrorResponse
import com.tallevo.network.ApiResponse
import com.tallevo.network.ApiSuccessResponse
import com.tallevo.util.orDefault
import java.util.concurrent.CancellationException
import javax.inject.Inject
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import org.joda.time.DateTimeZone
import org.joda.time.format.ISODateTimeFormat

@StabilityInferred(parameters = 0)
class AugustAPIClientWrapper() {
    companion object {
        @JvmField
        val logger: Logger = Logger.getLogger(AugustAPIClientWrapper::class.java)
    }

    /**
     * This must be injected before any call, or reading this `lateinit` property throws.
     */
    @Inject lateinit var api: AugustAPI
    suspend fun uploadHouseImage(houseId: String, image: ByteArray): AuResult<SimpleMessageResponse> {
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
                // The response headers are copied onto the body so that holders of the success
                // result can still read them.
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
        // Times are printed as ISO 8601 with milliseconds, and the UTC zone makes the offset print
        // as "Z".
        val formatter = ISODateTimeFormat.dateTime().withZone(DateTimeZone.UTC)
        // Because this `when` is an expression with no `else`, a new `Rule.Type` value will not
        // compile until it is handled here.
        val request: RuleRequest = when (rule.type) {
            // `ALWAYS` returns an error response before any network call, so callers get a failed
            // `ApiResponse` rather than an exception.
            Rule.Type.ALWAYS -> return ApiResponse.create(
                IllegalArgumentException("always no need to set , you must had wrong call"),
                null
            )
            Rule.Type.RECURRING -> {
                // The RFC 5545 text is built in the device's default zone, while start and end
                // below are printed in UTC.
                val rfc5545String = rule.getRFC5545String(DateTimeZone.getDefault())
                val start = formatter.print(rule.startTime)
                val end = formatter.print(rule.endTime)
                // The RRULE part is sent on its own alongside the full RFC 5545 string.
                val rrule = AbstractSchedule.extractRRuleFromRFC5545String(rfc5545String)
                RuleRequest(start, end, userFullName, rrule, rfc5545String)
            }
            // A temporary rule has no recurrence, so both recurrence fields are null.
            Rule.Type.TEMPORARY -> RuleRequest(
                formatter.print(rule.startTime),
                formatter.print(rule.endTime),
                userFullName,
                null,
                null
            )
        }
        // Coroutine cancellation uses this same exception type, so rethrowing it lets cancellation
        // propagate.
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
}
