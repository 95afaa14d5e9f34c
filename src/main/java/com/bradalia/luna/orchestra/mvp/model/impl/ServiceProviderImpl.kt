/*
 * Holds a service provider's label, description, id and branding. Gson fills them from the
 * annotated JSON keys, and the interface exposes them read-only. The object can be copied through
 * a Parcel. writeToParcel writes the fields in a fixed order, and the Parcel constructor reads
 * them back in that same order.
 */
package com.bradalia.luna.orchestra.mvp.model.impl

import android.os.Parcel
import android.os.Parcelable
import com.bradalia.luna.orchestra.mvp.model.intf.ProviderBranding
import com.bradalia.luna.orchestra.mvp.model.intf.ServiceProvider
import com.google.gson.annotations.SerializedName

class ServiceProviderImpl() : ServiceProvider {
    @SerializedName("providerLabel")
    var mProviderLabel: String? = null

    @SerializedName("description")
    var mDescription: String? = null

    @SerializedName("providerID")
    var mProviderId: String? = null

    @SerializedName("providerBranding")
    var mProviderBranding: ProviderBranding? = null

    override val providerLabel: String?
        get() = mProviderLabel

    override val description: String?
        get() = mDescription

    override val providerId: String?
        get() = mProviderId

    override val providerBranding: ProviderBranding?
        get() = mProviderBranding

    /**
     * Reads must follow the write order exactly: label, description, id, then branding. Swapping
     * two reads would mix up fields, so a label would load into the description.
     */
    constructor(parcel: Parcel) : this() {
        mProviderLabel = parcel.readString()
        mDescription = parcel.readString()
        mProviderId = parcel.readString()
        // The ProviderBranding class loader resolves the concrete class name that writeParcelable
        // stored, such as ProviderBrandingImpl. A null branding reads back as null.
        mProviderBranding = parcel.readParcelable(ProviderBranding::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(mProviderLabel)
        parcel.writeString(mDescription)
        parcel.writeString(mProviderId)
        // writeParcelable stores the class name and then the branding's own writeToParcel output,
        // so the branding object decides its own layout.
        parcel.writeParcelable(mProviderBranding, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ServiceProviderImpl> {
        override fun createFromParcel(parcel: Parcel): ServiceProviderImpl {
            return ServiceProviderImpl(parcel)
        }

        override fun newArray(size: Int): Array<ServiceProviderImpl?> {
            return arrayOfNulls(size)
        }
    }
}
