/*
 * Handles version-3 notification messages by only logging an info line that the work is in
 * progress; it builds and shows nothing.
 */
package com.bradalia.luna.system.notifications.handler

import android.content.Context
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class GcmMessageHandlerV3 : GcmMessageHandler {

    override fun handleMessage(context: Context) {
        logger.info("Notifications V3 in progress")
    }

    companion object {
        private val logger: Logger = LoggerFactory.getLogger(GcmMessageHandlerV3::class.java.simpleName)
    }
}
