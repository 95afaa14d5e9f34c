/*
 * Feeds a RecyclerView a mixed list of access-control rows, mapping each item class to a layout
 * and a matching view holder. getItemViewType returns the layout resource id itself;
 * onCreateViewHolder inflates that id and pairs it with a holder; onBindViewHolder casts both
 * holder and item back using the same id. Only the settings rows get the constructor's listener.
 * updateSettingList swaps in a new list and redraws every row.
 */
package com.bradalia.luna.ui.settings.accessManagement

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.RecyclerView

import com.bradalia.luna.R
import com.bradalia.luna.ui.settings.accessManagement.model.AccessControlBaseItem
import com.bradalia.luna.ui.settings.accessManagement.model.AccessControlSettingsItem
import com.bradalia.luna.ui.settings.accessManagement.model.DeviceTitleItem
import com.bradalia.luna.ui.settings.accessManagement.model.UserDetailItem
import com.bradalia.luna.ui.settings.accessManagement.viewholder.AccessControlItemViewHolder
import com.bradalia.luna.ui.settings.accessManagement.viewholder.AccessControlViewHolder
import com.bradalia.luna.ui.settings.accessManagement.viewholder.TitleViewHolder
import com.bradalia.luna.ui.settings.accessManagement.viewholder.UserInfoViewHolder

@StabilityInferred(parameters = 0)
class AccessControlAdapter(private val listener: AccessControlListener) :
    RecyclerView.Adapter<AccessControlViewHolder>() {

    /**
     * Starts empty, so nothing is listed until updateSettingList is called.
     */
    private var items: List<AccessControlBaseItem> = emptyList()
    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Using layout ids as view types keeps the three when blocks in step. Any other
     * AccessControlBaseItem subtype throws here, before anything is inflated.
     */
    override fun getItemViewType(position: Int): Int {
        val item = items[position]
        return when (item) {
            is AccessControlSettingsItem -> {
                R.layout.gmv2_item_title_value_link
            }

            is DeviceTitleItem -> {
                R.layout.gmv2_item_section_header
            }

            is UserDetailItem -> {
                R.layout.gmv2_item_user_info
            }
            else -> {
                throw IllegalStateException("NOT a good state")
            }
        }
    }

    fun updateSettingList(list: List<AccessControlBaseItem>) {
        // Keeps the caller's list reference and rebinds all rows instead of computing a diff.
        items = list
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: AccessControlViewHolder, position: Int) {
        // These casts work only because onCreateViewHolder built the holder for the same id.
        // Changing one mapping without the other fails at runtime.
        when (getItemViewType(position)) {
            R.layout.gmv2_item_section_header -> {
                (holder as TitleViewHolder).bind(items[position] as DeviceTitleItem)
            }
            R.layout.gmv2_item_user_info -> {
                (holder as UserInfoViewHolder).bind(items[position] as UserDetailItem)
            }
            R.layout.gmv2_item_title_value_link -> {
                (holder as AccessControlItemViewHolder).bind(items[position] as AccessControlSettingsItem)
            }
            else -> {
                throw IllegalArgumentException("Viewholder not supported.")
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AccessControlViewHolder {
        // attachToRoot is false because the RecyclerView adds the view itself.
        val itemView = LayoutInflater.from(parent.context).inflate(viewType, parent, false)

        return when (viewType) {
            R.layout.gmv2_item_section_header -> {
                TitleViewHolder(itemView)
            }
            R.layout.gmv2_item_user_info -> {
                UserInfoViewHolder(itemView)
            }
            R.layout.gmv2_item_title_value_link -> {
                AccessControlItemViewHolder(itemView, listener)
            }
            else -> {
                throw IllegalArgumentException("Doesnot have layout and viewholder")
            }
        }
    }
}
