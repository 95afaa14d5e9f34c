package com.bradalia.luna.settings.base.view.viewholder.abs

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import butterknife.ButterKnife
import com.bradalia.luna.ui.settings.delegate.SettingViewDelegate

/**
 * Base View Holder to share cross cutting concerns of view holders
 *
 * @param T the type of setting supported by this view holder
 * @param view the root view for the view holder
 */
abstract class AbstractBaseViewHolder<T> constructor(view: View) : RecyclerView.ViewHolder(view) {

    /**
     * Views are bound once, when the holder is created, so each bind call reuses them for every
     * recycled item.
     */
    init {
        ButterKnife.bind(this, view)
    }

    abstract fun bind(item: T, listener: SettingViewDelegate)
}
