/*
 * Pairs each user role with the level string it stands for.
 */
package com.bradalia.luna.constants

enum class UserAccessLevel(val level: String) {
    OWNER("superuser"),
    GUEST("user")
}
