package com.bradalia.luna.network.http

import android.text.TextUtils
import com.bradalia.luna.model.AddOwnersModel
import com.bradalia.luna.model.Bridge
import com.bradalia.luna.model.House
import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.User
import com.bradalia.luna.model.credential.CreateUserSlotResponse
import com.bradalia.luna.model.credential.CredentialType
import com.bradalia.luna.model.messagebox.HasUnreadMessage
import com.bradalia.luna.model.schedule.Rule
import com.bradalia.luna.model.setupv2.AddLockHouseRequest
import com.bradalia.luna.model.setupv2.CreateHouseResponse
import com.bradalia.luna.model.userAccess.RuleIdResponse
import com.bradalia.luna.utils.AuResult
import com.tallevo.Logger
import com.tallevo.LoggerFactory
import com.tallevo.network.ApiEmptyResponse
import com.tallevo.network.ApiErrorResponse
import com.tallevo.network.ApiResponse
import com.tallevo.network.ApiSuccessResponse
import com.tallevo.util.orDefault
import com.google.gson.JsonArray
import java.util.concurrent.CancellationException

class AugustAPIClientWrapper(
    private val api: AugustAPI
) {

    suspend fun createHouse(house: Map<String, String>): AuResult<CreateHouseResponse> {
        val apiResponse: ApiResponse<CreateHouseResponse> = try {
            val response = api.createHouseSuspend(house)
            ApiResponse.create(response)
        } catch (e: CancellationException) {
            // Rethrown so coroutine cancellation still propagates; the broader catch below would
            // otherwise turn it into a failure result.
            throw e
        } catch (e: Exception) {
            // Any other exception becomes an error response, so this method reports failures as
            // AuResult.Failure instead of throwing.
            ApiResponse.create(e, null)
        }
        return when (apiResponse) {
            is ApiSuccessResponse -> {
                AuResult.Success(apiResponse.body)
            }

            is ApiErrorResponse -> {
                AuResult.Failure(Error(apiResponse.error).orDefault("call api error - create house"))
            }

            is ApiEmptyResponse -> {
                // An empty response counts as failure because the caller needs a house body.
                AuResult.Failure(Error("call api empty - create house"))
            }
        }
    }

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
        // Sized for the most entries this map can hold: three when the setup state is added,
        // otherwise two.
        val form = HashMap<String, String>(if (isSetup) 3 else 2)
        // A null bridge adds no keys, so the map is empty or holds only the setup state.
        bridge?.let {
            // Empty serial or firmware values are left out rather than sent as empty params.
            if (!TextUtils.isEmpty(it.serial)) {
                form["sn"] = it.serial
            }

            if (!TextUtils.isEmpty(it.firmVer)) {
                form["v"] = it.firmVer
            }

        }

        if (isSetup) {
            form["state"] = "setup"
        }

        return form
    }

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
                // Enabled means the returned array has at least one entry; an empty array gives
                // false.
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

    suspend fun checkCredentialSlotForUser(lockId: String, otherUserId: String, credentialType: CredentialType, supportMultiCredential: Boolean = false): AuResult<CreateUserSlotResponse> {
        val apiResponse: ApiResponse<CreateUserSlotResponse> = try {
            // The enum constant name is sent in lower case.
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

    suspend fun createRuleForLockUser(user: User, lockId: String, rule: Rule): ApiResponse<RuleIdResponse> {
        return createRuleForLockUser(user.fullName(), user.userID, lockId, rule)
    }

    suspend fun addUserToLock(user: User, lock: Lock, accessType: String): ApiResponse<AddOwnersModel> {
        // Throws if the user has no best identifier.
        return addUserToLock(user.fullName(), user.bestIdentifier!!, lock.id, accessType)
    }

    companion object {
        private val logger: Logger = LoggerFactory.getLogger(AugustAPIClientWrapper::class.java)

        /**
         * Returns whether the result reports unread messages
         *
         * return false if result is [AuResult.Failure]
         */
        @JvmStatic
        fun hasUnreadMessages(map: AuResult<*>): Boolean {
            // A Success value must implement HasUnreadMessage, or the cast throws.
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
