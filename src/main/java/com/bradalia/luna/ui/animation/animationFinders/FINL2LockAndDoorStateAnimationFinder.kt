/*
 * Does the same three jobs with a state set built from locked, unlocked, locking and unlocking.
 * findAnimation checks a few start-to-end pairs and falls back to an end-state table.
 * getLockAndDoorState hands off to StandardLockAndDoorStateAnimationFinder, which produces the
 * states the animation tables match on. The wildcard enum import lets the branches use bare state
 * names.
 */
package com.bradalia.luna.ui.animation.animationFinders

import android.content.Context
import com.bradalia.ble2.proto.DoorState
import com.bradalia.luna.R
import com.bradalia.luna.model.Lock
import com.bradalia.luna.ui.animation.animationFinders.LockAndDoorState.*

class FINL2LockAndDoorStateAnimationFinder : LockAndDoorStateAnimationFinder() {

    override fun findAnimation(
        startState: LockAndDoorState,
        endState: LockAndDoorState
    ): String {
        // Transition-specific animations first; otherwise fall back to the animation for the end state
        when (startState) {

            // Finishing a lock and arriving at locked from a settled unlocked state share
            // "t8.json".
            DOOR_CLOSED_LOCKING, DOOR_CLOSED_UNLOCKED -> {
                when (endState) {
                    DOOR_CLOSED_LOCKED -> return "t8.json"

                    else -> {}
                }
            }
            // Likewise, arriving at unlocked from locked or from unlocking shares "t7.json".
            DOOR_CLOSED_LOCKED, DOOR_CLOSED_UNLOCKING -> {
                when (endState) {
                    DOOR_CLOSED_UNLOCKED -> return "t7.json"

                    else -> {}
                }
            }
            DOOR_OPEN_LOCKED -> {
                when (endState) {
                    DOOR_CLOSED_LOCKED -> return "t19.json"

                    else -> {}
                }
            }
            else -> {}
        }
        // With the door open, lock state matters only as settled versus in progress. For example,
        // DOOR_OPEN_UNLOCKED gives "s3.json" and DOOR_OPEN_LOCKING gives "r3.json".
        return when (endState) {
            DOOR_CLOSED_LOCKING -> "r1.json"
            DOOR_CLOSED_UNLOCKED -> "s1.json"
            DOOR_CLOSED_LOCKED -> "s5.json"
            DOOR_CLOSED_UNLOCKING -> "r5.json"
            DOOR_OPEN_LOCKED, DOOR_OPEN_UNLOCKED -> "s3.json"
            DOOR_OPEN_LOCKING, DOOR_OPEN_UNLOCKING -> "r3.json"
            CONNECTING ->  "r0.json"
            else -> "s0.json"
        }
    }

    override fun getLockAndDoorState(lockStatus: Lock.LockStatus, doorState: DoorState): LockAndDoorState{
        // A new standard finder is created on each call, and its result is returned unchanged.
        return StandardLockAndDoorStateAnimationFinder().getLockAndDoorState(lockStatus, doorState)
    }



    override fun getStateString(
        lockStatus: Lock.LockStatus,
        doorState: DoorState,
        context: Context
    ): String {
        // An open door with a settled status shows the door-open text whether the lock is locked
        // or unlocked.
        if (doorState == DoorState.OPEN) {
            when (lockStatus) {
                Lock.LockStatus.UNLOCKED,
                Lock.LockStatus.LOCKED -> return context.getString(R.string.lock_state_door_open)

                else -> {}
            }
        } else if (doorState == DoorState.CLOSED) {
            when (lockStatus) {
                Lock.LockStatus.UNLOCKED -> return context.getString(R.string.lock_state_unlocked)

                Lock.LockStatus.LOCKED -> return context.getString(R.string.lock_doorstate_closed)

                else -> {}
            }
        }
        // In-progress statuses and door values other than OPEN or CLOSED all fall through to the
        // base class.
        return super.getStateString(lockStatus, doorState, context)
    }
}
