/*
 * Row for choosing locks: it shows a title, the names of the selected locks and a chevron, and
 * reports a tap as a click action. The selected locks are not read from AccessRequest but from the
 * list item model under TAG_SELECTED_LOCK_LIST. As a RequiredField it also answers isValid, which
 * for a pending request needs a non-empty lock list, and its title gets a red asterisk in that
 * same pending state.
 */
package com.bradalia.luna.orchestra.v1.request.viewholder

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.compose.runtime.internal.StabilityInferred

import com.bradalia.luna.R
import com.bradalia.luna.orchestra.mvp.model.impl.AccessRequestStatus
import com.bradalia.luna.orchestra.mvp.model.intf.AccessRequest
import com.bradalia.luna.orchestra.util.recycler.UserAction
import com.bradalia.luna.orchestra.util.recycler.model.ListItemModel
import com.bradalia.luna.orchestra.util.recycler.viewholder.TitledSelectionViewHolder
import com.bradalia.luna.orchestra.util.simplified.LockInfo
import com.bradalia.luna.orchestra.v1.request.RequiredFieldItemDecorator
import com.bradalia.luna.orchestra.v1.util.DelimitedItemStringBuilder

/**
 * View Holder for Lock Selection
 */
@StabilityInferred(parameters = 0)
class LockSelectionViewHolder(itemView: View) :
    TitledSelectionViewHolder<Int, AccessRequest>(itemView), RequiredFieldItemDecorator.RequiredField {

    companion object

    /**
     * A null list returns null, which clears the value view; otherwise names are appended in list
     * order with ", " given to the builder as delimiter.
     */
    fun formatLockNames(lockList: List<LockInfo>?): String? {
        if (lockList == null) {
            return null
        }
        val s = DelimitedItemStringBuilder(", ")
        for (info in lockList) {
            s.append(info.name)
        }
        return s.toString()
    }

    // Valid when the request is neither unknown nor pending, or when it is pending and locks are selected
    @Override
    override fun isValid(): Boolean {
        // Reads boundedModel, so the answer reflects the model last bound; UNKNOWN is never valid,
        // and a missing tag counts as no locks.
        val data = boundedModel.data
        return (data.status.statusType != AccessRequestStatus.StatusType.UNKNOWN &&
                data.status.statusType != AccessRequestStatus.StatusType.PENDING) ||
                (data.status.statusType == AccessRequestStatus.StatusType.PENDING &&
                        !(boundedModel.getTag(TAG_SELECTED_LOCK_LIST) as Collection<*>?).isNullOrEmpty())
    }

    @Override
    override fun onCreate(titleView: TextView, valueView: TextView, valueImageView: ImageView) {
        valueImageView.setImageDrawable(
            resources.getDrawable(
                R.drawable.ic_navigate_next_aug_grey_24dp,
                context.theme
            )
        )
        // The listener reads adapterPosition and boundedModel at tap time, so it stays correct
        // after rebinding; with no listener set the tap is dropped.
        itemView.setOnClickListener { v ->
            userActionActionListener?.onUserAction(
                adapterPosition, UserAction.Click(
                    boundedModel.identifier
                )
            )
        }
    }

    @Override
    override fun onUpdate(
        titleView: TextView, valueView: TextView,
        valueImageView: ImageView,
        listItemModel: ListItemModel<Int, AccessRequest>
    ) {
        val accessRequest = listItemModel.data
        // A fresh builder on each update keeps an asterisk added for an earlier pending request
        // from staying after rebinding.
        val label = SpannableStringBuilder(resources.getString(R.string.orihs_access_request_lock_selection_title))
        if (accessRequest.status.statusType == AccessRequestStatus.StatusType.PENDING) {
            // The red asterisk marks the field as required only while the request is pending,
            // matching when isValid demands locks.
            label.append(REQUIRED_STR, ForegroundColorSpan(Color.RED), 0)
        }
        titleView.text = label


        // Unchecked cast of the tag; a missing tag gives null, and formatLockNames passes that
        // through so the value view shows no text.
        @Suppress("UNCHECKED_CAST")
        val selectedLocks = listItemModel.getTag(TAG_SELECTED_LOCK_LIST) as List<LockInfo>?
        valueView.text = formatLockNames(selectedLocks)
    }


}
