/*
 * Drives the create-account screen, where the password input and the consent checkbox feed a
 * fragment-scoped view model and the fragment reacts to the view states it publishes. Changes in
 * the password rules widget are forwarded to the view model, and PasswordOk states enable or
 * disable the submit container. Tapping submit asks for password validation with the checkbox
 * value. ValidatePasswordSuccess then starts verifyLogin with the typed password, and
 * VerifyPolyAuthSuccessViewState navigates to the result screen. The binding is set in
 * onCreateView and observation starts only in onViewCreated, so every handler finds it ready.
 */
package com.bradalia.luna.ui.firstRun.signUpFlow.view

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.text.style.URLSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.viewModels
import androidx.navigation.Navigation
import com.bradalia.luna.R
import com.bradalia.luna.databinding.FragmentCreateAccountBinding
import com.bradalia.luna.ui.BaseFragment
import com.bradalia.luna.ui.firstRun.signUpFlow.viewmodel.SignUpAndLoginViewModel
import com.bradalia.luna.ui.widgets.passwords.PasswordRulesView
import com.bradalia.luna.utils.Truss
import com.bradalia.luna.utils.libextensions.Lunabar
import com.bradalia.luna.utils.viewmodel.ViewModelResult
import com.bradalia.luna.viewmodel.SignUpAndLoginViewModelFactory
import org.slf4j.LoggerFactory

@StabilityInferred(parameters = 0)
class CreateAccountFragment : BaseFragment() {

    companion object {
        private val logger = LoggerFactory.getLogger(CreateAccountFragment::class.java.simpleName)
    }

    /**
     * Created lazily on first access and scoped to this fragment. The factory calls
     * requireContext, so the first access must happen while the fragment is attached, which holds
     * for every use in this class.
     */
    private val viewModel: SignUpAndLoginViewModel by viewModels {
        SignUpAndLoginViewModelFactory(requireContext())
    }

    /**
     * Assigned in onCreateView and read by every handler, so touching it any earlier throws.
     */
    private lateinit var binding : FragmentCreateAccountBinding

    private fun onCreateAccountClicked(view: View) {
        // Only passes the consent checkbox state. The outcome arrives later through the view state
        // observer, not as a return value.
        viewModel.validatePasswordViewModel(binding.checkboxAgain.isChecked)
    }

    private fun onViewStateResult(view: View, result: ViewModelResult<SignUpAndLoginViewModel.ViewState>) {
        when (result) {
            is ViewModelResult.Processing -> {
                // The spinner stays visible until a Success or Failure result hides it again.
                binding.createAccountSpinner.visibility = View.VISIBLE
            }
            is ViewModelResult.Success -> {
                updateViewState(view,result.value)
            }
            is ViewModelResult.Failure -> {
                binding.createAccountSpinner.visibility = View.INVISIBLE
                logger.error("get view state fail: ${result.error}")
            }
        }
    }

    private fun updateViewState(view : View,viewState: SignUpAndLoginViewModel.ViewState) {
        // Hidden for every success state before branching, including states that immediately start
        // another request.
        binding.createAccountSpinner.visibility = View.INVISIBLE
        when (viewState) {
            is SignUpAndLoginViewModel.ViewState.VerifyPolyAuthSuccessViewState -> {
                // true marks a newly created account, and the result screen uses it to pick its
                // success message.
                val action = CreateAccountFragmentDirections.actionCreateToResult(
                    true
                )
                Navigation.findNavController(view).navigate(action)
            }
            is SignUpAndLoginViewModel.ViewState.ValidatePasswordSuccess -> {
                // The password is read when validation succeeds, not when submit was tapped, so
                // any edits made in between are what gets verified.
                viewModel.verifyLogin(binding.passwordRulesView.passwordEditText.editableText.toString())
            }
            is SignUpAndLoginViewModel.ViewState.PasswordOk -> {
                // Follows the password rules state as the view model judged it, so submit is
                // disabled while canPress is false.
                binding.createAccountSubmitContainer.isEnabled = viewState.canPress
            }
            is SignUpAndLoginViewModel.ViewState.CreateAccountEula -> {
                val blueSpanEula = ForegroundColorSpan(Color.BLUE)
                val boldSpan = StyleSpan(Typeface.BOLD)
                // Each of the three link labels is preceded by bold, blue and URL spans, and the
                // URL targets come from the view state as terms of service, end user license and
                // privacy policy.
                val createEula = Truss().append(getString(R.string.signup_userinfo_eula))
                    .pushSpan(boldSpan).pushSpan(blueSpanEula)
                    .pushSpan(URLSpan(viewState.termOfService))
                    .append(getString(R.string.terms_of_service_contain_comma))
                    .pushSpan(boldSpan).pushSpan(blueSpanEula)
                    .pushSpan(URLSpan(viewState.eula)).append(getString(R.string.end_user_license))
                    .pushSpan(boldSpan).pushSpan(blueSpanEula)
                    .pushSpan(URLSpan(viewState.privacyPolicy))
                    .append(getString(R.string.privacy_policy_contain_and)).build()
                binding.createAccountEula.setText(createEula)
                binding.createAccountEula.isClickable =true
                // The movement method supplied by the view state is what lets the URL spans
                // respond to taps.
                binding.createAccountEula.movementMethod = viewState.movementMethod
            }
            is SignUpAndLoginViewModel.ViewState.PrivacyNotCheck ->{
               Lunabar.with(binding.coordinatorA)
                    .message(R.string.policy_checkbox_tip_text)
                    .duration(0)
                    .show()
            }
            else -> {
                // Any other state that arrives as Success is only logged and leaves the screen
                // unchanged.
                logger.warn("Only need five view states " +
                        "in ViewModelResult.Success of SignUpAndLoginViewModel ")
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = FragmentCreateAccountBinding.inflate(inflater, container, false)
        // Every rules widget change is forwarded to the view model, which is how PasswordOk states
        // reach the submit button.
        binding.passwordRulesView.registerPasswordRulesViewStateChangedListener(
            object : PasswordRulesView.PasswordRulesViewStateChangedListener{
                override fun passwordRulesViewStateChanged(viewState: PasswordRulesView.PasswordRulesViewState) {
                    viewModel.passwordRulesViewStateChanged(viewState)
                }
            }
        )
        binding.passwordRulesView.passwordEditText.setHint(R.string.create_account_input_password_hint)
        binding.createAccountSubmitContainer.setOnClickListener {
            onCreateAccountClicked(it)
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel.setServiceAndPolicy()

        // Register for the view state change event
        viewModel.getViewState.observe(
            viewLifecycleOwner,
            { result -> onViewStateResult(view, result) }
        )
    }
}
