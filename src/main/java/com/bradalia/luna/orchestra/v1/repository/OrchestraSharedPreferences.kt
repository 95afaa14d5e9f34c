package com.bradalia.luna.orchestra.v1.repository

import android.content.Context
import android.content.SharedPreferences

class OrchestraSharedPreferences private constructor(private val preferences: SharedPreferences) {
    /**
     * Retrieves the time (in millis) of the users first log in
     */
    fun getFirstLoginTime(userId: String): Long {
        // Returns 0 when nothing is stored for this user, so 0 means no first login was recorded.
        return preferences.getLong(firstLoggedInIdKey(userId), 0)
    }

    /**
     * Set's the time (in millis) of the users first log in
     */
    fun setFirstLoginTime(userId: String, timeMillis: Long) {
        // apply() updates memory at once and writes to disk in the background.
        preferences.edit().putLong(firstLoggedInIdKey(userId), timeMillis).apply()
    }

    companion object {
        /**
         * Each user gets their own key, e.g. "abc" becomes "abc-firstLoggedIn".
         */
        private fun firstLoggedInIdKey(userId: String) = "$userId-firstLoggedIn"

        /**
         * Create instance using given context
         */
        fun create(context: Context): OrchestraSharedPreferences {
            val preferences = context.getSharedPreferences("orihsPrefs", Context.MODE_PRIVATE)
            return OrchestraSharedPreferences(preferences)
        }
    }

}
