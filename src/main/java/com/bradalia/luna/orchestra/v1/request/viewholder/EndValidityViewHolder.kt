/*
 * Shows the end of the request's access time window, reusing the date and time formatting of
 * AbsDateTimeViewHolder.
 */
package com.bradalia.luna.orchestra.v1.request.viewholder

import android.view.View
import android.widget.TextView

import androidx.compose.runtime.internal.StabilityInferred

import com.bradalia.luna.R
import com.bradalia.luna.orchestra.mvp.model.intf.AccessRequest
import com.bradalia.luna.orchestra.util.recycler.model.ListItemModel

import org.joda.time.DateTime

@StabilityInferred(parameters = 0)
class EndValidityViewHolder(itemView: View) :
    AbsDateTimeViewHolder(itemView) {

    override fun extractDateTime(listItemModel: ListItemModel<Int, AccessRequest>): DateTime? {
        // A missing time window yields null, which the base class renders as the unknown string.
        return listItemModel.data.accessTimeWindow?.end
    }

    @Override
    override fun onCreate(titleView: TextView, valueView: TextView) {
        // The super call keeps the light value font set by the base class.
        super.onCreate(titleView, valueView)
        titleView.text = resources.getString(R.string.orihs_access_request_end_validity_title)
    }
}
