/*
 * Gson-mapped response with one message field; isSuccess is true only on an exact, case-sensitive
 * "success".
 */
package com.bradalia.luna.model

import com.google.gson.annotations.SerializedName

data class SimpleMessageResponse(@SerializedName("message") val message: String) {
    val isSuccess
        get() = message == SUCCESS_MESSAGE

    companion object {
        const val SUCCESS_MESSAGE: String = "success"
    }
}
