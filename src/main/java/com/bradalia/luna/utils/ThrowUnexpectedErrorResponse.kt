/*
 * Always throws IllegalStateException, with the response's error body in the message and its error
 * as cause.
 */
package com.bradalia.luna.utils

import com.tallevo.network.ApiErrorResponse

object ThrowUnexpectedErrorResponse : (ApiErrorResponse<*>) -> Nothing {
    override fun invoke(response: ApiErrorResponse<*>): Nothing =
        throw IllegalStateException("Unexpected Error Response: ${response.errorBody}", response.error)
}
