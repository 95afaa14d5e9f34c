/*
 * Drives the phone step of the forgot-password flow: the typed number is parsed against a
 * selectable region, a code is requested for it, and the entered code is checked through
 * ForgotPasswordRepository. Every outcome reaches the view through one LiveData, whether it is
 * button state, the formatted number, an error or a countdown tick. Repository calls run on the
 * injected background dispatcher and report back with postValue, while timer start and cancel
 * switch to mainDispatcher. A Processing value blocks a second send or verify until a later result
 * replaces it. A successful send starts a 60-second countdown, and a successful send or verify
 * stores the response's access-token header in the shared LunaConfig.
 */
package com.bradalia.luna.ui.firstRun.forgotPasswordFlow.viewmodel

import android.os.CountDownTimer
import android.text.Editable
import androidx.annotation.UiThread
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
import com.bradalia.luna.utils.phone.Country
import com.bradalia.luna.utils.viewmodel.ViewModelResult
import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.google.i18n.phonenumbers.Phonenumber
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.slf4j.LoggerFactory

class ForgotPasswordVerifyPhoneViewModel(private val forgotPasswordRepository: ForgotPasswordRepository, private val mainDispatcher: CoroutineDispatcher,
                                         private val dispatcher: CoroutineDispatcher) : ViewModel() {

    /**
     * The single channel for all UI events. It is written with value from main-thread entry points
     * and with postValue from coroutines running on the background dispatcher.
     */
    private var viewStateLiveData = MutableLiveData<ViewModelResult<ViewState>>()

    /**
     * Rebuilt from phoneNumber before each send and verify, so a value left by
     * setInputSubmitButtonEnable does not reach the repository.
     */
    private var phoneIdentifier: String? = null

    val getViewState: LiveData<ViewModelResult<ViewState>>
        get() = viewStateLiveData

    /**
     * Region passed to PhoneNumberUtil.parse as the default for numbers typed without a leading
     * plus. It is replaced by countryCodeOnClick.
     */
    private var countryCode = "CN"

    /**
     * The last successfully parsed number. A failed parse leaves the previous value in place.
     */
    private var phoneNumber = Phonenumber.PhoneNumber()

    /**
     * True only between a successful send and the end of the countdown or a successful verify. It
     * is reported to the view as isSentSMS on each reformat.
     */
    private var codeSent = false

    private var verificationCode = ""

    /**
     * Reached from the background coroutine in verifyPhoneAndCode, so it uses postValue. Any
     * non-ValidateV2Exception collapses to the generic unknown-error failure.
     */
    private fun handleError(t: Throwable) {
        when (t) {
            is ValidateV2Exception -> {
                handleValidateV2Exception(t)
            }
            else -> {
                viewStateLiveData.postValue(
                        ViewModelResult.Failure.forEvent(t.message,
                                PolyAuthException.ValidateUnknownErrorException
                        )
                )
            }
        }
    }

    @Suppress("ComplexMethod")
    private fun handleValidateV2Exception(response: ValidateV2Exception) {
        // Maps each server status to its own PolyAuthException. Only 412 carries the server
        // message inside the exception, and unlisted codes fall back to the unknown-error failure.
        when (response.code) {
            400 -> {
                logger.error("the phone number is invalid")
                viewStateLiveData.postValue(
                        ViewModelResult.Failure.forEvent(
                                response.message, PolyAuthException.ValidateInvalidPhone)
                )
            }
            404 -> {
                logger.error("the code is expired")
                viewStateLiveData.postValue(
                        ViewModelResult.Failure.forEvent(response.message, PolyAuthException.ValidateCodeExpiredException)
                )
            }
            428 -> {
                logger.error("this phone number is not our system")
                viewStateLiveData.postValue(
                        ViewModelResult.Failure.forEvent(
                                response.message,
                                PolyAuthException.ValidatePhoneNumberNotInSystem))
            }
            412 -> {
                logger.error("the code is error")
                viewStateLiveData.postValue(
                        ViewModelResult.Failure.forEvent(
                                response.message,
                                PolyAuthException.ValidateCodeErrorException(response.message)))
            }
            409 -> {
                logger.error("this phone number doesn't match the email")
                viewStateLiveData.postValue(
                        ViewModelResult.Failure.forEvent
                        (response.message, PolyAuthException.ValidateAccountNotBind)
                )
            }
            else -> {
                viewStateLiveData.postValue(
                        ViewModelResult.Failure.forEvent(
                                response.message, PolyAuthException.ValidateUnknownErrorException)
                )
            }
        }
    }

    /**
     * Created lazily on first use. cancelCodeTimer touches it first, so its first use comes either
     * from a caller of cancelCodeTimer or from the code paths that switch to mainDispatcher.
     */
    private val countDownTimer by lazy {
        object : CountDownTimer(COUNT_DOWN_TIMER, COUNT_DOWN_INTERVAL) {

            override fun onTick(millisUntilFinished: Long) {
                // Skips the tick while a request is in flight, so a countdown event never
                // overwrites the Processing value that guards sendPhoneCode and
                // verifyPhoneAndCode.
                if (viewStateLiveData.value is ViewModelResult.Processing) return
                // Whole seconds, truncated: 59_987 ms left gives 59 and the label "59S".
                viewStateLiveData.postValue(
                        ViewModelResult.Success.forEvent(ViewState.CodeTimerSuccess((millisUntilFinished / 1000).toString() + "S")))
            }

            override fun onFinish() {
                // Clearing codeSent lets the next reformat report that no live code is pending.
                // The view is then told to drop the countdown.
                codeSent = false
                cancelCodeTimer()
                viewStateLiveData.postValue(
                        ViewModelResult.Success.forEvent(ViewState.CancelCodeTimer)
                )
            }
        }
    }

    fun cancelCodeTimer() {
        countDownTimer.cancel()
    }

    /**
     * Unlike onPhoneChanged, it reports only whether sending is allowed. Any parse failure
     * disables the send button instead of posting a Failure.
     */
    fun checkPhoneNumber(phoneNumber: String) {
        val phoneUtil = PhoneNumberUtil.getInstance()
        try {
            this.phoneNumber = phoneUtil.parse(phoneNumber, countryCode)

            viewStateLiveData.postValue(ViewModelResult.Success.forEvent(ViewState.SendButtonClickable(
                AugustUtils.isLikelyValidPhoneNumber(this.phoneNumber)
            )))
        } catch (e: Exception) {
            viewStateLiveData.value = ViewModelResult.Success.forEvent(ViewState.SendButtonClickable(false))
        }
    }

    /**
     * Changes only the region for later parses. The stored phoneNumber keeps its old parse until
     * the next edit.
     */
    fun countryCodeOnClick(code: Country) {
        logger.info("ForgotPassword", "User selected country:${code.name}")
        countryCode = code.code
        viewStateLiveData.value = ViewModelResult.Success.forEvent(ViewState.CountryCode(code, countryCode))
    }

    private fun handleValidateResponse(validateResponse: ValidateResponse) {
        // Only the resolution VALIDATE_LOGGED_IN_TO_PREVIOUS_ACCOUNT counts as success. Every
        // other resolution becomes UnknownError, even though the request itself succeeded.
        if (validateResponse.resolution == ValidateReponseType.VALIDATE_LOGGED_IN_TO_PREVIOUS_ACCOUNT) {
            // A missing header yields null, which is stored as the access token.
            val token: String? = validateResponse.headers["x-august-access-token"]
            LunaConfig.getConfig().accessToken = token
            codeSent = false
            // This runs on the background dispatcher, so the timer cancel is moved to
            // mainDispatcher, the same as startCodeTimer.
            viewModelScope.launch(mainDispatcher) { cancelCodeTimer() }
            viewStateLiveData.postValue(
                    ViewModelResult.Success.forEvent(ViewState.ValidatePhoneSuccess)
            )
        } else {
            viewStateLiveData.postValue(
                    ViewModelResult.Success.forEvent(ViewState.UnknownError)
            )
        }
    }

    private fun handleSendCodeError(response: ValidationV2Exception) {
        // A 429 code indicates too many texts were sent
        when (response.code) {
            // 409 is shown as an invalid phone. Any code other than 409 or 429 becomes the generic
            // validation error.
            409 -> {
                viewStateLiveData.postValue(ViewModelResult.Failure.forEvent(
                        response.message, PolyAuthException.ValidationInvalidPhone))
            }
            429 -> {
                viewStateLiveData.postValue(ViewModelResult.Failure.forEvent(
                        response.message, PolyAuthException.ValidationPhoneMessageTooMany(response.message)))
            }
            else -> {
                viewStateLiveData.postValue(
                        ViewModelResult.Failure.forEvent(
                                response.message, PolyAuthException.ValidationUnknownErrorException)
                )
            }
        }
    }

    /**
     * Reformats on every edit. A result is emitted only when the text has more than one character,
     * although even a single character is parsed into phoneNumber.
     */
    @UiThread
    fun onPhoneChanged(selectionStart: Int, beforeString: CharSequence?, editable: Editable?) {
        val phoneUtil = PhoneNumberUtil.getInstance()
        try {
            phoneNumber = phoneUtil.parse(editable.toString(), countryCode)
            if (editable != null && editable.length > 1) {
                val phoneNumberStr = phoneUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.NATIONAL)
                val sentSms = codeSent
                val validatePhone = AugustUtils.isLikelyValidPhoneNumber(phoneNumber)
                // Computes where the cursor should land once the formatted string replaces the
                // user's text.
                val selection = AugustUtils.getEditTextSelection(selectionStart, beforeString, phoneNumberStr)
                viewStateLiveData.value = ViewModelResult.Success.forEvent(ViewState.PhoneNumberFormat(phoneNumberStr, sentSms, validatePhone, selection))
            }
        } catch (e: NumberParseException) {
            viewStateLiveData.value = ViewModelResult.Failure.forEvent(e.toString())
        } catch (e: Exception) {
            viewStateLiveData.value = ViewModelResult.Failure.forEvent(e.toString())
        }
    }

    fun sendPhoneCode() {
        // Drops taps while an earlier send or verify is still waiting for its result.
        if (viewStateLiveData.value is ViewModelResult.Processing) {
            return
        }

        // Built as plus, calling code and national number; for example, calling code 1 and
        // national number 4155550123 give "+14155550123". The plus keeps it non-empty, so the
        // likely-valid check decides.
        phoneIdentifier = "+${phoneNumber.countryCode}${phoneNumber.nationalNumber}"
        if (!phoneIdentifier.isNullOrEmpty() && AugustUtils.isLikelyValidPhoneNumber(phoneNumber)) {
            // Processing is set synchronously before the coroutine starts, so a second tap in
            // between is already blocked.
            setValidationV2()
            viewModelScope.launch(dispatcher) {
                val response = forgotPasswordRepository.sendPhoneOrEmailCode(ValidationType.PHONE, phoneIdentifier)
                when (response) {
                    is AuResult.Success -> {
                        codeSent = true
                        onSendCodeSuccess(response.value)
                    }
                    is AuResult.Failure -> {
                        // A failed resend also clears codeSent, even if an earlier code's
                        // countdown is still running.
                        codeSent = false
                        when (val error = response.error) {
                            is ValidationV2Exception -> {
                                handleSendCodeError(error)
                            }
                            else -> {
                                // Non-validation failures use ValidationUnknownError, which is a
                                // different object from the ValidationUnknownErrorException that
                                // handleSendCodeError posts.
                                viewStateLiveData.postValue(
                                        ViewModelResult.Failure.forEvent(
                                                error.message, PolyAuthException.ValidationUnknownError
                                        )
                                )
                            }
                        }
                    }
                }

            }
        } else {
            viewStateLiveData.value = ViewModelResult.Success.forEvent(ViewState.PhoneNumStrError)
        }
    }

    /**
     * Posts success before starting the timer. The first tick is dropped only if the value is
     * still Processing when it fires.
     */
    private suspend fun onSendCodeSuccess(validationV2WrapResponse: ValidationV2WrapResponse) {
        LunaConfig.getConfig().accessToken = validationV2WrapResponse.headers["x-august-access-token"]
        viewStateLiveData.postValue(
                ViewModelResult.Success.forEvent(ViewState.ValidationPhoneSuccessViewState)
        )
        startCodeTimer()
    }

    private fun setValidationV2() {
        viewStateLiveData.value = ViewModelResult.Processing.forEvent("setValidationV2")
    }

    /**
     * Cancelling first makes every successful resend restart the countdown from the full 60
     * seconds.
     */
    private suspend fun startCodeTimer() {
        withContext(mainDispatcher) {
            cancelCodeTimer()
            countDownTimer.start()
        }
    }

    /**
     * Checks the code argument before any request is made: an empty code gives PhoneCodeEmpty, and
     * "12345" gives PhoneCodeLengthError because its length is not 6.
     */
    fun verifyPhoneAndCode(code: String) {
        if (viewStateLiveData.value is ViewModelResult.Processing) {
            return
        }

        if (code.isEmpty()) {
            viewStateLiveData.value = ViewModelResult.Success.forEvent(ViewState.PhoneCodeEmpty)
            return
        }
        if (code.length != 6) {
            viewStateLiveData.value = ViewModelResult.Success.forEvent(ViewState.PhoneCodeLengthError)
            return
        }
        phoneIdentifier = "+${phoneNumber.countryCode}${phoneNumber.nationalNumber}"
        logger.debug("User signing in with identifier : $phoneIdentifier")
        // Set through value before the launch so the Processing guard above rejects repeated taps
        // at once.
        viewStateLiveData.value = ViewModelResult.Processing.forEvent("setValidateV2")
        viewModelScope.launch(dispatcher) {
            // Verifies with the code stored by setInputSubmitButtonEnable
            val response = forgotPasswordRepository.verifyCode(ValidationType.PHONE, phoneIdentifier, verificationCode)
            when (response) {
                is AuResult.Success -> {
                    handleValidateResponse(response.value)
                }
                is AuResult.Failure -> {
                    handleError(response.error)
                }
            }
        }
    }

    /**
     * Stores the code that verifyPhoneAndCode later sends. Submit is enabled only when both
     * strings are non-empty; a phone with an empty code stays disabled.
     */
    fun setInputSubmitButtonEnable(phoneNumStr: String, verificationCode: String) {
        phoneIdentifier = phoneNumStr
        this.verificationCode = verificationCode
        viewStateLiveData.value = ViewModelResult.Success.forEvent(ViewState.SubmitButtonEnable(phoneNumStr.isNotEmpty() && verificationCode.isNotEmpty()))
    }

    /**
     * Every non-error event the view can receive. Failures travel as ViewModelResult.Failure
     * instead of as a ViewState.
     */
    sealed class ViewState {
        data class CountryCode(val country: Country, val countryCodeStr: String) : ViewState()
        data class SendButtonClickable(val clickable: Boolean) : ViewState()
        data class SubmitButtonEnable(val isEnable: Boolean) : ViewState()
        /**
         * selection is the cursor position to restore after the formatted text is put into the
         * field.
         */
        data class PhoneNumberFormat(val phoneNumber: String, val isSentSMS: Boolean, val validatePhone: Boolean,
                                     val selection: Int) : ViewState()

        object PhoneNumStrError : ViewState()

        object ValidationPhoneSuccessViewState : ViewState()
        data class CodeTimerSuccess(val time: String) : ViewState()
        object CancelCodeTimer : ViewState()

        object ValidatePhoneSuccess: ViewState()
        object PhoneCodeEmpty: ViewState()
        object PhoneCodeLengthError: ViewState()
        object UnknownError: ViewState()
    }

    companion object {
        /**
         * A 60-second countdown that ticks once per second, giving about sixty label updates.
         */
        private const val COUNT_DOWN_TIMER = 60_000L
        private const val COUNT_DOWN_INTERVAL = 1_000L
        private val logger = LoggerFactory.getLogger(ForgotPasswordVerifyPhoneViewModel::class.java.simpleName)
    }

}
