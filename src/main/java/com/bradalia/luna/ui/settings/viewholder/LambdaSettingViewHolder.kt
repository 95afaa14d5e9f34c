/*
 * Shows a setting's title in a clickable text view. A click reads the setting's value and drops
 * the result, so the click has an effect only through whatever the value getter itself does. The
 * delegate passed to bind goes to super.bind and is never called here.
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
class LambdaSettingViewHolder(view: View) : SettingModelViewHolder(view) {

    var textView: TextView = view.findViewById(R.id.ag_setting_lambda)

    override fun bind(setting: SettingModel, listener: SettingViewDelegate) {
        super.bind(setting, listener)

        // get the setting as a lambda setting (with layout resource info)
        val declaredLambdaSetting = setting as DeclaredLayoutResourceSetting

        // set the text
        textView.text = declaredLambdaSetting.title(view.context)

        // set up click listener that reads the setting's value
        textView.setOnClickListener {
            // The getter runs on each click, not once at bind, because it is read inside the
            // listener.
            setting.value
        }
    }

    companion object {
        @LayoutRes
        @JvmField
        val LAYOUT = R.layout.view_setting_lambda
    }
}
