/*
 * Turns access-level strings into AccessLevel values in translate by exact, case-sensitive match.
 * Any other string, including an empty one, becomes UNKNOWN.
 */
package com.bradalia.sdk.ecosystem.model.accessv2

enum class AccessLevel {
    OWNER,
    MANAGER,
    GUEST,
    NONE,
    KEYPADONLY,
    RFIDONLY,
    FINGERPRINTONLY,
    UNKNOWN;

    companion object {
        // access level type strs
        private const val OWNER_STR = "owner"
        private const val MANAGER_STR = "manager"
        private const val GUEST_STR = "guest"
        private const val NONE_STR = "none"
        private const val KEYPADONLY_STR = "keypadOnly"
        private const val FINGERPRINTONLY_STR = "fingerprintOnly"
        /**
         * RFIDONLY is matched from the contactless-key wording, not from an rfid string.
         */
        private const val RFIDONLY_STR = "contactlessKeyOnly"

        /**
         * No string maps to UNKNOWN directly; for example "Owner" falls to the else branch because
         * of its capital letter.
         */
        internal fun translate(str: String): AccessLevel {
            return when (str) {
                OWNER_STR -> OWNER
                MANAGER_STR -> MANAGER
                GUEST_STR -> GUEST
                NONE_STR -> NONE
                KEYPADONLY_STR -> KEYPADONLY
                FINGERPRINTONLY_STR -> FINGERPRINTONLY
                RFIDONLY_STR -> RFIDONLY
                else -> UNKNOWN
            }
        }
    }
}
