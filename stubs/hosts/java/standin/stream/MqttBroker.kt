/*
 * Stand-in of the data stream's MQTT broker, for tests on this machine: a plain MQTT 3.1.1 broker
 * on 127.0.0.1 (connect, subscribe to exact topics, publish with QoS 0, 1 or 2 and retain, ping,
 * unsubscribe, disconnect). It hands every message on to the clients subscribed to its topic at
 * QoS 0, keeps the retained ones, and records what clients publish so a test can read it. A test
 * publishes as the lock's bridge or the doorbell would, through publish().
 */
package standin.stream

import java.io.Closeable
import java.io.DataInputStream
import java.io.EOFException
import java.io.OutputStream
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.util.concurrent.CopyOnWriteArrayList

class MqttBroker : Closeable {

    /** A message that a client published. */
    class Message(val topic: String, val payload: String)

    private inner class Client(val socket: Socket) {
        val out: OutputStream = socket.getOutputStream()
        val topics: MutableSet<String> = java.util.concurrent.ConcurrentHashMap.newKeySet()

        @Synchronized
        fun send(type: Int, body: ByteArray) {
            out.write(type)
            var length = body.size
            do {
                var digit = length % 128
                length /= 128
                if (length > 0) digit = digit or 0x80
                out.write(digit)
            } while (length > 0)
            out.write(body)
            out.flush()
        }
    }

    private val server = ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))
    private val clients = CopyOnWriteArrayList<Client>()
    private val retained = java.util.concurrent.ConcurrentHashMap<String, ByteArray>()

    /** What clients published, in order. */
    val published = CopyOnWriteArrayList<Message>()

    /** The topics some client has subscribed to. */
    val subscribed: Set<String> get() = clients.flatMap { it.topics }.toSet()

    /** The URI a client is pointed at. */
    val uri: String get() = "tcp://127.0.0.1:${server.localPort}"

    init {
        Thread({
            while (!server.isClosed) {
                val socket = try { server.accept() } catch (e: Exception) { break }
                val client = Client(socket)
                clients += client
                Thread({ serve(client) }, "mqtt-standin-client").apply { isDaemon = true }.start()
            }
        }, "mqtt-standin").apply { isDaemon = true }.start()
    }

    /** Publishes as a device would: every client subscribed to the topic receives it. */
    @JvmOverloads
    fun publish(topic: String, payload: String, retain: Boolean = false) {
        val bytes = payload.toByteArray()
        if (retain) retained[topic] = bytes
        for (client in clients) if (topic in client.topics) deliver(client, topic, bytes)
    }

    private fun deliver(client: Client, topic: String, payload: ByteArray) {
        try {
            client.send(0x30, string(topic) + payload)
        } catch (e: Exception) {
            drop(client)
        }
    }

    private fun serve(client: Client) {
        val input = DataInputStream(client.socket.getInputStream())
        try {
            while (true) {
                val header = input.read()
                if (header < 0) break
                var length = 0
                var multiplier = 1
                do {
                    val digit = input.readUnsignedByte()
                    length += (digit and 0x7f) * multiplier
                    multiplier *= 128
                } while (digit and 0x80 != 0)
                val body = ByteArray(length).also { input.readFully(it) }
                val packet = DataInputStream(body.inputStream())
                when (header shr 4) {
                    1 -> client.send(0x20, byteArrayOf(0, 0)) // CONNECT -> CONNACK accepted
                    3 -> { // PUBLISH
                        val qos = (header shr 1) and 3
                        val topic = packet.readUTF()
                        val id = if (qos > 0) packet.readUnsignedShort() else 0
                        val payload = packet.readBytes()
                        when (qos) {
                            1 -> client.send(0x40, short(id))
                            2 -> client.send(0x50, short(id))
                        }
                        published += Message(topic, String(payload))
                        publish(topic, String(payload), header and 1 == 1)
                    }
                    6 -> client.send(0x70, body.copyOf(2)) // PUBREL -> PUBCOMP
                    8 -> { // SUBSCRIBE: granted at QoS 0, then the retained messages
                        val id = packet.readUnsignedShort()
                        val topics = mutableListOf<String>()
                        while (packet.available() > 0) {
                            topics += packet.readUTF()
                            packet.readUnsignedByte()
                        }
                        client.topics += topics
                        client.send(0x90, short(id) + ByteArray(topics.size))
                        for (topic in topics) retained[topic]?.let { deliver(client, topic, it) }
                    }
                    10 -> { // UNSUBSCRIBE
                        val id = packet.readUnsignedShort()
                        while (packet.available() > 0) client.topics -= packet.readUTF()
                        client.send(0xB0, short(id))
                    }
                    12 -> client.send(0xD0, ByteArray(0)) // PINGREQ -> PINGRESP
                    14 -> break // DISCONNECT
                }
            }
        } catch (e: EOFException) {
        } catch (e: java.io.IOException) {
        }
        drop(client)
    }

    private fun drop(client: Client) {
        clients -= client
        try { client.socket.close() } catch (e: Exception) { }
    }

    private fun short(value: Int) = byteArrayOf((value shr 8).toByte(), value.toByte())

    private fun string(value: String): ByteArray = value.toByteArray().let { short(it.size) + it }

    override fun close() {
        server.close()
        for (client in clients) drop(client)
    }
}
