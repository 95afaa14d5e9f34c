/*
 * Routes a version-3 message by the string under its "category" key. Category.fromKey turns that
 * string into a Category, and ORCHESTRA messages go to the injected Orchestra handler. A missing
 * or unknown category is logged as a warning and dropped. The no-argument constructor supplies a
 * real Orchestra handler, while tests can pass their own.
 */
package com.bradalia.luna.system.notifications.handler.v3

import android.content.Context
import androidx.annotation.VisibleForTesting
import com.bradalia.luna.system.notifications.handler.GcmMessageHandler
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class GcmMessageHandlerV3 @VisibleForTesting constructor(private val orchestraHandler: OrchestraGcmMessageHandlerV3) : GcmMessageHandler {

    constructor() : this(OrchestraGcmMessageHandlerV3())

    override fun handleMessage(context: Context) {
        val data: Map<String, Any>? = null

        logger.debug("Received new message: $data")
        // The cast accepts null, so a message without a category key gives null here instead of
        // throwing.
        val rawCategory = data?.get("category") as String?
        when (rawCategory?.let { Category.fromKey(it) }) {
            null -> logger.warn("Category $rawCategory not recognized.  Ignoring.")
            GcmMessageHandlerV3.Category.ORCHESTRA -> orchestraHandler.handleMessage(context)
        }

    }

    enum class Category constructor(val key: String) {

        ORCHESTRA("orchestra");

        companion object {

            /**
             * Built once from all enum values, keyed by each key, so "orchestra" maps to
             * ORCHESTRA.
             */
            private val MAP: Map<String, Category> = values().associateBy { it.key }

            /**
             * Matching is exact and case-sensitive, so "Orchestra" or an unknown key returns null,
             * which the caller treats as unrecognized.
             */
            fun fromKey(key: String): Category? {
                return MAP[key]
            }
        }
    }

    companion object {
        private val logger: Logger = LoggerFactory.getLogger(GcmMessageHandlerV3::class.java.simpleName)
    }
}
