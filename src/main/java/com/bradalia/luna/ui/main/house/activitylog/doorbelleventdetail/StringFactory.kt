/*
 * Wraps a Context so callers can build localized strings from resource ids and format Joda
 * durations without holding the Context themselves.
 */
package com.bradalia.luna.ui.main.house.activitylog.doorbelleventdetail

import android.content.Context
import androidx.annotation.PluralsRes
import androidx.annotation.StringRes
import net.danlew.android.joda.DateUtils
import org.joda.time.Duration

class StringFactory(val context: Context) {

    /**
     * {@see Resources#getQuantityString()}
     */
    fun create(@PluralsRes plurals: Int, days: Int) : String {
        // The count is passed twice, once to pick the plural form and once as the format argument,
        // so days = 3 with a "%d days" entry yields "3 days".
        return context.resources.getQuantityString(plurals, days, days)
    }

    /**
     * {@see Context#getString()}
     */
    fun create(@StringRes text: Int, str: String): String {
        return context.getString(text, str)
    }

    /**
     * {@see Context#getString()}
     */
    fun create(@StringRes text: Int): String {
        return context.getString(text)
    }

    fun create(duration: Duration): String {
        // The CharSequence returned by the Joda-Android formatter is converted to a plain String.
        return DateUtils.formatDuration(context, duration).toString()
    }
}
