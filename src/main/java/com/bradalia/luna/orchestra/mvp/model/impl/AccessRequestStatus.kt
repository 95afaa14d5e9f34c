/*
 * Wraps a raw, nullable status string in a parcelable value and maps it to a fixed set of status
 * types when first asked. Only the string is written to a Parcel. The parsed type is skipped when
 * parceling and computed lazily on first read, so a rebuilt instance parses again from its string.
 * The companion holds ready-made instances for each known status plus a null one, and a parser
 * that logs null input and returns UNKNOWN for anything it cannot match.
 */
package com.bradalia.luna.orchestra.mvp.model.impl

import android.os.Parcelable
import androidx.annotation.VisibleForTesting
import kotlinx.android.parcel.IgnoredOnParcel
import kotlinx.android.parcel.Parcelize
import org.slf4j.Logger
import org.slf4j.LoggerFactory

@Parcelize
data class AccessRequestStatus(/** raw status string */
                               val statusString: String?) : Parcelable {

    /**
     * Lazily parsed status type from the [statusString]
     */
    @IgnoredOnParcel
    val statusType: StatusType by lazy {
        // Runs at most once per instance. Data class equality uses only statusString, so equal
        // instances always parse to the same type.
        getAccessRequestStatusType(statusString)
    }

    /**
     * Enumeration of Possible Access Request States
     */
    enum class StatusType(val status: String) {
        PENDING("pending"),
        GRANTED("granted"),
        DENIED("denied"),
        REVOKED("revoked"),
        COMPLETED("completed"),
        EXPIRED("expired"),
        UNKNOWN("unknown")
    }

    companion object {
        private val logger: Logger = LoggerFactory.getLogger(AccessRequestStatus::class.java.simpleName)

        /**
         * Reading statusType here logs an error and gives UNKNOWN. STATUS_UNKNOWN also gives
         * UNKNOWN, but through the else branch and without logging.
         */
        val STATUS_NULL: AccessRequestStatus = AccessRequestStatus(null)
        val STATUS_PENDING: AccessRequestStatus = AccessRequestStatus(StatusType.PENDING.status)
        val STATUS_GRANTED = AccessRequestStatus(StatusType.GRANTED.status)
        val STATUS_DENIED = AccessRequestStatus(StatusType.DENIED.status)
        val STATUS_REVOKED = AccessRequestStatus(StatusType.REVOKED.status)
        val STATUS_COMPLETED = AccessRequestStatus(StatusType.COMPLETED.status)
        val STATUS_EXPIRED = AccessRequestStatus(StatusType.EXPIRED.status)
        val STATUS_UNKNOWN: AccessRequestStatus = AccessRequestStatus(StatusType.UNKNOWN.status)

        /**
         * Extracts the status type from the String.  returns [StatusType.UNKNOWN] if there is no match
         *
         * @param statusStr nullable status string
         * @return [StatusType] representing a type of the status
         */
        @JvmStatic
        @VisibleForTesting
        fun getAccessRequestStatusType(statusStr: String?): StatusType {

            if (statusStr == null) {
                logger.error("Status type string is null")
                return StatusType.UNKNOWN
            } else {
                // Matching is exact and case-sensitive. "granted" gives GRANTED, while "Granted"
                // or " granted" gives UNKNOWN. The string "unknown" has no branch of its own and
                // reaches UNKNOWN through else.
                return when (statusStr) {
                    StatusType.PENDING.status -> StatusType.PENDING
                    StatusType.GRANTED.status -> StatusType.GRANTED
                    StatusType.DENIED.status -> StatusType.DENIED
                    StatusType.REVOKED.status -> StatusType.REVOKED
                    StatusType.COMPLETED.status -> StatusType.COMPLETED
                    StatusType.EXPIRED.status -> StatusType.EXPIRED
                    else -> StatusType.UNKNOWN
                }
            }
        }
    }
}
