/*
 * Names each guest list row kind; user rows have six separate variants.
 */
package com.bradalia.luna.ui.settings.accessManagement.guestlist.model

enum class GuestListItemTypeIdentifier {
    INVITE_USER,
    SECTION,
    USER_OWNER,
    USER_GUEST,
    USER_PIN_ONLY,
    USER_RFID_ONLY,
    USER_FINGERPRINT_ONLY,
    USER_INVITED
}
