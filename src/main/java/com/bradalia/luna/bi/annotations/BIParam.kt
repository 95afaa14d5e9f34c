package com.bradalia.luna.bi.annotations

/**
 * Marks a function parameter as one BI event value, under the given key.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.VALUE_PARAMETER)
annotation class BIParam(val value: String)
