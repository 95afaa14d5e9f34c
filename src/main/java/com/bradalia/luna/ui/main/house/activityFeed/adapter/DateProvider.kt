/*
 * Binds date header rows: it shows the node's title, and a click opens or closes the header's
 * children.
 */
package com.bradalia.luna.ui.main.house.activityFeed.adapter

import android.view.View
import com.bradalia.luna.R
import com.bradalia.luna.ui.main.house.activityFeed.adapter.data.DateNode
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class DateProvider : BaseNodeProvider() {
    /**
     * Returning itemViewType keeps the inflated layout equal to the view type the adapter gives a
     * DateNode.
     */
    override val layoutId: Int
        get() = itemViewType

    override fun convert(helper: BaseViewHolder, data: BaseNode) {
        val node = data as DateNode?
        helper.itemView.setTag(R.id.activity_feed_date_indicator, node?.dataTitle)
        helper.setText(R.id.date_title, node?.dataTitle)
    }

    override val itemViewType: Int
        get() = R.layout.item_activity_feed_v4_date

    override fun onClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int) {
        getAdapter()?.expandOrCollapse(position)
    }

}
