/*
 * Turns access-level strings into AccessLevel values; translate is called by the
 * UserAccessibleLock and UserAccessibleDoorbell constructors on their data's accessLevel.
 */
package com.tallevo.model.manageduser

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
        private const val OWNER_STR = "owner"
        private const val MANAGER_STR = "manager"
        private const val GUEST_STR = "guest"
        private const val NONE_STR = "none"
        private const val KEYPADONLY_STR = "keypadOnly"
        /**
         * RFIDONLY is matched by the contactless-key string, not by an rfid name.
         */
        private const val RFIDONLY_STR = "contactlessKeyOnly"
        private const val FINGERPRINTONLY_STR = "fingerprintOnly"

        /**
         * Matches exactly and case-sensitively, so "Owner" yields UNKNOWN; unmatched input never
         * throws.
         */
        internal fun translate(str: String) : AccessLevel {
            return when(str) {
                OWNER_STR -> OWNER
                MANAGER_STR -> MANAGER
                GUEST_STR -> GUEST
                NONE_STR -> NONE
                KEYPADONLY_STR -> KEYPADONLY
                RFIDONLY_STR -> RFIDONLY
                FINGERPRINTONLY_STR -> FINGERPRINTONLY
                else -> {
                    UNKNOWN
                }
            }
        }

    }
}
