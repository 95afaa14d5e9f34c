/*
 * Maps lock and door status to an animation state and picks the animation file for a change
 * between states. Only the unlatch-related statuses and end states are handled here; every other
 * case goes to a standard finder kept as a field. For the unlatch states, the file depends on the
 * end state alone, whatever the start state.
 */
package com.bradalia.luna.ui.animation.animationFinders

import com.bradalia.ble2.proto.DoorState
import com.bradalia.luna.model.Lock.LockStatus
import com.bradalia.luna.ui.animation.animationFinders.LockAndDoorState.*

/**
 * A lock that also unlatches: locking and unlocking look as on the standard lock, and unlatching
 * uses the latch animations of the FINL1 lock.
 */
class EURO2LockAndDoorStateAnimationFinder : LockAndDoorStateAnimationFinder() {

    private val standard = StandardLockAndDoorStateAnimationFinder()

    override fun findAnimation(startState: LockAndDoorState, endState: LockAndDoorState): String {
        return when (endState) {
            DOOR_CLOSED_UNLATCHING -> "t13.json"
            DOOR_OPEN_UNLATCHING -> "r3.json"
            DOOR_CLOSED_LOCK_OPEN -> "i1.json"
            DOOR_OPEN_LOCK_OPEN -> "s3.json"
            else -> standard.findAnimation(startState, endState)
        }
    }

    override fun getLockAndDoorState(lockStatus: LockStatus, doorState: DoorState): LockAndDoorState {
        // Any door state other than OPEN counts as closed.
        val doorOpen = doorState == DoorState.OPEN
        return when (lockStatus) {
            LockStatus.PENDING_UNLATCHED, LockStatus.UNLATCHING ->
                if (doorOpen) DOOR_OPEN_UNLATCHING else DOOR_CLOSED_UNLATCHING
            LockStatus.UNLATCHED -> if (doorOpen) DOOR_OPEN_LOCK_OPEN else DOOR_CLOSED_LOCK_OPEN
            else -> standard.getLockAndDoorState(lockStatus, doorState)
        }
    }
}
