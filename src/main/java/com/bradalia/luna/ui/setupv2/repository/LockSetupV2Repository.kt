/*
 * Lock setup requests go through a thin layer over augustAPIClientWrapper, and most methods
 * forward one suspend call and return its AuResult unchanged. The two lock-info readers add a
 * retry loop of up to three calls, 500 ms apart, that stops early on AuResult.Success. getLockInfo
 * also stores a successful result through lockRepository. That field is set by field injection
 * rather than the constructor, so it must be injected before getLockInfo runs.
 */
package com.bradalia.luna.ui.setupv2.repository

import com.bradalia.luna.model.House
import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.SimpleMessageResponse
import com.bradalia.luna.model.devicePicker.AppDeviceResponse
import com.bradalia.luna.model.repository.LockRepository
import com.bradalia.luna.model.setupv2.AddLockHouseRequest
import com.bradalia.luna.model.setupv2.DeviceDisplayContent
import com.bradalia.luna.model.setupv2.DeviceDisplayInput
import com.bradalia.luna.model.setupv2.DeviceDisplayType
import com.bradalia.luna.model.setupv2.HostLockInfoRequest
import com.bradalia.luna.model.setupv2.LockIdBySerialNumberResponse
import com.bradalia.luna.model.setupv2.SerialNumberByLockIdResponse
import com.bradalia.luna.network.http.AugustAPIClientWrapper
import com.bradalia.luna.utils.AuResult
import com.bradalia.luna.utils.KTLOG
import com.tallevo.util.orDefault
import com.google.gson.JsonObject
import java.util.concurrent.CancellationException
import javax.inject.Inject
import kotlinx.coroutines.delay

/**
 * Repository used for interacting with the LockSetupV2 API calls
 *
 * @property augustAPIClientWrapper
 */
class LockSetupV2Repository constructor(
    val augustAPIClientWrapper: AugustAPIClientWrapper
) {
    /**
     * Accessing this before injection throws UninitializedPropertyAccessException, and only
     * getLockInfo reads it.
     */
    @Inject
    lateinit var lockRepository: LockRepository
    suspend fun fetchDevicePickerData(): AuResult<AppDeviceResponse> =
        augustAPIClientWrapper.fetchDevicePickerData()

    suspend fun addLockToHouseByDevice(
        houseId: String,
        addLockHouseByDeviceRequest: AddLockHouseRequest,
    ): AuResult<House> {
        return augustAPIClientWrapper.addLockToHouseSuspend(
            houseId = houseId,
            addLockHouseRequest = addLockHouseByDeviceRequest
        )
    }

    suspend fun updateHostLockInfo(
        lockId: String,
        hostLockInfoRequest: HostLockInfoRequest
    ): AuResult<SimpleMessageResponse> =
        augustAPIClientWrapper.updateHostLockInfo(
            lockId = lockId,
            hostLockInfoRequest = hostLockInfoRequest
        )

    /**
     * Both timestamps are in seconds and are passed by position, so their order must match the
     * wrapper's parameters.
     */
    suspend fun updateLockClock(
        lockId: String,
        oldTimestampSecs: Long,
        newTimestampSecs: Long,
    ): AuResult<Unit> {
        return augustAPIClientWrapper.putUpdateLockTime(
            lockId,
            oldTimestampSecs,
            newTimestampSecs
        )
    }

    suspend fun getDeviceDisplayThings(
        deviceDisplayInput: DeviceDisplayInput
    ): AuResult<Map<DeviceDisplayType, DeviceDisplayContent>> = augustAPIClientWrapper.getDeviceDisplayThings(
        deviceDisplayInput = deviceDisplayInput
    )

    /**
     * Non-success results are retried as well as thrown exceptions. If all three attempts fail,
     * the latest returned result comes back rather than an exception. For example, if the first
     * attempt throws, the second returns a failure and the third throws, the failure from the
     * second attempt is returned.
     */
    suspend fun getLockInfoSuspend(
        lockId: String
    ): AuResult<JsonObject> {
        // Up to 3 attempts, 500 ms apart, until the call succeeds
        val maxAttempts = 3
        val retryDelayMillis = 500L
        var attempt = 0
        var result: AuResult<JsonObject>? = null
        var lastError: Throwable? = null
        while (attempt < maxAttempts) {
            // Cleared at the start of each pass, so once the loop ends it holds an exception only
            // if the final attempt threw.
            lastError = null
            try {
                result = augustAPIClientWrapper.getLockInfo(lockId)
                // Breaking here skips both the counter increment and the delay, so a first-try
                // success returns at once.
                if (result is AuResult.Success) {
                    break
                }
                attempt++
                if (attempt < maxAttempts && retryDelayMillis > 0L) {
                    delay(retryDelayMillis)
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: InterruptedException) {
                throw e
            } catch (e: Exception) {
                KTLOG.warn("Execution Failed", e)
                // A thrown call counts as an attempt, just like a non-success result.
                attempt++
                if (attempt < maxAttempts && retryDelayMillis > 0L) {
                    delay(retryDelayMillis)
                }
                lastError = e
            }
        }
        // result stays null only when every attempt threw, and lastError then holds the exception
        // from the third attempt.
        if (result == null) {
            throw lastError.orDefault("Execution failed after $maxAttempts attempts")
        }
        return result
    }

    /**
     * The retry rules are the same as in getLockInfoSuspend, plus persistence of a successful
     * response.
     */
    suspend fun getLockInfo(
        lockId: String
    ): AuResult<JsonObject> {
        // Up to 3 attempts, 500 ms apart, until the call succeeds
        val maxAttempts = 3
        val retryDelayMillis = 500L
        var attempt = 0
        var result: AuResult<JsonObject>? = null
        var lastError: Throwable? = null
        while (attempt < maxAttempts) {
            lastError = null
            try {
                result = augustAPIClientWrapper.getLockInfo(lockId)
                if (result is AuResult.Success) {
                    break
                }
                attempt++
                if (attempt < maxAttempts && retryDelayMillis > 0L) {
                    delay(retryDelayMillis)
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: InterruptedException) {
                throw e
            } catch (e: Exception) {
                KTLOG.warn("Execution Failed", e)
                attempt++
                if (attempt < maxAttempts && retryDelayMillis > 0L) {
                    delay(retryDelayMillis)
                }
                lastError = e
            }
        }
        if (result == null) {
            throw lastError.orDefault("Execution failed after $maxAttempts attempts")
        }
        val response = result
        // Only a success is written. Failure results are returned without touching the local
        // store.
        if(response is AuResult.Success){
            // The JSON payload is wrapped in a Lock and handed to lockRepository, so this line
            // fails if injection has not happened.
            lockRepository.writeToDBAsync(Lock(response.value))
        }
        return response
    }

    suspend fun getLockIdBySerialNumber(
        serialNumber: String
    ): AuResult<LockIdBySerialNumberResponse> = augustAPIClientWrapper.getLockIdBySerialNumber(serialNumber)

    /**
     * Several lock ids are looked up in one call, with one response per entry in the returned
     * list.
     */
    suspend fun getSerialNumberByLockId(
        lockId: List<String>
    ): AuResult<List<SerialNumberByLockIdResponse>> = augustAPIClientWrapper.getSerialNumberByLockId(lockId)



}
