/*
 * Bridges an MQTT broker, reached through MqttDriver over a Paho async client, to per-topic RxJava
 * streams. Each topic gets a StreamHolder in channelMap, and that holder's PublishProcessor is
 * what getChannel hands out. onForeground connects, subscribes the driver to every known topic and
 * routes each incoming message to its holder, which drops echoes of this app's own publishes.
 * onBackground disconnects and disposes that routing, and it needs onForeground to have run first
 * because disposables is lateinit. The disabled flag blocks publishing and callback-driven
 * reconnects until enable is called.
 */
package com.bradalia.luna.network.dataStream

import android.annotation.SuppressLint
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import com.bradalia.luna.network.dataStream.mqtt.ArrayMapMemoryPersistence
import com.bradalia.luna.network.dataStream.mqtt.MqttDriver
import com.bradalia.luna.network.dataStream.mqtt.MqttKeepAlive
import com.bradalia.luna.network.dataStream.mqtt.MqttMessage
import com.bradalia.luna.utils.rx.NetworkConnectivityObserver
import com.google.gson.Gson
import com.google.gson.JsonObject
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.internal.functions.Functions
import io.reactivex.processors.PublishProcessor
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong
import org.eclipse.paho.client.mqttv3.MqttAsyncClient
import org.eclipse.paho.client.mqttv3.MqttConnectOptions
import org.slf4j.LoggerFactory

/**
 * A null brokerURI falls back to DEFAULT_BROKER. The channels list only sizes channelMap; its
 * entries are not added.
 */
class RxMqtt constructor(brokerURI: String?, channels: List<DataStreamChannel>, private val gson: Gson, val connectivityObserver: NetworkConnectivityObserver) : RxDataStream {

    private lateinit var disposables: CompositeDisposable
    private var disabled = false
    /**
     * Keyed by topic string and shared between callers of getChannel and the thread that delivers
     * broker messages, hence the concurrent map.
     */
    private val channelMap: MutableMap<String, StreamHolder> = ConcurrentHashMap(channels.size)
    private lateinit var driver: MqttDriver

    init {
        val client = MqttAsyncClient(
            brokerURI ?: DEFAULT_BROKER,
            MqttAsyncClient.generateClientId(),
            ArrayMapMemoryPersistence(),
            MqttKeepAlive()
        )

        val options = MqttConnectOptions()
        // Automatic reconnect is off because ReconnectCallback does its own reconnecting, and only
        // when the app is started and the network is up.
        options.isCleanSession = true
        options.isAutomaticReconnect = false
        options.keepAliveInterval = 30

        driver = MqttDriver(client, options, ReconnectCallback())
    }

    override fun disable() {
        // While set, publishRx sends nothing and ReconnectCallback skips reconnecting.
        disabled = true
        driver.disconnect()
    }

    override fun enable() {
        disabled = false
        // Errors from the reconnect are swallowed by the empty error consumer.
        driver.reconnect().subscribe(Functions.EMPTY_ACTION, Functions.emptyConsumer())
    }

    override fun getChannel(channel: DataStreamChannel) = getChannel(channel, false)

    override fun isChannelOnline(channel: DataStreamChannel): Single<Boolean> {
        // The channel is not consulted. The result is true if driver.status emits within 10 s, and
        // false on timeout or error.
        return driver.status
            .timeout(10, TimeUnit.SECONDS)
            .map { true }
            .onErrorReturn { false }
    }


    /**
     * The driver subscription is added when a channel first gets a holder, or by onForeground once
     * the connection completes.
     */
    private fun getOrCreateHolder(channel: String): StreamHolder {
        val holder = channelMap[channel]
        if (holder != null) {
            return holder
        }
        val newHolder = StreamHolder(gson)
        // A holder that another thread put for the channel meanwhile is the one that gets its
        // messages, so it is returned instead of replaced.
        channelMap.putIfAbsent(channel, newHolder)?.let { return it }
        // When the driver is not connected, the topic is picked up later by onForeground's
        // addChannel over all channelMap keys.
        if (driver.pahoClient.isConnected) driver.addChannel(listOf(channel))
        return newHolder
    }

    override fun onBackground() {
        driver.disconnect()
        // Holders stay in channelMap, so streams already returned by getChannel stay open and
        // receive again after the next onForeground.
        disposables.dispose()
    }

    override fun onForeground() {
        // The app's return within ten seconds of a stop runs this again before onBackground: the
        // running subscription then stays, as a second one would deliver every message twice.
        if (::disposables.isInitialized && !disposables.isDisposed) return
        disposables = CompositeDisposable()
        // defer delays addChannel until connect completes and reads channelMap keys at that
        // moment, so topics added while connecting are included.
        disposables.add(driver.connect().andThen(Flowable.defer {
            driver.addChannel(channelMap.keys.toList())
            driver.observeMessages()
        }).subscribe(
            { message ->
                val holder = getOrCreateHolder(message.channel)
                holder.processMessage(message)

            },
            { error ->
                LOG.error("Error on a channel!", error)
            }
        ))
    }

    @SuppressLint("CheckResult")
    override fun publish(channel: DataStreamChannel, data: JsonObject) {
        // Fire-and-forget: publish errors are discarded.
        publishRx(channel, data).subscribe(Functions.EMPTY_ACTION, Functions.emptyConsumer())
    }

    override fun publishRx(channel: DataStreamChannel, data: JsonObject): Completable {
        if (disabled) {
            LOG.warn("Warning - client is force-disabled. Call enable()")
            return Completable.complete()
        }
        val channelString: String = channel.channel
        // Mutates the caller's JsonObject. This marker lets processMessage drop the broker's echo
        // of the message.
        data.addProperty("origin", "luna")
        val holder = channelMap[channelString]
        // Numbers count per holder: 0, then 1, and so on. A channel with no holder yet gets a JSON
        // null, because Gson adds JsonNull for a null Number.
        data.addProperty("sequence_number", holder?.getSequence())
        val message = data.toString()
        return driver.publish(channelString, message)
    }

    override fun getChannel(channel: DataStreamChannel, forceReconnect: Boolean): Flowable<JsonObject> {
        // With forceReconnect true, the holder is fetched only after reconnect completes, and a
        // reconnect error ends the Flowable with that error.
        return Single.just(forceReconnect)
            .flatMapCompletable { force ->
                if (force) {
                    driver.reconnect()
                } else {
                    Completable.complete()
                }
            }
            .andThen(Single.fromCallable { getOrCreateHolder(channel.channel) })
            .flatMapPublisher { it.stream }
    }

    private inner class ReconnectCallback : (MqttDriver) -> Unit {
        override fun invoke(finished: MqttDriver) {
            // The reconnect waits for the first true from connectivityObserver and then runs once.
            if (!disabled && ProcessLifecycleOwner.get().lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                connectivityObserver.observe()
                    .filter { it }
                    .firstElement()
                    .flatMapCompletable { driver.reconnect() }
                    .subscribe(
                        { LOG.debug("reconnected") },
                        { error -> LOG.error("Error reconnecting", error) }
                    )
            }
        }
    }

    class StreamHolder constructor(val gson: Gson) {

        val stream: PublishProcessor<JsonObject> = PublishProcessor.create()
        /**
         * Starts at 0. getAndIncrement returns the value before the increment, so it is safe under
         * concurrent publishes.
         */
        private val sequence = AtomicLong(0)

        fun getSequence(): Long {
            return sequence.getAndIncrement()
        }

        fun processMessage(message: MqttMessage) {
            val origin = gson.fromJson(message.payload, JsonObject::class.java)
            // drop messages that originated here, except "self-five" status messages
            if (origin.has("origin") && origin["origin"].asString == "luna" && origin["status"]?.asString != "self-five") {
                LOG.debug("filtered message with origin:{} status:{}", origin["origin"], origin["status"])
                return
            }
            LOG.debug("channel: {} received message: {}", message.channel, origin)
            stream.onNext(origin)
        }
    }

    companion object {
        @JvmField
        protected val LOG = LoggerFactory.getLogger(RxMqtt::class.java)

        private const val DEFAULT_BROKER = "tcp://dev-mqtt.broker.example:1883"
    }

}
