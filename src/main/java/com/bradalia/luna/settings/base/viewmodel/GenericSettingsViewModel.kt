package com.bradalia.luna.settings.base.viewmodel

import android.app.Application
import android.content.Intent
import org.json.JSONException
import org.json.JSONObject
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import java.util.Locale

/**
 * A [BaseSettingsViewModel] extensions that extracts a json object from the data [Intent]. The data
 * [Intent] must have an extra with a json string for the key [EXTRA_DATA].
 * */
abstract class GenericSettingsViewModel(application: Application) :
    BaseSettingsViewModel(application) {
    companion object {
        /**
         * The extra data key used to extract data that should be used as the facts associated with the
         * view model when the view model is constructed
         *
         * @see #onCreate
         * */
        private val extraDataKey = "GenericSettingsViewModel_data"

        /**
         * Get the json data extra key
         * @return the extra data key
         * */
        @JvmStatic
        val EXTRA_DATA: String
            get() = extraDataKey

        /**
         * A null json leaves the intent unchanged, so onCreate later logs an error and never calls
         * onCreate(JSONObject).
         */
        @JvmStatic
        fun addData(intent: Intent, json: JSONObject?) {
            if (json != null) {
                intent.putExtra(EXTRA_DATA, json.toString())
            }
        }

        private val logger: Logger = LoggerFactory.getLogger(GenericSettingsViewModel::class.java)
    }

    /**
     * Holds the parsed json from the last onCreate(Intent) that found the data extra.
     */
    private var jsonData : JSONObject ?= null

    /**
     * Implementable method to extract the json data from the data [Intent]
     *
     * @param data the data [Intent] with a json data string
     * */
    @Throws(JSONException::class)
    abstract fun onCreate(data: JSONObject)

    /**
     * Extracts a json object from the data [Intent]. The data [Intent] must have an extra with a json
     * string for the key [EXTRA_DATA]
     *
     * @see .EXTRA_DATA
     *
     * @param data the data intent
     */
    override fun onCreate(data: Intent) {
        try {
            var jdata: String? = data.getStringExtra(extraDataKey)
            // A missing extra only logs; no exception is thrown and the subclass onCreate is
            // skipped.
            if (jdata == null) {
                logger.error("Json cannot be null")
                return
            }
            val json =  JSONObject(jdata)
            jsonData = json
            // A JSONException thrown by the subclass is caught below too and reported as a parse
            // failure.
            onCreate(json)
        } catch (e: JSONException) {
            // Being a RuntimeException, this becomes a SettingsPreparationException in prepare.
            throw IllegalStateException(String.format(Locale.US, "Failed to parse json data %s", data.getStringExtra(extraDataKey)))
        }
    }
}
