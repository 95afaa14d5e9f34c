/*
 * Part of the stand-in of the app's REST API server (see ApiServer): keypad firmware. The latest
 * keypad firmware is kept in the server's data under "firmware"."keypad" (its version and its image
 * as hex); a keypad's check names the version it runs, which the server records.
 */
package standin.api

import com.google.gson.JsonObject
import okhttp3.mockwebserver.MockResponse
import okio.Buffer
import standin.api.ApiServer.Companion.json
import standin.api.ApiServer.Companion.obj
import standin.api.ApiServer.Companion.str
import standin.api.ApiServer.HttpError

internal class DeviceSettingsRoutes private constructor(private val server: ApiServer) {

    private val firmware: JsonObject get() = server.data.obj("firmware").obj("keypad")

    private fun keypad(id: String): JsonObject =
        server.data.obj("keypads").getAsJsonObject(id) ?: throw HttpError(404, "no keypad $id")

    private fun register() = with(server) {
        route("GET", "/keypads/{keypadID}/firmware/{version}") { call ->
            keypad(call.param(0)).addProperty("currentFirmwareVersion", call.param(1))
            val latest = firmware.str("version")
            json(JsonObject().apply {
                if (latest != null && latest != call.param(1)) add("updateInfo", JsonObject().apply { addProperty("version", latest) })
            })
        }
        route("GET", "/keypads/firmware/{keypadID}/{version}") { call ->
            keypad(call.param(0))
            val image = firmware.str("image") ?: throw HttpError(404, "no keypad firmware")
            MockResponse().setHeader("content-type", "application/octet-stream")
                .setBody(Buffer().write(image.chunked(2).map { it.toInt(16).toByte() }.toByteArray()))
        }
    }

    companion object {
        fun register(server: ApiServer) = DeviceSettingsRoutes(server).register()
    }
}
