package com.bradalia.luna.orchestra.util.recycler

import android.annotation.SuppressLint
import androidx.recyclerview.widget.DiffUtil
import com.bradalia.luna.orchestra.util.recycler.model.ListItemModel

/**
 * A default differ for ListItemModels.
 * `areItemsTheSame` checks the type & identifier, `areContentsTheSame` checks the data & tags.
 * It's basically "given the same underlying data, will these items look the same on the screen"
 * */
open class SimpleListItemModelEqualityDiffer<K, V> : DiffUtil.ItemCallback<ListItemModel<K, V>>() {

    /**
     * data is of generic type V, so lint cannot confirm a structural equals; equality is whatever
     * V and tags define.
     */
    @SuppressLint("DiffUtilEquals")
    override fun areContentsTheSame(oldItem: ListItemModel<K, V>, newItem: ListItemModel<K, V>): Boolean {
        return oldItem.data == newItem.data && oldItem.tags == newItem.tags
    }

    /**
     * DiffUtil treats a matching type and identifier as one item and only then compares contents.
     */
    override fun areItemsTheSame(oldItem: ListItemModel<K, V>, newItem: ListItemModel<K, V>): Boolean {
        return oldItem.type == newItem.type && oldItem.identifier == newItem.identifier
    }
}
