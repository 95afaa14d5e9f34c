/*
 * Holds an integer bounded by minValue and maxValue, both inclusive, and is never clickable. The
 * setter turns Double and String input into an Int and passes it through checkRange before
 * storing. The constructors do not check that minValue is at most maxValue.
 */
package com.bradalia.luna.model.settings.setting

class RangeSetting(
    key: String,
    enabled: Boolean,
    value: Int,
    val minValue: Int,
    val maxValue: Int
): DeclaredLayoutResourceSetting(
    key,
    0,
    false,
    enabled,
    value
) {
    constructor(key: String, value: Int, minValue: Int, maxValue: Int): this(key, true, value, minValue, maxValue)

    /**
     * With bounds 0 and 100, the value 100 passes, 101 throws the "below" message and -1 throws
     * the "above" message.
     */
    private fun checkRange(value: Int) {
        if (value < minValue) {
            throw IllegalArgumentException("Range Setting must be above $minValue")
        }
        if (value > maxValue) {
            throw IllegalArgumentException("Range Setting must be below $maxValue")
        }
    }

    override var value: Any
        get() = super.value
        set(value) {
            when (value) {
                is Int -> {
                    checkRange(value)
                    super.value = value
                }
                is Double -> {
                    // toInt truncates toward zero before the check. So 100.9 becomes 100 and
                    // passes when the maximum is 100.
                    checkRange(value.toInt())
                    super.value = value.toInt()
                }
                is String -> {
                   // Only NumberFormatException is translated here. "4.5" gets the integer
                   // message, while an out-of-range String such as "150" keeps the message from
                   // checkRange.
                   try {
                        checkRange(value.toInt())
                        super.value = value.toInt()
                   } catch (e: NumberFormatException) {
                       throw IllegalArgumentException("Range Setting String values must represent integers")
                   }
                }
                else -> {
                    throw IllegalArgumentException("Range setting must be an integer respresentation")
                }
            }
        }
}
