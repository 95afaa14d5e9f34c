/*
 * Three login kinds, each bound to a lowercase string kept in value.
 */
package com.bradalia.luna.model.thirdparty

enum class LoginType(val value: String) {
    WECHAT("wechat"),
    EMAIL("email"),
    PHONE("phone")
}
