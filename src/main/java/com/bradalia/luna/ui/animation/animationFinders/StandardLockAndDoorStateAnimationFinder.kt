/*
 * Picks the animation file for a lock screen change in two steps. getLockAndDoorState folds a lock
 * status and a door state into one LockAndDoorState, and findAnimation turns a start and an end
 * state of that kind into a JSON file name. findAnimation first looks for an entry made for the
 * exact start-to-end pair. Failing that, it uses a file chosen by the end state alone, or s0.json
 * when neither applies. Secure and passage states exist only when the door is not open.
 */
package com.bradalia.luna.ui.animation.animationFinders

import com.bradalia.ble2.proto.DoorState
import com.bradalia.luna.model.Lock.LockStatus
import com.bradalia.luna.ui.animation.animationFinders.LockAndDoorState.*

/**
 * Uses DoorState and LockStatus state lock to locate the animation file that is to be used in the app.
 */
class StandardLockAndDoorStateAnimationFinder : LockAndDoorStateAnimationFinder() {

    // Example: DOOR_CLOSED_UNLOCKED to DOOR_OPEN_UNLOCKED finds t5.json in the pair table.
    // DOOR_OPEN_LOCKED to DOOR_CLOSED_UNLOCKED has no pair entry, so it falls back to t2.json from
    // the end-state table. Several pair entries give the same file the end-state table would.
    override fun findAnimation(startState: LockAndDoorState, endState: LockAndDoorState): String {
        // Animation for a transition between two specific states, if there is one
        val transitionAnimation = when (startState) {
            LockAndDoorState.DOOR_CLOSED_LOCKING -> when (endState) {
                LockAndDoorState.DOOR_CLOSED_LOCKED -> "t1.json"
                else -> null
            }
            LockAndDoorState.DOOR_CLOSED_LOCKED -> when (endState) {
                LockAndDoorState.DOOR_CLOSED_UNLOCKED -> "t2.json"
                LockAndDoorState.DOOR_CLOSED_UNLOCKING -> "r2.json"
                LockAndDoorState.DOOR_CLOSED_PENDING_SECURE -> "i3.json"
                else -> null
            }
            LockAndDoorState.DOOR_CLOSED_UNLOCKING -> when (endState) {
                LockAndDoorState.DOOR_CLOSED_UNLOCKED -> "t2.json"
                else -> null
            }
            LockAndDoorState.DOOR_CLOSED_UNLOCKED -> when (endState) {
                LockAndDoorState.DOOR_CLOSED_LOCKED -> "t1.json"
                LockAndDoorState.DOOR_CLOSED_LOCKING -> "r1.json"
                LockAndDoorState.DOOR_OPEN_UNLOCKED-> "t5.json"
                else -> null
            }
            // Leaving the pending secure state for LOCKED plays s2.json instead of the end-state
            // t1.json. Reaching DOOR_CLOSED_SECUREING is animated only here, because that end
            // state has no entry of its own below.
            LockAndDoorState.DOOR_CLOSED_PENDING_SECURE -> when (endState) {
                LockAndDoorState.DOOR_CLOSED_LOCKED -> "s2.json"
                LockAndDoorState.DOOR_CLOSED_SECUREING -> "r2.json"
                LockAndDoorState.DOOR_CLOSED_SECURE -> "s7.json"
                else -> null
            }
            LockAndDoorState.DOOR_CLOSED_SECUREING -> when (endState) {
                LockAndDoorState.DOOR_CLOSED_LOCKED -> "s2.json"
                LockAndDoorState.DOOR_CLOSED_SECURE -> "s7.json"
                else -> null
            }
            // Going from secure to unlocked plays s1.json rather than t2.json. Like secureing,
            // DOOR_CLOSED_PASSAGEING gets an animation only through a pair entry.
            LockAndDoorState.DOOR_CLOSED_SECURE -> when (endState) {
                LockAndDoorState.DOOR_CLOSED_UNLOCKED -> "s1.json"
                LockAndDoorState.DOOR_CLOSED_PASSAGEING -> "r7.json"
                else -> null
            }
            LockAndDoorState.DOOR_CLOSED_PASSAGEING -> when (endState) {
                LockAndDoorState.DOOR_CLOSED_UNLOCKED -> "s1.json"
                LockAndDoorState.DOOR_CLOSED_SECURE -> "s7.json"
                else -> null
            }
            // Closing the door while unlocked plays t6.json, where the end-state table alone would
            // give t2.json.
            LockAndDoorState.DOOR_OPEN_UNLOCKED -> when (endState) {
                LockAndDoorState.DOOR_CLOSED_UNLOCKED -> "t6.json"
                LockAndDoorState.DOOR_OPEN_LOCKING -> "r3.json"
                LockAndDoorState.DOOR_OPEN_LOCKED -> "t3.json"
                else -> null
            }
            LockAndDoorState.DOOR_OPEN_LOCKING -> when (endState) {
                LockAndDoorState.DOOR_OPEN_LOCKED -> "t3.json"
                else -> null
            }
            LockAndDoorState.DOOR_OPEN_LOCKED -> when (endState) {
                LockAndDoorState.DOOR_OPEN_UNLOCKED -> "t4.json"
                LockAndDoorState.DOOR_OPEN_UNLOCKING -> "r4.json"
                else -> null
            }
            LockAndDoorState.DOOR_OPEN_UNLOCKING -> when (endState) {
                LockAndDoorState.DOOR_OPEN_UNLOCKED -> "t4.json"
                else -> null
            }
            else -> null
        }
        // Otherwise the animation depends only on the end state
        return transitionAnimation ?: when (endState) {
            // End states not listed here, including DOOR_CLOSED_SECUREING, DOOR_CLOSED_PASSAGEING
            // and NO_STATE, get s0.json. CONNECTING is never an end in the pair table, so it
            // always reaches r0.json.
            LockAndDoorState.DOOR_CLOSED_LOCKED -> "t1.json"
            LockAndDoorState.DOOR_CLOSED_UNLOCKED -> "t2.json"
            LockAndDoorState.DOOR_OPEN_UNLOCKED -> "t4.json"
            LockAndDoorState.DOOR_CLOSED_LOCKING -> "r1.json"
            LockAndDoorState.DOOR_CLOSED_UNLOCKING -> "r2.json"
            LockAndDoorState.DOOR_CLOSED_PENDING_SECURE -> "i3.json"
            LockAndDoorState.DOOR_CLOSED_SECURE -> "s7.json"
            LockAndDoorState.DOOR_OPEN_LOCKING -> "r3.json"
            LockAndDoorState.DOOR_OPEN_LOCKED -> "t3.json"
            LockAndDoorState.DOOR_OPEN_UNLOCKING -> "r4.json"
            LockAndDoorState.CONNECTING -> "r0.json"
            else -> "s0.json"
        }
    }

    // Only DoorState.OPEN counts as open, and every other door value selects the closed variant.
    // So LOCKED with an open door gives DOOR_OPEN_LOCKED, but SECURE with an open door gives
    // NO_STATE, which findAnimation answers with s0.json.
    override fun getLockAndDoorState(lockStatus: LockStatus, doorState: DoorState): LockAndDoorState {
        return when (lockStatus) {
            LockStatus.LOCKED ->
                if (doorState == DoorState.OPEN) DOOR_OPEN_LOCKED else DOOR_CLOSED_LOCKED
            LockStatus.SECUREING ->
                if (doorState == DoorState.OPEN) LockAndDoorState.NO_STATE else DOOR_CLOSED_SECUREING
            LockStatus.SECURE ->
                if (doorState == DoorState.OPEN) LockAndDoorState.NO_STATE else DOOR_CLOSED_SECURE
            LockStatus.PENDING_SECURE ->
                if (doorState == DoorState.OPEN) LockAndDoorState.NO_STATE else DOOR_CLOSED_PENDING_SECURE
            LockStatus.UNLOCKED ->
                if (doorState == DoorState.OPEN) DOOR_OPEN_UNLOCKED else DOOR_CLOSED_UNLOCKED
            LockStatus.PENDING_UNLOCKED, LockStatus.UNLOCKING ->
                if (doorState == DoorState.OPEN) DOOR_OPEN_UNLOCKING else DOOR_CLOSED_UNLOCKING
            LockStatus.PENDING_LOCKED, LockStatus.LOCKING ->
                if (doorState == DoorState.OPEN) DOOR_OPEN_LOCKING else DOOR_CLOSED_LOCKING
            LockStatus.PASSAGEING ->
                if (doorState == DoorState.OPEN) LockAndDoorState.NO_STATE else DOOR_CLOSED_PASSAGEING
            // These four connection-phase statuses map to CONNECTING whatever the door state.
            // Failures, UNLATCHED and any other unlisted status become NO_STATE.
            LockStatus.FETCHING_STATUS, LockStatus.AUTHORIZING, LockStatus.CONNECTING, LockStatus.CONNECTED ->
                LockAndDoorState.CONNECTING
            else -> LockAndDoorState.NO_STATE
        }
    }

}
