/*
 * Supplies the layout for the load-more footer of a paged list and gives the library the child
 * view for each footer state: loading, complete, end and failed.
 */
package com.bradalia.luna.ui.main.messagebox.view

import android.view.View
import android.view.ViewGroup
import com.bradalia.luna.R
import com.chad.library.adapter.base.loadmore.BaseLoadMoreView
import com.chad.library.adapter.base.util.getItemView
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class MessageLoadMoreView : BaseLoadMoreView() {
    override fun getRootView(parent: ViewGroup): View {
        return parent.getItemView(R.layout.activity_message_box_load_more)
    }

    override fun getLoadingView(holder: BaseViewHolder): View {
        // Each getter looks up a child of the inflated footer by id, so all four ids must exist in
        // activity_message_box_load_more.
        return holder.getView(R.id.load_more_loading_view)
    }

    override fun getLoadComplete(holder: BaseViewHolder): View {
        return holder.getView(R.id.load_more_load_complete_view)
    }

    override fun getLoadEndView(holder: BaseViewHolder): View {
        return holder.getView(R.id.load_more_load_end_view)
    }

    override fun getLoadFailView(holder: BaseViewHolder): View {
        return holder.getView(R.id.load_more_load_fail_view)
    }
}
