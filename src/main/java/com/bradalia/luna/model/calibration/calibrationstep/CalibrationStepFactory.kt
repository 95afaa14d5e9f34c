/*
 * Builds the ordered list of calibration steps for a lock from its capabilities, picking one of
 * two private builders by whether the lock is standalone. Each builder starts with
 * PrepareForCalibration, adds door-sense, magnetometer and multi-turn steps as the capabilities
 * allow, and ends with ResetAutoLock, TestCalibration and LockCalibrationSuccess. The public entry
 * first clears the doorSense flags on the shared ManualLock and ManualUnlock objects, which the
 * module builder may set again, so callers must go through it.
 */
package com.bradalia.luna.model.calibration.calibrationstep

import com.bradalia.luna.model.capability.LockCapabilities
import org.slf4j.LoggerFactory

class CalibrationStepFactory {
    companion object {
        private val LOG = LoggerFactory.getLogger(CalibrationStepFactory::class.java.simpleName)
        /**
         * Module path: without door sense the list has four steps, Prepare, ResetAutoLock, Test
         * and Success; with door sense and a magnet it has thirteen, and no
         * CompleteLockCalibration step is ever added.
         */
        private fun getStepsForModule(lockCapabilities: LockCapabilities): List<CalibrationStep> {
            val steps = mutableListOf<CalibrationStep>(
                CalibrationStep.PrepareForCalibration
            )
            if (lockCapabilities.doorSense()) {

                // Modules with DoorSense run the manual lock/unlock steps as DoorSense steps
                CalibrationStep.ManualLock.doorSense = true
                CalibrationStep.ManualUnlock.doorSense = true

                steps.apply {
                    add(CalibrationStep.PromptForDoorSense(true))
                    // The magnet reset comes before the manual lock steps, while the three door
                    // positions and auto calibration follow them.
                    if (lockCapabilities.isDoorCalibrationWithMagnet()) {
                        add(CalibrationStep.ResetMagnetometer)
                    }
                    add(CalibrationStep.ManualLock)
                    add(CalibrationStep.ManualUnlock)
                    if (lockCapabilities.isDoorCalibrationWithMagnet()) {
                        add(CalibrationStep.MagnetometerDoorWideOpen)
                        add(CalibrationStep.MagnetometerDoorAjar)
                        add(CalibrationStep.MagnetometerDoorClosed)
                        add(CalibrationStep.AutoMagnetomerCalibration)
                        add(CalibrationStep.CompleteMagnetometerCalibration)
                    }
                }
            }

            steps.apply {
                add(
                    CalibrationStep.ResetAutoLock
                )
                add(CalibrationStep.TestCalibration)
                add(CalibrationStep.LockCalibrationSuccess)
            }
            return steps;
        }


        /**
         * Standalone path example with door sense, multi-turn, flip-up handle and unlatch all on:
         * Prepare, PromptForDoorSense, ResetMagnetometer, zero angle, handle, clockwise,
         * counterclockwise, handle, ManualLock, ManualUnlock, SetUnlatchedAngle,
         * CompleteLockCalibration, three door positions, handle(true), auto and complete
         * magnetometer, then the three-step tail, 21 steps.
         */
        private fun getStepsForAugust(lockCapabilities: LockCapabilities): List<CalibrationStep> {
            val steps = mutableListOf<CalibrationStep>(
                CalibrationStep.PrepareForCalibration
            )
            if (lockCapabilities.doorSense()) {
                steps += CalibrationStep.PromptForDoorSense(false)

                if (lockCapabilities.doorSense()) {
                    steps.add(CalibrationStep.ResetMagnetometer)
                }
            }

            var flipupHandle = false
            var unlatchEnabled = false
            // Missing hardware info is only logged; both handle and unlatch options then stay
            // false, so their steps are skipped.
            lockCapabilities.hostHardwareLockInfo?.let {
                flipupHandle = it.flipupHandle
                unlatchEnabled = it.unlatchEnabled
            } ?: run {
                LOG.error("hostHardwareLockInfo is null for lock capabilities")
            }
            if (lockCapabilities.calibrationType() == LockCapabilities.MULTITURN) {
                steps += MultiTurnCalibrationStep.ResetZeroReferenceAngle

                if (flipupHandle) {
                    // FlipupHandle is a class, so the steps placed before and after the turn steps
                    // are separate instances.
                    steps += MultiTurnCalibrationStep.FlipupHandle()
                }
                steps += MultiTurnCalibrationStep.TurnClockWiseMax
                steps += MultiTurnCalibrationStep.TurnCounterClockwiseMax


                if (flipupHandle) {
                    steps += MultiTurnCalibrationStep.FlipupHandle()
                }
            }

            steps += CalibrationStep.ManualLock
            steps += CalibrationStep.ManualUnlock

            if (lockCapabilities.calibrationType() == LockCapabilities.MULTITURN) {
                if (unlatchEnabled) {
                    steps += MultiTurnCalibrationStep.SetUnlatchedAngle
                }
            }

            steps += CalibrationStep.CompleteLockCalibration

            // Here the magnetometer steps come after CompleteLockCalibration, a step the module
            // path never adds.
            if (lockCapabilities.doorSense()) {
                steps += CalibrationStep.MagnetometerDoorWideOpen
                steps += CalibrationStep.MagnetometerDoorAjar
                steps += CalibrationStep.MagnetometerDoorClosed
                if (lockCapabilities.calibrationType() == LockCapabilities.MULTITURN) {
                    if (flipupHandle) {
                        steps += MultiTurnCalibrationStep.FlipupHandle(true)
                    }
                }

                steps += CalibrationStep.AutoMagnetomerCalibration
                steps += CalibrationStep.CompleteMagnetometerCalibration
            }

            steps.apply {
                add(
                    CalibrationStep.ResetAutoLock
                )
                add(CalibrationStep.TestCalibration)
                add(CalibrationStep.LockCalibrationSuccess)
            }

            return steps;
        }

        fun getStepsForCapabilities(lockCapabilities: LockCapabilities): List<CalibrationStep> {
            // Lists returned by an earlier module call hold these same objects, so this reset also
            // changes the flag they see.
            CalibrationStep.ManualLock.doorSense = false
            CalibrationStep.ManualUnlock.doorSense = false
            return when (lockCapabilities.isStandalone) {
                true -> getStepsForAugust(lockCapabilities)
                false -> getStepsForModule(lockCapabilities)
            }
        }
    }
}
