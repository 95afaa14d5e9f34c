package com.bradalia.luna.network.dataStream

import com.google.gson.JsonObject
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single

/**
 * A publish/subscribe connection that carries JSON messages on the channels of locks and
 * doorbells (PubNub, MQTT or Ali MQTT).
 */
interface RxDataStream {
    fun disable()

    fun enable()

    fun getChannel(channel: DataStreamChannel): Flowable<JsonObject>

    fun getChannel(channel: DataStreamChannel, forceReconnect: Boolean): Flowable<JsonObject>

    fun isChannelOnline(channel: DataStreamChannel): Single<Boolean>

    fun onBackground()

    fun onForeground()

    fun publish(channel: DataStreamChannel, data: JsonObject)

    fun publishRx(channel: DataStreamChannel, data: JsonObject): Completable
}
