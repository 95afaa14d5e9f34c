/*
 * Fills a guest-list user row for an invited user with a name, a schedule summary, up to three
 * credential icons and a profile image. onBind reads the InvitedHouseUser from the item's data and
 * writes it into the view binding, clearing the icons first because the holder may be rebound to
 * another item. Taps go through submitClickAction, which is wired once at construction.
 */
package com.bradalia.luna.ui.settings.accessManagement.guestlist.view

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View

import androidx.compose.runtime.internal.StabilityInferred

import com.bradalia.luna.R
import com.bradalia.luna.databinding.CellGuestListV2UserBinding
import com.bradalia.luna.model.schedule.EntryCodeSchedule
import com.bradalia.luna.orchestra.util.recycler.model.ListItemModel
import com.bradalia.luna.orchestra.util.recycler.viewholder.BaseListItemModelViewHolder
import com.bradalia.luna.ui.settings.accessManagement.GuestManagementUtils
import com.bradalia.luna.ui.settings.accessManagement.guestlist.model.GuestListItem
import com.bradalia.luna.ui.settings.accessManagement.guestlist.model.GuestListItemTypeIdentifier
import com.bradalia.luna.ui.settings.accessManagement.guestlist.model.InvitedHouseUser
import com.bradalia.luna.utils.AugustUtils
import com.bradalia.luna.utils.adapt
import com.bradalia.sdk.ecosystem.model.accessv2.Rule
import com.bumptech.glide.Glide

import org.joda.time.DateTimeZone

@StabilityInferred(parameters = 0)
class InvitedUserViewHolder(itemView: View) :
    BaseListItemModelViewHolder<GuestListItemTypeIdentifier, GuestListItem.UserItemInvited>(
        itemView
    ) {
    companion object {
        @JvmField
        val LAYOUT = R.layout.cell_guest_list_v2_user
    }

    @JvmField
    val binding = CellGuestListV2UserBinding.bind(itemView)

    /**
     * Fixed slots for credential icons; their count of three caps how many URLs are shown.
     */
    @JvmField
    val icons = arrayOf(binding.icon1, binding.icon2, binding.icon3)

    init {
        itemView.setOnClickListener {
            submitClickAction()
        }
    }

    override fun onBind(listItemModel: ListItemModel<GuestListItemTypeIdentifier, GuestListItem.UserItemInvited>) {
        val rowPosition: Int = adapterPosition
        val user: InvitedHouseUser = listItemModel.data.user
        binding.userName.text = user.name
        // Owner rows carry no schedule line, and GONE also removes the line's space from the
        // layout.
        if (listItemModel.identifier !== GuestListItemTypeIdentifier.USER_OWNER) {
            binding.userScheduleInfo.visibility = View.VISIBLE
            // Unlike UserViewHolder, no rule is filtered out here, so any rule in either list
            // produces schedule text instead of the always label.
            val scheduleRules: List<Rule> = user.rules.lockPinCredentialsSchedule + user.rules.otherSchedules
            if (scheduleRules.size > 0) {
                val daily = resources.getString(R.string.access_daily)
                val scheduleList: List<EntryCodeSchedule> = scheduleRules.map {
                    EntryCodeSchedule(it.adapt(DateTimeZone.getDefault()))
                }
                val text = AugustUtils.getRuleStringForSchedules(scheduleList, daily)
                // The formatter returns text that needs a Context to become a string.
                binding.userScheduleInfo.text = text.resolve(context)
            } else {
                binding.userScheduleInfo.text =
                    resources.getString(R.string.access_schedule_value_always)
            }
        } else {
            binding.userScheduleInfo.visibility = View.GONE
        }
        var lockCredentialIconsToShow = listItemModel.data.user.credentialIconUrls
        // Every slot is cleared and hidden first, so a reused row never shows icons left from an
        // earlier user.
        icons.forEach {
            it.setImageDrawable(ColorDrawable(Color.TRANSPARENT))
            it.visibility = View.GONE
        }
        // Example: two URLs show icon1 and icon2 and leave icon3 hidden, while five URLs fill all
        // three slots and the loop stops at index 3.
        for (iconIndex in lockCredentialIconsToShow.indices) {
            if (!(iconIndex < icons.size)) {
                break
            }
            val icon = icons[iconIndex]
            icon.visibility = View.VISIBLE
            Glide.with(icon)
                .load(lockCredentialIconsToShow[iconIndex])
                .placeholder(ColorDrawable(Color.TRANSPARENT))
                .into(icon)
        }
        GuestManagementUtils.setProfileUserImage(
            context,
            user.thumbnailUrl,
            binding.userImage
        )
    }
}
