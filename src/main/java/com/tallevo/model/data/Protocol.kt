package com.tallevo.model.data

import com.google.gson.annotations.SerializedName

/**
 * The data stream a notification channel is delivered on.
 */
enum class Protocol {
    @SerializedName("pubnub") PUBNUB,
    @SerializedName("mqtt") MQTT,
    @SerializedName("alimqtt") ALIMQTT
}
