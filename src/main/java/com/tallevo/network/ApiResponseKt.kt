/*
 * Runs a Retrofit call and turns its response or any thrown exception into an ApiResponse.
 */
@file:JvmName("ApiResponseKt")

package com.tallevo.network

import java.util.concurrent.CancellationException

import retrofit2.Response

inline fun <T> wrap(body: () -> Response<T>): ApiResponse<T> {
  return try {
    ApiResponse.create(body())
  } catch (e: CancellationException) {
    // Rethrown so that cancellation still propagates.
    throw e
  } catch (e: Exception) {
    ApiResponse.create(e, null)
  }
}
