/*
 * Maps credential access-type strings to enum values, each of which also carries its own wire
 * string in accessTypeStr from the shared constants.
 */
package com.bradalia.sdk.ecosystem.model.accessv2

enum class CredentialAccessType(val accessTypeStr: String) {
    FINGERPRINT_ACCESS(FINGERPRINT_ACCESS_STR),
    CONTACTLESS_KEY(CONTACTLESS_KEY_STR),
    ENTRY_CODE(ENTRY_CODE_STR),
    DISTRESS_CODE(DISTRESS_CODE_STR),
    NONE(NONE_STR),
    /**
     * UNKNOWN holds the "unknown" string, which translate itself resolves through the else branch.
     */
    UNKNOWN(LC_UNKNOWN);

    companion object {

        internal fun translate(accessType: String?): CredentialAccessType {
            // Null, empty and whitespace-only input all give NONE, not UNKNOWN; only a non-blank
            // unmatched string such as "pin" reaches the else branch.
            if (accessType == null || accessType.isBlank()) {
                return NONE
            }
            return when (accessType) {
                FINGERPRINT_ACCESS_STR -> {
                    FINGERPRINT_ACCESS
                }
                CONTACTLESS_KEY_STR -> {
                    CONTACTLESS_KEY
                }
                ENTRY_CODE_STR -> {
                    ENTRY_CODE
                }
                DISTRESS_CODE_STR -> {
                    DISTRESS_CODE
                }
                NONE_STR -> {
                    NONE
                }
                else -> {
                    UNKNOWN
                }
            }
        }
    }
}
