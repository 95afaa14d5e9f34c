/*
 * A Parcelable record, mapped by Gson, of one chip's firmware version and its optional upgrade
 * type.
 */
package com.bradalia.luna.model.firmwareupdate

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

@Parcelize
data class FirmwareUpdateInfo (
    @SerializedName("chip")
    val chip: String,

    @SerializedName("version")
    val version: String,

    @SerializedName("upgradeType")
    val upgradeType: String?
) : Parcelable
