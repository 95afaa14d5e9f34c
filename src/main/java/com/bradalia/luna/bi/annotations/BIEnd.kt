package com.bradalia.luna.bi.annotations

/**
 * Marks a function as the end of a BI event on the given page.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class BIEnd(val pageName: String, val value: String)
