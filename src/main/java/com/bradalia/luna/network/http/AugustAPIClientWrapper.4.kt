package com.bradalia.luna.network.http

import com.bradalia.luna.model.accessv2.FingerprintListResponse
import com.bradalia.luna.model.deviceResourceModel.DeviceResourcesResponse
import com.bradalia.luna.ui.settings.otasetting.model.FirmwareUpgradeType
import com.bradalia.luna.utils.AuResult
import com.bradalia.sdk.ecosystem.model.accessv2.HouseGuestList
import com.bradalia.sdk.ecosystem.model.accessv2.HouseUser
import com.tallevo.Logger
import com.tallevo.network.ApiEmptyResponse
import com.tallevo.network.ApiErrorResponse
import com.tallevo.network.ApiResponse
import com.tallevo.network.ApiSuccessResponse
import com.tallevo.network.model.EventsWrapper
import com.tallevo.network.model.EventsWrapperTypeAdapterFactory
import com.tallevo.util.orDefault
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import java.io.IOException
import java.util.concurrent.CancellationException
import okhttp3.ResponseBody
import retrofit2.HttpException

class AugustAPIClientWrapper internal constructor() {

    @Throws(HttpException::class, IOException::class, IllegalArgumentException::class)
    suspend fun getDeviceResources(
        udID: String? = null,
        serialID: String? = null,
        hostHardwareID: String? = null,
    ): DeviceResourcesResponse {
        // The first non-null id wins, in the order host hardware id, then serial, then udid. If
        // all three are null, the call throws instead of making a request.
        return when {
            hostHardwareID != null -> api.getDeviceResWithHostHardwareID(hostHardwareID)
            serialID != null -> api.getDeviceResWithSerialNumber(serialID)
            udID != null -> api.getDeviceResourcesWithUdid(udID)
            else -> throw IllegalArgumentException("Unable to load resource with provided arguments.")
        }
    }

    suspend fun getFingerprintList(
        lockId: String,
        userId: String,
        credentialType: String,
    ): AuResult<FingerprintListResponse> {
        return when (val response = try {
            ApiResponse.create(
                api.getFingerprintList(
                    lockId,
                    userId,
                    credentialType
                )
            )
        } catch (e: CancellationException) {
            // Rethrown so coroutine cancellation still propagates. The generic catch below would
            // otherwise turn it into an ordinary failure result.
            throw e
        } catch (e: Exception) {
            // Any other exception from the call becomes an error response, so callers get a
            // Failure rather than a thrown exception.
            ApiResponse.create(e, null)
        }) {
            is ApiSuccessResponse -> AuResult.Success(response.body)
            is ApiErrorResponse -> AuResult.Failure(Error(response.error).orDefault("call api error - get fingerprint list"))
            is ApiEmptyResponse -> AuResult.Failure(Error("call api empty - get fingerprint list"))
        }
    }

    suspend fun getFirmwareBinarySuspend(
        lockId: String,
        chip: String,
        version: String,
    ): AuResult<ResponseBody> {
        return when (val response = try {
            ApiResponse.create(api.getFirmwareBinarySuspend(lockId, chip, version))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.create(e, null)
        }) {
            is ApiSuccessResponse -> AuResult.Success(response.body)
            is ApiErrorResponse -> AuResult.Failure(Error(response.error).orDefault("call api error - get firmware binary"))
            is ApiEmptyResponse -> AuResult.Failure(Error("call api empty - get firmware binary"))
        }
    }

    suspend fun getFirmwareUpdateInfoSuspend(
        lockId: String,
        chipsetAndVersion: Map<String, String>,
    ): AuResult<FirmwareUpgradeType> {
        return when (val response =
            try {
                ApiResponse.create(
                    api.getFirmwareUpdateInfoSuspend(
                        lockId,
                        chipsetAndVersion
                    )
                )
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                ApiResponse.create(e, null)
            }) {
            is ApiSuccessResponse -> {
                // The same chipset and version map sent in the request is also passed to the
                // conversion of the reply.
                AuResult.Success(response.body.toFirmwareUpgradeType(chipsetAndVersion))
            }

            is ApiErrorResponse ->
                AuResult.Failure(
                    Error(response.error).orDefault("call api error - get firmware version")
                )
            is ApiEmptyResponse -> AuResult.Failure(Error("call api empty - get firmware version"))
        }
    }

    suspend fun getHouseActivities(
        houseID: String,
        end: String?,
    ): AuResult<EventsWrapper> {
        return when (val response = try {
            // The fixed string is the first argument of the request, sent unchanged on every call.
            ApiResponse.create(api.getHouseActivities("4.0.0", houseID, end))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.create(e, null)
        }) {
            is ApiSuccessResponse ->
                AuResult.Success(
                    GsonBuilder()
                        .registerTypeAdapterFactory(EventsWrapperTypeAdapterFactory())
                        .create()
                        .fromJson(response.body, EventsWrapper::class.java)
                )
            is ApiErrorResponse -> AuResult.Failure(Error(response.error).orDefault("call api error - get house activity log"))
            is ApiEmptyResponse -> AuResult.Failure(Error("call api empty - get activity log"))
        }
    }

    suspend fun getHouseGuestList(houseID: String): AuResult<HouseGuestList> {
        return when (val response = try {
            ApiResponse.create(api.getHouseGuestListMap(houseID))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.create(e, null)
        }) {
            is ApiSuccessResponse -> {
                // Convert the API response model to our SDK domain model
                val guestsByHouse = response.body.map { houseId ->
                    houseId.key to houseId.value.map { HouseUser.toHouseUser(it) }
                }.toMap()
                AuResult.Success(HouseGuestList(guestsByHouse))
            }
            is ApiErrorResponse -> {
                // The error body is only logged. The returned Failure carries the error itself.
                logger.error(response.errorBody?.toString() ?: "No error message")
                AuResult.Failure(response.error.orDefault("Unable to fetch house guest lists"))
            }
            is ApiEmptyResponse -> {
                // Unlike the other calls here, an empty body counts as success with no guests
                // rather than as a failure.
                logger.warn("Guest list call succeeded but returned no body")
                AuResult.Success(HouseGuestList(emptyMap()))
            }
        }
    }

    /**
     * Not wrapped in AuResult: HTTP and I/O errors reach the caller as exceptions.
     */
    @Throws(HttpException::class, IOException::class)
    suspend fun getHouses(): JsonArray {
        return api.getUserHousesSuspended()
    }

    /**
     * Must be assigned before any method here runs. Reading it unset throws
     * UninitializedPropertyAccessException.
     */
    lateinit var api: AugustAPI

    companion object {
        private val logger = Logger.getLogger(AugustAPIClientWrapper::class.java.name)
    }
}
