/*
 * Pairs a topic with Paho's message and decodes the payload bytes as UTF-8 once, when the message
 * is built.
 */
package com.bradalia.luna.network.dataStream.mqtt

data class MqttMessage(val channel: String, internal val pahoMessage: org.eclipse.paho.client.mqttv3.MqttMessage) {
  val payload: String = String(pahoMessage.payload)
}
