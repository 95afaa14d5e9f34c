/*
 * Binds a house header row by putting the house name into the text view supplied by the base
 * class.
 */
package com.bradalia.luna.orchestra.util.lockselector.viewholder

import android.view.View
import android.widget.TextView
import com.bradalia.luna.orchestra.util.lockselector.LockSelectorItem
import com.bradalia.luna.orchestra.util.recycler.model.ListItemModel
import com.bradalia.luna.orchestra.util.recycler.viewholder.InformationalTextBlockViewHolder

open class HouseItemViewHolder(itemView: View) : InformationalTextBlockViewHolder<String, LockSelectorItem>(itemView) {

    override fun onCreate(textView: TextView) {

    }

    override fun onUpdate(textView: TextView, listItemModel: ListItemModel<String, LockSelectorItem>) {
        // The cast throws if the row's data is not a HouseItem, so this holder must only get
        // TYPE_HOUSE rows.
        textView.text = (listItemModel.data as LockSelectorItem.HouseItem).houseInfo.name
    }
}
