/*
 * Holds a title and value text pair: the layout must contain title and valueText, which are given
 * once to onCreate and then given with each model to onUpdate.
 */
package com.bradalia.luna.orchestra.util.recycler.viewholder

import android.view.View
import android.widget.TextView
import com.bradalia.luna.R
import com.bradalia.luna.orchestra.util.recycler.model.ListItemModel

abstract class TitledTextViewHolder<K, V>(
    itemView: View
) : BaseListItemModelViewHolder<K, V>(itemView),
    ViewHolderCallbacks2<TextView, TextView, ListItemModel<K, V>> {

    protected val titleView = itemView.supportRequireViewById<TextView>(R.id.title)
    protected val valueTextView = itemView.supportRequireViewById<TextView>(R.id.valueText)

    /**
     * This is placed after the lookups so both views exist, and it runs before subclass
     * initializers.
     */
    init {
        onCreate(titleView, valueTextView)
    }

    override fun onBind(listItemModel: ListItemModel<K, V>) {
        onUpdate(titleView, valueTextView, listItemModel)
    }
}
