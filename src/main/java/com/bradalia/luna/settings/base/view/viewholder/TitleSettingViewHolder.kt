/*
 * Holder for a title row that shows the setting's title, resolved through the view's context, in
 * the bound text view.
 */
package com.bradalia.luna.settings.base.view.viewholder

import android.view.View
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.compose.runtime.internal.StabilityInferred
import butterknife.BindView
import butterknife.ButterKnife
import com.bradalia.luna.R
import com.bradalia.luna.model.settings.setting.DeclaredLayoutResourceSetting
import com.bradalia.luna.settings.base.model.SettingModel
import com.bradalia.luna.ui.settings.delegate.SettingViewDelegate

@StabilityInferred(parameters = 0)
class TitleSettingViewHolder(view: View) : SettingModelViewHolder(view) {

    companion object {
        @LayoutRes
        const val LAYOUT = R.layout.view_setting_title
    }

    @BindView(R.id.title)
    lateinit var textView: TextView

    init {
        // Binds textView before any bind call can reach it.
        ButterKnife.bind(this, view)
    }

    override fun bind(setting: SettingModel, listener: SettingViewDelegate) {
        super.bind(setting, listener)
        // Smart-casts the setting. Any other model type throws ClassCastException here, after the
        // base bind has already run.
        setting as DeclaredLayoutResourceSetting
        textView.text = setting.title(view.context)
    }
}
