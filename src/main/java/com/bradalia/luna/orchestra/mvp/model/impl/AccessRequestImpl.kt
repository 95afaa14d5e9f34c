/*
 * Holds an access request as parsed by Gson from JSON keys such as "_id" and "credentials". As a
 * Parcelable it can be passed between components, together with its nested status, time window,
 * provider and credentials. Extension functions on the AccessRequest interface turn a request into
 * display values. calculatedStatus checks the stored status and access window against the current
 * time. The text helpers build localized strings from resources, mostly through AccessRequestUtil
 * and an optional decorator. A file-private logger records status values the mapping does not
 * handle.
 */
package com.bradalia.luna.orchestra.mvp.model.impl

import android.os.Parcel
import android.os.Parcelable

import com.bradalia.luna.orchestra.mvp.model.intf.AccessCredential
import com.bradalia.luna.orchestra.mvp.model.intf.AccessRequest
import com.bradalia.luna.orchestra.mvp.model.intf.ServiceProvider
import com.bradalia.luna.orchestra.mvp.model.intf.TimeWindow
import com.google.gson.annotations.SerializedName

import org.joda.time.DateTime
import org.joda.time.format.ISODateTimeFormat
import android.content.Context
import com.bradalia.luna.R
import com.bradalia.luna.orchestra.mvp.model.impl.AccessRequestStatus.StatusType
import com.bradalia.luna.orchestra.mvp.model.impl.CalculatedAccessRequestStatus.*
import com.bradalia.luna.orchestra.util.AccessRequestTextDecorator
import com.bradalia.luna.orchestra.util.AccessRequestUtil
import com.bradalia.luna.orchestra.util.DateTimeUtil
import com.bradalia.luna.orchestra.util.RelativeDateTime
import com.bradalia.luna.orchestra.util.RelativeDateTime.RelativeDateType
import com.bradalia.luna.orchestra.util.RelativeDateTime.Relativity
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class AccessRequestImpl() : AccessRequest {

    @SerializedName("_id")
    var mId: String? = null
    override val id: String?
        get() = mId

    @SerializedName("status")
    var mStatus: AccessRequestStatus = AccessRequestStatus.STATUS_NULL
    override val status: AccessRequestStatus
        get() = mStatus
    override val statusStr: String?
        get() = mStatus.statusString

    @SerializedName("accessID")
    var mAccessId: String? = null
    override val accessId: String?
        get() = mAccessId

    @SerializedName("customerID")
    var mCustomerId: String? = null
    override val customerId: String?
        get() = mCustomerId

    @SerializedName("accessTimeWindow")
    var mAccessTimeWindow: TimeWindow? = null
    override val accessTimeWindow: TimeWindow?
        get() = mAccessTimeWindow

    @SerializedName("validUntil")
    var mValidUntil: DateTime? = null
    override val validUntil: DateTime?
        get() = mValidUntil

    @SerializedName("service")
    var mServiceProvider: ServiceProvider? = null
    override val serviceProvider: ServiceProvider?
        get() = mServiceProvider

    @SerializedName("createdAt")
    var mCreatedAt: DateTime? = null
    override val createdAt: DateTime?
        get() = mCreatedAt

    @SerializedName("updatedAt")
    var mUpdatedAt: DateTime? = null
    override val updatedAt: DateTime?
        get() = mUpdatedAt

    @SerializedName("expireAt")
    var mExpireAt: DateTime? = null
    override val expireAt: DateTime?
        get() = mExpireAt

    @SerializedName("lockID")
    var mLockId: String? = null
    override val lockId: String?
        get() = mLockId

    @SerializedName("credentials")
    var mCredentials: List<AccessCredential>? = null
    override val credentials: List<AccessCredential>?
        get() = mCredentials

    /**
     * The field order here must match the Parcel constructor exactly. Each nested object is
     * written with its own Parcelable code.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val formatter = ISODateTimeFormat.dateTime()
        parcel.writeString(mId)
        // The status is written as a Parcelable object, not as its string form.
        parcel.writeParcelable(mStatus, flags)
        parcel.writeString(mAccessId)
        parcel.writeString(mCustomerId)
        parcel.writeParcelable(mAccessTimeWindow, flags)
        parcel.writeDateTime(mValidUntil, formatter)
        parcel.writeParcelable(mServiceProvider, flags)
        parcel.writeDateTime(mCreatedAt, formatter)
        parcel.writeDateTime(mUpdatedAt, formatter)
        parcel.writeDateTime(mExpireAt, formatter)
        parcel.writeString(mLockId)
        // writeTypedList writes only the element data, not class names, and writes a negative
        // count for a null list.
        parcel.writeTypedList(mCredentials)
    }

    constructor(parcel: Parcel) : this() {
        val formatter = ISODateTimeFormat.dateTime()
        mId = parcel.readString()
        // readParcelable yields null if a null was written. The elvis keeps mStatus non-null by
        // falling back to STATUS_NULL.
        mStatus = parcel.readParcelable(AccessRequestStatus::class.java.classLoader) ?: AccessRequestStatus.STATUS_NULL
        mAccessId = parcel.readString()
        mCustomerId = parcel.readString()
        mAccessTimeWindow = parcel.readParcelable(TimeWindow::class.java.classLoader)
        mValidUntil = parcel.readDateTime(formatter)
        mServiceProvider = parcel.readParcelable(ServiceProvider::class.java.classLoader)
        mCreatedAt = parcel.readDateTime(formatter)
        mUpdatedAt = parcel.readDateTime(formatter)
        mExpireAt = parcel.readDateTime(formatter)
        mLockId = parcel.readString()
        // Every credential comes back as an AccessCredentialImpl, whatever implementation was
        // written. A null list written by writeTypedList is read back as null.
        mCredentials = parcel.createTypedArrayList(AccessCredentialImpl.CREATOR)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AccessRequestImpl> {
        override fun createFromParcel(parcel: Parcel): AccessRequestImpl {
            return AccessRequestImpl(parcel)
        }

        override fun newArray(size: Int): Array<AccessRequestImpl?> {
            return arrayOfNulls(size)
        }
    }
}

/**
 * Maps the stored status to a display status. Only GRANTED depends on the clock: it is ACTIVE
 * while its access window is open, and EXPIRED once the window has ended.
 */
val AccessRequest.calculatedStatus: CalculatedAccessRequestStatus
    get() {
        // Statuses other than PENDING and GRANTED map one-to-one to a calculated status, without
        // looking at the clock.
        when (status.statusType) {
            StatusType.PENDING -> {
                // A pending request with no validUntil is reported as pending straight away.
                val validUntil = validUntil ?: return CalculatedAccessRequestStatus.C_STATUS_PENDING
                val time = RelativeDateTime(validUntil)
                // Each listed Relativity gives PENDING, so a known validUntil only changes the
                // result when its relativity is a value not listed here.
                return when (time.relativity) {
                    Relativity.BEFORE -> C_STATUS_PENDING
                    Relativity.AFTER -> C_STATUS_PENDING
                    Relativity.CURRENT -> C_STATUS_PENDING
                    else -> {
                        logger.error("Unhandled Relative Date Type ${time.relativity}")
                        C_STATUS_UNKNOWN
                    }
                }
            }

            StatusType.GRANTED -> {
                val timeRange = accessTimeWindow
                val startTime = timeRange?.start
                val endTime = timeRange?.end
                // If either bound is missing, the window cannot be checked, so the request stays
                // GRANTED.
                return if (startTime == null || endTime == null) {
                    C_STATUS_GRANTED
                } else {
                    // The current time is read once, so both bounds are measured against the same
                    // instant.
                    val now = DateTime.now()
                    val relativeStartTime = RelativeDateTime(startTime, now)
                    val relativeExpTime = RelativeDateTime(endTime, now)
                    // Case order matters. Example: start -1000 ms and end 5000 ms give ACTIVE.
                    // Start 2000 ms gives GRANTED whatever the end is. Start -1000 ms with end 0
                    // or below gives EXPIRED, so an end exactly at now already counts as expired.
                    when {
                        //start is past
                        relativeStartTime.relativeMilliseconds <= 0 && 0 < relativeExpTime.relativeMilliseconds -> C_STATUS_ACTIVE
                        //start is in the future
                        relativeStartTime.relativeMilliseconds > 0 -> C_STATUS_GRANTED
                        else -> C_STATUS_EXPIRED
                    }
                }
            }

            StatusType.DENIED -> return C_STATUS_DENIED
            StatusType.REVOKED -> return C_STATUS_REVOKED
            StatusType.COMPLETED -> return C_STATUS_COMPLETED
            StatusType.EXPIRED -> return C_STATUS_EXPIRED
            StatusType.UNKNOWN -> return C_STATUS_UNKNOWN

            else -> {
                logger.error("Unhandled StatusType(${status.statusType}). Fix ASAP.")
                return C_STATUS_UNKNOWN
            }
        }
    }

/**
 * Describes the access window by its dates when both bounds exist. Otherwise it uses the
 * provider's description, then a generic resource string, so each path yields non-null text.
 */
fun AccessRequest.calculatedDescriptionText(context: Context,
                                            decorator: AccessRequestTextDecorator? = null): CharSequence? {
    val resources = context.resources
    val timeRange = accessTimeWindow
    val startTime = timeRange?.start
    val endTime = timeRange?.end

    if (startTime != null && endTime != null) {

        // Start is measured against end rather than against now. The resulting type therefore
        // reflects the window's own span, not its distance from the present.
        val relativeStartTime = RelativeDateTime(startTime, endTime)

        // As an expression with no else, this when must cover every RelativeDateType. A new type
        // stops this file compiling until it is placed in a branch.
        val descriptionText: String = when (relativeStartTime.relativeDateType) {
            RelativeDateType.NOW,
            RelativeDateType.TODAY_FUTURE,
            RelativeDateType.TODAY_PAST -> {
                // Same-day windows show only the start's short date.
                resources.getString(R.string.orihs_service_description_expands_within_a_day, DateTimeUtil.getShortDate(startTime))
            }

            RelativeDateType.PAST,
            RelativeDateType.FUTURE,
            RelativeDateType.YESTERDAY,
            RelativeDateType.TOMORROW -> {
                // Windows crossing a day boundary show both the start and end short dates.
                resources.getString(R.string.orihs_service_description_expands_past_a_day,
                                    DateTimeUtil.getShortDate(startTime), DateTimeUtil.getShortDate(endTime))
            }
        }

        return descriptionText
    } else {
        return serviceProvider?.description
                ?: resources.getString(R.string.orchestra_access_request_no_description)
    }
}

/**
 * The status line comes from AccessRequestUtil, which receives the decorator.
 */
fun AccessRequest.statusDateTimeText(context: Context,
                                     decorator: AccessRequestTextDecorator? = null): CharSequence? {

    return AccessRequestUtil.getAccessRequestStatusText(context, this, decorator)
}

/**
 * The creation line is built entirely by AccessRequestUtil.
 */
fun AccessRequest.creationDateText(context: Context,
                                   decorator: AccessRequestTextDecorator? = null): CharSequence? {
    return AccessRequestUtil.getAccessRequestCreationText(context, this, decorator)
}

/**
 * May return null, which combinedStatusAndExpiryText uses to drop the expiry part.
 */
fun AccessRequest.expiryDateTimeText(context: Context,
                                     decorator: AccessRequestTextDecorator? = null): CharSequence? {
    return AccessRequestUtil.getAccessRequestExpiryText(context, this, decorator)
}

fun AccessRequest.combinedStatusAndExpiryText(context: Context,
                                              decorator: AccessRequestTextDecorator? = null): CharSequence? {
    val statusText = statusDateTimeText(context, decorator)
    val expiryText = expiryDateTimeText(context, decorator)
    // With status "Granted" and expiry "Expires tomorrow", the joined text is "Granted. Expires
    // tomorrow". With no expiry text, only the status text remains.
    val combinedText = if (expiryText != null) "${statusText}. $expiryText" else statusText

    // The decorator also receives the joined text. If it returns null, or none is given, the plain
    // joined text is returned.
    return decorator?.decorate(context, combinedText, this) ?: combinedText
}

/**
 * This top-level logger is private to the file. calculatedStatus uses it for unhandled relativity
 * and status values.
 */
private val logger: Logger = LoggerFactory.getLogger("AccessRequestImpl.kt")
