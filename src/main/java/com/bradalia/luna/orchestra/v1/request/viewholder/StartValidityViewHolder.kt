/*
 * Supplies the start of an access request's time window as the date-time shown by the inherited
 * row, and gives that row the start-validity title when it is created.
 */
package com.bradalia.luna.orchestra.v1.request.viewholder

import android.view.View
import android.widget.TextView
import com.bradalia.luna.R
import com.bradalia.luna.orchestra.mvp.model.intf.AccessRequest
import com.bradalia.luna.orchestra.util.recycler.model.ListItemModel
import org.joda.time.DateTime

class StartValidityViewHolder(itemView: View) : AbsDateTimeViewHolder(itemView) {
    /**
     * Yields null when the request has no access time window.
     */
    override fun extractDateTime(listItemModel: ListItemModel<Int, AccessRequest>): DateTime? = listItemModel.data.accessTimeWindow?.start

    override fun onCreate(titleTextView: TextView, detailsTextView: TextView) {
        super.onCreate(titleTextView, detailsTextView)
        // Runs after super.onCreate, so this title replaces any text the base set-up left in the
        // title view.
        titleTextView.text = resources.getString(R.string.orihs_access_request_start_validity_title)
    }
}
