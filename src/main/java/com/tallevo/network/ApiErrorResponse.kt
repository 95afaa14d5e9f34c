package com.tallevo.network

import okhttp3.ResponseBody

import retrofit2.Response

/**
 * Abstraction for an API response that failed, either with a status code other than 2xx or with an exception
 */
open class ApiErrorResponse<T>(
  val error: Throwable?,
  originalResponse: Response<T>
) : ApiResponse<T>(originalResponse) {
  /**
   * For failures built from an exception this is the placeholder body made in create.
   */
  val errorBody: ResponseBody?
    get() = mOriginalResponse.errorBody()
}
