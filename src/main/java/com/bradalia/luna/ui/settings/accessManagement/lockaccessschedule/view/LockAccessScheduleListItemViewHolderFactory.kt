/*
 * Maps a list item view-type number to the holder that renders it: 1 gives the always row, 2 the
 * temporary date-and-time span and 3 the recurring weekly schedule. The item view is passed
 * straight to the chosen holder's constructor, so it must already be inflated from the layout that
 * holder binds to.
 */
package com.bradalia.luna.ui.settings.accessManagement.lockaccessschedule.view

import android.view.View
import com.bradalia.luna.orchestra.util.recycler.ViewHolderFactory
import com.bradalia.luna.orchestra.util.recycler.viewholder.BaseListItemModelViewHolder
import com.bradalia.luna.ui.settings.accessManagement.lockaccessschedule.model.LockAccessScheduleItemIdentifier
import com.bradalia.luna.ui.settings.accessManagement.lockaccessschedule.model.LockAccessScheduleListItemData

/**
 * Returns an appropriate view holder for an [LockAccessScheduleItemIdentifier]
 */
class LockAccessScheduleListItemViewHolderFactory
    : ViewHolderFactory<BaseListItemModelViewHolder<LockAccessScheduleItemIdentifier, LockAccessScheduleListItemData>> {

    override fun createViewHolder(
            type: Int,
            itemView: View
    ): BaseListItemModelViewHolder<LockAccessScheduleItemIdentifier, LockAccessScheduleListItemData> {
        // Any other number throws IllegalArgumentException, so each view type must be 1, 2 or 3.
        return when (type) {
            1 -> {
                AlwaysViewHolder(itemView)
            }
            2 -> {
                TemporaryViewHolder(itemView)
            }
            3 -> {
                RecurringViewHolder(itemView)
            }
            else -> {
                throw IllegalArgumentException("Type $type not valid")
            }
        }
    }
}
