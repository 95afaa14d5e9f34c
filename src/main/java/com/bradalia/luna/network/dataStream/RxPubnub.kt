/*
 * Wraps a PubNub client as an Rx data stream, keeping one holder per channel name, with a
 * PublishProcessor and a sequence counter, in a companion-level synchronized map. The listener
 * registered in init routes incoming messages to the matching holder's processor. Before that, it
 * drops messages stamped with origin "luna" unless they are "self-five" probes. Publishing runs
 * synchronously on the io scheduler, stamps origin and a per-channel sequence number, and retries
 * after the connectivity observer emits. Error statuses with a category disconnect the client and
 * reconnect it once the network returns.
 */
package com.bradalia.luna.network.dataStream

import android.annotation.SuppressLint

import androidx.collection.ArrayMap
import androidx.lifecycle.ProcessLifecycleOwner

import com.bradalia.luna.utils.rx.FlowableToSingle
import com.bradalia.luna.utils.rx.NetworkConnectivityObserver
import com.bradalia.luna.utils.rx.Rx
import com.google.gson.JsonObject
import com.pubnub.api.PNConfiguration
import com.pubnub.api.PubNub
import com.pubnub.api.callbacks.SubscribeCallback
import com.pubnub.api.enums.PNLogVerbosity
import com.pubnub.api.enums.PNOperationType
import com.pubnub.api.enums.PNReconnectionPolicy
import com.pubnub.api.models.consumer.PNStatus
import com.pubnub.api.models.consumer.pubsub.PNMessageResult
import com.pubnub.api.models.consumer.pubsub.PNPresenceEventResult

import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.internal.functions.Functions
import io.reactivex.processors.PublishProcessor
import io.reactivex.schedulers.Schedulers

import java.util.Collections
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong

import kotlin.jvm.JvmField

import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Class that connects directly to pubnub.
 *
 * @param channels - The data stream's channels, subscribed to when the client is created.
 */
internal class RxPubnub constructor(
    channels: List<DataStreamChannel>,
    private val connectivityObserver: NetworkConnectivityObserver
) : RxDataStream {
    /**
     * Whether this client has been explicitly force-disabled.
     */
    private var disabled: Boolean = false

    /**
     * Only publishRx checks the flag; getChannel and incoming messages are not gated by it.
     */
    override fun disable() {
        pubnub.disconnect()
        disabled = true
    }

    override fun enable() {
        pubnub.reconnect()
        disabled = false
    }

    /**
     * getOrCreate runs lazily at subscription time, and subscribeOn moves both it and the optional
     * disconnect/reconnect to the main thread. The holder's PublishProcessor does not replay, so
     * only messages arriving after the flatMap subscribes are seen.
     */
    override fun getChannel(channel: DataStreamChannel, forceReconnect: Boolean): Flowable<JsonObject> {
        return Flowable.fromCallable{ getOrCreate(channel.channel) }
            .doOnSubscribe {
                if(forceReconnect){
                    pubnub.disconnect()
                    pubnub.reconnect()
                }
            }
            .subscribeOn(AndroidSchedulers.mainThread())
            .flatMap { holder-> holder.stream }
    }

    override fun getChannel(channel: DataStreamChannel): Flowable<JsonObject> =
        getChannel(channel, false)


    /**
     * Subscribes to PubNub only when the channel has no holder yet, so channels pre-registered in
     * init or requested earlier are not subscribed again.
     */
    internal fun getOrCreate(channel: String): PubnubDataHolder {
        var streamInfo = streamMap[channel]
        if(streamInfo == null){
            streamInfo = PubnubDataHolder()
            streamMap[channel] = streamInfo
            pubnub.subscribe().channels(listOf(channel)).execute()
            streamMap[channel] = streamInfo
        }
        return streamInfo
    }

    /**
     * Publishes a probe stamped with origin "luna" and status "self-five". onMessage lets this one
     * status through despite the origin, so the echo can reach the channel stream. No matching
     * message within 2 seconds, or any error, yields false instead of an error.
     */
    override fun isChannelOnline(channel: DataStreamChannel): Single<Boolean> {
        return getChannel(channel)
            .doOnSubscribe {
                val fiver = JsonObject().apply {
                    addProperty("status", "self-five")
                    addProperty("origin", "luna")
                }
                publish(channel, fiver)
            }
            .to(FlowableToSingle { it.has("status") && it["status"].asString == "self-five" })
            .timeout(2, TimeUnit.SECONDS)
            .map { true }
            .onErrorReturn { false }
    }

    /**
     * Destroys the client after disconnecting; onForeground only calls reconnect on the same
     * instance.
     */
    override fun onBackground() {
        LOG.debug("background - tearing down connections")
        pubnub.disconnect()
        pubnub.destroy()
    }

    /**
     * Also clears the disabled flag, so a background/foreground cycle cancels an earlier
     * disable().
     */
    override fun onForeground() {
        LOG.debug("foreground - reestablishing connections connections")
        pubnub.reconnect()
        disabled = false
    }

    /**
     * Publishes data on the given channel, ignoring the result.
     *
     * @param data The data to publish on the channel
     */
    @SuppressLint("CheckResult") // This is intentional
    override fun publish(channel: DataStreamChannel, data: JsonObject){
        // Both handlers are empty, so the result and any error are dropped.
        publishRx(channel, data).subscribe(Functions.EMPTY_ACTION, Functions.emptyConsumer())
    }

    /**
     * While disabled, this returns an already completed Completable and nothing is sent. The log
     * shows only the first CHANNEL_STR_LEN (10) characters of the channel ID.
     */
    override fun publishRx(channel: DataStreamChannel, data: JsonObject) : Completable {
        if(disabled){
            LOG.warn("Warning - client is force-disabled. Call enable()")
            return Completable.complete()
        }
        val channelID = channel.channel
        LOG.debug("channel: {} - publishing message:\n{}", channelID.substring(0, CHANNEL_STR_LEN), data)
        // fromAction is re-run on each retry, so every attempt re-stamps the message. With a
        // counter at 5, a failed first try sends 5 and the retry sends 6.
        return Completable.fromAction {
            publishSync(data, channelID)
        }
        .subscribeOn(Schedulers.io())
        .retryWhen { error -> retryPublish(channelID, data, error) }
    }

    /**
     * Publish a message synchronously to pubnub, stamping it with origin and sequence number
     */
    private fun publishSync(message: JsonObject, channelID: String){
        // Mutates the caller's JsonObject in place and overwrites any existing origin.
        message.addProperty("origin", "luna")
        val pubnubDataHolder = streamMap[channelID]
        // With no holder for the channel, the value is null and Gson stores a JSON null. Otherwise
        // the counter starts at 0 and getAndIncrement gives 0, 1, 2 on successive publishes.
        message.addProperty("sequence_number", pubnubDataHolder?.getSequence())
        // sync() blocks the io thread and throws on failure, which becomes the Completable's error
        // and feeds retryWhen.
        pubnub.publish()
            .channel(channelID)
            .message(message)
            .usePOST(true)
            .sync()
        LOG.debug("Publish on channel {} with seq:{} successful!", channelID, message["sequence_number"])
    }

    /**
     * Retries a publish later when the network is back up
     */
    private fun retryPublish(channelID: String, message: JsonObject, error: Flowable<Throwable>) =
        error
            .flatMap { e ->
                LOG.error("Error publishing on channel {} with seq: {}", channelID.substring(0, CHANNEL_STR_LEN), message["sequence_number"], e)
                // Each error waits for the first observer value passing Rx.IDENTITY_PREDICATE, and
                // that emission makes retryWhen resubscribe. There is no retry limit.
                connectivityObserver.observe()
                    .filter(Rx.IDENTITY_PREDICATE)
                    .firstElement()
                    .toFlowable()
            }


    /**
     * Called once the network is back after a status error; refreshes the pubnub connection.
     */
    private fun onReconnected(connected: Boolean) {
        LOG.debug("Reconnected! Refreshing pubnub")
        pubnub.disconnect()
        pubnub.reconnect()
    }

    private fun onResubscribeError(e: Throwable) {
        LOG.error("Error waiting and resubscribing: ", e)
    }

    /**
     * Disconnects and waits for the network to come back before reconnecting
     */
    internal fun waitAndReconnect() {
        // Subscribing disconnects first, then waits for the first value passing the predicate
        // before onReconnected runs. The wait is bound to the process lifecycle through
        // Rx.autoDispose.
        connectivityObserver
                .observe()
                .doOnSubscribe { onWaitingForNetwork() }
                .filter(Rx.IDENTITY_PREDICATE)
                .firstElement()
                .`as`(Rx.autoDispose(ProcessLifecycleOwner.get()))
                .subscribe(this::onReconnected, this::onResubscribeError)
    }

    private fun onWaitingForNetwork() {
        pubnub.disconnect()
        LOG.debug("Starting to listen for network reconnection")
    }

    /**
     * Non-object payloads and messages on channels without a holder are dropped. For example,
     * {"origin":"luna","status":"ok"} is filtered, while {"origin":"luna","status":"self-five"}
     * and {"status":"ok"} reach the stream.
     */
    private fun onMessage(pnMessage: PNMessageResult){
        val message = pnMessage.message ?: return
        if(message.isJsonObject){
            val json = message.asJsonObject
            if(json.has("origin") && json["origin"].asString == "luna" && json["status"]?.asString != "self-five"){
                LOG.debug("filtered message with origin:{} status:{}", json["origin"], json["status"])
                return
            }
            LOG.debug("Pubnub Message on channel: {} \nmessage: {}", pnMessage.channel, json)
            streamMap[pnMessage.channel]?.emitMessage(json)
        }
    }

    /**
     * Error statuses with a category start waitAndReconnect. Without a category, only non-error
     * subscribe/unsubscribe statuses log a warning, and every other status stops after the debug
     * log.
     */
    private fun onStatus(status: PNStatus?) {
        if(status == null) {
            LOG.error("Status is null?!")
            return
        }
        LOG.debug(
            "Pubnub Status for channel: {} - Operation: {} \nStatus: {}",
            status.affectedChannels,
            status.operation,
            status.category
        )

        // An error status that has a category triggers a disconnect and a reconnect once
        // the network is back. Statuses without a category only log.
        if (status.category == null) {
            if (status.operation != null &&
                    (status.operation == PNOperationType.PNSubscribeOperation ||
                            status.operation == PNOperationType.PNUnsubscribeOperation)) {
                if (!status.isError) {
                    LOG.warn("Channels: {} - status update: {}", status.affectedChannels, status.category)
                }
            }
        } else if (status.isError) {
            waitAndReconnect()
        }
    }

    /**
     * The processor is hot and unbuffered, so messages emitted while nothing is subscribed are
     * lost. The AtomicLong gives distinct numbers to concurrent publishes from io threads.
     */
    class PubnubDataHolder {
        internal val stream = PublishProcessor.create<JsonObject>()
        private val sequence = AtomicLong( 0 )

        fun emitMessage(message: JsonObject) = stream.onNext(message)
        fun getSequence() = sequence.getAndIncrement()
    }

    companion object {
        @JvmField val LOG: Logger = LoggerFactory.getLogger(RxPubnub::class.java)
        /**
         * Each constructor reassigns this shared client, and every method here uses whichever
         * instance was built last.
         */
        lateinit var pubnub: PubNub
        private const val CHANNEL_STR_LEN = 10
        /**
         * Shared by all instances and accessed from the main, io and PubNub callback threads,
         * hence the synchronized wrapper.
         */
        private val streamMap: MutableMap<String, PubnubDataHolder> =
            Collections.synchronizedMap(ArrayMap<String, PubnubDataHolder>(4))
    }

    /**
     * The reconnection policy is NONE, so recovery depends on onStatus and waitAndReconnect rather
     * than the library.
     */
    init{
        pubnub = PubNub(
            PNConfiguration()
                .setOrigin("pubsub-origin.example")
                .setPublishKey("PUBNUB_PUBLISH_KEY")
                .setSubscribeKey("PUBNUB_SUBSCRIBE_KEY")
                .setLogVerbosity(PNLogVerbosity.NONE)
                .setReconnectionPolicy(PNReconnectionPolicy.NONE)
                .setSecure(true)
        )
        // Overwrites any existing holder for the same channel, so streams obtained from earlier
        // holders stop receiving messages.
        val channelIDs = channels.map { channel ->
            streamMap[channel.channel] = PubnubDataHolder()
            channel.channel
        }
        // The listener is added before the subscribe below, so the statuses and messages from that
        // subscribe reach onStatus and onMessage.
        pubnub.addListener(object : SubscribeCallback() {
            override fun message(pubnub: PubNub, pnMessage: PNMessageResult) {
                onMessage(pnMessage)
            }

            override fun status(pubnub: PubNub, ps: PNStatus?) {
                onStatus(ps)
            }

            // Presence events are received but not used.
            override fun presence(pubnub: PubNub, ignore: PNPresenceEventResult) {
            }
        })

        pubnub.subscribe()
            .channels(channelIDs)
            .execute()
    }
}
