/*
 * Shows what came of a scanned serial number. When the navigation arguments say validation passed,
 * it looks the serial up through DeviceResourceViewModel and shows the product image and serial.
 * Otherwise, or when the lookup fails, it switches to an error state with rescan and alternative
 * buttons. onCreateView binds the views and listeners, gets both view models and reads the
 * activity-scoped lockDoorbellSerNum before handling the arguments, so that value decides the
 * negative button's label and action. After a successful lookup, the serial is handed back to the
 * activity-scoped BarcodeScanViewModel two seconds later.
 */
package com.bradalia.luna.ui.setup.barcode2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.NavOptions
import androidx.navigation.Navigation
import com.bradalia.luna.R
import com.bradalia.luna.commons.model.AugDeviceType
import com.bradalia.luna.constants.DeviceSerialNumIdentifiers
import com.bradalia.luna.databinding.FragmentQrScanResultBinding
import com.bradalia.luna.model.capability.CapabilitiesInput
import com.bradalia.luna.model.deviceResourceModel.DeviceResourceViewModel
import com.bradalia.luna.model.deviceResourceModel.DeviceResourceViewModelFactory
import com.bradalia.luna.model.deviceResourceModel.DeviceResourcesResponse
import com.bradalia.luna.ui.BaseFragment
import com.bradalia.luna.ui.firstRun.onboarding.OnboardingType
import com.bradalia.luna.ui.setup.issNewDeviceSetup.ISSNewDeviceSetupActivity
import com.bradalia.luna.utils.AuResult
import com.bradalia.luna.viewmodel.BarcodeScanViewModel
import com.bumptech.glide.Glide
import java.util.Timer
import java.util.TimerTask
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import retrofit2.HttpException

class QRCodeScanResultFragment : BaseFragment() {

    companion object {
        val LOG: Logger = LoggerFactory.getLogger(QRCodeScanResultFragment::class.java)
    }
    /**
     * Scoped to the activity in onCreateView, so its values are shared with the other fragments of
     * the same activity.
     */
    lateinit var qrScanViewModel: BarcodeScanViewModel
    private lateinit var deviceImageView: AppCompatImageView
    private lateinit var rescanButton: TextView
    lateinit var negativeButton: TextView
    private lateinit var scannedSerialNumber: TextView
    private lateinit var scannedDeviceName: TextView
    lateinit var deviceResourceViewModel: DeviceResourceViewModel

    /**
     * Copied from qrScanViewModel in onCreateView; when non-empty, the negative button starts
     * device setup instead of navigating to onboarding.
     */
    var lockDoorbellSerialNum: String? = null


    private fun navigateToScanQrCode(view: View) {
        val action = QRCodeScanResultFragmentDirections.actionQrScanResultToScanQrCode()
        val navController = Navigation.findNavController(view)
        navController.navigate(action)
    }

    /**
     * The task runs on the Timer's own background thread 2000 ms after scheduling, not on the main
     * thread.
     */
    private fun scheduleSerialUpdate(serialNumber: String) {
        val timer = Timer()
        timer.schedule(object : TimerTask() {
            override fun run() {
                qrScanViewModel.setSerial(serialNumber)
            }
        }, 2_000)
    }

    private fun fetchDeviceResource(serialNumber: String, view: View) {
        // Observing with viewLifecycleOwner ties delivery to this fragment's view, so results stop
        // arriving once the view is destroyed.
        deviceResourceViewModel.getResourceBySerial(serialNumber).observe(viewLifecycleOwner) { result ->
            when (result) {
                is AuResult.Success<DeviceResourcesResponse> -> {
                    deviceImageView.visibility = View.VISIBLE
                    Glide.with(view)
                        .asBitmap()
                        .load(result.value.mainImageUrls.productImage)
                        .into(deviceImageView)
                    // If the fragment is detached, context is null and the label is set to null
                    // text.
                    scannedSerialNumber.text = context?.getString(
                        R.string.barcode_code_result_serial_number_placeholder, serialNumber
                    )

                    scheduleSerialUpdate(serialNumber)
                }
                is AuResult.Failure -> {
                    LOG.error("Error Fetching Device Resource ${result.error.localizedMessage}")
                    // Only an HttpException with code 404 counts as an invalid serial; a 500
                    // response or any non-HTTP error, such as a network failure, shows the generic
                    // lookup error instead.
                    showSerialError(result.error.run {
                        if (this is HttpException) {
                            code() == 404
                        } else {
                            false
                        }
                    })
                }
            }
        }
    }

    /**
     * true shows the invalid-serial message, false shows the generic lookup error; in both cases
     * the device title is hidden but still takes up its space.
     */
    private fun showSerialError(serialNumberError: Boolean) {
        deviceImageView.visibility = View.VISIBLE
        rescanButton.visibility = View.VISIBLE
        negativeButton.visibility = View.VISIBLE
        scannedDeviceName.visibility = View.INVISIBLE
        scannedSerialNumber.text = if (serialNumberError) {
            context?.getString(R.string.input_invalid_serial_number_message)
        } else {
            context?.getString(R.string.barcode_code_result_serial_number_error_message)
        }
    }

    private fun onNegativeButtonClick(view: View) {
        if (!lockDoorbellSerialNum.isNullOrEmpty()) {
            startDeviceSetup()
        } else {
            // The controller is looked up from the activity's device_setup_fragment host rather
            // than from the clicked view; popUpTo the scanner destination, non-inclusive, clears
            // everything above the scanner before onboarding opens.
            val navController = Navigation.findNavController(requireActivity(), R.id.device_setup_fragment)
            navController.navigate(
                R.id.nav_onboarding_new_device, null,
                NavOptions.Builder().setPopUpTo(R.id.nav__qr_scan_scanner, false, false).build()
            )
        }
    }

    private fun startDeviceSetup() {
        lockDoorbellSerialNum?.let { sn ->
            // device type id picked from the serial number prefix
            val deviceType = when {
                // The lock prefix is tested first, so a serial that starts with both prefixes maps
                // to NEW_DEVICE_VENUS; a serial with neither prefix falls back to NEW_DEVICE.
                sn.startsWith(DeviceSerialNumIdentifiers.LOCK_IDENTIFIER.serialNum)  -> {
                    OnboardingType.NEW_DEVICE_VENUS
                }
                sn.startsWith(DeviceSerialNumIdentifiers.DOORBELL_IDENTIFIER.serialNum) -> {
                    OnboardingType.NEW_DEVICE__NIX
                }
                else -> {
                    OnboardingType.NEW_DEVICE
                }
            }
            val augDeviceType = AugDeviceType.DEVICES
            // The capability query always uses the DEVICES type, whichever onboarding type was
            // chosen above.
            val capabilitiesInput = CapabilitiesInput(augDeviceType.toQueryString(), null, null)
            startActivity(
                ISSNewDeviceSetupActivity.createIntent(
                    requireContext(),
                    deviceType,
                    capabilitiesInput
                )
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // attachToRoot is false because the fragment framework attaches the returned root itself.
        val binding = FragmentQrScanResultBinding.inflate(inflater, container, false)

        deviceImageView = binding.qrSetupScannedDevice
        rescanButton = binding.barcodeCodeIntroPositive
        scannedSerialNumber = binding.qrSetupScannedDeviceBody
        negativeButton = binding.barcodeCodeIntroNegative
        scannedDeviceName = binding.qrSetupScannedDeviceTitle

        rescanButton.setOnClickListener{
            navigateToScanQrCode(it)
        }
        negativeButton.setOnClickListener{
            onNegativeButtonClick(it)
        }

        // Scoped to this fragment, unlike qrScanViewModel, so the lookup state belongs to this
        // screen alone.
        deviceResourceViewModel = ViewModelProviders.of(
            this, DeviceResourceViewModelFactory()
        ).get(DeviceResourceViewModel::class.java)

        qrScanViewModel = ViewModelProviders.of(requireActivity())
            .get(BarcodeScanViewModel::class.java)

        lockDoorbellSerialNum = qrScanViewModel.lockDoorbellSerNum
        // change button text if device serial number  is lock or doorbell
        if (!lockDoorbellSerialNum.isNullOrEmpty()) {
            negativeButton.text = getString(R.string.manual_choose_device_continue)
        }
        // requireArguments throws if the fragment was created without an arguments bundle.
        val scannerArguments = QRCodeScanResultFragmentArgs.fromBundle(requireArguments())
        val serialNumber = scannerArguments.scannedSerialNumber
        val isValidationSuccess = scannerArguments.isValidationSuccess
        // A failed validation goes straight to the invalid-serial state without a lookup; if
        // validation passed but the serial is null, nothing is fetched and the layout stays as
        // inflated.
        if (!isValidationSuccess) {
            showSerialError(true)
        } else {
            serialNumber?.let {
                fetchDeviceResource(it, binding.root)
            }
        }
        return binding.root
    }
}
