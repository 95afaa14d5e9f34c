/*
 * Renders a one-off schedule span with separate start and end dates and times, expanded only while
 * the item is selected. The init block tags the four fields with WhichDate or WhichTime values.
 * onBind routes all four fields through one shared listener into submitFieldClick, which reports a
 * click whose secondary id is that tag. onBind casts the item's schedule to
 * LockAccessSchedule.Temporary and formats its rule's start and end in the schedule's resolved
 * time zone. A zone label appears next to a time only when the formatter returns one.
 */
package com.bradalia.luna.ui.settings.accessManagement.lockaccessschedule.view

import android.view.View
import androidx.core.content.ContextCompat
import com.bradalia.luna.R
import com.bradalia.luna.databinding.Gmv2ItemLockAccessScheduleTemporaryBinding
import com.bradalia.luna.orchestra.util.DateTimeUtil
import com.bradalia.luna.orchestra.util.recycler.model.ListItemModel
import com.bradalia.luna.orchestra.util.recycler.viewholder.BaseListItemModelViewHolder
import com.bradalia.luna.ui.settings.accessManagement.lockaccessschedule.model.LockAccessSchedule
import com.bradalia.luna.ui.settings.accessManagement.lockaccessschedule.model.LockAccessScheduleItemIdentifier
import com.bradalia.luna.ui.settings.accessManagement.lockaccessschedule.model.LockAccessScheduleListItemData
import com.bradalia.luna.ui.settings.accessManagement.lockaccessschedule.model.WhichDate
import com.bradalia.luna.ui.settings.accessManagement.lockaccessschedule.model.WhichTime
import com.bradalia.luna.ui.settings.common.ViewAttributes
import org.slf4j.LoggerFactory

// A time span between a start date and time and an end date and time
class TemporaryViewHolder(itemView: View) :
        BaseListItemModelViewHolder<LockAccessScheduleItemIdentifier, LockAccessScheduleListItemData>(itemView) {

    val binding = Gmv2ItemLockAccessScheduleTemporaryBinding.bind(itemView)

    /**
     * Fires only when canClickable is true. The tag is one of the four set in init, so the
     * receiver can tell a date from a time and a start from an end.
     */
    fun submitFieldClick(view: View, canClickable: Boolean) {
        if (canClickable) {
            val tag = view.getTag(R.id.tag_dow)
            submitClickAction(secondaryId = tag)
        }
    }

    /**
     * Dates and times share the tag_dow key; submitFieldClick reads whichever value is stored
     * under it.
     */
    init {
        binding.startDate.setTag(R.id.tag_dow, WhichDate.START_DATE)
        binding.endDate.setTag(R.id.tag_dow, WhichDate.END_DATE)
        binding.startTime.setTag(R.id.tag_dow, WhichTime.START_TIME)
        binding.endTime.setTag(R.id.tag_dow, WhichTime.END_TIME)
    }

    override fun onBind(listItemModel: ListItemModel<LockAccessScheduleItemIdentifier, LockAccessScheduleListItemData>) {
        val binding = binding
        val viewAttributes = listItemModel.data.attributes

        // A single listener instance serves all four fields. It is built on each bind so that it
        // captures the current attributes.
        val clickListener = View.OnClickListener { handleFieldClick(this@TemporaryViewHolder, viewAttributes, it) }

        binding.root.setOnClickListener { handleRootClick(viewAttributes, this, it) }

        binding.startDate.setOnClickListener(clickListener)
        binding.endDate.setOnClickListener(clickListener)
        binding.startTime.setOnClickListener(clickListener)
        binding.endTime.setOnClickListener(clickListener)

        // Throws ClassCastException if the item holds any schedule other than a temporary one.
        val accessSchedule = listItemModel.data.accessSchedule as LockAccessSchedule.Temporary

        val selectable = viewAttributes.isSelectable
        val selected = viewAttributes.isSelected

        binding.accessScheduleContainer.visibility = if (selected) View.VISIBLE else View.GONE
        binding.selection.visibility = if (selected) View.VISIBLE else View.GONE

        // Clickability of the row and of each field follows isSelectable, while whether a tap is
        // reported is decided separately by canClickable in the handlers.
        binding.root.isClickable = selectable
        binding.startDate.isClickable = selectable
        binding.endDate.isClickable = selectable
        binding.startTime.isClickable = selectable
        binding.endTime.isClickable = selectable

        val resolvedTZ = (listItemModel.data.accessSchedule as LockAccessSchedule.Temporary).resolvedTZ
        // Dates are formatted without a zone, and the zone is shown only through the time labels
        // below.
        binding.startDate.text = DateTimeUtil.getShortDateNoTimeZone(accessSchedule.rule.startTime, resolvedTZ)
        binding.endDate.text = DateTimeUtil.getShortDateNoTimeZone(accessSchedule.rule.endTime, resolvedTZ)

        // Each call returns the short time text and a nullable zone string, and destructuring
        // keeps both.
        val (startTimeShort, startTimeZoneString) =
                DateTimeUtil.getShortTimeAutoAppendTimeZone(accessSchedule.rule.startTime, resolvedTZ)
        val (endTimeShort, endTimeZoneString) =
                DateTimeUtil.getShortTimeAutoAppendTimeZone(accessSchedule.rule.endTime, resolvedTZ)

        // Update the view to display
        binding.startTime.text = startTimeShort
        binding.endTime.text = endTimeShort
        // Visibility is set on every bind, not only when a zone exists, so a recycled row never
        // shows a label left over from an earlier item. The text is updated only when the zone
        // string is non-null, and the view is hidden otherwise.
        binding.startTimeTimezone.visibility = if (startTimeZoneString == null) View.GONE else View.VISIBLE
        startTimeZoneString?.let {
            binding.startTimeTimezone.text = it
        }
        binding.endTimeTimezone.visibility = if (endTimeZoneString == null) View.GONE else View.VISIBLE
        endTimeZoneString?.let {
            binding.endTimeTimezone.text = it
        }

        binding.root.isSelected = selected

        // The selected row gets the gray10 background and any other row gets white, matching the
        // recurring holder.
        if (selected) {
            binding.root.setBackgroundColor(ContextCompat.getColor(context, R.color.gray10))
        } else {
            binding.root.setBackgroundColor(ContextCompat.getColor(context, R.color.white))
        }
    }

    companion object {
        val LAYOUT = R.layout.gmv2_item_lock_access_schedule_temporary

        private val logger = LoggerFactory.getLogger(TemporaryViewHolder::class.java.simpleName)

        internal fun handleRootClick(viewAttributes: ViewAttributes, holder: TemporaryViewHolder, view: View) {
            if (viewAttributes.canClickable) {
                holder.submitClickAction()
            }
        }

        internal fun handleFieldClick(holder: TemporaryViewHolder, viewAttributes: ViewAttributes, view: View) {
            holder.submitFieldClick(view, viewAttributes.canClickable)
        }
    }
}
