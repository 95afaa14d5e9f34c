/*
 * Expandable node that holds an Event and its child event nodes, and starts out expanded. Once the
 * children are added, updateFirstAndLastEventNote flags the two ends.
 */
package com.bradalia.luna.ui.main.house.activityFeed.adapter.data

import com.tallevo.network.model.Event
import com.chad.library.adapter.base.entity.node.BaseExpandNode
import com.chad.library.adapter.base.entity.node.BaseNode

class StoryNode(val storyData: Event, var dataTitle: String?) : BaseExpandNode() {
    private val eventNodes: MutableList<BaseNode> = ArrayList()
    fun addEventNode(eventNode: BaseNode) {
        eventNodes.add(eventNode)
    }

    override val childNode: MutableList<BaseNode>?
        get() = eventNodes

    init {
        isExpanded = true
    }

    /**
     * Both end children are cast to EventNode, so the children there must be EventNode instances.
     * With one child, that node gets both isFirst and isLast.
     */
    fun updateFirstAndLastEventNote() {
        if (eventNodes.isEmpty()) return
        (eventNodes[0] as EventNode).isFirst = true
        (eventNodes[eventNodes.size -1] as EventNode).isLast = true
    }
}
