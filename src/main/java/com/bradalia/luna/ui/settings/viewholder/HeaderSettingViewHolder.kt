/*
 * Binds a header row by showing the setting's title, resolved against the text view's context, in
 * a single text view. It registers no listeners, so the row never reports changes back to the
 * delegate.
 */
package com.bradalia.luna.ui.settings.viewholder

import android.view.View
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.compose.runtime.internal.StabilityInferred
import com.bradalia.luna.R
import com.bradalia.luna.model.settings.setting.DeclaredLayoutResourceSetting
import com.bradalia.luna.settings.base.model.SettingModel
import com.bradalia.luna.settings.base.view.viewholder.SettingModelViewHolder
import com.bradalia.luna.ui.settings.delegate.SettingViewDelegate

@StabilityInferred(parameters = 0)
class HeaderSettingViewHolder(view: View) : SettingModelViewHolder(view) {

    var textView: TextView = view.findViewById(R.id.ag_settings_header_text)

    override fun bind(setting: SettingModel, listener: SettingViewDelegate) {
        super.bind(setting, listener)

        // The cast throws if the model is not a DeclaredLayoutResourceSetting, so this holder
        // works only with such models.
        val headerSetting = setting as DeclaredLayoutResourceSetting
        textView.text = headerSetting.title(textView.context)
    }

    companion object {
        @LayoutRes
        @JvmField
        val LAYOUT = R.layout.view_setting_header
    }
}
