/*
 * Builds the view holder for a guest list row, decoding the type integer as an ordinal of
 * GuestListItemTypeIdentifier just as the view factory does, so the holder matches the inflated
 * layout. Invited users get InvitedUserViewHolder over the shared user layout, while every other
 * user kind gets UserViewHolder.
 */
package com.bradalia.luna.ui.settings.accessManagement.guestlist.view

import android.view.View

import com.bradalia.luna.orchestra.util.recycler.ViewHolderFactory
import com.bradalia.luna.orchestra.util.recycler.viewholder.BaseListItemModelViewHolder
import com.bradalia.luna.ui.settings.accessManagement.guestlist.model.GuestListItem
import com.bradalia.luna.ui.settings.accessManagement.guestlist.model.GuestListItemTypeIdentifier

class GuestListItemViewHolderFactory : ViewHolderFactory<BaseListItemModelViewHolder<GuestListItemTypeIdentifier, GuestListItem>> {

    /**
     * The branches yield different holder classes, so the result is cast to the common generic
     * type; generic arguments are erased and not checked at runtime.
     */
    @Suppress("UNCHECKED_CAST")
    override fun createViewHolder(type: Int, itemView: View): BaseListItemModelViewHolder<GuestListItemTypeIdentifier, GuestListItem>? {
        // The when has no else branch, so adding a new enum constant stops compilation here until
        // it is mapped.
        return when (GuestListItemTypeIdentifier.values()[type]) {
            GuestListItemTypeIdentifier.INVITE_USER -> InviteUserViewHolder(itemView)
            GuestListItemTypeIdentifier.SECTION -> SectionViewHolder(itemView)
            // Invited users share the user layout but need their own holder.
            GuestListItemTypeIdentifier.USER_INVITED -> InvitedUserViewHolder(itemView)
            GuestListItemTypeIdentifier.USER_OWNER,
            GuestListItemTypeIdentifier.USER_GUEST,
            GuestListItemTypeIdentifier.USER_PIN_ONLY,
            GuestListItemTypeIdentifier.USER_RFID_ONLY,
            GuestListItemTypeIdentifier.USER_FINGERPRINT_ONLY,
            -> UserViewHolder(itemView)
        } as BaseListItemModelViewHolder<GuestListItemTypeIdentifier, GuestListItem>
    }
}
