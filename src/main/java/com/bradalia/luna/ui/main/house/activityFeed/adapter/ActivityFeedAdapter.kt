/*
 * Shows the activity feed as a collapsible tree of date headers, stories and events, with each
 * kind drawn by its own provider. getItemType returns a layout resource id as the view type, and
 * that id must equal the matching provider's itemViewType.
 */
package com.bradalia.luna.ui.main.house.activityFeed.adapter

import androidx.annotation.VisibleForTesting
import com.bradalia.luna.R
import com.bradalia.luna.ui.main.house.activityFeed.adapter.data.DateNode
import com.bradalia.luna.ui.main.house.activityFeed.adapter.data.EventNode
import com.bradalia.luna.ui.main.house.activityFeed.adapter.data.StoryNode
import com.tallevo.network.model.Event
import com.chad.library.adapter.base.BaseNodeAdapter
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.module.LoadMoreModule

class ActivityFeedAdapter: BaseNodeAdapter(), LoadMoreModule {

    private val dateLayoutId = R.layout.item_activity_feed_v4_date
    private val eventLayoutId = R.layout.item_activity_feed_v4_event

    init {
        addNodeProvider(DateProvider())
        addNodeProvider(StoryProvider())
        addItemProvider(StoryEventProvider())
        addNodeProvider(EventProvider())
    }

    @VisibleForTesting
    public override fun getItemType(data: List<BaseNode>, position: Int): Int {
        val node = data[position]
        if (node is DateNode) {
            return dateLayoutId
        } else if (node is StoryNode) {
            if (node.storyData is Event.StoryData) {
                return R.layout.item_activity_feed_story
            } else {
                return R.layout.item_activity_feed_story_event
            }
        } else if (node is EventNode) {
            return eventLayoutId
        }
        return -1
    }
}
