/*
 * Runs the forgot-password account check, where the user enters an email and a verification code,
 * asks for a code to be sent and submits, or logs in with Wechat instead. Text watchers and click
 * listeners pass input to ForgotPasswordVerifyEmailViewModel. Its view-state LiveData, observed in
 * onViewCreated, is rendered as button enablement, countdown text, errors, dialogs and navigation
 * to the next step. A second view model, ThirdPartyListViewModel, starts the Wechat check and
 * reports an uninstalled app. The Wechat listener is registered in onCreateView and removed in
 * onDestroyView under the same name key, and that same method dismisses the dialogs.
 */
package com.bradalia.luna.ui.firstRun.forgotPasswordFlow.view

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.Navigation
import com.aaecosys.apac_leo.wxapi.WXEntryActivity
import com.afollestad.materialdialogs.MaterialDialog
import com.bradalia.luna.R
import com.bradalia.luna.databinding.FragmentForgotPasswordVerifyAccountBinding
import com.bradalia.luna.ui.BaseFragment
import com.bradalia.luna.ui.firstRun.forgotPasswordFlow.viewmodel.ForgotPasswordVerifyEmailViewModel
import com.bradalia.luna.ui.firstRun.forgotPasswordFlow.viewmodel.ForgotPasswordVerifyEmailViewModelFactory
import com.bradalia.luna.ui.firstRun.signUpFlow.repository.PolyAuthException
import com.bradalia.luna.ui.settings.user.userSettings.thirdparty.viewmodel.ThirdPartyListViewModel
import com.bradalia.luna.ui.settings.user.userSettings.thirdparty.viewmodel.ThirdPartyViewModelFactory
import com.bradalia.luna.utils.libextensions.Lunabar
import com.bradalia.luna.utils.viewmodel.ViewModelResult
import com.google.android.material.snackbar.Snackbar
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Implements WechatListener so that WXEntryActivity can hand a login code back through
 * onWechatResponse.
 */
class ForgotPasswordVerifyAccountFragment : BaseFragment(),WXEntryActivity.WechatListener {
    /**
     * Scoped to this fragment through the viewModels delegate, so it survives view recreation
     * within the same fragment.
     */
    private val viewModel: ForgotPasswordVerifyEmailViewModel by viewModels {
        ForgotPasswordVerifyEmailViewModelFactory()
    }

    lateinit var binding: FragmentForgotPasswordVerifyAccountBinding
    /**
     * Built on first use and reused afterwards; they stay null until then, so onDestroyView can
     * dismiss them with safe calls.
     */
    private var emailNotInSystemDialog: MaterialDialog? = null
    private var invalidCodeDialog: MaterialDialog? = null
    private var invalidWechatDialog: MaterialDialog? = null
    /**
     * Assigned in onViewCreated; verifyWechatLogin reads it, so the Wechat button click depends on
     * that assignment having run.
     */
    lateinit var thirdPartyListViewModel: ThirdPartyListViewModel
    /**
     * Built lazily with requireContext, so the first access must happen while the fragment is
     * attached.
     */
    private val errorDialog: MaterialDialog by lazy {
        MaterialDialog.Builder(requireContext())
                .title(getString(R.string.third_party_linked_fail_title))
                .content(getString(R.string.third_party_uninstall_error))
                .positiveText(R.string.all_ok)
                .build()
    }

    companion object {
        private val logger: Logger = LoggerFactory.getLogger(ForgotPasswordVerifyAccountFragment::class.java.simpleName)
        /**
         * Used as the key when adding and removing the Wechat listener and as the tag passed to
         * verifyWechat, so all three stay in step.
         */
        private val CLASS_SIMPLE_NAME = ForgotPasswordVerifyAccountFragment::class.java.simpleName
        val javaClassSimpleName: String get() = CLASS_SIMPLE_NAME
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        WXEntryActivity.addWechatListener(CLASS_SIMPLE_NAME, this)
        binding = FragmentForgotPasswordVerifyAccountBinding.inflate(inflater, container, false)

        with(binding) {
            // After each edit, enablement is recomputed from both fields before the new email text
            // goes to the view model.
            emailEntry.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    updateInputEnable()

                    viewModel.emailChange(s)
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

            })
            // The code field only affects enablement; its text is not sent to the view model until
            // the next-button flow.
            validationEntry.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    updateInputEnable()
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

            })

            validationSend.setOnClickListener {
                // The email is trimmed here, while updateInputEnable passes the untrimmed text.
                viewModel.sendEmailCode(emailEntry.text.toString().trim())
            }

            nextButton.setOnClickListener {
                // No field values are passed on submit.
                viewModel.verifyEmailAndCode()
            }

            loginWechat.setOnClickListener {
                verifyWechatLogin()
            }
        }

        return binding.root
    }


    override fun onDestroyView() {
        // Removing the listener first keeps Wechat responses from arriving after the binding's
        // view is gone.
        WXEntryActivity.removeWechatListener(CLASS_SIMPLE_NAME)
        errorDialog.dismiss()
        emailNotInSystemDialog?.dismiss()
        invalidCodeDialog?.dismiss()
        invalidWechatDialog?.dismiss()
        super.onDestroyView()

    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observing with viewLifecycleOwner stops delivery once the view is destroyed, so
        // renderViewState never touches a stale binding.
        viewModel.getViewState.observe(viewLifecycleOwner) { result ->
            when (result) {
                is ViewModelResult.Processing -> showLoadingForTag(result.tag)
                is ViewModelResult.Success -> renderViewState(view,result.value)
                is ViewModelResult.Failure -> handleFailure(result)
            }
        }
        // Runs after the observer is attached, so the resulting SupportsThirdPartyLogin state
        // reaches renderViewState and sets the Wechat controls.
        viewModel.setSupportsThirdPartyLogin()

        // The provider is scoped to this fragment and built with a context-taking factory.
        thirdPartyListViewModel = ViewModelProvider(this, ThirdPartyViewModelFactory(requireContext())).get(ThirdPartyListViewModel::class.java)
        thirdPartyListViewModel.getViewState.observe(viewLifecycleOwner) { result ->
            when (result) {
                is ViewModelResult.Processing -> {
                    logger.debug("view model Processing")
                }
                is ViewModelResult.Success -> {
                    // Only the uninstall state produces UI, which is the error dialog; every other
                    // success is just logged.
                    if (result.value is ThirdPartyListViewModel.ViewState.WechatUninstallViewState) {
                        errorDialog.show()
                    } else {
                        logger.debug("other view model type")
                    }
                }
                is ViewModelResult.Failure -> {
                    logger.error("get third party fail: " + result.error)
                }
            }
        }
    }

    private fun handleFailure(viewModelResult: ViewModelResult.Failure) {
        // The spinner is hidden for every failure, and a cause that matches none of the branches
        // below gets no further feedback.
        binding.loadingSpinner.visibility = View.INVISIBLE
        val error = viewModelResult.cause
        // These three exception types share one generic snackbar message.
        if (error is PolyAuthException.SendFailException || error is PolyAuthException.ValidateWechatUnknownErrorException || error is PolyAuthException.ValidateEmailUnknownErrorException) {
            Lunabar.with(binding.coordinatorLayout).message(R.string.validate_operation_failed).duration(Snackbar.LENGTH_LONG).show()
        } else if (error is PolyAuthException.ValidationInvalidEmail) {
            Lunabar.with(binding.coordinatorLayout).message(R.string.email_not_valid).duration(Snackbar.LENGTH_LONG).show()
        } else if (error is PolyAuthException.ValidateCodeErrorException) {
            showInvalidEmailCode()
        } else if (error is PolyAuthException.VerifyPolyAuthFailedOperationException) {
            showInvalidWechatDialog()
        } else if (error is PolyAuthException.ValidateCodeExpiredException) {
            Lunabar.with(binding.coordinatorLayout).message(R.string.validate_code_expired).duration(Snackbar.LENGTH_LONG).show()
        } else if (error is PolyAuthException.ValidateEmailNotInSystem) {
            // Clearing the fields fires both text watchers, so enablement is recomputed and
            // emailChange receives empty text before the dialog opens.
            binding.emailEntry.setText("")
            binding.validationEntry.setText("")
            showInvalidEmailDialog()
        }

    }

    private fun showLoadingForTag(tag: Any?) {
        // Only these two tags show the spinner; any other tag, including null, leaves its
        // visibility unchanged.
        if (tag == "setValidationV2") {
            binding.loadingSpinner.visibility = View.VISIBLE
        } else if (tag == "setValidateV2") {
            binding.loadingSpinner.visibility = View.VISIBLE
        }
    }

    private fun renderViewState(view: View, viewState: ForgotPasswordVerifyEmailViewModel.ViewState) {
        when (viewState) {
            is ForgotPasswordVerifyEmailViewModel.ViewState.EmailStrError -> {
                binding.emailEntry.error = getString(R.string.enter_valid_phone)
            }
            is ForgotPasswordVerifyEmailViewModel.ViewState.EmailSubmitButtonEnable -> {
                binding.nextButton.isEnabled = viewState.isEnable
            }
            is ForgotPasswordVerifyEmailViewModel.ViewState.EmailCanSendCode -> {
                // Sending is allowed only when no code has been sent and the email is valid, so
                // isSentSMS=true with validateEmail=true still gives false.
                val enable = if (viewState.isSentSMS) false else viewState.validateEmail
                binding.validationSend.isEnabled = enable
            }
            is ForgotPasswordVerifyEmailViewModel.ViewState.ValidationEmailSuccessViewState -> {
                binding.loadingSpinner.visibility = View.INVISIBLE
                // After a code is sent the button is disabled and relabelled; later
                // CodeTimerSuccess states overwrite the label with the countdown text.
                setSendButtonEnabled(false)
            }
            is ForgotPasswordVerifyEmailViewModel.ViewState.CodeTimerSuccess -> {
                binding.validationSend.text = viewState.time
            }
            is ForgotPasswordVerifyEmailViewModel.ViewState.CancelCodeTimer -> {
                // When the timer is cancelled, the current email is checked again so the view
                // model can decide whether sending is allowed.
                viewModel.checkEmail(binding.emailEntry.text.toString())
            }
            is ForgotPasswordVerifyEmailViewModel.ViewState.SendButtonClickable -> {
                setSendButtonEnabled(viewState.clickable)
            }
            is ForgotPasswordVerifyEmailViewModel.ViewState.ValidateEmailSuccess -> {
                // Both fields are cleared and the send button is reset before leaving, so
                // returning to this screen starts empty.
                with(binding) {
                    loadingSpinner.visibility = View.INVISIBLE
                    emailEntry.text.clear()
                    validationEntry.text.clear()
                    setSendButtonEnabled(true)
                }
                val controller = Navigation.findNavController(view)
                controller.navigate(ForgotPasswordVerifyAccountFragmentDirections.actionVerifyPhone())
            }
            is ForgotPasswordVerifyEmailViewModel.ViewState.PolyAuthSuccess ->{
                // Wechat success navigates to the same destination as the email path but leaves
                // the fields as they are.
                Navigation.findNavController(view).navigate(ForgotPasswordVerifyAccountFragmentDirections.actionVerifyPhone())
            }
            is ForgotPasswordVerifyEmailViewModel.ViewState.EmailNotSend -> {
                logger.debug("view email not send")
            }
            is ForgotPasswordVerifyEmailViewModel.ViewState.UnknownError -> {
                Lunabar.with(binding.coordinatorLayout).message(R.string.validate_operation_failed).duration(Snackbar.LENGTH_LONG).show()
            }
            is ForgotPasswordVerifyEmailViewModel.ViewState.SupportsThirdPartyLogin -> {
                if(viewState.isSupport){
                    // Visible and INVISIBLE toggle the Wechat controls while keeping their layout
                    // space, and the top tip text switches to match.
                    binding.loginWechat.visibility = View.VISIBLE
                    binding.tvLoginWechat.visibility=View.VISIBLE
                    binding.loginTopTip.setText(R.string.forgot_password_verify_email)
                }else{
                    binding.loginWechat.visibility = View.INVISIBLE
                    binding.tvLoginWechat.visibility=View.INVISIBLE
                    binding.loginTopTip.setText(R.string.forgot_password_verify_email_without_third_party)
                }
            }
        }
    }

    private fun updateInputEnable() {
        // Both raw field values are sent on every edit of either field.
        viewModel.setInputEmailEnable(binding.emailEntry.text.toString(), binding.validationEntry.text.toString())
    }

    private fun setSendButtonEnabled(isEnable: Boolean) {
        binding.validationSend.isEnabled = isEnable
        // The label is reset on every call, replacing any countdown text that CodeTimerSuccess
        // set.
        binding.validationSend.setText(R.string.send_all_uppercase)
    }

    override fun onWechatResponse(code: String) {
        // An empty code is ignored, so setPolyAuth only ever receives a non-empty value.
        if(code.isNotEmpty()){
            viewModel.setPolyAuth(code)
        }
    }

    fun showInvalidEmailCode() {
        // Built once on first failure and then reused for later invalid-code errors.
        if (null == invalidCodeDialog) {
            invalidCodeDialog = MaterialDialog.Builder(requireContext())
                    .content(getString(R.string.invaild_code))
                    .positiveText(R.string.dialog_common_know)
                    .build()
        }
        invalidCodeDialog?.show()
    }

    fun showInvalidEmailDialog() {
        if (null == emailNotInSystemDialog) {
            emailNotInSystemDialog = MaterialDialog.Builder(requireContext())
                    .title(getString(R.string.email_not_in_system_dialog_title))
                    .content(getString(R.string.email_not_in_system_dialog_content))
                    .positiveText(R.string.dialog_common_know)
                    .build()
        }
        emailNotInSystemDialog?.show()
    }
    fun showInvalidWechatDialog() {
        if (null == invalidWechatDialog) {
            invalidWechatDialog = MaterialDialog.Builder(requireContext())
                    .title(getString(R.string.wechat_not_in_system_dialog_title))
                    .content(getString(R.string.wechat_not_in_system_dialog_content))
                    .positiveText(R.string.dialog_common_know)
                    .build()
        }
        invalidWechatDialog?.show()
    }
    private fun verifyWechatLogin(){
        // Passes the application and this fragment's listener key, the same key the Wechat
        // response is delivered under.
        thirdPartyListViewModel.verifyWechat(requireActivity().application, CLASS_SIMPLE_NAME)
    }
}
