/*
 * Shows the access request list from an activity-scoped dashboard view model, switching between
 * the list, an empty-list message and loading indicators. onViewCreated wraps the views in a view
 * wrapper, sets up the recycler, gets the view model and then subscribes to three LiveData
 * streams: results, loading state and which empty message to show. Results and loading state both
 * affect what is visible, so they share the accessRequests field. When loading ends, the last
 * stored list decides what is shown. A swipe to refresh asks the view model to load again, and the
 * new data returns through the same observers. Tapping a row asks the view model to select that
 * request, then opens the detail screen.
 */
package com.bradalia.luna.orchestra.v1.dashboard.accesslist

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import butterknife.ButterKnife
import com.bradalia.luna.R
import com.bradalia.luna.orchestra.mvp.model.intf.AccessRequest
import com.bradalia.luna.orchestra.v1.OrchestraViewModelFactory
import com.bradalia.luna.orchestra.v1.dashboard.OrchestraDashboardViewModel
import com.bradalia.luna.orchestra.v1.dashboard.OrchestraDashboardViewModel.EmptyListMessageState
import com.bradalia.luna.orchestra.v1.request.OrihsAccessRequestDetailActivity
import com.bradalia.luna.ui.BaseFragment
import com.bradalia.luna.utils.AuResult
import kotlin.NoWhenBranchMatchedException
import org.slf4j.LoggerFactory

class OrchestraAccessRequestListFragment : BaseFragment() {

    companion object {
        private val logger = LoggerFactory.getLogger(OrchestraAccessRequestListFragment::class.java.simpleName)

        fun newInstance(): OrchestraAccessRequestListFragment {
            return OrchestraAccessRequestListFragment()
        }
    }

    /**
     * Assigned in onViewCreated, and every handler goes through it. A LiveData callback arriving
     * before that point would throw UninitializedPropertyAccessException.
     */
    private lateinit var mViewWrapper: OrchestraAccessRequestListViewWrapper
    /**
     * Replaced by every Success result. handleLoadingState reads it to choose between
     * the list and the empty message once loading ends.
     */
    private var accessRequests: List<AccessRequest> = emptyList()
    /**
     * Obtained from the activity's ViewModelProvider, so it outlives this fragment's view and is
     * shared with anything else in that activity that requests the same class.
     */
    private lateinit var mViewModel: OrchestraDashboardViewModel

    /**
     *
     * BaseFragment implementations
     */

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_orihs_access_request_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        ButterKnife.bind(this, view)

        val headerTv: TextView = view.findViewById(R.id.orihs_access_list_header)
        val swipeRefreshLayout: SwipeRefreshLayout = view.findViewById(R.id.orihs_access_list_swiperefresh)
        val accessListRecycler: RecyclerView = view.findViewById(R.id.orihs_access_list_recycler)
        val emptyListMessageTv: TextView = view.findViewById(R.id.orihs_access_list_empty_msg)
        val contentLoadingProgressBar: ProgressBar = view.findViewById(R.id.orihs_content_loading_progress_bar)

        // Must be built before the lines below, since the layout manager, refresh listener,
        // divider and adapter are all set through it.
        mViewWrapper = OrchestraAccessRequestListViewWrapper(
            headerTv,
            swipeRefreshLayout,
            accessListRecycler,
            emptyListMessageTv,
            contentLoadingProgressBar
        )

        mViewWrapper.layoutManager = LinearLayoutManager(view.context, RecyclerView.VERTICAL, false)
        // Only triggers a load. Results arrive later through the observers bound in
        // bindToViewModelObservables.
        mViewWrapper.setOnRefreshListener { reloadAccessRequests() }


        updateRecyclerViewWithDivider(view.context)
        // The adapter has to exist before the observers are bound, because
        // handleAccessRequestsResult dereferences it with !! and LiveData can deliver a stored
        // value as soon as observe is called.
        mViewWrapper.adapter = OrchestraAccessRequestListAdapterV1(AccessRequestClickListener())

        val myActivity = requireActivity()
        mViewModel = ViewModelProviders.of(myActivity, OrchestraViewModelFactory.newInstance(myActivity.application)).get(OrchestraDashboardViewModel::class.java)

        bindToViewModelObservables()
    }

    /** Private */

    private fun bindToViewModelObservables() {
        // Using viewLifecycleOwner removes these observers when the view is destroyed. A recreated
        // view subscribes afresh and receives each stream's latest value again.
        mViewModel.accessListRequestsObservable.observe(viewLifecycleOwner, { result -> handleAccessRequestsResult(result) })
        mViewModel.getAccessListLoadingState().observe(viewLifecycleOwner, { handleLoadingState(it) })
        mViewModel.accessListEmptyListMessageStateObservable.observe(viewLifecycleOwner, { emptyListMessageState -> handleEmptyListMessageState(emptyListMessageState) })
    }

    private fun updateRecyclerViewWithDivider(context: Context) {
        val decoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        val divider = context.resources.getDrawable(R.drawable.orchestra_item_divider, context.theme)
        // Throws NullPointerException if the drawable resource resolves to null.
        decoration.setDrawable(divider!!)
        mViewWrapper.addItemDecoration(decoration)
    }

    private fun reloadAccessRequests() {
        mViewModel.loadAccessRequests()
    }

    private fun handleAccessRequestsResult(result: AuResult<*>?) {
        // Both Success branches replace the adapter's list, so a stale list is cleared when an
        // empty result arrives. For example, a Success with three requests stores them, hands them
        // to the adapter and shows the list. Failure only logs and leaves visibility to the
        // loading state.
        when (result) {
            is AuResult.Success -> {
                // Unchecked cast: a Success value that is not a List throws ClassCastException. A
                // null result changes nothing.
                if ((result.value as List<AccessRequest>).isEmpty()) {
                    accessRequests = emptyList()
                    mViewWrapper.adapter!!.setAccessRequestList(accessRequests)
                    mViewWrapper.showEmptyAccessRequestListMessage()
                } else {
                    accessRequests = result.value as List<AccessRequest>
                    mViewWrapper.adapter!!.setAccessRequestList(accessRequests)
                    mViewWrapper.showAccessRequestList()
                }
            }
            is AuResult.Failure -> {
                logger.error("Failure loading access requests: " + result.error)
            }
            null -> {}
        }
    }

    /**
     * true: if the list is already on screen, it stays visible and only the swipe spinner runs.
     * Otherwise the full progress bar replaces everything. false: the stored accessRequests picks
     * the view, so an earlier failure with no data ends on the empty message.
     */
    private fun handleLoadingState(isLoading: Boolean) {
        when (isLoading) {
            true -> {
                if (mViewWrapper.isAccessListVisible()) {
                    mViewWrapper.showAccessListRefreshing()
                } else {
                    mViewWrapper.showAccessListLoading()
                }
            }
            false -> {
                if (accessRequests.isEmpty()) {
                    mViewWrapper.showEmptyAccessRequestListMessage()
                } else {
                    mViewWrapper.showAccessRequestList()
                }
            }
        }
    }

    private fun handleEmptyListMessageState(emptyListMessageState: EmptyListMessageState?) {
        // A null state throws NoWhenBranchMatchedException, so the view model must not post null
        // to this stream.
        val emptyMessageResId: Int = when (emptyListMessageState) {
            EmptyListMessageState.RECENTLY_ENROLLED -> R.string.orihs_dashboard_access_list_empty_msg_recently_enrolled
            EmptyListMessageState.SEASONED_DASHBOARD_USER -> R.string.orihs_dashboard_access_list_empty_msg_seasoned_user
            null -> throw NoWhenBranchMatchedException()
        }
        mViewWrapper.emptyMessage = getString(emptyMessageResId)
    }

    private fun openAccessRequestDetail(accessRequest: AccessRequest) {
        val intent = OrihsAccessRequestDetailActivity.newIntent(requireContext(), accessRequest)
        startActivity(intent)
    }


    /** Inner type defs */

    private inner class AccessRequestClickListener : Function2<AccessRequest, Int, Unit> {

        override fun invoke(accessRequest: AccessRequest, position: Int) {
            onAccessRequestClicked(accessRequest, position)
        }

        private fun onAccessRequestClicked(accessRequest: AccessRequest, position: Int) {
            // The detail screen opens each time the LiveData returned for this request emits, not
            // directly on the tap.
            mViewModel.accessRequestSelected(accessRequest).observe(viewLifecycleOwner, { openAccessRequestDetail(accessRequest) })
        }
    }
}
