/*
 * Holds three mutable Long fields, each starting at zero, in an open class.
 */
package com.tallevo.network.model

open class FinalizeSecureConnectionResponse {
    var lRand1: Long = 0L
    var lRand2: Long = 0L
    var slot: Long = 0L
}
