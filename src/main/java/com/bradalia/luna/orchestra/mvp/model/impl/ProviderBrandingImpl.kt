/*
 * Holds an optional logo Uri that Gson fills from the "logoURL" key and the interface exposes
 * read-only. It travels through a Parcel by way of CREATOR and the Parcel constructor.
 */
package com.bradalia.luna.orchestra.mvp.model.impl

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import com.bradalia.luna.orchestra.mvp.model.intf.ProviderBranding
import com.google.gson.annotations.SerializedName

class ProviderBrandingImpl() : ProviderBranding {
    @SerializedName("logoURL")
    var mLogoUrl: Uri? = null

    override val logoUrl: Uri?
        get() = mLogoUrl

    constructor(parcel: Parcel) : this() {
        // Uses Uri's class loader to rebuild the value written by the single writeParcelable call
        // below. A null logo comes back as null.
        mLogoUrl = parcel.readParcelable(Uri::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // This is the only value written, so the Parcel constructor must read exactly one
        // parcelable.
        parcel.writeParcelable(mLogoUrl, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ProviderBrandingImpl> {
        override fun createFromParcel(parcel: Parcel): ProviderBrandingImpl {
            return ProviderBrandingImpl(parcel)
        }

        override fun newArray(size: Int): Array<ProviderBrandingImpl?> {
            return arrayOfNulls(size)
        }
    }

}
