/*
 * Tag strings that name each login and validation step by API version. Every value is distinct, so
 * a tag identifies exactly one step.
 */
package com.bradalia.luna.ui.firstRun.signUpFlow.model

const val BIND_ACCOUNT_VERIFY_LOGIN = "bindAccountVerifyLogin"
const val LOGIN_VERSION_ONE = "loginV1"
const val LOGIN_VERSION_TWO = "loginV2"
const val VALIDATION_VERSION_ONE = "setValidationV1"
const val VALIDATION_VERSION_TWO = "setValidationV2"
const val VALIDATE_VERSION_TWO = "setValidateV2"
