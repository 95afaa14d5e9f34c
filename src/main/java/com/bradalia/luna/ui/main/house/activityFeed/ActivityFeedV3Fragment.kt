/*
 * Shows a house's activity feed as a paged, pull-to-refresh list fed by ActivityFeedViewModel. The
 * house id comes from the arguments bundle that newInstance fills; without it, refresh, load-more
 * and retry do nothing. User gestures call refreshData or loadMoreData. The view model answers
 * through two LiveData streams: newData replaces the adapter's list, and loadStatus drives the
 * refresh spinner, the three footer states and whether paging stays enabled. A scroll listener
 * keeps a date header in step with the first visible item.
 */
package com.bradalia.luna.ui.main.house.activityFeed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bradalia.luna.R
import com.bradalia.luna.ui.BaseFragment
import com.bradalia.luna.ui.main.house.activityFeed.adapter.ActivityFeedAdapter
import com.bradalia.luna.ui.main.house.activityFeed.adapter.CustomLoadMoreView
import com.chad.library.adapter.base.entity.node.BaseNode

class ActivityFeedV3Fragment : BaseFragment() {

    /**
     * Read lazily from the key that newInstance writes; stays null if the fragment was created
     * without arguments.
     */
    private val houseId by lazy { arguments?.getString("houseId") }
    private val adapter by lazy { ActivityFeedAdapter() }
    /**
     * Owned by the fragment rather than the view, so onDestroyView must detach it before a
     * recreated RecyclerView can take it.
     */
    private val layoutManager = LinearLayoutManager(context)
    private val viewModel by lazy {
        ViewModelProviders.of(
                this, ActivityFeedViewModelFactory(requireActivity().application)
        )[ActivityFeedViewModel::class.java]
    }
    /**
     * Maps each status to the footer child it shows; ON_REFRESH has no entry, so that status hides
     * all three.
     */
    private val loadStatusViewIds = mapOf(
            LoadStatus.ON_LOADING_MORE to R.id.load_more_loading_view_foot,
            LoadStatus.FAILURE to R.id.load_more_load_fail_view_foot,
            LoadStatus.LOADING_END to R.id.load_more_load_end_view_foot
    )
    /**
     * Items carry their day title as a view tag under DATE_TITLE_TAG, and the first visible item's
     * title becomes the header text; an item without a String tag leaves the previous text in
     * place.
     */
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            val view = layoutManager.findViewByPosition(layoutManager.findFirstVisibleItemPosition())
            val title = view?.getTag(DATE_TITLE_TAG)
            if (title != null && title is String) {
                activityFeedDateIndicator.text = title
            }
        }
    }
    private lateinit var footView: View
    private lateinit var activityFeedDateIndicator: TextView
    private lateinit var activityFeedRecyclerView: RecyclerView
    private lateinit var activityFeedSwipeRefresh: SwipeRefreshLayout


    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Inflated without a parent because setupViews hands it to the adapter as its footer.
        footView = inflater.inflate(R.layout.activity_feed_load_more_foot, null)
        return inflater.inflate(R.layout.fragment_activity_feed_v4, container, false)
    }

    override fun onDestroyView() {
        // A LayoutManager can belong to only one RecyclerView, so clearing it lets the next view
        // created for this fragment reuse the same instance.
        activityFeedRecyclerView.removeOnScrollListener(scrollListener)
        activityFeedRecyclerView.layoutManager = null
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("com.bradalia.house_extras_key", houseId)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activityFeedDateIndicator = view.findViewById(R.id.activity_feed_date_indicator)
        activityFeedRecyclerView = view.findViewById(R.id.rv_activity_feed)
        activityFeedSwipeRefresh = view.findViewById(R.id.activity_feed_swipe_refresh)
        setupViews()
        // LiveData hands a newly registered observer its latest value, so results posted before
        // these calls still reach the views.
        viewModel.newData.observe(viewLifecycleOwner, ::submitFeedList)
        viewModel.loadStatus.observe(viewLifecycleOwner, ::onLoadStatusChanged)
    }

    fun setupViews() {
        // With auto load-more on, the adapter calls loadMoreFeed itself; if the adapter has no
        // load-more module, paging is never set up.
        adapter.loadMoreModule?.run {
            isAutoLoadMore = true
            isEnableLoadMore = true
            setOnLoadMoreListener { loadMoreFeed() }
        }
        // Only the failure view is clickable, and tapping it retries through loadMoreData.
        footView.findViewById<View>(R.id.load_more_load_fail_view_foot).setOnClickListener(::retryLoadMore)
        adapter.loadMoreModule?.loadMoreView = CustomLoadMoreView()
        adapter.setFooterView(footView)
        activityFeedRecyclerView.layoutManager = layoutManager
        activityFeedRecyclerView.adapter = adapter
        activityFeedRecyclerView.addOnScrollListener(scrollListener)
        activityFeedSwipeRefresh.setOnRefreshListener { refreshFeed() }
        // Starts the first load as soon as the views are wired.
        houseId?.let(viewModel::refreshData)
    }

    fun updateFootView(loadStatus: LoadStatus) {
        // Exactly one footer child is visible, the one mapped to loadStatus; for example, FAILURE
        // shows the fail view and hides the loading and end views.
        loadStatusViewIds.forEach { (status, viewId) ->
            footView.findViewById<View>(viewId).visibility =
                    if (status == loadStatus) View.VISIBLE
                    else View.GONE
        }
    }

    private fun retryLoadMore(view: View) {
        houseId?.let { viewModel.loadMoreData(it) }
    }

    private fun refreshFeed() {
        // Paging is re-enabled first because an earlier LOADING_END switched it off.
        adapter.loadMoreModule?.isEnableLoadMore = true
        houseId?.let(viewModel::refreshData)
    }

    private fun loadMoreFeed() {
        houseId?.let(viewModel::loadMoreData)
    }

    private fun submitFeedList(newData: MutableList<BaseNode>?) {
        adapter.setNewData(newData)
    }

    /**
     * Trace: ON_REFRESH turns the spinner on and hides the footer. ON_LOADING_MORE turns the
     * spinner off, shows the loading view and enables paging. LOADING_END shows the end view and
     * leaves paging disabled.
     */
    private fun onLoadStatusChanged(loadStatus: LoadStatus) {
        activityFeedSwipeRefresh.isRefreshing = isRefreshing(loadStatus)
        updateFootView(loadStatus)
        if (!isRefreshing(loadStatus)) {
            adapter.loadMoreModule?.isEnableLoadMore = true
        }
        // Must stay after the re-enable above, which also runs for LOADING_END.
        if (loadStatus == LoadStatus.LOADING_END) {
            adapter.loadMoreModule?.isEnableLoadMore = false
        }
    }


    companion object {
        @JvmStatic
        fun newInstance(houseId: String) = ActivityFeedV3Fragment().apply {
            arguments = Bundle().apply {
                putString("houseId", houseId)
            }
        }
    }
}
