/*
 * Holds one flag telling whether any unread messages exist.
 */
package com.bradalia.luna.model.messagebox

data class HasUnreadMessage(
    val hasUnreadMessages: Boolean
)
