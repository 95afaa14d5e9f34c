/*
 * Shows a read-only setting as a title and value pair in a RippleTitleValueView. bind fills both
 * fields on every call so a recycled holder shows the new model. No click or change listener is
 * set, so nothing flows back to the delegate.
 */
package com.bradalia.luna.ui.settings.viewholder

import android.view.View
import androidx.annotation.LayoutRes
import androidx.compose.runtime.internal.StabilityInferred
import com.bradalia.luna.R
import com.bradalia.luna.commons.widgets.RippleTitleValueView
import com.bradalia.luna.model.settings.setting.DeclaredLayoutResourceSetting
import com.bradalia.luna.settings.base.model.SettingModel
import com.bradalia.luna.settings.base.view.viewholder.SettingModelViewHolder
import com.bradalia.luna.ui.settings.delegate.SettingViewDelegate

@StabilityInferred(parameters = 0)
class ImmutableStringSettingViewHolder(view: View) : SettingModelViewHolder(view) {

    var rippleTitleValueView: RippleTitleValueView = view.findViewById(R.id.ag_settings_immutable_string)

    override fun bind(setting: SettingModel, listener: SettingViewDelegate) {
        super.bind(setting, listener)

        val stringSetting = setting as DeclaredLayoutResourceSetting
        rippleTitleValueView.title = (stringSetting.title(rippleTitleValueView.context))
        // The value is displayed through toString, so its text is whatever the value's type
        // produces; for example, an Int 3 shows as "3".
        rippleTitleValueView.setValue(setting.value.toString())
    }

    companion object {
        @LayoutRes
        @JvmField
        val LAYOUT = R.layout.view_setting_immutable_string
    }
}
