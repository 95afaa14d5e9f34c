/*
 * Turns a lock language entry into comma-separated text ending in a semicolon, and parses one
 * entry back from three comma-separated parts.
 */
package com.bradalia.luna.model.capability.response

data class SupportedLockLanguagesModel(
    val bleValue: Int?,
    val languageCode: String?,
    val text: String?
) {

    /**
     * For example value 1, code "en", text "English" gives "1,en,English;"; null fields print as
     * "null".
     */
    override fun toString() =
            "$bleValue$bleCodeDelimiter${languageCode}$bleCodeDelimiter${text}${languageDelimiter}"

    companion object {

        private const val bleValueIndex = 0
        private const val languageTextIndex = 1
        private const val languageCodeIndex = 2

        private const val languageDelimiter = ";"

        private const val bleCodeDelimiter = ","

        fun fromString(
            inputString: String?
        ): SupportedLockLanguagesModel? {
            val arrays = inputString?.split(bleCodeDelimiter)
            // Any other part count, such as a text holding a comma, yields null; a non-numeric
            // first part makes toInt throw.
            return arrays?.takeIf {
                it.size == 3
            }?.run {
                // Field order follows toString: value, language code, text
                SupportedLockLanguagesModel(
                    bleValue = this[bleValueIndex].toInt(),
                    languageCode = this[languageTextIndex],
                    text = this[languageCodeIndex]
                )
            }
        }
    }
}
