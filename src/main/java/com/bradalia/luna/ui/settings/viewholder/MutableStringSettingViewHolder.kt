/*
 * Binds a settings row that shows a setting's title and current value and lets the user edit that
 * value as text in a dialog. bind fills the RippleTitleValueView and installs a click listener.
 * The click opens showEditDialog with the current value filled in and a length limit on the field.
 * Save writes the text into the setting and hands it to the SettingViewDelegate with the row's
 * adapter position; Discard only shows a toast.
 */
package com.bradalia.luna.ui.settings.viewholder

import android.content.Context
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AlertDialog
import com.bradalia.luna.R
import com.bradalia.luna.commons.widgets.RippleTitleValueView
import com.bradalia.luna.model.settings.setting.DeclaredLayoutResourceSetting
import com.bradalia.luna.settings.base.model.SettingModel
import com.bradalia.luna.settings.base.view.viewholder.SettingModelViewHolder
import com.bradalia.luna.ui.settings.delegate.SettingViewDelegate
import com.google.android.material.textfield.TextInputEditText

class MutableStringSettingViewHolder(view: View) : SettingModelViewHolder(view) {
    private val titleValueView: RippleTitleValueView = view.findViewById(R.id.ag_settings_mutable_string)
    val context: Context = view.context

    override fun bind(setting: SettingModel, listener: SettingViewDelegate) {
        super.bind(setting, listener)
        // The setting must be a DeclaredLayoutResourceSetting or this cast throws
        // ClassCastException; after it, setting is smart-cast to that type for the rest of bind,
        // which lets it be passed to showEditDialog.
        titleValueView.title = (setting as DeclaredLayoutResourceSetting).title(context)
        titleValueView.setValue(setting.value.toString())
        titleValueView.setOnClickListener { view ->
            showEditDialog(
                    "${context.resources.getString(R.string.edit)} ${(setting as DeclaredLayoutResourceSetting).title(context)}",
                    setting.value.toString(),
                    listener,
                    setting
            )
        }
    }

    private fun showEditDialog(title: String, currentName: String, listener: SettingViewDelegate, setting: DeclaredLayoutResourceSetting) {
        val builder = AlertDialog.Builder(context)
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_with_edit_text, null)
        builder.setTitle(title)

        val inputEditText = view.findViewById<TextInputEditText>(R.id.dialog_input_inner)

        // Append a 25-character length limit to any filters already on the field.
        val oldFilters: Array<InputFilter> = inputEditText.filters
        val newFilter = InputFilter.LengthFilter(25)
        // Example: if the field already carries one filter, it ends up with two, with the
        // 25-character filter last.
        if (oldFilters.isEmpty()) {
            inputEditText.filters = arrayOf(newFilter)
        } else {
            inputEditText.filters = oldFilters + newFilter
        }

        // The cursor stays hidden until the user taps the field, which the click listener below
        // turns it on for.
        inputEditText.setCursorVisible(false)
        inputEditText.setText(currentName)
        inputEditText.setOnClickListener { view ->
            inputEditText.setCursorVisible(true) }

        builder.setView(view)
        builder.setPositiveButton(this.view.context.resources.getString((R.string.all_save))) { dialog, _ ->
            setting.value = inputEditText.text.toString()
            listener.onUpdateTriggered(setting, adapterPosition)
        }
        // Discarding leaves setting.value unchanged.
        builder.setNegativeButton(this.view.context.resources.getString(R.string.discard)) { dialog, id ->
            Toast.makeText(context, context.resources.getString(R.string.cancel_button_clicked), Toast.LENGTH_SHORT).show()
        }
        builder.show()
    }

    companion object {
        @JvmField
        @LayoutRes
        val LAYOUT = R.layout.view_setting_mutable_string
    }
}
