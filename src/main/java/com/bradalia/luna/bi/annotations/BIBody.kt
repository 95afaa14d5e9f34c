package com.bradalia.luna.bi.annotations

/**
 * Marks a function parameter as the BI body.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.VALUE_PARAMETER)
annotation class BIBody
