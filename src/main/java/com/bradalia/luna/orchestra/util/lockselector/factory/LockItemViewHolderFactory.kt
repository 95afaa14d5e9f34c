/*
 * Chooses the view holder class for a row from its item type constant.
 */
package com.bradalia.luna.orchestra.util.lockselector.factory

import android.view.View
import com.bradalia.luna.orchestra.util.lockselector.LockItemType
import com.bradalia.luna.orchestra.util.lockselector.LockSelectorItem
import com.bradalia.luna.orchestra.util.lockselector.viewholder.HouseItemViewHolder
import com.bradalia.luna.orchestra.util.lockselector.viewholder.LockSelectorItemViewHolder
import com.bradalia.luna.orchestra.util.recycler.ViewHolderFactory
import com.bradalia.luna.orchestra.util.recycler.viewholder.BaseListItemModelViewHolder

class LockItemViewHolderFactory : ViewHolderFactory<BaseListItemModelViewHolder<String, LockSelectorItem>> {
    override fun createViewHolder(type: Int, itemView: View): BaseListItemModelViewHolder<String, LockSelectorItem> {
        // Lock rows get the selectable LockSelectorItemViewHolder rather than the plain
        // LockItemViewHolder. Any other value, such as 3, throws IllegalArgumentException, so a
        // new type constant needs a branch here and a layout in LockSelectorFragment.
        return when (type) {
            LockItemType.TYPE_LOCK -> LockSelectorItemViewHolder(itemView)
            LockItemType.TYPE_HOUSE -> HouseItemViewHolder(itemView)
            else -> throw IllegalArgumentException("Item type '$type' not handled")
        }
    }
}
