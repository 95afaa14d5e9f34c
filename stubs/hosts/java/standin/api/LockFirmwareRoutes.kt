/*
 * Part of the stand-in of the app's REST API server (see ApiServer): a lock chip's firmware image.
 * The latest image of each chip is kept in the server's data under "firmware"."latest".<chip>
 * (its version and its image as hex), beside what the firmware check answers from.
 */
package standin.api

import okhttp3.mockwebserver.MockResponse
import okio.Buffer
import standin.api.ApiServer.Companion.obj
import standin.api.ApiServer.Companion.str
import standin.api.ApiServer.HttpError

internal class LockFirmwareRoutes private constructor(private val server: ApiServer) {

    private fun register() = with(server) {
        route("GET", "/locks/{lockID}/firmware/{chip}/{version}") { call ->
            data.obj("locks").getAsJsonObject(call.param(0)) ?: throw HttpError(404, "no lock ${call.param(0)}")
            val latest = data.obj("firmware").obj("latest").getAsJsonObject(call.param(1))
            val image = latest?.takeIf { it.str("version") == call.param(2) }?.str("image")
                ?: throw HttpError(404, "no firmware ${call.param(2)} for ${call.param(1)}")
            MockResponse().setHeader("content-type", "application/octet-stream")
                .setBody(Buffer().write(image.chunked(2).map { it.toInt(16).toByte() }.toByteArray()))
        }
    }

    companion object {
        fun register(server: ApiServer) = LockFirmwareRoutes(server).register()
    }
}
