package com.bradalia.luna.orchestra.mvp.model.intf

import android.os.Parcelable

/**
 * All members are nullable, including providerId. A provider lacking an id or label can still be
 * held and parcelled.
 */
interface ServiceProvider : Parcelable {

    /**
     * The service provider id.
     *
     * @return a [String] id
     */
    val providerId: String?

    /**
     * The display name for the provider.
     *
     * @return a [String] display name
     */
    val providerLabel: String?

    /**
     * The description that can be given by the [ServiceProvider]
     * for things like an extended info about the service.
     *
     * @return a [String] description
     */
    val description: String?

    /**
     * Returns a [ProviderBranding], which may be null.
     *
     * @return a [ProviderBranding], may be null.
     */
    val providerBranding: ProviderBranding?
}
