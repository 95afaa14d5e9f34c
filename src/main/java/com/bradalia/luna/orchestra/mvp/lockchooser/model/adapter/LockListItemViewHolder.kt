package com.bradalia.luna.orchestra.mvp.lockchooser.model.adapter

import android.view.View

import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.RecyclerView

import com.bradalia.luna.utils.Bindable

@StabilityInferred(parameters = 0)
abstract class LockListItemViewHolder<T>(itemView: View) :
    RecyclerView.ViewHolder(itemView), Bindable<LockListItem> {
    /**
     * The LockListItem last passed to [bind].
     */
    private lateinit var currentItem: LockListItem

    /**
     * Reading this before the first bind throws, because currentItem is lateinit. The cast is
     * unchecked, so a wrong type fails only where the value is used.
     */
    val data: T
        /**
         * This is a read-only property for easy access to LockListItem.data
         *
         * @return `LockListItem.data`
         */
        get() = currentItem.data as T

    /**
     * The item is stored before onBind so data already holds it inside onBind.
     */
    override fun bind(value: LockListItem) {
        currentItem = value
        onBind(currentItem.data as T)
    }

    abstract fun onBind(data: T)
}
