package com.bradalia.luna.utils.intf

/**
 * An interface to mark the implemented class as "DESTRUCTABLE"
 *
 */
interface Destructable {
    /**
     * Takes no arguments, so cleanup can only use state the implementer already holds.
     */
    fun destroy()
}
