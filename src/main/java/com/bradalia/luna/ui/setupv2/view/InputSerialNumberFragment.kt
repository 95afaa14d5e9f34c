/*
 * Lets the user type a device serial number by hand and hands the result on to the activity-wide
 * setup flow. Each edit goes to inputViewModel.checkSerialNumber, whose answer turns the Next
 * button on or off. Next hides the keyboard and sends the upper-cased text to judgeSerialNumber.
 * Results come back through getViewState: a processing tag shows the spinner, a success state
 * either navigates or calls scanOrInputViewModel.nextStep, and a failure tag opens one of the
 * cached dialogs. Back presses from the toolbar and from the activity both go through
 * inputViewModel.onBackPressed first.
 */
package com.bradalia.luna.ui.setupv2.view

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.Navigation
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.bradalia.luna.R
import com.bradalia.luna.bi.BIUtil
import com.bradalia.luna.databinding.FragmentInputSerialNumberBinding
import com.bradalia.luna.ui.BaseFragment
import com.bradalia.luna.ui.setupv2.viewmodel.InputSerialNumberViewModel
import com.bradalia.luna.ui.setupv2.viewmodel.InputSerialNumberViewModelFactory
import com.bradalia.luna.ui.setupv2.viewmodel.ScanOrInputViewModel
import com.bradalia.luna.utils.viewmodel.ViewModelResult
import java.util.Locale
import org.slf4j.LoggerFactory

@StabilityInferred(parameters = 0)
class InputSerialNumberFragment : BaseFragment() {
    /**
     * Scoped to this fragment and built by the given factory, so the validation and lookup state
     * belong to this screen alone.
     */
    private val inputViewModel by viewModels<InputSerialNumberViewModel>(
        factoryProducer = { InputSerialNumberViewModelFactory() }
    )
    /**
     * Scoped to the activity, so this screen and any other fragment of the same activity that asks
     * for it with activityViewModels get one shared instance.
     */
    private val scanOrInputViewModel by activityViewModels<ScanOrInputViewModel>()

    /**
     * Set in onCreateView; reading it before that throws UninitializedPropertyAccessException.
     */
    lateinit var binding: FragmentInputSerialNumberBinding
    /**
     * Each dialog stays null until its first use, is then built once and reused, and is dismissed
     * in onDestroyView.
     */
    private var invalidSerialDialog: MaterialDialog? = null
    private var unusedDialog: MaterialDialog? = null
    private var networkErrorDialog: MaterialDialog? = null
    private var lockRegisteredDialog: MaterialDialog? = null
    private var serverErrorDialog: MaterialDialog? = null

    companion object {
        private val logger = LoggerFactory.getLogger(InputSerialNumberFragment::class.java.simpleName)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = FragmentInputSerialNumberBinding.inflate(inflater, container, false)
        binding.actionbarLight.headerCenterTitleContainer.visibility = View.VISIBLE
        binding.actionbarLight.headerCenterTitle.text =
            getString(R.string.manual_serial_header)
        binding.actionbarLight.headerToolbar.setNavigationOnClickListener {
            onBackClick(it)
        }
        // afterTextChanged runs after every edit, pastes included, and passes the raw text without
        // upper-casing it, unlike the Next and retry paths.
        binding.inputSerialNumber.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                inputViewModel.checkSerialNumber(s.toString())
            }
        })

        return binding.root
    }

    /**
     * Dismissing before super keeps dialog windows from outliving the view; the objects themselves
     * stay cached, so a later show reuses them.
     */
    override fun onDestroyView() {
        unusedDialog?.dismiss()
        networkErrorDialog?.dismiss()
        lockRegisteredDialog?.dismiss()
        serverErrorDialog?.dismiss()
        invalidSerialDialog?.dismiss()
        super.onDestroyView()
    }

    /**
     * Ends the timing that onResume starts, so each visible stretch of the page is measured once.
     */
    override fun onPause() {
        BIUtil.bi.endInputSNPage()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        BIUtil.bi.logInputSNPage()
        BIUtil.bi.startInputSNPage()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both observers are bound to the view lifecycle, so they are removed when the view is
        // destroyed and added again when it is recreated.
        inputViewModel.getViewState.observe(viewLifecycleOwner) {
            handleInputResult(it)
        }

        scanOrInputViewModel.getViewState.observe(viewLifecycleOwner) {
            handleScanResult(it)
        }

        // Focuses the field and asks for the keyboard; if the service cast gives null, the
        // keyboard is neither shown here nor hidden on Next.
        binding.inputSerialNumber.requestFocus()
        val manager = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE)
                as? InputMethodManager
        manager?.showSoftInput(
            binding.inputSerialNumber,
            0
        )

        // Passes the same manager so Next can hide the keyboard it opened.
        binding.nextStep.setOnClickListener {
            onNextClick(manager, binding, it)
        }

        binding.chooseDeviceList.setOnClickListener { onChooseDeviceClick(it) }
    }

    private fun onBackClick(view: View) {
        inputViewModel.onBackPressed()
    }

    /**
     * Processing carries a tag, Success carries an InputSerialNumberViewModel.ViewState (cast
     * unchecked), and Failure carries a tag that handleFailure matches.
     */
    private fun handleInputResult(result: ViewModelResult<*>) {
        when (result) {
            is ViewModelResult.Processing<*> ->
                showProcessing(result.tag)
            is ViewModelResult.Success<*> ->
                handleViewState(result.value as InputSerialNumberViewModel.ViewState)
            is ViewModelResult.Failure -> {
                // The spinner is hidden on every failure, even those that open no dialog, so it
                // cannot stay spinning behind a dialog.
                binding.scanSpinner.visibility = View.INVISIBLE
                handleFailure(result)
            }
        }
    }

    /**
     * Only Success values from the shared model matter here; every other result is just logged.
     */
    private fun handleScanResult(result: ViewModelResult<*>) {
        when (result) {
            is ViewModelResult.Success<*> ->
                handleScanViewState(result.value as ScanOrInputViewModel.ViewState)
            else -> logger.warn("not need to observe other view state in this fragment")
        }
    }

    private fun handleScanViewState(value: ScanOrInputViewModel.ViewState) {
        when (value) {
            // A back press that the activity held back is sent into the same path the toolbar
            // uses, so both reach the shared model through handleViewState's BackPressed case.
            ScanOrInputViewModel.ViewState.OnBackPressedInterrupted -> {
                inputViewModel.onBackPressed()
            }
            else -> logger.warn("not need to observe other view state in this fragment")
        }
    }

    /**
     * Tags are matched as exact strings and must agree with the ones the view model emits. Two
     * lookup errors share the server dialog, and two causes share the invalid-serial dialog. An
     * unknown tag is only logged and shows no dialog.
     */
    private fun handleFailure(viewModelResult: ViewModelResult.Failure) {
        when (viewModelResult.tag) {
            "snNotFound" -> {
                logger.warn("serial number resource not found")
                showInvalidSerialDialog()
            }
            "GetResourceBySNError" -> {
                logger.warn("get resource by sn error")
                showServerErrorDialog()
            }
            "getLockIdBySNError" -> {
                logger.warn("get lock by sn error")
                showServerErrorDialog()
            }
            "getLockIdBySNErrorCauseInvalidSN" -> {
                logger.warn("invalid serial number")
                showInvalidSerialDialog()
            }
            "getLockIdBySNErrorCauseLockRegistered" -> {
                logger.warn("serial number has been registered")
                showLockRegisteredDialog()
            }
            "noNetworkError" -> {
                logger.warn("no network error")
                showNetworkErrorDialog()
            }
            else -> {
                logger.error("viewModel is error ${viewModelResult.cause}")
            }
        }
    }

    /**
     * Only "getResourceBySN" shows the spinner; it is hidden again on GetResourceBySN success or
     * on any failure.
     */
    private fun showProcessing(tag: Any?) {
        when (tag) {
            "getResourceBySN" -> {
                logger.debug("getResourceBySN process")
                binding.scanSpinner.visibility = View.VISIBLE
            }
            else -> {
                logger.warn("viewModel process unrecognized tag")
            }
        }
    }

    private fun handleViewState(value: InputSerialNumberViewModel.ViewState) {
        // InputSerialNumber and InputSerialNumberInvalid only toggle Next. GetResourceBySN
        // forwards serial, resource and lock id, while GoNextStep forwards the serial alone.
        when (value) {
            is InputSerialNumberViewModel.ViewState.InputSerialNumber -> {
                binding.nextStep.isEnabled = true
            }
            is InputSerialNumberViewModel.ViewState.InputSerialNumberInvalid -> {
                binding.nextStep.isEnabled = false
            }
            is InputSerialNumberViewModel.ViewState.GetResourceBySN -> {
                logger.debug("get resource by sn:${value.serialNumber} successfully")
                binding.scanSpinner.visibility = View.INVISIBLE
                scanOrInputViewModel.nextStep(
                    value.serialNumber,
                    value.deviceResourceResponse,
                    value.lockID
                )
            }
            InputSerialNumberViewModel.ViewState.ChooseDeviceList -> {
                // The nav controller is found from a view of this fragment, which resolves to the
                // host that shows this screen.
                Navigation.findNavController(binding.chooseDeviceList)
                    .navigate(
                        InputSerialNumberFragmentDirections
                            .actionManualSerialToChooseDevicePicker()
                    )
            }
            // The input model's back state is passed on so the shared activity model decides where
            // to go back to.
            InputSerialNumberViewModel.ViewState.BackPressed -> {
                scanOrInputViewModel.onBackPressed()
            }
            is InputSerialNumberViewModel.ViewState.GoNextStep -> {
                logger.debug("serial number isn't lock, don't need get resource and go next step")
                scanOrInputViewModel.nextStep(value.serialNumber)
            }
        }
    }

    private fun onNextClick(
        manager: InputMethodManager?,
        binding: FragmentInputSerialNumberBinding,
        view: View
    ) {
        // Hiding uses the field's window token, which exists only while the field is attached.
        manager?.hideSoftInputFromWindow(binding.inputSerialNumber.windowToken, 0)
        BIUtil.bi.clickInputSNNext()
        // Locale.ROOT keeps the result the same on every device locale; for example "ab12" becomes
        // "AB12", and a Turkish locale cannot turn "i" into a dotted capital.
        inputViewModel.judgeSerialNumber(
            binding.inputSerialNumber.text.toString().uppercase(Locale.ROOT)
        )
    }

    private fun onChooseDeviceClick(view: View) {
        logger.debug("click choose device picker")
        BIUtil.bi.clickSelectDevice()
        inputViewModel.chooseDeviceList()
    }

    /**
     * Re-reads the field and upper-cases it the same way Next does, but calls requestResourcesBySN
     * directly without going back through judgeSerialNumber.
     */
    private fun onNetworkRetry(dialog: MaterialDialog, action: DialogAction) {
        inputViewModel.requestResourcesBySN(
            binding.inputSerialNumber.text.toString().uppercase(Locale.ROOT)
        )
    }

    /**
     * Same retry as the network case: the lookup runs again with whatever text the field holds
     * now.
     */
    private fun onServerErrorRetry(dialog: MaterialDialog, action: DialogAction) {
        inputViewModel.requestResourcesBySN(
            binding.inputSerialNumber.text.toString().uppercase(Locale.ROOT)
        )
    }

    /**
     * Built with requireContext on first use. cancelable(false) means only its single OK button
     * closes it, and that button has no callback.
     */
    private fun showLockRegisteredDialog() {
        if (null == lockRegisteredDialog) {
            lockRegisteredDialog = MaterialDialog.Builder(requireContext())
                .title(R.string.set_lock_v2_lock_registered)
                .content(R.string.set_lock_v2_lock_registered_content)
                .positiveText(R.string.set_lock_v2_lock_registered_ok)
                .cancelable(false)
                .build()
        }
        lockRegisteredDialog?.show()
    }

    /**
     * Only the positive button retries; the negative button has no callback. Because the dialog is
     * cached, later network failures show the same instance again.
     */
    private fun showNetworkErrorDialog() {
        if (null == networkErrorDialog) {
            networkErrorDialog = MaterialDialog.Builder(requireContext())
                .title(R.string.set_lock_v2_network_unreachable)
                .content(R.string.set_lock_v2_network_unreachable_content)
                .positiveText(R.string.set_lock_v2_network_unreachable_retry)
                .negativeText(R.string.set_lock_v2_network_unreachable_cancel)
                .onPositive { dialog, action ->
                    onNetworkRetry(dialog, action)
                }
                .cancelable(false)
                .build()
        }
        networkErrorDialog?.show()
    }

    /**
     * Shown both for an unknown serial and for a lock lookup that rejects the serial; its single
     * button has no callback.
     */
    private fun showInvalidSerialDialog() {
        if (null == invalidSerialDialog) {
            invalidSerialDialog = MaterialDialog.Builder(requireContext())
                .title(R.string.set_lock_v2_serial_number_invalid)
                .content(R.string.set_lock_v2_serial_number_invalid_content)
                .positiveText(R.string.set_lock_v2_serial_number_invalid_cancel)
                .cancelable(false)
                .build()
        }
        invalidSerialDialog?.show()
    }

    /**
     * Shared by both server-side lookup errors; the positive button reruns the lookup and the
     * negative button has no callback.
     */
    private fun showServerErrorDialog() {
        if (null == serverErrorDialog) {
            serverErrorDialog = MaterialDialog.Builder(requireContext())
                .title(R.string.setup_lock_v2_dialog_server_error_title)
                .content(R.string.setup_lock_v2_dialog_server_error_content)
                .positiveText(R.string.setup_lock_v2_dialog_server_error_confirm)
                .negativeText(R.string.setup_lock_v2_dialog_server_error_dismiss)
                .onPositive { dialog, action ->
                    onServerErrorRetry(dialog, action)
                }
                .cancelable(false)
                .build()
        }
        serverErrorDialog?.show()
    }
}
