/*
 * Drives the camera-based QR scan step of a setup flow: it builds the camera preview and overlay,
 * then reacts to view states from a screen-scoped scan view model and an activity-scoped view
 * model shared with the manual-input path. Control runs in a loop: the scan view model emits a
 * state, the fragment starts or stops the camera, asks for permission, or shows a dialog, and each
 * dialog button calls back into the view model to restart the camera or retry the server lookup.
 * The last scanned serial number and the lazily built dialogs are held as fields so retries and
 * resume checks can use them. The binding and overlay must exist from onCreateView before
 * onViewCreated builds the camera source.
 */
package com.bradalia.luna.ui.setupv2.view

import android.Manifest
import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.Navigation
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.bradalia.luna.R
import com.bradalia.luna.bi.BIUtil
import com.bradalia.luna.commons.camera.CameraSource
import com.bradalia.luna.databinding.FragmentScanQrcodeBinding
import com.bradalia.luna.ui.BaseFragment
import com.bradalia.luna.ui.setup.barcode2.BarcodeOverlay
import com.bradalia.luna.ui.setup.barcode2.CameraSourceOverlayAdapter
import com.bradalia.luna.ui.setupv2.viewmodel.ScanOrInputViewModel
import com.bradalia.luna.ui.setupv2.viewmodel.ScanQRCodeViewModel
import com.bradalia.luna.ui.setupv2.viewmodel.ScanQRCodeViewModelFactory
import com.bradalia.luna.utils.AugustUtils
import com.bradalia.luna.utils.viewmodel.ViewModelResult
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Holds no scan logic of its own; every decision about what to show comes from ScanQRCodeViewModel
 * states, and the fragment only turns those into view, camera and dialog changes.
 */
class ScanQRCodeFragment : BaseFragment() {
    companion object {
        private val logger: Logger = LoggerFactory.getLogger(ScanQRCodeFragment::class.java.simpleName)
    }

    /**
     * Set in onCreateView and never cleared, so the view-state handlers rely on running only while
     * the view exists, which the viewLifecycleOwner observers ensure.
     */
    lateinit var binding: FragmentScanQrcodeBinding
    private lateinit var barcodeOverlay: BarcodeOverlay
    private lateinit var cameraSourceOverlayAdapter: CameraSourceOverlayAdapter
    private lateinit var cameraSource: CameraSource<CameraSourceOverlayAdapter>
    /**
     * Set when a ScanSerialNumber state arrives and read by the network and server-error retry
     * buttons; it is not reset, so a retry reuses the last scanned value.
     */
    private var serialNumber: String? = null
    /**
     * Each dialog is built on its first show and reused after that; onDestroyView dismisses them,
     * and onResume reports whether any of them is showing.
     */
    private var serialNumberInvalidDialog: MaterialDialog? = null
    private var infoDialog: MaterialDialog? = null
    private var networkUnreachableDialog: MaterialDialog? = null
    private var cameraSettingDialog: MaterialDialog? = null
    private var lockRegisteredDialog: MaterialDialog? = null
    private var serverErrorDialog: MaterialDialog? = null
    /**
     * Scoped to this fragment and built through a factory that needs the Application, so
     * requireActivity() is only called when the property is first read.
     */
    private val scanQRCodeViewModel: ScanQRCodeViewModel by viewModels {
        ScanQRCodeViewModelFactory(requireActivity().application)
    }
    /**
     * Scoped to the activity so it can be shared with the manual-input screen; the fragment both
     * pushes the next step into it and listens for its back-press interruption.
     */
    private val scanOrInputViewModel: ScanOrInputViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = FragmentScanQrcodeBinding.inflate(inflater, container, false)
        binding.headerActionBar.headerCenterTitleContainer.visibility = View.VISIBLE
        binding.headerActionBar.headerCenterTitle.text = getString(R.string.set_lock_v2_scan_page_title)
        binding.headerActionBar.headerToolbar.setNavigationOnClickListener { v ->
            onNavigationClick(v)
        }
        // Kept as a separate field because onViewCreated wraps this overlay in the adapter that
        // the camera source draws through.
        barcodeOverlay = binding.barcodeScanPreviewOverlay
        binding.cannotScanBarcodeLink.setOnClickListener { view ->
            onCannotScanClicked(view)
        }
        // Lets the instruction text scroll inside its view when it is longer than the space the
        // layout gives it.
        binding.barcodeScanningInstructions.movementMethod = ScrollingMovementMethod()

        return binding.root
    }

    /**
     * Dismisses every dialog before the view goes away so none is left attached to a dead window;
     * the dialog fields keep their objects.
     */
    override fun onDestroyView() {
        infoDialog?.dismiss()
        networkUnreachableDialog?.dismiss()
        cameraSettingDialog?.dismiss()
        lockRegisteredDialog?.dismiss()
        serverErrorDialog?.dismiss()
        serialNumberInvalidDialog?.dismiss()
        super.onDestroyView()
    }

    /**
     * Tells the view model first, which leads to the OnPause state that stops the preview, then
     * closes the analytics timing for this page.
     */
    override fun onPause() {
        scanQRCodeViewModel.onPause()
        BIUtil.bi.endScanQRCodePage()
        super.onPause()
    }

    /**
     * Runs the permission check on every resume, including a return from the settings screen or
     * the permission prompt.
     */
    override fun onResume() {
        super.onResume()
        BIUtil.bi.logScanQRCodePage()
        BIUtil.bi.startScanQRCodePage()
        // The view model needs to know whether any of this screen's dialogs is currently visible
        scanQRCodeViewModel.checkCameraPermission(requireActivity(), listOf(infoDialog, networkUnreachableDialog, cameraSettingDialog, lockRegisteredDialog, serverErrorDialog, serialNumberInvalidDialog).any { it?.isShowing == true })
    }

    /**
     * Runs after onCreateView, so barcodeOverlay is already set when the adapter wraps it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        cameraSourceOverlayAdapter =
            CameraSourceOverlayAdapter(barcodeOverlay)

        // Numeric arguments are passed as given; the camera source draws detection results through
        // the overlay adapter.
        cameraSource = CameraSource(
            requireActivity(),
            cameraSourceOverlayAdapter,
            1080,
            1234
        )

        // Only asks the view model to start; the preview actually starts when a StartCamera or
        // StartCameraWithBarcodeProcessor state reaches handleScanViewState.
        scanQRCodeViewModel.startCameraSource()

        // Both observers are bound to the view lifecycle, so their handlers never touch binding
        // after the view is destroyed.
        scanQRCodeViewModel.getViewState.observe(viewLifecycleOwner) { result: ViewModelResult<*> ->
            onScanViewStateChanged(result)
        }

        scanOrInputViewModel.getViewState.observe(viewLifecycleOwner) { result: ViewModelResult<*> ->
            onInputViewStateChanged(result)
        }
    }

    /**
     * Back from the toolbar goes through the scan view model, which answers with BackPressed, and
     * that state is passed on to the shared view model.
     */
    private fun onNavigationClick(view: View) {
        scanQRCodeViewModel.onBackPressed()
    }

    /**
     * Splits results by kind: Processing carries a tag for the spinner, Success carries a
     * ViewState, and Failure carries a tag that picks an error dialog.
     */
    private fun onScanViewStateChanged(result: ViewModelResult<*>?) {
        when (result) {
            is ViewModelResult.Processing<*> -> {
                handleProcessing(result.tag)
            }
            is ViewModelResult.Success<*> -> {
                handleScanViewState(result.value as ScanQRCodeViewModel.ViewState)
            }
            is ViewModelResult.Failure -> {
                handleFailure(result)
            }
            // A null result, such as a LiveData with no value set, is ignored.
            null -> Unit
        }
    }

    /**
     * Only Success results from the shared view model matter here; processing and failure results
     * from it are just logged.
     */
    private fun onInputViewStateChanged(result: ViewModelResult<*>?) {
        when (result) {
            is ViewModelResult.Success<*> -> {
                handleInputViewState(result.value as ScanOrInputViewModel.ViewState)
            }
            else -> logger.warn("not need to observe other view state in this fragment")
        }
    }

    /**
     * Maps each scan state to camera, preview and navigation actions; snapshot is hidden whenever
     * the live preview should be visible again.
     */
    private fun handleScanViewState(viewState: ScanQRCodeViewModel.ViewState) {
        when (viewState) {
            // The preview background is set to black while the camera is not running, and the
            // system permission prompt is launched; its answer returns through onPermissionResult.
            ScanQRCodeViewModel.ViewState.AskCameraPermission -> {
                logger.debug("request camera permission")
                binding.snapshot.visibility = View.INVISIBLE
                binding.barcodeScanPreview.setBackgroundColor(Color.BLACK)
                permissionLauncher.launch(Manifest.permission.CAMERA)
            }

            // Used when the prompt cannot be shown again, so the user is sent to the app's
            // settings page through the camera-setting dialog.
            ScanQRCodeViewModel.ViewState.OpenAppSetting -> {
                logger.debug("open app setting to grant camera permission")
                binding.snapshot.visibility = View.INVISIBLE
                binding.barcodeScanPreview.setBackgroundColor(Color.BLACK)
                showCameraSettingDialog()
            }

            // Ends the whole setup activity with RESULT_CANCELED, so the caller sees the scan as
            // abandoned.
            ScanQRCodeViewModel.ViewState.NoPermissionFinishActivity -> {
                logger.debug("no permission and finish activity")
                val activity = requireActivity()
                activity.setResult(Activity.RESULT_CANCELED)
                activity.finish()
            }

            ScanQRCodeViewModel.ViewState.OnPause -> {
                logger.debug("view OnPause")
                binding.barcodeScanPreview.stop()
            }

            // Starts the preview without attaching a frame processor; only
            // StartCameraWithBarcodeProcessor installs one.
            ScanQRCodeViewModel.ViewState.StartCamera -> {
                logger.debug("start camera")
                binding.snapshot.visibility = View.INVISIBLE
                binding.barcodeScanPreview.start(cameraSource, cameraSourceOverlayAdapter)
            }

            is ScanQRCodeViewModel.ViewState.StartCameraWithBarcodeProcessor -> {
                // The background becomes transparent so the camera frames show through once
                // scanning begins.
                logger.debug("start scan QR code and set background color to transparent")
                binding.snapshot.visibility = View.INVISIBLE
                binding.barcodeScanPreview.setBackgroundColor(Color.TRANSPARENT)
                // The processor is attached before the preview starts so the first frames are
                // already decoded, and the same processor is then handed back to the view model to
                // collect its results.
                cameraSource.setFrameProcessor(viewState.processor)
                binding.barcodeScanPreview.start(cameraSource, cameraSourceOverlayAdapter)
                scanQRCodeViewModel.scanQRCode(viewState.processor)
            }
            is ScanQRCodeViewModel.ViewState.ScanSerialNumber -> {
                logger.debug("scanned serial number and query resource from server")
                // Freezes the last frame as an image before stopping the camera, so the user keeps
                // seeing the scanned code while the server is queried.
                binding.snapshot.setImageBitmap(binding.barcodeScanPreview.snapshot())
                binding.snapshot.visibility = View.VISIBLE
                binding.barcodeScanPreview.stop()
                // Stored before the check so the retry buttons in the network and server-error
                // dialogs can repeat the lookup.
                serialNumber = viewState.serialNumber
                scanQRCodeViewModel.judgeSerialNumber(viewState.serialNumber)
            }
            is ScanQRCodeViewModel.ViewState.GetResourceBySN -> {
                logger.debug("deviceResourceResponse:${viewState.deviceResourceResponse}")
                // Undoes what handleProcessing showed for the "getResourceBySN" tag, then passes
                // the serial number, server response and lock id to the shared view model for the
                // next step.
                binding.scanSpinner.visibility = View.INVISIBLE
                binding.dealingWith.visibility = View.INVISIBLE
                binding.cannotScanBarcodeLink.visibility = View.VISIBLE
                scanOrInputViewModel.nextStep(
                    viewState.serialNumber,
                    viewState.deviceResourceResponse,
                    viewState.lockId
                )
            }
            is ScanQRCodeViewModel.ViewState.GoNextStep -> {
                // Moves on with only the serial number, without a server response or lock id.
                scanOrInputViewModel.nextStep(viewState.serialNumber)
            }

            // Forwards the back press to the shared view model, which can answer with
            // OnBackPressedInterrupted, which handleInputViewState sends back to the scan view
            // model.
            ScanQRCodeViewModel.ViewState.BackPressed -> {
                scanOrInputViewModel.onBackPressed()
            }
        }
    }

    /**
     * Only OnBackPressedInterrupted matters here; it is handed back to the scan view model as a
     * new back press.
     */
    private fun handleInputViewState(viewState: ScanOrInputViewModel.ViewState) {
        when (viewState) {
            ScanOrInputViewModel.ViewState.OnBackPressedInterrupted -> {
                scanQRCodeViewModel.onBackPressed()
            }
            else -> {
                logger.warn("not need to observe other view state in this fragment")
            }
        }
    }

    /**
     * Only the "getResourceBySN" tag has a loading view: it shows the spinner and busy text and
     * hides the cannot-scan link so the user cannot switch to manual input mid-request.
     */
    private fun handleProcessing(tag: Any?) {
        when (tag) {
            "getResourceBySN" -> {
                logger.debug("GET_RESOURCE_BY_SN")
                binding.scanSpinner.visibility = View.VISIBLE
                binding.dealingWith.visibility = View.VISIBLE
                binding.cannotScanBarcodeLink.visibility = View.INVISIBLE
            }
            else -> logger.warn("viewModel process unrecognized tag")
        }
    }

    /**
     * Most server-side failures restore the idle layout (link shown, spinner and busy text hidden)
     * and then pick a dialog; the choice of dialog depends only on the tag string.
     */
    private fun handleFailure(viewModelResult: ViewModelResult.Failure) {
        when (viewModelResult.tag) {
            "GetResourceBySNError" -> {
                logger.warn("get resource by sn error")
                binding.cannotScanBarcodeLink.visibility = View.VISIBLE
                binding.dealingWith.visibility = View.INVISIBLE
                binding.scanSpinner.visibility = View.INVISIBLE
                showServerErrorDialog()
            }
            "getLockIdBySNError" -> {
                logger.warn("get lock by sn error")
                binding.cannotScanBarcodeLink.visibility = View.VISIBLE
                binding.dealingWith.visibility = View.INVISIBLE
                binding.scanSpinner.visibility = View.INVISIBLE
                showServerErrorDialog()
            }
            "serialNumberInvalid" -> {
                // The code was read but rejected before any server call, so there is no spinner to
                // hide; the frame is frozen and the camera stopped, as in the ScanSerialNumber
                // state.
                logger.warn("QR code isn't our, show serial number error dialog.")
                binding.snapshot.setImageBitmap(binding.barcodeScanPreview.snapshot())
                binding.snapshot.visibility = View.VISIBLE
                binding.barcodeScanPreview.stop()
                showSerialNumberInvalidDialog()
            }
            "getLockIdBySNErrorCauseInvalidSN" -> {
                logger.warn("serial number matches our rule, but isn't our serial number")
                binding.cannotScanBarcodeLink.visibility = View.VISIBLE
                binding.dealingWith.visibility = View.INVISIBLE
                binding.scanSpinner.visibility = View.INVISIBLE
                showSerialNumberInvalidDialog()
            }
            "getLockIdBySNErrorCauseLockRegistered" -> {
                logger.warn("lock has been registered")
                binding.cannotScanBarcodeLink.visibility = View.VISIBLE
                binding.dealingWith.visibility = View.INVISIBLE
                binding.scanSpinner.visibility = View.INVISIBLE
                showLockRegisteredDialog()
            }
            "snNotFound" -> {
                logger.warn("serial number resource not found")
                binding.cannotScanBarcodeLink.visibility = View.VISIBLE
                binding.dealingWith.visibility = View.INVISIBLE
                binding.scanSpinner.visibility = View.INVISIBLE
                showSerialNumberInvalidDialog()
            }
            "noNetworkError" -> {
                logger.warn("no network")
                binding.cannotScanBarcodeLink.visibility = View.VISIBLE
                binding.dealingWith.visibility = View.INVISIBLE
                binding.scanSpinner.visibility = View.INVISIBLE
                showNetworkUnreachableDialog()
            }
            "decodeQRCodeError" -> {
                // Decode and camera-start failures release the preview but show no dialog.
                logger.warn("decode qr code error")
                binding.barcodeScanPreview.release()
            }
            "StartCameraError" -> {
                logger.warn("start camera error")
                binding.barcodeScanPreview.release()
            }
            else -> {
                logger.error("viewModel is error ${viewModelResult.cause}")
            }
        }
    }

    /**
     * Registered in a property initializer because registerForActivityResult must be called before
     * the fragment is created; registering later in the lifecycle throws.
     */
    private val permissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
            onPermissionResult(isGranted)
        }

    /**
     * The settings screen returns no useful data, so the result is ignored and the view model
     * re-checks permission itself.
     */
    private val settingsLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            onSettingsResult()
        }

    /**
     * Passes the activity so the view model can read the current camera permission after the user
     * comes back from settings.
     */
    private fun onSettingsResult() {
        scanQRCodeViewModel.onRequestSettingResult(requireActivity())
    }

    /**
     * Both the grant flag and the activity go to the view model, which chooses between
     * StartCamera, OpenAppSetting or NoPermissionFinishActivity.
     */
    private fun onPermissionResult(isGranted: Boolean) {
        scanQRCodeViewModel.onRequestPermissionsResult(isGranted, requireActivity())
    }

    /**
     * Leads to the manual serial-number entry screen through the navigation graph action from the
     * scanner.
     */
    private fun onCannotScanClicked(view: View) {
        logger.debug("can not scan and go to input serial number page")
        BIUtil.bi.clickCannotScanCode()
        Navigation.findNavController(view).navigate(
            ScanQRCodeFragmentDirections.actionScannerToManual()
        )
    }

    /**
     * Built on first use and non-cancelable, so the only way out is the OK button, which restarts
     * the camera.
     */
    private fun showLockRegisteredDialog() {
        if (lockRegisteredDialog == null) {
            lockRegisteredDialog = MaterialDialog.Builder(requireContext())
                .title(R.string.set_lock_v2_lock_registered)
                .content(R.string.set_lock_v2_lock_registered_content)
                .positiveText(R.string.set_lock_v2_lock_registered_ok)
                .onPositive { dialog, which -> onLockRegisteredOk(dialog, which) }
                .cancelable(false)
                .build()
        }
        lockRegisteredDialog?.show()
    }

    private fun showNetworkUnreachableDialog() {
        if (networkUnreachableDialog == null) {
            networkUnreachableDialog = MaterialDialog.Builder(requireContext())
                .title(R.string.set_lock_v2_network_unreachable)
                .content(R.string.set_lock_v2_network_unreachable_content)
                .positiveText(R.string.set_lock_v2_network_unreachable_retry)
                .negativeText(R.string.set_lock_v2_network_unreachable_cancel)
                .onPositive { dialog, which -> onNetworkRetry(dialog, which) }
                .onNegative { dialog, which -> onNetworkCancel(dialog, which) }
                .cancelable(false)
                .build()
        }
        networkUnreachableDialog?.show()
    }

    private fun showCameraSettingDialog() {
        if (cameraSettingDialog == null) {
            cameraSettingDialog = MaterialDialog.Builder(requireContext())
                .title(R.string.set_lock_v2_camera_setting)
                .content(R.string.set_lock_v2_camera_setting_content)
                .positiveText(R.string.set_lock_v2_camera_setting_open)
                .negativeText(R.string.set_lock_v2_camera_setting_cancel)
                .onPositive { dialog, which -> onCameraSettingOpen(dialog, which) }
                .onNegative { dialog, which -> onCameraSettingCancel(dialog, which) }
                .cancelable(false)
                .build()
        }
        cameraSettingDialog?.show()
    }

    /**
     * After a registered-lock notice, scanning starts again from the camera.
     */
    private fun onLockRegisteredOk(
        dialog: MaterialDialog,
        action: DialogAction
    ) {
        scanQRCodeViewModel.startCameraSource()
    }

    /**
     * Retries the server lookup with the stored serial number; if none was stored, the button does
     * nothing and the camera stays stopped.
     */
    private fun onNetworkRetry(
        dialog: MaterialDialog,
        action: DialogAction
    ) {
        serialNumber?.let { scanQRCodeViewModel.requestResourcesBySN(it) }
    }

    private fun onNetworkCancel(
        dialog: MaterialDialog,
        action: DialogAction
    ) {
        scanQRCodeViewModel.startCameraSource()
    }

    /**
     * The settings result comes back through settingsLauncher and onSettingsResult.
     */
    private fun onCameraSettingOpen(
        dialog: MaterialDialog,
        action: DialogAction
    ) {
        settingsLauncher.launch(AugustUtils.getAppAndroidSettingsIntent())
    }

    /**
     * Lets the view model handle the next onResume, so the permission check runs again when the
     * screen comes back.
     */
    private fun onCameraSettingCancel(
        dialog: MaterialDialog,
        action: DialogAction
    ) {
        scanQRCodeViewModel.setShouldHandleResume()
    }

    /**
     * Shared by three failure tags (serialNumberInvalid, getLockIdBySNErrorCauseInvalidSN,
     * snNotFound); confirming restarts the camera for a new scan.
     */
    private fun showSerialNumberInvalidDialog() {
        if (serialNumberInvalidDialog == null) {
            serialNumberInvalidDialog = MaterialDialog.Builder(requireContext())
                .title(R.string.set_lock_v2_serial_number_invalid)
                .content(R.string.set_lock_v2_serial_number_invalid_content)
                .positiveText(R.string.set_lock_v2_serial_number_invalid_cancel)
                .onPositive { dialog, which -> onSerialInvalidConfirm(dialog, which) }
                .cancelable(false)
                .build()
        }
        serialNumberInvalidDialog?.show()
    }

    private fun onSerialInvalidConfirm(
        dialog: MaterialDialog,
        action: DialogAction
    ) {
        scanQRCodeViewModel.startCameraSource()
    }

    private fun showServerErrorDialog() {
        if (serverErrorDialog == null) {
            serverErrorDialog = MaterialDialog.Builder(requireContext())
                .title(R.string.setup_lock_v2_dialog_server_error_title)
                .content(R.string.setup_lock_v2_dialog_server_error_content)
                .positiveText(R.string.setup_lock_v2_dialog_server_error_confirm)
                .negativeText(R.string.setup_lock_v2_dialog_server_error_dismiss)
                .onPositive { dialog, action -> onServerErrorRetry(dialog, action) }
                .onNegative { dialog, action -> onServerErrorDismiss(dialog, action) }
                .cancelable(false)
                .build()
        }
        serverErrorDialog?.show()
    }

    /**
     * Retries the lookup with the stored serial number; the elvis branch runs when the let block
     * yields null, which includes serialNumber being null, and then it logs and restarts the
     * camera instead.
     */
    private fun onServerErrorRetry(dialog: MaterialDialog, action: DialogAction) {
        serialNumber?.let { serialNumber->
            scanQRCodeViewModel.requestResourcesBySN(serialNumber)
        }?:return(logger.warn("serial number is null, can't retry request server").also {
            scanQRCodeViewModel.startCameraSource()
        })
    }

    /**
     * Dropping the server error goes back to live scanning, not to the manual-input screen.
     */
    private fun onServerErrorDismiss(dialog: MaterialDialog, action: DialogAction) {
        scanQRCodeViewModel.startCameraSource()
    }
}
