/*
 * Turns a lock status and a door state into the text shown for them, and declares the two mappings
 * a subclass must supply: lock plus door to a combined LockAndDoorState, and a pair of those
 * states to an animation file name. getStateString handles the settled LOCKED, UNLOCKED and SECURE
 * statuses itself and adds the door position when it is known. Transitional statuses return a
 * fixed label at once, and every other status drops through to getStringForLockStatus.
 */
package com.bradalia.luna.ui.animation.animationFinders

import android.content.Context

import com.bradalia.ble2.proto.DoorState
import com.bradalia.luna.R
import com.bradalia.luna.model.Lock.LockStatus
import com.bradalia.luna.utils.AugustUtils

abstract class LockAndDoorStateAnimationFinder {
    /**
     * Given a LockAndDoorState endState, return the animation file to use.
     */
    abstract fun findAnimation(startState: LockAndDoorState, endState: LockAndDoorState): String

    /**
     * Builds a LockAndDoorState from the provided lock status and door state.
     * These are the current states that the lock has been set to
     */
    abstract fun getLockAndDoorState(lockStatus: LockStatus, doorState: DoorState): LockAndDoorState

    /**
     * Generates a readable String from the provided lock status and door state.
     */
    open fun getStateString(lockStatus: LockStatus, doorState: DoorState, context: Context): String {
        // Only LOCKED, UNLOCKED and SECURE assign a value and continue to the door handling below.
        // Every other branch returns from the method, so a transitional or error label never
        // carries door text; for example, LOCKING with an open door returns just the locking
        // string.
        val lockStateString: String = when (lockStatus) {
            LockStatus.LOCKED -> context.getString(R.string.lock_state_locked)
            LockStatus.UNLOCKED -> context.getString(R.string.lock_state_unlocked)
            LockStatus.SECURE -> context.getString(R.string.lock_state_secure)
            LockStatus.PASSAGEING -> return context.getString(R.string.lock_state_unlocking)
            LockStatus.PENDING_LOCKED, LockStatus.LOCKING -> return context.getString(R.string.lock_state_locking)
            LockStatus.PENDING_UNLOCKED, LockStatus.UNLOCKING -> return context.getString(R.string.lock_state_unlocking)
            LockStatus.SECUREING -> return context.getString(R.string.lock_state_secureing)
            LockStatus.PENDING_SECURE -> return context.getString(R.string.lock_state_pending_secure)
            LockStatus.UNLATCHED -> return context.getString(R.string.lock_state_open)
            LockStatus.UNLATCHING, LockStatus.PENDING_UNLATCHED -> return context.getString(R.string.lock_state_opening)
            LockStatus.LATCHING -> return context.getString(R.string.lock_state_closing)
            else -> return getStringForLockStatus(lockStatus, context)
        }
        val readableCapitalizedLockState = AugustUtils.capitalizeString(lockStateString)
        // A door state that reports itself invalid adds nothing, so the capitalized lock text is
        // returned alone.
        return if (!doorState.isStateValid) {
            readableCapitalizedLockState
        } else when (doorState) {
            // Only CLOSED and OPEN add a door prefix, and any other valid door state leaves the
            // lock text alone. With CLOSED and LOCKED the result is the closed-door string, a
            // literal " | ", then the capitalized locked string. replaceFirstChar then titlecases
            // the first character, which belongs to the door text.
            DoorState.CLOSED, DoorState.OPEN -> {
                val doorStateString = if (doorState == DoorState.CLOSED)
                    context.getString(R.string.lock_door_state_closed)
                else
                    context.getString(R.string.lock_door_state_open)
                        String.format(
                                "%s | %s",
                                doorStateString,
                                readableCapitalizedLockState
                        ).replaceFirstChar { it.titlecase() }
            }
            else -> readableCapitalizedLockState
        }
    }

    /**
     * latchPullTime both picks the plural form for the current locale and fills the format
     * argument, so counts of 1 and 5 may select different wordings of the same resource.
     */
    open fun getStateStringUnlatched(latchPullTime: Int, context: Context): String {
        return context.resources.getQuantityString(R.plurals.lock_state_unlatch, latchPullTime, latchPullTime)
    }

    /**
     * Gives the wording for statuses that getStateString does not handle itself. Connecting,
     * access, calibration and bridge errors each get a message, and any unlisted status yields the
     * unknown string.
     */
    internal fun getStringForLockStatus(lockStatus: LockStatus, context: Context): String {
        val resources = context.resources
        return when (lockStatus) {
            LockStatus.CONNECTING, LockStatus.FETCHING_STATUS -> resources.getString(R.string.lock_status_connecting)
            LockStatus.LOCK_IN_USE -> resources.getString(R.string.lockstatus_lock_in_use)
            LockStatus.FAILED_BLUETOOTH_DISABLED -> resources.getString(R.string.lockstatus_bluetooth_disabled)
            LockStatus.NEEDS_CALIBRATION -> resources.getString(R.string.lockstatus_needs_calibration)
            LockStatus.NEEDS_KEY_EXCHANGE -> resources.getString(R.string.module_communication_error_fix_now)

            // These four failures share one reconnect message, so the user sees the same text for
            // each.
            LockStatus.FAILED_BLUETOOTH_ERROR, LockStatus.FAILED_GENERIC, LockStatus.FAILED_BLUETOOTH_OUT_OF_RANGE, LockStatus.CANCELED ->
                resources.getString(R.string.lockstatus_failed_tap_to_reconnect)

            LockStatus.FAILED_NOT_AUTHORIZED -> resources.getString(R.string.lockstatus_not_authorized)
            LockStatus.FAILED_BRIDGE_ERROR_LOCK_OVERHEATED -> resources.getString(R.string.bridge_status_lock_lock_overheated)
            LockStatus.FAILED_BRIDGE_ERROR_LOCK_JAMMED -> resources.getString(R.string.bridge_status_lock_jammed)
            LockStatus.FAILED_BRIDGE_ERROR_LOCK_POSITION_AMBIGUOUS -> resources.getString(R.string.bridge_status_lock_ambiguous)
            LockStatus.FAILED_BRIDGE_ERROR_LOCK_DISCONNECTED -> resources.getString(R.string.bridge_status_lock_disconnected)
            LockStatus.FAILED_BRIDGE_ERROR_LOCK_FAILURE -> resources.getString(R.string.bridge_status_lock_failure)
            LockStatus.FAILED_BRIDGE_ERROR_LOCK_COMMUNICATION_FAILURE -> resources.getString(R.string.bridge_status_communication_failure)
            LockStatus.FAILED_BRIDGE_ERROR_LOCK_LOW_BATTERY -> resources.getString(R.string.bridge_status_lock_low_battery)
            LockStatus.FAILED_BRIDGE_ERROR_LOCK_UNAVAILABLE -> resources.getString(R.string.bridge_status_lock_unavailable)
            LockStatus.FAILED_BRIDGE_ERROR_BRIDGE_UNAVAILABLE -> resources.getString(R.string.remote_connection_unavailable)
            else -> context.getString(R.string.unknown)
        }
    }

}
