/*
 * Holds a title and a mutable list of child nodes as an expandable tree node; childNode returns
 * that same list, so the add and set methods change what the tree shows.
 */
package com.bradalia.luna.ui.main.house.activityFeed.adapter.data

import com.chad.library.adapter.base.entity.node.BaseExpandNode
import com.chad.library.adapter.base.entity.node.BaseNode

class DateNode(var dataTitle: String?) : BaseExpandNode()  {
    private var childNodes: MutableList<BaseNode> = ArrayList()
    var timeStep: Long = 0
    fun addStoryNode(storyNodes: BaseNode) {
        childNodes.add(storyNodes)
    }

    fun addStoryNodes(storyNodes: List<BaseNode>) {
        childNodes.addAll(storyNodes)
    }

    /**
     * Stores the caller's list itself rather than a copy, so later edits to it change these
     * children.
     */
    fun setStoryNodes(storyNodes: MutableList<BaseNode>) {
        childNodes = storyNodes
    }

    override val childNode: MutableList<BaseNode>
        get() = childNodes

}
