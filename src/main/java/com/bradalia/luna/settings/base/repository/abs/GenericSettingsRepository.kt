/*
 * Parses the string extra under GenericSettingsViewModel.EXTRA_DATA as a JSON object on the worker
 * thread and hands it to onCreate(JSONObject); malformed JSON becomes a RuntimeException, which
 * the base class's prepare logs.
 */
package com.bradalia.luna.settings.base.repository.abs

import android.content.Intent
import com.bradalia.luna.settings.base.viewmodel.GenericSettingsViewModel
import org.json.JSONException
import org.json.JSONObject

abstract class GenericSettingsRepository : BaseSettingsRepository() {

    override fun onCreate(data: Intent) {
        super.onCreate(data)
        try {
            val dataJson = JSONObject(data.getStringExtra(GenericSettingsViewModel.EXTRA_DATA))
            this.onCreate(dataJson)
        } catch (e: JSONException) {
            throw RuntimeException("Failure in the JSON Data", e)
        }

    }

    @Throws(JSONException::class)
    abstract fun onCreate(data: JSONObject)

}
