/*
 * Stand-in of the app's REST API server (the lock cloud), for tests on this machine. It is no
 * rebuild of that server (which commands locks through bridges): a plain HTTPS server on
 * 127.0.0.1 (okhttp's MockWebServer with a Dispatcher) with its own RSA certificate. It checks the
 * API key, maps each access token to its user, and keeps the users, houses, locks, rules, entry
 * codes, offline keys and activity that the clients send, seeded from standin/api/seed.json, so
 * each call answers from that data. The routes of the com.tallevo REST client are in SdkRoutes, those
 * of the app's own client (AugustAPI, with its sessions and signed access tokens) in AppRoutes.
 */
package standin.api

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.Closeable
import java.io.InputStreamReader
import java.math.BigInteger
import java.net.InetAddress
import java.util.UUID
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.tls.HandshakeCertificates
import okhttp3.tls.HeldCertificate

class ApiServer : Closeable {

    /** One request that matched a route: its path values, body and the token's user. */
    class Call(val request: RecordedRequest, val params: List<String>, val userId: String?) {
        val body: JsonObject by lazy {
            val text = request.body.readUtf8()
            if (text.isBlank()) JsonObject() else JsonParser.parseString(text).asJsonObject
        }

        fun param(index: Int): String = params[index]

        fun query(name: String): String? = request.requestUrl?.queryParameter(name)
    }

    class HttpError(val code: Int, message: String) : Exception(message)

    private class Route(val method: String, val path: Regex, val needsToken: Boolean, val handler: (Call) -> MockResponse)

    private val server = MockWebServer()
    private val routes = mutableListOf<Route>()
    private val certificate: HeldCertificate = HeldCertificate.Builder()
        .rsa2048()
        .commonName("127.0.0.1")
        .addSubjectAlternativeName("127.0.0.1")
        .build()

    /** The data every call reads and changes; reset() reloads the seed. */
    lateinit var data: JsonObject
        private set

    init {
        reset()
        // The app's routes come first: they are more specific where a path could match both.
        AppRoutes.register(this)
        SetupRoutes.register(this)
        StreamRoutes.register(this)
        PartnerRoutes.register(this)
        HomeRoutes.register(this)
        AccessRoutes.register(this)
        DeviceSettingsRoutes.register(this)
        LockSettingsRoutes.register(this)
        LockFirmwareRoutes.register(this)
        SdkRoutes.register(this)
    }

    @Synchronized
    fun reset() {
        val seed = ApiServer::class.java.getResourceAsStream("/standin/api/seed.json")
            ?: throw IllegalStateException("standin/api/seed.json is not on the class path")
        data = InputStreamReader(seed, Charsets.UTF_8).use { JsonParser.parseReader(it).asJsonObject }
    }

    fun start(): ApiServer {
        val certificates = HandshakeCertificates.Builder().heldCertificate(certificate).build()
        server.useHttps(certificates.sslSocketFactory(), false)
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = this@ApiServer.dispatch(request)
        }
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        return this
    }

    override fun close() = server.shutdown()

    /** The root a client is pointed at. */
    val root: String
        get() = "https://127.0.0.1:${server.port}/"

    /** The hex form of this server's public key, as a client pins it. */
    val publicKeyHex: String
        get() = BigInteger(1, certificate.keyPair.public.encoded).toString(16)

    val apiKey: String
        get() = data["apiKey"].asString

    /** The seeded token of a user. */
    fun tokenOf(userId: String): String =
        data.obj("tokens").entrySet().first { it.value.asString == userId }.key

    /** An id, or a "phone:" or "email:" identifier; an unknown identifier becomes a new user. */
    fun resolveUser(identifier: String, name: String?): String {
        val users = data.obj("users")
        if (users.has(identifier)) return identifier
        val (kind, value) = identifier.split(":", limit = 2).let { if (it.size == 2) it[0] to it[1] else "" to identifier }
        val field = if (kind == "phone") "PhoneNo" else "Email"
        users.entrySet().firstOrNull { it.value.asJsonObject.str(field) == value }?.let { return it.key }
        val id = "u-" + UUID.randomUUID().toString().substring(0, 8)
        val names = (name ?: "").split(" ", limit = 2)
        users.add(id, JsonObject().apply {
            addProperty("FirstName", names[0])
            addProperty("LastName", names.getOrNull(1) ?: "")
            addProperty(field, value)
        })
        return id
    }

    /** Adds a route; {name} in the template matches one path segment. */
    fun route(method: String, template: String, needsToken: Boolean = true, handler: (Call) -> MockResponse) {
        val pattern = template.split("/").joinToString("/") { if (it.startsWith("{")) "([^/]+)" else Regex.escape(it) }
        routes += Route(method, Regex(pattern), needsToken, handler)
    }

    @Synchronized
    private fun dispatch(request: RecordedRequest): MockResponse {
        if (request.getHeader("x-august-api-key") != apiKey) return error(401, "unknown api key")
        val path = request.requestUrl?.encodedPath ?: return error(400, "no path")
        for (route in routes) {
            if (route.method != request.method) continue
            val match = route.path.matchEntire(path) ?: continue
            val userId = request.getHeader("x-august-access-token")?.let { data.obj("tokens")[it]?.asString }
            if (route.needsToken && userId == null) return error(401, "unknown access token")
            return try {
                route.handler(Call(request, match.groupValues.drop(1), userId))
            } catch (e: HttpError) {
                error(e.code, e.message ?: "")
            }
        }
        return error(404, "no route for ${request.method} $path")
    }

    companion object {
        fun json(body: JsonElement): MockResponse =
            MockResponse().setHeader("content-type", "application/json").setBody(body.toString())

        fun empty(): MockResponse = MockResponse().setResponseCode(200)

        fun error(code: Int, message: String): MockResponse =
            json(JsonObject().apply { addProperty("code", code); addProperty("message", message) }).setResponseCode(code)

        fun JsonObject.obj(name: String): JsonObject = getAsJsonObject(name) ?: JsonObject().also { add(name, it) }

        fun JsonObject.arr(name: String): JsonArray = getAsJsonArray(name) ?: JsonArray().also { add(name, it) }

        fun JsonObject.str(name: String): String? = get(name)?.takeUnless { it.isJsonNull }?.asString
    }
}
