package com.bradalia.luna.bi.annotations

/**
 * Marks a function whose entry and exit are logged with BI.
 *
 * See also [BIStart], [BIEnd], [BIBody]
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class BILog(val value: String)
