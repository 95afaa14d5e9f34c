/*
 * The two outcomes a doorbell access level can take: permitted or denied.
 */
package com.bradalia.luna.ui.settings.accessManagement.doorbell.model

enum class DoorbellAccessLevel {
    ACCESS_PERMITTED,
    ACCESS_DENIED
}
