/*
 * Holds either a string resource id or a literal string, so text can be passed around before a
 * Context is at hand and resolved later. Equality, hashing and ordering all look at both fields.
 */
package com.bradalia.luna.commons

import android.content.Context
import android.content.res.Resources

import androidx.annotation.StringRes

class ResOrString : Comparable<ResOrString> {
    @StringRes
    var resId: Int = -1
        private set

    var literal: String? = null
        private set

    constructor(@StringRes resId: Int) {
        this.resId = resId
    }

    constructor(literal: String) {
        this.literal = literal
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        val that = other as ResOrString?
        return resId == that!!.resId && literal == that.literal
    }

    override fun hashCode(): Int {
        var result = if (literal != null) literal!!.hashCode() else 0
        result = 31 * result + resId
        return result
    }

    fun resolve(context: Context): String {
        return resolve(context.resources)
    }

    fun resolve(resources: Resources): String {
        return literal ?: resources.getString(resId)
    }

    override operator fun compareTo(other: ResOrString): Int {
        var result = 0

        if (this === other) return 0

        // Literals sort before resource ids, and literals sort among themselves by string order;
        // two resource-backed values sort by id. For example, ResOrString("a") < ResOrString(5),
        // and ids 3 and 7 compare as 3 < 7.
        if (literal != null) {
            result = if (other.literal != null) {
                literal!!.compareTo(other.literal!!)
            } else {
                -1
            }
        } else {
            if (other.literal != null) {
                result = 1
            } else {
                result = resId.compareTo(other.resId)
            }
        }

        return result
    }
}
