/*
 * Forwards sign-up and login calls to augustAPIClientWrapper, turning plain arguments into the
 * request objects that the client expects. The repository holds no state other than that client,
 * and every method is a suspend call that returns whatever the client returns. Login, code checks,
 * validation requests and password verification all pass through here without any further
 * processing.
 */
package com.bradalia.luna.ui.firstRun.signUpFlow.repository

import com.bradalia.luna.model.thirdparty.LoginType
import com.bradalia.luna.network.http.AugustAPIClientWrapper
import com.bradalia.luna.ui.firstRun.signUpFlow.model.PolyAuthRequest
import com.bradalia.luna.ui.firstRun.signUpFlow.model.ValidateRequest
import com.bradalia.luna.ui.firstRun.signUpFlow.model.ValidationRequest
import com.bradalia.luna.ui.firstRun.signUpFlow.model.ValidationType
import com.bradalia.luna.ui.firstRun.signUpFlow.model.ValidationV1WrapResponse
import com.bradalia.luna.ui.firstRun.signUpFlow.model.VerifyPolyAuthRequest
import com.bradalia.luna.utils.AuResult

import org.slf4j.LoggerFactory

class SignUpAndLoginRepository(val augustAPIClientWrapper: AugustAPIClientWrapper) {
    companion object {
        const val ACCESS_TOKEN = "x-august-access-token"

        private val LOG = LoggerFactory.getLogger(SignUpAndLoginRepository::class.java.simpleName)
    }

    /**
     * The password may be null. The fourth PolyAuthRequest field is always sent as null from here.
     */
    suspend fun loginV1(identifier: String, password: String?, installId: String) =
        augustAPIClientWrapper.loginV1(PolyAuthRequest(identifier, password, installId, null))

    // VALIDATE & VALIDATION (endpoints)
    suspend fun setValidateV1(email: String?, phone: String?, code: String) =
        augustAPIClientWrapper.setValidateV1(ValidateRequest(email, phone, code, null))
    /**
     * Works like setValidateV1, but also passes validationType to the client so that it can choose
     * the V2 variant. The ValidateRequest is built the same way in both.
     */
    suspend fun setValidateV2(validationType: ValidationType, email: String?, phone: String?, code: String) =
        augustAPIClientWrapper.setValidateV2(validationType, ValidateRequest(email, phone, code, null))
    suspend fun setValidationV1(loginType: LoginType,
                                value: String?,
                                smsHashString: String,
                                language: String?,
                                country: String?) : AuResult<ValidationV1WrapResponse> {
        // PHONE and WECHAT share one endpoint and EMAIL uses another. All of them receive an
        // identical ValidationRequest built from the same four arguments.
        when (loginType) {
            LoginType.PHONE,
            LoginType.WECHAT -> {
                return augustAPIClientWrapper.setValidationV1ByphoneOrWechat(ValidationRequest(value, smsHashString, language, country))
            }

            LoginType.EMAIL -> {
                return augustAPIClientWrapper.setValidationV1ByEmail(ValidationRequest(value, smsHashString, language, country))
            }
        }
    }

    /**
     * The phone number fills the value slot. A fixed string goes where setValidationV1 passes
     * smsHashString, and language and country are sent as null.
     */
    suspend fun setValidationV2(validationType: ValidationType, phone: String?) = augustAPIClientWrapper.setValidationV2(validationType, ValidationRequest(phone, "NQLlEj4jsZn", null, null))

    /**
     * Only the password is put in the request.
     */
    suspend fun verifyLogin(password: String) = augustAPIClientWrapper.verifyLogin(VerifyPolyAuthRequest(password))
}
