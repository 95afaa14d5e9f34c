/*
 * Extends the lock row with an offline label and a check-mark image, updated on each bind from the
 * bridge's online state and the row's selected tag. A click reports the row position and the bound
 * model's identifier to the listener.
 */
package com.bradalia.luna.orchestra.util.lockselector.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bradalia.luna.R
import com.bradalia.luna.orchestra.util.lockselector.LockSelectorItem
import com.bradalia.luna.orchestra.util.recycler.UserAction
import com.bradalia.luna.orchestra.util.recycler.model.ListItemModel

open class LockSelectorItemViewHolder(itemView: View) : LockItemViewHolder(itemView){

    protected val valueText: TextView = itemView.findViewById(R.id.valueText)
    protected val valueImage: ImageView = itemView.findViewById(R.id.valueImage)

    init {
        valueText.text = resources.getString(R.string.offline)
        valueText.setTextColor(resources.getColor(R.color.greyish, context.theme))
        valueImage.setImageDrawable(resources.getDrawable(R.drawable.ic_check_teal, context.theme))

        // boundedModel is read at click time, so the identifier comes from the latest bind; with
        // no listener set, the click is dropped.
        itemView.setOnClickListener {
            userActionActionListener?.onUserAction(
                    adapterPosition,
                    UserAction.Click<String>(boundedModel.identifier)
            )
        }
    }

    override fun onBind(listItemModel: ListItemModel<String, LockSelectorItem>) {
        super.onBind(listItemModel)

        val currentLockInfo = (listItemModel.data as LockSelectorItem.LockItem).lockInfo
        // A lock without bridge info counts as offline.
        val canSend = currentLockInfo.bridgeInfo?.isOnline ?: false

        if (canSend) {
            mLockTitleTv.setTextColor(resources.getColor(R.color.aug_dark_gray,context.theme))
            valueText.visibility = View.GONE
        } else {
            mLockTitleTv.setTextColor(resources.getColor(R.color.aug_light_gray,context.theme))
            valueText.visibility = View.VISIBLE
        }

        // No tag or a false tag hides the check, and true shows it; a tag that is not a Boolean
        // makes the cast throw.
        val selected = listItemModel.getTag<Any>(TAG_SELECTED)
        valueImage.visibility = selected?.let{
            if(it as Boolean) View.VISIBLE else View.GONE
        } ?: View.GONE
    }
}
