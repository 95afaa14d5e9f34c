/*
 * Renders a recurring weekly schedule as seven day toggles plus a start and end time, shown
 * expanded only while the item is selected. The init block tags the two time views with the time
 * each one stands for, and each bind tags every day view with its DayOfWeek, so the click paths
 * tell views apart by reading the tag back. Taps go through the companion handlers into toggleDay
 * or handleTimeClick. These report either a modification carrying a day and its new on/off state,
 * or a click whose secondary id names the time field. onBind expects the item's schedule to be
 * LockAccessSchedule.Recurring and fills in the days and times from its rule in the resolved time
 * zone.
 */
package com.bradalia.luna.ui.settings.accessManagement.lockaccessschedule.view

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import biweekly.util.DayOfWeek
import com.bradalia.luna.R
import com.bradalia.luna.databinding.Gmv2ItemLockAccessScheduleRecurringBinding
import com.bradalia.luna.orchestra.util.DateTimeUtil
import com.bradalia.luna.orchestra.util.recycler.model.ListItemModel
import com.bradalia.luna.orchestra.util.recycler.viewholder.BaseListItemModelViewHolder
import com.bradalia.luna.ui.settings.accessManagement.lockaccessschedule.model.LockAccessSchedule
import com.bradalia.luna.ui.settings.accessManagement.lockaccessschedule.model.LockAccessScheduleItemIdentifier
import com.bradalia.luna.ui.settings.accessManagement.lockaccessschedule.model.LockAccessScheduleListItemData
import com.bradalia.luna.ui.settings.accessManagement.lockaccessschedule.model.WhichTime
import com.bradalia.luna.ui.settings.common.ViewAttributes
import com.bradalia.luna.utils.LocaleUtils
import org.slf4j.LoggerFactory

/**
 * View Holder for a lock access schedule, day of week + start time + end time
 */
class RecurringViewHolder(itemView: View) :
    BaseListItemModelViewHolder<LockAccessScheduleItemIdentifier, LockAccessScheduleListItemData>(itemView) {

    val binding = Gmv2ItemLockAccessScheduleRecurringBinding.bind(itemView)

    /**
     * Pairs each day with its view. onBind walks this map once to label and tag the views and once
     * to mark which days the rule recurs on.
     */
    val dayViews: Map<DayOfWeek, TextView> = mapOf(
        DayOfWeek.SUNDAY to binding.sunday,
        DayOfWeek.MONDAY to binding.monday,
        DayOfWeek.TUESDAY to binding.tuesday,
        DayOfWeek.WEDNESDAY to binding.wednesday,
        DayOfWeek.THURSDAY to binding.thursday,
        DayOfWeek.FRIDAY to binding.friday,
        DayOfWeek.SATURDAY to binding.saturday
    )

    fun toggleDay(view: View, canClickable: Boolean) {
        if (canClickable) {
            // The tag read here is the DayOfWeek set in onBind, so the cast holds only for the
            // seven day views.
            with(view.getTag(R.id.tag_dow) as DayOfWeek) {
                // We've clicked on/off for this day. toggle and send back the new value.
                view.isSelected = !view.isSelected
                // The selection flips before it is reported, so the payload is the day paired with
                // its new state. For example, tapping an unselected Monday sends MONDAY to true,
                // with MONDAY also as the secondary id.
                submitModificationAction(this to view.isSelected, this)
            }
        }
    }

    fun handleTimeClick(view: View, canClickable: Boolean) {
        if (canClickable) {
            // This will return START_TIME or END_TIME
            val tag = view.getTag(R.id.tag_dow)
            // The tag is the WhichTime value set in init, so the receiver learns which of the two
            // times was tapped.
            submitClickAction(secondaryId = tag)
        }
    }

    init {
        // These tags use the same tag_dow key that handleTimeClick reads back.
        binding.startTime.setTag(R.id.tag_dow, WhichTime.START_TIME)
        binding.endTime.setTag(R.id.tag_dow, WhichTime.END_TIME)
    }

    override fun onBind(listItemModel: ListItemModel<LockAccessScheduleItemIdentifier, LockAccessScheduleListItemData>) {
        val viewAttributes = listItemModel.data.attributes

        // All listeners are reattached on each bind so that their lambdas capture this item's
        // attributes.
        binding.root.setOnClickListener { handleRootClick(viewAttributes, this, it) }
        binding.startTime.setOnClickListener { handleStartTimeClick(this, viewAttributes, it) }
        binding.endTime.setOnClickListener { handleEndTimeClick(this, viewAttributes, it) }

        dayViews.forEach { (day, textView) ->
            textView.text = LocaleUtils.getDayOfWeek(day)
            // The day tag is written on every bind, before any tap can reach toggleDay.
            textView.setTag(R.id.tag_dow, day)

            textView.setOnClickListener { handleDayClick(this, viewAttributes, it) }
        }

        val selected = viewAttributes.isSelected
        val selectable = viewAttributes.isSelectable

        binding.root.isSelected = selected
        binding.root.isClickable = selectable

        binding.selection.visibility = if (selected) View.VISIBLE else View.GONE
        binding.accessScheduleContainer.visibility = if (selected) View.VISIBLE else View.GONE
        binding.startTime.isEnabled = selectable
        binding.endTime.isEnabled = selectable

        // The cast throws ClassCastException if a non-recurring schedule reaches this holder, so
        // the view type must match the schedule kind.
        with((listItemModel.data.accessSchedule as LockAccessSchedule.Recurring)) {
            val recurrenceDays = rule.recurrenceDays

            // Update the existing DOWs according to the control DOWs
            // There could be something that just recurs on Saturday, for instance.
            // We need to display the correct checkbox values
            dayViews.forEach { (day, textView) ->
                textView.isSelected = recurrenceDays.contains(day)
                // Day toggles are clickable only when the item is selectable, whatever their
                // on/off state.
                textView.isClickable = selectable
            }

            this@RecurringViewHolder.binding.startTime.isClickable = selectable
            this@RecurringViewHolder.binding.endTime.isClickable = selectable

            // Only the first element of each returned pair, the time text, is kept, which matches
            // the hidden zone labels below.
            val startTimeShort =
                    DateTimeUtil.getShortTimeAutoAppendTimeZone(rule.startTime, this.resolvedTZ, false).first
            val endTimeShort =
                    DateTimeUtil.getShortTimeAutoAppendTimeZone(rule.endTime, this.resolvedTZ, false).first

            binding.startTime.text = startTimeShort
            binding.endTime.text = endTimeShort

            // Time zone labels are always hidden here
            binding.startTimeTimezone.visibility = View.GONE
            binding.endTimeTimezone.visibility = View.GONE
        }

        // The selected row gets the gray10 background and any other row gets white, set on every
        // bind so a recycled view never keeps the wrong colour.
        if (selected) {
            binding.root.setBackgroundColor(ContextCompat.getColor(context, R.color.gray10))
        } else {
            binding.root.setBackgroundColor(ContextCompat.getColor(context, R.color.white))
        }
    }

    companion object {
        val LAYOUT = R.layout.gmv2_item_lock_access_schedule_recurring

        private val logger = LoggerFactory.getLogger(RecurringViewHolder::class.java.simpleName)

        internal fun handleRootClick(viewAttributes: ViewAttributes, holder: RecurringViewHolder, view: View) {
            if (viewAttributes.canClickable) {
                holder.submitClickAction()
            }
        }

        internal fun handleStartTimeClick(holder: RecurringViewHolder, viewAttributes: ViewAttributes, view: View) {
            holder.handleTimeClick(view, viewAttributes.canClickable)
        }

        internal fun handleEndTimeClick(holder: RecurringViewHolder, viewAttributes: ViewAttributes, view: View) {
            holder.handleTimeClick(view, viewAttributes.canClickable)
        }

        internal fun handleDayClick(holder: RecurringViewHolder, viewAttributes: ViewAttributes, view: View) {
            holder.toggleDay(view, viewAttributes.canClickable)
        }
    }
}
