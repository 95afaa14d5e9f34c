/*
 * Runs a sign-in screen where the user logs in with a phone number, an email address or a WeChat
 * authorization code. Clicks and text edits go through static companion helpers or small instance
 * methods to SignUpAndLoginViewModel or ThirdPartyListViewModel; none of the validation or network
 * work happens here. Both view models publish ViewModelResult values through LiveData observed in
 * onCreate, and renderViewState turns each login ViewState into widget changes or navigation. The
 * phone/email mode is kept only as phoneContainer's visibility, which is read back whenever the
 * mode is needed. The WeChat listener is added in onResume and removed before leaving for other
 * flows and in onDestroy.
 */
package com.bradalia.luna.ui.firstRun.Login

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.core.app.TaskStackBuilder
import androidx.lifecycle.ViewModelProvider
import com.aaecosys.apac_leo.wxapi.WXEntryActivity
import com.afollestad.materialdialogs.MaterialDialog
import com.bradalia.luna.R
import com.bradalia.luna.constants.Prefs
import com.bradalia.luna.databinding.ActivityLoginV2Binding
import com.bradalia.luna.framework.BaseActivity
import com.bradalia.luna.model.User
import com.bradalia.luna.model.thirdparty.LoginType
import com.bradalia.luna.scheduled.WorkRequestSubmitter
import com.bradalia.luna.system.LunaConfig
import com.bradalia.luna.system.notifications.TokenRegistrationWorker
import com.bradalia.luna.ui.firstRun.forgotPasswordFlow.ForgotPasswordV2Activity
import com.bradalia.luna.ui.firstRun.forgotPasswordFlow.LostPhoneV2Activity
import com.bradalia.luna.ui.firstRun.signUpFlow.SignUpAndLoginActivity
import com.bradalia.luna.ui.firstRun.signUpFlow.viewmodel.SignUpAndLoginViewModel
import com.bradalia.luna.ui.firstRun.signUpFlow.viewmodel.SignUpAndLoginViewModel.ViewState
import com.bradalia.luna.ui.main.keychain.KeychainActivity
import com.bradalia.luna.ui.settings.user.userSettings.thirdparty.viewmodel.ThirdPartyListViewModel
import com.bradalia.luna.ui.settings.user.userSettings.thirdparty.viewmodel.ThirdPartyListViewModel.ViewState.WechatUninstallViewState
import com.bradalia.luna.ui.settings.user.userSettings.thirdparty.viewmodel.ThirdPartyViewModelFactory
import com.bradalia.luna.ui.startup.FirstTimeSetupActivity
import com.bradalia.luna.utils.AugustUtils
import com.bradalia.luna.utils.libextensions.Lunabar
import com.bradalia.luna.utils.phone.Country
import com.bradalia.luna.utils.phone.CountryPicker
import com.bradalia.luna.utils.viewmodel.ViewModelResult
import com.bradalia.luna.viewmodel.SignUpAndLoginViewModelFactory
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Implements WechatListener so that, while registered under logTag, WXEntryActivity can hand a
 * WeChat authorization code to onWechatResponse.
 */
class LoginV2Activity : BaseActivity(), WXEntryActivity.WechatListener {

    companion object {
        @JvmStatic
        val logger: Logger = LoggerFactory.getLogger(LoginV2Activity::class.java.simpleName)

        /**
         * Builds a plain explicit intent with no extras; the screen's starting mode comes from
         * whatever states the view model emits.
         */
        @JvmStatic
        fun getIntent(activity: Activity): Intent {
            return Intent(activity, LoginV2Activity::class.java)
        }

        /**
         * Key used with WXEntryActivity's listener registry; the click helpers rebuild the same
         * simpleName string as className, so their removals match the registration made in
         * onResume.
         */
        @JvmStatic
        val logTag = LoginV2Activity::class.java.simpleName

        /**
         * Shows every country sorted by name with String.compareTo, which orders by character code
         * and is case-sensitive. A tapped code goes to the view model, which answers with
         * ViewState.CountryCode; renderViewState then updates the label, hint and input filter.
         */
        @JvmStatic
        private fun showCountryPicker(context: LoginV2Activity, view: View) {
            val picker = CountryPicker.newInstance(context.getString(R.string.select_country))
            val list = mutableListOf<Country>()
            // Sorting a new list leaves the list returned by getAllCountries in its original
            // order.
            list.addAll(CountryPicker.getAllCountries(context))
            list.sortWith(Comparator { lhs: Country, rhs: Country ->
                lhs.name.compareTo(rhs.name)
            })
            val adapter = CountryPicker.MyCountryListAdapter(context, list)
            picker.setCountryListAdapter(adapter)
            val countrySearchListener = CountryPicker.SearchListener()
            countrySearchListener.context = context
            picker.setCountrySearchListener(countrySearchListener)
            picker.setRowLayout(R.layout.country_code_row)

            picker.setListener { code ->
                context.viewModel.countryCodeOnClick(code)
                picker.dismiss()
            }

            picker.show(context.supportFragmentManager, "COUNTRY_PICKER")
        }

        /**
         * Clears the access token and the current user before opening the forgot-password screen,
         * and unregisters the WeChat listener so a WeChat reply arriving while that screen is on
         * top does not start a login here; onResume adds it back on return.
         */
        @JvmStatic
        private fun onForgetPasswordClick(activity: LoginV2Activity, clicked: View) {
            val className = LoginV2Activity::class.java.simpleName
            WXEntryActivity.removeWechatListener(className)
            LunaConfig.getConfig().setAccessToken(null)
            User.setCurrentUser(null)
          activity.startActivity(ForgotPasswordV2Activity.getIntent(activity))
        }

        /**
         * Performs the same clearing as onForgetPasswordClick but does not navigate itself: the
         * view model answers with ViewState.LostPhoneBrandUrl, and only then does renderViewState
         * open LostPhoneV2Activity.
         */
        @JvmStatic
        private fun onLostPhoneClick(activity: LoginV2Activity, clicked: View) {
            val className = LoginV2Activity::class.java.simpleName
            WXEntryActivity.removeWechatListener(className)
            logger.debug(LoginV2Activity::class.java.simpleName)
            LunaConfig.getConfig().setAccessToken(null)
            User.setCurrentUser(null)
            activity.viewModel.getLostPhoneBrandUrl()
        }

        /**
         * Processing shows the spinner only for the two login tags accepted by showLoginSpinner.
         * Success values are cast to ViewState, so any other value type throws ClassCastException.
         * Failure hides the spinner and logs.
         */
        @JvmStatic
        private fun onSignUpResult(activity: LoginV2Activity, result: ViewModelResult<*>) {
            when (result) {
                is ViewModelResult.Processing -> {
                    logger.info("view model is processing")
                    activity.showLoginSpinner(result.tag)
                }
                is ViewModelResult.Success -> {
                    val viewState = result.value as ViewState
                    activity.renderViewState(viewState)
                }
                is ViewModelResult.Failure -> {
                    activity.binding.loginSpinner.visibility = View.INVISIBLE
                    logger.error("get view state fail: ${result.error}")
                }
            }
        }

        /**
         * Only WechatUninstallViewState reaches the user, as the link-fail dialog; every other
         * state and any failure is only logged.
         */
        @JvmStatic
        private fun onThirdPartyResult(activity: LoginV2Activity, result: ViewModelResult<*>) {
            when (result) {
                is ViewModelResult.Processing -> {
                    logger.info("view model is processing")
                }
                is ViewModelResult.Success -> {
                    when (result.value as ThirdPartyListViewModel.ViewState) {
                        is WechatUninstallViewState -> {
                            var bindFail = activity.getString(R.string.third_party_uninstall_error)
                            activity.showLinkFailDialog(bindFail)
                        }
                        else -> {
                            logger.debug("other viewmodel type")
                        }
                    }
                }
                is ViewModelResult.Failure -> {
                    logger.error("get third party fail: ${result.error}")
                }
            }
        }

        @JvmStatic
        private  fun onBackClick(activity: LoginV2Activity, clicked: View) {
            activity.onBackPressed()
        }

        @JvmStatic
        private  fun onSubmitClick(activity: LoginV2Activity, clicked: View) {
            activity.submitLogin()
        }

        @JvmStatic
        private  fun onPasswordShowClick(activity: LoginV2Activity, clicked: View) {
            activity.viewModel.switchPasswordDisplayOrHide()
        }

        /**
         * Passes the current mode (true while the phone container is visible); the view model
         * picks the new mode and replies with ShowLoginTypeText, which swaps the views and the
         * toggle label.
         */
        @JvmStatic
        private  fun onEmailLoginClick(activity: LoginV2Activity, binding: ActivityLoginV2Binding, clicked: View) {
            var loginByPhone = binding.phoneContainer.visibility == View.VISIBLE
            activity.viewModel.switchLoginType(loginByPhone)
        }

        @JvmStatic
        private  fun onWechatLoginClick(activity: LoginV2Activity, clicked: View) {
            activity.loginWithWechat()
        }

    }

    private var dialog: MaterialDialog? = null
    lateinit var viewModel : SignUpAndLoginViewModel
    lateinit var thirdPartyListViewModel: ThirdPartyListViewModel
    lateinit var binding: ActivityLoginV2Binding
    private var previousPhoneText: CharSequence? = null

    /**
     * Checks whether the WeChat package is installed. If it is, bindWechat runs under logTag; if
     * not, the view model emits WechatUninstallViewState, which onThirdPartyResult shows as an
     * error dialog.
     */
    private fun loginWithWechat() {
        val isWechatInstalled = AugustUtils.isAppInstalled(this, "com.tencent.mm")
        when (isWechatInstalled) {
            true -> {
                thirdPartyListViewModel.bindWechat(logTag)
            }
            false -> {
                thirdPartyListViewModel.setWechatUninstallViewState()
            }
        }
    }

    /**
     * The tag comes from ViewModelResult.Processing. Only "loginV1" and "loginV2" show the
     * spinner; other tags leave it as it is. The error and success branches of renderViewState and
     * the Failure case hide it again.
     */
    private  fun showLoginSpinner(loginVersion: Any?) {
        when (loginVersion) {
            "loginV1" -> {
                binding.loginSpinner.visibility = View.VISIBLE
            }
            "loginV2" -> {
                binding.loginSpinner.visibility = View.VISIBLE
            }
            else -> {
                //ignore
            }
        }
    }

    private fun renderViewState(viewState: ViewState) {
        when (viewState) {
            is ViewState.CountryCode -> {
                binding.countryCodeText.text = viewState.countryCodeStr
                // The China input filter applies only when the chosen code string equals
                // country_code_china. Any other code sets an empty filter array, so switching away
                // removes the restriction.
                if (getString(R.string.country_code_china) == viewState.countryCodeStr) {
                    binding.containerPhoneEntry.filters = AugustUtils.getChinaPhoneInputFilter()
                } else {
                    binding.containerPhoneEntry.filters = arrayOf()
                }
                binding.containerPhoneEntry.hint = viewState.country.formattedExample
            }
            is ViewState.LostPhoneBrandUrl -> {
                this@LoginV2Activity.startActivity(LostPhoneV2Activity.getIntent(this@LoginV2Activity))
            }
            is ViewState.SubmitButtonEnable -> {
                binding.validationSubmitButtonContainer.isEnabled = viewState.isEnable
            }
            is ViewState.PhoneNumberFormat -> {
                // setText fires the phone TextWatcher again, so onPhoneChanged gets the formatted
                // text a second time; the view model must not reformat already-formatted text, or
                // the two keep calling each other.
                binding.containerPhoneEntry.setText(viewState.phoneNumber)
                binding.containerPhoneEntry.setSelection(viewState.selection)
            }
            is ViewState.PhoneNumStrError -> {
                binding.loginSpinner.visibility = View.INVISIBLE
                binding.containerPhoneEntry.setError(getString(R.string.enter_valid_phone))
            }
            is ViewState.EmailStrError -> {
                binding.loginSpinner.visibility = View.INVISIBLE
                binding.emailEntry.setError(getString(R.string.login_enter_valid_email_address))
            }
            // KeychainActivity starts with NEW_TASK and CLEAR_TASK, which empties the current
            // task, and FirstTimeSetupActivity is stacked on top of it. The token registration
            // work is queued only after these activities are launched, and finish() closes this
            // screen.
            ViewState.LoginSuccess -> {
                binding.loginSpinner.visibility = View.INVISIBLE
                TaskStackBuilder.create(this)
                        .addNextIntent(KeychainActivity.createIntent(this, Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
                        .addNextIntent(FirstTimeSetupActivity.createIntent(this))
                        .startActivities()
                // Register the notification token through a work request.
                WorkRequestSubmitter.submit(TokenRegistrationWorker.createRequest(null))
                finish()
            }
            // Two steps: the view model replies to getCredentialIdAndType with
            // ViewState.CredentialIdAndType, whose branch below opens CredentialValidateV2Activity
            // with the login type, id and country code.
            ViewState.Need2FaValidate -> {
                binding.loginSpinner.visibility = View.INVISIBLE
                
                viewModel.getCredentialIdAndType()
            }
            // The WeChat listener is removed before SignUpAndLoginActivity opens, so no WeChat
            // reply is handled here while that flow is in front.
            ViewState.NeedProvidePhone -> {
                binding.loginSpinner.visibility = View.INVISIBLE
                val className = LoginV2Activity::class.java.simpleName
                WXEntryActivity.removeWechatListener(className)
                startActivity(SignUpAndLoginActivity.getIntent(this@LoginV2Activity))
            }
            ViewState.LoginV1PhonePasswordError -> {
                binding.loginSpinner.visibility = View.INVISIBLE

                binding.passwordEntry.setError(getString(R.string.login_bad_phone_password))
            }
            ViewState.LoginV1EmailPasswordError -> {
                binding.loginSpinner.visibility = View.INVISIBLE
                binding.passwordEntry.setError(getString(R.string.login_bad_email_pass))
            }
            ViewState.SSLPublicKeyExpiredViewState -> {
                binding.loginSpinner.visibility = View.INVISIBLE

                Lunabar.with(binding.coordinatorLayout)
                        .message(R.string.ssl_public_key_expired)
                        .duration(0)
                        .show()
            }
            is ViewState.ShowLoginTypeText -> {
                // INVISIBLE keeps the hidden field's layout space. Only PHONE and EMAIL are
                // handled; any other LoginType leaves both fields and the toggle label unchanged.
                if (viewState.loginType == LoginType.PHONE) {
                    binding.phoneContainer.visibility = View.VISIBLE
                    binding.emailEntry.visibility = View.INVISIBLE
                    binding.emailLogin.text = getString(R.string.use_email_instead)
                } else if (viewState.loginType == LoginType.EMAIL) {
                    binding.phoneContainer.visibility = View.INVISIBLE
                    binding.emailEntry.visibility = View.VISIBLE
                    binding.emailLogin.text = getString(R.string.use_phone_number_instead)
                }
            }
            is ViewState.CredentialIdAndType -> {
                startActivity(CredentialValidateV2Activity.getIntent(
                        this@LoginV2Activity, viewState.loginType, viewState.id, viewState.countryCodeStr))
            }
            is ViewState.PasswordShow -> {
                // The label names the opposite action: while the password is shown, the button
                // offers to hide it.
                binding.passwordShow.text = getString(R.string.create_account_hide_password)
                binding.passwordEntry.transformationMethod = viewState.showMethod
            }
            is ViewState.PasswordHide -> {
                binding.passwordShow.text = getString(R.string.create_account_show_password)
                binding.passwordEntry.transformationMethod = viewState.hideMethod
            }
            else -> {
                logger.debug("other viewmodel type")
            }
        }
    }

    /**
     * Only the mode flag is passed; the flag is true exactly when the phone container is visible.
     */
    private fun submitLogin() {
        var loginByPhone = binding.phoneContainer.visibility == View.VISIBLE
        viewModel.loginCheck(loginByPhone)
    }


    /**
     * Runs after each edit of any of the three fields and always sends all three texts, whatever
     * the mode. The view model answers with SubmitButtonEnable to enable or disable the submit
     * button.
     */
    private fun updateSubmitButtonState() {
        val loginByPhone = binding.phoneContainer.visibility == View.VISIBLE
        val formattedPhoneNumberString = binding.containerPhoneEntry.getText().toString()
        val formattedEmailNumberString = binding.emailEntry.getText().toString()
        val enteredPlaintextPasswordString = binding.passwordEntry.getText().toString()
        viewModel.setLoginSubmitButtonEnable(loginByPhone, formattedPhoneNumberString, formattedEmailNumberString, enteredPlaintextPasswordString)
    }


    /**
     * The dialog is built once and then reused; later calls show it again with its first content,
     * so a different errorMessage passed later is not displayed.
     */
    private fun showLinkFailDialog(errorMessage: String) {
        if (dialog == null) {
            dialog =  MaterialDialog.Builder(this)
                    .title(getString(R.string.third_party_linked_fail_title))
                    .content(errorMessage)
                    .positiveText(R.string.all_ok)
                    .show()
        } else {
            dialog?.show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLoginV2Binding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.textHeaderTitle.text = getString(R.string.login_sign_in)

        binding.iconLeft.setOnClickListener { onBackClick(this, it) }
        binding.countryCodeContainer.setOnClickListener { showCountryPicker(this, it) }
        binding.forgetPassword.setOnClickListener { onForgetPasswordClick(this, it) }
        binding.lostPhone.setOnClickListener { onLostPhoneClick(this, it) }

        // The phone watcher records the old text before each edit, and after the edit it refreshes
        // the submit button first and then asks the view model to reformat, in that order.
        binding.containerPhoneEntry.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                updateSubmitButtonState()

                // phone number format should be called at last
                viewModel.onPhoneChanged(binding.containerPhoneEntry.getSelectionStart(), s, previousPhoneText)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                previousPhoneText = s
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        binding.emailEntry.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                updateSubmitButtonState()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        binding.passwordEntry.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                updateSubmitButtonState()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        binding.validationSubmitButtonContainer.setOnClickListener { onSubmitClick(this, it) }
        binding.passwordShow.setOnClickListener { onPasswordShowClick(this, it) }
        binding.emailLogin.setOnClickListener { onEmailLoginClick(this, binding, it) }
        binding.loginWechat.setOnClickListener { onWechatLoginClick(this, it) }

        // The China flavor gets the phone filter from the start, before any country is picked; a
        // later CountryCode state replaces the filters either way.
        if (AugustUtils.isChinaFlavorBranch()) {
            binding.containerPhoneEntry.setFilters(AugustUtils.getChinaPhoneInputFilter())
        }

        // The text watchers above read the lateinit viewModel, so they rely on no text change
        // reaching them before this line assigns it.
        val factory = SignUpAndLoginViewModelFactory(this)
        viewModel = ViewModelProvider(this, factory).get(SignUpAndLoginViewModel::class.java)
        viewModel.registerLunaBus()
        val stateObserver = androidx.lifecycle.Observer<ViewModelResult<*>> {
            onSignUpResult(this, it)
        }
        // ViewModelProvider returns the same view model across configuration changes, and LiveData
        // hands a newly added observer its latest value, so the last state is rendered again after
        // the activity is recreated.
        viewModel.getViewState.observe(this,stateObserver)
        val thirdPartyFactory = ThirdPartyViewModelFactory(this)
        thirdPartyListViewModel = ViewModelProvider(this, thirdPartyFactory).get(ThirdPartyListViewModel::class.java)
        val thirdPartyObserver = androidx.lifecycle.Observer<ViewModelResult<*>> {
            onThirdPartyResult(this, it)
        }
        thirdPartyListViewModel.getViewState.observe(this,thirdPartyObserver)
    }

    /**
     * Dismissing the dialog here keeps it from outliving the activity's window, and removing the
     * listener stops WXEntryActivity from calling into a destroyed screen.
     */
    override fun onDestroy() {
        dialog?.dismiss()
        WXEntryActivity.removeWechatListener(logTag)
        super.onDestroy()
    }

    /**
     * Registers on every resume because the navigation helpers remove the listener before opening
     * other screens; nothing removes it in onPause.
     */
    override fun onResume() {
        super.onResume()
        WXEntryActivity.addWechatListener(logTag, this)
    }
    /**
     * An empty code is ignored. A non-empty code starts a WECHAT login with this install's ID and
     * null as the third argument, and the activity reacts to the result only through the states it
     * observes.
     */
    override fun onWechatResponse(code: String) {
        if (code.length > 0) {
            viewModel.loginV2(LoginType.WECHAT, code, null,
                Prefs.getInstallID())
        }
    }
}
