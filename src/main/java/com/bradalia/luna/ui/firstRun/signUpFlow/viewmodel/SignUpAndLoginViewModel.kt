/*
 * Runs the sign-up, login and code-check screens of the first-run flow and reports every outcome
 * as a one-shot ViewModelResult event wrapping a ViewState subclass on a single LiveData stream.
 * Setters and text-change handlers store the phone number, email, password, code and login type in
 * fields. Action methods then read those fields, call SignUpAndLoginRepository or
 * ThirdPartyRepository in a coroutine on the injected dispatcher, and turn each AuResult into a
 * Success or Failure event. Each repository call is skipped while the stream's current value is
 * Processing, so that value also acts as a busy flag. Successful responses copy the access-token
 * header into LunaConfig, and fully validated logins also set the current User. A 60-second Rx
 * countdown and the sendLimited flag control when another SMS may be requested.
 */
package com.bradalia.luna.ui.firstRun.signUpFlow.viewmodel

import android.content.Context
import android.net.Uri
import android.text.Editable
import android.text.method.HideReturnsTransformationMethod
import android.text.method.LinkMovementMethod
import android.text.method.MovementMethod
import android.text.method.PasswordTransformationMethod
import androidx.annotation.UiThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bradalia.luna.R
import com.bradalia.luna.constants.GsonSingleton
import com.bradalia.luna.constants.Prefs
import com.bradalia.luna.constants.Urls
import com.bradalia.luna.dagger.BrandedUrlCreator
import com.bradalia.luna.dagger.HtmlUrlCreator
import com.bradalia.luna.model.User
import com.bradalia.luna.model.thirdparty.LoginType
import com.bradalia.luna.network.http.AugustAPIClient
import com.bradalia.luna.system.LunaConfig
import com.bradalia.luna.ui.firstRun.signUpFlow.model.LoginV1WrapResponse
import com.bradalia.luna.ui.firstRun.signUpFlow.model.PolyAuthResponse
import com.bradalia.luna.ui.firstRun.signUpFlow.model.ValidateReponseType
import com.bradalia.luna.ui.firstRun.signUpFlow.model.ValidateResponse
import com.bradalia.luna.ui.firstRun.signUpFlow.model.ValidateV2Exception
import com.bradalia.luna.ui.firstRun.signUpFlow.model.ValidationType
import com.bradalia.luna.ui.firstRun.signUpFlow.model.ValidationV2Exception
import com.bradalia.luna.ui.firstRun.signUpFlow.model.ValidationV2WrapResponse
import com.bradalia.luna.ui.firstRun.signUpFlow.model.VerifyLoginException
import com.bradalia.luna.ui.firstRun.signUpFlow.model.VerifyLoginResponse
import com.bradalia.luna.ui.firstRun.signUpFlow.repository.PolyAuthException
import com.bradalia.luna.ui.firstRun.signUpFlow.repository.PolyAuthException.SendFailException
import com.bradalia.luna.ui.firstRun.signUpFlow.repository.PolyAuthException.ValidateCodeErrorException
import com.bradalia.luna.ui.firstRun.signUpFlow.repository.PolyAuthException.ValidateInvalidPhoneException
import com.bradalia.luna.ui.firstRun.signUpFlow.repository.PolyAuthException.ValidatePhoneErrorException
import com.bradalia.luna.ui.firstRun.signUpFlow.repository.PolyAuthException.ValidateUnknowErrorException
import com.bradalia.luna.ui.firstRun.signUpFlow.repository.PolyAuthException.ValidationPhoneAssociated
import com.bradalia.luna.ui.firstRun.signUpFlow.repository.PolyAuthException.ValidationPhoneMessageTooMany
import com.bradalia.luna.ui.firstRun.signUpFlow.repository.PolyAuthException.VerifyPolyAuthFailedOperationException
import com.bradalia.luna.ui.firstRun.signUpFlow.repository.PolyAuthException.VerifyPolyAuthOperationTimeOutException
import com.bradalia.luna.ui.firstRun.signUpFlow.repository.PolyAuthException.VerifyPolyAuthWrongPasswordException
import com.bradalia.luna.ui.firstRun.signUpFlow.repository.SignUpAndLoginRepository
import com.bradalia.luna.ui.settings.user.userSettings.thirdparty.repository.ThirdPartyRepository
import com.bradalia.luna.ui.widgets.passwords.PasswordRulesView.PasswordRulesViewState
import com.bradalia.luna.utils.AuResult
import com.bradalia.luna.utils.AugustUtils
import com.bradalia.luna.utils.LocaleUtils
import com.bradalia.luna.utils.Truss
import com.bradalia.luna.utils.busEvents.CertificateExceptionEvent
import com.bradalia.luna.utils.libextensions.LunaBus
import com.bradalia.luna.utils.phone.Country
import com.bradalia.luna.utils.viewmodel.ViewModelResult
import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.google.i18n.phonenumbers.Phonenumber
import com.squareup.otto.Subscribe
import com.tencent.mm.opensdk.openapi.IWXAPI
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import org.slf4j.LoggerFactory
import java.net.HttpURLConnection
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern

/**
 * context supplies the string resources for the credential tip text, and dispatcher is the
 * coroutine context for every repository call, so results are sent back with postValue rather than
 * set directly.
 */
class SignUpAndLoginViewModel(
    val context: Context,
    val api: IWXAPI,
    var brandedUrlCreator: BrandedUrlCreator,
    var htmlUrlCreator: HtmlUrlCreator,
    val thirdPartyRepository: ThirdPartyRepository,
    val signUpAndLoginRepository: SignUpAndLoginRepository,
    val dispatcher: CoroutineDispatcher
) :
    ViewModel() {
    /**
     * The only output of this class. Methods that run on the UI thread assign value directly, and
     * coroutine results use postValue. A Processing value stays in place until a later Success or
     * Failure replaces it, and every network method checks for it before starting.
     */
    private var viewState = MutableLiveData<ViewModelResult<ViewState>>()
    val getViewState: LiveData<ViewModelResult<ViewState>>
        get() = viewState

    /**
     * Each subclass is one instruction to the screen: objects are bare signals and data classes
     * carry the values the view needs to render.
     */
    sealed class ViewState {
        data class GetUserInfoResultSuccessViewState(val response: User) :
            ViewState()

        object ValidationSuccessViewState :
            ViewState()

        /**
         * Carries the shared transformation instance the view applies to show the password as
         * plain text.
         */
        data class PasswordShow(val showMethod: HideReturnsTransformationMethod) :
            ViewState()

        /**
         * Carries the shared transformation instance the view applies to mask the password again.
         */
        data class PasswordHide(val hideMethod: PasswordTransformationMethod) :
            ViewState()

        /**
         * canPress is true when the password meets the rules, which enables the submit action.
         */
        data class PasswordOk(val canPress: Boolean) :
            ViewState()

        /**
         * Echoes the chosen Country together with the region code that is now used to parse phone
         * input.
         */
        data class CountryCode(val country: Country, val countryCodeStr: String) :
            ViewState()

        object ValidatePasswordSuccess :
            ViewState()

        object VerifyPolyAuthSuccessViewState : ViewState()

        /**
         * time is the remaining-seconds label built by onCodeTimerTick, for example "59S".
         */
        data class CodeTimerSuccess(val time: String) :
            ViewState()

        data class CreateAccountEula(
            val termOfService: String,
            val eula: String,
            val privacyPolicy: String,
            val movementMethod: MovementMethod
        )
            : ViewState()

        /**
         * Formatted text for the phone field, whether SMS sending is currently limited, whether
         * the parsed number looks valid, and the caret position to restore after the text is
         * replaced.
         */
        data class PhoneNumberFormat(
            val phoneNumber: String,
            val isSendedSMS: Boolean,
            val validatePhone: Boolean,
            val selection: Int
        )
            : ViewState()

        object SendMessageCanPress : ViewState()

        object CancelCodeTimer : ViewState()

        data class LostPhoneBrandUrl(val lostPhoneUrl: Uri) : ViewState()

        data class ValidateAccountAssociatedViewState(val phoneNumStr: String) : ViewState()

        object ValidateCreateNewAccountSuccessViewState : ViewState()

        data class FormattedPhoneNum(
            val phoneNumber: String
        ) : ViewState()

        data class SubmitButtonEnable(val isEnable: Boolean) : ViewState()

        object PhoneNumStrError : ViewState()

        object CodeStrError : ViewState()

        object EmailStrError : ViewState()

        data class ShowLoginTypeText(val loginType: LoginType) : ViewState()

        /**
         * id is null when the login type is neither PHONE nor EMAIL; countryCodeStr is the region
         * used for parsing.
         */
        data class CredentialIdAndType(
            val id: String?,
            val loginType: LoginType, val countryCodeStr: String
        ) : ViewState()

        /**
         * Styled tip that tells the user where the verification code was sent, built in
         * getTypeAndTypeStr.
         */
        data class LoginTypeTipStr(val mCharSequence: CharSequence) : ViewState()

        object Need2FaValidate : ViewState()

        object LoginSuccess : ViewState()
        object NeedProvidePhone : ViewState()
        object UnknownSetPolyAuthSuccess : ViewState()
        object SSLPublicKeyExpiredViewState : ViewState()
        object LoginV1PhonePasswordError : ViewState()
        object LoginV1EmailPasswordError : ViewState()

        object ValidateV1ValidateError : ViewState()
        object PrivacyNotCheck : ViewState()

        object SkipForgetPassword : ViewState()
    }

    companion object {
        @JvmStatic
        private val logger = LoggerFactory.getLogger(SignUpAndLoginViewModel::class.java.simpleName)

        /**
         * True only when all five flags hold: install id and poly-auth verified, a poly-auth
         * exists, its type is the WeChat value, and a phone is on file. Any flag that is null
         * counts as not met.
         */
        @JvmStatic
        fun loginSuccess(response: PolyAuthResponse): Boolean {
            return response.vInstallId == true &&
                    response.vPolyAuth == true &&
                    response.hasPolyAuth == true &&
                    response.polyAuthType == LoginType.WECHAT.value &&
                    response.hasPhone == true
        }

        /**
         * Same as loginSuccess except vInstallId must not be true, so false or null both qualify;
         * the two checks can never both be true for one response.
         */
        @JvmStatic
        fun need2FACode(response: PolyAuthResponse): Boolean {
            return response.vInstallId != true &&
                    response.vPolyAuth == true &&
                    response.hasPolyAuth == true &&
                    response.polyAuthType == LoginType.WECHAT.value &&
                    response.hasPhone == true
        }

        /**
         * Requires hasPolyAuth and hasPhone to be not true (false or null), which keeps it apart
         * from both checks above because they need hasPolyAuth true.
         */
        @JvmStatic
        fun needProvidePhone(response: PolyAuthResponse): Boolean {
            return response.vInstallId != true &&
                    response.vPolyAuth == true &&
                    response.hasPolyAuth != true &&
                    response.polyAuthType == LoginType.WECHAT.value &&
                    response.hasPhone != true
        }
    }

    /**
     * Region code passed to PhoneNumberUtil.parse for numbers typed without a leading plus. It
     * starts as "CN" and is replaced by countryCodeOnClick and getTypeAndTypeStr.
     */
    private var countryCodeStr = "CN"
    /**
     * True after a send succeeds or the server answers 429. It returns to false when the countdown
     * ends, when a send fails, or when a code check resolves to a created or associated account.
     * While true, clickValidationSendStatus posts nothing.
     */
    private var sendLimited: Boolean = false

    // input text value
    private var emailStr: String? = null
    /**
     * Holds different shapes at different times: raw field text from the setters,
     * "+<country><national>" after setValidationV2, validateWrap or getCredentialIdAndType, and
     * "phone:+..." after loginCheck.
     */
    private var phoneNumStr: String? = null
    private var passwordStr: String? = null
    /**
     * Read by setValidateV2; set by setInputSubmitButtonEnable and validateWrap.
     */
    private var verificationCode = ""
    private var loginIdentifier: String = ""

    // phone
    private var parsedPhoneNumber: Phonenumber.PhoneNumber = Phonenumber.PhoneNumber()

    // login type
    private var loginType: LoginType = LoginType.PHONE

    // timer
    private var codeTimerDisposable: CompositeDisposable? = null

    // lunaBus
    private val lunaBus = LunaBus.getInstance()

    /**
     * Must be called for certificateExceptionEventHappened to receive bus events; onCleared undoes
     * it.
     */
    fun registerLunaBus() {
        lunaBus.register(this)
    }

    /**
     * Unregisters from the bus and disposes the countdown so no more ticks post to a cleared
     * ViewModel.
     */
    override fun onCleared() {
        lunaBus.unregister(this)
        cancelCodeTimer()

        super.onCleared()
    }

    @UiThread
    fun passwordRulesViewStateChanged(passwordViewState: PasswordRulesViewState) {
        // Green and Yellow both enable the action; any other rules state yields false.
        viewState.value = ViewModelResult.Success.forEvent(
            ViewState.PasswordOk(
                passwordViewState == PasswordRulesViewState.GreenPassword
                        || passwordViewState == PasswordRulesViewState.YellowPassword
            )
        )
    }

    /**
     * Loads the user linked through the third-party repository and posts it, or the error message
     * on failure.
     */
    fun getUserInfo() {
        // Drops the call while another request is running.
        if (viewState.value is ViewModelResult.Processing) {
            return
        }

        // Set synchronously before launching, so a second call made right away already sees
        // Processing and returns.
        viewState.value = ViewModelResult.Processing.forInitialization(0f)
        viewModelScope.launch(dispatcher) {
            when (val result = thirdPartyRepository.getLinkedUserInfo()) {
                is AuResult.Success -> {
                    viewState.postValue(ViewModelResult.Success.forEvent(ViewState.GetUserInfoResultSuccessViewState(result.value)))
                }
                is AuResult.Failure -> {
                    viewState.postValue(ViewModelResult.Failure.forEvent(result.error.message))
                }
            }
        }

    }

    /**
     * Asks the repository to send a verification message. The login type comes from the field, not
     * from a parameter, so it must be set first. sendValidation is the caller in this class.
     */
    fun setValidationV1(
        identifier: String?,
        smsHashString: String,
        language: String?,
        country: String?
    ) {
        if (viewState.value is ViewModelResult.Processing) {
            return
        }
        viewState.value = ViewModelResult.Processing.forEvent("setValidationV1")

        viewModelScope.launch(dispatcher) {
            when (val result = signUpAndLoginRepository.setValidationV1(
                loginType,
                identifier,
                smsHashString, language, country
            )) {
                is AuResult.Success -> postValidationSuccess()
                is AuResult.Failure -> postSendFail(result.error.message)
            }
        }
    }

    /**
     * Reformats the phone field as the user types. The whole text is parsed with the current
     * region and the result is stored in parsedPhoneNumber. For input of two or more characters it
     * is formatted in NATIONAL style, for example "4155552671" with region "US" becomes "(415)
     * 555-2671".
     */
    @UiThread
    fun onPhoneChanged(
        selectionStart: Int,
        editable: Editable?,
        beforePhoneText: CharSequence?
    ) {
        val phoneUtil = PhoneNumberUtil.getInstance()
        try {
            val phoneNumber: Phonenumber.PhoneNumber =
                phoneUtil.parse(editable.toString(), countryCodeStr)
            parsedPhoneNumber = phoneNumber
            // A single character is still parsed and stored but never reformatted.
            if (editable != null && editable.length > 1) {
                val formattedPhone =
                    phoneUtil.format(
                        parsedPhoneNumber,
                        PhoneNumberUtil.PhoneNumberFormat.NATIONAL
                    )
                // When the field already shows the formatted text, no event is posted. Writing the
                // formatted text back into the field fires this method again, and this check ends
                // that second pass.
                if (formattedPhone == editable.toString()) return
                viewState.value =
                    ViewModelResult.Success.forEvent(
                        ViewState.PhoneNumberFormat(
                            formattedPhone,
                            sendLimited,
                            AugustUtils.isLikelyValidPhoneNumber(parsedPhoneNumber),
                            AugustUtils.getEditTextSelection(selectionStart, beforePhoneText, formattedPhone)
                        )
                    )
            }
        } catch (e: NumberParseException) {
            // Any text that cannot be parsed posts a Failure event, so each such keystroke
            // produces one.
            viewState.postValue(ViewModelResult.Failure.forEvent(e.toString()))
        } catch (e: Exception) {
            viewState.postValue(ViewModelResult.Failure.forEvent(e.toString()))
        }

    }

    @Deprecated("use passwordRulesViewStateChanged() in CreateAccountFragment")
    fun onPasswordChanged(editable: Editable?) {
        if (editable != null && editable.isNotEmpty()) {
            viewState.postValue(
                ViewModelResult.Success.forEvent(
                    ViewState.PasswordOk(
                        isPasswordValid(editable.toString())
                    )
                )
            )
        }
    }

    @Deprecated("onPasswordChanged() is Deprecated")
    private fun isPasswordValid(password: String): Boolean {
        // Matches 8 to 16 ASCII letters and digits with at least one uppercase letter, one
        // lowercase letter and one digit. For example "Abcdef12" passes, "abcdef12" fails, and
        // "Abcdef1!" fails because symbols are not allowed.
        val p = Pattern.compile("^(?=.*[A-Z])(?=.*[a-z])(?=.*[0-9])[A-Za-z0-9]{8,16}$")
        val m = p.matcher(password)
        return m.matches()
    }

    private fun postValidationSuccess() {
        viewState.postValue(ViewModelResult.Success.forEvent(ViewState.ValidationSuccessViewState))
    }

    /**
     * Posts the message together with a SendFailException so the view can tell a send failure from
     * other failures.
     */
    private fun postSendFail(message: String?) {
        viewState.postValue(
            ViewModelResult.Failure.forEvent(
                message, PolyAuthException.SendFailException(
                    message
                )
            )
        )
    }

    /**
     * Changes only the region used by later parses. parsedPhoneNumber keeps its old value until
     * the next onPhoneChanged or setPhoneFormat.
     */
    fun countryCodeOnClick(code: Country) {
        logger.info("SignUp", "User selected country:" + code.name)
        countryCodeStr = code.code
        viewState.postValue(ViewModelResult.Success.forEvent(ViewState.CountryCode(code,countryCodeStr)))
    }

    /**
     * Stores both inputs for later use by setValidateV2 and enables submit only when neither is
     * blank; text made only of whitespace counts as blank.
     */
    fun setInputSubmitButtonEnable(
        phoneNumStr: String, verificationCode: String
    ) {
        this.phoneNumStr = phoneNumStr
        this.verificationCode = verificationCode
        viewState.postValue(
            ViewModelResult.Success.forEvent(
                ViewState.SubmitButtonEnable
                    (!phoneNumStr.isBlank() && !verificationCode.isBlank())
            )
        )
    }

    /**
     * Stores the three inputs and enables login submit for the active type. The phone and email
     * fields must not be blank, while the password only has to be non-empty, so a password of
     * spaces passes.
     */
    fun setLoginSubmitButtonEnable(
        phoneEntryVisible: Boolean,
        phoneNumStr: String,
        emailStr: String,
        passwordStr: String
    ) {
        this.phoneNumStr = phoneNumStr
        this.emailStr = emailStr
        this.passwordStr = passwordStr

        // init
        if (loginType==LoginType.WECHAT){
            // A WeChat type is replaced once, by PHONE or EMAIL depending on which entry is
            // visible. After that the type is no longer WECHAT, so this branch does not run again.
            loginType = if (phoneEntryVisible)LoginType.PHONE else LoginType.EMAIL
        }

        when (loginType) {
            LoginType.PHONE -> {
                viewState.value =
                    ViewModelResult.Success.forEvent(
                        ViewState.SubmitButtonEnable
                            (!phoneNumStr.isBlank() && passwordStr.isNotEmpty())
                    )
            }
            LoginType.EMAIL -> {
                viewState.value =
                    ViewModelResult.Success.forEvent(
                        ViewState.SubmitButtonEnable
                            (!emailStr.isBlank() && passwordStr.isNotEmpty())
                    )
            }
            else -> {}
        }
    }

    /**
     * Checks the entered code through the repository using the stored email, phone number and
     * verification code, so validateWrap or the setters must fill those fields first.
     */
    fun setValidateV2(validationType: ValidationType) {
        logger.debug("User signing in with identifier : " + phoneNumStr)
        if (viewState.value is ViewModelResult.Processing) return

        viewState.value = ViewModelResult.Processing.forEvent("setValidateV2")
        viewModelScope.launch(dispatcher) {
            when (val result = signUpAndLoginRepository.setValidateV2(validationType, emailStr, phoneNumStr, verificationCode)) {
                is AuResult.Success -> handleValidateResponse(result.value)
                is AuResult.Failure -> {
                    // Errors that carry an HTTP code are mapped by handleValidateV2Exception; any
                    // other error is reported as an unknown validation error.
                    when (result.error) {
                        // error handling with code
                        is ValidateV2Exception -> handleValidateV2Exception(result.error)

                        // error handling with default
                        else -> viewState.postValue(
                            ViewModelResult.Failure.forEvent(
                                result.error.message,
                                ValidateUnknowErrorException(result.error.message)
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * Clears the stored access token and current user before handing the lost-phone URL to the
     * view, so the next steps start without a session.
     */
    fun getLostPhoneBrandUrl() {
        LunaConfig.getConfig().accessToken = null
        User.setCurrentUser(null)
        val lostPhoneBrandUrl = brandedUrlCreator.getBrandedUri(Urls.LOST_PHONE)
        viewState.value = ViewModelResult.Success.forEvent(ViewState.LostPhoneBrandUrl(lostPhoneBrandUrl))
    }

    /**
     * Clears the session in the same way, then tells the view to move to the forgot-password flow.
     */
    fun handleForgotPasswordFlow() {
        LunaConfig.getConfig().accessToken = null
        User.setCurrentUser(null)
        viewState.value = ViewModelResult.Success.forEvent(ViewState.SkipForgetPassword)
    }

    /**
     * Stores the token header first, whatever the resolution is, then acts on the resolution. A
     * resolution not listed here posts no event.
     */
    private fun handleValidateResponse(response: ValidateResponse) {
        // update LunaConfig with access token
        val accessToken = response.headers["x-august-access-token"]
        LunaConfig.getConfig().accessToken = accessToken

        // process validateResponse
        when (response.resolution) {
            // new Account handle
            ValidateReponseType.VALIDATE_ACCOUNT_CREATED -> {
                // Ends the resend limit and stops the countdown so that a new flow starts fresh.
                sendLimited = false
                cancelCodeTimer()
                viewState.postValue(ViewModelResult.Success.forEvent(ViewState.ValidateCreateNewAccountSuccessViewState))
            }
            // accepted handle
            ValidateReponseType.VALIDATE_ACCOUNT_ASSOCIATED -> {
                sendLimited = false
                cancelCodeTimer()
                // Falls back to an empty string when no phone number is stored.
                viewState.postValue(ViewModelResult.Success.forEvent(ViewState.ValidateAccountAssociatedViewState(phoneNumStr ?: "")))
            }
            // old Account handle, login success
            ValidateReponseType.VALIDATE_LOGGED_IN_TO_PREVIOUS_ACCOUNT -> {
                // Rebuilds a login response by decoding the token into JSON, deserializing it with
                // Gson and attaching the raw token. The result becomes the current User and the
                // session is marked fully validated before LoginSuccess is posted.
                val loginJson = AugustUtils.parseAccessTokenToJson(accessToken)
                val response = GsonSingleton.get().fromJson(loginJson, AugustAPIClient.LoginResponse::class.java)
                response.accessToken = accessToken
                User.setCurrentUser(User(response))
                AugustUtils.fullyValidated()
                viewState.postValue(ViewModelResult.Success.forEvent(ViewState.LoginSuccess))
            }
            else -> {}
        }
    }

    /**
     * 400 maps to a phone error, 404 and 412 map to a code error, and every other code maps to an
     * unknown error. Each case carries the server message.
     */
    private fun handleValidateV2Exception(response: ValidateV2Exception) {
        when (response.code) {
            // phone error
            HttpURLConnection.HTTP_BAD_REQUEST -> viewState.postValue(
                ViewModelResult.Failure.forEvent(
                    response.message,
                    ValidatePhoneErrorException(response.message)
                )
            )

            // code error
            HttpURLConnection.HTTP_NOT_FOUND,
            HttpURLConnection.HTTP_PRECON_FAILED -> viewState.postValue(
                ViewModelResult.Failure.forEvent(
                    response.message,
                    ValidateCodeErrorException(response.message)
                )
            )

            // defaultError
            else -> viewState.postValue(
                ViewModelResult.Failure.forEvent(
                    response.message,
                    ValidateUnknowErrorException(response.message)
                )
            )
        }
    }

    // for login
    fun loginCheck(phoneLogin: Boolean) {
        // Sets the login type from the flag, validates the matching input, builds the prefixed
        // identifier, clears the session and starts loginV1 with the stored password and the
        // install id. Invalid input posts an error event and stops before any request is made.
        if (phoneLogin) {
            loginType = LoginType.PHONE
        } else {
            loginType = LoginType.EMAIL
        }
        when (loginType) {
            LoginType.PHONE -> {
                if (!AugustUtils.isLikelyValidPhoneNumber(parsedPhoneNumber)) {
                    viewState.postValue(ViewModelResult.Success.forEvent(ViewState.PhoneNumStrError))
                    return
                } else {
                    // For country code 1 and national number 4155552671 this gives
                    // "phone:+14155552671". phoneNumStr itself is overwritten with this prefixed
                    // form.
                    phoneNumStr = "phone:+${parsedPhoneNumber.countryCode}${parsedPhoneNumber.nationalNumber}"
                    loginIdentifier = phoneNumStr!!
                }
            }
            LoginType.EMAIL -> {
                // Null, empty or badly formed email posts EmailStrError and stops.
                if (emailStr.isNullOrEmpty() || !AugustUtils.isValidEmail(emailStr)) {
                    viewState.postValue(ViewModelResult.Success.forEvent(ViewState.EmailStrError))
                    return
                } else {
                    loginIdentifier = "email:${emailStr}"
                }
            }
            else -> {}
        }
        // Any earlier session is dropped before the login request starts.
        LunaConfig.getConfig().accessToken = null
        User.setCurrentUser(null)

        loginV1(loginIdentifier, passwordStr, Prefs.getInstallID())
    }

    /**
     * Starts hidden, so the first switch shows the password.
     */
    private var passwordVisible = false
    fun switchPasswordDisplayOrHide() {
        passwordVisible = !passwordVisible
        if (passwordVisible) {
            val hideReturnTransformation = HideReturnsTransformationMethod.getInstance()
            viewState.postValue(ViewModelResult.Success.forEvent(ViewState.PasswordShow(hideReturnTransformation)))
        } else {
            val transformation = PasswordTransformationMethod.getInstance()
            viewState.postValue(ViewModelResult.Success.forEvent(ViewState.PasswordHide(transformation)))
        }
    }

    /**
     * Returns count asterisks; zero or a negative count gives an empty string.
     */
    fun getStar(count: Int): String {
        val buffer = StringBuilder()
        for (i in 0 until count) {
            buffer.append("*")
        }
        return buffer.toString()
    }

    private fun postValidateCodeError(response: String?) {
        viewState.postValue(
            ViewModelResult.Failure.forEvent(
                response,
                ValidateCodeErrorException(response)
            )
        )
    }

    /**
     * Records the credential the code was sent to and posts a tip naming it. For PHONE the value
     * is partly masked; for EMAIL it is shown in full; for WECHAT a fixed sentence is used.
     */
    fun getTypeAndTypeStr(
        type: LoginType,
        loginValue: String?,
        countryStr: String?
    ) {
        loginType = type
        when (loginType) {
            LoginType.PHONE -> {
                phoneNumStr = loginValue
                // A null country falls back to "CN".
                countryCodeStr = countryStr?: "CN"
                // mask the digits between the last 8 and the last 4 characters
                val maskStart =
                    if (!loginValue.isNullOrEmpty() && phoneNumStr!!.length - 8 >= 0) phoneNumStr!!.length - 8 else 0
                val maskEnd =
                    if (!phoneNumStr.isNullOrEmpty() && phoneNumStr!!.length - 4 >= 0) phoneNumStr!!.length - 4 else 0
                var mPhoneNumEnd4Str = getStar(maskEnd - maskStart)
                var mPhoneNumStr =
                    phoneNumStr?.replaceRange(
                        maskStart,
                        maskEnd,
                        mPhoneNumEnd4Str
                    )
                val mCharSequence =
                    Truss().append(context.getString(R.string.credential_validate_content_one_part))
                            .append(context.getString(R.string.credential_validate_phone))
                            .append(mPhoneNumStr)
                            .append(context.getString(R.string.credential_validate_content_two_part))
                            .build()
                viewState.postValue(
                    ViewModelResult.Success
                        .forEvent(
                            ViewState.LoginTypeTipStr((mCharSequence)
                            )
                        )
                )
            }
            LoginType.EMAIL -> {
                emailStr = loginValue
                val mCharSequence =
                    Truss().append(context.getString(R.string.credential_validate_content_one_part))
                        .append(context.getString(R.string.credential_validate_email))
                        .append(emailStr ?: "")
                        .append(context.getString(R.string.credential_validate_content_two_part))
                        .build()
                viewState.postValue(
                    ViewModelResult.Success
                        .forEvent(
                            ViewState.LoginTypeTipStr((mCharSequence)
                            )
                        )
                )
            }
            // The WeChat tip names no identifier.
            LoginType.WECHAT -> {
                val mCharSequence =
                    Truss().append(context.getString(R.string.credential_validate_content)).build()
                viewState.postValue(
                    ViewModelResult.Success
                        .forEvent(
                            ViewState.LoginTypeTipStr((mCharSequence)
                            )
                        )
                )
            }
            else -> {}
        }
    }

    /**
     * Sends the password to confirm the account before binding. A success stores the new token; an
     * error with an HTTP code goes to handleVerifyLoginException and any other error becomes a
     * failed-operation event.
     */
    fun verifyLogin(password: String) {
        if (viewState.value is ViewModelResult.Processing) return

        viewState.value = ViewModelResult.Processing.forEvent("bindAccountVerifyLogin")

        viewModelScope.launch(dispatcher) {
            when (val result = signUpAndLoginRepository.verifyLogin(password)) {
                is AuResult.Success -> handleVerifyLoginResponse(result.value)
                is AuResult.Failure -> {
                    when (result.error) {
                        // error handling with code
                        is VerifyLoginException -> handleVerifyLoginException(result.error)

                        // error handling with default
                        else -> viewState.postValue(
                            ViewModelResult.Failure.forEvent(
                                result.error.message,
                                VerifyPolyAuthFailedOperationException(result.error.message)
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * Only stores the token; unlike the login handlers it does not set the current User.
     */
    private fun handleVerifyLoginResponse(response: VerifyLoginResponse) {
        // update LunaConfig with access token
        val accessToken = response.headers["x-august-access-token"]
        LunaConfig.getConfig().accessToken = accessToken
        viewState.postValue(ViewModelResult.Success.forEvent(ViewState.VerifyPolyAuthSuccessViewState))
    }

    private fun handleVerifyLoginException(response: VerifyLoginException) {
        // 401 maps to wrong password, 404 to operation timeout, and any other code to a failed
        // operation.
        when (response.code) {
            // wrong password
            HttpURLConnection.HTTP_UNAUTHORIZED -> {
                viewState.postValue(
                    ViewModelResult.Failure.forEvent(
                        response.message,
                        VerifyPolyAuthWrongPasswordException(response.message)
                    )
                )
            }

            // operation timeout
            HttpURLConnection.HTTP_NOT_FOUND -> {
                viewState.postValue(
                    ViewModelResult.Failure.forEvent(
                        response.message,
                        VerifyPolyAuthOperationTimeOutException(response.message)
                    )
                )
            }

            // defaultError
            else -> viewState.postValue(
                ViewModelResult.Failure.forEvent(
                    response.message,
                    VerifyPolyAuthFailedOperationException(response.message)
                )
            )
        }
    }

    /**
     * Stores the token header, then picks one of three outcomes in order. A fully validated
     * response sets the User and posts LoginSuccess. Otherwise, if vPassword is false, it posts
     * the password error for the phone or email type. Otherwise a second-factor check is needed.
     * Here the User is built straight from the response body, not from the decoded token.
     */
    private fun handleLoginV1Response(response: LoginV1WrapResponse) {
        // update LunaConfig with access token
        val accessToken = response.header["x-august-access-token"]
        LunaConfig.getConfig().accessToken = accessToken
        val loginResponse = response.loginResponse
        if (loginResponse.isFullyValidated) {
            User.setCurrentUser(User(loginResponse))
            AugustUtils.fullyValidated()
            viewState.postValue(ViewModelResult.Success.forEvent(ViewState.LoginSuccess))
        } else if (!loginResponse.vPassword) {
            // For a type other than PHONE or EMAIL a rejected password posts no event.
            if (loginType == LoginType.PHONE)
                viewState.postValue(ViewModelResult.Success.forEvent(ViewState.LoginV1PhonePasswordError))
            else if (loginType == LoginType.EMAIL)
                viewState.postValue(ViewModelResult.Success.forEvent(ViewState.LoginV1EmailPasswordError))
        } else {
            viewState.postValue(ViewModelResult.Success.forEvent(ViewState.Need2FaValidate))
        }
    }

    /**
     * Failures post only the message, with no typed exception, unlike the validation methods.
     */
    fun loginV1(identifier: String, password: String?, installId: String) {
        if (viewState.value is ViewModelResult.Processing) {
            return
        }
        viewState.value = ViewModelResult.Processing.forEvent("loginV1")
        viewModelScope.launch(dispatcher) {
            when (val result = signUpAndLoginRepository.loginV1(identifier, password, installId)) {
                is AuResult.Success -> {
                    handleLoginV1Response(result.value)
                }
                is AuResult.Failure -> {
                    viewState.postValue(ViewModelResult.Failure.forEvent(result.error.message))
                }
            }
        }
    }

    /**
     * Posts SendMessageCanPress only when no send limit is active and the parsed number looks
     * valid; otherwise nothing is posted.
     */
    fun clickValidationSendStatus() {
        if (!sendLimited&&AugustUtils.isLikelyValidPhoneNumber(parsedPhoneNumber)) {
            viewState.value = ViewModelResult.Success.forEvent(ViewState.SendMessageCanPress)
        }
    }

    /**
     * Cancels any running countdown before starting a new one, so ticks never come from two
     * timers. The interval emits 0, 1, 2 and so on, one per second, starting one second after
     * subscription, and each value is handled on the main thread.
     */
    fun startCodeTimer() {
        cancelCodeTimer()
        codeTimerDisposable = CompositeDisposable()
        codeTimerDisposable?.add(Observable.interval(1, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { time -> onCodeTimerTick(time) })
    }

    private fun onCodeTimerTick(l: Long) {
        // Tick 0 shows "60S" and tick 59 shows "1S". At tick 60 the remaining time is 0, so the
        // limit is lifted, the timer is disposed and CancelCodeTimer is posted.
        val timeString = "${60 - l}S"
        if (60 - l > 0) {
            viewState.postValue(ViewModelResult.Success.forEvent(ViewState.CodeTimerSuccess(timeString)))
        } else {
            sendLimited = false
            cancelCodeTimer()
            viewState.postValue(ViewModelResult.Success.forEvent(ViewState.CancelCodeTimer))
        }
    }

    /**
     * Safe to call when no timer was started, because of the null check. The disposed container is
     * only replaced by the next startCodeTimer.
     */
    fun cancelCodeTimer() {
        codeTimerDisposable?.dispose()
    }

    /**
     * Parses the given text and posts it in NATIONAL format with a "+<country> " prefix added when
     * none is present. For example "4155552671" with region "US" becomes "+1 (415) 555-2671".
     * parsedPhoneNumber is updated synchronously, which validateWrap depends on.
     */
    fun setPhoneFormat(phone: String) {
        val phoneUtil = PhoneNumberUtil.getInstance()
        try {
            val phoneNumber: Phonenumber.PhoneNumber = phoneUtil.parse(phone, countryCodeStr)
            parsedPhoneNumber = phoneNumber
            if (phone.length > 1) {
                var formattedPhone =
                    phoneUtil.format(parsedPhoneNumber, PhoneNumberUtil.PhoneNumberFormat.NATIONAL)
                if (!formattedPhone.contains("+")){
                    formattedPhone = "+"+parsedPhoneNumber.countryCode+" "+formattedPhone
                }
                viewState.postValue(ViewModelResult.Success.forEvent(ViewState.FormattedPhoneNum(formattedPhone)))
            }
        } catch (e: NumberParseException) {
            viewState.postValue(ViewModelResult.Failure.forEvent(e.toString()))
        } catch (e: Exception) {
            viewState.postValue(ViewModelResult.Failure.forEvent(e.toString()))
        }
    }

    /**
     * Checks a code through the older endpoint. Processing.forInitialization serves as the busy
     * marker, and every failure is reported as a code error.
     */
    fun setValidateV1(
        identifier: String?, smsHash: String?, code: String
    ) {
        if (viewState.value is ViewModelResult.Processing) return

        viewState.value = ViewModelResult.Processing.forInitialization(0f)
        viewModelScope.launch(dispatcher) {
            when (val result = signUpAndLoginRepository.setValidateV1(identifier, smsHash, code)) {
                is AuResult.Success -> handleValidateV1Response(result.value)
                is AuResult.Failure -> postValidateCodeError(result.error.message)
            }
        }
    }

    /**
     * Stores the token header. A fully validated response is turned into the current User by
     * decoding the token, as in handleValidateResponse; otherwise ValidateV1ValidateError is
     * posted.
     */
    private fun handleValidateV1Response(response: LoginV1WrapResponse) {
        // update LunaConfig with access token
        val accessToken = response.header["x-august-access-token"]
        LunaConfig.getConfig().accessToken = accessToken

        // process validateResponse
        if (response.loginResponse.isFullyValidated) {
            val loginJson = AugustUtils.parseAccessTokenToJson(accessToken)
            val loginResponse =
                GsonSingleton.get()
                    .fromJson(loginJson, AugustAPIClient.LoginResponse::class.java)
            loginResponse.accessToken = accessToken
            User.setCurrentUser(User(loginResponse))
            AugustUtils.fullyValidated()
            viewState.postValue(ViewModelResult.Success.forEvent(ViewState.LoginSuccess))
        } else {
            viewState.postValue(ViewModelResult.Success.forEvent(ViewState.ValidateV1ValidateError))
        }
    }

    /**
     * Builds "+<country><national>" from the last parse and requests an SMS for it. The built
     * string always starts with "+", so the validity check is what decides. That check runs before
     * the busy guard, so PhoneNumStrError can be posted even while a request is running.
     */
    fun setValidationV2(validationType: ValidationType) {
        phoneNumStr = "+${parsedPhoneNumber.countryCode}${parsedPhoneNumber.nationalNumber}"
        if (phoneNumStr.isNullOrEmpty() || !AugustUtils.isLikelyValidPhoneNumber(parsedPhoneNumber)) {
            viewState.postValue(ViewModelResult.Success.forEvent(ViewState.PhoneNumStrError))
            return
        }
        if (viewState.value is ViewModelResult.Processing) return
        viewState.value = ViewModelResult.Processing.forEvent("setValidationV2")
        viewModelScope.launch(dispatcher) {
            when (val result = signUpAndLoginRepository.setValidationV2(validationType, phoneNumStr)) {
                is AuResult.Success -> {
                    // A successful send starts the resend limit until the countdown ends.
                    sendLimited = true
                    handleValidationV2Response(result.value)
                }
                is AuResult.Failure -> {
                    sendLimited = false
                    when (result.error) {
                        // error handling with code
                        is ValidationV2Exception -> handleValidationV2Exception(result.error)

                        // error handling with default
                        else -> viewState.postValue(
                            ViewModelResult.Failure.forEvent(
                                result.error.message,
                                SendFailException(result.error.message)
                            )
                        )
                    }
                }
            }
        }
    }

    private fun handleValidationV2Exception(response: ValidationV2Exception) {
        // 400 and 404 mean an invalid phone, 412 means the phone is already linked, 429 means too
        // many messages and turns the send limit back on, and any other code is a general send
        // failure.
        when (response.code) {
            // phone invalid error
            HttpURLConnection.HTTP_BAD_REQUEST,
            HttpURLConnection.HTTP_NOT_FOUND -> {
                viewState.postValue(
                    ViewModelResult.Failure.forEvent(
                        response.message,
                        ValidateInvalidPhoneException(response.message)
                    )
                )
            }
            // phone already associated
            HttpURLConnection.HTTP_PRECON_FAILED -> {
                viewState.postValue(
                    ViewModelResult.Failure.forEvent(
                        response.message,
                        ValidationPhoneAssociated(response.message)
                    )
                )
            }
            // send msg limit
            429 -> {
                sendLimited = true
                viewState.postValue(
                    ViewModelResult.Failure.forEvent(
                        response.message,
                        ValidationPhoneMessageTooMany(response.message)
                    )
                )
            }

            // defaultError
            else -> viewState.postValue(
                ViewModelResult.Failure.forEvent(
                    response.message,
                    SendFailException(response.message)
                )
            )
        }
    }

    /**
     * Stores the token from the send response and reports success.
     */
    private fun handleValidationV2Response(response: ValidationV2WrapResponse) {
        val accessToken = response.headers["x-august-access-token"]
        LunaConfig.getConfig().accessToken = accessToken
        viewState.postValue(ViewModelResult.Success.forEvent(ViewState.ValidationSuccessViewState))
    }

    /**
     * Builds the three legal URLs as strings and passes a LinkMovementMethod, which lets the view
     * make links in the agreement text clickable.
     */
    fun setServiceAndPolicy() {
        val termOfService = htmlUrlCreator.getBrandedUri(Urls.TERM_OF_SERVICE).toString()
        val eulaStr = htmlUrlCreator.getBrandedUri(Urls.EULA).toString()
        val privacyPolicy = htmlUrlCreator.getBrandedUri(Urls.PRIVACY_POLICY).toString()
        val movementMethod = LinkMovementMethod.getInstance()
        viewState.postValue(
            ViewModelResult.Success.forEvent(
                ViewState.CreateAccountEula(
                    termOfService,
                    eulaStr,
                    privacyPolicy,
                    movementMethod
                )
            )
        )
    }

    @UiThread
    fun validatePasswordViewModel(checked: Boolean) {
        if (!checked) {
            viewState.value = ViewModelResult.Success.forEvent(ViewState.PrivacyNotCheck)
            return
        }
        viewState.value = ViewModelResult.Success.forEvent(ViewState.ValidatePasswordSuccess)
    }

    /**
     * Otto subscriber; it runs only after registerLunaBus. The event's contents are ignored and
     * any certificate error becomes the expired-key state.
     */
    @Subscribe
    fun certificateExceptionEventHappened(event: CertificateExceptionEvent?) {
        viewState.postValue(ViewModelResult.Success.forEvent(ViewState.SSLPublicKeyExpiredViewState))
    }

    /**
     * Accepts only codes of exactly 6 characters, then submits the code through setValidateV2 for
     * the current login type. WECHAT uses phone validation.
     */
    fun validateWrap(code: String) {
        if (code.length != 6) {
            viewState.postValue(ViewModelResult.Success.forEvent(ViewState.CodeStrError))
            return
        }
        verificationCode = code
        when (loginType) {
            LoginType.PHONE -> {
                // Reparses the stored number so that parsedPhoneNumber matches phoneNumStr before
                // the "+<country><national>" form is rebuilt. This also posts a FormattedPhoneNum
                // event.
                phoneNumStr?.let { setPhoneFormat(it) }
                phoneNumStr = "+${parsedPhoneNumber.countryCode}${parsedPhoneNumber.nationalNumber}"
                if (phoneNumStr.isNullOrEmpty() || !AugustUtils.isLikelyValidPhoneNumber(parsedPhoneNumber)) {
                    viewState.postValue(ViewModelResult.Success.forEvent(ViewState.PhoneNumStrError))
                } else {
                    setValidateV2(ValidationType.PHONE)
                }
            }
            LoginType.EMAIL -> {
                setValidateV2(ValidationType.EMAIL)
            }
            LoginType.WECHAT -> {
                setValidateV2(ValidationType.PHONE)
            }
            else -> {}
        }
    }

    /**
     * Requests a new code for the current login type using the stored identifier. Email adds the
     * current locale's language and country, and WECHAT sends no identifier.
     */
    fun sendValidation() {
        when (loginType) {
            LoginType.PHONE -> {
                logger.debug("Resend code to {}", phoneNumStr)
                setValidationV1(phoneNumStr, "NQLlEj4jsZn", null, null)
            }
            LoginType.EMAIL -> {
                logger.debug("Resend code to {}", emailStr)
                val locale = LocaleUtils.currentLocale()
                setValidationV1(emailStr, "NQLlEj4jsZn", locale.language, locale.country)
            }
            LoginType.WECHAT -> {
                setValidationV1(null, "NQLlEj4jsZn", null, null)
            }
            else -> {}
        }
    }

    /**
     * phoneShow means the phone entry is on screen now, so the type switches to the other entry
     * and the view is told which label to show.
     */
    fun switchLoginType(phoneShow: Boolean){
        if (phoneShow){
            loginType = LoginType.EMAIL
        } else{
            loginType = LoginType.PHONE
        }
        viewState.postValue(ViewModelResult.Success.forEvent(ViewState.ShowLoginTypeText(loginType)))
    }

    /**
     * Stores the token header, then maps the poly-auth flags to one state. The three checks cannot
     * match the same response, and anything outside them becomes UnknownSetPolyAuthSuccess, for
     * example any response whose type is not WeChat.
     */
    private fun handlePolyAuthResponse(response: PolyAuthResponse){
        val accessToken = response.headers["x-august-access-token"]
        LunaConfig.getConfig().accessToken = accessToken

        if (need2FACode(response)){
            viewState.postValue(ViewModelResult.Success.forEvent(ViewState.Need2FaValidate))
        }else if (loginSuccess(response)){
            // Same token decoding as handleValidateResponse: the decoded JSON becomes a
            // LoginResponse with the raw token attached, then becomes the current User.
            val loginJson = AugustUtils.parseAccessTokenToJson(accessToken)
            val loginResponse =
                GsonSingleton.get()
                    .fromJson(loginJson, AugustAPIClient.LoginResponse::class.java)
            loginResponse.accessToken = accessToken
            User.setCurrentUser(User(loginResponse))
            AugustUtils.fullyValidated()
            viewState.postValue(ViewModelResult.Success.forEvent(ViewState.LoginSuccess))
        }else if (needProvidePhone(response)){
            viewState.postValue(ViewModelResult.Success.forEvent(ViewState.NeedProvidePhone))
        } else{
            viewState.postValue(ViewModelResult.Success.forEvent(ViewState.UnknownSetPolyAuthSuccess))
        }
    }

    /**
     * Logs in through the third-party repository and routes the result through
     * handlePolyAuthResponse.
     */
    fun loginV2(loginType: LoginType, identifier: String, password: String?, installId: String) {
        // loginType is updated before the busy guard, so it changes even when this call is
        // dropped.
        this.loginType = loginType
        if (viewState.value is ViewModelResult.Processing) return

        viewState.value = ViewModelResult.Processing.forEvent("loginV2")
        viewModelScope.launch(dispatcher) {
            when (val result = thirdPartyRepository.loginV2(loginType, identifier, password, installId)) {
                is AuResult.Success -> {
                    handlePolyAuthResponse(result.value)
                }
                is AuResult.Failure -> {
                    postFailure(result.error.message)
                }
            }
        }
    }

    /**
     * Posts a bare failure message with no typed exception.
     */
    private fun postFailure(response: String?){
        viewState.postValue(ViewModelResult.Failure.forEvent(response))
    }

    /**
     * Posts the credential to use for the current type: "+<country><national>" for PHONE, also
     * stored in phoneNumStr, or the raw email for EMAIL. Other types post a null id with the type
     * and region.
     */
    fun getCredentialIdAndType() {
        var credentialId : String? = null
        when (loginType) {
            LoginType.PHONE -> {
                if (!AugustUtils.isLikelyValidPhoneNumber(parsedPhoneNumber)) {
                    viewState.postValue(ViewModelResult.Success.forEvent(ViewState.PhoneNumStrError))
                    return
                } else {
                    credentialId =
                        "+${parsedPhoneNumber.countryCode}${parsedPhoneNumber.nationalNumber}"
                    phoneNumStr = credentialId
                }
            }
            LoginType.EMAIL -> {
                if (emailStr.isNullOrEmpty() || !AugustUtils.isValidEmail(emailStr)) {
                    viewState.postValue(ViewModelResult.Success.forEvent(ViewState.EmailStrError))
                    return
                } else {
                    credentialId = emailStr
                }
            }
            else -> {}
        }
        viewState.postValue(ViewModelResult.Success.forEvent(ViewState.CredentialIdAndType(credentialId, loginType, countryCodeStr)))
    }
}
