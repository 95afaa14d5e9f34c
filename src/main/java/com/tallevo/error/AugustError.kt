package com.tallevo.error

import com.tallevo.Log

/**
 * Logs only when LOG is set, and passes the error as the throwable so its stack trace is printed.
 */
fun Log.e(tag: String, error: AugustError) {
    if (LOG) {
        android.util.Log.e(tag, error.toString(), error)
    }
}
