/*
 * Runs the verification-code step of sign-in. It reads the login type, identifier and country code
 * from the launching intent and passes them to SignUpAndLoginViewModel. It then asks for a code to
 * be sent and observes the view model's state. A typed PIN, the submit button or a resend action
 * all go back into the view model. Every result comes back through getViewState and is routed by
 * onViewModelResult to one of four outcomes: a spinner change, a Lunabar message, a shake of the
 * code field, or navigation away. onCreate must call getTypeAndTypeStr before sendValidation so
 * the view model knows where to send the code.
 */
package com.bradalia.luna.ui.firstRun.Login

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.animation.CycleInterpolator
import androidx.core.app.TaskStackBuilder
import androidx.lifecycle.ViewModelProvider
import com.bradalia.luna.R
import com.bradalia.luna.databinding.ActivityCredentialValidateV2Binding
import com.bradalia.luna.framework.BaseActivity
import com.bradalia.luna.model.thirdparty.LoginType
import com.bradalia.luna.scheduled.WorkRequestSubmitter
import com.bradalia.luna.system.notifications.TokenRegistrationWorker
import com.bradalia.luna.ui.firstRun.signUpFlow.repository.PolyAuthException
import com.bradalia.luna.ui.firstRun.signUpFlow.viewmodel.SignUpAndLoginViewModel
import com.bradalia.luna.ui.main.keychain.KeychainActivity
import com.bradalia.luna.ui.startup.FirstTimeSetupActivity
import com.bradalia.luna.utils.libextensions.Lunabar
import com.bradalia.luna.utils.viewmodel.ViewModelResult
import com.bradalia.luna.viewmodel.SignUpAndLoginViewModelFactory
import org.slf4j.LoggerFactory

class CredentialValidateV2Activity : BaseActivity() {
    private val logger = LoggerFactory.getLogger(javaClass.simpleName)
    /**
     * Both lateinit fields are assigned in onCreate before any listener is registered or any
     * observer can fire, so handlers never see them uninitialised.
     */
    private lateinit var binding: ActivityCredentialValidateV2Binding
    private lateinit var viewModel: SignUpAndLoginViewModel

    //region Activity Lifecycle
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCredentialValidateV2Binding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.textHeaderTitle.text = getString(R.string.credential_validation)
        binding.iconLeft.setOnClickListener { onBackClicked(it) }
        binding.credentialValidateTextfield.setOnPinEnteredListener { onPinEntered(it) }
        binding.credentialValidateSubmitButtonContainer.setOnClickListener { onSubmitButtonClicked(it) }
        binding.credentialValidateResendButtonContainer.setOnClickListener { onValidationResendClicked(it) }
        // The factory receives this activity, and the provider scopes the view model to it.
        viewModel = ViewModelProvider(this, SignUpAndLoginViewModelFactory(this))
            .get(SignUpAndLoginViewModel::class.java)

        // Without a login type the screen cannot work, so it finishes at once and the view model
        // is never touched.
        val signIndValue =
            this.intent.getSerializableExtra(CredentialValidateV2Activity.INTENT_LOGIN_TYPE)
        if (signIndValue == null) {
            logger.error("LoginType is null")
            finish()
            return
        }
        // The cast assumes the extra was written by getIntent as a LoginType.
        val signIn = signIndValue as LoginType
        // getStringExtra returns null for absent extras, so the identifier and country code may
        // reach the view model as null.
        viewModel.getTypeAndTypeStr(
            signIn,
            this.intent.getStringExtra(CredentialValidateV2Activity.INTENT_LOGIN_ID),
            this.intent.getStringExtra(INTENT_LOGIN_COUNTRY_CODE)
        )
        // A code is requested as soon as the screen opens, and again each time onCreate runs.
        viewModel.sendValidation()
        // Observing with this activity as lifecycle owner delivers states only while it is started
        // and removes the observer on destroy.
        viewModel.getViewState.observe(this) {
            onViewModelResult(it)
        }
    }
    //endregion

    //region OnClick Methods
    private fun onValidationResendClicked(v: View) {
        viewModel.sendValidation()
    }

    private fun onBackClicked(v:View?) {
        this.onBackPressed()
    }

    private fun onSubmitButtonClicked(v: View) {
        onSubmitClicked()
    }

    private fun onResendRetryClicked(v:View?) {
        resendCode()
    }

    /**
     * The pin argument is ignored; onSubmitClicked re-reads the same text from the field.
     */
    private fun onPinEntered(pin:String) {
        onSubmitClicked()
    }

    private fun onViewModelResult(result: ViewModelResult<*>) {
        when (result) {
            is ViewModelResult.Processing -> {
                logger.info("view model is processing")
                showSpinnerForTag(result.tag)
            }
            is ViewModelResult.Success -> {
                // A Success result is assumed to always carry a SignUpAndLoginViewModel.ViewState.
                renderViewState(result.value as SignUpAndLoginViewModel.ViewState)
            }
            is ViewModelResult.Failure -> {
                logger.error("get view state fail: ${result.error}")
                val error = result.cause
                // Failures are told apart by their cause. Only send failures and wrong-code
                // failures give feedback; anything else is just logged and the spinner keeps its
                // state.
                when (error) {
                    is PolyAuthException.SendFailException -> {
                        binding.credentialValidateSpinner.visibility = View.INVISIBLE
                        Lunabar
                            .with(binding.coordinatorLayout)
                            .message(R.string.phonevalidate_failed_to_send)
                            .duration(0)
                            .action(getString(R.string.all_resend)){
                                // The snackbar action follows the same path as the resend button,
                                // onResendRetryClicked then resendCode then sendValidation.
                                onResendRetryClicked(it)
                            }.show()
                    }
                    is PolyAuthException.ValidateCodeErrorException -> {
                        binding.credentialValidateSpinner.visibility = View.INVISIBLE
                        val invalidCodeMessage = getString(R.string.validate_code_error)
                        createLunabar(invalidCodeMessage)
                    }
                    else -> {
                        logger.error("get view state other fail")
                    }
                }
            }
        }
    }
    //endregion


    //region Helpers
    fun resendCode() {
        viewModel.sendValidation()
    }

    fun onSubmitClicked() {
        val code = binding.credentialValidateTextfield.text.toString()
        // The raw field text is passed unchecked; a wrong length comes back as the CodeStrError
        // state.
        viewModel.validateWrap(code)
    }

    fun badPin() {
        logger.warn("User input invalid pin - {}", binding.credentialValidateTextfield.text.toString())
        // Shakes the field: CycleInterpolator(5) turns the 15-pixel shift into five back-and-forth
        // cycles over 750 ms, 150 ms each. The field ends at its start position, since sin(10π) is
        // zero.
        binding.credentialValidateTextfield.animate()
            .translationXBy(15f)
            .setInterpolator(CycleInterpolator(5f))
            .setDuration(750)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    // The wrong code is cleared only after the shake finishes, so the user sees it
                    // move before it disappears.
                    binding.credentialValidateTextfield.clearText()
                }
            })
            .start()
    }

    fun createLunabar(messageStr: String) {
        Lunabar
            .with(binding.coordinatorLayout)
            .message(messageStr)
            .duration(0)
            .show()
    }

    private fun showSpinnerForTag(tag:Any?) {
        // Only these two processing tags show the spinner; other Processing results are just
        // logged.
        if (tag == "setValidationV1") {
            binding.credentialValidateSpinner.visibility = View.VISIBLE
        }else if(tag == "setValidateV2") {
            binding.credentialValidateSpinner.visibility = View.VISIBLE
        }
    }

    private fun renderViewState(newViewState: SignUpAndLoginViewModel.ViewState) {
        if (newViewState == SignUpAndLoginViewModel.ViewState.LoginSuccess) {
            binding.credentialValidateSpinner.visibility = View.INVISIBLE
            // Keychain starts with NEW_TASK and CLEAR_TASK, which drops the existing task.
            // FirstTimeSetup is stacked on top, so pressing back from setup lands on Keychain.
            TaskStackBuilder.create(this)
                .addNextIntent(KeychainActivity.createIntent(this, Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
                .addNextIntent(FirstTimeSetupActivity.createIntent(this))
                .startActivities()
            // Register the push token in the background.
            WorkRequestSubmitter.submit(
                TokenRegistrationWorker.createRequest(null)
            )
            // Finishing removes this screen even if it was not part of the cleared task.
            finish()
        } else if (newViewState == SignUpAndLoginViewModel.ViewState.ValidateV1ValidateError) {
            binding.credentialValidateSpinner.visibility = View.INVISIBLE
            val tip = getString(R.string.validate_code_error)
            createLunabar(tip)
            // Relaunches this screen with the same extras. Its onCreate calls sendValidation
            // again, so the user gets a fresh code.
            val intent= CredentialValidateV2Activity.getIntent(
                this,
                this.intent.getSerializableExtra(CredentialValidateV2Activity.INTENT_LOGIN_TYPE) as LoginType,
                this.intent.getStringExtra(CredentialValidateV2Activity.INTENT_LOGIN_ID),
                this.intent.getStringExtra(INTENT_LOGIN_COUNTRY_CODE))
            startActivity(intent)
            finish()
        } else if (newViewState is SignUpAndLoginViewModel.ViewState.LoginTypeTipStr) {
            // The view model supplies the hint text describing where the code was sent.
            binding.credentialValidateTopTip.text = newViewState.mCharSequence
        } else if(newViewState == SignUpAndLoginViewModel.ViewState.ValidationSuccessViewState){
            binding.credentialValidateSpinner.visibility = View.INVISIBLE
            val invalidCodeMessage = getString(R.string.phonevalidate_code_sent)
            createLunabar(invalidCodeMessage)
        }else if (newViewState == SignUpAndLoginViewModel.ViewState.CodeStrError) {
            binding.credentialValidateSpinner.visibility = View.INVISIBLE
            // A wrong-length code gets both the shake with clearing and a length message.
            badPin()
            val errorStr = getString(R.string.verification_code_incorrect_length)
            createLunabar(errorStr)
        } else{
            logger.debug("other viewmodel type")
        }
    }
    //endregion

    companion object {
        /**
         * The keys are private, so launchers build the intent through getIntent, and onCreate
         * reads the same keys back.
         */
        private const val INTENT_LOGIN_TYPE = "credentialValidate:type"
        private const val INTENT_LOGIN_ID = "credentialValidate:id"
        private const val INTENT_LOGIN_COUNTRY_CODE = "credentialValidate:countryCodeStr"

        @JvmStatic
        fun getIntent(activity: Activity, loginType: LoginType, identifier: String?, countryCodeStr: String?): Intent {
            val intent = Intent(activity, CredentialValidateV2Activity::class.java)
            intent.putExtra(INTENT_LOGIN_TYPE, loginType)
            intent.putExtra(INTENT_LOGIN_ID, identifier)
            intent.putExtra(INTENT_LOGIN_COUNTRY_CODE, countryCodeStr)
            return intent
        }
    }


}
