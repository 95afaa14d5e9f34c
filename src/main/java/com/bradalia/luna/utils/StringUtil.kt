package com.bradalia.luna.utils

class StringUtil {
    companion object {
        const val AND_STRING = " and "

        const val COMMA_STRING = ", "

        const val EMPTY_STRING = ""

        const val LC_UNKNOWN = "unknown"

        const val EMPTY_CHAR = ' '
    }

    /**
     * Joins names as a sentence: ["A","B","C"] gives "A, B and C", ["A","B"] gives "A and B",
     * ["A"] gives "A".
     */
    fun getStringFromNameList(nameList: List<String>): String {
        if (nameList.isEmpty()) {
            return EMPTY_STRING
        }

        // create appropriate string representation based on sentence grammar rules
        val builder = StringBuilder()

        var currElementIdx = 0
        // Stops before the last element, which is appended after the " and " separator.
        while (currElementIdx < nameList.size - 1) {
            builder.append(nameList[currElementIdx])

            // for more than 2 elements, separate each with a comma, except for the last 2
            if (nameList.size > 2 && currElementIdx < nameList.size - 2) {
                builder.append(COMMA_STRING)
            }
            currElementIdx++
        }
        // if more than 1 element, add "and" as a separator
        if (nameList.size > 1) {
            builder.append(AND_STRING)
        }

        // append the last element in the list
        builder.append(nameList[nameList.size - 1])

        return builder.toString()
    }
}
