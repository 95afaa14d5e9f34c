/*
 * Binds a section header row of the guest list by copying the item's sectionTitle into the
 * layout's title view; unlike the user rows, it sets no click listener.
 */
package com.bradalia.luna.ui.settings.accessManagement.guestlist.view

import android.view.View

import androidx.compose.runtime.internal.StabilityInferred

import com.bradalia.luna.R
import com.bradalia.luna.databinding.CellGuestListV2SectionBinding
import com.bradalia.luna.orchestra.util.recycler.model.ListItemModel
import com.bradalia.luna.orchestra.util.recycler.viewholder.BaseListItemModelViewHolder
import com.bradalia.luna.ui.settings.accessManagement.guestlist.model.GuestListItem
import com.bradalia.luna.ui.settings.accessManagement.guestlist.model.GuestListItemTypeIdentifier

@StabilityInferred(parameters = 0)
class SectionViewHolder(itemView: View) :
    BaseListItemModelViewHolder<GuestListItemTypeIdentifier, GuestListItem.SectionItem>(
        itemView
    ) {
    companion object {
        @JvmField
        val LAYOUT = R.layout.cell_guest_list_v2_section
    }

    @JvmField
    val binding = CellGuestListV2SectionBinding.bind(itemView)

    /**
     * The title is reassigned on every bind, so a reused holder never keeps a previous section's
     * text.
     */
    override fun onBind(listItemModel: ListItemModel<GuestListItemTypeIdentifier, GuestListItem.SectionItem>) {
        binding.sectionTitle.text = listItemModel.data.sectionTitle
    }
}
