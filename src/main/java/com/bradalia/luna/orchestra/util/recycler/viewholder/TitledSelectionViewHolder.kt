/*
 * Holds a row with a title, a value text and a value image. All three views are looked up by id at
 * construction, handed once to onCreate, and then passed with each bound model to onUpdate.
 */
package com.bradalia.luna.orchestra.util.recycler.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bradalia.luna.R
import com.bradalia.luna.orchestra.util.recycler.model.ListItemModel

abstract class TitledSelectionViewHolder<K, V>(
    itemView: View
) : BaseListItemModelViewHolder<K, V>(itemView),
    ViewHolderCallbacks3<TextView, TextView, ImageView, ListItemModel<K, V>> {

    protected val titleView = itemView.supportRequireViewById<TextView>(R.id.title)
    protected val valueTextView = itemView.supportRequireViewById<TextView>(R.id.valueText)
    protected val valueImageView = itemView.supportRequireViewById<ImageView>(R.id.valueImage)

    /**
     * This is declared after the three lookups, so onCreate receives initialized views, but it
     * runs before any subclass property is initialized.
     */
    init {
        onCreate(titleView, valueTextView, valueImageView)
    }

    override fun onBind(listItemModel: ListItemModel<K, V>) {
        onUpdate(titleView, valueTextView, valueImageView, listItemModel)
    }
}
