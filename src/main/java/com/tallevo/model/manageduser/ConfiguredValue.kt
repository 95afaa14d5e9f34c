/*
 * Turns on, off and none strings into ConfiguredValue for UserAccessibleLock's entry code,
 * contactless key and fingerprint settings.
 */
package com.tallevo.model.manageduser

enum class ConfiguredValue {
    ON,
    OFF,
    NONE,
    UNKNOWN;

    companion object {
        private const val ON_STR = "on"
        private const val OFF_STR = "off"
        private const val NONE_STR = "none"

        /**
         * Case-sensitive: "ON" gives UNKNOWN.
         */
        internal fun translate(str: String) : ConfiguredValue {
            return when(str) {
                ON_STR -> ON
                OFF_STR -> OFF
                NONE_STR -> NONE
                else -> UNKNOWN
            }
        }

    }
}
