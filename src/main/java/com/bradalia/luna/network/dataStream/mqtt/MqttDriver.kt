/*
 * Wraps a Paho MqttAsyncClient behind RxJava types: connect, publish, reconnect and status turn
 * Paho's listener callbacks into Completables or Singles. Messages on subscribed topics come in
 * through one shared MessageListener, which hands each one to a single-thread executor that pushes
 * it into messageSubject, and observeMessages exposes that subject. A lost connection is logged
 * and reported to disconnectObserver; this class does not reconnect on its own. reconnect picks a
 * forced disconnect plus Paho reconnect when the client is connected, and a plain connect
 * otherwise.
 */
package com.bradalia.luna.network.dataStream.mqtt

import androidx.annotation.RestrictTo
import androidx.annotation.VisibleForTesting
import io.reactivex.Completable
import io.reactivex.CompletableEmitter
import io.reactivex.CompletableSource
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.disposables.Disposable
import io.reactivex.processors.BehaviorProcessor
import org.eclipse.paho.client.mqttv3.IMqttActionListener
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken
import org.eclipse.paho.client.mqttv3.IMqttMessageListener
import org.eclipse.paho.client.mqttv3.IMqttToken
import org.eclipse.paho.client.mqttv3.MqttAsyncClient
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended
import org.eclipse.paho.client.mqttv3.MqttConnectOptions
import org.eclipse.paho.client.mqttv3.MqttException
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

class MqttDriver(internal val pahoClient: MqttAsyncClient,
                 internal val connectOptions: MqttConnectOptions,
                 internal val disconnectObserver: (MqttDriver) -> Unit) {

  /**
   * A BehaviorProcessor replays the latest message to each new subscriber of observeMessages, then
   * passes on later ones.
   */
  internal val messageSubject: BehaviorProcessor<MqttMessage> = BehaviorProcessor.create()
  // A single listener instance is shared by all subscriptions.
  private val messageListener = MessageListener()

  init {
    // The client-wide messageArrived is empty because every subscription registers its own
    // per-topic listener, and that listener delivers the messages.
    pahoClient.setCallback(object : MqttCallbackExtended {
      override fun connectComplete(reconnect: Boolean, serverURI: String) {
        LOG.debug("{}onnected to {}", if (reconnect) "Rec" else "C", serverURI)
      }

      override fun connectionLost(cause: Throwable?) {
        LOG.warn("MQTT: warning: lost connectivity: ", cause)
        disconnectObserver.invoke(this@MqttDriver)
      }

      override fun deliveryComplete(token: IMqttDeliveryToken?) {}

      override fun messageArrived(topic: String?, message: org.eclipse.paho.client.mqttv3.MqttMessage) {}
    })
  }

  fun addChannel(channels: List<String>) = subscribe(channels, messageListener)

  @Suppress("unused")
  @RestrictTo(RestrictTo.Scope.TESTS)
  @VisibleForTesting(otherwise = VisibleForTesting.NONE)
  internal fun addChannelAsync(channels: List<String>): Completable {
    return Completable
        .create { subscribeChannels(this, channels, it) }
  }

  fun connect(): Completable {
    return Completable
        .create { connectAsync(this, it) }
  }

  fun disconnect() {
    // allow up to 10 seconds for a graceful disconnect
    try {
      // The first argument is the quiesce timeout, 10 000 ms; null is the user context passed back
      // to the listener.
      pahoClient.disconnect(TimeUnit.SECONDS.toMillis(10), null, object : IMqttActionListener {
        override fun onSuccess(token: IMqttToken?) {
          LOG.debug("successfully disconnected")
        }

        override fun onFailure(token: IMqttToken?, e: Throwable?) {
          // even if the graceful disconnect didn't work, force the disconnection
          if (pahoClient.isConnected) {
            // Uses a 250 ms quiesce timeout and a 250 ms disconnect timeout.
            pahoClient.disconnectForcibly(250, 250)
          }
        }
      })
    } catch (ex: MqttException) {
      LOG.debug("Error swallowed during disconnection : {}", ex)
    }
  }

  /**
   * Each subscription sends a new ping. A failed ping gives false rather than an error, so the
   * Single only ever succeeds.
   */
  val status: Single<Boolean>
    get() = Single.create { pingBroker(this, it) }

  fun subscribe(channels: List<String>, callback: IMqttActionListener) {
    // An empty list reports success to the callback with a null token, so a Completable built on
    // it still completes.
    if (channels.isEmpty()) {
      LOG.warn("Skipping subscribe because no channels provided")
      callback.onSuccess(null)
      return
    }

    val channelArray = Array(channels.size) { "" }
    val qosArray = IntArray(channels.size)
    val listenerArray: Array<IMqttMessageListener> = Array(channels.size) { messageListener }
    // Builds three parallel arrays, one slot per topic; for ["a", "b"] this gives topics ["a",
    // "b"], QoS [2, 2] and the shared listener twice.
    channels.forEachIndexed { index, topic ->
      channelArray[index] = topic
      qosArray[index] = QOS
      listenerArray[index] = messageListener
    }

    pahoClient.subscribe(channelArray, qosArray, null, callback, listenerArray)
  }

  fun observeMessages(): Flowable<MqttMessage> {
    return messageSubject
  }

  /**
   * Publishes a message over the MQTT pipe.
   *
   * @param channel The channel to emit payload to.
   * @param data Data to be received by subscribers.
   */
  fun publish(channel: String, data: String) = Completable
      .create { publishAsync(this, channel, data, it) }

  /**
   * Disconnects and reconnects the MQTT connection.
   */
  fun reconnect(): Completable {
    // Runs disconnectIfConnected on subscribe, then feeds its result into connectOrReconnect, so
    // the connect path is chosen at subscribe time.
    return Single
        .fromCallable { disconnectIfConnected(this) }
        .flatMapCompletable { connectOrReconnect(this, it) }
        .doOnSubscribe { logReconnectStart(it) }
  }

  /**
   * The payload is encoded as UTF-8 bytes and published with QoS 2 and the retained flag; the
   * emitter finishes only from Paho's listener.
   */
  private fun publishAsync(each: MqttDriver, channel: String, payload: String, emitter: CompletableEmitter) {
    each
        .pahoClient
        .publish(channel,
                payload.toByteArray(),
                MqttDriver.QOS,
                true, // retain payload in-case subscribers connect after publish
                null,
                object : IMqttActionListener {
                  override fun onSuccess(asyncActionToken: IMqttToken) {
                    LOG.debug("channel: {} \tID: {} \t publishing: {}", channel, asyncActionToken.messageId, payload)
                    emitter.onComplete()
                  }

                  override fun onFailure(asyncActionToken: IMqttToken?, exception: Throwable) {
                    LOG.debug("channel: {} \t failed to publish: {}", channel, payload)
                    emitter.onError(exception)
                  }
                })
  }

  /**
   * Serves both as the message listener for every topic and as the subscribe action listener used
   * by addChannel, where it only logs the result.
   */
  private inner class MessageListener : IMqttActionListener, IMqttMessageListener {
    internal val subscribeExecutor: ExecutorService = Executors.newSingleThreadExecutor()

    private fun deliverMessage(source: MqttDriver,
                               topic: String,
                               message: org.eclipse.paho.client.mqttv3.MqttMessage) =
        source.messageSubject.onNext(MqttMessage(topic, message))

    override fun messageArrived(topic: String,
                                message: org.eclipse.paho.client.mqttv3.MqttMessage) {
      // The submit moves delivery off Paho's callback thread, and the single thread keeps onNext
      // calls serialized in arrival order.
      subscribeExecutor.submit { deliverMessage(this@MqttDriver, topic, message) }

    }

    override fun onSuccess(token: IMqttToken?) {
      LOG.debug("subscribed to topics: {}", token?.topics)
    }

    override fun onFailure(token: IMqttToken?, exception: Throwable?) {
      LOG.error("Error subscribing to topics {}", token?.topics, exception)
    }

  }
  companion object {
    @JvmField
    val LOG: Logger = LoggerFactory.getLogger(MqttDriver::class.java)

    /**
     * QoS 2 is MQTT's exactly-once delivery level; it is used for every subscription and publish.
     */
    const val QOS = 2

    private fun pingBroker(source: MqttDriver,
                           emitter: SingleEmitter<Boolean>) {
      // The driver itself is passed as the user context of the ping token.
      source.pahoClient.checkPing(source, object : IMqttActionListener {
        override fun onSuccess(asyncActionToken: IMqttToken?) {
          LOG.debug("pinged broker successfully")
          emitter.onSuccess(true)
        }

        override fun onFailure(asyncActionToken: IMqttToken?, exception: Throwable?) {
          LOG.debug("pinging broker failed")
          emitter.onSuccess(false)
        }
      })

    }

    private fun subscribeChannels(source: MqttDriver, channels: List<String>, emitter: CompletableEmitter) =
            source.subscribe(channels, object : IMqttActionListener {
        override fun onSuccess(token: IMqttToken?) = emitter.onComplete()
        override fun onFailure(token: IMqttToken?, exception: Throwable?) = emitter.onError(exception!!)
      })

    private fun connectAsync(source: MqttDriver,
                             emitter: CompletableEmitter) {
      source.pahoClient.connect(source.connectOptions, null,
              object : IMqttActionListener {
                override fun onSuccess(token: IMqttToken?) {
                  emitter.onComplete()
                }

                override fun onFailure(token: IMqttToken?, exception: Throwable) {
                  emitter.onError(exception)
                }
              })
    }

    /**
     * Forces a disconnect with 2500 ms quiesce and disconnect timeouts; the result tells
     * connectOrReconnect whether a session existed to resume.
     */
    private fun disconnectIfConnected(source: MqttDriver): Boolean {
      var disconnected = false
      if (source.pahoClient.isConnected) {
        source.pahoClient.disconnectForcibly(2500, 2500)
        disconnected = true
      }
      return disconnected
    }

    private fun connectOrReconnect(source: MqttDriver, reconnect: Boolean): CompletableSource {
      return if (reconnect) {
        // Completes as soon as reconnect() returns, not when a connection is confirmed through a
        // listener.
        Completable.fromAction { reconnectClient(source) }
      } else {
        source.connect()
      }
    }

    private fun reconnectClient(source: MqttDriver) {
      source.pahoClient.reconnect()
    }

    private fun logReconnectStart(it: Disposable) {
      LOG.debug("Beginning reconnection!")
    }

  }
}
