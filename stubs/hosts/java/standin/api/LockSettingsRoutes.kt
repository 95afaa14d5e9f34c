/*
 * Part of the stand-in of the app's REST API server (see ApiServer): the routes of the lock settings that
 * the other parts lack. A lock's calibration prompts come from its model's entry (the lock's "Type") of
 * "calibrationResources" in the data.
 */
package standin.api

import standin.api.ApiServer.Companion.json
import standin.api.ApiServer.Companion.obj
import standin.api.ApiServer.HttpError

internal class LockSettingsRoutes private constructor(private val server: ApiServer) {

    private fun register() {
        server.route("GET", "/locks/{lockID}/resources/calibration") { call ->
            val lock = server.data.obj("locks").getAsJsonObject(call.param(0)) ?: throw HttpError(404, "no lock ${call.param(0)}")
            if (!lock.obj("users").has(call.userId)) throw HttpError(403, "no access to lock ${call.param(0)}")
            json(server.data.obj("calibrationResources").getAsJsonObject(lock.get("Type").asString)
                ?: throw HttpError(404, "no calibration resources for lock type ${lock.get("Type")}"))
        }
    }

    companion object {
        fun register(server: ApiServer) = LockSettingsRoutes(server).register()
    }
}
