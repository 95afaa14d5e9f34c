/*
 * Shared string constants naming the categories of house user access, from owners and guests to
 * single-credential-only users.
 */
package com.tallevo.model.supporting.house

object HouseUserAccessTypes {
    const val TYPE_OWNERS = "owners"
    const val TYPE_GUESTS = "guests"
    const val TYPE_INVITATIONS = "invitations"
    const val TYPE_PIN_ONLY = "pinOnly"
    const val TYPE_FINGERPRINT_ONLY = "fingerOnly"
    const val TYPE_RFID_ONLY = "rfidOnly"
}
