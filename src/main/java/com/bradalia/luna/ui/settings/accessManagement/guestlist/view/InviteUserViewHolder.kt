/*
 * Binds the invite row of the guest list: every invite row looks the same, so onBind sets nothing,
 * and a tap anywhere on the row is forwarded through submitClickAction.
 */
package com.bradalia.luna.ui.settings.accessManagement.guestlist.view

import android.view.View

import androidx.compose.runtime.internal.StabilityInferred

import com.bradalia.luna.R
import com.bradalia.luna.orchestra.util.recycler.model.ListItemModel
import com.bradalia.luna.orchestra.util.recycler.viewholder.BaseListItemModelViewHolder
import com.bradalia.luna.ui.settings.accessManagement.guestlist.model.GuestListItem
import com.bradalia.luna.ui.settings.accessManagement.guestlist.model.GuestListItemTypeIdentifier

@StabilityInferred(parameters = 0)
class InviteUserViewHolder(itemView: View) :
    BaseListItemModelViewHolder<GuestListItemTypeIdentifier, GuestListItem.InviteUserItem>(
        itemView
    ) {
    companion object {
        @JvmField
        val LAYOUT = R.layout.cell_guest_list_v2_invite
    }

    /**
     * The listener is attached once at construction rather than in onBind, so a reused holder
     * keeps one listener across rebinds.
     */
    init {
        itemView.setOnClickListener {
            submitClickAction()
        }
    }

    override fun onBind(listItemModel: ListItemModel<GuestListItemTypeIdentifier, GuestListItem.InviteUserItem>) {
    }
}
