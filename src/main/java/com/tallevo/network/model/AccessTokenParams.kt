/*
 * Pairs a serial number with an auth key as one immutable value.
 */
package com.tallevo.network.model

internal data class AccessTokenParams(
    val serialNumber: String,
    val authKey: String
)
