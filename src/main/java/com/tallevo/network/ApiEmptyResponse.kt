package com.tallevo.network

import retrofit2.Response

/**
 * A response object that is returned for requests that do not have a response but completed without errors.
 */
class ApiEmptyResponse<T>(originalResponse: Response<T>) : ApiResponse<T>(originalResponse)
