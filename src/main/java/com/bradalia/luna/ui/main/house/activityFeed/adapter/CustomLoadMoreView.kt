/*
 * Gives the load-more module of the list adapter its footer. getRootView inflates
 * activity_feed_load_more_foot for each footer holder, and the four getters return that layout's
 * child views for loading, complete, end and failure.
 */
package com.bradalia.luna.ui.main.house.activityFeed.adapter

import android.view.View
import android.view.ViewGroup
import com.bradalia.luna.R
import com.chad.library.adapter.base.loadmore.BaseLoadMoreView
import com.chad.library.adapter.base.util.getItemView
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * The feed's load-more footer: the four state views of activity_feed_load_more_foot.
 */
class CustomLoadMoreView : BaseLoadMoreView() {
    override fun getRootView(parent: ViewGroup): View {
        // getItemView inflates into parent without attaching the view, because the adapter
        // attaches the footer itself.
        return parent.getItemView(R.layout.activity_feed_load_more_foot)
    }

    override fun getLoadingView(holder: BaseViewHolder): View {
        return holder.getView(R.id.load_more_loading_view_foot)
    }

    override fun getLoadComplete(holder: BaseViewHolder): View {
        return holder.getView(R.id.load_more_load_complete_view_foot)
    }

    override fun getLoadEndView(holder: BaseViewHolder): View {
        return holder.getView(R.id.load_more_load_end_view_foot)
    }

    override fun getLoadFailView(holder: BaseViewHolder): View {
        return holder.getView(R.id.load_more_load_fail_view_foot)
    }
}
