/*
 * Routes each per-channel call to one of three injected RxDataStream clients, chosen by
 * messagingProtocol, while disable, enable, onBackground and onForeground go to all three. A
 * process lifecycle observer drives foreground and background. Each stop starts a ten-second timer
 * that puts every client in the background, and a start before the timer fires cancels it. The
 * clients therefore switch state as a group, while only the selected one carries channel traffic.
 */
package com.bradalia.luna.network.dataStream

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.bradalia.luna.commons.annotation.ForegroundScope
import com.google.gson.JsonObject
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import javax.inject.Inject

@ForegroundScope
class RxDataStreamMediator @Inject constructor(
    @DataStreamProtocol(DataStreamChannel.Protocol.PUBNUB) private val pubnubClient: RxDataStream,
    @DataStreamProtocol(DataStreamChannel.Protocol.ALIMQTT) private val alimqttClient: RxDataStream,
    @DataStreamProtocol(DataStreamChannel.Protocol.MQTT) private val mqttClient: RxDataStream,
    private var messagingProtocol: String
) : RxDataStream {

    /**
     * Holds the pending delayed onBackground task. It stays uninitialized until the first stop,
     * which is why each dispose is guarded by isInitialized.
     */
    lateinit var backgroundTimer: Disposable

    init {
        // Registering with ProcessLifecycleOwner while the process is already started brings the
        // new observer up to that state, so onStart, and with it onForeground, can run during
        // construction.
        ProcessLifecycleOwner.get().lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onStart(owner: LifecycleOwner) {
                onForeground()
                // For example, with a stop at 0 s and a start at 4 s, the timer is disposed before
                // it fires, so onBackground never runs and the clients just receive a second
                // onForeground.
                if (this@RxDataStreamMediator::backgroundTimer.isInitialized) {
                    backgroundTimer.dispose()
                }
            }

            override fun onStop(owner: LifecycleOwner) {
                // Disposing first keeps at most one timer pending at a time.
                if (this@RxDataStreamMediator::backgroundTimer.isInitialized) {
                    backgroundTimer.dispose()
                }
                // go to background only after 10 seconds in the stopped state
                backgroundTimer = Schedulers.computation().scheduleDirect({
                    this@RxDataStreamMediator.onBackground()
                }, 10, TimeUnit.SECONDS)
            }
        })
    }

    internal fun delegate(channel: DataStreamChannel): RxDataStream {
        // Any value that fromString maps to neither ALIMQTT nor MQTT falls to pubnubClient, so
        // PubNub is the default route.
        return when (DataStreamChannel.Protocol.fromString(messagingProtocol)) {
            DataStreamChannel.Protocol.ALIMQTT -> alimqttClient
            DataStreamChannel.Protocol.MQTT -> mqttClient
            else -> pubnubClient
        }
    }

    override fun disable() {
        // Fans out to all three clients, not only the selected one, so every client shares one
        // enabled state.
        listOf(pubnubClient, alimqttClient, mqttClient).forEach { it.disable() }
    }

    override fun enable() {
        listOf(pubnubClient, alimqttClient, mqttClient).forEach { it.enable() }
    }

    override fun getChannel(channel: DataStreamChannel): Flowable<JsonObject> =
        when (DataStreamChannel.Protocol.fromString(messagingProtocol)) {
            DataStreamChannel.Protocol.ALIMQTT -> alimqttClient
            DataStreamChannel.Protocol.MQTT -> mqttClient
            else -> pubnubClient
        }.getChannel(channel)

    override fun isChannelOnline(channel: DataStreamChannel): Single<Boolean> =
        when (DataStreamChannel.Protocol.fromString(messagingProtocol)) {
            DataStreamChannel.Protocol.ALIMQTT -> alimqttClient
            DataStreamChannel.Protocol.MQTT -> mqttClient
            else -> pubnubClient
        }.isChannelOnline(channel)

    /**
     * When reached through the background timer, this and each client's onBackground run on a
     * computation thread.
     */
    override fun onBackground() {
        listOf(pubnubClient, alimqttClient, mqttClient).forEach { it.onBackground() }
    }

    override fun onForeground() {
        listOf(pubnubClient, alimqttClient, mqttClient).forEach { it.onForeground() }
    }

    override fun publish(channel: DataStreamChannel, data: JsonObject) = when (DataStreamChannel.Protocol.fromString(messagingProtocol)) {
        DataStreamChannel.Protocol.ALIMQTT -> alimqttClient
        DataStreamChannel.Protocol.MQTT -> mqttClient
        else -> pubnubClient
    }.publish(channel, data)

    override fun publishRx(channel: DataStreamChannel, data: JsonObject): Completable =
        when (DataStreamChannel.Protocol.fromString(messagingProtocol)) {
            DataStreamChannel.Protocol.ALIMQTT -> alimqttClient
            DataStreamChannel.Protocol.MQTT -> mqttClient
            else -> pubnubClient
        }.publishRx(channel, data)

    override fun getChannel(channel: DataStreamChannel, forceReconnect: Boolean): Flowable<JsonObject> = when (DataStreamChannel.Protocol.fromString(messagingProtocol)) {
        DataStreamChannel.Protocol.ALIMQTT -> alimqttClient
        DataStreamChannel.Protocol.MQTT -> mqttClient
        else -> pubnubClient
    }.getChannel(channel, forceReconnect)
}
