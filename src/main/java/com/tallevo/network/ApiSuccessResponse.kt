package com.tallevo.network

import retrofit2.Response

/**
 * Successful response from an API
 */
class ApiSuccessResponse<T>(
  val body: T,
  originalResponse: Response<T>
) : ApiResponse<T>(originalResponse)
