package com.tallevo

/**
 * Hands out [Logger]s backed by slf4j's logger of the same name.
 */
object LoggerFactory {
    @JvmStatic
    fun getLogger(clazz: Class<*>): Logger =
        object : Logger, org.slf4j.Logger by org.slf4j.LoggerFactory.getLogger(clazz) {}
}
