package com.bradalia.luna.orchestra.util.recycler.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bradalia.luna.R
import com.bradalia.luna.orchestra.util.recycler.model.ListItemModel

abstract class TitledImageViewHolder<K, V>(
    itemView: View
) : BaseListItemModelViewHolder<K, V>(itemView),
    ViewHolderCallbacks2<TextView, ImageView, ListItemModel<K, V>> {

    /**
     * These views are looked up at construction, and a missing id throws, so the layout must
     * contain title and valueImage.
     */
    protected val titleView = itemView.supportRequireViewById<TextView>(R.id.title)
    protected val valueImageView = itemView.supportRequireViewById<ImageView>(R.id.valueImage)

    /**
     * This must stay after the lookups; onCreate runs inside the base constructor, before any
     * subclass property initializers.
     */
    init {
        onCreate(titleView, valueImageView)
    }

    override fun onBind(listItemModel: ListItemModel<K, V>) {
        onUpdate(titleView, valueImageView, listItemModel)
    }
}
