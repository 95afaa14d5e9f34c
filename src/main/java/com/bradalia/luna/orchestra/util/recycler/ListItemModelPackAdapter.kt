package com.bradalia.luna.orchestra.util.recycler

import android.view.ViewGroup
import androidx.annotation.MainThread
import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.bradalia.luna.orchestra.util.recycler.model.ListItemModel
import com.bradalia.luna.orchestra.util.recycler.viewholder.BaseListItemModelViewHolder
import com.bradalia.luna.utils.Bindable

@StabilityInferred(parameters = 0)
/**
 * Binds the [ListItemModel]s of the current [ListItemModelPack] to view holders created by the pack's factories
 * and forwards user actions on them to the [callbacks].
 */
class ListItemModelPackAdapter<K, V, VH>(
    private val callbacks: ListItemPackAdapterCallbacks<K, V>,
    diffCallback: DiffUtil.ItemCallback<ListItemModel<K, V>> =
        SimpleListItemModelEqualityDiffer(),
) : ListAdapter<ListItemModel<K, V>, VH>(diffCallback),
    OnUserActionListener<K>
        where VH : BaseListItemModelViewHolder<K, V>,
              VH : Bindable<ListItemModel<K, V>> {

    /**
     * Null until the first setListItemModelPack call. Until then creating a view holder, which
     * reads the factories through requirePack, throws.
     */
    private var pack: ListItemModelPack<K, V, VH>? = null
    private val requirePack: ListItemModelPack<K, V, VH>
        get() = pack ?: throw IllegalStateException("The ListItemModelPack")

    /**
     * Count and item lookups use the list that ListAdapter has applied, not the pack's items, so
     * they change only together with the notifications of the diff.
     */
    override fun getItemCount(): Int = currentList.size

    override fun getItemViewType(position: Int): Int = getItem(position).type

    override fun onUserAction(position: Int, action: UserAction<K>) {
        callbacks.onListItemAction(getItem(position), action)
    }

    @MainThread
    fun setListItemModelPack(listItemModelPack: ListItemModelPack<K, V, VH>) {
        // Assigned before submitList so that work triggered by submitting already sees the new
        // pack.
        pack = listItemModelPack
        // A copy is handed over, so later changes to the pack's list object don't alter the list
        // ListAdapter compares against.
        this.submitList(listItemModelPack.items.toMutableList())
    }

    /**
     * A null view from the view factory fails with the !! below. A null holder fails with
     * IllegalStateException.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val pack = requirePack
        return pack.viewHolderFactory
            .createViewHolder(
                viewType,
                pack.viewFactory.createView(
                    parent.context,
                    parent,
                    viewType
                )!!
            )
            ?.apply {
                // Holders report actions to this adapter, which maps the position to an item and
                // forwards it to callbacks.
                userActionActionListener = this@ListItemModelPackAdapter
            }
            ?: throw IllegalStateException(
                "Failed to create a ViewHolder for type '$viewType'. Ensure the " +
                        "ViewHolderFactory (${pack.viewHolderFactory} can handle this case."
            )
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        holder.bind(getItem(position))
    }

    interface ListItemPackAdapterCallbacks<K, V> {
        fun onListItemAction(item: ListItemModel<K, V>, userAction: UserAction<K>)
    }
}
