package com.bradalia.luna.orchestra.util.recycler

import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.RecyclerView
import com.bradalia.luna.orchestra.util.recycler.model.ListItemModel

/**
 * Binds recycler view content to user-interactive custom views.
 * @see ViewFactory
 *
 * @see ViewHolderFactory
 *
 * A [ListItemModelPack] is the modular packing of content [items]
 * to [ViewHolder]s, and [ViewHolder]s to [View]s.
 *
 * @param items the content objects, each binding to a specific view instance
 * @param viewFactory indicates how to create view instances given some identifying information
 * @param viewHolderFactory how to create view holders given some identifying information
 */
@StabilityInferred(parameters = 0)
data class ListItemModelPack<K, V, VH : RecyclerView.ViewHolder>
/**
 * The factories must handle the type of every item in the list. The adapter reads the factories
 * from its latest pack and the items from the list its diff has applied.
 */
constructor(
    val items: List<ListItemModel<K, V>>,
    val viewFactory: ViewFactory,
    val viewHolderFactory: ViewHolderFactory<VH>
)
