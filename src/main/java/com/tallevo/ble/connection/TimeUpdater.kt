/*
 * Keeps a lock's clock and time zone in step with the phone over a Connection. getRTC reads the
 * lock's real-time clock through a telemetry command. syncRTC compares that reading with the
 * phone's time and writes the phone's seconds back when the drift exceeds the allowed margin.
 * syncTimeZone first updates the server, then sends the server's offsets to the lock. sync runs
 * both steps and logs failures instead of returning them.
 */
package com.tallevo.ble.connection

import com.tallevo.August
import com.tallevo.Log
import com.tallevo.ble.connection.supporting.Command
import com.tallevo.network.AuResult
import com.google.gson.JsonObject
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import kotlin.math.abs

class TimeUpdater(val connection: Connection) {

    companion object {
        @Deprecated(message = "Has been moved into the TimeUpdater class as a default parameter value")
        const val DEFAULT_ACCEPTABLE_TIME_DRIFT_SECS = 0
        @Deprecated(message = "Will be removed soon")
        val TAG: String = TimeUpdater::class.java.simpleName
    }

    suspend fun getRTC(): AuResult<Long> {
        val result = connection.send(Command.GetTelemetry("RTC"))

        if (result is AuResult.Failure) {
            Log.w(TAG, "Failed to capture RTC from the lock", result.error)
            return result
        }

        result as AuResult.Success

        // Takes the seconds from payload.value in the telemetry reply, which must be a JsonObject
        // with that shape.
        val payload = (result.value as JsonObject).getAsJsonObject("payload")
        val rtc = payload.get("value").asLong

        Log.i(TAG, "Successfully got RTC from lock: $rtc")

        return AuResult.Success(rtc)
    }

    /**
     * A failed RTC step is only logged, so the time zone step still runs, and nothing is returned
     * to the caller.
     */
    suspend fun sync(
        timeZone: TimeZone = TimeZone.getDefault(),
        acceptableTimeDriftSeconds: Int = DEFAULT_ACCEPTABLE_TIME_DRIFT_SECS //Send a positive Non Zero value to only update RTC if it doesn't match local time
    ) {
        val rtcResult = syncRTC(acceptableTimeDriftSeconds)

        when (rtcResult) {
            is AuResult.Failure -> Log.w(TAG, "Failed to sync RTC", rtcResult.error)
            is AuResult.Success -> {
                val status = rtcResult.value
                if (status.updated)
                    Log.i(TAG, "RTC successfully updated: ${status.latestValueSeconds}")
                else Log.i(TAG, "RTC sync not needed: ${status.latestValueSeconds}")
            }
        }

        // syncTimeZone throws on a null lock id, so sync skips the time zone step in that case.
        if (connection.lock.id == null) {
            Log.w(TAG, "Failed to sync time zone: lock id is null")
            return
        }
        val timeZoneResult = syncTimeZone(timeZone)
        when (timeZoneResult) {
            is AuResult.Failure -> Log.w(TAG, "Failed to sync time zone", timeZoneResult.error)
            is AuResult.Success -> Log.i(TAG, "Succeeded to sync time zone")
        }
    }

    /**
     * Example: the lock reads 1000 and the phone reads 1003, so the drift is 3. With a margin of 5
     * nothing is sent, and with the default of 0 any nonzero drift sends SetRTC. The margin's sign
     * is ignored.
     */
    suspend fun syncRTC(acceptableTimeDriftSeconds: Int = 0): AuResult<SyncStatus> {
        val result = getRTC()
        if (result is AuResult.Failure) {
            Log.e(TAG, "Failed to get RTC")
            return result
        }
        result as AuResult.Success

        val rtc = result.value
        // Milliseconds are truncated to whole seconds before comparing and writing.
        val nowSec = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis())
        val drift = abs(rtc - nowSec)
        if (drift <= abs(acceptableTimeDriftSeconds)) {
            print("RTC Sync not needed")
            return AuResult.Success(SyncStatus(updated = false, latestValueSeconds = rtc))
        }
        print("Setting RTC")
        val setResult = connection.send(Command.SetRTC(nowSec))
        if (setResult is AuResult.Failure)
            return setResult

        // Reports the phone time that was written, not the earlier lock reading.
        return AuResult.Success(SyncStatus(updated = true, latestValueSeconds = nowSec))
    }

    /**
     * Throws IllegalStateException when the lock has no id. Otherwise it updates the server first
     * and reaches the lock only if that succeeds, sending it the offsets the server returned.
     */
    suspend fun syncTimeZone(timeZone: TimeZone = TimeZone.getDefault()): AuResult<TimeZoneOffsets> {
        val lockId = connection.lock.id
        if (lockId == null) {
            Log.w(TAG, "Lock id is null")
            throw IllegalStateException("Lock id is null")
        }
        val serverResult = August.remoteRepo.updateTimeZone(lockId, timeZone.id)
        if (serverResult is AuResult.Failure){
            Log.w(TAG, "Adjusting timezone on server failed", serverResult.error)
            return serverResult
        }

        val offsets = (serverResult as AuResult.Success).value
        val lockResult = connection.send(Command.AdjustTimeZone(offsets))
        if (lockResult is AuResult.Failure) {
            Log.w(TAG, "Adjusting timezone on lock failed", lockResult.error)
        } else {
            Log.i(TAG, "Successfully adjusted timezone on lock")
        }
        @Suppress("UNCHECKED_CAST")
        return lockResult as AuResult<TimeZoneOffsets>
    }
}
