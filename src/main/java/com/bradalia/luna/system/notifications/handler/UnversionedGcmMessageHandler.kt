/*
 * The fallback handler for messages with no usable version: it only logs a warning and takes no
 * further action.
 */
package com.bradalia.luna.system.notifications.handler

import android.content.Context
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class UnversionedGcmMessageHandler : GcmMessageHandler {

    override fun handleMessage(context: Context) {
        logger.warn("Notification not handled.")
    }

    companion object {
        private val logger: Logger = LoggerFactory.getLogger(UnversionedGcmMessageHandler::class.java.simpleName)
    }
}
