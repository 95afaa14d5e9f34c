/*
 * Screen where the user enters and submits a new password. The rules view sends every state change
 * to the view model, and the submit button sends the typed text. The view model's LiveData returns
 * Processing, Success or Failure. The companion's dispatcher maps each result onto spinner
 * visibility, snackbars, the submit button's enabled state, or navigation away on success.
 */
package com.bradalia.luna.ui.firstRun.forgotPasswordFlow.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.navigation.Navigation
import com.bradalia.luna.R
import com.bradalia.luna.databinding.FragmentForgotPasswordBinding
import com.bradalia.luna.ui.BaseFragment
import com.bradalia.luna.ui.firstRun.forgotPasswordFlow.viewmodel.ForgotAndModifyPasswordViewModel
import com.bradalia.luna.ui.firstRun.forgotPasswordFlow.viewmodel.ForgotAndModifyPasswordViewModelFactory
import com.bradalia.luna.ui.widgets.passwords.PasswordRulesView
import com.bradalia.luna.utils.libextensions.Lunabar
import com.bradalia.luna.utils.viewmodel.ViewModelResult
import org.slf4j.LoggerFactory

class ForgotPasswordFragment : BaseFragment() {

    /**
     * Scoped to this fragment and built by the given factory, so the state is lost when the
     * fragment is removed.
     */
    private val viewModel: ForgotAndModifyPasswordViewModel by viewModels { ForgotAndModifyPasswordViewModelFactory() }

    /**
     * Assigned in onCreateView; any access before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: FragmentForgotPasswordBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = FragmentForgotPasswordBinding.inflate(inflater, container, false)

        // Only the second rules view is watched, so its state alone drives passwordChanged and the
        // submit-enabled state.
        binding.passwordAgainRulesView.registerPasswordRulesViewStateChangedListener(object :
                PasswordRulesView.PasswordRulesViewStateChangedListener {
            override fun passwordRulesViewStateChanged(viewState: PasswordRulesView.PasswordRulesViewState) {
                viewModel.passwordChanged(viewState)
            }
        })

        binding.submitNewPassword.setOnClickListener { onSubmitClick(it) }

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tied to viewLifecycleOwner so the observer is dropped when the view is destroyed and
        // re-added if it is recreated.
        viewModel.getViewState.observe(viewLifecycleOwner) { result -> onViewStateResult (this@ForgotPasswordFragment, view, result) }
    }

    private fun showModifyPasswordFailure(viewModelResult: ViewModelResult.Failure) {
        logger.error("get view state fail: ${viewModelResult.error}")
        // Clears the spinner that the Processing result made visible.
        binding.modifyPasswordSpinner.visibility = View.INVISIBLE
        Lunabar.with(binding.coordinatorLayout)
                .message(R.string.modify_password_operation_failed)
                .show()
    }

    private fun renderViewState(view: View, viewState: ForgotAndModifyPasswordViewModel.ViewState) {
        when (viewState) {
            is ForgotAndModifyPasswordViewModel.ViewState.PasswordNotMatchRules -> {
                binding.modifyPasswordSpinner.visibility = View.INVISIBLE
                Lunabar.with(binding.coordinatorLayout)
                        .message(R.string.enter_valid_password)
                        .show()
            }
            is ForgotAndModifyPasswordViewModel.ViewState.PasswordCanSubmit -> {
                // The only branch that leaves the spinner as it is; it just enables or disables
                // submit.
                binding.submitNewPassword.isEnabled = viewState.passwordValidate
            }

            is ForgotAndModifyPasswordViewModel.ViewState.ModifyPasswordSuccess -> {
                binding.modifyPasswordSpinner.visibility = View.INVISIBLE
                Lunabar.with(binding.coordinatorLayout)
                        .message(R.string.password_changed)
                        .show()
                // Runs right after the snackbar is shown, so the message is displayed while the
                // destination screen opens.
                Navigation.findNavController(view).navigate(ForgotPasswordFragmentDirections.actionModifyPasswordSuccess())
            }

            is ForgotAndModifyPasswordViewModel.ViewState.ModifyPasswordError -> {
                binding.modifyPasswordSpinner.visibility = View.INVISIBLE
                Lunabar.with(binding.coordinatorLayout)
                        .message(R.string.modify_password_operation_failed)
                        .show()
            }
        }
    }

    private fun onSubmitClick(view: View) {
        submitNewPassword()
    }

    private fun submitNewPassword() {
        val passwordAgainRulesView = binding.passwordAgainRulesView

        // The password is read from the second rules view's field at click time.
        viewModel.modifyPassword(passwordAgainRulesView.passwordEditText.editableText.toString())
    }

    companion object {

        private val logger = LoggerFactory.getLogger(ForgotPasswordFragment::class.java.simpleName)

        /**
         * Kept static, so the fragment is passed in explicitly. Processing shows the spinner,
         * Success hands the state to renderViewState, and Failure logs the error and shows the
         * failure snackbar.
         */
        private fun onViewStateResult (fragment: ForgotPasswordFragment, view: View, result: ViewModelResult<ForgotAndModifyPasswordViewModel.ViewState>){
            when (result) {
                is ViewModelResult.Processing -> fragment.binding.modifyPasswordSpinner.visibility = View.VISIBLE
                is ViewModelResult.Success -> fragment.renderViewState(view, result.value)
                is ViewModelResult.Failure -> fragment.showModifyPasswordFailure(result)
            }
        }
    }
}
