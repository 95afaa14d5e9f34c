package com.tallevo.network

import java.io.IOException

import okhttp3.Headers
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.ResponseBody

import retrofit2.Response

/**
 * Extend the API Service Interface methods to return ApiResponses. Like so:
 *
 * ```kotlin
 * @GET("/users/{userId}")
 * suspend fun getUser(): ApiResponse<User>>
 * ```
 *
 * Your repository will now get ApiResponses and can check the current state of the API request.
 *
 * ```kotlin
 * suspend fun loadObject(): SomeObject {
 *    return when(val response = api.getUser()) {
 *      is ApiSuccessResponse -> response.body
 *      is ApiEmptyResponse -> throw SomeBadThingsError
 *      is ApiErrorResponse -> throw response.error
 *    }
 * }
 * ```
 *
 * Just adjust according to your needs.
 */
sealed class ApiResponse<T>(internal val mOriginalResponse: Response<T>) {
  val code: Int
    get() = mOriginalResponse.code()
  val headers: Headers
    get() = mOriginalResponse.headers()
  val rawResponse: okhttp3.Response
    get() = mOriginalResponse.raw()
  val message: String
    get() = mOriginalResponse.message()

  companion object {

    // Pseudo status codes outside the HTTP range, marking failures with no real server reply.
    const val ERROR_CODE_UNKNOWN = 10000
    const val ERROR_CODE_IO = 10001

    fun <T> create(error: Throwable, response: Response<T>?): ApiErrorResponse<T> {
      // An IOException, or a response already carrying the IO code, counts as unreachable.
      if (error is IOException || response?.code() == ERROR_CODE_IO) {
        // Response.error needs an error code and a body, so a placeholder is built when none
        // exists.
        val ctor: Response<T> = response ?: Response.error(ERROR_CODE_IO, ResponseBody.create(null, ""))
        return ApiUnreachableResponse(error, ctor)
      }
      val ctor: Response<T> =
        response ?: Response.error(
          ERROR_CODE_UNKNOWN,
          ResponseBody.create("text/plain".toMediaType(), "err:" + error.message)
        )

      return ApiErrorResponse(error, ctor)
    }

    fun <T> create(response: Response<T>): ApiResponse<T> {
      return if (response.isSuccessful) {
        val body = response.body()
        val code = response.code()
        // A 2xx with no body or 204 becomes empty, so success always holds a non-null body.
        if (body == null || code == 204) {
          ApiEmptyResponse(response)
        } else {
          ApiSuccessResponse(body, response)
        }
      } else {
        ApiErrorResponse(HttpExceptionWrapper(response), response)
      }
    }
  }
}
