/*
 * Shows a password screen for a phone number that arrives through navigation arguments, and sends
 * the user on depending on what the shared view model reports. onCreateView wires the input
 * listeners, which call view model actions. onViewCreated builds the view model, asks it to format
 * the phone number, and starts observing its view state. Every outcome returns through
 * onViewStateChanged, which toggles the spinner, navigates or starts activities on success, and
 * turns known PolyAuthException failures into a blocking dialog or a message bar.
 */
package com.bradalia.luna.ui.firstRun.signUpFlow.view

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModelProvider
import androidx.navigation.Navigation
import androidx.navigation.fragment.navArgs

import com.afollestad.materialdialogs.MaterialDialog
import com.bradalia.luna.R
import com.bradalia.luna.databinding.FragmentBindAccountBinding
import com.bradalia.luna.ui.BaseFragment
import com.bradalia.luna.ui.firstRun.forgotPasswordFlow.ForgotPasswordV2Activity
import com.bradalia.luna.ui.firstRun.forgotPasswordFlow.LostPhoneV2Activity
import com.bradalia.luna.ui.firstRun.signUpFlow.repository.PolyAuthException
import com.bradalia.luna.ui.firstRun.signUpFlow.viewmodel.SignUpAndLoginViewModel
import com.bradalia.luna.utils.libextensions.Lunabar
import com.bradalia.luna.utils.viewmodel.ViewModelResult
import com.bradalia.luna.viewmodel.SignUpAndLoginViewModelFactory

import org.slf4j.LoggerFactory

class BindAccountFragment: BaseFragment() {
    /**
     * Assigned in onViewCreated. The click handlers set up in onCreateView only read it when
     * tapped, which happens after assignment.
     */
    private lateinit var viewModel: SignUpAndLoginViewModel
    /**
     * Reassigned on every onCreateView, so it always refers to the current view hierarchy.
     */
    private lateinit var binding: FragmentBindAccountBinding
    private val navArgs by navArgs<BindAccountFragmentArgs>()

    /**
     * Built once per fragment instance, on first access, using requireContext. It is therefore
     * reused across view recreations and must first be touched while the fragment is attached.
     */
    private val timeoutDialog by lazy {
        MaterialDialog.Builder(requireContext())
            .title(getString(R.string.verifyploy_timeout))
            .positiveText(R.string.all_ok)
            .cancelable(false)
            .canceledOnTouchOutside(false)
            .onPositive { dialog, _ ->
                dialog.dismiss()
                // The dialog cannot be cancelled, so OK is the only way out, and it closes the
                // whole host activity rather than just this screen.
                requireActivity().finish()
            }
            .build()
    }

    companion object {
        private val LOG = LoggerFactory.getLogger(BindAccountFragment::class.java.simpleName)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = FragmentBindAccountBinding.inflate(inflater, container, false)
        binding.passwordEntry.addTextChangedListener(object : TextWatcher {
            // Reads the field itself rather than s. The button is enabled exactly when the
            // password is non-empty, but this only runs on edits, so the starting state comes from
            // the layout.
            override fun afterTextChanged(s: Editable?) {
                binding.submitButtonContainer.isEnabled = binding.passwordEntry.text.toString().isNotEmpty()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        binding.submitButtonContainer.setOnClickListener(this::onVerifyLoginClicked)
        binding.forgetPassword.setOnClickListener(this::onForgotPasswordClicked)
        binding.lostPhone.setOnClickListener(this::onLostPhoneClicked)

        return binding.root
    }

    override fun onDestroyView() {
        // Keeps the dialog from outliving the view. Because the dialog is lazy, this call also
        // builds it if it was never shown.
        timeoutDialog.dismiss()
        super.onDestroyView()
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val viewModelFactory = SignUpAndLoginViewModelFactory(requireContext())
        // Scoped to this fragment, so each fragment instance gets its own view model instead of
        // sharing the activity's.
        viewModel = ViewModelProvider(this, viewModelFactory).get(SignUpAndLoginViewModel::class.java)
        viewModel.setPhoneFormat(navArgs.phonenumber)
        // Tied to viewLifecycleOwner so that updates stop when the view is destroyed and resume
        // with the new view.
        viewModel.getViewState.observe(viewLifecycleOwner) { result -> onViewStateChanged(view, result) }
    }

    private fun onVerifyLoginClicked(view: View) {
        // Sends the raw password text. Success or failure arrives later through getViewState, not
        // as a return value.
        viewModel.verifyLogin(binding.passwordEntry.text.toString())
    }
    private fun onForgotPasswordClicked(view: View) {
        viewModel.handleForgotPasswordFlow()
    }
    private fun onLostPhoneClicked(view: View) {
        viewModel.getLostPhoneBrandUrl()
    }

    private fun onViewStateChanged(view: View, result: ViewModelResult<SignUpAndLoginViewModel.ViewState>) {
        // Only processing tagged "bindAccountVerifyLogin" shows the spinner. Other tagged work is
        // only logged.
        if (result is ViewModelResult.Processing) {
            LOG.info("view model is processing")

            if (result.tag == "bindAccountVerifyLogin") {
                binding.bindAccountSpinner.visibility = View.VISIBLE
            }
        } else if (result is ViewModelResult.Success) {
            // Any success hides the spinner, including states that have nothing to do with login
            // verification.
            binding.bindAccountSpinner.visibility = View.INVISIBLE
            when (val value: SignUpAndLoginViewModel.ViewState = result.value) {
                is SignUpAndLoginViewModel.ViewState.VerifyPolyAuthSuccessViewState -> {

                    // Passes false to the result destination's navigation argument.
                    Navigation.findNavController(view).navigate(BindAccountFragmentDirections.actionBindToResult(false))
                }

                is SignUpAndLoginViewModel.ViewState.LostPhoneBrandUrl -> {
                    startActivity(LostPhoneV2Activity.getIntent(requireActivity()))
                }

                is SignUpAndLoginViewModel.ViewState.FormattedPhoneNum -> {
                    binding.phoneEntry.text = value.phoneNumber
                }

                is SignUpAndLoginViewModel.ViewState.SkipForgetPassword -> {
                    startActivity(ForgotPasswordV2Activity.getIntent(requireActivity()))
                }
                else -> {
                }
            }
        } else if (result is ViewModelResult.Failure) {
            binding.bindAccountSpinner.visibility = View.INVISIBLE
            LOG.error("get view state fail: ${result.error}")

            // Causes other than the three listed are only logged. The spinner is still hidden and
            // nothing is shown to the user.
            when(result.cause) {
                is PolyAuthException.VerifyPolyAuthOperationTimeOutException -> timeoutDialog.show()
                is PolyAuthException.VerifyPolyAuthWrongPasswordException -> Lunabar.with(binding.coordinatorA)
                    .message(R.string.verifyploy_wrong_password)
                    .duration(0)
                    .show()
                is PolyAuthException.VerifyPolyAuthFailedOperationException -> Lunabar.with(binding.coordinatorA)
                    .message(R.string.verifyploy_operation_failed)
                    .duration(0)
                    .show()
            }
        }
    }
}
