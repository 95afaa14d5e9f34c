/*
 * Forwards each level to `android.util.Log` only in debug builds, and the optional throwable is
 * passed through as given.
 */
package com.tallevo

/**
 * A wrapper of android's [android.util.Log] so We can turn off the log in the Production
 */
internal object Log {
    /**
     * Read from `BuildConfig.DEBUG`, so release builds drop every call, `wtf` included.
     */
    val LOG = BuildConfig.DEBUG

    fun d(tag: String, string: String, error: Throwable? = null) {
        if (LOG) {
            android.util.Log.d(tag, string, error)
        }
    }

    fun e(tag: String, string: String, error: Throwable? = null) {
        if (LOG) {
            android.util.Log.e(tag, string, error)
        }
    }

    fun i(tag: String, string: String, error: Throwable? = null) {
        if (LOG) {
            android.util.Log.i(tag, string, error)
        }
    }

    fun v(tag: String, string: String, error: Throwable? = null) {
        if (LOG) {
            android.util.Log.v(tag, string, error)
        }
    }

    fun w(tag: String, string: String, error: Throwable? = null) {
        if (LOG) {
            android.util.Log.w(tag, string, error)
        }
    }

    fun wtf(tag: String, string: String, error: Throwable? = null) {
        if (LOG) {
            android.util.Log.wtf(tag, string, error)
        }
    }
}
