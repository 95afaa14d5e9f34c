/*
 * IllegalArgumentException subtype; the (code, message) constructor keeps only the message.
 */
package com.tallevo.network

open class ServerException : IllegalArgumentException {
    constructor() : super()
    constructor(message: String?) : super(message)
    constructor(code: Int, message: String) : super(message)
}
