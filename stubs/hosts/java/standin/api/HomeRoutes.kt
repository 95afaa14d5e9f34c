/*
 * Part of the stand-in of the app's REST API server (see ApiServer): the routes of the home screens
 * that the other parts lack. A doorbell's recorded event ("dvr" entry of the doorbell in the data)
 * is answered as the server knows it: its upload progress, and its address and expiry once uploaded.
 * The bridge's report of an async remote command (remoteEvent) goes out on the lock's data stream:
 * to the MQTT broker its data names (messagingURL), as the server publishes it there.
 */
package standin.api

import com.google.gson.JsonObject
import java.util.UUID
import org.eclipse.paho.client.mqttv3.MqttClient
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence
import standin.api.ApiServer.Companion.json
import standin.api.ApiServer.Companion.obj
import standin.api.ApiServer.Companion.str
import standin.api.ApiServer.HttpError

internal class HomeRoutes private constructor(private val server: ApiServer) {

    private fun register() {
        server.route("GET", "/doorbells/{doorbellID}/videoevent") { call ->
            val doorbell = server.data.obj("doorbells").getAsJsonObject(call.param(0)) ?: throw HttpError(404, "no doorbell ${call.param(0)}")
            if (!doorbell.obj("users").has(call.userId)) throw HttpError(403, "no access to doorbell ${call.param(0)}")
            val event = doorbell.obj("dvr").getAsJsonObject(call.query("dvrID") ?: "") ?: throw HttpError(404, "no recording ${call.query("dvrID")}")
            json(event)
        }
    }

    companion object {
        fun register(server: ApiServer) = HomeRoutes(server).register()

        private const val DELAY = 200L

        /**
         * The bridge's final report of an async command on [lockId], with the lock's [status] after it: published
         * on the lock's MQTT channel once the command's reply is out (a lock on PubNub has no stand-in stream).
         */
        fun publishRemoteEvent(server: ApiServer, lockId: String, status: JsonObject) {
            val lock = server.data.obj("locks").getAsJsonObject(lockId) ?: return
            val channel = lock.str("pubsubChannel") ?: return
            val broker = lock.str("messagingURL")?.takeIf { lock.str("messagingProtocol") == "mqtt" } ?: return
            val event = status.deepCopy().apply {
                addProperty("remoteEvent", 1)
                addProperty("totalTime", DELAY)
                obj("info").add("context", JsonObject().apply { addProperty("transactionID", UUID.randomUUID().toString()) })
            }
            Thread({
                Thread.sleep(DELAY) // the bridge operates the lock after the reply
                MqttClient(broker, MqttClient.generateClientId(), MemoryPersistence()).run {
                    connect()
                    publish(channel, event.toString().toByteArray(), 0, false)
                    disconnect()
                    close()
                }
            }, "standin-bridge-report").apply { isDaemon = true }.start()
        }
    }
}
