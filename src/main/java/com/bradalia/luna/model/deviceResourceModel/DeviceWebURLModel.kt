/*
 * Holds the web addresses for lock and door-sensor install guides and support; only the host-lock
 * guide address may be null.
 */
package com.bradalia.luna.model.deviceResourceModel

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class DeviceWebURLModel(
    val lockInstallationGuideUrl: String,
    val doorSenseInstallationGuideUrl: String,
    val supportUrl: String,
    val hostLockInstallationGuideUrl: String?
) : Parcelable
