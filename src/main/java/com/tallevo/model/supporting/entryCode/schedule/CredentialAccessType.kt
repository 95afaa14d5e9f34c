/*
 * Maps credential access type strings to enum values, and each constant keeps its string in
 * accessTypeStr.
 */
package com.tallevo.model.supporting.entryCode.schedule

const val FINGERPRINT_ACCESS_STR = "fingerprintAccess"
const val CONTACTLESS_KEY_STR = "contactlessKey"
const val ENTRY_CODE_STR = "entryCode"
const val NONE_STR = "none"

/**
 * Access/credential types, each with the string form used to identify it.
 */

enum class CredentialAccessType(val accessTypeStr: String) {
    FINGERPRINT_ACCESS(FINGERPRINT_ACCESS_STR), CONTACTLESS_KEY(CONTACTLESS_KEY_STR), ENTRY_CODE(
        ENTRY_CODE_STR
    ),
    NONE(NONE_STR), UNKNOWN("unknown");

    companion object {
        /**
         * Null, empty or whitespace-only input gives NONE, and any other unmatched text gives
         * UNKNOWN. Matching is exact and case-sensitive, so "EntryCode" gives UNKNOWN.
         */
        internal fun translate(str: String?): CredentialAccessType {
            if (str == null || str.isBlank()) {
                return NONE
            }
            return when (str) {
                FINGERPRINT_ACCESS_STR -> FINGERPRINT_ACCESS
                CONTACTLESS_KEY_STR -> CONTACTLESS_KEY
                ENTRY_CODE_STR -> ENTRY_CODE
                NONE_STR -> NONE
                else -> UNKNOWN
            }
        }
    }
}
