/*
 * Binds the title of a lock row: the title view is looked up once, made visible at construction,
 * and set to the lock's name on every bind.
 */
package com.bradalia.luna.orchestra.util.lockselector.viewholder

import android.view.View
import android.widget.TextView
import com.bradalia.luna.R
import com.bradalia.luna.orchestra.util.lockselector.LockSelectorItem
import com.bradalia.luna.orchestra.util.recycler.model.ListItemModel
import com.bradalia.luna.orchestra.util.recycler.viewholder.BaseListItemModelViewHolder

open class LockItemViewHolder(itemView: View) : BaseListItemModelViewHolder<String, LockSelectorItem>(itemView) {

    val mLockTitleTv: TextView = itemView.findViewById(R.id.title)

    init {
        mLockTitleTv.visibility = View.VISIBLE
    }

    override fun onBind(listItemModel: ListItemModel<String, LockSelectorItem>) {
        // The cast throws ClassCastException when the row holds a HouseItem, so only lock-type
        // rows may reach this holder.
        val currentLockInfo = (listItemModel.data as LockSelectorItem.LockItem).lockInfo
        mLockTitleTv.text = currentLockInfo.name
    }
}
