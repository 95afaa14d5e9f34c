package com.bradalia.luna.orchestra.v1.util

/**
 * An Orchestra failure with its error code (negative codes are the app's own, e.g. -1001 for an
 * HTTP error, -1002 for an unknown host) and optional data. Destructures to (code, data, cause).
 */
open class OrchestraException : Exception {
    val errorCode: Int
    val errorData: Any?

    constructor(errorCode: Int = 0, errorData: Any? = null) : super() {
        this.errorCode = errorCode
        this.errorData = errorData
    }

    constructor(msg: String, errorCode: Int = 0, errorData: Any? = null) : super(msg) {
        this.errorCode = errorCode
        this.errorData = errorData
    }

    constructor(cause: Throwable, errorCode: Int = 0, errorData: Any? = null) : super(cause) {
        this.errorCode = errorCode
        this.errorData = errorData
    }

    constructor(msg: String, cause: Throwable, errorCode: Int = 0, errorData: Any? = null) : super(msg, cause) {
        this.errorCode = errorCode
        this.errorData = errorData
    }

    operator fun component1() = errorCode
    operator fun component2() = errorData
    operator fun component3() = cause
}
