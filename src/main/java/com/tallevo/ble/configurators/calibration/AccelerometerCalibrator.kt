/*
 * Runs a two-step accelerometer calibration over a lock connection: start saves the lock's
 * auto-lock time, writes a zero value in its place and asks the delegate for the first position.
 * Each recordRequestedPosition call reads the current angle, stores it under the requested
 * position and asks for the next one. calibrate then derives the orientation from the two stored
 * angles, writes stall and target angles for each one, writes the orientation and writes the saved
 * auto-lock time back. Every failure is passed to the delegate through didEncounter.
 */
package com.tallevo.ble.configurators.calibration

import com.tallevo.ble.configurators.ConfiguratorV1
import com.tallevo.ble.configurators.Parameter
import com.tallevo.ble.connection.LockConnection
import com.tallevo.ble.connection.supporting.Command
import com.tallevo.model.Lock
import com.tallevo.model.supporting.position.LockPosition
import com.tallevo.model.supporting.position.MechanismPosition
import com.tallevo.network.AuResult

internal class AccelerometerCalibrator(
    val lock: Lock,
    private val lockConnection: LockConnection,
    override val calibrator: CalibrationDelegate
) : Calibrator() {

    /** Last position requested */
    override var requestedPosition: MechanismPosition? = null

    private val configurator = ConfiguratorV1.create(lock, lockConnection)
    private var autoLockTime: Parameter.AutoLockTime? = null
    /**
     * Filled by recordRequestedPosition, with one entry per position; recording the same position
     * again overwrites its angle.
     */
    var positionAngleMap = HashMap<MechanismPosition, Int>()
    private var orientation = Parameter.Orientation()
    /**
     * Used as a queue that requestNextPosition removes from the front, so Locked is requested
     * before Unlocked; once it is empty, further requests do nothing.
     */
    val steps = arrayListOf(LockPosition.Locked, LockPosition.Unlocked)

    /** Method to determine the locks orientation. Returns [true] if successful */
    private fun determineOrientation(): Boolean {
        val locked = positionAngleMap[LockPosition.Locked]
        val unlocked = positionAngleMap[LockPosition.Unlocked]

        // The two angles must have opposite, non-zero signs. For example, Locked -30 with Unlocked
        // 25 gives orientation 1, Locked 30 with Unlocked -25 gives 2, and any zero or same-sign
        // pair is reported as InvalidPositions.
        when {
            // Lock not calibratable
            (locked == null || unlocked == null) -> {
                calibrator.didEncounter(CalibratorError.InvalidPositions)
                return false
            }

            (locked < 0 && unlocked > 0) ->
                orientation.value = 1

            (locked > 0 && unlocked < 0) ->
                orientation.value = 2

            else -> {
                calibrator.didEncounter(CalibratorError.InvalidPositions)
                return false
            }
        }

        return true
    }

    private suspend fun disableAutolock() {
        val position = Parameter.AutoLockTime()
        // The current value is kept in autoLockTime so restoreAutolock can write it back after
        // calibration.
        val result = configurator.read(position)
        when (result) {
            is AuResult.Success -> this.autoLockTime = result.value as Parameter.AutoLockTime
            is AuResult.Failure -> {
                calibrator.didEncounter(result.error)
            }
        }

        // Runs only if the read succeeded, so start stops when nothing was saved to restore.
        this.autoLockTime?.let {
            val disable = Parameter.AutoLockTime()
            disable.value = 0
            when (val write = configurator.write(disable)) {
                is AuResult.Success -> print("Disabled Autolock")
                is AuResult.Failure -> calibrator.didEncounter(write.error)
            }
        }
    }

    override suspend fun start() {
        disableAutolock()
        if (autoLockTime == null) return // end calibration if the auto-lock time could not be read
        requestNextPosition()
    }

    suspend fun calibrate() {
        val orientation = determineOrientation()

        // Both branches write the saved auto-lock time back; only the success branch writes
        // calibration values and calls didFinish.
        when (orientation) {
            true -> {
                calibratePositions()
                writeOrientation()
                restoreAutolock()
                calibrator.didFinish(true)
            }
            false -> restoreAutolock()
        }
    }

    private suspend fun restoreAutolock() {
        val lock = this.autoLockTime ?: return
        when (val result = configurator.write(lock)) {
            is AuResult.Success -> print("Restored Autolock")
            is AuResult.Failure -> calibrator.didEncounter(result.error)
        }
    }

    private suspend fun writeOrientation() {
        val write = configurator.write(orientation)
        if (write is AuResult.Failure) calibrator.didEncounter(write.error)
    }

    private suspend fun calibrateStallAngles(cal: Pair<MechanismPosition, Int>) {
        val angle = cal.second
        // The sign of the angle selects the direction. For example, with angle 40 and offset 10
        // the margin is 10, the stall angle is 48 and the target angle is 38 (clockwise). With
        // angle -40 the values become -48 and -38 (counterclockwise). determineOrientation rules
        // out an angle of zero before this runs.
        val margin = if (angle > 0) +lock.accelerometerOffset() else -lock.accelerometerOffset()

        val stall = if (angle > 0) Parameter.ClockwiseStallAngle() else Parameter.CounterClockwiseStallAngle()
        val target = if (angle > 0) Parameter.ClockwiseTargetAngle() else Parameter.CounterClockwiseTargetAngle()
        val stallMargin = .8 * margin
        val targetMargin = .2 * margin
        stall.value = angle + stallMargin
        target.value = angle - targetMargin

        val stallWrite = configurator.write(stall)
        if (stallWrite is AuResult.Failure) calibrator.didEncounter(stallWrite.error)
        val targetWrite = configurator.write(target)
        if (targetWrite is AuResult.Failure) calibrator.didEncounter(targetWrite.error)
    }

    private suspend fun calibratePositions() = positionAngleMap.entries.forEach { calibrateStallAngles(it.toPair()) }

    override suspend fun requestNextPosition() {
        if (this.steps.size > 0) {
            // Removing the step before notifying the delegate means each position is requested
            // once. requestedPosition keeps the last step after the queue empties.
            this.requestedPosition = this.steps.removeAt(0)
            requestedPosition?.let { calibrator.didRequest(it) }
        }
    }

    override suspend fun recordRequestedPosition() {

        if (this.requestedPosition == null) {
            calibrator.didEncounter(CalibratorError.NoRequestedPosition)
            return
        }

        // Only an Int result is recorded and advances to the next step; any other successful value
        // is ignored without an error.
        val get = Command.GetTelemetry("CURRENT_ANGLE")
        when (val r = lockConnection.send(get)) {
            is AuResult.Success -> {
                val angle = r.value
                if (angle is Int) {
                    print("Angle ${requestedPosition}: ${angle}")
                    requestedPosition?.let {
                        this.positionAngleMap[it] = angle
                        requestNextPosition()
                    }

                }
            }
            is AuResult.Failure -> {
                calibrator.didEncounter(r.error)
            }
        }
    }
}
