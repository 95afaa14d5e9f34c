/*
 * Turns a lock's status and the door sensor reading into one combined LockAndDoorState. It then
 * uses that state to pick an animation asset name and a localized status text. findAnimation first
 * looks for a specific start-to-end pair and otherwise uses a table keyed by the end state only.
 * getLockAndDoorState groups several in-progress statuses into latching or unlatching states.
 * getStateString checks door-specific cases first, then the in-progress statuses, and passes
 * everything else to the base class.
 */
package com.bradalia.luna.ui.animation.animationFinders

import android.content.Context
import com.bradalia.ble2.proto.DoorState
import com.bradalia.luna.R
import com.bradalia.luna.model.Lock

class FINL1LockAndDoorStateAnimationFinder : LockAndDoorStateAnimationFinder(){

    /**
     * Returns a name, not a loaded animation. For example, DOOR_CLOSED_LOCK_CLOSED to
     * DOOR_CLOSED_LOCK_OPEN gives "t10.json", but NO_STATE to DOOR_CLOSED_LOCK_OPEN matches no
     * pair and gets "i1.json" from the end-state table.
     */
    override fun findAnimation(
        startState: LockAndDoorState,
        endState: LockAndDoorState
    ): String {

        // Transition-specific animations first; otherwise fall back to the animation for the end state
        when (startState) {

            // The empty else branches are needed: an unmatched end state must drop through to the
            // end-state table instead of returning early.
            LockAndDoorState.DOOR_OPEN_LOCK_CLOSED -> {
                when (endState) {

                    LockAndDoorState.DOOR_OPEN_UNLATCHING -> return "r3.json"

                    LockAndDoorState.DOOR_CLOSED_LOCK_CLOSED -> return "t19.json"

                    else -> {}

                }
            }

            LockAndDoorState.DOOR_OPEN_UNLATCHING -> {
                when (endState) {

                    LockAndDoorState.DOOR_CLOSED_LOCK_CLOSED -> return "s3.json"

                    else -> {}

                }
            }

            LockAndDoorState.DOOR_CLOSED_LOCK_CLOSED -> {
                when (endState) {

                    // Moving from closed to open shares one animation whether or not the lock is
                    // open.
                    LockAndDoorState.DOOR_OPEN_LOCK_CLOSED,
                    LockAndDoorState.DOOR_OPEN_LOCK_OPEN -> return "t27.json"

                    LockAndDoorState.DOOR_OPEN_UNLATCHING -> return "r3.json"

                    LockAndDoorState.DOOR_CLOSED_LOCK_OPEN -> return "t10.json"

                    else -> {}

                }
            }

            LockAndDoorState.DOOR_CLOSED_LOCK_OPEN -> {
                when (endState) {

                    LockAndDoorState.DOOR_OPEN_LOCK_OPEN -> return "t5.json"

                    // "r3.json" is reused by several transitions into latching or unlatching
                    // states, and it is also the fallback for DOOR_OPEN_UNLATCHING.
                    LockAndDoorState.DOOR_OPEN_LATCHING -> return "r3.json"

                    else -> {}

                }
            }

            LockAndDoorState.DOOR_OPEN_LOCK_OPEN -> {
                when (endState) {

                    LockAndDoorState.DOOR_OPEN_LATCHING -> return "r3.json"

                    else -> {}

                }
            }

            LockAndDoorState.DOOR_OPEN_LATCHING -> {
                when (endState) {

                    LockAndDoorState.DOOR_OPEN_LOCK_CLOSED -> return "t5.json"

                    LockAndDoorState.DOOR_CLOSED_LOCK_CLOSED -> return "t19.json"

                    LockAndDoorState.DOOR_CLOSED_LATCHING -> return "r3.json"

                    else -> {}

                }
            }

            LockAndDoorState.DOOR_CLOSED_LATCHING -> {
                when (endState) {

                    LockAndDoorState.DOOR_CLOSED_LOCK_CLOSED -> return "t8.json"

                    else -> {}

                }
            }

            else -> {}

        }

        // DOOR_CLOSED_UNLATCHING has no pair entry, so every move into it ends here and gets
        // "t13.json". NO_STATE and any unlisted value get "s0.json".
        return when (endState) {

            LockAndDoorState.DOOR_OPEN_LOCK_CLOSED,
            LockAndDoorState.DOOR_OPEN_LOCK_OPEN,
            LockAndDoorState.DOOR_OPEN_LATCHING -> "s3.json"

            LockAndDoorState.DOOR_OPEN_UNLATCHING -> "r3.json"

            LockAndDoorState.DOOR_CLOSED_LOCK_CLOSED -> "t8.json"

            LockAndDoorState.DOOR_CLOSED_LOCK_OPEN -> "i1.json"

            LockAndDoorState.DOOR_CLOSED_LATCHING -> "r1.json"

            LockAndDoorState.CONNECTING -> "r0.json"

            LockAndDoorState.DOOR_CLOSED_UNLATCHING -> "t13.json"

            else -> "s0.json"

        }

    }

    /**
     * Only DoorState.OPEN counts as open; every other door value maps to the DOOR_CLOSED variant.
     * For example, LOCKING with OPEN gives DOOR_OPEN_LATCHING, and LOCKING with any other door
     * value gives DOOR_CLOSED_LATCHING.
     */
    override fun getLockAndDoorState(lockStatus: Lock.LockStatus, doorState: DoorState): LockAndDoorState{

        return when (lockStatus) {

            // All four pre-connection statuses give CONNECTING whatever the door reads.
            Lock.LockStatus.FETCHING_STATUS,
            Lock.LockStatus.AUTHORIZING,
            Lock.LockStatus.CONNECTING,
            Lock.LockStatus.CONNECTED -> {
                LockAndDoorState.CONNECTING
            }

            Lock.LockStatus.LOCKED -> {
                if (doorState == DoorState.OPEN)
                    LockAndDoorState.DOOR_OPEN_LOCK_CLOSED
                else
                    LockAndDoorState.DOOR_CLOSED_LOCK_CLOSED
            }

            Lock.LockStatus.PENDING_LOCKED,
            Lock.LockStatus.LOCKING,
            Lock.LockStatus.LATCHING -> {
                if (doorState == DoorState.OPEN)
                    LockAndDoorState.DOOR_OPEN_LATCHING
                else
                    LockAndDoorState.DOOR_CLOSED_LATCHING
            }

            // Pending and active unlocking share the unlatching states with unlatching itself.
            Lock.LockStatus.PENDING_UNLOCKED,
            Lock.LockStatus.UNLOCKING,
            Lock.LockStatus.PENDING_UNLATCHED,
            Lock.LockStatus.UNLATCHING -> {
                if (doorState == DoorState.OPEN)
                    LockAndDoorState.DOOR_OPEN_UNLATCHING
                else
                    LockAndDoorState.DOOR_CLOSED_UNLATCHING
            }

            Lock.LockStatus.UNLOCKED,
            Lock.LockStatus.UNLATCHED -> {
                if (doorState == DoorState.OPEN)
                    LockAndDoorState.DOOR_OPEN_LOCK_OPEN
                else
                    LockAndDoorState.DOOR_CLOSED_LOCK_OPEN
            }

            else -> LockAndDoorState.NO_STATE
        }
    }


    /**
     * Unlike getLockAndDoorState, this checks OPEN and CLOSED explicitly, so any other door value
     * skips straight to the in-progress checks.
     */
    override fun getStateString(
        lockStatus: Lock.LockStatus,
        doorState: DoorState,
        context: Context
    ): String {
        // With the door open, all three settled statuses show the same door-open text, which takes
        // priority over any lock text.
        if (doorState == DoorState.OPEN) {
            when (lockStatus) {

                Lock.LockStatus.LOCKED,
                Lock.LockStatus.UNLOCKED,
                Lock.LockStatus.UNLATCHED,
                -> return context.getString(R.string.lock_state_door_open)

                else -> {}
            }
        } else if (doorState == DoorState.CLOSED) {
            when (lockStatus) {

                // With the door closed, LOCKED and UNLOCKED/UNLATCHED each map to their own
                // door-state string.
                Lock.LockStatus.LOCKED -> return context.getString(R.string.lock_doorstate_closed)

                Lock.LockStatus.UNLOCKED,
                Lock.LockStatus.UNLATCHED -> return context.getString(R.string.lock_doorstate_open)

                else -> {}

            }
        }

        // UNLOCKING is not listed here, so it reaches the base class even though
        // getLockAndDoorState groups it with UNLATCHING.
        when (lockStatus) {

            Lock.LockStatus.LOCKING,
            Lock.LockStatus.LATCHING -> return context.getString(R.string.lock_state_closing)

            Lock.LockStatus.UNLATCHING -> return context.getString(R.string.lock_state_opening)

            else -> return super.getStateString(lockStatus, doorState, context)
        }

    }
}
