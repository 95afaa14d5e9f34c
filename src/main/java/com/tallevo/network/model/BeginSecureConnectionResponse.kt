package com.tallevo.network.model

import com.google.gson.annotations.SerializedName

internal open class BeginSecureConnectionResponse {

    /** Packet returned when beginning a secure connection.  */
    @SerializedName("packet")
    val packet: String = ""

}
