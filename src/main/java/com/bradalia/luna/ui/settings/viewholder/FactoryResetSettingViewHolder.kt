/*
 * Shows a titled row that opens a confirmation dialog with a fixed disclaimer when tapped.
 * Confirming hands the bound setting and the row's current adapter position to the delegate's
 * onUpdateTriggered, while the other button only shows a cancellation toast. Control runs from
 * bind to the click lambda, then onResetClicked, showResetDialog and finally one of the two
 * companion callbacks. The model's value is never changed here, so any reset effect comes from the
 * delegate. The companion helpers receive the holder explicitly and use its context, which is
 * taken once from the row view when the holder is built.
 */
package com.bradalia.luna.ui.settings.viewholder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AlertDialog
import androidx.compose.runtime.internal.StabilityInferred
import com.bradalia.luna.R
import com.bradalia.luna.commons.widgets.RippleTitleValueView
import com.bradalia.luna.model.settings.setting.DeclaredLayoutResourceSetting
import com.bradalia.luna.settings.base.model.SettingModel
import com.bradalia.luna.settings.base.view.viewholder.SettingModelViewHolder
import com.bradalia.luna.ui.settings.delegate.SettingViewDelegate

@StabilityInferred(parameters = 0)
class FactoryResetSettingViewHolder(view: View) : SettingModelViewHolder(view) {
    var rippleTitleValueView: RippleTitleValueView = view.findViewById(R.id.settings_factory_reset)

    val context: Context = rippleTitleValueView.context

    override fun bind(setting: SettingModel, listener: SettingViewDelegate) {
        super.bind(setting, listener)

        val stringSetting = setting as DeclaredLayoutResourceSetting
        rippleTitleValueView.title = stringSetting.title(context)
        // The lambda captures the setting and listener of this bind call; a later bind replaces
        // the click listener, so a recycled row does not act on its old model.
        rippleTitleValueView.setOnClickListener { onResetClicked(this, setting, listener, it) }
    }

    fun showResetDialog(title: String, listener: SettingViewDelegate, setting: DeclaredLayoutResourceSetting) {
        val dialogBuilder = AlertDialog.Builder(context)
        val dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_with_disclaimer, null)
        dialogBuilder.setTitle(title)
        val disclaimer = dialogView.findViewById<TextView>(R.id.disclaimer)
        disclaimer.setText(R.string.reset_disclaimer)
        dialogBuilder.setView(dialogView)

        dialogBuilder.setPositiveButton(context.resources.getString(R.string.all_save)) { _, _ -> onResetConfirmed(listener, setting, this) }
        dialogBuilder.setNegativeButton(context.resources.getString(R.string.discard)) { _, _ -> onResetCancelled(this) }

        // Closing the dialog by back press or by tapping outside runs neither button callback, so
        // neither the update nor the toast happens.
        dialogBuilder.show()
    }

    companion object {
        @LayoutRes
        @JvmField
        val LAYOUT = R.layout.view_setting_factory_reset

        private fun onResetClicked(holder: FactoryResetSettingViewHolder, settingModel: SettingModel, listener: SettingViewDelegate, @Suppress("UNUSED_PARAMETER") view: View) {
            val setting = settingModel as DeclaredLayoutResourceSetting
            holder.showResetDialog(setting.title(holder.context), listener, setting)
        }

        private fun onResetConfirmed(listener: SettingViewDelegate, setting: DeclaredLayoutResourceSetting, holder: FactoryResetSettingViewHolder) {
            listener.onUpdateTriggered(setting, holder.adapterPosition)
        }

        private fun onResetCancelled(holder: FactoryResetSettingViewHolder) {
            val context = holder.context
            Toast.makeText(context, context.resources.getString(R.string.cancel_button_clicked), Toast.LENGTH_SHORT).show()
        }
    }
}
