/*
 * Remembers, for each user id, whether that user is a seasoned dashboard user, in a private
 * preferences file keyed by the id plus a fixed suffix; an unknown user reads as false.
 */
package com.bradalia.luna.orchestra.v1.util

import android.content.Context
import android.content.SharedPreferences

/**
 * Per-user Orchestra flags kept on the device.
 */
class OrchestraUserDataStore(context: Context) {
    private val preferences: SharedPreferences =
            context.getSharedPreferences("orihsUserData", Context.MODE_PRIVATE)

    fun isSeasonedDashboardUser(userId: String): Boolean =
            preferences.getBoolean("$userId-seasonedDashboardUser", false)

    fun setIsSeasonedDashboardUser(userId: String, seasoned: Boolean) {
        preferences.edit().putBoolean("$userId-seasonedDashboardUser", seasoned).apply()
    }
}
