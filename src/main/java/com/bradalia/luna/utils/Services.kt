/*
 * Exposes the NotificationManager system service as a property on any Context.
 */
package com.bradalia.luna.utils

import android.app.NotificationManager
import android.content.Context

/**
 * Each read calls getSystemService again, because the getter stores nothing.
 */
val Context.notificationManager: NotificationManager
    get() = this.getSystemService(NotificationManager::class.java)
