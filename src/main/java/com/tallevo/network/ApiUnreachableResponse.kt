/*
 * Error subtype used for IO failures or the ERROR_CODE_IO status.
 */
package com.tallevo.network

import retrofit2.Response

class ApiUnreachableResponse<T>(
  throwable: Throwable,
  originalResponse: Response<T>
) :
  ApiErrorResponse<T>(throwable, originalResponse)
