/*
 * Wraps one nullable message string as the only field of this response.
 */
package com.tallevo.network.model

data class FactoryResetResponse(
    val message: String?
)
