/*
 * Collects a phone number with its country code, requests an SMS verification code and submits the
 * six-character code during sign-up or login. User actions (country picker, text edits, send and
 * submit taps) go to SignUpAndLoginViewModel, and every result comes back through the single
 * getViewState stream into onViewStateResult. That method updates views, starts or cancels the
 * code countdown, shows messages, or navigates to the create-account or bind-account screen.
 * binding is assigned in onCreateView and viewModel in onViewCreated, so the text watchers and
 * click handlers depend on both lateinit fields being set by then.
 */
package com.bradalia.luna.ui.firstRun.signUpFlow.view

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.Navigation
import com.afollestad.materialdialogs.MaterialDialog
import com.bradalia.luna.R
import com.bradalia.luna.databinding.FragmentInputphoneAndValidateBinding
import com.bradalia.luna.ui.BaseFragment
import com.bradalia.luna.ui.firstRun.signUpFlow.model.ValidationType
import com.bradalia.luna.ui.firstRun.signUpFlow.repository.PolyAuthException
import com.bradalia.luna.ui.firstRun.signUpFlow.viewmodel.SignUpAndLoginViewModel
import com.bradalia.luna.ui.firstRun.signUpFlow.viewmodel.SignUpAndLoginViewModel.ViewState
import com.bradalia.luna.utils.AugustUtils
import com.bradalia.luna.utils.libextensions.Lunabar
import com.bradalia.luna.utils.phone.Country
import com.bradalia.luna.utils.phone.CountryPicker
import com.bradalia.luna.utils.viewmodel.ViewModelResult
import com.bradalia.luna.viewmodel.SignUpAndLoginViewModelFactory
import org.slf4j.LoggerFactory

class InputPhoneAndValidateFragment : BaseFragment() {
    /**
     * Helpers live in the companion and take the fragment as a parameter; a companion can reach
     * the outer class's private members, such as viewModel and binding.
     */
    companion object {
        private val logger = LoggerFactory.getLogger(InputPhoneAndValidateFragment::class.java.simpleName)
        /**
         * Loads every country, sorts them by name, attaches the adapter and search listener, and
         * shows the picker through the activity's fragment manager under the tag "COUNTRY_PICKER".
         */
        private fun showCountryPicker(fragment: InputPhoneAndValidateFragment, view: View) {
            val picker = CountryPicker.newInstance(fragment.getString(R.string.select_country))
            val countryList = ArrayList<Country>()
            countryList.addAll(CountryPicker.getAllCountries(fragment.context))
            // String.compareTo is case-sensitive and compares character codes, so "Zambia" sorts
            // before "aland".
            countryList.sortWith { lhs, rhs -> compareCountries(lhs, rhs) }
            val adapter = CountryPicker.MyCountryListAdapter(fragment.context, countryList)
            picker.countryListAdapter = adapter
            val searchListener = CountryPicker.SearchListener()
            searchListener.context = fragment.context
            picker.setCountrySearchListener(searchListener)
            picker.rowLayout = R.layout.country_code_row
            // The picked country is not shown here; it returns later as a CountryCode view state.
            picker.setListener { code -> onCountrySelected(fragment, picker, code) }
            picker.show(fragment.requireActivity().supportFragmentManager, "COUNTRY_PICKER")
        }

        private fun compareCountries(lhs: Country, rhs: Country): Int {
            return lhs.name.compareTo(rhs.name)
        }

        private fun onCountrySelected(
            fragment: InputPhoneAndValidateFragment,
            picker: CountryPicker,
            code: Country
        ) {
            // The view model is told first and the picker is closed afterwards.
            fragment.viewModel.countryCodeOnClick(code)
            picker.dismiss()
        }

        private fun onSendCodeClicked(fragment: InputPhoneAndValidateFragment, view: View) {
            fragment.sendCode()
        }

        private fun onSubmitClicked(fragment: InputPhoneAndValidateFragment, view: View) {
            fragment.nextStep()
        }

        /**
         * Dispatches each result from getViewState. Success values are cast to ViewState without a
         * check, so every Success emitted on this stream must carry a ViewState.
         */
        private fun onViewStateResult(
            fragment: InputPhoneAndValidateFragment,
            view: View,
            stateResult: ViewModelResult<*>
        ) {
            when (stateResult) {
                is ViewModelResult.Processing -> {
                    logger.info("view model is processing")
                    fragment.handleProcessingTag(stateResult.tag)
                }

                is ViewModelResult.Success<*> -> when (stateResult.value as ViewState) {
                    is ViewState.ValidationSuccessViewState -> {
                        // Timer ticks come back as CodeTimerSuccess and overwrite the send
                        // button's label until setSendButtonEnabled(true) restores it.
                        fragment.viewModel.startCodeTimer()
                        Lunabar.with(fragment.binding.coordinatorA).message(R.string.phonevalidate_code_sent)
                            .duration(0)
                            .show()
                    }

                    is ViewState.ValidateCreateNewAccountSuccessViewState -> {
                        // Resets the code field and re-enables send before leaving this screen.
                        fragment.clearValidationEntry()
                        val controller = Navigation.findNavController(view)
                        val action = InputPhoneAndValidateFragmentDirections.actionInputToCreate()
                        controller.navigate(action)
                    }

                    is ViewState.ValidateAccountAssociatedViewState -> {
                        fragment.clearValidationEntry()
                        val controller = Navigation.findNavController(view)
                        // The phone number string from the state becomes the navigation argument
                        // for the bind screen.
                        val action = InputPhoneAndValidateFragmentDirections.actionInputToBind(
                            (stateResult.value as ViewState.ValidateAccountAssociatedViewState).phoneNumStr
                        )
                        controller.navigate(action)
                    }

                    is ViewState.CountryCode -> {
                        fragment.binding.countryCodeText.setText((stateResult.value as ViewState.CountryCode).countryCodeStr)
                        // Only the China country code gets the special input filter; any other
                        // code sets an empty filter array, which removes a filter left by an
                        // earlier selection or by the flavor check in onViewCreated.
                        if (fragment.getString(R.string.country_code_china) ==
                            (stateResult.value as ViewState.CountryCode).countryCodeStr
                        ) {
                            fragment.binding.containerPhoneEntry.filters = AugustUtils.getChinaPhoneInputFilter()
                        } else {
                            fragment.binding.containerPhoneEntry.filters = arrayOfNulls<InputFilter>(0)
                        }

                        // The hint shows the selected country's formatted example number.
                        fragment.binding.containerPhoneEntry.hint =
                            (stateResult.value as ViewState.CountryCode).country.formattedExample
                    }

                    is ViewState.CodeTimerSuccess -> {
                        // The countdown text replaces the send button label while the button stays
                        // disabled.
                        fragment.binding.validationSend.text =
                            (stateResult.value as ViewState.CodeTimerSuccess).time
                    }

                    is ViewState.CancelCodeTimer -> {
                        // Stops the timer in the view model, then re-enables send and restores its
                        // label.
                        fragment.viewModel.cancelCodeTimer()
                        fragment.setSendButtonEnabled(true)
                    }

                    is ViewState.PhoneNumberFormat -> {
                        val format:ViewState.PhoneNumberFormat = stateResult.value as ViewState.PhoneNumberFormat
                        // setText fires the phone TextWatcher again, so afterTextChanged and
                        // onPhoneChanged run a second time with the formatted text; setSelection
                        // then puts the cursor back at the position the view model computed.
                        fragment.binding.containerPhoneEntry.setText(
                           format.phoneNumber
                        )
                        fragment.binding.containerPhoneEntry.setSelection(format.selection)
                        // Once an SMS has gone out, phone edits leave the send button as it is, so
                        // the countdown is not cut short by re-enabling it.
                        if (!format.isSendedSMS) {
                            fragment.setSendButtonEnabled(format.validatePhone)

                        }
                    }

                    // Matched by equality rather than by type, because this state is a single
                    // object.
                    ViewState.SendMessageCanPress -> {
                        fragment.setSendButtonEnabled(true)
                    }
                    is ViewState.SubmitButtonEnable -> {
                        // The flag is computed by the view model from the texts passed in
                        // setInputSubmitButtonEnable.
                        fragment.binding.validationSubmitButtonContainer.isEnabled =
                            (stateResult.value as ViewState.SubmitButtonEnable).isEnable
                    }
                    is ViewState.PhoneNumStrError -> {
                        fragment.binding.containerPhoneEntry.error =
                            fragment.getString(R.string.enter_valid_phone)
                    }
                    else -> {}
                }

                is ViewModelResult.Failure -> {
                    // Send is re-enabled only for send failure, phone already associated and too
                    // many messages; the validation errors only show a message, and any other
                    // cause is only logged.
                    logger.error("get view state fail: " + stateResult.error)
                    val error = stateResult.cause
                    if (error is PolyAuthException.SendFailException) {
                        fragment.setSendButtonEnabled(true)
                        Lunabar.with(fragment.binding.coordinatorA)
                            .message(R.string.validate_operation_failed)
                            .duration(0)
                            .show()
                    } else if (error is PolyAuthException.ValidationPhoneAssociated) {
                        fragment.setSendButtonEnabled(true)
                        Lunabar.with(fragment.binding.coordinatorA)
                            .message(R.string.validation_phone_associated)
                            .duration(0)
                            .show()
                    } else if (error is PolyAuthException.ValidateInvalidPhoneException) {
                        Lunabar.with(fragment.binding.coordinatorA)
                            .message(R.string.validate_phone_error)
                            .duration(0)
                            .show()
                    } else if (error is PolyAuthException.ValidateUnknowErrorException) {
                        Lunabar.with(fragment.binding.coordinatorA)
                            .message(R.string.validate_operation_failed)
                            .duration(0)
                            .show()
                    } else if (error is PolyAuthException.ValidatePhoneErrorException) {
                        Lunabar.with(fragment.binding.coordinatorA)
                            .message(R.string.validate_phone_error)
                            .duration(0)
                            .show()
                    } else if (error is PolyAuthException.ValidateCodeErrorException) {
                        Lunabar.with(fragment.binding.coordinatorA)
                            .message(R.string.validate_code_error)
                            .duration(0)
                            .show()
                    } else if (error is PolyAuthException.ValidationPhoneMessageTooMany) {
                        fragment.setSendButtonEnabled(true)
                        // Too many messages gets a dialog instead of a snackbar.
                        fragment.showTooManyMessageDialog()
                    }
                }
            }
        }
    }

    /**
     * The phone text captured in beforeTextChanged, handed to onPhoneChanged together with the new
     * text.
     */
    private var lastText: CharSequence? = null
    private lateinit var viewModel: SignUpAndLoginViewModel
    private lateinit var binding: FragmentInputphoneAndValidateBinding
    /**
     * Any tag other than "setValidationV2" is ignored; that tag comes from the request started in
     * sendCode.
     */
    private fun handleProcessingTag(tag: Any?) {
        // The send button stays disabled while a code is being requested
        if (tag == "setValidationV2") {
            setSendButtonEnabled(false)
        }
    }
    /**
     * Called by both text watchers; the view model decides, and its answer arrives as a
     * SubmitButtonEnable state.
     */
    private fun updateSubmitButtonState() {
        val changedPhoneNumber = binding.containerPhoneEntry.text.toString()
        val changedValidationCode = binding.validationEntry.text.toString()
        viewModel.setInputSubmitButtonEnable(
            changedPhoneNumber,
            changedValidationCode
        )
    }
    /**
     * Enabling sets teal and resets the label, which also erases the countdown text. Disabling
     * only greys the text, so the countdown stays readable.
     */
    @SuppressLint("ResourceAsColor")
    private fun setSendButtonEnabled(isEnable: Boolean) {
        binding.validationSend.isEnabled = isEnable
        if(isEnable){
            binding.validationSend.setTextColor(
                ContextCompat.getColor(
                    requireActivity(),
                    R.color.augTeal
                )
            )
            binding.validationSend.setText(R.string.input_phone_validation_send)
        }else{
            binding.validationSend.setTextColor(
                ContextCompat.getColor(
                    requireActivity(),
                    R.color.gray_a1
                )
            )
        }
    }

    /**
     * Built once on first use and reused for later errors; dismissed in onDestroy.
     */
    private var dialog: MaterialDialog? = null
    private fun showTooManyMessageDialog() {
        if (dialog == null) {
            dialog = MaterialDialog.Builder(requireContext())
                .title(R.string.phone_message_too_many_title)
                .content(R.string.phone_message_too_many_content)
                .positiveText(R.string.dialog_common_know)
                .build()
        }

        dialog?.show()
    }

    /**
     * Checks only emptiness and length before calling the view model: "" shows an error on the
     * field, "12345" (length 5) shows a snackbar, and "123456" calls validateWrap. Characters are
     * not checked here.
     */
    private fun nextStep() {
        val enteredValidation = binding.validationEntry.text.toString()
        if (enteredValidation.isEmpty()) {
            binding.validationEntry.error = getString(R.string.enter_valid_phone)
        } else if (enteredValidation.length != 6) {
            Lunabar.with(binding.coordinatorA)
                .message(R.string.verification_code_incorrect_length)
                .duration(0)
                .show()

        } else {
            viewModel.validateWrap(enteredValidation)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The base class's returned view is discarded; the binding root is returned instead.
        super.onCreateView(inflater, container, savedInstanceState)
        binding = FragmentInputphoneAndValidateBinding.inflate(inflater, container, false)
        binding.countryCodeContainer.setOnClickListener { view -> showCountryPicker(this, view) }
        binding.containerPhoneEntry.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                lastText = s
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // The submit state is refreshed before the view model reformats the number;
            // onPhoneChanged gets the cursor position and the new and previous text.
            override fun afterTextChanged(s: Editable?) {
                updateSubmitButtonState()
                viewModel.onPhoneChanged(
                    binding.containerPhoneEntry.selectionStart,
                    s,
                    lastText
                )
            }
        })
        // The code field only refreshes the submit button; length is checked later in nextStep.
        binding.validationEntry.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                updateSubmitButtonState()
            }
        })
        // Send and submit go through companion helpers that call sendCode and nextStep.
        binding.validationSend.setOnClickListener { view -> onSendCodeClicked(this, view) }
        binding.validationSubmitButtonContainer.setOnClickListener { view -> onSubmitClicked(this, view) }
        return binding.root
    }

    /**
     * Cancels the timer and closes the dialog when the fragment itself is destroyed, not just its
     * view.
     */
    override fun onDestroy() {
        viewModel.cancelCodeTimer()
        dialog?.dismiss()
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val application = requireContext()
        val factory = SignUpAndLoginViewModelFactory(application)
        // Scoped to this fragment's ViewModelStore through the factory, which receives the
        // fragment's context.
        viewModel = ViewModelProvider(this, factory).get(
            SignUpAndLoginViewModel::class.java
        )
        // Runs before the observer is attached.
        viewModel.clickValidationSendStatus()
        // Observed with viewLifecycleOwner, so updates stop when the view is destroyed, even
        // though the fragment may live on.
        viewModel.getViewState.observe(
            viewLifecycleOwner,
            Observer { stateResult: ViewModelResult<*> ->
                onViewStateResult(
                    this,
                    view,
                    stateResult
                )
            })
        // China-flavor builds start with the China phone filter; a later CountryCode state
        // replaces or clears it.
        if (AugustUtils.isChinaFlavorBranch()) {
            binding.containerPhoneEntry.filters = AugustUtils.getChinaPhoneInputFilter()
        }
    }

    /**
     * The request emits a Processing result tagged "setValidationV2", which disables send through
     * handleProcessingTag.
     */
    private fun sendCode() {
        logger.debug("send code api")
        viewModel.setValidationV2(ValidationType.PHONE)
    }

    /**
     * Used before each navigation so the code field is empty and the send button is usable again.
     */
    private fun clearValidationEntry() {
        binding.validationEntry.text.clear()
        setSendButtonEnabled(true)
    }

}
