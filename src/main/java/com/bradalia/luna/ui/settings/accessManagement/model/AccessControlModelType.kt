/*
 * The kinds of row on the access control screen, reported through AccessControlBaseItem.type.
 */
package com.bradalia.luna.ui.settings.accessManagement.model

enum class AccessControlModelType {
    TYPE_USER_DETAILS,
    TYPE_TITLE,
    TYPE_SCHEDULE,
    TYPE_ACCESS,
    TYPE_DOORBELL,
    TYPE_ENTRY_CODE,
    TYPE_DISTRESS_CODE,
    TYPE_RFID,
    TYPE_FINGERPRINT,
    TYPE_EDIT_NAME_FOR_CREDENTIAL_ONLY_USER
}
