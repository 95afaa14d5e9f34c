/*
 * Shows a setting that holds one of several integer option keys, lets the user pick a new key from
 * a radio-button dialog and reports the choice to the delegate. bind shows the title and the
 * current option's title. A tap runs onOptionsClicked, which builds one radio button per option
 * key, and showPickerDialog then places them in a radio group inside the dialog. Saving writes the
 * checked button's id to the model's value before calling onUpdateTriggered with the row's adapter
 * position, while discarding only shows a toast. The bound model must be both a
 * DeclaredLayoutResourceSetting and a MultiChoiceSetting, since both casts are made.
 */
package com.bradalia.luna.ui.settings.viewholder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AlertDialog
import androidx.compose.runtime.internal.StabilityInferred
import com.bradalia.luna.R
import com.bradalia.luna.commons.widgets.RippleTitleValueView
import com.bradalia.luna.model.settings.setting.DeclaredLayoutResourceSetting
import com.bradalia.luna.model.settings.setting.MultiChoiceSetting
import com.bradalia.luna.settings.base.model.SettingModel
import com.bradalia.luna.settings.base.view.viewholder.SettingModelViewHolder
import com.bradalia.luna.ui.settings.delegate.SettingViewDelegate
import android.widget.Toast

@StabilityInferred(parameters = 0)
class MultiChoiceSettingViewHolder(view: View) : SettingModelViewHolder(view) {

    var rippleTitleValueView: RippleTitleValueView = view.findViewById(R.id.ag_settings_chime_volume)

    val context: Context = view.context

    lateinit var dialog: AlertDialog

    override fun bind(setting: SettingModel, listener: SettingViewDelegate) {
        super.bind(setting, listener)

        val stringSetting = setting as DeclaredLayoutResourceSetting
        rippleTitleValueView.title = stringSetting.title(context)
        // The value must be an Int option key; optionTitle turns it into the label shown beside
        // the title.
        rippleTitleValueView.setValue((setting as MultiChoiceSetting).optionTitle(context, setting.value as Int))
        rippleTitleValueView.setOnClickListener { onOptionsClicked(setting, this, listener, it) }
    }

    fun showPickerDialog(title: String, buttons: ArrayList<RadioButton>, listener: SettingViewDelegate, multiChoiceSetting: DeclaredLayoutResourceSetting) {
        val dialogBuilder = AlertDialog.Builder(context)

        dialogBuilder.setTitle(title)
        val dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_multichoice_setting_picker, null)

        val radioGroup = dialogView.findViewById<RadioGroup>(R.id.radio_group)
        for (button in buttons) {
            radioGroup.addView(button)
        }
        dialogBuilder.setView(dialogView)

        dialogBuilder.setPositiveButton(context.resources.getString(R.string.all_save)) { _, _ -> onPickerConfirmed(listener, multiChoiceSetting, this, radioGroup) }
        dialogBuilder.setNegativeButton(context.resources.getString(R.string.discard)) { _, _ -> onPickerCancelled(this) }

        dialogBuilder.show()
    }

    companion object {
        @LayoutRes
        @JvmField
        val LAYOUT = R.layout.view_setting_multichoice

        private fun onOptionsClicked(settingModel: SettingModel, holder: MultiChoiceSettingViewHolder, listener: SettingViewDelegate, @Suppress("UNUSED_PARAMETER") view: View) {
            val radioButtons = ArrayList<RadioButton>()

            val multiChoiceSetting = settingModel as MultiChoiceSetting
            // Each option key becomes the button's view id, which is how the checked button maps
            // back to a key on save. For options keyed 0, 1 and 2 with value 1, three buttons are
            // built and the one with id 1 starts checked.
            for (id in multiChoiceSetting.options.keys) {
                val button = RadioButton(holder.context)
                button.id = id
                button.text = multiChoiceSetting.optionTitle(holder.context, id)

                if (id == settingModel.value) {
                    button.isChecked = true
                }

                val params = RadioGroup.LayoutParams(
                    RadioGroup.LayoutParams.MATCH_PARENT,
                    RadioGroup.LayoutParams.WRAP_CONTENT
                )
                // setMargins takes pixels, so the 15 is not scaled for screen density.
                params.setMargins(15, 15, 15, 15)
                button.layoutParams = params

                radioButtons.add(button)
            }
            val declaredSetting = settingModel as DeclaredLayoutResourceSetting
            holder.showPickerDialog(declaredSetting.title(holder.context), radioButtons, listener, declaredSetting)
        }

        private fun onPickerConfirmed(listener: SettingViewDelegate, multiChoiceSetting: DeclaredLayoutResourceSetting, holder: MultiChoiceSettingViewHolder, radioGroup: RadioGroup) {
            // checkedRadioButtonId is the picked option key, for example 2 if the third button in
            // the example above was chosen. With nothing checked, RadioGroup returns -1, and that
            // value is stored as is.
            multiChoiceSetting.value = radioGroup.checkedRadioButtonId
            listener.onUpdateTriggered(multiChoiceSetting, holder.adapterPosition)
        }

        private fun onPickerCancelled(holder: MultiChoiceSettingViewHolder) {
            val context = holder.context
            Toast.makeText(context, context.resources.getString(R.string.cancel_button_clicked), Toast.LENGTH_SHORT).show()
        }
    }


}
