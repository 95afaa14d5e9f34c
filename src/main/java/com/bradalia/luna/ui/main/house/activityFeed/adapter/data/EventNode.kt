/*
 * Leaf tree node wrapping one event's data; childNode is null and title falls back to an empty
 * string.
 */
package com.bradalia.luna.ui.main.house.activityFeed.adapter.data

import com.tallevo.network.model.Event
import com.chad.library.adapter.base.entity.node.BaseNode

class EventNode(var eventData: Event.EventData?, var dataTitle: String?) : BaseNode() {

    val title: String
        get() = eventData?.title ?: ""

    /**
     * StoryNode.updateFirstAndLastEventNote sets these on its first and last children.
     */
    var isFirst = false
    var isLast = false

    var v4ShowConnectingLine = false

    override val childNode: MutableList<BaseNode>?
        get() = null

}
