/*
 * Creates the row view holder for the lock access level list from an already inflated item view,
 * accepting only view type 1, the single type that LockAccessLevelFragment registers with a
 * layout.
 */
package com.bradalia.luna.ui.settings.accessManagement.lockaccesslevel.view

import android.view.View
import androidx.compose.runtime.internal.StabilityInferred
import com.bradalia.luna.orchestra.util.recycler.ViewHolderFactory
import com.bradalia.luna.orchestra.util.recycler.viewholder.BaseListItemModelViewHolder
import com.bradalia.luna.ui.settings.accessManagement.lockaccesslevel.model.LockAccessLevelItemIdentifier
import com.bradalia.luna.ui.settings.accessManagement.lockaccesslevel.model.LockAccessLevelListItemData

@StabilityInferred(parameters = 0)
class LockAccessLevelListItemViewHolderFactory :
    ViewHolderFactory<BaseListItemModelViewHolder<LockAccessLevelItemIdentifier, LockAccessLevelListItemData>> {
    override fun createViewHolder(
        type: Int,
        itemView: View
    ): BaseListItemModelViewHolder<LockAccessLevelItemIdentifier, LockAccessLevelListItemData> {
        // Any other type throws IllegalArgumentException, so a mismatch with the fragment's view
        // factory fails as soon as a row is created.
        return when (type) {
            1 -> LockAccessLevelViewHolder(itemView)
            else -> throw IllegalArgumentException("Type $type not valid")
        }
    }

}
