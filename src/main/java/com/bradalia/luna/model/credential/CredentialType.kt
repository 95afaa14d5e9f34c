/*
 * Credential kinds; Gson reads and writes each constant as its SerializedName string, such as
 * pin_distress.
 */
package com.bradalia.luna.model.credential

import com.google.gson.annotations.SerializedName

enum class CredentialType {
    @SerializedName("none")
    NONE,
    @SerializedName("finger")
    FINGER,
    @SerializedName("rf")
    RF,
    @SerializedName("pin")
    PIN,
    @SerializedName("pin_distress")
    PIN_DISTRESS,
}
