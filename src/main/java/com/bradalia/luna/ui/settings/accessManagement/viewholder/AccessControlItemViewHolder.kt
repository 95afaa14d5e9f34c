/*
 * Draws one access-control settings row with a title, a value label and a trailing image, using an
 * AccessControlSettingsItem. bind maps the item's type to a title string and its value to a label
 * string, then sets the enabled state, colours and image visibility from the item's flags. Every
 * row click goes to the private companion helper, which forwards to the AccessControlListener only
 * when the item is clickable. The adapter inflates LAYOUT for this holder.
 */
package com.bradalia.luna.ui.settings.accessManagement.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import com.bradalia.luna.R
import com.bradalia.luna.databinding.Gmv2ItemTitleValueLinkBinding
import com.bradalia.luna.ui.settings.accessManagement.AccessControlListener
import com.bradalia.luna.ui.settings.accessManagement.model.AccessControlModelType
import com.bradalia.luna.ui.settings.accessManagement.model.AccessControlSettingsItem

class AccessControlItemViewHolder(view: View, val listener: AccessControlListener) : AccessControlViewHolder(view) {

    private val title: TextView
    private val valueText: TextView
    private var valueImage: ImageView
    private val root: View

    /**
     * The binding object itself is not kept; this public property is only ever Unit, and the
     * needed views are held in the fields above.
     */
    val binding: Unit

    init {
        // Binding to the passed view means the view must come from LAYOUT, or the generated
        // binding cannot find the expected children.
        val binding = Gmv2ItemTitleValueLinkBinding.bind(view)
        title = binding.title
        valueText = binding.valueText
        valueImage = binding.valueImage
        root = binding.root
        this.binding = Unit
    }

    fun bind(item: AccessControlSettingsItem) {
        // Types not listed here fall back to the unknown string instead of failing, so a new type
        // shows a placeholder title.
        val title = when (item.type) {
            AccessControlModelType.TYPE_SCHEDULE -> R.string.access_schedule

            AccessControlModelType.TYPE_ACCESS -> R.string.access_level

            AccessControlModelType.TYPE_DOORBELL -> R.string.access_doorbell

            AccessControlModelType.TYPE_ENTRY_CODE -> R.string.access_entry_code

            AccessControlModelType.TYPE_DISTRESS_CODE -> R.string.distress_code_title

            AccessControlModelType.TYPE_RFID -> R.string.contact_less_key

            AccessControlModelType.TYPE_FINGERPRINT -> R.string.fingerprint

            AccessControlModelType.TYPE_EDIT_NAME_FOR_CREDENTIAL_ONLY_USER -> R.string.access_v2_credential_only_edit_name

            else -> R.string.unknown
        }

        this.title.text = view.context.getString(title)

        // This when has no else branch and is used as a value, so it must cover every item value,
        // and a new value will not compile until it is mapped here. Several states share one
        // label: for example STATE_DELETING_FOR_FP_RF reads the same as STATE_REGISTERED, and
        // every STATE_ALWAYS warning variant reads as always.
        val value = when (item.value) {
            AccessControlSettingsItem.AccessControlSettingItemValues.STATE_ON,
            AccessControlSettingsItem.AccessControlSettingItemValues.STATE_DELETING_FOR_FP_RF,
            AccessControlSettingsItem.AccessControlSettingItemValues.STATE_REGISTERED-> R.string.access_v2_state_registered

            AccessControlSettingsItem.AccessControlSettingItemValues.STATE_OFF -> R.string.lock_access_settings_off

            AccessControlSettingsItem.AccessControlSettingItemValues.STATE_NONE -> R.string.access_level_none

            AccessControlSettingsItem.AccessControlSettingItemValues.STATE_OWNER -> R.string.access_level_owner

            AccessControlSettingsItem.AccessControlSettingItemValues.STATE_GUEST -> R.string.access_level_guest

            AccessControlSettingsItem.AccessControlSettingItemValues.STATE_PIN_CODE_ONLY -> R.string.access_level_pin_only

            AccessControlSettingsItem.AccessControlSettingItemValues.STATE_RFID_ONLY -> R.string.access_contactless

            AccessControlSettingsItem.AccessControlSettingItemValues.STATE_TEMPORARY -> R.string.access_schedule_temporary

            AccessControlSettingsItem.AccessControlSettingItemValues.STATE_ALWAYS,
            AccessControlSettingsItem.AccessControlSettingItemValues.STATE_ALWAYS_NO_ENTITY_CREDENTIAL,
            AccessControlSettingsItem.AccessControlSettingItemValues.STATE_ALWAYS_HAD_ENTRY_CODE_WARNING,
            AccessControlSettingsItem.AccessControlSettingItemValues.STATE_ALWAYS_HAD_RFID_WARNING,
            AccessControlSettingsItem.AccessControlSettingItemValues.STATE_ALWAYS_HAD_FINGERPRINT_WARNING -> R.string.access_schedule_always

            AccessControlSettingsItem.AccessControlSettingItemValues.STATE_RECURRING -> R.string.access_v2_schedule_recurring

            AccessControlSettingsItem.AccessControlSettingItemValues.STATE_NOT_REGISTERED,
            AccessControlSettingsItem.AccessControlSettingItemValues.STATE_NOT_REGISTERED_REQUIRE_SCHEDULE_CHANGE -> R.string.access_v2_state_not_registered

            AccessControlSettingsItem.AccessControlSettingItemValues.STATE_KEYPAD_ONLY -> R.string.access_level_entry_code_only

            AccessControlSettingsItem.AccessControlSettingItemValues.STATE_FINGERPRINT_ONLY -> R.string.access_level_fingerprint_only

            AccessControlSettingsItem.AccessControlSettingItemValues.STATE_CONTACTLESSKEY_ONLY -> R.string.access_level_contactless_only

            AccessControlSettingsItem.AccessControlSettingItemValues.STATE_DELETING_FOR_CODE -> R.string.access_v2_deleting_entry_code

            AccessControlSettingsItem.AccessControlSettingItemValues.STATE_ADDING_FOR_CODE -> R.string.access_v2_created_entry_code

            AccessControlSettingsItem.AccessControlSettingItemValues.STATE_EDIT_CREDENTIAL_ONLY_USER_NAME -> R.string.access_v2_empty_string
        }


        valueText.text = view.context.getString(value)
        // Only the value text follows item.isEnabled(); the title keeps its normal look.
        valueText.isEnabled = item.isEnabled()

        // The listener is set on every bind because holders are reused for other items, and the
        // lambda captures the item for this particular binding. Non-clickable rows still get a
        // listener, and it does nothing.
        root.setOnClickListener { onRowClicked(item, this, it) }

        // Clickable rows get the dark text and a visible trailing image, while other rows get the
        // disabled text colour. INVISIBLE instead of GONE keeps the image's space, so value text
        // stays aligned across rows.
        if (item.isClickable()) {
            valueText.setTextColor(ContextCompat.getColor(view.context, R.color.aug_dark_gray))
            valueImage.visibility = View.VISIBLE
        } else {
            valueText.setTextColor(ContextCompat.getColor(view.context, R.color.textview_color_unable))
            valueImage.visibility = View.INVISIBLE
        }
    }

    companion object {
        /**
         * The adapter inflates this layout for the holder; it must hold the title, value text and
         * value image views that the binding reads.
         */
        @LayoutRes
        @JvmField
        val LAYOUT = R.layout.gmv2_item_title_value_link

        private fun onRowClicked(item: AccessControlSettingsItem, holder: AccessControlItemViewHolder, view: View){
            // isClickable is checked again at click time, so only clickable items ever reach
            // listener.onItemClicked.
            if (item.isClickable()) {
                holder.listener.onItemClicked(item)
            }
        }
    }
}
