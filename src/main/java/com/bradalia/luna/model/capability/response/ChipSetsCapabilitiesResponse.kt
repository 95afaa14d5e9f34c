/*
 * Holds three nullable chipset name strings named primary, secondary and tertiary.
 */
package com.bradalia.luna.model.capability.response

data class ChipSetsCapabilitiesResponse(
    val primary: String?,
    val secondary: String?,
    val tertiary: String?
)
