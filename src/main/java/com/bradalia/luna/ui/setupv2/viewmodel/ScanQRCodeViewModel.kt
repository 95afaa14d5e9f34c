/*
 * Runs the camera-permission and QR-scanning steps of setup, checks the scanned serial number, and
 * then looks up that serial on the network. Every outcome is emitted through one LiveData of
 * ViewModelResult wrapping a ViewState. Methods marked as UI-thread set its value directly, and
 * coroutine work uses postValue. checkCameraPermission and startCameraSource emit either
 * StartCameraWithBarcodeProcessor or AskCameraPermission, and the permission and settings
 * callbacks may emit OpenAppSetting. scanQRCode turns the processor's output into
 * ScanSerialNumber, and judgeSerialNumber then emits GoNextStep or runs requestResourcesBySN,
 * which fetches device resources and then the lock id before emitting GetResourceBySN or a tagged
 * Failure.
 */
package com.bradalia.luna.ui.setupv2.viewmodel

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.pm.PackageManager
import android.text.TextUtils
import androidx.annotation.UiThread
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.bradalia.luna.commons.barcode.BarcodeScanningProcessor
import com.bradalia.luna.model.deviceResourceModel.DeviceResourcesResponse
import com.bradalia.luna.model.repository.DeviceResourceRepository
import com.bradalia.luna.ui.setup.barcode2.BarcodeProcessor
import com.bradalia.luna.ui.setupv2.repository.LockSetupV2Repository
import com.bradalia.luna.utils.AuResult
import com.bradalia.luna.utils.viewmodel.ViewModelResult
import com.bradalia.luna.viewmodel.BarcodeScanViewModel
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.awaitFirstOrNull
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import retrofit2.HttpException
import java.io.IOException
import java.net.HttpURLConnection
import java.net.UnknownHostException
import java.util.regex.Pattern

/**
 * The dispatcher runs both coroutines launched here (the resource lookup and the scan), so neither
 * runs on the main thread unless the caller passes a main dispatcher.
 */
class ScanQRCodeViewModel(
    private val lockSetupV2Repository: LockSetupV2Repository,
    private val deviceResourceRepository: DeviceResourceRepository,
    private val dispatcher: CoroutineDispatcher,
    private val mApplication: Application
) : AndroidViewModel(mApplication) {
    /**
     * Holds the last emitted event; requestResourcesBySN and onBackPressed read its current value,
     * so a Processing event also acts as a busy flag.
     */
    private var viewState: MutableLiveData<ViewModelResult<ScanQRCodeViewModel.ViewState>> = MutableLiveData()

    /**
     * Set only by setShouldHandleResume and cleared by startBarcodeScanning or by
     * checkCameraPermission before re-prompting, so a missing permission is re-requested at most
     * once per set.
     */
    private var shouldHandleResume = false

    val getViewState: LiveData<ViewModelResult<ViewState>>
        get() = viewState

    @UiThread
    fun checkCameraPermission(activity: Activity, hasDialogShown: Boolean) {
        // A dialog already on screen stops the whole check, so no event is emitted.
        if (hasDialogShown) {
            logger.debug("has dialog shown, don't go next")
            return
        }
        if (ContextCompat.checkSelfPermission(mApplication, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            logger.debug("has camera permission")
            startBarcodeScanning()
        } else if (shouldHandleResume) {
            logger.debug("permission is denied, and request permission")
            shouldHandleResume = false
            startCameraSource()
        } else {
            logger.debug("permission is denied and can ask again")
        }
    }

    @UiThread
    fun onRequestPermissionsResult(isGrant: Boolean, activity: Activity) {
        // Permanent denial is checked before the grant flag, so a refusal with no rationale left
        // goes to app settings instead of prompting again.
        if (isPermissionPermanentlyDenied(Manifest.permission.CAMERA, activity)) {
            logger.debug( "permission is denied and not ask again. Open setting dialog")
            postOpenAppSetting()
        } else if (isGrant) { // Permission has already been granted
            logger.debug( "permission is granted")
            // Emits StartCamera, which carries no processor, unlike the path through
            // startBarcodeScanning.
            viewState.value = ViewModelResult.Success.Factory.forEvent(ViewState.StartCamera)
        } else {
            logger.debug( "permission is denied and ask again")
            startCameraSource()
        }
    }

    @UiThread
    fun onRequestSettingResult(activity: Activity) {
        // Runs after returning from app settings: still permanently denied reopens settings, a
        // merely denied permission is asked for again, and a granted one emits nothing.
        if (isPermissionPermanentlyDenied(Manifest.permission.CAMERA, activity)) {
            postOpenAppSetting()
        } else {
            if (ContextCompat.checkSelfPermission(mApplication, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                startCameraSource()
            } else {
                logger.debug( "has permission and didn't open the app setting dialog")
            }
        }
    }

    /**
     * Inspects error.cause rather than the error itself. For example, a failure whose cause is an
     * HttpException with code 409 posts getLockIdBySNErrorCauseLockRegistered, while a null or
     * other cause posts getLockIdBySNError with the outer message.
     */
    fun postLockIdError(error: Throwable) {
        val cause = error.cause
        if (cause is HttpException) {
            postHttpError(cause)
        } else if (cause is UnknownHostException) {
            viewState.postValue(ViewModelResult.Failure.Factory.forEvent(error.message, tag = "noNetworkError"))
        } else {
            viewState.postValue(ViewModelResult.Failure.Factory.forEvent(error.message, tag = "getLockIdBySNError"))
        }
    }

    /**
     * Inspects the error directly: 404 posts snNotFound, an unknown host posts noNetworkError, and
     * all other HTTP codes and errors share GetResourceBySNError.
     */
    private fun postResourceError(error: Throwable) {
        if (error is HttpException) {
            if (error.code() == HttpURLConnection.HTTP_NOT_FOUND) {
                viewState.postValue(ViewModelResult.Failure.Factory.forEvent(error.message, tag = "snNotFound"))
            } else {
                viewState.postValue(ViewModelResult.Failure.Factory.forEvent(error.message, tag = "GetResourceBySNError"))
            }
        } else if (error is UnknownHostException) {
            viewState.postValue(ViewModelResult.Failure.Factory.forEvent(error.message, tag = "noNetworkError"))
        } else {
            viewState.postValue(ViewModelResult.Failure.Factory.forEvent(error.message, tag = "GetResourceBySNError"))
        }
    }

    private fun postHttpError(httpException: HttpException) {
        // 404 marks the serial as unknown and 409 as already registered; any other code falls back
        // to the generic lock-id tag.
        when (httpException.code()) {
            HttpURLConnection.HTTP_NOT_FOUND -> {
                viewState.postValue(ViewModelResult.Failure.Factory.forEvent(httpException.message, tag = "getLockIdBySNErrorCauseInvalidSN"))
            }
            HttpURLConnection.HTTP_CONFLICT -> {
                viewState.postValue(ViewModelResult.Failure.Factory.forEvent(httpException.message, tag = "getLockIdBySNErrorCauseLockRegistered"))
            }
            else -> viewState.postValue(ViewModelResult.Failure.Factory.forEvent(httpException.message, tag = "getLockIdBySNError"))
        }
    }

    @UiThread
    private fun startBarcodeScanning() {
        // Clears the re-prompt flag so a later checkCameraPermission call without permission does
        // not ask again.
        shouldHandleResume = false
        // 256: QR code barcode format
        val processor = BarcodeProcessor(256)
        viewState.value = ViewModelResult.Success.Factory.forEvent(ViewState.StartCameraWithBarcodeProcessor(processor))
    }

    fun postOpenAppSetting() {
        viewState.value = ViewModelResult.Success.Factory.forEvent(ViewState.OpenAppSetting)
    }

    /**
     * Check whether the permission is permanently denied or not
     */
    private fun isPermissionPermanentlyDenied(permission: String, activity: Activity): Boolean {
        // Get users select permission's result, if
        //   a. permission is denied, this return true,
        //   b. permission already has been granted, this return false.
        val isFirstTimeLaunch = ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)

        // Returns the current status of specified permission.
        val checkPermissionId = ContextCompat.checkSelfPermission(mApplication, permission)
        // A denied permission with no rationale to show counts as permanently denied; a granted
        // one never does.
        return !isFirstTimeLaunch && checkPermissionId == PackageManager.PERMISSION_DENIED
    }

    /**
     * An empty string is rejected without touching the regex; otherwise matches() requires the
     * whole string to fit SERIAL_REGEX, not just a part.
     */
    fun isSerialNumberValid(serialNo: String): Boolean {
        return if (TextUtils.isEmpty(serialNo)) {
            false
        } else {
            serialNumberPattern.matcher(serialNo).matches()
        }
    }

    /**
     * Serials for which BarcodeScanViewModel.isEntryFromLockSetup is true go through both network
     * lookups; any other serial moves on at once as GoNextStep.
     */
    fun judgeSerialNumber(serialNumber: String) {
        if (BarcodeScanViewModel.isEntryFromLockSetup(serialNumber)) {
            requestResourcesBySN(serialNumber)
        } else {
            viewState.postValue(ViewModelResult.Success.Factory.forEvent(ViewState.GoNextStep(serialNumber)))
        }
    }

    /**
     * Scans at once if the camera permission is held; otherwise it asks the UI to request it.
     */
    @UiThread fun startCameraSource() {
        try {
            if (ContextCompat.checkSelfPermission(mApplication, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                logger.debug("has camera permission")
                startBarcodeScanning()
            } else {
                viewState.value = ViewModelResult.Success.Factory.forEvent(ViewState.AskCameraPermission)
            }
        } catch (e: IOException) {
            logger.error("Error: ", e)
            // The failure event uses the same text as its message and its tag.
            viewState.value = ViewModelResult.Failure.Factory.forEvent("StartCameraError", tag = "StartCameraError")
        }
    }

    /**
     * Call Get Resource by serial number + get lock id by serial number API
     * Then check all the info
     */
    fun requestResourcesBySN(serialNumber: String) {
        // Returns early when the last event is Processing, so repeated calls while a lookup is
        // marked in progress do not start a second one.
        if (viewState.value is ViewModelResult.Processing) {
            logger.debug("other api is processing")
            return
        }
        viewModelScope.launch(dispatcher) {
            viewState.postValue(ViewModelResult.Processing.Factory.forEvent("getResourceBySN"))
            // Looks up by serial only; udId and hostHardwareId are passed as null.
            val resourceAuResult = deviceResourceRepository.getDeviceResourcesCoroutine(
                udId = null, serialID = serialNumber, hostHardwareId = null
            )
            // Only a resource success continues to the lock-id call, and a resource failure posts
            // its error without calling it.
            if (resourceAuResult is AuResult.Success) {
                val deviceResourceResponse = resourceAuResult.value
                fetchLockIdAndPostResource(serialNumber, deviceResourceResponse)
            } else if (resourceAuResult is AuResult.Failure) {
                postResourceError(resourceAuResult.error)
            }
        }
    }

    /**
     * Get Lock id by serial number
     */
    suspend fun fetchLockIdAndPostResource(serialNumber: String, deviceResourceResponse: DeviceResourcesResponse) {
        // Runs in the same coroutine right after the resource call, so GetResourceBySN is only
        // posted when both calls succeed.
        val lockIdBySNResult = lockSetupV2Repository.getLockIdBySerialNumber(serialNumber)
        if (lockIdBySNResult is AuResult.Success) { //Success to get lock id by serial number
            viewState.postValue(ViewModelResult.Success.Factory.forEvent(ViewState.GetResourceBySN(serialNumber, deviceResourceResponse, lockIdBySNResult.value.lockID)))
        } else if (lockIdBySNResult is AuResult.Failure) {
            postLockIdError(lockIdBySNResult.error)
        }
    }

    @UiThread
    fun onBackPressed() {
        // Back is ignored while a lookup is marked Processing, so the screen is not left
        // mid-request.
        if (viewState.value is ViewModelResult.Processing) {
            logger.debug("other api is processing")
            return
        }
        viewState.value = ViewModelResult.Success.Factory.forEvent(ViewState.BackPressed)
    }

    @UiThread
    fun onPause() {
        // Emitted on every pause with no checks.
        viewState.value = ViewModelResult.Success.Factory.forEvent(ViewState.OnPause)
    }

    /**
     * Decoded barcode values
     *
     * @param barcodeString the string from the barcode, including "$" characters at the end of the
     * serial and other parsing characters.
     * @return value without $ character and prefix
     */
    fun decodeBarcodeValue(barcodeString: String): String {
        // Example trace: "AUG:ABC123$XYZ" is cut at the first '$' to "AUG:ABC123", and the prefix
        // is then dropped to give "ABC123". Input without '$' is kept whole, and input without the
        // prefix is returned unchanged.
        var serial = barcodeString

        val index = barcodeString.indexOf("$")
        if (index != -1) {
            serial = barcodeString.substring(0, index)
        }
        // Remove the "AUG:" prefix; its position is taken from the truncated serial
        val prefix = "AUG:"
        var idx = serial.indexOf(prefix)
        if (!TextUtils.isEmpty(serial) && idx > -1) {
            // The prefix is searched anywhere in the string, so any text before it is dropped too:
            // "xAUG:1" becomes "1".
            idx += prefix.length
            serial = serial.substring(idx)
        }
        return serial
    }

    fun scanQRCode(processor: BarcodeProcessor) {
        viewModelScope.launch(dispatcher){
            try {
                // Decodes each processor value and takes the first non-blank one, then stops
                // listening, so each call handles one scan. A value such as "$abc" decodes to ""
                // and is skipped.
                val serialString =  processor
                    .observe()
                    .map{
                        decodeBarcodeValue(it)
                    }
                    .filter { isNotBlankValue(it) }
                    .awaitFirstOrNull()
                //By now, serialNumber should not be null because of filter of Null in previous step check;
                serialString?.let {
                    if (isSerialNumberValid(serialString)) {
                        logger.debug ("scan serial number is $serialString")
                        viewState.postValue(ViewModelResult.Success.Factory.forEvent(ViewState.ScanSerialNumber(serialString)))
                    }
                    else {
                        logger.warn("scan code isn't our serial number")
                        // A decoded value that fails the pattern still ends this scan; a new call
                        // is needed to read another code.
                        viewState.postValue(ViewModelResult.Failure.Factory.forEvent("serialNumberInvalid", tag = "serialNumberInvalid"))
                    }
                }

            } catch (e: CancellationException) {
                // Cancellation is rethrown so that clearing the view model does not post
                // decodeQRCodeError.
                throw e
            } catch (e: Exception) {
                // Any other exception from the stream or from decoding posts a single
                // decodeQRCodeError failure.
                logger.error("scanQRCode exception $e")
                viewState.postValue(ViewModelResult.Failure.Factory.forEvent("decodeQRCodeError", tag = "decodeQRCodeError"))
            }
        }
    }

    /**
     * Arms the one-time re-prompt used by checkCameraPermission.
     */
    fun setShouldHandleResume() {
        shouldHandleResume = true
    }

    /**
     * Indicates state changes within [ScanQRCodeViewModel]
     */
    sealed class ViewState {
        object StartCamera : ScanQRCodeViewModel.ViewState()
        object AskCameraPermission : ScanQRCodeViewModel.ViewState()
        object OpenAppSetting : ScanQRCodeViewModel.ViewState()
        object NoPermissionFinishActivity : ScanQRCodeViewModel.ViewState()
        /**
         * Carries the processor built in startBarcodeScanning, which is the type scanQRCode
         * consumes.
         */
        data class StartCameraWithBarcodeProcessor(val processor: BarcodeProcessor) : ViewState()

        data class ScanSerialNumber(val serialNumber: String) : ScanQRCodeViewModel.ViewState()

        /**
         * Bundles the serial, its resource response and the lock id returned by the second lookup.
         */
        data class GetResourceBySN(
            val serialNumber: String,
            val deviceResourceResponse: DeviceResourcesResponse,
            val lockId: String
        ) : ScanQRCodeViewModel.ViewState()
        object OnPause: ViewState()
        data class GoNextStep(val serialNumber:String) : ViewState()
        object BackPressed : ViewState()
    }
    companion object {
        private val logger: Logger = LoggerFactory.getLogger(ScanQRCodeViewModel::class.java.simpleName)

        private val serialNumberPattern: Pattern
        /**
         * Null, empty and whitespace-only values are all rejected.
         */
        private fun isNotBlankValue(value:String?) = value != null && !value.isBlank()
        init {
            // The pattern is compiled once per class load and shared by every instance.
            serialNumberPattern = Pattern.compile(BarcodeScanningProcessor.SERIAL_REGEX)
        }
    }
}
