package com.bradalia.luna.orchestra.v1.request.factory

import android.view.View

import androidx.compose.runtime.internal.StabilityInferred

import com.bradalia.luna.orchestra.mvp.model.intf.AccessRequest
import com.bradalia.luna.orchestra.util.recycler.ViewHolderFactory
import com.bradalia.luna.orchestra.util.recycler.viewholder.BaseListItemModelViewHolder
import com.bradalia.luna.orchestra.v1.request.viewholder.AccessInfoSectionHeaderViewHolder
import com.bradalia.luna.orchestra.v1.request.viewholder.DetailsExternalLinkViewHolder
import com.bradalia.luna.orchestra.v1.request.viewholder.EndValidityViewHolder
import com.bradalia.luna.orchestra.v1.request.viewholder.LockSelectionViewHolder
import com.bradalia.luna.orchestra.v1.request.viewholder.RequestDescriptionViewHolder
import com.bradalia.luna.orchestra.v1.request.viewholder.RequestStatusViewHolder
import com.bradalia.luna.orchestra.v1.request.viewholder.ServiceWindowSectionHeaderViewHolder
import com.bradalia.luna.orchestra.v1.request.viewholder.StartValidityViewHolder

/**
 * Each item type number maps to one detail-row holder. Any type outside 1–8 throws
 * IllegalArgumentException, so the item types used for this list must stay in step with this
 * mapping.
 */
@StabilityInferred(parameters = 0)
class AccessRequestDetailViewHolderFactory : ViewHolderFactory<BaseListItemModelViewHolder<Int, AccessRequest>> {

    override fun createViewHolder(
        type: Int,
        itemView: View
    ): BaseListItemModelViewHolder<Int, AccessRequest> {
        // Every branch returns a holder bound to the same model types, Int identifiers and
        // AccessRequest data, so the adapter can treat all rows alike.
        val holder = when (type) {
            1 -> RequestDescriptionViewHolder(itemView)
            2 -> DetailsExternalLinkViewHolder(itemView)
            3 -> RequestStatusViewHolder(itemView)
            4 -> ServiceWindowSectionHeaderViewHolder(itemView)
            5 -> StartValidityViewHolder(itemView)
            6 -> EndValidityViewHolder(itemView)
            7 -> AccessInfoSectionHeaderViewHolder(itemView)
            8 -> LockSelectionViewHolder(itemView)
            else -> throw IllegalArgumentException("Item type '$type' not handled")
        }

        return holder
    }
}
