/*
 * Sends Paho's keep-alive pings on RxJava's computation scheduler. Each schedule cancels any
 * pending timer, then sets one call to comms.checkForActivity after the given delay. init must run
 * before start, because start reads the keep-alive interval from comms.
 */
package com.bradalia.luna.network.dataStream.mqtt

import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.eclipse.paho.client.mqttv3.MqttPingSender
import org.eclipse.paho.client.mqttv3.internal.ClientComms
import java.util.concurrent.TimeUnit

class MqttKeepAlive : MqttPingSender {
  internal lateinit var comms: ClientComms
  internal var timer: Disposable? = null

  override fun init(comms: ClientComms?) {
    if (comms == null) {
      throw IllegalArgumentException("ClientComms cannot be null.")
    }

    this.comms = comms
  }

  override fun schedule(delayInMilliseconds: Long) {
    // Stopping first leaves at most one pending timer, even if Paho reschedules before the earlier
    // one fires.
    stop()

    timer = Schedulers
        .computation()
        .scheduleDirect({ checkActivity(this) }, delayInMilliseconds, TimeUnit.MILLISECONDS)
  }

  override fun start() {
    schedule(comms.keepAlive)
  }

  override fun stop() {
    timer?.dispose()
    timer = null
  }

  companion object {
    private fun checkActivity(keepAlive: MqttKeepAlive) {
      keepAlive.comms.checkForActivity()
    }
  }
}
