/*
 * Section header whose text depends on the request status, so nothing is set at creation and the
 * string is chosen on each update, keeping the header right when the holder is bound to another
 * request.
 */
package com.bradalia.luna.orchestra.v1.request.viewholder

import android.view.View
import android.widget.TextView

import androidx.compose.runtime.internal.StabilityInferred

import com.bradalia.luna.R
import com.bradalia.luna.orchestra.mvp.model.impl.AccessRequestStatus
import com.bradalia.luna.orchestra.mvp.model.intf.AccessRequest
import com.bradalia.luna.orchestra.util.recycler.model.ListItemModel
import com.bradalia.luna.orchestra.util.recycler.viewholder.InformationalTextBlockViewHolder

@StabilityInferred(parameters = 0)
class AccessInfoSectionHeaderViewHolder(itemView: View) :
    InformationalTextBlockViewHolder<Int, AccessRequest>(itemView) {

    override fun onCreate(textView: TextView) {
        // no-op
    }

    override fun onUpdate(textView: TextView, listItemModel: ListItemModel<Int, AccessRequest>) {
        // Only PENDING gets the pending variant; every other status, UNKNOWN included, falls
        // through to the general header text.
        val strId = when (listItemModel.data.status.statusType) {
            AccessRequestStatus.StatusType.PENDING ->
                R.string.orihs_access_request_header_access_info_when_pending
            else ->
                R.string.orihs_access_request_header_access_info
        }
        textView.text = resources.getString(strId)
    }
}
