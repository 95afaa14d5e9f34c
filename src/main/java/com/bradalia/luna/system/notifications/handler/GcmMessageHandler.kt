package com.bradalia.luna.system.notifications.handler

import android.content.Context

/**
 * Handles one push message of a given message version.
 */
interface GcmMessageHandler {
    fun handleMessage(context: Context)
}
