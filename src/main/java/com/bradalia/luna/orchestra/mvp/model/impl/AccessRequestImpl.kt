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

class AccessRequestImpl() : AccessRequest {

    @SerializedName("_id")
    var mId: String? = null
    override val id: String?
        get() = mId

    /**
     * Starts as STATUS_NULL, so status stays non-null when the JSON has no status key.
     */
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
     * The write order must match the Parcel constructor's read order exactly, because Parcel
     * stores no field names.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val formatter = ISODateTimeFormat.dateTime()
        parcel.writeString(mId)
        // Status is written as a Parcelable, and the read side needs AccessRequestStatus's class
        // loader for it.
        parcel.writeParcelable(mStatus, flags)
        parcel.writeString(mAccessId)
        parcel.writeString(mCustomerId)
        parcel.writeParcelable(mAccessTimeWindow, flags)
        writeDateTime(parcel, mValidUntil, formatter)
        parcel.writeParcelable(mServiceProvider, flags)
        writeDateTime(parcel, mCreatedAt, formatter)
        writeDateTime(parcel, mUpdatedAt, formatter)
        writeDateTime(parcel, mExpireAt, formatter)
        parcel.writeString(mLockId)
        // A typed list stores no class names, so the reader rebuilds every element with
        // AccessCredentialImpl.CREATOR. Each element must therefore be an AccessCredentialImpl. A
        // null list is written as length -1.
        parcel.writeTypedList(mCredentials)
    }

    /**
     * Reads fields back in exactly the order writeToParcel wrote them.
     */
    constructor(parcel: Parcel) : this() {
        val formatter = ISODateTimeFormat.dateTime()
        mId = parcel.readString()
        // readParcelable returns null when null was written. Falling back to STATUS_NULL keeps
        // status non-null.
        mStatus = parcel.readParcelable(AccessRequestStatus::class.java.classLoader) ?: AccessRequestStatus.STATUS_NULL
        mAccessId = parcel.readString()
        mCustomerId = parcel.readString()
        mAccessTimeWindow = parcel.readParcelable(TimeWindow::class.java.classLoader)
        mValidUntil = readDateTime(parcel, formatter)
        mServiceProvider = parcel.readParcelable(ServiceProvider::class.java.classLoader)
        mCreatedAt = readDateTime(parcel, formatter)
        mUpdatedAt = readDateTime(parcel, formatter)
        mExpireAt = readDateTime(parcel, formatter)
        mLockId = parcel.readString()
        // Returns null when the list was written as null (length -1). Otherwise it returns an
        // ArrayList of AccessCredentialImpl.
        mCredentials = parcel.createTypedArrayList(AccessCredentialImpl.CREATOR)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR produces the static CREATOR field that Parcelable lookup needs.
     */
    companion object CREATOR : Parcelable.Creator<AccessRequestImpl> {
        override fun createFromParcel(parcel: Parcel): AccessRequestImpl {
            return AccessRequestImpl(parcel)
        }

        override fun newArray(size: Int): Array<AccessRequestImpl?> {
            return arrayOfNulls(size)
        }
    }
}
