/*
 * Renders one access-level option, permitted or denied, as a title row with a check image marking
 * the chosen option. Construction does the fixed setup: it hides the value text, loads the check
 * drawable and routes row taps to submitClickAction. onBind sets the title from the access level
 * and derives check visibility, selection, clickability and title enabled state from the item's
 * attributes.
 */
package com.bradalia.luna.ui.settings.accessManagement.doorbell.view

import android.view.View
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.view.isVisible
import com.bradalia.luna.R
import com.bradalia.luna.databinding.Gmv2ItemTitleValueLinkBinding
import com.bradalia.luna.orchestra.util.recycler.model.ListItemModel
import com.bradalia.luna.orchestra.util.recycler.viewholder.BaseListItemModelViewHolder
import com.bradalia.luna.ui.settings.accessManagement.doorbell.model.DoorbellAccessLevel
import com.bradalia.luna.ui.settings.accessManagement.doorbell.model.DoorbellAccessLevelItemData
import com.bradalia.luna.ui.settings.accessManagement.doorbell.model.DoorbellAccessLevelItemIdentifier

@StabilityInferred(parameters = 0)
class DoorbellAccessLevelViewHolder(itemView: View) : BaseListItemModelViewHolder<DoorbellAccessLevelItemIdentifier, DoorbellAccessLevelItemData>(itemView) {

    private val binding = Gmv2ItemTitleValueLinkBinding.bind(itemView)

    init {
        binding.valueText.isVisible = false
        binding.valueImage.setImageDrawable(resources.getDrawable(R.drawable.ic_check_teal, context.theme))
        binding.root.setOnClickListener { submitClickAction() }
    }

    companion object {
        const val LAYOUT = R.layout.gmv2_item_title_value_link
    }

    override fun onBind(listItemModel: ListItemModel<DoorbellAccessLevelItemIdentifier, DoorbellAccessLevelItemData>) {
        val data = listItemModel.data

        // The when covers both access levels with no else, so a new enum value needs a string here
        // or this stops compiling.
        binding.title.text = resources.getText(when (data.accessLevel) {
            DoorbellAccessLevel.ACCESS_PERMITTED -> R.string.doorbell_access_permitted
            DoorbellAccessLevel.ACCESS_DENIED -> R.string.doorbell_access_denied
        })

        binding.valueImage.isVisible = data.attributes.isSelected
        binding.root.isSelected = data.attributes.isSelected
        binding.root.isClickable = data.attributes.isSelectable
        // A selected row keeps its title enabled even when not selectable, so the current choice
        // is not shown disabled.
        binding.title.isEnabled = data.attributes.isSelectable || data.attributes.isSelected
    }
}
