/*
 * Maps each integer item type from OrihsAccessRequestDetailItemType to the view holder that draws
 * that row of an access request detail list, wrapping the item view the caller passes in. Every
 * holder returned shares the BaseListItemModelViewHolder<Int, AccessRequest> type, so one adapter
 * can bind any of them to the same AccessRequest model. A type with no branch throws
 * IllegalArgumentException, so a new row type needs both a constant and a branch here before it
 * can be shown.
 */
package com.bradalia.luna.orchestra.v1.request.factory

import android.view.View

import androidx.compose.runtime.internal.StabilityInferred

import com.bradalia.luna.orchestra.mvp.model.intf.AccessRequest
import com.bradalia.luna.orchestra.util.recycler.ViewHolderFactory
import com.bradalia.luna.orchestra.util.recycler.viewholder.BaseListItemModelViewHolder
import com.bradalia.luna.orchestra.v1.request.OrihsAccessRequestDetailItemType
import com.bradalia.luna.orchestra.v1.request.viewholder.AccessInfoSectionHeaderViewHolder
import com.bradalia.luna.orchestra.v1.request.viewholder.DetailsExternalLinkViewHolder
import com.bradalia.luna.orchestra.v1.request.viewholder.EndValidityViewHolder
import com.bradalia.luna.orchestra.v1.request.viewholder.LockSelectionViewHolder
import com.bradalia.luna.orchestra.v1.request.viewholder.RequestDescriptionViewHolder
import com.bradalia.luna.orchestra.v1.request.viewholder.RequestStatusViewHolder
import com.bradalia.luna.orchestra.v1.request.viewholder.ServiceWindowSectionHeaderViewHolder
import com.bradalia.luna.orchestra.v1.request.viewholder.StartValidityViewHolder

@StabilityInferred(parameters = 0)
class AccessRequestDetailViewHolderFactory : ViewHolderFactory<BaseListItemModelViewHolder<Int, AccessRequest>> {

    override fun createViewHolder(
        type: Int,
        itemView: View
    ): BaseListItemModelViewHolder<Int, AccessRequest> {
        // Each branch only wraps the given item view and does no inflation, so the view passed in
        // must already suit the holder picked for that type.
        val holder = when (type) {
            OrihsAccessRequestDetailItemType.TYPE_DESCRIPTION -> RequestDescriptionViewHolder(itemView)
            OrihsAccessRequestDetailItemType.TYPE_DETAILS_EXTERNAL_LINK -> DetailsExternalLinkViewHolder(itemView)
            OrihsAccessRequestDetailItemType.TYPE_STATUS -> RequestStatusViewHolder(itemView)
            OrihsAccessRequestDetailItemType.TYPE_HEADER_SERVICE_WINDOW -> ServiceWindowSectionHeaderViewHolder(itemView)
            OrihsAccessRequestDetailItemType.TYPE_START_VALIDITY -> StartValidityViewHolder(itemView)
            OrihsAccessRequestDetailItemType.TYPE_END_VALIDITY -> EndValidityViewHolder(itemView)
            OrihsAccessRequestDetailItemType.TYPE_HEADER_ACCESS_INFO -> AccessInfoSectionHeaderViewHolder(itemView)
            OrihsAccessRequestDetailItemType.TYPE_SELECTED_LOCKS -> LockSelectionViewHolder(itemView)
            else -> throw IllegalArgumentException("Item type '$type' not handled")
        }

        return holder
    }
}
