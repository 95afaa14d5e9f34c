/*
 * Models failures of phone, email and WeChat checks, code sending and verification as one closed
 * hierarchy, so a `when` over PolyAuthException can cover every case without an else branch.
 * Objects carry no detail, while data classes carry an optional message.
 */
package com.bradalia.luna.ui.firstRun.signUpFlow.repository

sealed class PolyAuthException : Throwable() {
    /**
     * Each object is one shared instance, so callers can match it with `is` or `==`.
     */
    object ValidationUnknownError : PolyAuthException()
    object GetAccessTokenFailed : PolyAuthException()
    object ValidationInvalidPhone : PolyAuthException()
    object ValidationUnknownErrorException : PolyAuthException()
    /**
     * Data-class cases are equal when their messages match, and errorMessage may be null.
     */
    data class ValidationPhoneMessageTooMany(val errorMessage: String?) : PolyAuthException()
    data class ValidationPhoneAssociated(val errorMessage: String?) : PolyAuthException()

    /**
     * These Validate-prefixed cases are distinct types from the Validation-prefixed ones above, so
     * a `when` must name each.
     */
    object ValidateInvalidPhone : PolyAuthException()
    object ValidateUnknownErrorException : PolyAuthException()
    object ValidateAccountNotBind : PolyAuthException()
    object ValidateCodeExpiredException : PolyAuthException()
    object ValidatePhoneNumberNotInSystem : PolyAuthException()
    object ValidateEmailNotInSystem : PolyAuthException()
    object ValidationInvalidEmail : PolyAuthException()
    object ValidateEmailUnknownErrorException : PolyAuthException()
    object ValidateWechatUnknownErrorException : PolyAuthException()
    data class ValidateUnknowErrorException(val errorMessage: String?) : PolyAuthException()
    data class ValidateInvalidPhoneException(val errorMessage: String?) : PolyAuthException()
    data class ValidateCodeErrorException(val errorMessage: String?) : PolyAuthException()
    data class ValidatePhoneErrorException(val errorMessage: String?) : PolyAuthException()
    /**
     * @param errorMessage detail error message
     */
    data class SendFailException(val errorMessage: String?) : PolyAuthException()

    /**
     * Each verification failure carries its optional message as its only detail.
     */
    data class VerifyPolyAuthOperationTimeOutException(val errorMessage: String?): PolyAuthException()
    data class VerifyPolyAuthWrongPasswordException(val errorMessage: String?): PolyAuthException()
    data class VerifyPolyAuthFailedOperationException(val errorMessage: String?): PolyAuthException()

}
