/*
 * Door positions for BI JSON; OTHER covers anything neither open nor closed.
 */
package com.bradalia.luna.bi.data

import com.google.gson.annotations.SerializedName

enum class BIDoorStatus {
    @SerializedName("Door Open")
    OPEN,
    @SerializedName("Door Closed")
    CLOSED,
    @SerializedName("")
    OTHER
}
