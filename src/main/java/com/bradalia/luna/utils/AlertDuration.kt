package com.bradalia.luna.utils

/**
 * This annotation indicates the available durations for an alert.
 */
@Retention(AnnotationRetention.SOURCE)
annotation class AlertDuration {
    /**
     * Source retention means nothing checks these values once the code is compiled.
     */
    companion object {
        const val ALERT_LENGTH_SHORT = 0
        const val ALERT_LENGTH_LONG = 1
    }
}
