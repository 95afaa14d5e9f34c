/*
 * Runs a door-sense magnetometer calibration as a fixed sequence of positions sent over the lock
 * connection, reporting progress to the delegate. start resets the magnetometer and loads the
 * first position. Each successful recordRequestedPosition sends that position to the lock and
 * advances to the next. The five manual steps are used first, then the two auto steps, and then
 * the calibration is committed and didFinish reports the outcome. Both lists are emptied in place,
 * so one instance goes through the sequence once.
 */
package com.tallevo.ble.configurators.calibration

import com.tallevo.ble.connection.LockConnection
import com.tallevo.ble.connection.supporting.Command
import com.tallevo.model.Lock
import com.tallevo.model.supporting.position.DoorPosition
import com.tallevo.model.supporting.position.DoorSensePosition
import com.tallevo.model.supporting.position.LockPosition
import com.tallevo.model.supporting.position.MechanismPosition
import com.tallevo.network.AuResult

/**
 * Handles the calibration of the magnetometer (door sense)
 *
 * @property requestedPosition The position the system is waiting for you to show it
 */
internal class MagnetometerCalibrator (
    val lock: Lock,
    val connection: LockConnection,
    override val calibrator: CalibrationDelegate
): Calibrator() {
    override var requestedPosition: MechanismPosition? = null

    var associatedType: DoorPosition? = null
    /**
     * Set once the manual steps run out and never reset, so every later CalibrateMagnetometer
     * command gets false as its last argument.
     */
    private var autoCalibrating = false
    val motorBackoffTime = 5.0
    /**
     * requestNextPosition takes entries from the front; the first call takes Closed/Locked and
     * leaves four.
     */
    var steps = arrayListOf(
            DoorSensePosition(DoorPosition.Closed, LockPosition.Locked),
            DoorSensePosition(DoorPosition.Closed, LockPosition.Unlocked),
            DoorSensePosition(DoorPosition.WideOpen, LockPosition.Unlocked),
            DoorSensePosition(DoorPosition.Ajar, LockPosition.Unlocked),
            DoorSensePosition(DoorPosition.Closed, LockPosition.Unlocked))

    var autoSteps = arrayListOf(
            DoorSensePosition(DoorPosition.Closed, LockPosition.Locked),
            DoorSensePosition(DoorPosition.Closed, LockPosition.Unlocked))

    /**
     * Instruct the lock to start listening for calibration values
     */
    override suspend fun start() {
        // On failure the error goes to the delegate and no position is loaded; on success the
        // first step becomes requestedPosition.
        val result = connection.send(Command.ResetMagnetometer)
        when (result) {
            is AuResult.Success -> requestNextPosition()
            is AuResult.Failure -> calibrator.didEncounter(result.error)
        }
    }

    private suspend fun recordPosition(doorSensePosition: DoorSensePosition) {
        print("Recording values for $doorSensePosition")
        val command = Command.CalibrateMagnetometer(doorSensePosition.lockPosition, doorSensePosition.doorPosition, !autoCalibrating)
        when (val result = connection.send(command)) {
            is AuResult.Success -> {
                // didRecord runs before the advance, so the delegate gets the recorded position
                // before requestedPosition moves on.
                calibrator.didRecord(doorSensePosition)
                requestNextPosition()
            }
            is AuResult.Failure -> {
                calibrator.didEncounter(result.error)
            }
        }
    }

    /**
     * Instruct the lock to record the requestedPosition
     */
    override suspend fun recordRequestedPosition() {
        requestedPosition?.let {
            // Throws ClassCastException if requestedPosition holds some other MechanismPosition.
            recordPosition(it as DoorSensePosition)
        } ?: run {
            calibrator.didEncounter(CalibratorError.NoRequestedPosition)
        }
    }

    /**
     * Instruct the lock to step to the next position
     */
    override suspend fun requestNextPosition() {
        if (steps.size > 0) {
            // Manual steps are assigned here without a didRequest call; only auto steps notify the
            // delegate.
            requestedPosition = steps.removeAt(0)
            return
        }
        autoCalibrate()
    }

    private suspend fun autoCalibrate() {
        autoCalibrating = true
        // Once the manual steps are gone, two more successful records (Closed/Locked, then
        // Closed/Unlocked) lead to commitCalibration.
        if (autoSteps.size > 0) {
            requestedPosition = autoSteps.removeAt(0)
            requestedPosition?.let {
                calibrator.didRequest(it)
            }
            return
        }
        commitCalibration()
    }

    private suspend fun commitCalibration() {
        when (val result = connection.send(Command.CommitMagnetometerCalibration)) {
            is AuResult.Failure -> {
                calibrator.didEncounter(result.error)
                // After a failed commit, requestedPosition keeps its last value and both step
                // lists are already empty.
                calibrator.didFinish(false)
            }
            is AuResult.Success -> {
                // Cleared so that a later recordRequestedPosition reports NoRequestedPosition
                // instead of resending a step.
                requestedPosition = null
                calibrator.didFinish(true)
            }
        }
    }
}
