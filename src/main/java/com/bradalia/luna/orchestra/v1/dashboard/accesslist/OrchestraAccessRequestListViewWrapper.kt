/*
 * Holds the views of the access request list screen and exposes four display states: list, empty
 * message, full loading and refreshing. Each show method sets the empty message, the recycler, the
 * progress bar and the swipe spinner together, so calling one fully replaces the previous state.
 * The other members forward to the wrapped recycler or swipe layout.
 */
package com.bradalia.luna.orchestra.v1.dashboard.accesslist

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

class OrchestraAccessRequestListViewWrapper(
    private val mHeaderTv: TextView,
    private val mSwipeRefreshLayout: SwipeRefreshLayout,
    private val mAccessListRv: RecyclerView,
    private val mEmptyListMessageTv: TextView,
    private val mContentLoadingProgressBar: ProgressBar
) {

    public var emptyMessage: CharSequence?
        get() = mEmptyListMessageTv.text
        set(emptyMessage) { mEmptyListMessageTv.text = emptyMessage }

    public var layoutManager: RecyclerView.LayoutManager?
        get() = mAccessListRv.layoutManager
        set(layoutManager) { mAccessListRv.layoutManager = layoutManager }

    /**
     * The fragment uses this to choose between showAccessListRefreshing and showAccessListLoading.
     */
    fun isAccessListVisible(): Boolean {
        return mAccessListRv.visibility == View.VISIBLE
    }

    fun setOnRefreshListener(onRefreshListener: SwipeRefreshLayout.OnRefreshListener?) {
        mSwipeRefreshLayout.setOnRefreshListener(onRefreshListener)
    }

    /**
     * The getter casts, so an adapter of any other type on the recycler throws ClassCastException.
     * A null adapter stays null.
     */
    public var adapter: OrchestraAccessRequestListAdapterV1?
        get() = mAccessListRv.adapter as OrchestraAccessRequestListAdapterV1?
        set(adapter) { mAccessListRv.adapter = adapter }

    fun addItemDecoration(decoration: RecyclerView.ItemDecoration) {
        mAccessListRv.addItemDecoration(decoration)
    }

    fun showAccessRequestList() {
        mEmptyListMessageTv.visibility = View.GONE
        mAccessListRv.visibility = View.VISIBLE
        mContentLoadingProgressBar.visibility = View.GONE
        // Every state except refreshing clears the swipe spinner, so a finished load stops a
        // pull-to-refresh animation.
        mSwipeRefreshLayout.isRefreshing = false
    }

    fun showEmptyAccessRequestListMessage() {
        mEmptyListMessageTv.visibility = View.VISIBLE
        mAccessListRv.visibility = View.GONE
        mContentLoadingProgressBar.visibility = View.GONE
        mSwipeRefreshLayout.isRefreshing = false
    }

    fun showAccessListLoading() {
        mEmptyListMessageTv.visibility = View.GONE
        mAccessListRv.visibility = View.GONE
        mContentLoadingProgressBar.visibility = View.VISIBLE
        mSwipeRefreshLayout.isRefreshing = false
    }

    /**
     * The only state that keeps the list visible while loading, so the user still sees the
     * previous items.
     */
    fun showAccessListRefreshing() {
        mEmptyListMessageTv.visibility = View.GONE
        mAccessListRv.visibility = View.VISIBLE
        mContentLoadingProgressBar.visibility = View.GONE
        mSwipeRefreshLayout.isRefreshing = true
    }
}
