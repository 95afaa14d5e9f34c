/*
 * Names HTTP status codes as constants and adds an Int check for the server-error range.
 */
package com.bradalia.luna.constants

const val HTTP_ERROR_400 = 400
const val HTTP_ERROR_401 = 401
const val HTTP_ERROR_403 = 403
const val HTTP_ERROR_404 = 404
const val HTTP_ERROR_409 = 409
const val HTTP_ERROR_412 = 412
const val HTTP_ERROR_428 = 428
const val HTTP_ERROR_429 = 429
const val HTTP_ERROR_500 = 500
const val HTTP_ERROR_600 = 600

/**
 * True for 500 through 599 inclusive, so HTTP_ERROR_600 gives false.
 */
fun Int.httpCodeIsServerError() = this in 500..599
