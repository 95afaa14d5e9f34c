/*
 * Sealed choice of how to reach a lock: Bridge, Ble and AutoChoose each carry a
 * ManagedLockConnection, and WeakReferenceBleAgent carries none.
 */
package com.bradalia.luna.model.credential

import com.bradalia.luna.ble2.ManagedLockConnection

sealed class TransportMode {
    sealed class Normal(open val managedLockConnection: ManagedLockConnection) : TransportMode() {
        data class Bridge(override val managedLockConnection: ManagedLockConnection) : Normal(managedLockConnection)
        data class Ble(override val managedLockConnection: ManagedLockConnection) : Normal(managedLockConnection)
    }
    /**
     * A singleton object, since it holds no connection.
     */
    object WeakReferenceBleAgent : TransportMode()
    data class AutoChoose(val managedLockConnection: ManagedLockConnection) : TransportMode()
}
