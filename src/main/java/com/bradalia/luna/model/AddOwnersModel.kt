/*
 * Holds an optional code and message, both null by default.
 */
package com.bradalia.luna.model

data class AddOwnersModel(
    val code: String? = null,
    val message: String? = null
)
