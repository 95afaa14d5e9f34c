/*
 * Renders the "always" schedule option as a single title row. The fixed title and check icon are
 * set once when the holder is created. Each bind only sets the check icon, the selected and
 * enabled states and the click handling from the item's attributes. A tap on the row goes through
 * the companion's handleRootClick to the base holder's click action, and is reported only when the
 * attributes allow clicking.
 */
package com.bradalia.luna.ui.settings.accessManagement.lockaccessschedule.view

import android.view.View
import com.bradalia.luna.R
import com.bradalia.luna.databinding.Gmv2ItemTitleValueLinkBinding
import com.bradalia.luna.orchestra.util.recycler.model.ListItemModel
import com.bradalia.luna.orchestra.util.recycler.viewholder.BaseListItemModelViewHolder
import com.bradalia.luna.ui.settings.accessManagement.lockaccessschedule.model.LockAccessScheduleItemIdentifier
import com.bradalia.luna.ui.settings.accessManagement.lockaccessschedule.model.LockAccessScheduleListItemData
import com.bradalia.luna.ui.settings.common.ViewAttributes
import org.slf4j.LoggerFactory

// All-day always on schedule
class AlwaysViewHolder(itemView: View) :
        BaseListItemModelViewHolder<LockAccessScheduleItemIdentifier, LockAccessScheduleListItemData>(itemView) {

    val binding = Gmv2ItemTitleValueLinkBinding.bind(itemView)

    init {
        // The value text stays hidden, so the row shows only the title and, when the item is
        // selected, the check image.
        binding.valueText.visibility = View.GONE
        binding.title.setText(R.string.access_schedule_always)
        binding.valueImage.setImageResource(R.drawable.ic_check_teal)
    }

    override fun onBind(listItemModel: ListItemModel<LockAccessScheduleItemIdentifier, LockAccessScheduleListItemData>) {
        val viewAttributes = listItemModel.data.attributes

        val selected = viewAttributes.isSelected
        val selectable = viewAttributes.isSelectable

        // Check icon
        binding.valueImage.visibility = if (selected) View.VISIBLE else View.GONE
        // The selected state follows the item's choice, while the enabled state follows whether
        // the item may be chosen at all.
        binding.title.isSelected = selected
        binding.title.isEnabled = selectable

        binding.root.isSelected = selected
        binding.root.isClickable = selectable
        // The listener is set again on every bind so that it captures this item's attributes, not
        // those of an item the recycled holder showed before.
        binding.root.setOnClickListener { handleRootClick(viewAttributes, this, it) }
    }

    companion object {
        val LAYOUT = R.layout.gmv2_item_title_value_link

        private val logger = LoggerFactory.getLogger(AlwaysViewHolder::class.java.simpleName)

        /**
         * Submits a click only when canClickable is true, a flag separate from the isSelectable
         * value that drives clickability above.
         */
        internal fun handleRootClick(viewAttributes: ViewAttributes, holder: AlwaysViewHolder, view: View) {
            if (viewAttributes.canClickable) {
                holder.submitClickAction()
            }
        }
    }
}
