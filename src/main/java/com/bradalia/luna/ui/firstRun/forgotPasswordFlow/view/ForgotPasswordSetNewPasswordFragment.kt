/*
 * Lets the user type a new password twice, shows whether each entry passes validation, and submits
 * the pair to change the password. Each edit in either field sends both current texts to the view
 * model, which answers through getViewState. The observer set up in onViewCreated shows the
 * spinner while processing, routes success values to handleViewState by ViewState subtype, and
 * sends failures to showModifyFailure. A successful change shows a confirmation message and
 * navigates onward. Every path reads binding, so it relies on onCreateView having run first.
 */
package com.bradalia.luna.ui.firstRun.forgotPasswordFlow.view

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.navigation.Navigation
import com.bradalia.luna.R
import com.bradalia.luna.databinding.FragmentForgotPasswordNewPasswordBinding
import com.bradalia.luna.ui.BaseFragment
import com.bradalia.luna.ui.firstRun.forgotPasswordFlow.viewmodel.ForgotPasswordModifyPasswordViewModel
import com.bradalia.luna.ui.firstRun.forgotPasswordFlow.viewmodel.ForgotPasswordModifyPasswordViewModelFactory
import com.bradalia.luna.utils.libextensions.Lunabar
import com.bradalia.luna.utils.viewmodel.ViewModelResult
import org.slf4j.LoggerFactory

class ForgotPasswordSetNewPasswordFragment : BaseFragment() {

    companion object {
        private val logger = LoggerFactory.getLogger(ForgotPasswordSetNewPasswordFragment::class.java.simpleName)
    }

    /**
     * Assigned in onCreateView; listeners, observer callbacks and helpers all read it, so none may
     * run before inflation.
     */
    private lateinit var binding: FragmentForgotPasswordNewPasswordBinding

    /**
     * Scoped to this fragment through the viewModels delegate, so the same instance is returned
     * across configuration changes; the factory builds it on first access.
     */
    private val viewModel: ForgotPasswordModifyPasswordViewModel by viewModels {
        ForgotPasswordModifyPasswordViewModelFactory()
    }

    private fun handleViewState(view: View, state: ForgotPasswordModifyPasswordViewModel.ViewState) {
        when (state) {
            is ForgotPasswordModifyPasswordViewModel.ViewState.PasswordOk -> {
                // Submit is enabled only when both flags are true; a valid first entry with an
                // invalid second leaves it disabled, with a green bar and a red bar.
                binding.submitNewPassword.isEnabled = state.passwordValidate && state.passwordAgainValidate
                updateStrengthColors(state.passwordValidate, state.passwordAgainValidate)
            }
            is ForgotPasswordModifyPasswordViewModel.ViewState.ModifyPasswordSuccess -> {
                binding.modifyPasswordSpinner.visibility = View.INVISIBLE
                Lunabar.with(binding.coordinatorLayout)
                    .message(R.string.password_changed)
                    .show()
                // The view handed in from onViewCreated is used to find the navigation controller
                // for the success action.
                Navigation.findNavController(view).navigate(ForgotPasswordSetNewPasswordFragmentDirections.actionModifyPasswordSuccess())
            }
            is ForgotPasswordModifyPasswordViewModel.ViewState.ModifyPasswordError -> {
                binding.modifyPasswordSpinner.visibility = View.INVISIBLE
                Lunabar.with(binding.coordinatorLayout)
                    .message(R.string.modify_password_operation_failed)
                    .show()
            }
            is ForgotPasswordModifyPasswordViewModel.ViewState.PasswordNotSame -> {
                Lunabar.with(binding.coordinatorLayout)
                    .message(R.string.forgot_password_not_same)
                    .duration(0)
                    .show()
            }
            is ForgotPasswordModifyPasswordViewModel.ViewState.PasswordNotMatchRules -> {
                binding.modifyPasswordSpinner.visibility = View.INVISIBLE
                Lunabar.with(binding.coordinatorLayout)
                    .message(R.string.enter_valid_password)
                    .duration(0)
                    .show()
            }
        }
    }

    /**
     * Handles a Failure result from the observer, separate from the ModifyPasswordError state, but
     * shows the same message after logging the error.
     */
    private fun showModifyFailure(failure: ViewModelResult.Failure){
        logger.error("get view state fail: ${failure.error}")
        binding.modifyPasswordSpinner.visibility = View.INVISIBLE
        Lunabar.with(binding.coordinatorLayout)
            .message(R.string.modify_password_operation_failed)
            .show()
    }

    private fun submitPassword() {
        // Both fields are read at click time as plain strings; any checks on them are left to the
        // view model.
        viewModel.modifyPassword(binding.passwordEntry.text.toString(),binding.passwordEntryAgain.text.toString())
    }

    private fun updateStrengthColors(passwordValid: Boolean, passwordAgainValid: Boolean) {
        // Despite the name, this holds either the green or the red colour resource, chosen only
        // from the first field's flag.
        val green = if (passwordValid) R.color.aug_green else R.color.aug_red
        binding.changePassPasswordStrengthColor.setBackgroundColor(ContextCompat.getColor(requireActivity(), green))
        // The second bar is coloured on its own, so each bar reflects only its own field.
        val greenRepeat = if (passwordAgainValid) R.color.aug_green else R.color.aug_red
        binding.changePassPasswordAgainStrengthColor.setBackgroundColor(ContextCompat.getColor(requireContext(), greenRepeat))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = FragmentForgotPasswordNewPasswordBinding.inflate(inflater, container, false)
        // Each watcher passes the edited text from s and the other field's text from binding, so
        // the view model always sees the full pair.
        binding.passwordEntry.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                viewModel.passwordChanged(s, binding.passwordEntryAgain.text)
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
        })
        binding.passwordEntryAgain.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                viewModel.passwordChanged(binding.passwordEntry.text, s)
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
        })
        binding.submitNewPassword.setOnClickListener {
            submitPassword()
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observing with viewLifecycleOwner stops updates once this view is destroyed, so
        // callbacks do not touch a stale view.
        viewModel.getViewState.observe(viewLifecycleOwner, Observer {result ->
            when (result) {
                is ViewModelResult.Processing -> {
                    // Shown while a request is in progress; the success, error, rule-mismatch and
                    // failure paths hide it again.
                    binding.modifyPasswordSpinner.visibility = View.VISIBLE
                }
                is ViewModelResult.Success -> {
                    handleViewState(view, result.value)
                }
                is ViewModelResult.Failure -> {
                    showModifyFailure(result)
                }
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
