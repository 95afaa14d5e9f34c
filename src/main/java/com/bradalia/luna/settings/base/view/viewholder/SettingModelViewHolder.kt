/*
 * Base holder that stores the bound setting and delegate, copies the setting's flags onto the row
 * view and forwards row clicks to the delegate.
 */
package com.bradalia.luna.settings.base.view.viewholder

import android.view.View
import androidx.annotation.CallSuper
import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.RecyclerView
import com.bradalia.luna.settings.base.model.SettingModel
import com.bradalia.luna.ui.settings.delegate.SettingViewDelegate

@StabilityInferred(parameters = 0)
abstract class SettingModelViewHolder(val view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {

    /**
     * Set by bind. A click handled before the first bind would throw because these fields are
     * still uninitialized.
     */
    lateinit var mSetting: SettingModel
    lateinit var mSettingViewDelegate: SettingViewDelegate

    init {
        view.setOnClickListener(this)
    }

    @CallSuper
    open fun bind(setting: SettingModel, listener: SettingViewDelegate) {
        mSetting = setting
        mSettingViewDelegate = listener
        view.isEnabled = mSetting.properties.enabled
        view.isClickable = mSetting.properties.clickable
    }

    override fun onClick(v: View?) {
        // click isn't processed if view is disabled
        if (mSetting.properties.clickable && mSetting.properties.enabled) {
            mSettingViewDelegate.onSettingItemClicked(mSetting, adapterPosition)
        }
    }
}
