/*
 * Lists the phone, email and wechat validation kinds, and getValue returns each one's lowercase
 * string, for example EMAIL gives "email".
 */
package com.bradalia.luna.ui.firstRun.signUpFlow.model

enum class ValidationType(private val value: String) {
    PHONE("phone"),
    EMAIL("email"),
    WECHAT("wechat");

    fun getValue(): String {
        return this.value
    }
}
