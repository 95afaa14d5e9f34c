/*
 * Wraps the API client calls for the forgot-password flow. An access token is obtained, a code is
 * sent to a phone or email, and the code is verified before the password is modified. Each call
 * suspends and returns an AuResult from the client wrapper, and the repository keeps no state of
 * its own.
 */
package com.bradalia.luna.ui.firstRun.forgotPasswordFlow.repository

import com.bradalia.luna.constants.Prefs
import com.bradalia.luna.network.http.AugustAPIClientWrapper
import com.bradalia.luna.ui.firstRun.forgotPasswordFlow.model.ModifyPasswordRequest
import com.bradalia.luna.ui.firstRun.signUpFlow.model.PolyAuthRequest
import com.bradalia.luna.ui.firstRun.signUpFlow.model.PolyAuthResponse
import com.bradalia.luna.ui.firstRun.signUpFlow.model.ValidateRequest
import com.bradalia.luna.ui.firstRun.signUpFlow.model.ValidateResponse
import com.bradalia.luna.ui.firstRun.signUpFlow.model.ValidationRequest
import com.bradalia.luna.ui.firstRun.signUpFlow.model.ValidationType
import com.bradalia.luna.ui.firstRun.signUpFlow.model.ValidationV2WrapResponse
import com.bradalia.luna.utils.AuResult
import org.slf4j.LoggerFactory

class ForgotPasswordRepository(val augustAPIClientWrapper: AugustAPIClientWrapper) {

    /**
     * Only the install ID is filled in the login request; the other three fields are null.
     */
    suspend fun getAccessToken(): AuResult<PolyAuthResponse> =
            augustAPIClientWrapper.loginV2(PolyAuthRequest(null, null, Prefs.getInstallID(), null))

    suspend fun modifyPassword(password: String): AuResult<Unit> = augustAPIClientWrapper.modifyPassword(ModifyPasswordRequest(password))

    /**
     * The value may be null and is passed on unchanged as the first field of the validation
     * request.
     */
    suspend fun sendPhoneOrEmailCode(validationType: ValidationType, value: String?): AuResult<ValidationV2WrapResponse> {
        return augustAPIClientWrapper.setValidationV2(validationType, ValidationRequest(value, "NQLlEj4jsZn", null, null))
    }

    /**
     * The value goes into a different ValidateRequest slot for each type: PHONE fills the second
     * field, EMAIL the first, and WECHAT only the fourth, with no code sent. Because this `when`
     * is an expression with no else branch, adding a new ValidationType stops compilation here
     * until it is handled.
     */
    suspend fun verifyCode(validationType: ValidationType, value: String?, code: String?): AuResult<ValidateResponse> {
        return when(validationType) {
            ValidationType.PHONE -> augustAPIClientWrapper.setValidateV2(validationType, ValidateRequest(null, value, code, null))
            ValidationType.EMAIL -> augustAPIClientWrapper.setValidateV2(validationType, ValidateRequest(value, null, code, null))
            ValidationType.WECHAT -> augustAPIClientWrapper.setValidateV2(validationType, ValidateRequest(null, null, null, value))
        }
    }

    companion object {
        private val logger = LoggerFactory.getLogger(ForgotPasswordRepository::class.java.simpleName)

        /**
         * Header name string shared through the companion object.
         */
        const val ACCESS_TOKEN = "x-august-access-token"
    }
}
