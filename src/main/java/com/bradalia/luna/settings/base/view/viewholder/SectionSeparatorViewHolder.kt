/*
 * Holder for a separator row. It adds no binding of its own, so only the base enabled and
 * clickable handling applies.
 */
package com.bradalia.luna.settings.base.view.viewholder

import android.view.View
import androidx.annotation.LayoutRes
import androidx.compose.runtime.internal.StabilityInferred
import com.bradalia.luna.R

@StabilityInferred(parameters = 0)
class SectionSeparatorViewHolder(view: View) : SettingModelViewHolder(view) {

    companion object {
        @LayoutRes
        const val LAYOUT = R.layout.view_setting_section_separator
    }

}
