package com.bradalia.luna.orchestra.mvp.model.intf

import android.net.Uri
import android.os.Parcelable

/**
 * Parcelable like the ServiceProvider that holds it. logoUrl may be null.
 */
interface ProviderBranding : Parcelable {
    /**
     * Url of the logo or image to give the [ServiceProvider] branding.
     *
     */
    val logoUrl: Uri?
}
