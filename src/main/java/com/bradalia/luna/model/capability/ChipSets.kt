/*
 * Holds three nullable strings ranked primary, secondary and tertiary.
 */
package com.bradalia.luna.model.capability

data class ChipSets(val primary: String?, val secondary: String?, val tertiary: String?)
