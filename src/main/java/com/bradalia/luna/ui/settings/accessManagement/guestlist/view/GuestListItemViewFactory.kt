/*
 * Inflates the row view for a guest list entry by reading the view type integer as an ordinal of
 * GuestListItemTypeIdentifier and mapping it to one of three layouts; the view holder factory
 * reads the same ordinal, so both depend on one enum order.
 */
package com.bradalia.luna.ui.settings.accessManagement.guestlist.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.bradalia.luna.R
import com.bradalia.luna.orchestra.util.recycler.ViewFactory
import com.bradalia.luna.ui.settings.accessManagement.guestlist.model.GuestListItemTypeIdentifier

class GuestListItemViewFactory : ViewFactory {
    override fun createView(context: Context, container: ViewGroup?, viewType: Int): View? {
        // viewType indexes values() directly, so any integer outside the enum's ordinals throws
        // ArrayIndexOutOfBoundsException.
        return LayoutInflater.from(context).inflate(
            when (GuestListItemTypeIdentifier.values()[viewType]) {
                GuestListItemTypeIdentifier.INVITE_USER -> R.layout.cell_guest_list_v2_invite
                GuestListItemTypeIdentifier.SECTION -> R.layout.cell_guest_list_v2_section
                // All six user kinds, invited ones included, share one layout.
                GuestListItemTypeIdentifier.USER_OWNER,
                GuestListItemTypeIdentifier.USER_GUEST,
                GuestListItemTypeIdentifier.USER_PIN_ONLY,
                GuestListItemTypeIdentifier.USER_RFID_ONLY,
                GuestListItemTypeIdentifier.USER_FINGERPRINT_ONLY,
                GuestListItemTypeIdentifier.USER_INVITED,
                -> R.layout.cell_guest_list_v2_user
            },
            container,
            false
        )
    }
}
