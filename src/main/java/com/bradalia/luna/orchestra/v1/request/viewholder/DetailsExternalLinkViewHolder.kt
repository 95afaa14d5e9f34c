/*
 * Static row with a fixed title and an external link icon, both set once in onCreate. The update
 * step is empty and nothing here reads the bound request, so the row looks the same whichever
 * request is shown.
 */
package com.bradalia.luna.orchestra.v1.request.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.compose.runtime.internal.StabilityInferred

import com.bradalia.luna.R
import com.bradalia.luna.orchestra.mvp.model.intf.AccessRequest
import com.bradalia.luna.orchestra.util.recycler.model.ListItemModel
import com.bradalia.luna.orchestra.util.recycler.viewholder.TitledImageViewHolder

@StabilityInferred(parameters = 0)
class DetailsExternalLinkViewHolder(itemView: View) :
    TitledImageViewHolder<Int, AccessRequest>(itemView) {

    @Override
    override fun onCreate(titleView: TextView, imageView: ImageView) {
        titleView.text = resources.getString(R.string.orihs_access_request_details_title)
        // The drawable is resolved with the context theme so theme attributes apply to the icon.
        imageView.setImageDrawable(resources.getDrawable(R.drawable.external_link, context.theme))
    }

    @Override
    override fun onUpdate(
        titleView: TextView,
        valueImageView: ImageView,
        listItemModel: ListItemModel<Int, AccessRequest>
    ) {
    }
}
