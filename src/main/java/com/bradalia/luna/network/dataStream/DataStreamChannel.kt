/*
 * Describes a data stream to subscribe to: a channel name, the transport protocol, and an optional
 * protocol URL. Protocol.fromString turns text into a transport.
 */
package com.bradalia.luna.network.dataStream

interface DataStreamChannel {
    val channel: String
    val protocol: Protocol
    val protocolURL: String?

    enum class Protocol {
        PUBNUB,
        MQTT,
        ALIMQTT;

        companion object {
            /**
             * Matching ignores case, and null or unrecognized text falls back to PUBNUB. For
             * example, "MQTT" gives MQTT and "ws" gives PUBNUB.
             */
            @JvmStatic
            fun fromString(str: String?): Protocol =
                when (str?.lowercase()) {
                    "mqtt" -> MQTT
                    "alimqtt" -> ALIMQTT
                    else -> PUBNUB
                }

            override fun toString(): String = super.toString().lowercase()
        }
    }
}
