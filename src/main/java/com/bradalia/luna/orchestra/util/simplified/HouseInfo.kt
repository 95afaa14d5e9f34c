/*
 * Parcelable value pairing a house's id with its name.
 */
package com.bradalia.luna.orchestra.util.simplified

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class HouseInfo(val id: String, val name: String) : Parcelable
