/*
 * Runs the forgot-password step that collects a phone number and an SMS verification code, sending
 * every edit and click to ForgotPasswordVerifyPhoneViewModel and redrawing from the single stream
 * of results it exposes. Watchers on both text fields ask the view model whether submit may be
 * enabled. The phone watcher also passes the caret position and the earlier text so the number can
 * be reformatted. The observer sends Processing to the spinner, Success to renderViewState and
 * Failure to handleFailure, which turns auth exception types into snackbars or dialogs. A
 * successful code check moves on to the password change screen.
 */
package com.bradalia.luna.ui.firstRun.forgotPasswordFlow.view

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.viewModels
import androidx.navigation.Navigation

import com.afollestad.materialdialogs.MaterialDialog
import com.bradalia.luna.R
import com.bradalia.luna.databinding.FragmentForgotPasswordVerifyPhoneBinding
import com.bradalia.luna.ui.BaseFragment
import com.bradalia.luna.ui.firstRun.forgotPasswordFlow.viewmodel.ForgotPasswordVerifyPhoneViewModel
import com.bradalia.luna.ui.firstRun.forgotPasswordFlow.viewmodel.ForgotPasswordVerifyPhoneViewModelFactory
import com.bradalia.luna.ui.firstRun.signUpFlow.repository.PolyAuthException
import com.bradalia.luna.utils.AugustUtils
import com.bradalia.luna.utils.libextensions.Lunabar
import com.bradalia.luna.utils.phone.Country
import com.bradalia.luna.utils.phone.CountryPicker
import com.bradalia.luna.utils.viewmodel.ViewModelResult

import org.slf4j.LoggerFactory

class ForgotPasswordVerifyPhoneFragment : BaseFragment() {

    private lateinit var binding: FragmentForgotPasswordVerifyPhoneBinding
    /**
     * Each dialog is built on first use and then reused. onDestroyView dismisses all three so none
     * stays on screen once the view is gone.
     */
    private var tooManyDialog: MaterialDialog? = null
    private var phoneMismatchDialog: MaterialDialog? = null
    private var invalidCodeDialog: MaterialDialog? = null

    /**
     * viewModels scopes the view model to this fragment, so its state and any running timer
     * survive a view rebuild.
     */
    private val viewModel: ForgotPasswordVerifyPhoneViewModel by viewModels { ForgotPasswordVerifyPhoneViewModelFactory() }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = FragmentForgotPasswordVerifyPhoneBinding.inflate(inflater, container, false)

        with(binding) {
            countryCodeContainer.setOnClickListener { showCountryPicker() }
            // phoneTextChangedListener is a property set up during construction, so it already
            // exists here even though it is declared further down.
            containerPhoneEntry.addTextChangedListener(phoneTextChangedListener)
            validationEntry.addTextChangedListener(
                object : TextWatcher {
                    override fun afterTextChanged(s: Editable?) {
                        // The code field only triggers a submit-state recheck. Unlike the phone
                        // field, its text is never reformatted.
                        updateSubmitButtonState()
                    }

                    override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {
                    }

                    override fun onTextChanged(
                        s: CharSequence?,
                        start: Int,
                        before: Int,
                        count: Int
                    ) {
                    }
                }
            )
            validationSend.setOnClickListener { sendCode() }
            nextButton.setOnClickListener { submitPhoneAndCode() }

            // This filter only sets the starting state. A later CountryCode state replaces it with
            // the China filter or with no filter, depending on the chosen code.
            if (AugustUtils.isChinaFlavorBranch()) {
                containerPhoneEntry.filters = AugustUtils.getChinaPhoneInputFilter()
            }
            return root
        }
    }

    override fun onDestroyView() {
        tooManyDialog?.dismiss()
        phoneMismatchDialog?.dismiss()
        invalidCodeDialog?.dismiss()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observing with viewLifecycleOwner stops updates when the view is destroyed, so binding
        // is never touched after that. A Success value is cast to ViewState without a check; any
        // other type throws ClassCastException.
        viewModel.getViewState.observe(viewLifecycleOwner) { viewModelResult ->
            when (viewModelResult) {
                is ViewModelResult.Processing -> showLoading(viewModelResult.tag)
                is ViewModelResult.Success -> renderViewState(
                    view,
                    viewModelResult.value as ForgotPasswordVerifyPhoneViewModel.ViewState
                )
                is ViewModelResult.Failure -> handleFailure(viewModelResult)
            }
        }
    }

    private val phoneTextChangedListener = object : TextWatcher {
        // Set in beforeTextChanged, then passed together with the caret position to
        // onPhoneChanged.
        var beforeString: CharSequence? = null
        override fun beforeTextChanged(
            s: CharSequence?,
            start: Int,
            count: Int,
            after: Int
        ) {
            beforeString = s
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(editable: Editable?) {
            updateSubmitButtonState()
            // selectionStart is read after the edit is applied, so it is the caret position in the
            // new text.
            viewModel.onPhoneChanged(binding.containerPhoneEntry.selectionStart, beforeString, editable)
        }
    }

    /**
     * The spinner is hidden and the error logged for every failure. A cause with no branch below,
     * or a null cause, gets nothing more because this when is a statement and need not be
     * exhaustive.
     */
    private fun handleFailure(viewModelResult: ViewModelResult.Failure) {
        with(binding) {
            loadingSpinner.visibility = View.INVISIBLE
            LOGGER.error("get view state fail: " + viewModelResult.error)
            when (viewModelResult.cause) {
                is PolyAuthException.GetAccessTokenFailed, is PolyAuthException.ValidationUnknownError,
                is PolyAuthException.ValidationUnknownErrorException, is PolyAuthException.ValidateUnknownErrorException -> {
                    Lunabar.with(coordinatorLayout)
                        .message(R.string.validate_operation_failed)
                        .duration(0)
                        .show()
                }
                is PolyAuthException.ValidationInvalidPhone -> {
                    // Clearing the field fires the phone watcher, which rechecks submit state and
                    // calls onPhoneChanged with empty text before the dialog appears.
                    containerPhoneEntry.setText("")
                    showPhoneMismatchDialog()
                }
                is PolyAuthException.ValidateInvalidPhone, is PolyAuthException.ValidateAccountNotBind,
                is PolyAuthException.ValidatePhoneNumberNotInSystem -> {
                    showPhoneMismatchDialog()
                }
                is PolyAuthException.ValidateCodeErrorException -> {
                    // A wrong code opens the reusable invalid-code dialog and leaves both fields
                    // unchanged.
                    showInvalidEmailCode()
                }
                is PolyAuthException.ValidateCodeExpiredException -> {
                    Lunabar.with(coordinatorLayout)
                        .message(R.string.validate_code_expired)
                        .duration(0)
                        .show()
                }
                is PolyAuthException.ValidationPhoneMessageTooMany -> {
                    showTooManyDialog()
                }
            }
        }
    }

    private fun showLoading(tag: Any?) {
        with(binding) {
            // Only these two tags make the spinner visible. Processing with any other tag leaves
            // it as it was.
            if (tag == "setValidationV2") {
                loadingSpinner.visibility = View.VISIBLE
            } else if (tag == "setValidateV2") {
                loadingSpinner.visibility = View.VISIBLE
            }
        }
    }

    private fun renderViewState(
        view: View,
        viewState: ForgotPasswordVerifyPhoneViewModel.ViewState
    ) {
        with(binding) {
            // Every Success state hides the spinner first. Among the states below,
            // CodeTimerSuccess writes the countdown text into the send button label, and
            // CancelCodeTimer asks the view model to recheck the current number, which may emit
            // further states.
            loadingSpinner.visibility = View.INVISIBLE
            when (viewState) {
                is ForgotPasswordVerifyPhoneViewModel.ViewState.CountryCode -> {
                    countryCodeText.text = viewState.countryCodeStr

                    // Chinese numbers get their own input filter
                    if (getString(R.string.country_code_china) == viewState.countryCodeStr) {
                        // The match is an exact string comparison against the China country-code
                        // resource. For example, if the resource equals the shown code, the China
                        // filter is applied.
                        containerPhoneEntry.filters = AugustUtils.getChinaPhoneInputFilter()
                    } else {
                        // An empty array removes every filter, including the one set in
                        // onCreateView for the China flavor.
                        containerPhoneEntry.filters = emptyArray()
                    }
                    containerPhoneEntry.hint = viewState.country.formattedExample
                }
                is ForgotPasswordVerifyPhoneViewModel.ViewState.SubmitButtonEnable -> nextButton.isEnabled =
                    viewState.isEnable
                is ForgotPasswordVerifyPhoneViewModel.ViewState.PhoneNumberFormat -> {
                    // The watcher is detached while the formatted text is written back, so this
                    // programmatic setText does not call onPhoneChanged again and loop. The
                    // selection index must lie within the new text or setSelection throws.
                    containerPhoneEntry.removeTextChangedListener(phoneTextChangedListener)
                    containerPhoneEntry.setText(viewState.phoneNumber)
                    containerPhoneEntry.setSelection(viewState.selection)
                    containerPhoneEntry.addTextChangedListener(phoneTextChangedListener)
                    // Send is enabled only if no SMS has been sent yet and the number is valid.
                    // For example, isSentSMS true keeps it disabled whatever the number.
                    validationSend.isEnabled =
                        !viewState.isSentSMS && viewState.validatePhone
                }
                is ForgotPasswordVerifyPhoneViewModel.ViewState.PhoneNumStrError -> {
                    // An invalid number disables send and shows an inline error on the phone
                    // field.
                    validationSend.isEnabled = false
                    containerPhoneEntry.error = getString(R.string.enter_valid_phone)
                }
                is ForgotPasswordVerifyPhoneViewModel.ViewState.CodeTimerSuccess -> validationSend.text =
                    viewState.time
                is ForgotPasswordVerifyPhoneViewModel.ViewState.CancelCodeTimer -> viewModel.checkPhoneNumber(
                    binding.containerPhoneEntry.text.toString()
                )
                is ForgotPasswordVerifyPhoneViewModel.ViewState.SendButtonClickable -> setSendButtonEnabled(
                    viewState.clickable
                )
                is ForgotPasswordVerifyPhoneViewModel.ViewState.ValidationPhoneSuccessViewState -> {
                    // Disabling also resets the label to the send text, replacing any countdown
                    // shown there.
                    setSendButtonEnabled(false)
                    Lunabar.with(coordinatorLayout)
                        .message(R.string.phonevalidate_code_sent)
                        .duration(0)
                        .show()
                }
                is ForgotPasswordVerifyPhoneViewModel.ViewState.ValidatePhoneSuccess -> {
                    // Clearing the code fires the code watcher, which rechecks submit state before
                    // navigation. Navigation uses the root view passed in from onViewCreated.
                    validationEntry.text.clear()
                    setSendButtonEnabled(true)
                    val controller = Navigation.findNavController(view)
                    controller.navigate(ForgotPasswordVerifyPhoneFragmentDirections.actionModifyPassword())
                }
                is ForgotPasswordVerifyPhoneViewModel.ViewState.PhoneCodeEmpty -> validationEntry.error =
                    getString(R.string.enter_valid_phone)
                is ForgotPasswordVerifyPhoneViewModel.ViewState.PhoneCodeLengthError -> {
                    Lunabar.with(coordinatorLayout)
                        .message(R.string.verification_code_incorrect_length)
                        .duration(0)
                        .show()
                }
                is ForgotPasswordVerifyPhoneViewModel.ViewState.UnknownError -> {
                    Lunabar.with(coordinatorLayout)
                        .message(R.string.validate_operation_failed)
                        .duration(0)
                        .show()
                }
            }
        }
    }

    /**
     * Choose a country code. This will open up a search-able list.
     */
    private fun showCountryPicker() {
        // The country list is rebuilt and sorted each time the picker opens.
        val context = requireContext()
        val picker = CountryPicker.newInstance(getString(R.string.select_country))
        val countryList = ArrayList<Country>()
        countryList.addAll(CountryPicker.getAllCountries(context))
        // String.compareTo compares UTF-16 code units, so the order is case-sensitive, with
        // uppercase before lowercase.
        countryList.sortWith { lhs, rhs -> (lhs.name.compareTo(rhs.name)) }

        val adapter = CountryPicker.MyCountryListAdapter(context, countryList)
        val searchListener = CountryPicker.SearchListener()
        searchListener.context = context
        picker.setCountryListAdapter(adapter)
        picker.setCountrySearchListener(searchListener)
        picker.setRowLayout(R.layout.country_code_row)
        // Set the listener for when a user selects a country
        picker.setListener { code ->
            viewModel.countryCodeOnClick(code)
            // Dismiss the dialog
            picker.dismiss()
        }
        // Attached to childFragmentManager under the tag countryPicker. A chosen code goes to
        // countryCodeOnClick, which is expected to answer with a CountryCode state.
        picker.show(childFragmentManager, "countryPicker")
    }

    private fun submitPhoneAndCode() {
        // Only the code text is passed. The phone number reaches the view model through the
        // watcher's onPhoneChanged calls.
        viewModel.verifyPhoneAndCode(
            binding.validationEntry.text.toString()
        )
    }

    fun sendCode() {
        LOGGER.debug("send code api")
        // sendPhoneCode takes no arguments, so it acts on the number the view model already holds.
        viewModel.sendPhoneCode()
    }

    private fun updateSubmitButtonState() {
        // Both fields' current text is sent on every edit to either field. The view model decides
        // the result and reports it as a SubmitButtonEnable state.
        viewModel.setInputSubmitButtonEnable(
            binding.containerPhoneEntry.text.toString(),
            binding.validationEntry.text.toString()
        )
    }

    /**
     * The label is reset to the send text every time, so a countdown is cleared whether the button
     * is enabled or disabled.
     */
    private fun setSendButtonEnabled(isEnable: Boolean) {
        with(binding.validationSend) {
            isEnabled = isEnable
            setText(R.string.send_all_uppercase)
        }
    }

    private fun showPhoneMismatchDialog() {
        // Built once per fragment instance. Repeated mismatches show the same dialog again.
        if (phoneMismatchDialog == null) {
            phoneMismatchDialog = MaterialDialog.Builder(requireContext())
                .title(R.string.phone_not_match_email_dialog_title)
                .content(R.string.phone_not_match_email_dialog_content)
                .positiveText(R.string.dialog_common_know)
                .build()
        }
        phoneMismatchDialog?.show()
    }

    private fun showTooManyDialog() {
        if (tooManyDialog == null) {
            tooManyDialog = MaterialDialog.Builder(requireContext())
                .title(R.string.phone_message_too_many_title)
                .content(R.string.phone_message_too_many_content)
                .positiveText(R.string.dialog_common_know)
                .build()
        }
        tooManyDialog?.show()
    }

    fun showInvalidEmailCode() {
        if (invalidCodeDialog == null) {
            invalidCodeDialog = MaterialDialog.Builder(requireContext())
                .content(getString(R.string.invaild_code))
                .positiveText(R.string.dialog_common_know)
                .build()
        }
        invalidCodeDialog?.show()
    }

    companion object {
        /**
         * The logger is named by the class's simple name, without its package.
         */
        private val LOGGER = LoggerFactory.getLogger(ForgotPasswordVerifyPhoneFragment::class.java.simpleName)
    }
}
