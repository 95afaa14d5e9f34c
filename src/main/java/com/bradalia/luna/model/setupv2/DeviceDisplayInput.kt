/*
 * Holds four optional device ids plus brand and language. It reports whether every id is set and
 * flattens the values into a map with short string keys.
 */
package com.bradalia.luna.model.setupv2

import java.util.Locale

data class DeviceDisplayInput(
    val universalDeviceId: String? = null,
    val hardwareId: String? = null,
    val hostHardwareID: String? = null,
    val serialNumber: String? = null,
    val brand: String = "gatemanchina",
    val language: String = Locale.getDefault().toLanguageTag(),
) {
    /**
     * Validates that all id fields are present and non-blank
     */
    fun isValid(): Boolean {
        // Null and whitespace-only ids both fail, because ?.isNotBlank() yields null for a null id
        // and null == true is false.
        return universalDeviceId?.isNotBlank() == true &&
                hardwareId?.isNotBlank() == true &&
                hostHardwareID?.isNotBlank() == true &&
                serialNumber?.isNotBlank() == true
    }

    /**
     * Converts the fields to a map, leaving out null ids
     */
    fun toMap(): Map<String, String> {
        // LinkedHashMap keeps insertion order, so the keys come out as udID, hID, hhID,
        // serialNumber, lang, brand. For example, setting only hardwareId gives hID, lang, brand.
        // Blank ids are still added.
        return LinkedHashMap<String, String>().apply {
            universalDeviceId?.let { put("udID", it) }
            hardwareId?.let { put("hID", it) }
            hostHardwareID?.let { put("hhID", it) }
            serialNumber?.let { put("serialNumber", it) }
            // The language default is the default locale's tag, read once when the object is
            // built.
            put("lang", language)
            put("brand", brand)
        }
    }
}
