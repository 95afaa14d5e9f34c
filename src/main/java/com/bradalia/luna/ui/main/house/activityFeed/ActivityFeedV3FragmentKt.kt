package com.bradalia.luna.ui.main.house.activityFeed

import android.content.Context
import android.text.format.DateUtils
import com.bradalia.luna.R
import org.joda.time.LocalDate

// View tag key under which a feed item stores its date title
const val DATE_TITLE_TAG = R.id.activity_feed_date_indicator

/**
 * The day, in the default zone, that a feed timestamp falls on; null without a timestamp.
 */
fun getStoryDate(timestamp: Long?): LocalDate? = timestamp?.let { LocalDate(it) }

/**
 * The title of a feed day: today, yesterday, or the date itself.
 */
fun formatStoryDate(timestamp: Long, context: Context): String {
    val today = LocalDate.now()
    return when (getStoryDate(timestamp)) {
        today -> context.getString(R.string.today)
        today.minusDays(1) -> context.getString(R.string.yesterday)
        else -> DateUtils.formatDateTime(context, timestamp, DateUtils.FORMAT_SHOW_DATE)
    }
}

/**
 * Only a refresh shows the pull-to-refresh spinner; loading more shows the footer instead.
 */
fun isRefreshing(loadStatus: LoadStatus): Boolean = loadStatus == LoadStatus.ON_REFRESH
