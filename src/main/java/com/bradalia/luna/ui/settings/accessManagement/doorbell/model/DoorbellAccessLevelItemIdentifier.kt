/*
 * Identifiers for the permitted and denied rows of the access-level list.
 */
package com.bradalia.luna.ui.settings.accessManagement.doorbell.model

enum class DoorbellAccessLevelItemIdentifier {
    ID_ACCESS_PERMITTED,
    ID_ACCESS_DENIED
}
