/*
 * Drives the final steps of a multi-turn lock calibration by writing motor and latch parameters to
 * the lock over BLE. Each public setter builds one parameter write on the lock, passes it to
 * persistentLockConnection.ensureBLEConnection, logs the failure message or the result, and
 * returns that AuResult unchanged. The two extent setters also record their angles in companion
 * fields. The second extent setter checks the pair before writing, so setRotateToExtentAngle must
 * run first. completeCalibration works out the turning direction from the inherited locked and
 * unlocked angles and writes it as the orientation.
 */
package com.bradalia.luna.model.calibration.calibrators

import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.calibration.util.LockError
import com.bradalia.luna.model.capability.LockCapabilities
import com.bradalia.luna.utils.AuResult
import io.reactivex.Single
import org.json.JSONObject
import org.slf4j.LoggerFactory
import kotlin.math.abs

class MultiTurnCalibrator(
    lock: Lock,
    lockCapabilities: LockCapabilities
) : Calibrator(lock, lockCapabilities) {
    companion object {
        private val LOG = LoggerFactory.getLogger(MultiTurnCalibrator::class.java)
        /**
         * Smallest allowed gap between the clockwise and counterclockwise extents, in the same
         * units as the angles passed to the extent setters.
         */
        private const val MINIMUM_EXTENTS_ANGLE = 512
        /**
         * Value sent as LATCH_PULL_TIME by both setLatchPullTime and setLatchSupported.
         */
        private const val DEFAULT_LATCH_PULL_TIME = 5
        /**
         * These are companion vars, so every MultiTurnCalibrator instance shares them. They keep
         * their values between calibrations until the extent setters overwrite them. Both start at
         * 0, and that pair fails validExtentsAngle.
         */
        var angleCCWExtent = 0
        var angleCWExtent = 0
    }

    /**
     * Chooses the orientation code from the angles held by the Calibrator base, then writes it.
     * For example, locked 300 and unlocked 100 gives 2, and locked 100 and unlocked 300 gives 1.
     */
    private fun calculateLockedAndUnlockedAngles(): Single<Boolean> {
        if (angleLocked > angleUnlocked) {
            LOG.debug(
                "AngleLocked({}) > AngleUnlocked({}) => CLOCKWISE",
                angleLocked,
                angleUnlocked
            )
            // clockwise
            orientation = 2
        } else if (angleLocked < angleUnlocked) {
            LOG.debug(
                "AngleLocked({}) < AngleUnlocked({}) => COUNTERCLOCKWISE",
                angleLocked,
                angleUnlocked
            )
            // counterclockwise
            orientation = 1
        } else {
            // Equal angles give no direction, so the method returns an error Single and no
            // orientation write is built.
            LOG.debug("AngleLocked == AngleUnlocked. Error.")
            return Single.error(IllegalArgumentException("angles must not be equal"))
        }
        // This emits true once the orientation write completes. If that write emits no value,
        // toSingle(0) still lets it reach true. A failed write, which setOrientationRx turns into
        // -1, ends in an error.
        return Single.concatArray<Any>(
            setOrientationRx(orientation)
        ).lastElement().toSingle(0)
            .map { value ->
                if (value == -1) throw IllegalStateException("Failed to write orientation")
                true
            }
    }

    /**
     * Because of abs, the order of the two extents does not matter. For example, CW 1000 and CCW
     * 400 differ by 600, which passes, while CCW 600 gives a gap of 400, which fails.
     */
    private fun validExtentsAngle(): Boolean {
        val valid = abs(angleCWExtent - angleCCWExtent) >= MINIMUM_EXTENTS_ANGLE
        if (valid) {
            LOG.debug("Valid extent angles: $angleCWExtent $angleCCWExtent")
        } else {
            LOG.error("Invalid extent angles: $angleCWExtent $angleCCWExtent")
        }
        return valid
    }

    /**
     * This runs only setLockedAndUnlockedAngles, so angleLocked and angleUnlocked must already
     * hold the calibrated values before it is called.
     */
    override suspend fun completeCalibration(): AuResult<Boolean> {
        LOG.info("Completing calibration")
        val result = setLockedAndUnlockedAngles()
        when (result) {
            is AuResult.Failure -> LOG.error(result.error.localizedMessage)
            else -> LOG.info("Complete calibration result: $result")
        }
        return result
    }

    internal suspend fun setAutoLockDoorOpenParam(): AuResult<JSONObject> {
        LOG.info("Setting auto lock door open param")
        // Sends 1 for AUTOLOCK_DOOR_OPEN. Its internal visibility limits callers to this module.
        val result = persistentLockConnection.ensureBLEConnection(
            lock.setParameterOverBLE("AUTOLOCK_DOOR_OPEN", 1)
        )
        when (result) {
            is AuResult.Failure -> LOG.error(result.error.localizedMessage)
            else -> LOG.info("Set auto lock door open param result: $result")
        }
        return result
    }

    suspend fun setHostHardwareID(hostHardwareID: Int): AuResult<JSONObject> {
        LOG.info("Setting host hardware ID")
        val result = persistentLockConnection.ensureBLEConnection(lock.setParameterOverBLE("HOST_HARDWARE_ID", hostHardwareID))
        when (result) {
            is AuResult.Failure -> LOG.error(result.error.localizedMessage)
            else -> LOG.info("Set host hardware ID for result: $result")
        }
        return result
    }

    suspend fun setLatchPullTime(): AuResult<JSONObject> {
        // Same write as the second step of setLatchSupported, for callers that need only the pull
        // time.
        val result = persistentLockConnection.ensureBLEConnection(lock.setParameterOverBLE("LATCH_PULL_TIME", DEFAULT_LATCH_PULL_TIME))
        when (result) {
            is AuResult.Failure -> LOG.error(result.error.localizedMessage)
            else -> LOG.info("Successfully set latch pull time to 60 seconds")
        }
        return result
    }

    /**
     * Sends LATCH_SUPPORTED, then LATCH_PULL_TIME whatever the first write returned. The returned
     * value reflects only the LATCH_SUPPORTED write, and the pull-time result is only logged.
     */
    suspend fun setLatchSupported(): AuResult<JSONObject> {
        LOG.info("Setting latch supported")
        val result1 = persistentLockConnection.ensureBLEConnection(
            lock.setParameterOverBLE("LATCH_SUPPORTED", 1)
        )
        when (result1) {
            is AuResult.Failure -> LOG.error(result1.error.localizedMessage)
            else -> LOG.info("Set latch supported result: $result1")
        }
        val result2 = persistentLockConnection.ensureBLEConnection(
            lock.setParameterOverBLE("LATCH_PULL_TIME", DEFAULT_LATCH_PULL_TIME)
        )
        when (result2) {
            is AuResult.Failure -> LOG.error(result2.error.localizedMessage)
            else -> LOG.info("Successfully set latch pull time to 60 seconds")
        }
        return result1
    }

    /**
     * Hands the Single from calculateLockedAndUnlockedAngles to ensureBLEConnection. The
     * equal-angle error and the orientation write both reach the caller only through the AuResult
     * it returns.
     */
    suspend fun setLockedAndUnlockedAngles(): AuResult<Boolean> {
        LOG.info("Setting locked and unlocked angles")
        val result = persistentLockConnection.ensureBLEConnection(calculateLockedAndUnlockedAngles())
        when (result) {
            is AuResult.Failure -> LOG.error(result.error.localizedMessage)
            else -> LOG.info("Set locked and unlocked angles result: $result")
        }
        return result
    }

    /**
     * Sends the angleLocked value held at call time, so that angle must be set before this call.
     */
    suspend fun setLockedAngle(): AuResult<JSONObject> {
        LOG.info("Setting locked angle")
        val result =
            persistentLockConnection.ensureBLEConnection(
                lock.setParameterOverBLE("LOCKED_ANGLE", angleLocked)
            )
        when (result) {
            is AuResult.Failure -> LOG.error(result.error.localizedMessage)
            else -> LOG.info("Set locked angle result: $result")
        }
        return result
    }

    suspend fun setRotateToExtentAngle(rotateToExtentAngle: Int): AuResult<JSONObject> {
        LOG.info("Setting rotate to extent angle")
        // Stored before the write, so the value is kept even if the BLE write fails.
        // setRotateToOtherExtentAngle later checks its own angle against it.
        angleCWExtent = rotateToExtentAngle
        val result =
            persistentLockConnection.ensureBLEConnection(
                lock.setParameterOverBLE("MOTOR_CW_EXTENT", rotateToExtentAngle)
            )
        when (result) {
            is AuResult.Failure -> LOG.error(result.error.localizedMessage)
            else -> LOG.info("Set rotate to extent angle result: $result")
        }
        return result
    }

    suspend fun setRotateToOtherExtentAngle(rotateToOtherExtentAngle: Int): AuResult<JSONObject> {
        LOG.info("Setting rotate to other extent angle")
        // Stored before validation, so a rejected value still replaces the previous
        // counterclockwise extent.
        angleCCWExtent = rotateToOtherExtentAngle
        // An invalid pair returns InvalidExtentsException without sending MOTOR_CCW_EXTENT.
        if (!validExtentsAngle()) {
            return AuResult.Failure(LockError.InvalidExtentsException)
        }
        val result =
            persistentLockConnection.ensureBLEConnection(
                lock.setParameterOverBLE("MOTOR_CCW_EXTENT", rotateToOtherExtentAngle)
            )
        when (result) {
            is AuResult.Failure -> LOG.error(result.error.localizedMessage)
            else -> LOG.info("Set rotate to other extent angle result: $result")
        }
        return result
    }

    /**
     * The caller chooses the angle, and this method sends it as given with no range check.
     */
    suspend fun setUnlatchedAngle(@Suppress("SameParameterValue") unlatchedAngle: Int): AuResult<JSONObject> {
        LOG.info("Setting unlatched angle")
        val result =
            persistentLockConnection.ensureBLEConnection(lock.setParameterOverBLE("UNLATCHED_ANGLE", unlatchedAngle))
        when (result) {
            is AuResult.Failure -> LOG.error(result.error.localizedMessage)
            else -> LOG.info("Set unlatched angle result: $result")
        }
        return result
    }

    /**
     * Sends the angleUnlocked value held at call time, so that angle must be set before this call.
     */
    suspend fun setUnlockedAngle(): AuResult<JSONObject> {
        LOG.info("Setting unlocked angle")
        val result =
            persistentLockConnection.ensureBLEConnection(
                lock.setParameterOverBLE("UNLOCKED_ANGLE", angleUnlocked)
            )
        when (result) {
            is AuResult.Failure -> LOG.error(result.error.localizedMessage)
            else -> LOG.info("Set unlocked angle result: $result")
        }
        return result
    }

    /**
     * Always sends 0 as ZERO_ANGLE_REFERENCE, whatever the current angles are.
     */
    suspend fun setZeroReferenceAngle(): AuResult<JSONObject> {
        LOG.info("Setting zero reference angle")
        val result = persistentLockConnection.ensureBLEConnection(lock.setParameterOverBLE("ZERO_ANGLE_REFERENCE", 0))
        when (result) {
            is AuResult.Failure -> LOG.error(result.error.localizedMessage)
            else -> LOG.info("Set zero reference angle result: $result")
        }
        return result
    }
}
