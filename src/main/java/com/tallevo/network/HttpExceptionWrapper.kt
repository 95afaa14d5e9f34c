package com.tallevo.network

import android.annotation.SuppressLint

import retrofit2.HttpException
import retrofit2.Response

/**
 * An [HttpException] whose [message] reports the status code together with the error body.
 */
internal class HttpExceptionWrapper(response: Response<*>) : HttpException(response) {

    @SuppressLint("FindBugsUnwantedJumpStatement")
    override fun message(): String {
        // string() reads and closes the error body, so only the first call can see its content.
        return "status=" + code() + ";errorBody=" + response()?.errorBody()?.string()
    }
}
