/*
 * Scans a device barcode with the camera and routes the first acceptable serial number to a result
 * screen. The view model is shared with the host activity. Once camera permission is granted, a
 * barcode processor is attached to the camera source. Its output is decoded, filtered down to the
 * first valid value, paired with a preview snapshot on the main thread and handed to the
 * navigation consumer. The preview stops on pause and the scan subscription is disposed at
 * ON_PAUSE. On resume, a new processor and subscription are built whenever permission is held.
 */
package com.bradalia.luna.ui.setup.barcode2

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.Navigation
import com.bradalia.luna.commons.camera.CameraSource
import com.bradalia.luna.commons.camera.CameraSourcePreview
import com.bradalia.luna.databinding.FragmentQrScannerV2Binding
import com.bradalia.luna.ui.BaseFragment
import com.bradalia.luna.ui.setup.barcode2.BarcodeScannerFragmentV2Directions.actionScannerToManual
import com.bradalia.luna.ui.setup.barcode2.BarcodeScannerFragmentV2Directions.actionScannerToResult
import com.bradalia.luna.utils.rx.Rx
import com.bradalia.luna.viewmodel.BarcodeScanViewModel
import com.uber.autodispose.MaybeSubscribeProxy
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate
import java.io.IOException
import org.slf4j.LoggerFactory

/**
 * Fragment for scanning a device barcode
 * to get its serial number.
 */
class BarcodeScannerFragmentV2 : BaseFragment() {

    /**
     * Read from the view model in onCreate. When it is non-empty, a refused permission or an
     * unknown request code finishes the host activity; when it is null or empty, those cases leave
     * the fragment on screen.
     */
    private var doorbellSerialNumber: String? = null

    private lateinit var mCameraView: CameraSourcePreview

    private lateinit var mBarcodeOverlay: BarcodeOverlay
    private lateinit var mCameraSourceOverlayAdapter: CameraSourceOverlayAdapter
    private lateinit var mScanViewModel: BarcodeScanViewModel

    /**
     * Built in onViewCreated with a 768 by 768 requested frame size, reporting to
     * mCameraSourceOverlayAdapter.
     */
    private lateinit var mCameraSource: CameraSource<CameraSourceOverlayAdapter>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoping the provider to the activity returns the same view model instance to every
        // fragment of that activity.
        mScanViewModel = ViewModelProviders.of(requireActivity())[BarcodeScanViewModel::class.java]
        doorbellSerialNumber = mScanViewModel.lockDoorbellSerNum

    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val binding = FragmentQrScannerV2Binding.inflate(inflater, container, false)

        // These views must be assigned here, because onViewCreated builds the adapter from
        // mBarcodeOverlay and later steps start mCameraView.
        mCameraView = binding.barcodeScanPreview

        mBarcodeOverlay = binding.barcodeScanPreviewOverlay
        binding.cannotScanBarcodeLink.setOnClickListener { onCannotScanClicked(it) }
        // enable scrolling of the instructions in case its size is different from anticipated
        binding.barcodeScanningInstructions.movementMethod = ScrollingMovementMethod()
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Accessing a lateinit property before it is assigned throws, so this must follow
        // onCreateView, which assigns mBarcodeOverlay.
        mCameraSourceOverlayAdapter = CameraSourceOverlayAdapter(mBarcodeOverlay)
        // requested camera frame size
        mCameraSource = CameraSource(
            requireActivity(),
            mCameraSourceOverlayAdapter,
            768,
            768
        )

        // Called last because startBarcodeScanning needs mCameraSource and the adapter to exist.
        checkCameraPermission()

    }

    private fun checkCameraPermission() {
        // Returns without doing anything when the fragment is not attached to an activity.
        val context = activity ?: return
        try {
            if (ContextCompat.checkSelfPermission(
                    context,
                    Manifest.permission.CAMERA
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                startBarcodeScanning()
            } else {
                // The answer arrives in onRequestPermissionsResult under
                // PERMISSION_REQUEST_CAMERA.
                requestPermissions(
                    arrayOf(Manifest.permission.CAMERA),
                    PERMISSION_REQUEST_CAMERA

                )
            }
        } catch (e: IOException) {
            // An IOException raised while starting is logged and the preview is released; other
            // exception types propagate.
            logger.error("Error: ", e)
            mCameraView.release()
            return
        }
    }

    @SuppressLint("CheckResult")
    private fun startBarcodeScanning() {
        // 256 selects the QR code format
        val processor = BarcodeProcessor(256)
        // The processor is set before the preview starts so that the first frames already reach
        // it.
        mCameraSource.setFrameProcessor(processor)
        mCameraView.start(mCameraSource, mCameraSourceOverlayAdapter)

        // For example, if the processor emits a value the view model rejects and then one it
        // accepts, only the accepted one reaches onSerialScanned, and firstElement then ends the
        // stream. Disposal at ON_PAUSE stops a scan that finishes after pausing from navigating.
        processor.observe()
            .map(decodeScannedValue(this))
            .filter(isValidBarcodeScan(this))
            .firstElement()
            .observeOn(AndroidSchedulers.mainThread())
            .map(snapshotWithSerial())
            .`as`<MaybeSubscribeProxy<Pair<String, Bitmap?>>>(Rx.autoDispose(this, Lifecycle.Event.ON_PAUSE))
            .subscribe(onSerialScanned(this), onScanError())
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // 711 and 712 distinguish which request produced these results; an empty grantResults
        // array counts as a refusal.
        when (requestCode) {
            PERMISSION_REQUEST_CAMERA -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // This branch only restarts the preview and attaches no frame processor;
                    // startBarcodeScanning is what wires one in.
                    mCameraView.start(mCameraSource, mCameraSourceOverlayAdapter)

                } else {
                    finishWithSerialResult()
                }
            }
            PERMISSION_REQUEST_BARCODE_SCAN_CAMERA -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // A grant under this code starts the full pipeline: processor, preview and
                    // subscription.
                    startBarcodeScanning()
                } else {
                    finishWithSerialResult()
                    return
                }
            }
            else -> {
                // Any other request code is handled like a refusal.
                finishWithSerialResult()
                return
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Only the preview is stopped here; autoDispose ends the scan subscription separately at
        // ON_PAUSE.
        stopCamera()
    }

    override fun onResume() {
        super.onResume()
        // start scanning if the camera permission is already granted
        if (ContextCompat.checkSelfPermission(
                requireActivity(),
                Manifest.permission.CAMERA
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            // The previous subscription was disposed on pause, so each resume creates a fresh
            // processor and chain.
            startBarcodeScanning()
        }
    }

    /**
     * finishes the activity with a canceled result when a doorbell serial number is set
     */
    private fun finishWithSerialResult() {
        // With no serial number set, nothing happens and the scanner stays visible.
        if (!doorbellSerialNumber.isNullOrEmpty()) {
            activity?.setResult(Activity.RESULT_CANCELED)
            activity?.finish()
        }
    }

    private fun stopCamera() = mCameraView.stop()

    /**
     * @return asynchronous step: get a bitmap of the camera view and pass it on to %onSerialScanned as a value.
     */
    private fun snapshotWithSerial() =
        Function<String, Pair<String, Bitmap?>> { scannedValue ->
            Pair<String, Bitmap?>(
                scannedValue,
                mCameraView.snapshot()
            )
        }

    companion object{
        /**
         * Local request codes that tell permission results apart in onRequestPermissionsResult.
         */
        private const val PERMISSION_REQUEST_CAMERA = 711
        private const val PERMISSION_REQUEST_BARCODE_SCAN_CAMERA = 712

         /**
          * The companion has no fragment instance, so the clicked view is used to locate the
          * navigation controller.
          */
         private fun onCannotScanClicked(view: View) {
            val navController = Navigation.findNavController(view)
            navController.navigate(actionScannerToManual())
        }

        /**
         * Each factory takes the fragment explicitly to reach its view model from the companion.
         */
        private fun decodeScannedValue(fragment: BarcodeScannerFragmentV2): Function<String, String> {
            return Function { barcode -> fragment.mScanViewModel.decodeBarcodeValue(barcode) }
        }

        private fun isValidBarcodeScan(fragment: BarcodeScannerFragmentV2): Predicate<String> {
            return Predicate { value -> fragment.mScanViewModel.isAValidBarcode(value) }
        }

        private fun onSerialScanned(fragment: BarcodeScannerFragmentV2): Consumer<Pair<String, Bitmap?>> {
            return Consumer<Pair<String, Bitmap?>> { result ->
                val serialNumber = result.first
                // The view model decides whether setup is allowed. If so, the camera stops and
                // navigation carries the serial with success true. Otherwise navigation carries
                // null with success false.
                if (fragment.mScanViewModel.shouldEnableDeviceSetup(serialNumber)) {
                    // TODO: how to communicate snapshot to the device setup step through navigation component?
                    fragment.mCameraView.stop()
                    Navigation.findNavController(fragment.requireView())
                        .navigate(actionScannerToResult(serialNumber).setIsValidationSuccess(true))
                } else {
                    // setup is not enabled for the scanned serial number
                    Navigation.findNavController(fragment.requireView())
                        .navigate(
                            actionScannerToResult(null).setIsValidationSuccess(false)
                        )
                    // The warning is logged after navigation has already been requested.
                    logger.warn("Setup for scanned serial number ($serialNumber) is not enabled")
                }
            }
        }

        /**
         * The logger name is the class's simple name.
         */
        private val logger = LoggerFactory.getLogger(BarcodeScannerFragmentV2::class.java.simpleName)

        /**
         * Errors are only logged. The stream terminates without navigating, and no further scans
         * are delivered until the next resume.
         */
        private fun onScanError(): Consumer<Throwable> {
                return Consumer { error ->
                    logger.error("error - ", error)
                }

        }
    }
}
