/*
 * Draws the user summary row at the top of the access-control list from a UserDetailItem. bind
 * reads the item's user wrapper and fills the views according to its type. A registered user gets
 * a full name, a circle-cropped photo loaded by Glide with a cross-fade, and a phone number. An
 * invited user gets only a name.
 */
package com.bradalia.luna.ui.settings.accessManagement.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.bradalia.luna.R
import com.bradalia.luna.databinding.Gmv2ItemUserInfoBinding
import com.bradalia.luna.ui.settings.accessManagement.model.UserDetailItem
import com.bradalia.luna.ui.settings.accessManagement.viewmodel.AccessControlViewModel
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions

class UserInfoViewHolder (view: View) : AccessControlViewHolder(view) {

    private var userIcon: ImageView
    private var userName: TextView
    private var userPhone: TextView
    private val root: View

    val binding: Unit

    init {
        val binding = Gmv2ItemUserInfoBinding.bind(view)
        userIcon = binding.accessControlUserIcon
        userName = binding.accessControlUserName
        userPhone = binding.accessControlUserPhone
        root = binding.root
        this.binding = Unit
    }


    fun bind (item : UserDetailItem) {

        val userWrapper = item.getUserWrapper()

        // Clickability comes from the item before the wrapper type is checked, so it applies to
        // registered, invited and any other wrapper alike.
        root.isClickable = item.isClickable()

        // Registered users show the name, photo and phone number; invited users show only a name;
        // any other wrapper type leaves the name, photo and phone views unchanged.
        if (userWrapper is AccessControlViewModel.AccessControlViewState.UserWrapper.RegisteredUserWrapper) {

            userName.text = userWrapper.user.fullName()

            // Glide is called only when a picture URL exists, so a null URL leaves the icon as it
            // is rather than starting a load.
            if (userWrapper.user.pictureUrl != null) {
                Glide.with(view.context)
                    .load(userWrapper.user.pictureUrl)
                    .apply(RequestOptions.circleCropTransform())
                    .transition(DrawableTransitionOptions().crossFade())
                    .into(userIcon)
            }

            // The phone text is set only when a number is present, so a null number skips the
            // assignment.
            userWrapper.user.phoneNumber?.let {
                userPhone.text = it
            }

            root.isClickable = item.isClickable()

        } else if (userWrapper is AccessControlViewModel.AccessControlViewState.UserWrapper.InvitedUserWrapper) {
            userName.text = userWrapper.invitedUser.fullName
        }
    }

    companion object{
        @LayoutRes
        @JvmField
        val LAYOUT = R.layout.gmv2_item_user_info
    }
}
