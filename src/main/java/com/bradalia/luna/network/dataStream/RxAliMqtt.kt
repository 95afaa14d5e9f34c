package com.bradalia.luna.network.dataStream

import com.bradalia.luna.utils.rx.NetworkConnectivityObserver
import com.google.gson.Gson
import com.google.gson.JsonObject
import io.reactivex.Flowable

/**
 * The data stream of the Ali MQTT protocol: an MQTT connection to the broker named by the first
 * channel that has a protocol URL. getChannel(channel) reconnects first when forceReconnect is
 * set.
 */
class RxAliMqtt private constructor(
    private val mqtt: RxMqtt,
    private val forceReconnect: Boolean
) : RxDataStream by mqtt {

    constructor(
        channels: List<DataStreamChannel>,
        gson: Gson,
        connectivityObserver: NetworkConnectivityObserver,
        forceReconnect: Boolean
    ) : this(
        RxMqtt(channels.firstOrNull { it.protocolURL != null }?.protocolURL, channels, gson, connectivityObserver),
        forceReconnect
    )

    override fun getChannel(channel: DataStreamChannel): Flowable<JsonObject> =
        mqtt.getChannel(channel, forceReconnect)
}
