/*
 * Links settings rows to their layouts and their view holders. viewForSetting gives the layout id
 * that a setting declares, and createViewHolder turns that same id into a matching holder built on
 * the parent view. The two methods are used one after the other, so every layout id a setting can
 * declare needs its own branch in createViewHolder.
 */
package com.bradalia.luna.ui.settings.factory

import android.view.View
import androidx.annotation.LayoutRes
import com.bradalia.luna.R
import com.bradalia.luna.model.settings.setting.DeclaredLayoutResourceSetting
import com.bradalia.luna.settings.base.model.SettingModel
import com.bradalia.luna.settings.base.view.viewholder.SectionSeparatorViewHolder
import com.bradalia.luna.settings.base.view.viewholder.SettingModelViewHolder
import com.bradalia.luna.settings.base.view.viewholder.StatusTextWithIconViewHolder
import com.bradalia.luna.settings.base.view.viewholder.TitleSettingViewHolder
import com.bradalia.luna.ui.settings.viewholder.BooleanSettingViewHolder
import com.bradalia.luna.ui.settings.viewholder.FactoryResetSettingViewHolder
import com.bradalia.luna.ui.settings.viewholder.HeaderSettingViewHolder
import com.bradalia.luna.ui.settings.viewholder.ImmutableStringSettingViewHolder
import com.bradalia.luna.ui.settings.viewholder.LambdaSettingViewHolder
import com.bradalia.luna.ui.settings.viewholder.MultiChoiceSettingViewHolder
import com.bradalia.luna.ui.settings.viewholder.MutableStringSettingViewHolder

class SettingViewFactory {
    /**
     * The layout id is the only key. Each supported id gives a new holder built on parent. Any
     * other id throws IllegalArgumentException rather than falling back to a default holder.
     */
    fun createViewHolder(parent: View, @LayoutRes layout: Int): SettingModelViewHolder {
        return when (layout) {
            R.layout.view_setting_status -> StatusTextWithIconViewHolder(parent)
            R.layout.view_setting_header -> HeaderSettingViewHolder(parent)
            R.layout.view_setting_title -> TitleSettingViewHolder(parent)
            R.layout.view_setting_lambda -> LambdaSettingViewHolder(parent)
            R.layout.view_setting_toggle -> BooleanSettingViewHolder(parent)
            R.layout.view_setting_mutable_string -> MutableStringSettingViewHolder(parent)
            R.layout.view_setting_immutable_string -> ImmutableStringSettingViewHolder(parent)
            R.layout.view_setting_section_separator -> SectionSeparatorViewHolder(parent)
            R.layout.view_setting_multichoice -> MultiChoiceSettingViewHolder(parent)
            R.layout.view_setting_factory_reset -> FactoryResetSettingViewHolder(parent)
            else -> throw IllegalArgumentException("Should have a setting Type and Viewholder for $layout")
        }
    }


    /**
     * Only a DeclaredLayoutResourceSetting carries a layout, and its type field is returned as the
     * layout id. Every other SettingModel throws IllegalArgumentException.
     */
    fun viewForSetting(setting: SettingModel): Int {
        if (setting is DeclaredLayoutResourceSetting) {
            return setting.type
        } else {
            throw IllegalArgumentException("Should have a setting Type and a layout file for $setting")
        }
    }
}
