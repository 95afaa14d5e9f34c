/*
 * Parses lock state names into singleton positions, each bound to a protocol LockState, and keeps
 * unrecognised input inside an Unknown case rather than failing.
 */
package com.tallevo.model.supporting.position

import com.bradalia.ble2.proto.LockState

import java.util.Locale

sealed class LockPosition(val lockState: LockState) : MechanismPosition() {
    companion object {
        /**
         * Lowercasing with the root locale lets "LOCKED" match; null or unmatched text becomes
         * Unknown carrying the original, unlowered string.
         */
        fun valueOf(string: String?): LockPosition = when (string?.lowercase(Locale.ROOT)) {
            "connecting" -> Connecting
            "locked" -> Locked
            "locking" -> Locking
            "unlatched" -> Unlatched
            "unlatching" -> Unlatching
            "unlocked" -> Unlocked
            "unlocking" -> Unlocking
            else -> Unknown(string)
        }
    }

    data class Unknown(val received: String?) : LockPosition(LockState.UNKNOWN) {
        override fun toString(): String {
            return super.toString() + "(recv=" + received + ")"
        }
    }
    /**
     * Connecting has no protocol state of its own, so it reports LockState.UNKNOWN just like
     * Unknown.
     */
    object Connecting : LockPosition(LockState.UNKNOWN)
    object Locked : LockPosition(LockState.Locked)
    object Locking : LockPosition(LockState.Locking)
    object Unlocked : LockPosition(LockState.Unlocked)
    object Unlocking : LockPosition(LockState.Unlocking)
    object Unlatched : LockPosition(LockState.Unlatched)
    object Unlatching : LockPosition(LockState.Unlatching)
}
