/*
 * Pairs a slot number with a pin that may be null.
 */
package com.bradalia.luna.model.credential

data class CreateUserSlotResponse(
    val slot: Int,
    val pin: String?
)
