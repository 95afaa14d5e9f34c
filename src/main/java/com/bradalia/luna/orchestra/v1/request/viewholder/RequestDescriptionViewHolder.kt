/*
 * Text row showing the service provider's description, or a fallback string when there is none. A
 * tap anywhere on the row is forwarded as a click action carrying the bound model's identifier.
 */
package com.bradalia.luna.orchestra.v1.request.viewholder

import android.view.View
import android.widget.TextView

import androidx.compose.runtime.internal.StabilityInferred

import com.bradalia.luna.R
import com.bradalia.luna.orchestra.mvp.model.intf.AccessRequest
import com.bradalia.luna.orchestra.util.recycler.UserAction
import com.bradalia.luna.orchestra.util.recycler.model.ListItemModel
import com.bradalia.luna.orchestra.util.recycler.viewholder.InformationalTextBlockViewHolder

@StabilityInferred(parameters = 0)
class RequestDescriptionViewHolder(itemView: View) :
    InformationalTextBlockViewHolder<Int, AccessRequest>(itemView) {

    @Override
    override fun onCreate(textView: TextView) {
        // Set once at creation; position and model are read when the tap happens, not when the
        // listener is made.
        itemView.setOnClickListener { v ->
            userActionActionListener?.onUserAction(
                adapterPosition, UserAction.Click(
                    boundedModel.identifier
                )
            )
        }
    }

    @Override
    override fun onUpdate(textView: TextView, listItemModel: ListItemModel<Int, AccessRequest>) {
        val serviceProvider = listItemModel.data.serviceProvider
        // The fallback applies both when the service provider is null and when its description is
        // null.
        val value = serviceProvider?.description ?: resources.getString(R.string.orchestra_access_request_no_description)
        textView.text = value
    }
}
