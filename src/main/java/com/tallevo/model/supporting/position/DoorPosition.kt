/*
 * Parses door position names into a fixed set of singleton states, each carrying its matching
 * protocol DoorState.
 */
package com.tallevo.model.supporting.position

import com.bradalia.ble2.proto.DoorState

sealed class DoorPosition(val doorState: DoorState) : MechanismPosition() {
    companion object {
        /**
         * Matching is exact and case-sensitive, so any other string, such as "Closed", falls back
         * to Uninitialized.
         */
        fun valueOf(string: String): DoorPosition = when (string) {
            "ajar" -> Ajar
            "closed" -> Closed
            "wideOpen" -> WideOpen
            else -> Uninitialized
        }
    }

    object Uninitialized : DoorPosition(DoorState.INIT)
    object Closed : DoorPosition(DoorState.CLOSED)
    object Ajar : DoorPosition(DoorState.AJAR)
    object WideOpen : DoorPosition(DoorState.OPEN)
}
