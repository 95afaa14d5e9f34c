/*
 * Web action names, each carrying the string value used to match it.
 */
package com.bradalia.luna.ui.firstRun.forgotPasswordFlow.model

enum class WebActionType(val value: String) {
    LOGIN("login")
}
