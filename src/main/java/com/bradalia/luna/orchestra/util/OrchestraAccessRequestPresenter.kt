/*
 * Fills one access-request row from an AccessRequest. bind loads the provider logo through Glide,
 * or shows a placeholder, then sets the company name and description, formats the access time
 * window and maps the request status to a label. The five views are passed in once through the
 * constructor. bind can be called again for each new request, and every call sets all five views
 * again.
 */
package com.bradalia.luna.orchestra.util

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.bradalia.luna.R
import com.bradalia.luna.orchestra.mvp.model.impl.AccessRequestStatus
import com.bradalia.luna.orchestra.mvp.model.intf.AccessRequest
import com.bradalia.luna.utils.Bindable
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import org.joda.time.format.DateTimeFormat
import org.slf4j.LoggerFactory

class OrchestraAccessRequestPresenter(
    private val mContext: Context,
    private val mLogoIv: ImageView,
    private val mCompanyNameTv: TextView,
    private val mTimeWindowTv: TextView,
    private val mStatusTv: TextView,
    private val mDescriptionTv: TextView,
) : Bindable<AccessRequest> {
    companion object {
        /**
         * Used only to report status values that none of the named branches in bind match.
         */
        private val logger = LoggerFactory.getLogger(OrchestraAccessRequestPresenter::class.java.simpleName)

        /**
         * Shown while a logo loads and whenever the request has no logo URL.
         */
        @DrawableRes
        private val placeholderRes = R.drawable.ic_person_silhouette
    }

    /**
     * Two-digit year, 12-hour clock and an AM/PM marker. The formatter is built once per presenter
     * and reused by every bind.
     */
    private val dateFormatter = DateTimeFormat.forPattern("MM/dd/yy hh:mma")

    override fun bind(value: AccessRequest) {
        //
        // header branding
        //
        val serviceProvider = value.serviceProvider
        // A missing provider, missing branding or missing URL each make this null, which sends the
        // row to the placeholder branch.
        val logoUrl = serviceProvider?.providerBranding?.logoUrl
        val companyName = serviceProvider?.providerLabel

        if (logoUrl != null) {
            // The logo is circle-cropped and cross-faded in, with the placeholder shown until it
            // arrives.
            Glide
                .with(mContext)
                .load(logoUrl)
                .circleCrop()
                .transition(DrawableTransitionOptions().crossFade())
                .placeholder(placeholderRes)
                .into(mLogoIv)
        } else {
            // No Glide request is made here, so the placeholder is set directly on the view.
            mLogoIv.setImageResource(placeholderRes)
        }

        // Falls back to a generic unknown-name string when the provider or its label is missing.
        mCompanyNameTv.text = companyName ?: mContext.getText(R.string.unknown_name)
        // A null description clears any text left from an earlier bind.
        mDescriptionTv.text = serviceProvider?.description

        //
        // Time window
        //
        val accessTimeWindow = value.accessTimeWindow
        // The unknown-window text appears only when the window is absent or both ends are null; if
        // just one end is present, the formatted range is still shown.
        if (accessTimeWindow == null || (accessTimeWindow.end == null && accessTimeWindow.start == null)) {
            mTimeWindowTv.setText(R.string.orchestra_access_request_item_unknown_time_window)
        } else {
            // Each end is reduced to its local date-time and formatted with dateFormatter.
            val start = accessTimeWindow.start?.toLocalDateTime()?.toString(dateFormatter)
            val end = accessTimeWindow.end?.toLocalDateTime()?.toString(dateFormatter)
            val windowString = String.format("%s - %s", start, end)

            mTimeWindowTv.text = windowString
        }

        //
        // Current Status
        //
        val statusType = value.status.statusType
        // Starts as the unknown label, which UNKNOWN and any unmatched value keep.
        @StringRes var statusRes = R.string.orchestra_access_request_status_unknown
        when (statusType) {
            AccessRequestStatus.StatusType.PENDING -> statusRes = R.string.orchestra_access_request_status_pending
            AccessRequestStatus.StatusType.GRANTED -> statusRes = R.string.orchestra_access_request_status_granted
            AccessRequestStatus.StatusType.DENIED -> statusRes = R.string.orchestra_access_request_status_denied
            AccessRequestStatus.StatusType.COMPLETED -> statusRes = R.string.orchestra_access_request_status_completed
            AccessRequestStatus.StatusType.REVOKED -> statusRes = R.string.orchestra_access_request_status_revoked
            AccessRequestStatus.StatusType.EXPIRED -> statusRes = R.string.orchestra_access_request_status_expired
            AccessRequestStatus.StatusType.UNKNOWN -> {}
            else -> {
                // Unmatched values are logged as errors, but the row still shows the unknown
                // label.
                logger.error("Unknown status $statusType")
            }
        }

        val spannableStatus = SpannableStringBuilder(mContext.getText(statusRes))
        // Only pending requests are highlighted, with the aug_red color spanning the whole label
        // text.
        if (AccessRequestStatus.StatusType.PENDING == statusType) {
            spannableStatus.setSpan(
                ForegroundColorSpan(mContext.resources.getColor(R.color.aug_red, null)),
                0,
                spannableStatus.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE,
            )
        }

        mStatusTv.text = spannableStatus
    }
}
