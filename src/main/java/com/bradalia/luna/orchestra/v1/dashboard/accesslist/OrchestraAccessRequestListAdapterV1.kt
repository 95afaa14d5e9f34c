/*
 * Shows access requests in a RecyclerView from a private list that the adapter owns.
 * setAccessRequestList swaps the whole list and refreshes every row. replace and
 * removeAccessRequest look up an entry by accessId and notify only the affected position. Each
 * view holder gets the inflated item layout, a decorator and the click listener supplied at
 * construction, and is then bound to the request at its position.
 */
package com.bradalia.luna.orchestra.v1.dashboard.accesslist

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.VisibleForTesting
import androidx.recyclerview.widget.RecyclerView
import com.bradalia.luna.R
import com.bradalia.luna.orchestra.mvp.model.intf.AccessRequest
import com.bradalia.luna.orchestra.mvp.ui.OrchestraAccessRequestAdapter
import com.bradalia.luna.orchestra.util.AccessRequestUtil
import org.slf4j.LoggerFactory

class OrchestraAccessRequestListAdapterV1
constructor(private val mListener: (accessRequest: AccessRequest, position: Int) -> Unit):
        RecyclerView.Adapter<OrchestraAccessRequestViewHolderV1>()
{
    companion object {
        private val LOGGER = LoggerFactory.getLogger(
                OrchestraAccessRequestAdapter::class.java.simpleName)
    }

    // Gives tests an adapter whose item clicks do nothing.
    @VisibleForTesting
    constructor() : this({ _, _ -> })

    // Holds copies of the caller's elements, so later changes to the caller's list do not alter
    // the rows shown.
    private val accessRequestList = ArrayList<AccessRequest>()

    // Passing an empty list empties the adapter.
    fun setAccessRequestList(accessRequestList: List<AccessRequest>) {
        this.accessRequestList.clear()
        this.accessRequestList.addAll(accessRequestList)
        notifyDataSetChanged()
    }

    // An unknown id only logs a warning and leaves the list and the view untouched.
    fun replace(accessRequestId: String, request: AccessRequest) {
        val index: Int = indexOfAccessRequest(accessRequestId)

        if (index < 0) {
            LOGGER.warn("Couldn't find access request with id=$accessRequestId to replace")
            return
        }
        accessRequestList[index] = request
        notifyItemChanged(index)
    }

    fun removeAccessRequest(accessRequestId: String) {
        val index = indexOfAccessRequest(accessRequestId)

        if (index < 0) {
            LOGGER.warn("Could not find request with id=$accessRequestId to remove")
            return
        }
        // Removing shifts every later item down one position; notifyItemRemoved keeps the
        // RecyclerView's positions in step.
        accessRequestList.removeAt(index)
        notifyItemRemoved(index)
    }

    // Linear scan that returns the first match, so with duplicate ids only the earliest entry is
    // ever replaced or removed; returns -1 when no entry matches.
    private fun indexOfAccessRequest(accessRequestId: String): Int {
        for ((index: Int, request: AccessRequest) in accessRequestList.withIndex()) {
            if (accessRequestId == request.accessId) {
                return index
            }
        }

        return -1
    }

    override fun getItemCount(): Int = accessRequestList.size

    override fun onCreateViewHolder(parent: ViewGroup,
                                    viewType: Int): OrchestraAccessRequestViewHolderV1
            = OrchestraAccessRequestViewHolderV1(
            LayoutInflater.from(parent.context)
                    .inflate(R.layout.orchestra_dashboard_access_request_item_v1, parent, false),
            AccessRequestUtil.getDecorator(1),
            mListener)

    override fun onBindViewHolder(holder: OrchestraAccessRequestViewHolderV1, position: Int) {
        val accessRequest = accessRequestList[position]
        holder.bind(accessRequest)
    }
}
