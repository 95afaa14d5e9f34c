/*
 * Holds a single text block: it finds R.id.text at construction, passes it once to onCreate, and
 * then passes it with every bound model to onUpdate.
 */
package com.bradalia.luna.orchestra.util.recycler.viewholder

import android.view.View
import android.widget.TextView
import com.bradalia.luna.R
import com.bradalia.luna.orchestra.util.recycler.model.ListItemModel

abstract class InformationalTextBlockViewHolder<K, V>(
    itemView: View
) : BaseListItemModelViewHolder<K, V>(itemView), ViewHolderCallbacks<TextView, ListItemModel<K, V>> {

    protected val textView = itemView.supportRequireViewById<TextView>(R.id.text)

    init {
        onCreate(textView)
    }

    override fun onBind(listItemModel: ListItemModel<K, V>) {
        onUpdate(textView, listItemModel)
    }
}
