/*
 * Shows a boolean setting as a labelled switch, writes each user toggle back to the bound model,
 * then asks the delegate to apply the update for this row. bind resets the switch for whichever
 * model the recycled holder now shows. onCheckedChanged is registered only at the end of bind and
 * is the single path from the switch back to the model.
 */
package com.bradalia.luna.ui.settings.viewholder

import android.view.View
import android.widget.CompoundButton
import android.widget.Switch
import androidx.annotation.LayoutRes
import androidx.compose.runtime.internal.StabilityInferred
import com.bradalia.luna.R
import com.bradalia.luna.model.settings.setting.DeclaredLayoutResourceSetting
import com.bradalia.luna.settings.base.model.SettingModel
import com.bradalia.luna.settings.base.view.viewholder.SettingModelViewHolder
import com.bradalia.luna.ui.settings.delegate.SettingViewDelegate

@StabilityInferred(parameters = 0)
class BooleanSettingViewHolder(view: View) : SettingModelViewHolder(view), CompoundButton.OnCheckedChangeListener {

    var toggle: Switch = view.findViewById(R.id.ag_settings_toggle)

    override fun bind(setting: SettingModel, listener: SettingViewDelegate) {
        super.bind(setting, listener)

        val booleanSetting = setting as DeclaredLayoutResourceSetting

        // The listener is detached while the switch is set from the model, so rebinding a recycled
        // row does not fire onCheckedChanged and push the value back as if the user had changed
        // it.
        toggle.setOnCheckedChangeListener(null)
        toggle.text = booleanSetting.title(toggle.context)
        // The cast fails at runtime if the model's value is not a Boolean.
        toggle.isChecked = setting.value as Boolean
        toggle.setOnCheckedChangeListener(this)
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        mSetting.value = isChecked
        // adapterPosition is read when the toggle happens, not at bind time.
        mSettingViewDelegate.onUpdateTriggered(mSetting, adapterPosition)
    }

    companion object {
        @LayoutRes
        @JvmField
        val LAYOUT = R.layout.view_setting_toggle
    }
}
