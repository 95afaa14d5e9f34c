/*
 * Holds one access credential for a request. Gson fills the m-prefixed fields by their JSON key
 * names, and each read-only property exposes one field through the AccessCredential interface. The
 * same object is flattened into a Parcel so it can travel between components. writeToParcel and
 * the Parcel constructor must handle the fields in the same order, and the CREATOR companion lets
 * Android rebuild instances. AccessRequestImpl reads lists of these back through that CREATOR.
 */
package com.bradalia.luna.orchestra.mvp.model.impl

import android.os.Parcel
import android.os.Parcelable

import com.bradalia.luna.orchestra.mvp.model.intf.AccessCredential
import com.bradalia.luna.orchestra.mvp.model.intf.TimeWindow
import com.google.gson.annotations.SerializedName

import org.joda.time.DateTime
import org.joda.time.format.ISODateTimeFormat

/**
 * The no-arg primary constructor lets Gson create an empty instance and then set the public vars
 * directly. The Parcel constructor chains to it.
 */
class AccessCredentialImpl() : AccessCredential {

    /**
     * JSON key "_id" is mapped onto mId. The other fields below follow the same key-to-field
     * pattern.
     */
    @SerializedName("_id")
    var mId: String? = null
    override val id: String?
        get() = mId

    @SerializedName("status")
    var mStatus: String? = null
    override val status: String?
        get() = mStatus

    @SerializedName("credentialID")
    var mCredentialId: String? = null
    override val credentialId: String?
        get() = mCredentialId

    @SerializedName("accessID")
    var mAccessId: String? = null
    override val accessId: String?
        get() = mAccessId

    @SerializedName("serviceAgentID")
    var mServiceAgentId: String? = null
    override val serviceAgentId: String?
        get() = mServiceAgentId

    @SerializedName("publicKey")
    var mPublicKey: String? = null
    override val publicKey: String?
        get() = mPublicKey

    @SerializedName("grantToken")
    var mGrantToken: String? = null
    override val grantToken: String?
        get() = mGrantToken

    @SerializedName("serviceProviderID")
    var mServiceProviderId: String? = null
    override val serviceProviderId: String?
        get() = mServiceProviderId

    /**
     * The nested window is written with writeParcelable, so any TimeWindow assigned here must also
     * be Parcelable.
     */
    @SerializedName("accessTimeWindow")
    var mAccessTimeWindow: TimeWindow? = null
    override val accessTimeWindow: TimeWindow?
        get() = mAccessTimeWindow

    @SerializedName("pinTransactionID")
    var mPinTransactionId: String? = null
    override val pinTransactionId: String?
        get() = mPinTransactionId

    @SerializedName("accessDescription")
    var mAccessDescription: String? = null
    override val accessDescription: String?
        get() = mAccessDescription

    @SerializedName("createdAt")
    var mCreatedAt: DateTime? = null
    override val createdAt: DateTime?
        get() = mCreatedAt

    @SerializedName("updatedAt")
    var mUpdatedAt: DateTime? = null
    override val updatedAt: DateTime?
        get() = mUpdatedAt

    @SerializedName("lockPinID")
    var mLockPinId: String? = null
    override val lockPinId: String?
        get() = mLockPinId

    /**
     * The write order is a contract with the Parcel constructor: a field added, removed or moved
     * on one side must change on the other, or every later read is shifted. Two adjacent Strings
     * swapped would be read back into each other without any error.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The same ISO date-time formatter is used in the Parcel constructor. Written date strings
        // must parse back with an identical pattern.
        val formatter = ISODateTimeFormat.dateTime()
        parcel.writeString(mId)
        parcel.writeString(mStatus)
        parcel.writeString(mCredentialId)
        parcel.writeString(mAccessId)
        parcel.writeString(mServiceAgentId)
        parcel.writeString(mPublicKey)
        parcel.writeString(mGrantToken)
        parcel.writeString(mServiceProviderId)
        // writeParcelable records the concrete class name with the object. The read side therefore
        // needs a class loader that can see that class.
        parcel.writeParcelable(mAccessTimeWindow, flags)
        parcel.writeString(mPinTransactionId)
        parcel.writeString(mAccessDescription)
        parcel.writeDateTime(mCreatedAt, formatter)
        parcel.writeDateTime(mUpdatedAt, formatter)
        parcel.writeString(mLockPinId)
    }

    /**
     * This constructor reads fields in exactly the order writeToParcel wrote them.
     */
    constructor(parcel: Parcel) : this() {
        val formatter = ISODateTimeFormat.dateTime()
        mId = parcel.readString()
        mStatus = parcel.readString()
        mCredentialId = parcel.readString()
        mAccessId = parcel.readString()
        mServiceAgentId = parcel.readString()
        mPublicKey = parcel.readString()
        mGrantToken = parcel.readString()
        mServiceProviderId = parcel.readString()
        // TimeWindow's class loader is used to resolve the concrete window class named in the
        // parcel.
        mAccessTimeWindow = parcel.readParcelable(TimeWindow::class.java.classLoader)
        mPinTransactionId = parcel.readString()
        mAccessDescription = parcel.readString()
        mCreatedAt = parcel.readDateTime(formatter)
        mUpdatedAt = parcel.readDateTime(formatter)
        mLockPinId = parcel.readString()
    }

    /**
     * Zero means the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion named CREATOR compiles to the static CREATOR field that the Parcelable
     * mechanism looks up by name.
     */
    companion object CREATOR : Parcelable.Creator<AccessCredentialImpl> {
        override fun createFromParcel(parcel: Parcel): AccessCredentialImpl {
            return AccessCredentialImpl(parcel)
        }

        /**
         * Android fills the array itself, so it starts as all nulls.
         */
        override fun newArray(size: Int): Array<AccessCredentialImpl?> {
            return arrayOfNulls(size)
        }
    }
}
