/*
 * Builds view holders for doorbell access-level list rows from a view type and an inflated row
 * view.
 */
package com.bradalia.luna.ui.settings.accessManagement.doorbell.view

import android.view.View
import androidx.compose.runtime.internal.StabilityInferred
import com.bradalia.luna.orchestra.util.recycler.ViewHolderFactory
import com.bradalia.luna.orchestra.util.recycler.viewholder.BaseListItemModelViewHolder
import com.bradalia.luna.ui.settings.accessManagement.doorbell.model.DoorbellAccessLevelItemData
import com.bradalia.luna.ui.settings.accessManagement.doorbell.model.DoorbellAccessLevelItemIdentifier

@StabilityInferred(parameters = 0)
class DoorbellAccessLevelListItemViewHolderFactory : ViewHolderFactory<BaseListItemModelViewHolder<DoorbellAccessLevelItemIdentifier, DoorbellAccessLevelItemData>> {
    /**
     * Only type 1 is handled, yielding a DoorbellAccessLevelViewHolder; any other type throws
     * IllegalArgumentException, so despite the nullable return type this never returns null.
     */
    override fun createViewHolder(type: Int, itemView: View): BaseListItemModelViewHolder<DoorbellAccessLevelItemIdentifier, DoorbellAccessLevelItemData>? = when (type) {
        1 -> DoorbellAccessLevelViewHolder(itemView)
        else -> throw IllegalArgumentException("Type $type not valid")
    }
}
