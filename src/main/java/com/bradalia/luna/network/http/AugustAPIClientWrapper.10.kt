package com.bradalia.luna.network.http

import com.bradalia.luna.constants.GsonSingleton
import com.bradalia.luna.model.Bridge
import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.SimpleMessageResponse
import com.bradalia.luna.model.accessv2.RenameFingerprintRequest
import com.bradalia.luna.system.bridge.LunaBridgeController
import com.bradalia.luna.utils.AuResult
import com.tallevo.Logger
import com.tallevo.model.data.RemoveUserResponse
import com.tallevo.network.ApiEmptyResponse
import com.tallevo.network.ApiErrorResponse
import com.tallevo.network.ApiResponse
import com.tallevo.network.ApiSuccessResponse
import com.tallevo.util.orDefault
import com.google.gson.JsonObject
import java.io.IOException
import java.util.concurrent.CancellationException
import retrofit2.HttpException

class AugustAPIClientWrapper {

    /**
     * Must be assigned before any call on this wrapper.
     */
    lateinit var api: AugustAPI

    companion object {
        /**
         * Must be assigned before the empty or error branch of removeUserFromHouse runs, otherwise
         * reading it throws UninitializedPropertyAccessException.
         */
        private lateinit var mLogger: Logger
    }

 
    suspend fun removeUserFromHouse(
        userID: String,
        houseID: String
    ): AuResult<RemoveUserResponse> {
        // Any thrown exception other than cancellation becomes an error response, so this never
        // throws for network failures.
        return when (val response = try {
            ApiResponse.create(api.removeUserFromHouse(userID, houseID))
        } catch (e: CancellationException) {
            // Cancellation is rethrown before the generic catch so coroutine cancellation still
            // propagates instead of being turned into an error response.
            throw e
        } catch (e: Exception) {
            ApiResponse.create(e, null)
        }) {
            is ApiEmptyResponse -> {
                // An empty body still counts as success here, unlike the rename and reset calls,
                // so callers must accept all-null fields.
                mLogger.warn("Empty response body. No pubnub to look for the operation was successful.")
                AuResult.Success(
                    RemoveUserResponse(
                        userId = null,
                        houseId = null,
                        status = null
                    )
                )
            }
            is ApiSuccessResponse -> {
                AuResult.Success(response.body ?: RemoveUserResponse(null, null, null))
            }
            is ApiErrorResponse -> {
                val error = response.errorBody?.toString() ?: "No error message"
                mLogger.error(error)
                AuResult.Failure(orDefault(response.error, "Call to remove user from house failed"))
            }
        }
    }

    suspend fun removeUserFromRule(
        ruleId: String,
        userId: String
    ): ApiResponse<SimpleMessageResponse> {

            // Unlike the other calls, the raw response is returned, so callers handle the empty,
            // success and error cases themselves.
            return try {
                ApiResponse.create(
                    api.removeUserFromRuleCoroutine(
                        rule_id = ruleId,
                        userId = userId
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
                // A 2xx reply can still report failure in its body; that message becomes the
                // failure.
                if (response.body.isSuccess) {
                    AuResult.Success(Unit)
                } else {
                    AuResult.Failure(Error(response.body.message))
                }
            }
            is ApiErrorResponse -> {
                AuResult.Failure(orDefault(Error(response.error), "call api error - rename fingerprint error"))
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
                if (response.body.isSuccess) {
                    AuResult.Success(response.body)
                } else {
                    AuResult.Failure(Error(response.body.message))
                }
            }
            is ApiErrorResponse -> {
                AuResult.Failure(orDefault(Error(response.error), "call api error - reset lock"))
            }
        }
    }

    /**
     * No wrapping here: HTTP and IO failures reach the caller as exceptions.
     */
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
        // Differs from the sync variant only by passing true here and forwarding the intent.
        val deferred = sendRemoteCommand(lock, bridgeOperation, true, keepAlive, intent, isSetup)
        if (deferred.isSuccessful) {
            val gson = GsonSingleton.get()
            try {
                // use closes the response body after the read, even if parsing throws.
                deferred.body()!!.use { body ->
                    return gson.getAdapter(JsonObject::class.java).read(gson.newJsonReader(body.charStream()))
                }
            } catch (e: IOException) {
                // Read errors are reported inside the returned object under "error" rather than
                // thrown.
                val jobj = JsonObject()
                jobj.addProperty("error", e.message)
                return jobj
            }
        } else {
            // A non-2xx status is also reported under "error", with the HTTP exception's message,
            // not thrown.
            val jobj = JsonObject()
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
        // The intent is always null on this path.
        val deferred = sendRemoteCommand(lock, bridgeOperation, false, keepAlive, null, isSetup)
        if (deferred.isSuccessful) {
            val gson = GsonSingleton.get()
            try {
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
}
