/*
 * Renders one access-level row with a title and subtitle chosen by the row's LockAccessLevel, a
 * radio image showing selection, and selection, clickability and enabled flags on the views. The
 * init block shows the filled radio image until the first onBind. Each onBind then rewrites every
 * bound view from the item's data. A tap goes through handleClick, which calls submitClickAction
 * only when the item allows clicks.
 */
package com.bradalia.luna.ui.settings.accessManagement.lockaccesslevel.view

import android.content.Context
import android.content.res.Resources
import android.view.View

import androidx.annotation.LayoutRes
import androidx.core.content.res.ResourcesCompat

import com.bradalia.luna.R
import com.bradalia.luna.databinding.Gmv2ItemAccessLevelBinding
import com.bradalia.luna.orchestra.util.recycler.model.ListItemModel
import com.bradalia.luna.orchestra.util.recycler.viewholder.BaseListItemModelViewHolder
import com.bradalia.luna.ui.settings.accessManagement.lockaccesslevel.model.LockAccessLevel
import com.bradalia.luna.ui.settings.accessManagement.lockaccesslevel.model.LockAccessLevelItemIdentifier
import com.bradalia.luna.ui.settings.accessManagement.lockaccesslevel.model.LockAccessLevelListItemData

internal class LockAccessLevelViewHolder(
    itemView: View
) : BaseListItemModelViewHolder<LockAccessLevelItemIdentifier, LockAccessLevelListItemData>(
    itemView
) {
    private val binding = Gmv2ItemAccessLevelBinding.bind(itemView)

    private val itemContext: Context = itemView.context

    private val itemResources: Resources = itemContext.resources
    
    override fun onBind(listItemModel: ListItemModel<LockAccessLevelItemIdentifier, LockAccessLevelListItemData>) {
        // The cast throws ClassCastException if this holder is bound to any other
        // LockAccessLevelListItemData subtype, so only AccessLevelItemData items may be routed
        // here.
        val data = listItemModel.data as LockAccessLevelListItemData.AccessLevelItemData
    
        binding.title.text = itemResources.getString(
            when (data.level) {
                LockAccessLevel.NONE -> R.string.acccess_level_none
                LockAccessLevel.GUEST -> R.string.access_level_guest
                LockAccessLevel.OWNER -> R.string.access_level_owner
            }
        )
    
        binding.subTitle.text = itemResources.getString(
            when (data.level) {
                LockAccessLevel.NONE -> R.string.access_v2_level_none
                LockAccessLevel.GUEST -> R.string.access_v2_level_guest
                LockAccessLevel.OWNER -> R.string.access_v2_level_owner
            }
        )
        // Both branches set the image, so a recycled row never keeps the previous item's radio
        // state.
        if (data.attributes.isSelected) {
            binding.valueImage.setImageDrawable(
                ResourcesCompat.getDrawable(
                    resources, R.drawable.state_radio_button_filled,
                    itemContext.theme
                )
            )
        } else {
            binding.valueImage.setImageDrawable(
                ResourcesCompat.getDrawable(
                    resources, R.drawable.state_radio_button,
                    itemContext.theme
                )
            )
        }
    
        binding.root.isSelected = data.attributes.isSelected
        binding.root.isClickable = data.attributes.isSelectable
        // A selected row keeps its title enabled even when it is not selectable; only an
        // unselected, unselectable row disables it.
        binding.title.isEnabled = data.attributes.isSelectable || data.attributes.isSelected
    
        // The listener is replaced on every bind, so it captures this bind's data rather than a
        // recycled row's.
        binding.root.setOnClickListener { handleClick(data) }
    }
    
    private fun handleClick(data: LockAccessLevelListItemData.AccessLevelItemData) {
        // canClickable is checked on its own here, apart from isSelectable, which only sets the
        // root view's isClickable.
        if (data.attributes.canClickable) {
            submitClickAction()
        }
    }
    
    
    companion object {
        @LayoutRes
        const val LAYOUT = R.layout.gmv2_item_access_level
    }
    
    
    /**
     * This block runs after the property initializers above, so binding and itemContext are
     * already set.
     */
    init {
        binding.valueImage.setImageDrawable(
            ResourcesCompat.getDrawable(
                resources, R.drawable.state_radio_button_filled,
                itemContext.theme
            )
        )
    }
}
