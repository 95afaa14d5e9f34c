/*
 * Hands every argument unchanged to OrchestraException, so code, data, message and cause read and
 * destructure alike, while the subtype lets view-model failures be caught separately.
 */
package com.bradalia.luna.orchestra.v1.util

/**
 * An Orchestra failure reported by a view model; the constructors match OrchestraException's.
 */
open class OrchestraViewModelError : OrchestraException {
    constructor(errorCode: Int = 0, errorData: Any? = null) : super(errorCode, errorData)

    constructor(msg: String, errorCode: Int = 0, errorData: Any? = null) : super(msg, errorCode, errorData)

    constructor(cause: Throwable, errorCode: Int = 0, errorData: Any? = null) : super(cause, errorCode, errorData)

    constructor(msg: String, cause: Throwable, errorCode: Int = 0, errorData: Any? = null) :
            super(msg, cause, errorCode, errorData)
}
