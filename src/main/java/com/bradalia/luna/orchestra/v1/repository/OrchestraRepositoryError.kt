/*
 * Wraps repository failures in the view-model error type and adds no state of its own: each
 * constructor passes its message, cause, error code and data unchanged to the matching superclass
 * constructor, with code defaulting to 0 and data to null.
 */
package com.bradalia.luna.orchestra.v1.repository

import com.bradalia.luna.orchestra.v1.util.OrchestraViewModelError
import kotlin.annotation.AnnotationRetention

class OrchestraRepositoryError : OrchestraViewModelError {
    constructor(
        @RepositoryErrorCode errorCode: Int = 0,
        errorData: Any? = null
    ) : super(errorCode, errorData)

    constructor(
        msg: String,
        @RepositoryErrorCode errorCode: Int = 0,
        errorData: Any? = null
    ) : super(msg, errorCode, errorData)

    constructor(cause: Throwable,
                @RepositoryErrorCode errorCode: Int = 0,
                errorData: Any? = null
    ) : super(cause, errorCode, errorData)

    constructor(msg: String, cause: Throwable,
                @RepositoryErrorCode errorCode: Int = 0,
                errorData: Any? = null
    ) : super(msg, cause, errorCode, errorData)

    /**
     * Source-retained marker for repository error codes; it lists no values and is dropped at
     * compile time.
     */
    @kotlin.annotation.Retention(AnnotationRetention.SOURCE)
    annotation class RepositoryErrorCode

}
