package com.bradalia.luna.model

/**
 * The body that adds a user to a lock: the user's full name.
 */
data class AddUserToLockBody(val name: String?)
