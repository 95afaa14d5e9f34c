/*
 * Drives an email-based password-reset screen: it checks typed email addresses, asks the
 * repository to email a code, verifies that code, and also offers a WeChat code login. Every
 * outcome goes out as a one-shot ViewModelResult on one LiveData, and a current Processing value
 * works as a lock, so sendEmailCode, verifyEmailAndCode and setPolyAuth each return early while a
 * request is in flight. Network calls run on the injected background dispatcher and report with
 * postValue, while the resend countdown is started and cancelled on mainDispatcher. Sending a code
 * first fetches an access token and stores it in LunaConfig, then requests the email; success sets
 * isEmailVerified and starts a 60-second countdown. A successful code check with the
 * previous-account resolution, and a successful WeChat login, each store the access token from
 * their response header.
 */
package com.bradalia.luna.ui.firstRun.forgotPasswordFlow.viewmodel

import android.os.CountDownTimer
import android.text.Editable
import androidx.annotation.UiThread
import androidx.annotation.VisibleForTesting
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bradalia.luna.system.LunaConfig
import com.bradalia.luna.ui.firstRun.forgotPasswordFlow.repository.ForgotPasswordRepository
import com.bradalia.luna.ui.firstRun.signUpFlow.model.ValidateReponseType
import com.bradalia.luna.ui.firstRun.signUpFlow.model.ValidateResponse
import com.bradalia.luna.ui.firstRun.signUpFlow.model.ValidateV2Exception
import com.bradalia.luna.ui.firstRun.signUpFlow.model.ValidationType
import com.bradalia.luna.ui.firstRun.signUpFlow.model.ValidationV2Exception
import com.bradalia.luna.ui.firstRun.signUpFlow.model.ValidationV2WrapResponse
import com.bradalia.luna.ui.firstRun.signUpFlow.repository.PolyAuthException
import com.bradalia.luna.utils.AuResult
import com.bradalia.luna.utils.AugustUtils
import com.bradalia.luna.utils.viewmodel.ViewModelResult
import com.bradalia.luna.utils.viewmodel.ViewModelResult.Failure
import com.bradalia.luna.utils.viewmodel.ViewModelResult.Processing
import com.bradalia.luna.utils.viewmodel.ViewModelResult.Success
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.slf4j.LoggerFactory

class ForgotPasswordVerifyEmailViewModel(
    forgotPasswordRepository: ForgotPasswordRepository,
    private val mainDispatcher: CoroutineDispatcher,
    private val dispatcher: CoroutineDispatcher
) : ViewModel() {

    private val repository = forgotPasswordRepository
    
    /**
     * Single channel for every screen state; the Processing checks in the request methods and in
     * onTick read its current value, so Processing stays set until a result is posted.
     */
    private var viewStateLiveData = MutableLiveData<ViewModelResult<ViewState>>()
    /**
     * Built lazily on first use, so the first cancelCodeTimer call also constructs it; it runs 60
     * s with a tick every 1 s.
     */
    private val countDownTimer by lazy {
        object : CountDownTimer(60000L, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                // Ticks are dropped while a request is running so a countdown label never replaces
                // Processing, which would let a second tap start another request.
                if (viewStateLiveData.value is Processing) return
                // Integer division truncates, e.g. 59400 ms left gives 59 and the label "59S".
                viewStateLiveData.postValue(Success.forEvent(ViewState.CodeTimerSuccess("${millisUntilFinished / 1000L}S")))
            }

            override fun onFinish() {
                // Once the countdown ends the code is treated as no longer sent, so later
                // EmailCanSendCode states report false and the user can request a new one.
                isEmailVerified = false
                cancelCodeTimer()
                viewStateLiveData.postValue(Success.forEvent(ViewState.CancelCodeTimer))
            }
        }
    }
    
    companion object {
        private val logger = LoggerFactory.getLogger(ForgotPasswordVerifyEmailViewModel::class.java.simpleName)
    }
    
    private var email: String? = null
    private var verificationCode: String = ""
    private var isEmailVerified = false
    
    val getViewState: LiveData<ViewModelResult<ViewState>>
        get() = viewStateLiveData
    
    fun emailChange(editable: Editable?) {
        editable?.let {
            email = editable.toString().trim()
            viewStateLiveData.postValue(
                Success.forEvent(ViewState.EmailCanSendCode(isEmailVerified, AugustUtils.isValidEmail(email))))
        }?: viewStateLiveData.postValue(Success.forEvent(ViewState.EmailNotSend))
    }

    /**
     * Only reports whether the argument is a valid address; unlike emailChange it does not store
     * it.
     */
    fun checkEmail(email: String) {
        viewStateLiveData.postValue(Success.forEvent(ViewState.SendButtonClickable(AugustUtils.isValidEmail(email))))
    }


    fun cancelCodeTimer() {
        countDownTimer.cancel()
    }

    fun sendEmailCode(emailStr: String) {
        if (viewStateLiveData.value is Processing) return

        // Uses .value, so this method must be called on the main thread; a blank or malformed
        // address fails here without any network call.
        if(emailStr.isEmpty() || !AugustUtils.isValidEmail(emailStr)){
            viewStateLiveData.value = Success.forEvent(ViewState.EmailStrError)
            return
        }
        // Set before launching so the guard above blocks a double tap at once, not only after the
        // coroutine starts.
        viewStateLiveData.value = Processing.forEvent("setValidationV2")

        viewModelScope.launch(dispatcher) {
            when (val getAccessToken = repository.getAccessToken()) {
                is AuResult.Success -> {
                    // Map lookup gives null when the response lacks this header.
                    val accessToken = getAccessToken.value.headers["x-august-access-token"]
                    LunaConfig.getConfig().setAccessToken(accessToken)
                    // Runs only after the fresh token is in LunaConfig; the result decides
                    // isEmailVerified and whether the countdown starts.
                    handleValidationResponse(repository.sendPhoneOrEmailCode(ValidationType.EMAIL, emailStr))
                }
                is AuResult.Failure -> {
                    viewStateLiveData.postValue(Failure.forEvent(getAccessToken.error.message, PolyAuthException.GetAccessTokenFailed))
                }
            }
        }
    }


    /**
     * Overwrites the email stored by emailChange as well as the code; the submit button is enabled
     * only when both strings are non-empty.
     */
    fun setInputEmailEnable(email: String, verificationCode: String) {
        this.email = email
        this.verificationCode = verificationCode
        viewStateLiveData.value = Success.forEvent(ViewState.EmailSubmitButtonEnable(email.isNotEmpty() && verificationCode.isNotEmpty()))
    }

    /**
     * Sends whatever email and code are stored; email is still null if neither emailChange nor
     * setInputEmailEnable ran first.
     */
    fun verifyEmailAndCode() {
        logger.debug("User signing in with identifier : $email")
        if (viewStateLiveData.value is Processing) return
        viewStateLiveData.value = Processing.forEvent("setValidateV2")

        viewModelScope.launch(dispatcher) {
            when(val verifyCode = repository.verifyCode(ValidationType.EMAIL, email, verificationCode)){
                is AuResult.Success -> {
                    handleValidateResponse(verifyCode)
                }
                is AuResult.Failure -> {
                    // Only ValidateV2Exception carries a code that handleValidateEmailError can
                    // map; other errors become a generic unknown failure.
                    if (verifyCode.error is ValidateV2Exception) {
                        handleValidateEmailError(verifyCode.error as ValidateV2Exception)
                    } else {
                        viewStateLiveData.postValue(Failure.forEvent(verifyCode.error.message, PolyAuthException.ValidateEmailUnknownErrorException))
                    }
                }
            }
        }
    }


    /**
     * Only the previous-account resolution counts as success; any other resolution posts
     * UnknownError and leaves the token, flag and timer untouched.
     */
    private fun handleValidateResponse(response: AuResult.Success<ValidateResponse>) {
        if (response.value.resolution == ValidateReponseType.VALIDATE_LOGGED_IN_TO_PREVIOUS_ACCOUNT) {
            val accessToken = response.value.headers["x-august-access-token"]
            LunaConfig.getConfig().setAccessToken(accessToken)
            isEmailVerified = false
            // Runs on the background dispatcher here, so cancelling the timer is handed to
            // mainDispatcher.
            viewModelScope.launch(mainDispatcher) { cancelCodeTimer() }
            viewStateLiveData.postValue(Success.forEvent(ViewState.ValidateEmailSuccess))
        } else {
            viewStateLiveData.postValue(Success.forEvent(ViewState.UnknownError))
        }
    }

    private fun handleValidateEmailError(response: ValidateV2Exception) {
        // Maps response codes for code checks: 400 invalid email, 404 expired code, 412 wrong code
        // with its message, 428 email not registered, anything else unknown.
        when (response.code) {
            400 -> { //400
                viewStateLiveData.postValue(Failure.forEvent(response.message, PolyAuthException.ValidationInvalidEmail))
            }
            404 -> { //404
                viewStateLiveData.postValue(Failure.forEvent(response.message, PolyAuthException.ValidateCodeExpiredException))
            }
            412 -> { //412
                viewStateLiveData.postValue(Failure.forEvent(response.message, PolyAuthException.ValidateCodeErrorException(response.message)))
            }
            428 -> { //428
                viewStateLiveData.postValue(Failure.forEvent(response.message, PolyAuthException.ValidateEmailNotInSystem))
            }
            else -> {
                viewStateLiveData.postValue(Failure.forEvent(response.message, PolyAuthException.ValidateEmailUnknownErrorException))
            }
        }
    }

    // Third party login
    fun setPolyAuth(wechatCode: String) {
        // Shares the same Processing lock as the email requests, so a WeChat login cannot overlap
        // an email send or verify.
        if (viewStateLiveData.value is Processing) return
        viewStateLiveData.value = Processing.forEvent("loginV2")
        viewModelScope.launch(dispatcher) {
            when (val getAccessToken = repository.getAccessToken()) {
                is AuResult.Success -> {
                    val accessToken = getAccessToken.value.headers["x-august-access-token"]
                    LunaConfig.getConfig().setAccessToken(accessToken)
                    loginWithWeChat(wechatCode)
                }
                is AuResult.Failure -> {
                    viewStateLiveData.postValue(Failure.forEvent(getAccessToken.error.message, PolyAuthException.GetAccessTokenFailed))
                }
            }
        }
    }

    /**
     * Used only for WeChat login failures; the email paths have their own error mapping.
     */
    private fun handleError(e: Throwable) {
        if(e is ValidateV2Exception) {
            handleVerifyCodeError(e)
        } else {
            viewStateLiveData.postValue(Failure.forEvent(e.message, PolyAuthException.ValidateWechatUnknownErrorException))
        }
    }

    private fun handleVerifyCodeError(response:ValidateV2Exception) {
        when (response.code) {
            // A 412 carries the server message into the failed-operation exception; every other
            // code is a generic WeChat error.
            412 -> {
                viewStateLiveData.postValue(Failure.forEvent(response.message, PolyAuthException.VerifyPolyAuthFailedOperationException(response.message)))
            }
            else -> {
                viewStateLiveData.postValue(Failure.forEvent(response.message, PolyAuthException.ValidateWechatUnknownErrorException))
            }
        }
    }

    private suspend fun loginWithWeChat(weChatCode: String) {
        // The WeChat code is passed as the identifier with no verification code.
        when(val validate = repository.verifyCode(ValidationType.WECHAT, weChatCode, null)){
            is AuResult.Success -> {
                val accessToken = validate.value.headers["x-august-access-token"]
                LunaConfig.getConfig().setAccessToken(accessToken)
                viewStateLiveData.postValue(Success.forEvent(ViewState.PolyAuthSuccess))
            }
            is AuResult.Failure -> {
                handleError(validate.error)
            }
        }
    }


    @VisibleForTesting
    suspend fun startCodeTimer() {
        // Cancelling before start makes a resend restart the countdown at 60 s.
        withContext(mainDispatcher) {
            cancelCodeTimer()
            countDownTimer.start()
        }
    }

    @UiThread
    fun setSupportsThirdPartyLogin(){
        // Always reports false, so the view is told third-party login is unsupported.
        viewStateLiveData.value = Success.forEvent(ViewState.SupportsThirdPartyLogin(false))
    }


    /**
     * Posts success before the timer starts; startCodeTimer suspends until it has switched to
     * mainDispatcher and started the countdown.
     */
    private suspend fun handleValidationV2SuccessResponse(response: ValidationV2WrapResponse) {
        isEmailVerified = true
        // update the token
        val accessToken = response.headers["x-august-access-token"]
        LunaConfig.getConfig().setAccessToken(accessToken)

        viewStateLiveData.postValue(Success.forEvent(ViewState.ValidationEmailSuccessViewState))
        startCodeTimer()
    }

    private fun handleEmailValidationError(response: ValidationV2Exception) {
        // 409 is reported as an invalid email; every other code becomes a generic validation
        // failure.
        if (response.code == 409) {
            viewStateLiveData.postValue(Failure.forEvent(response.message, PolyAuthException.ValidationInvalidEmail))
        } else {
            viewStateLiveData.postValue(Failure.forEvent(response.message, PolyAuthException.ValidationUnknownErrorException))
        }
    }

    /**
     * A result is either Success or Failure, so exactly one branch runs; any failure clears
     * isEmailVerified.
     */
    private suspend fun handleValidationResponse(validationResponse: AuResult<ValidationV2WrapResponse>) {
        if (validationResponse is AuResult.Success) {
            isEmailVerified = true
            handleValidationV2SuccessResponse(validationResponse.value)
        }
        if (validationResponse is AuResult.Failure) {
            //Handle 409 error
            isEmailVerified = false
            if(validationResponse.error is ValidationV2Exception) {
                handleEmailValidationError(validationResponse.error as ValidationV2Exception)
            } else {
                // Errors without a code are posted as ValidationUnknownError, which differs from
                // the ValidationUnknownErrorException used in handleEmailValidationError.
                viewStateLiveData.postValue(Failure.forEvent(validationResponse.error.message, PolyAuthException.ValidationUnknownError))
            }
        }

    }


    /**
     * Every state the view can receive; variants with a payload are data classes, the rest are
     * singleton objects compared by identity.
     */
    sealed class ViewState {
        data class SendButtonClickable(val clickable: Boolean) : ViewState(){
            override fun toString(): String {
                return ("SendButtonClickable(clickable=$clickable)")
            }
        }
        data class SupportsThirdPartyLogin(val isSupport : Boolean) : ViewState(){
            override fun toString(): String {
                return ("SupportsThirdPartyLogin(isSupport=$isSupport)")
            }
        }
        /**
         * time holds the formatted label from onTick, such as "59S".
         */
        data class CodeTimerSuccess(val time: String) : ViewState(){
            override fun toString(): String {
                return ("CodeTimerSuccess(time=$time)")
            }
        }
        data class EmailSubmitButtonEnable(val isEnable : Boolean) : ViewState(){
            override fun toString(): String {
                return ("EmailSubmitButtonEnable(isEnable=$isEnable)")
            }
        }
        /**
         * isSentSMS carries isEmailVerified and validateEmail carries the format check of the
         * current email.
         */
        data class EmailCanSendCode(val isSentSMS: Boolean, val validateEmail:Boolean) : ViewState(){
            override fun toString(): String {
                return ("EmailCanSendCode(isSentSMS=$isSentSMS, validateEmail=$validateEmail)")
            }
        }
        object ValidationEmailSuccessViewState : ViewState()
        object PolyAuthSuccess : ViewState()
        object ValidateEmailSuccess : ViewState()
        object EmailNotSend : ViewState()
        object CancelCodeTimer : ViewState()
        object EmailStrError : ViewState()
        object UnknownError : ViewState()
    }
}
