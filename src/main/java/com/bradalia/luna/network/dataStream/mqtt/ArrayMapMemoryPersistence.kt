/*
 * Holds the entries that Paho's client gives it to persist in an in-memory SimpleArrayMap, so
 * nothing outlives the process. open must run before any other method because it creates the map.
 * clear and close both only empty it, and keys copies the current keys into a list before wrapping
 * them as an Enumeration.
 */
package com.bradalia.luna.network.dataStream.mqtt

import androidx.collection.SimpleArrayMap
import org.eclipse.paho.client.mqttv3.MqttClientPersistence
import org.eclipse.paho.client.mqttv3.MqttPersistable
import java.util.Enumeration

/**
 * Persist [MqttPersistable] entries in memory with an [SimpleArrayMap].
 *
 */
class ArrayMapMemoryPersistence : MqttClientPersistence {

    private lateinit var map: androidx.collection.SimpleArrayMap<String, MqttPersistable>

    /**
     * A fresh map is made on every open, so entries from an earlier open are dropped; the client
     * id and server URI are ignored.
     */
    override fun open(clientId: String, serverURI: String) {
        map = androidx.collection.SimpleArrayMap()
    }

    override fun clear() {
        close()
    }

    override fun close() {
        map.clear()
    }

    override fun containsKey(key: String): Boolean = map.containsKey(key)

    override fun put(key: String, value: MqttPersistable) {
        map.put(key, value)
    }

    override fun get(key: String): MqttPersistable? = map[key]

    override fun remove(key: String) {
        map.remove(key)
    }

    override fun keys(): Enumeration<Any> {
        // The keys are copied into a new list, so later put or remove calls do not change an
        // enumeration already handed out.
        val keys = (0 until map.size()).map { map.keyAt(it) }
        return arrayEnumerationOf(keys)
    }

    private fun <T> arrayEnumerationOf(array: Iterable<T>) =
            object : Enumeration<T> {
                private val iterator = array.iterator()
                override fun hasMoreElements() = iterator.hasNext()
                override fun nextElement() = iterator.next()
            }
}
