/*
 * Binds expandable story rows: a main image, a title and a local time. An arrow, a shade and a
 * bottom line show whether the story's children are open. A click toggles that state through the
 * adapter.
 */
package com.bradalia.luna.ui.main.house.activityFeed.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.bradalia.luna.R
import com.bradalia.luna.orchestra.util.DateTimeUtil
import com.bradalia.luna.ui.main.house.activityFeed.LabelIconView
import com.bradalia.luna.ui.main.house.activityFeed.adapter.data.StoryNode
import com.tallevo.network.model.Event
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import org.joda.time.DateTime

class StoryProvider : BaseNodeProvider() {

    override fun convert(helper: BaseViewHolder, data: BaseNode) {
        val node = data as StoryNode
        val badgeView = helper.getView<LabelIconView>(R.id.labelView)
        val story = node.storyData
        // Story rows never show the label overlay.
        badgeView.labelView?.visibility = View.GONE
        // The icon is used first. The user's thumbnail replaces it only when the icon is empty and
        // a user exists; otherwise the empty icon is passed on.
        badgeView.loadMainImage(if (TextUtils.isEmpty(story.icon) && story.user != null) story.user!!.thumbnail else story.icon)

        helper.itemView.setTag(R.id.activity_feed_date_indicator, (node as StoryNode).dataTitle)
        // Matches the check in getItemType, which sends only Event.StoryData to this layout.
        val storyData = node.storyData as Event.StoryData
        helper.setText(R.id.tv_content, storyData.prettyTitle)
            .setText(R.id.time, DateTimeUtil.getLocalShortTime(context, DateTime(storyData.timestamp)))
        // Expanded turns the arrow 90 degrees, hides the shade and shows the bottom line;
        // collapsed reverses all three. Both branches set all three views, so a recycled row is
        // always fully reset.
        if (node.isExpanded) {
            helper.getView<ImageView>(R.id.iv_switch).rotation = 90f
            helper.getView<View>(R.id.shade).visibility = View.GONE
            helper.getView<View>(R.id.story_view_bottom_line).visibility = View.VISIBLE
        } else {
            helper.getView<ImageView>(R.id.iv_switch).rotation = 0f
            helper.getView<View>(R.id.shade).visibility = View.VISIBLE
            helper.getView<View>(R.id.story_view_bottom_line).visibility = View.GONE
        }
    }

    override fun onClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int) {
        getAdapter()?.expandOrCollapse(position)
    }

    override val itemViewType: Int
        get() = R.layout.item_activity_feed_story

    override val layoutId: Int
        get() = R.layout.item_activity_feed_story

}
