package com.bradalia.luna.orchestra.v1.util

/**
 * Joins the appended items with the delimiter, e.g. "a, b, c".
 */
class DelimitedItemStringBuilder(private val delimiter: CharSequence) {
    private val builder = StringBuilder()

    fun append(item: CharSequence?): DelimitedItemStringBuilder {
        if (builder.isNotEmpty()) {
            builder.append(delimiter)
        }
        builder.append(item)
        return this
    }

    override fun toString(): String = builder.toString()
}
