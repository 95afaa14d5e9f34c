/*
 * Builds a list divider decoration that uses the app's divider drawable, then registers each given
 * condition and exception predicate on it.
 */
package com.bradalia.luna.utils.theme

import android.content.Context
import android.view.View
import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.RecyclerView
import com.bradalia.luna.R
import com.bradalia.luna.ui.widgets.ConditionalDividerItemDecoration

@StabilityInferred(parameters = 0)
object LunaThemed {
    fun newListItemDivider(
        context: Context,
        conditions: Array<out ((View, RecyclerView) -> Boolean)>? = null,
        exceptions: Array<out ((View, RecyclerView) -> Boolean)>? = null,
        @ConditionalDividerItemDecoration.Companion.DecoratorFlags flags: Int = 5,
    ): ConditionalDividerItemDecoration {
        val decoration = ConditionalDividerItemDecoration(context, flags)
        // The drawable is resolved against context.theme, so theme attributes inside it take the
        // current theme's values.
        val drawable = context.resources.getDrawable(R.drawable.luna_list_item_divider, context.theme)!!
        decoration.setDrawable(drawable)
        // Null condition or exception arrays are skipped, and entries are added in array order.
        conditions?.forEach {
            decoration.addCondition(it)
        }
        exceptions?.forEach {
            decoration.addException(it)
        }
        return decoration
    }
}
