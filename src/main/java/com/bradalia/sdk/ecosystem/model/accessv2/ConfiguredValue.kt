/*
 * Turns a configuration string into ConfiguredValue; only the exact lowercase "on", "off" and
 * "none" match, and everything else yields UNKNOWN.
 */
package com.bradalia.sdk.ecosystem.model.accessv2

enum class ConfiguredValue {
    ON,
    OFF,
    NONE,
    UNKNOWN;

    companion object {
        private const val ON_STR = "on"
        private const val OFF_STR = "off"
        private const val NONE_STR = "none"

        internal fun translate(str: String): ConfiguredValue {
            return when (str) {
                ON_STR -> ON
                OFF_STR -> OFF
                NONE_STR -> NONE
                else -> UNKNOWN
            }
        }
    }
}
