/*
 * Titled row for the request status. onCreate sets the title and a semibold value font once, and
 * onUpdate builds the value text through AccessRequest extension functions that take a V1 text
 * decorator.
 */
package com.bradalia.luna.orchestra.v1.request.viewholder

import android.view.View
import android.widget.TextView

import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.content.res.ResourcesCompat

import com.bradalia.luna.R
import com.bradalia.luna.orchestra.mvp.model.impl.expiryDateTimeText
import com.bradalia.luna.orchestra.mvp.model.impl.statusDateTimeText
import com.bradalia.luna.orchestra.mvp.model.intf.AccessRequest
import com.bradalia.luna.orchestra.util.AccessRequestTextDecorator
import com.bradalia.luna.orchestra.util.AccessRequestTextDecoratorV1
import com.bradalia.luna.orchestra.util.recycler.model.ListItemModel
import com.bradalia.luna.orchestra.util.recycler.viewholder.TitledTextViewHolder

@StabilityInferred(parameters = 0)
class RequestStatusViewHolder(itemView: View) :
    TitledTextViewHolder<Int, AccessRequest>(itemView) {

    /**
     * One decorator per holder, reused on every update instead of being built per bind.
     */
    private val textDecorator: AccessRequestTextDecorator = AccessRequestTextDecoratorV1()

    @Override
    override fun onCreate(titleView: TextView, valueView: TextView) {
        valueView.typeface = ResourcesCompat.getFont(context, R.font.proxima_nova_semibold)
        titleView.text = resources.getString(R.string.orihs_access_request_status_title)
    }

    @Override
    override fun onUpdate(
        titleView: TextView, valueView: TextView,
        listItemModel: ListItemModel<Int, AccessRequest>
    ) {
        val accessRequest = listItemModel.data
        val statusAndExpiredText =
            accessRequest.expiryDateTimeText(context, textDecorator)
        // Expiry text wins when present; only when it is null does the row fall back to the status
        // date and time text, so a request that yields both shows only the expiry form.
        val outputString = statusAndExpiredText
            ?: accessRequest.statusDateTimeText(context, textDecorator)
        valueView.text = outputString
    }

}
