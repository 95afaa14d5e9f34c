/*
 * Part of the stand-in of the app's REST API server (see ApiServer): the routes that device setup
 * calls and AppRoutes does not serve. A device's resources (images, web pages, project) are looked
 * up by its serial number: the serial must name a lock, doorbell or other device in the server's
 * data, and the resources are those kept for the serial's type letter, or for a universal device id.
 * The device picker answers the list of devices kept in the server's data.
 */
package standin.api

import com.google.gson.JsonObject
import standin.api.ApiServer.Call
import standin.api.ApiServer.Companion.json
import standin.api.ApiServer.Companion.obj
import standin.api.ApiServer.Companion.str
import standin.api.ApiServer.HttpError

internal class SetupRoutes private constructor(private val server: ApiServer) {

    private val data: JsonObject get() = server.data

    private fun knows(serial: String) = listOf("locks", "doorbells", "devices").any { kind ->
        data.obj(kind).entrySet().any { it.value.asJsonObject.let { d -> d.str("SerialNumber") ?: d.str("serialNumber") } == serial }
    }

    private fun resources(call: Call): JsonObject {
        val all = data.obj("deviceResources")
        val udId = call.query("udID")
        val serial = call.query("serialNumber")
        val found = when {
            udId != null -> all.getAsJsonObject(udId)
            serial != null && knows(serial) -> all.getAsJsonObject(serial.take(1))
            else -> null
        }
        return found ?: throw HttpError(404, "no device ${serial ?: udId}")
    }

    private fun register() = with(server) {
        route("GET", "/appdevices/resources") { call -> json(resources(call)) }
        // The device picker's list: the devices the app may set up, as the server keeps it.
        route("GET", "/devicepicker") { json(data.obj("devicePicker")) }
    }

    companion object {
        fun register(server: ApiServer) = SetupRoutes(server).register()
    }
}
