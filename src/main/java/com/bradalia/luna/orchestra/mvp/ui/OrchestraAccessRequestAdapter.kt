/*
 * Feeds a RecyclerView from its own list of AccessRequests. Each row is inflated from one layout,
 * gets the shared click listener, and is bound to the request at its position. Callers load the
 * whole list with setAccessRequestList, then remove or replace single items by accessId, which
 * sends per-row notifications. An unknown id only logs a warning and changes nothing.
 */
package com.bradalia.luna.orchestra.mvp.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.VisibleForTesting
import androidx.recyclerview.widget.RecyclerView
import com.bradalia.luna.R
import com.bradalia.luna.orchestra.mvp.model.intf.AccessRequest
import org.slf4j.LoggerFactory

class OrchestraAccessRequestAdapter(
    val mListener: (AccessRequest, Int) -> Unit
) :
    RecyclerView.Adapter<OrchestraAccessRequestViewHolder>() {

    /**
     * The adapter owns this list. setAccessRequestList copies items into it, so later changes to
     * the caller's list don't show here.
     */
    private val accessRequests = ArrayList<AccessRequest>()

    /**
     * The listener in this constructor ignores every click.
     */
    @VisibleForTesting
    constructor() : this({ _, _ -> })

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrchestraAccessRequestViewHolder {
        return LayoutInflater.from(parent.context)
            .inflate(R.layout.orchestra_dashboard_access_request_item, parent, false).let {
                OrchestraAccessRequestViewHolder(it, mListener)
            }
    }

    override fun getItemCount(): Int {
        return accessRequests.size
    }

    override fun onBindViewHolder(holder: OrchestraAccessRequestViewHolder, position: Int) {
        holder.bind(accessRequests[position])
    }

    /**
     * Linear scan that matches on accessId, not id. With duplicate accessIds only the first match
     * is found. Returns -1 when no request matches, including requests whose accessId is null.
     */
    private fun indexOfRequest(accessRequestId: String): Int {
        accessRequests.forEachIndexed { index, accessRequest ->
            if (accessRequestId == accessRequest.accessId) {
                return index
            }
        }
        return -1
    }

    fun removeAccessRequest(accessRequestId: String) {
        val index = indexOfRequest(accessRequestId)
        if (index < 0) {
            logger.warn("Could not find request with id=${accessRequestId} to remove")
            return
        }
        accessRequests.removeAt(index)
        // The notification must follow removeAt so getItemCount already reflects it. For example,
        // removing index 2 of 5 leaves 4 rows and shifts the later rows up by one.
        notifyItemRemoved(index)
    }

    fun replace(accessRequestId: String, new: AccessRequest) {
        val index = indexOfRequest(accessRequestId)
        if (index < 0) {
            logger.warn("Couldn't find with id=${accessRequestId} to replace")
            return
        }
        accessRequests[index] = new
        // The position doesn't change, so only this row is rebound.
        notifyItemChanged(index)
    }

    fun setAccessRequestList(accessRequestList: List<AccessRequest>) {
        this.accessRequests.clear()
        this.accessRequests.addAll(accessRequestList)
        // The old and new lists aren't compared, so every row is redrawn.
        notifyDataSetChanged()
    }

    companion object {
        private val logger = LoggerFactory.getLogger(OrchestraAccessRequestAdapter::class.java.simpleName)
    }
}
