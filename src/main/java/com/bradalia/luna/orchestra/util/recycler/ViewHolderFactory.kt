package com.bradalia.luna.orchestra.util.recycler

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Creates a view holder for the given view type and item view, or null if none is created.
 * */
interface ViewHolderFactory<H : RecyclerView.ViewHolder> {
    /**
     * The nullable H lets a factory decline view types it does not build.
     */
    fun createViewHolder(type: Int, itemView: View): H?
}
