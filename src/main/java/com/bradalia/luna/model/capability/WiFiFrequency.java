/*
 * Wi-Fi bands a lock can use, read from JSON as "2.4" or "5.0".
 */
package com.bradalia.luna.model.capability;

import com.google.gson.annotations.SerializedName;

public enum WiFiFrequency {
    @SerializedName("2.4")TWO_DOT_FOUR,
    @SerializedName("5.0")FIVE_DOT_ZERO
}
