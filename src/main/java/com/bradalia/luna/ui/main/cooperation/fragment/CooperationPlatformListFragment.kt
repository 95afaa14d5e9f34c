/*
 * Shows a pull-to-refresh vertical list of partners loaded through a view model, and sends a
 * tapped partner to one of two screens based on its authorized flag. onCreateView binds the
 * refresh layout and recycler, onViewCreated wires the adapter, the refresh gesture and the result
 * observer, and onResume asks for a reload each time the screen becomes active. Every load,
 * whether from resume or from a swipe, reports back through the observed source into
 * onCooperationListResult, which stops the spinner and then either replaces the list or logs the
 * error.
 */
package com.bradalia.luna.ui.main.cooperation.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.Navigation.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bradalia.luna.model.augustaccess.AugustAccessPartner
import com.bradalia.luna.ui.BaseFragment
import com.bradalia.luna.ui.main.cooperation.CooperationPlatformAdapter
import com.bradalia.luna.utils.AuResult
import com.bradalia.luna.viewmodel.CooperationPlatformListViewModel
import com.bradalia.luna.viewmodel.CooperationPlatformListViewModelFactory
import org.slf4j.Logger
import org.slf4j.LoggerFactory

@SuppressLint("NotifyDataSetChanged")
class CooperationPlatformListFragment : BaseFragment(), CooperationPlatformAdapter.onItemClickListener {

    /**
     * Built once with the fragment itself as click listener, so taps on rows arrive at
     * onItemClicked and the same adapter is reattached whenever the view is recreated.
     */
    private val adapter: CooperationPlatformAdapter = CooperationPlatformAdapter(this)

    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private lateinit var recyclerView: RecyclerView
    /**
     * Assigned only in onViewCreated; onResume and the refresh listener depend on that step having
     * run first.
     */
    private lateinit var cooperationPlatformListViewModel: CooperationPlatformListViewModel

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?): View?
    {
        super.onCreateView(inflater, container, savedInstanceState)
        // Inflated without attaching to the container, because the fragment framework attaches the
        // returned root itself.
        val binding = com.bradalia.luna.databinding.FragmentCooperationPlatformListBinding.inflate(inflater, container, false)
        swipeRefreshLayout = binding.guestListSwipeRefreshLayout
        recyclerView = binding.guestListRecycler
        return binding.root
    }

    override fun onItemClicked(view: View, item: AugustAccessPartner) {
        // Authorized partners open the authorized screen with their partnerID as argument; every
        // other partner opens the unauthorized screen with no arguments.
        if (item.authorized) {
            val action = CooperationPlatformListFragmentDirections.actionListToAuthorized(item.partnerID)
            findNavController(view).navigate(action)
        } else {
            val action = CooperationPlatformListFragmentDirections.actionListToUnauthorized()
            findNavController(view).navigate(action)

        }
    }

    override fun onResume() {
        super.onResume()
        // Reloads on first display and on every return to this screen, such as coming back from
        // either partner screen; onViewCreated always runs before onResume, so the view model
        // exists by now.
        cooperationPlatformListViewModel.getCooperationPlatformList()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Lets the RecyclerView skip re-measuring itself when items change.
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)

        recyclerView.adapter = adapter

        swipeRefreshLayout.setOnRefreshListener {
            refreshCooperationPlatformList()
        }

        // Scoped to this fragment, so the same instance is returned again for a recreated view.
        cooperationPlatformListViewModel = ViewModelProviders.of(this, CooperationPlatformListViewModelFactory()).get(CooperationPlatformListViewModel::class.java)
        // Tied to the view's lifecycle owner rather than the fragment, so the observer matches the
        // current view.
        cooperationPlatformListViewModel.getCooperationlist.observe(viewLifecycleOwner, { result ->
            onCooperationListResult(result)
        })

    }

    private fun refreshCooperationPlatformList() {
        // Loads started from onResume never show the spinner; only this swipe path turns it on.
        swipeRefreshLayout.isRefreshing = true
        cooperationPlatformListViewModel.getCooperationPlatformList()
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun onCooperationListResult(result: AuResult<List<AugustAccessPartner>>) {
        // Cleared before the branch, so the spinner stops on both success and failure.
        swipeRefreshLayout.isRefreshing = false
        if (result is AuResult.Success) {
            // Replaces rather than appends. An empty result empties the list.
            adapter.coolist.clear()
            adapter.coolist.addAll(result.value)
            adapter.notifyDataSetChanged()
        } else if (result is AuResult.Failure) {
            // On failure the previously shown list stays as it was.
            logger.error("get cooperationlist fail: ${result.error.message}")
        }
    }

    companion object {
        private val logger : Logger = LoggerFactory.getLogger(CooperationPlatformListFragment::class.java.simpleName)
    }
}
