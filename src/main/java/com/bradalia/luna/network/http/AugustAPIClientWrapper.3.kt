package com.bradalia.luna.network.http

import androidx.compose.runtime.internal.StabilityInferred
import com.bradalia.luna.constants.GsonSingleton
import com.bradalia.luna.model.Bridge
import com.bradalia.luna.model.User
import com.bradalia.luna.model.augustaccess.AugustAccessPartner
import com.bradalia.luna.model.credential.CreateUserSlotResponse
import com.bradalia.luna.model.credential.Credential
import com.bradalia.luna.model.credential.CredentialType
import com.bradalia.luna.model.devicePicker.AppDeviceResponse
import com.bradalia.luna.model.entrycode.EntryCodeState
import com.bradalia.luna.model.policies.PolicyResponse
import com.bradalia.luna.model.setupv2.DeviceDisplayContent
import com.bradalia.luna.model.setupv2.DeviceDisplayInput
import com.bradalia.luna.model.setupv2.DeviceDisplayType
import com.bradalia.luna.utils.AuResult
import com.bradalia.luna.utils.AugustUtils
import com.bradalia.luna.utils.LocaleUtils
import com.tallevo.Logger
import com.tallevo.network.ApiEmptyResponse
import com.tallevo.network.ApiErrorResponse
import com.tallevo.network.ApiResponse
import com.tallevo.network.ApiSuccessResponse
import com.tallevo.util.orDefault
import com.google.gson.JsonElement
import retrofit2.HttpException
import java.io.IOException
import java.util.Locale
import java.util.concurrent.CancellationException

@StabilityInferred(parameters = 0)
class AugustAPIClientWrapper {
    /**
     * Must be assigned before any method here runs; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var api: AugustAPI

    suspend fun getAppPolicy(): AuResult<PolicyResponse> {
        return try {
            // When no user is signed in, the device locale is used, so the policy request still
            // gets a country and language.
            val augLocale = if (User.currentUser() != null) {
                User.currentUser().augLocale
            } else {
                LocaleUtils.AugLocale(LocaleUtils.currentLocale())
            }
            // Country and language come from the same locale so the pair stays consistent.
            val country = augLocale.toLocale().country
            val locale = augLocale.toLocale().language
            val result = api.getAppPolicy("gatemanchina", country, locale)
            if (result.isSuccessful && result.body() != null) {
                AuResult.Success(result.body()!!)
            } else {
                AuResult.Failure(Error("get policy api error"))
            }
        } catch (e: Exception) {
            logger.error(EXCEPTION, e)
            AuResult.Failure(e)
        }
    }

    /**
     * Errors are not caught here; callers must handle HTTP and I/O failures, and the annotation
     * exposes them to Java callers.
     */
    @Throws(HttpException::class, IOException::class)
    suspend fun getAugustAccessMyPartners(): List<AugustAPIClient.MyAppsResponse> {
        return api.getMyAppsSuspended()
    }

    @Throws(HttpException::class, IOException::class)
    suspend fun getAugustAccessPartnerTags(): List<AugustAPIClient.PartnerTagResponse> {
        return api.getAugustAccessPartnerTagsSuspended()
    }

    @Throws(HttpException::class, IOException::class)
    suspend fun getAugustAccessPartners(): List<AugustAccessPartner> {
        return api.getAugustAccessPartnersSuspended()
    }

    suspend fun getBridgeInfo(bridgeId: String): ApiResponse<Bridge> {
        return try {
            ApiResponse.create(api.getBridgeInfoSuspended(bridgeId))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.create(e, null)
        }
    }

    suspend fun getCredentialSlotForUser(
        lockId: String,
        otherUserId: String,
        credentialType: CredentialType,
        supportMultiCredential: Boolean
    ): AuResult<CreateUserSlotResponse> {
        return try {
            // The enum name is lowercased for the request, and lowercase() with no argument does
            // not depend on the device locale.
            val result = api.getCredentialSlotCoroutine(
                lockId, otherUserId, credentialType.name.lowercase(),
                supportMultiCredential
            )
            // A negative slot in a successful body counts as failure, so callers only ever receive
            // a slot of zero or more.
            if (result.isSuccessful && result.body() != null && result.body()!!.slot >= 0) {
                AuResult.Success(result.body()!!)
            } else {
                AuResult.Failure(Error("call get slot for user error "))
            }
        } catch (e: Exception) {
            logger.error(EXCEPTION, e)
            AuResult.Failure(Error("call create unverified user api error "))
        }
    }

    suspend fun getCredentialsByLock(lockId: String): AuResult<Map<EntryCodeState, List<Credential>>> {
        return try {
            val result = api.getCredentialsByLockCoroutine(lockId)
            // The cast is unchecked; a successful call with no body gives an empty map, not a
            // failure.
            val body = result.body() as? Map<EntryCodeState, List<Credential>>?
            if (result.isSuccessful) {
                if (body != null) {
                    AuResult.Success(body)
                } else {
                    val emptyMap: Map<EntryCodeState, List<Credential>> = emptyMap()
                    AuResult.Success(emptyMap)
                }
            } else {
                AuResult.Failure(Exception("get credentials by lock got error "))
            }
        } catch (e: Exception) {
            logger.error(EXCEPTION, e)
            AuResult.Failure(Exception("call create unverified user api error "))
        }
    }

    suspend fun getCredentialsByLockAndType(
        lockId: String,
        credentialType: CredentialType
    ): AuResult<Map<EntryCodeState, List<Credential>>> =
        try {
            val result = api.getCredentialsByLockAndTypeCoroutine(
                lockId = lockId,
                credentialType = credentialType.name.lowercase(Locale.getDefault())
            )
            // As above, a successful call with a null body yields an empty map rather than a
            // failure.
            val body = result.body() as? Map<EntryCodeState, List<Credential>>?
            if (result.isSuccessful) {
                if (body != null) {
                    AuResult.Success(body)
                } else {
                    AuResult.Success(emptyMap())
                }
            } else {
                AuResult.Failure(Exception("get credentials by lockID and credential type for user got error "))
            }
        } catch (e: Exception) {
            logger.error(EXCEPTION, e)
            AuResult.Failure(Exception("call getCredentialsByLockAndType api error "))
        }

    /**
     * The raw body is read as a string and parsed into a JsonElement so User can build itself from
     * the tree. The user's locale is updated before the user is returned.
     */
    @Throws(HttpException::class, IOException::class)
    suspend fun getCurrentUserInfo(): User? {
        return User(
            GsonSingleton.get().fromJson(
                AugustUtils.getStringFromResponse(api.getCurrentUserSuspended()),
                JsonElement::class.java
            )
        ).apply { updateLocale() }
    }

    suspend fun getDeviceDisplayThings(deviceDisplayInput: DeviceDisplayInput): AuResult<Map<DeviceDisplayType, DeviceDisplayContent>> {
        return if (deviceDisplayInput.isValid()) {
            logger.warn("getDeviceDisplayThings is called with all ids are null or blank")
            AuResult.Failure(Error("cannot get device display things when all ids are null or blank"))
        } else {
            val apiResponse = try {
                ApiResponse.create(api.getDeviceDisplay(deviceDisplayInput.toMap(), "2.21.0"))
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                ApiResponse.create(e, null)
            }
            // Unlike the credential lookups, an empty response here is reported as a failure.
            when (apiResponse) {
                is ApiSuccessResponse -> AuResult.Success(apiResponse.body)
                is ApiEmptyResponse -> AuResult.Failure(Error("get device display things is empty"))
                is ApiErrorResponse -> AuResult.Failure(
                    Error(apiResponse.error).orDefault("get device display things error")
                )
            }
        }
    }

    @Throws(HttpException::class, IOException::class)
    suspend fun getDevicePickerData(): AppDeviceResponse? {
        return api.getDevicePickerData("android", "2.21.0")
    }

    companion object {
        val EXCEPTION = "exception"
        val logger: Logger = Logger.getInstance()
    }
}
