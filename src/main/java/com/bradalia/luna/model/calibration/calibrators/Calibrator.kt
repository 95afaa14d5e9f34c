/*
 * Runs a lock's calibration over Bluetooth. Each public suspend action builds an RxJava Single
 * from Lock and passes it to PersistentLockConnection.ensureBLEConnection. It logs a failure or
 * the result and returns the AuResult unchanged. Callers set angleLocked and angleUnlocked before
 * completeCalibration, which checks the gap between them and, for standalone locks, works out
 * orientation plus clockwise and counterclockwise stall and target positions and writes them as
 * lock parameters. Auto-lock state is shared through autoLockSetting, so getAutoLockDuration must
 * run before resetAutoLockDuration for the read value to be written back.
 */
package com.bradalia.luna.model.calibration.calibrators

import androidx.core.util.Pair
import com.bradalia.ble2.LockAction
import com.bradalia.ble2.LockActionResult
import com.bradalia.ble2.LockInfo
import com.bradalia.ble2.proto.DoorState
import com.bradalia.ble2.proto.LockState
import com.bradalia.luna.ble2.PersistentLockConnection
import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.calibration.calibrationstep.CalibrationStep
import com.bradalia.luna.model.calibration.util.LockError
import com.bradalia.luna.model.capability.LockCapabilities
import com.bradalia.luna.model.capability.LockPositionDetection
import com.bradalia.luna.network.http.AugustAPIClient
import com.bradalia.luna.utils.AuResult
import io.reactivex.Single
import io.reactivex.functions.Consumer
import kotlinx.coroutines.suspendCancellableCoroutine
import org.json.JSONObject
import org.slf4j.LoggerFactory
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume
import kotlin.jvm.JvmField
import kotlin.math.abs

/**
 * Open so that subclasses can override completeCalibration. lock and lockCapabilities stay fixed
 * for the life of the calibrator and decide which branch each action takes.
 */
open class Calibrator(
    val lock: Lock,
    val lockCapabilities: LockCapabilities,
) {

    /**
     * Built once from lock; every Bluetooth action in this class goes through this one connection
     * object.
     */
    val persistentLockConnection = PersistentLockConnection(lock)

    @JvmField
    var angleLocked = 0
    @JvmField
    var angleUnlocked = 0
    @JvmField
    var orientation = 0

    var lockType: LockInfo.LockType = LockInfo.LockType.Unknown
    /**
     * Replaced, not edited in place, by getLockOnlySteps, so a caller holding the old list
     * reference keeps the unfiltered steps.
     */
    var steps: MutableList<CalibrationStep> = ArrayList()

    /**
     * Holds (enabled flag, duration) as last read by getAutoLockDuration; until that succeeds it
     * stays (false, 0), which matches the arguments turnOffAutoLock sends.
     */
    private var autoLockSetting = Pair(false, 0)


    // region actions

    private suspend fun setTargetAndStallAngles(): AuResult<Boolean> {
        LOG.debug("Lock {} unlocked angle = {}", lock, angleUnlocked)
        if (checkForInvalidAngles()) {
            return reportTargetAndStallError()
        } else {
            // currently only doing this for standalone locks
            return if (lockCapabilities.isStandalone) {
                persistentLockConnection.ensureBLEConnection(calculateTargetAndStallAngles())
            } else {
                AuResult.Success(true)
            }
        }
    }

    /**
     * Example with a non-encoder lock, angleLocked 9000 and angleUnlocked 1000: orientation 2,
     * stallCW 9800, targetCW 8800, stallCCW 200, targetCCW 1200. Swapping the two angles gives
     * orientation 1 and the same four positions.
     */
    private fun calculateTargetAndStallAngles(): Single<Boolean> {
        var lockedPosition: Int
        val orientation : Int
        if (angleLocked > angleUnlocked) {
            LOG.debug(
                "AngleLocked({}) > AngleUnlocked({}) => CLOCKWISE",
                angleLocked,
                angleUnlocked
            )
            // Orientation 2 is logged as clockwise and 1 as counterclockwise; equal angles fail
            // here, so an encoder lock (which only rejects equal angles) never reaches the
            // arithmetic with a zero gap.
            orientation = 2
        } else if (angleLocked < angleUnlocked) {
            LOG.debug(
                "AngleLocked({}) < AngleUnlocked({}) => COUNTERCLOCKWISE",
                angleLocked,
                angleUnlocked
            )
            orientation = 1
        } else {
            LOG.debug("AngleLocked == AngleUnlocked. Error.")
            return Single.error(IllegalArgumentException("angles must not be equal"))
        }

        // The clockwise reference is always the larger of the two angles. Stall sits past it by
        // the stall buffer, and target sits short of it by the target buffer.
        lockedPosition = when (orientation) {
            2 -> { angleLocked }
            1 -> { angleUnlocked }
            else -> { return Single.error(IllegalArgumentException("angles must not be equal")) }
        }
        LOG.debug("Clockwise reference angle = {}", lockedPosition)
        val stallCW = lockedPosition + getStallBuffer()
        val targetCW = lockedPosition - getTargetBuffer()
        LOG.debug("Setting stall CW to {} and target CW to {}", stallCW, targetCW)

        // The counterclockwise reference is the smaller angle, and the buffers are applied in the
        // opposite direction.
        lockedPosition = when (orientation) {
            2 -> { angleUnlocked }
            1 -> { angleLocked }
            else -> { lockedPosition }
        }
        LOG.debug("CounterClockwise reference angle = {}", lockedPosition)
        val stallCCW = lockedPosition - getStallBuffer()
        val targetCCW = lockedPosition + getTargetBuffer()
        LOG.debug("Setting stall CCW to {} and target CCW to {}", stallCCW, targetCCW)

        // Writes run one after another in this order, orientation first. Each setter turns a
        // failed write into -1 instead of an error, so later writes still run. The chain ends in an
        // error if any write returned -1, and in true otherwise.
        return Single.concatArray(
            setOrientationRx(orientation),
            setClockwiseStallPosition(stallCW),
            setClockwiseTargetPosition(targetCW),
            setCounterClockwiseStallPosition(stallCCW),
            setCounterClockwiseTargetPosition(targetCCW)
        ).toList()
            .map { values ->
                if (values.contains(-1)) throw IllegalStateException("Failed to write calibration parameters")
                true
            }
    }

    /**
     * Skips opening when lock reports an open connection and returns the same lock wrapped as
     * Success.
     */
    suspend fun openBLEConnection(): AuResult<Lock>{
        // Don't open connection if lock is already in BLE range
        return if (lock.hasOpenBLConnection()) {
            AuResult.Success(lock)
        } else {
            persistentLockConnection.openBLConnection()
        }
    }

    /**
     * Standalone locks read the current angle through lock.currentAngleRx; the AuResult is
     * returned whether it succeeded or not, after logging.
     */
    suspend fun getLockAngle(): AuResult<Int> {
        return if (!lockCapabilities.isStandalone) {
            LOG.info("Not a standalone lock. Not getting lock angle")
            // Set angles to non zero value to not block continuing through the flow
            AuResult.Success(5000)
        } else {
            LOG.info("Getting lock angle")
            persistentLockConnection.ensureBLEConnection(lock.currentAngleRx).also {
                if (it is AuResult.Failure) {
                    LOG.error(it.error.localizedMessage)
                } else {
                    LOG.info("Get lock angle result: $it")
                }
            }
        }
    }

    /**
     * The update is sent one second after subscription because of delaySubscription, so each call
     * takes at least a second. The other magnetometer actions below follow the same pattern with a
     * different door and lock state.
     */
    suspend fun setMagCalOpenAndUnlocked(): AuResult<Boolean> {
        LOG.info("Setting magnetometer wide open")
        return persistentLockConnection.ensureBLEConnection(lock.sendMagnetometerCalibrationUpdate(
            DoorState.OPEN,
            LockState.Unlocked,
            false
        )
            .delaySubscription(1, TimeUnit.SECONDS)
        ).also {
            if (it is AuResult.Failure) {
                LOG.error(it.error.localizedMessage)
            } else {
                LOG.info("Magnetometer calibration wide open result: $it")
            }
        }
    }

    suspend fun setMagCalAjarAndUnlocked(): AuResult<Boolean> {
        LOG.info("Setting magnetometer ajar")
        return persistentLockConnection.ensureBLEConnection(lock.sendMagnetometerCalibrationUpdate(
            DoorState.AJAR,
            LockState.Unlocked,
            false
        ).delaySubscription(1, TimeUnit.SECONDS)
        ).also {
            if (it is AuResult.Failure) {
                LOG.error(it.error.localizedMessage)
            } else {
                LOG.info("Magnetometer calibration ajar result: $it")
            }
        }
    }

    /**
     * isManual is passed straight through to the lock as the third argument of the calibration
     * update.
     */
    suspend fun setMagCalClosedAndUnlocked(isManual: Boolean): AuResult<Boolean> {
        LOG.info("Setting magnetometer closed and unlocked (manual: $isManual)")
        return persistentLockConnection.ensureBLEConnection(lock.sendMagnetometerCalibrationUpdate(
            DoorState.CLOSED,
            LockState.Unlocked,
            isManual
        ).delaySubscription(1, TimeUnit.SECONDS)
        ).also {
            if (it is AuResult.Failure) {
                LOG.error(it.error.localizedMessage)
            } else {
                LOG.info("Magnetometer calibration closed and unlocked (manual: $isManual) result: $it")
            }
        }
    }

    suspend fun setMagCalClosedAndLocked(isManual: Boolean): AuResult<Boolean> {
        LOG.info("Setting magnetometer closed and locked (manual: $isManual)")
        return persistentLockConnection.ensureBLEConnection(lock.sendMagnetometerCalibrationUpdate(
            DoorState.CLOSED,
            LockState.Locked,
            isManual
        ).delaySubscription(1, TimeUnit.SECONDS)
        ).also {
            if (it is AuResult.Failure) {
                LOG.error(it.error.localizedMessage)
            } else {
                LOG.info("Magnetometer calibration closed and locked (manual: $isManual) result: $it")
            }
        }
    }

    /**
     * Sends a reset rather than a state update, with the same one-second delay and logging as the
     * updates.
     */
    suspend fun resetMagnetometerCalibration(): AuResult<Boolean> {
        LOG.info("Resetting magnetometer calibration")
        return persistentLockConnection.ensureBLEConnection(lock.sendMagnetometerCalibrationReset()
            .delaySubscription(1, TimeUnit.SECONDS)
        ).also {
            if (it is AuResult.Failure) {
                LOG.error(it.error.localizedMessage)
            } else {
                LOG.info("Reset magnetometer calibration: $it")
            }
        }
    }

    /**
     * Sends the completion message; it uses the same delay and error handling as the other
     * magnetometer calls.
     */
    suspend fun completeMagnetometerCalibration(): AuResult<Boolean> {
        LOG.info("Completing magnetometer calibration")
        return persistentLockConnection.ensureBLEConnection(lock.sendMagnetometerCalibrationComplete()
            .delaySubscription(1, TimeUnit.SECONDS)
        ).also {
            if (it is AuResult.Failure) {
                LOG.error(it.error.localizedMessage)
            } else {
                LOG.info("Magnetometer calibration result: $it")
            }
        }
    }

    /**
     * Arguments go as (duration, enabled), matching the order resetAutoLockDuration uses when it
     * replays autoLockSetting.
     */
    suspend fun setInstantAutoLock(): AuResult<Pair<Boolean, Int>> {
        LOG.info("Setting instant auto lock")
        return persistentLockConnection.ensureBLEConnection(lock.setAutoLockDurationRx(
            30,
            true
        )).also {
            if (it is AuResult.Failure) {
                LOG.error(it.error.localizedMessage)
            } else {
                LOG.info("Set instant auto lock result: $it")
            }
        }
    }

    /**
     * Only a Success overwrites autoLockSetting; after a Failure the previously stored pair, or
     * the initial (false, 0), is kept.
     */
    suspend fun getAutoLockDuration() : AuResult<Pair<Boolean, Int>>{
        LOG.info("Getting auto lock duration")
        return persistentLockConnection.ensureBLEConnection(lock.getAutoLockDurationRx()).also {
            if(it is AuResult.Success){
                autoLockSetting = it.value
                LOG.info("Get auto lock duration result: $it")
            } else if (it is AuResult.Failure) {
                LOG.error(it.error.localizedMessage)
            }
        }

    }

    /**
     * Writes back the stored pair as duration then flag; the !! calls throw if either component of
     * the androidx Pair is null.
     */
    suspend fun resetAutoLockDuration(): AuResult<Pair<Boolean, Int>> {
        LOG.info("Resetting auto lock duration to: $autoLockSetting")
        val auResult =persistentLockConnection.ensureBLEConnection(lock.setAutoLockDurationRx(
            autoLockSetting.second!!,
            autoLockSetting.first!!
        )
        ).also {
            if (it is AuResult.Failure) {
                LOG.error(it.error.localizedMessage)
            } else {
                LOG.info("Reset auto lock duration result: $it")
            }
        }
        return auResult
    }

    /**
     * Sends duration 0 with auto-lock disabled.
     */
    suspend fun turnOffAutoLock(): AuResult<Pair<Boolean, Int>> {
        LOG.info("Turning off auto lock")
        return persistentLockConnection.ensureBLEConnection(lock.setAutoLockDurationRx(
            0,
            false
        )
        ).also {
            if (it is AuResult.Failure) {
                LOG.error(it.error.localizedMessage)
            } else {
                LOG.info("Turn off auto lock result: $it")
            }
        }
    }

    /**
     * Writes 0 directly through setParameterOverBLE, so it bypasses the 1-or-2 check in
     * setOrientationRx, and returns the lock's raw JSON reply.
     */
    suspend fun clearOrientation(): AuResult<JSONObject> {
        val json = lock.setParameterOverBLE("ORIENTATION", 0)
        val result = persistentLockConnection.ensureBLEConnection(json)
        when (result) {
            is AuResult.Failure -> {
                LOG.error(result.error.localizedMessage)
            }
            else -> {
                LOG.info("Clear orientation result: $result")
            }
        }
        return result
    }

    /**
     * The three lock actions differ only in the LockAction sent and in the log text.
     */
    suspend fun sendLockAction(): AuResult<LockActionResult> {
        LOG.info("Sending lock action")
        return persistentLockConnection.ensureBLEConnection(lock.sendLockActionRx(LockAction.LOCK))
            .also {
                if (it is AuResult.Failure) {
                    LOG.error(it.error.localizedMessage)
                } else {
                    LOG.info("Lock action result: $it")
                }
            }
    }

    suspend fun sendUnlockAction(): AuResult<LockActionResult> {
        LOG.info("Sending unlock action")
        return persistentLockConnection.ensureBLEConnection(lock.sendLockActionRx(LockAction.UNLOCK))
            .also {
                if (it is AuResult.Failure) {
                    LOG.error(it.error.localizedMessage)
                } else {
                    LOG.info("Unlock action result: $it")
                }
            }
    }

    suspend fun sendUnlatchAction(): AuResult<LockActionResult> {
        LOG.info("Sending unlatch action")
        return persistentLockConnection.ensureBLEConnection(lock.sendLockActionRx(LockAction.UNLATCH))
            .also {
                if (it is AuResult.Failure) {
                    LOG.error(it.error.localizedMessage)
                } else {
                    LOG.info("Unlatch action result: $it")
                }
            }
    }

    /**
     * The default completion only writes target and stall angles; overrides can add further steps.
     */
    open suspend fun completeCalibration(): AuResult<Boolean> {
        return setTargetAndStallAngles()
    }

    // endregion actions

    fun setOrientationRx(orientation: Int): Single<Int> {
        LOG.info("Setting orientation")
        if (orientation != 1 && orientation != 2) {
            return Single.error(IllegalArgumentException("Orientation must be 1 or 2"))
        }
        // The reply's "value" field becomes the result. A missing or non-integer field makes
        // getInt throw a JSONException, which onErrorReturn also turns into -1.
        return lock.setParameterOverBLE(
            "ORIENTATION",
            orientation
        ).map { obj -> obj.getInt("value") }
            .doOnError(AugustAPIClient.DEFAULT_SUBSCRIBE_ERROR)
            .onErrorReturn { -1 }
    }

    /**
     * The four position setters below share the orientation setter's pattern: any failed write or
     * unreadable reply becomes -1, after being passed to AugustAPIClient.DEFAULT_SUBSCRIBE_ERROR.
     */
    private fun setClockwiseStallPosition(position: Int): Single<Int> {
        LOG.info("Setting clockwise stall position")
        return lock.setParameterOverBLE(
            "STALL_POSITION_CW",
            position
        ).map { obj -> obj.getInt("value") }
            .doOnError(AugustAPIClient.DEFAULT_SUBSCRIBE_ERROR)
            .onErrorReturn { -1 }
    }

    private fun setClockwiseTargetPosition(position: Int): Single<Int> {
        LOG.info("Setting clockwise target position")
        return lock.setParameterOverBLE(
            "TARGET_POSITION_CW",
            position
        ).map { obj -> obj.getInt("value") }
            .doOnError(AugustAPIClient.DEFAULT_SUBSCRIBE_ERROR)
            .onErrorReturn { -1 }
    }

    private fun setCounterClockwiseStallPosition(position: Int): Single<Int> {
        LOG.info("Setting counter clockwise stall position")
        return lock.setParameterOverBLE(
            "STALL_POSITION_CCW",
            position
        ).map { obj -> obj.getInt("value") }
            .doOnError(AugustAPIClient.DEFAULT_SUBSCRIBE_ERROR)
            .onErrorReturn { -1 }
    }

    private fun setCounterClockwiseTargetPosition(position: Int): Single<Int> {
        LOG.info("Setting counter clockwise target position")
        return lock.setParameterOverBLE(
            "TARGET_POSITION_CCW",
            position
        ).map { obj -> obj.getInt("value") }
            .doOnError(AugustAPIClient.DEFAULT_SUBSCRIBE_ERROR)
            .onErrorReturn { -1 }
    }

    /**
     * Bridges the Single to a coroutine. The timeout is 90 seconds converted to milliseconds,
     * 90000. Success and error both resume with an AuResult rather than throwing, and a null
     * Single from setBleInactivityTimeout resumes with a Failure.
     */
    suspend fun setBLETimeout() = suspendCancellableCoroutine<AuResult<Int>> { continuation ->
        lock.setBleInactivityTimeout(TimeUnit.SECONDS.toMillis(90).toInt())?.subscribe(Consumer { value: Int ->
            continuation.resume(AuResult.Success(value))
        }, Consumer { error: Throwable ->
            continuation.resume(AuResult.Failure(error))
        }) ?: continuation.resume(AuResult.Failure(Throwable("Failed to set timeout")))
    }

    /**
     * Encoder locks are rejected only when the angles are equal. Other locks are rejected when
     * standalone and less than MINIMUM_DEGREES apart; for example 3000 and 7000 differ by 4000 and
     * fail.
     */
    private fun checkForInvalidAngles(): Boolean {
        val lockPositionDetection = lockCapabilities.lockPositionDetection()

        return if (lockPositionDetection == LockPositionDetection.MECHANICAL_ENCODER) {
            angleUnlocked == angleLocked
        } else {
            lockCapabilities.isStandalone && abs(angleLocked - angleUnlocked) < MINIMUM_DEGREES
        }
    }

    /**
     * The log says the gap is below MINIMUM_DEGREES, but this also runs for encoder locks whose
     * only problem is equal angles.
     */
    private fun reportTargetAndStallError(): AuResult<Boolean> {
        LOG.error(
            "Error - AngleLocked({}) - AngleUnlocked({}) < {}",
            angleLocked,
            angleUnlocked,
            MINIMUM_DEGREES
        )
        return AuResult.Failure(LockError.InvalidCalibrationAngleException())
    }

    /**
     * Encoder locks get 0 from both buffer methods, so their stall and target positions equal the
     * reference angles exactly.
     */
    private fun getStallBuffer(): Int {
        val lockPositionDetection = lockCapabilities.lockPositionDetection()
        return if (lockPositionDetection == LockPositionDetection.MECHANICAL_ENCODER) 0 else 800
    }

    private fun getTargetBuffer(): Int {
        val lockPositionDetection = lockCapabilities.lockPositionDetection()
        return if (lockPositionDetection == LockPositionDetection.MECHANICAL_ENCODER) 0 else 200
    }

    /**
     * Despite returning nothing, this rebuilds steps keeping only entries whose doorSense is
     * false.
     */
    fun getLockOnlySteps() {
        steps = steps.filterNot { it.doorSense }.toMutableList()
    }

    companion object {

        private val LOG = LoggerFactory.getLogger(Calibrator::class.java)

        /**
         * Smallest allowed gap between locked and unlocked angles for standalone locks without a
         * mechanical encoder.
         */
        private const val MINIMUM_DEGREES = 5000
    }

}
