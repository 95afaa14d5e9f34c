/*
 * Colours access-request text by the request's calculated status. It picks one colour resource per
 * status and wraps the whole text in a single foreground-colour span.
 */
package com.bradalia.luna.orchestra.util

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned.SPAN_INCLUSIVE_EXCLUSIVE
import android.text.style.ForegroundColorSpan
import com.bradalia.luna.R
import com.bradalia.luna.orchestra.mvp.model.impl.CalculatedAccessRequestStatus
import com.bradalia.luna.orchestra.mvp.model.impl.calculatedStatus
import com.bradalia.luna.orchestra.mvp.model.intf.AccessRequest

/**
 * decorate text as it appears on the access request item
 */
class AccessRequestTextDecoratorV1 : AccessRequestTextDecorator {

    override fun decorate(
        context: Context,
        text: CharSequence?,
        accessRequest: AccessRequest
    ): CharSequence? {
        // A null input gives null, so callers that use `decorate(...) ?: text` also end up with
        // null.
        if (text == null) {
            return null
        }

        // Each listed status maps to its own colour resource. C_STATUS_UNKNOWN and any other value
        // fall through to the unknown colour. The resolved colour covers the full text, and
        // SPAN_INCLUSIVE_EXCLUSIVE means characters later inserted at the start take the colour
        // but those appended at the end do not.
        return when(accessRequest.calculatedStatus) {
            CalculatedAccessRequestStatus.C_STATUS_PENDING ->
                R.color.orihs_access_request_status_pending
            CalculatedAccessRequestStatus.C_STATUS_GRANTED ->
                R.color.orihs_access_request_status_granted
            CalculatedAccessRequestStatus.C_STATUS_DENIED ->
                R.color.orihs_access_request_status_denied
            CalculatedAccessRequestStatus.C_STATUS_REVOKED ->
                R.color.orihs_access_request_status_revoked
            CalculatedAccessRequestStatus.C_STATUS_ACTIVE ->
                R.color.orihs_access_request_status_active
            CalculatedAccessRequestStatus.C_STATUS_COMPLETED ->
                R.color.orihs_access_request_status_completed
            CalculatedAccessRequestStatus.C_STATUS_EXPIRED ->
                R.color.orihs_access_request_status_expired
            else ->
                R.color.orihs_access_request_status_unknown
        }.let { colorId ->
            SpannableStringBuilder().append(
                text,
                ForegroundColorSpan(
                    context.resources.getColor(
                        colorId,
                        null
                    )
                ),
                SPAN_INCLUSIVE_EXCLUSIVE
            )
        }
    }
}
