/*
 * Stand-in of a Wi-Fi device's own access point (the soft-AP of a bridge or doorbell during setup),
 * for tests on this machine. It is no rebuild of the device: a plain HTTP server on 127.0.0.1
 * (okhttp's MockWebServer) answering the two calls the app's AugustWiFiDevice makes. GET /deviceinfo
 * answers the device's info; POST /secure/network takes the network settings, which the app sends
 * as an IV and AES-CBC ciphertext under the device's key, and keeps them as the device reads them.
 * The app reaches it through the debug.deviceRoot setting.
 */
package standin.device

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.Closeable
import java.net.InetAddress
import java.util.Collections
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.ByteString.Companion.decodeHex

/** [keyHex] is the device's key, [info] what it reports about itself. */
class SoftApServer(private val keyHex: String, private val info: JsonObject = JsonObject()) : Closeable {

    private val server = MockWebServer()

    /** The network settings the app sent, in order, as the device decrypted them. */
    val networks: MutableList<JsonObject> = Collections.synchronizedList(mutableListOf())

    /** How many calls reached the device. */
    val calls: Int
        get() = server.requestCount

    fun start(): SoftApServer {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = answer(request)
        }
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        return this
    }

    /** The root the app is pointed at. */
    val root: String
        get() = "http://127.0.0.1:${server.port}/"

    override fun close() = server.shutdown()

    private fun answer(request: RecordedRequest): MockResponse = when ("${request.method} ${request.requestUrl?.encodedPath}") {
        "GET /deviceinfo" -> MockResponse().setHeader("content-type", "application/json").setBody(info.toString())
        "POST /secure/network" -> {
            val sent = request.body.readByteArray()
            val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
            cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(keyHex.decodeHex().toByteArray(), "AES"), IvParameterSpec(sent, 0, 16))
            networks += JsonParser.parseString(String(cipher.doFinal(sent, 16, sent.size - 16))).asJsonObject
            MockResponse().setResponseCode(200)
        }
        else -> MockResponse().setResponseCode(404)
    }
}
