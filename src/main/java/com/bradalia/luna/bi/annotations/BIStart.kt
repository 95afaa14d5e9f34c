package com.bradalia.luna.bi.annotations

/**
 * Marks a function as the start of a BI event.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class BIStart(val value: String)
