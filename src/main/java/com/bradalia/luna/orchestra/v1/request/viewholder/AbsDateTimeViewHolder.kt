/*
 * Base row for a titled date and time value. Subclasses supply the DateTime to show and set their
 * own title, while this class sets a light font once and formats the value on each update.
 */
package com.bradalia.luna.orchestra.v1.request.viewholder

import android.view.View
import android.widget.TextView

import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.content.res.ResourcesCompat

import com.bradalia.luna.R
import com.bradalia.luna.orchestra.mvp.model.intf.AccessRequest
import com.bradalia.luna.orchestra.util.DateTimeUtil
import com.bradalia.luna.orchestra.util.recycler.model.ListItemModel
import com.bradalia.luna.orchestra.util.recycler.viewholder.TitledTextViewHolder

import org.joda.time.DateTime

@StabilityInferred(parameters = 0)
abstract class AbsDateTimeViewHolder(itemView: View) :
    TitledTextViewHolder<Int, AccessRequest>(itemView) {

    /**
     * Returns the moment to display for the bound model; returning null makes the row show the
     * unknown string instead of a date.
     */
    abstract fun extractDateTime(listItemModel: ListItemModel<Int, AccessRequest>): DateTime?

    @Override
    override fun onCreate(titleView: TextView, valueView: TextView) {
        valueView.typeface = ResourcesCompat.getFont(context, R.font.proxima_nova_light)
    }

    @Override
    override fun onUpdate(
        titleView: TextView, valueView: TextView,
        listItemModel: ListItemModel<Int, AccessRequest>
    ) {
        val dateTime = extractDateTime(listItemModel)
        val value = if (dateTime == null) {
            resources.getString(R.string.unknown)
        } else {
            // Short date first, then the context's local short time, joined by a single space.
            DateTimeUtil.getShortDate(dateTime) + " " +
                    DateTimeUtil.getLocalShortTime(context, dateTime)
        }
        valueView.text = value
    }
}
