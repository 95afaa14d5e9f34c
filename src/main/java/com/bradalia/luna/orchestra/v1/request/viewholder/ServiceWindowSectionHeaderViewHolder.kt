/*
 * Fixed section header: its text is set once when the holder is created and never changes on
 * update, since nothing here reads the bound request.
 */
package com.bradalia.luna.orchestra.v1.request.viewholder

import android.view.View
import android.widget.TextView

import androidx.compose.runtime.internal.StabilityInferred

import com.bradalia.luna.R
import com.bradalia.luna.orchestra.mvp.model.intf.AccessRequest
import com.bradalia.luna.orchestra.util.recycler.model.ListItemModel
import com.bradalia.luna.orchestra.util.recycler.viewholder.InformationalTextBlockViewHolder

@StabilityInferred(parameters = 0)
class ServiceWindowSectionHeaderViewHolder(itemView: View) :
    InformationalTextBlockViewHolder<Int, AccessRequest>(itemView) {

    override fun onCreate(textView: TextView) {
        textView.text = resources.getString(R.string.orihs_access_request_header_service_window)
    }

    /**
     * Left empty because the header text does not depend on the bound request.
     */
    override fun onUpdate(textView: TextView, listItemModel: ListItemModel<Int, AccessRequest>) {
    }

}
