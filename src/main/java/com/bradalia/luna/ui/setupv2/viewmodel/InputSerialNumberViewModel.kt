/*
 * Drives the serial-number step of a setup flow by validating a typed or scanned serial against a
 * barcode regex, then either emitting a next-step event or fetching device resources and a lock ID
 * for it. Every outcome goes out through one LiveData of ViewModelResult events: the UI-thread
 * methods set it directly, while judgeSerialNumber and the coroutine path post to it. A Processing
 * value in that LiveData works as a busy flag, so back, device-list and resource requests return
 * early while it is current. Network failures become string tags that separate not-found,
 * already-registered, no-network and generic errors.
 */
package com.bradalia.luna.ui.setupv2.viewmodel

import android.text.TextUtils
import androidx.annotation.UiThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bradalia.luna.commons.barcode.BarcodeScanningProcessor
import com.bradalia.luna.model.deviceResourceModel.DeviceResourcesResponse
import com.bradalia.luna.model.repository.DeviceResourceRepository
import com.bradalia.luna.ui.setupv2.repository.LockSetupV2Repository
import com.bradalia.luna.utils.AuResult
import com.bradalia.luna.utils.viewmodel.ViewModelResult
import com.bradalia.luna.viewmodel.BarcodeScanViewModel
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import retrofit2.HttpException
import java.net.UnknownHostException
import java.util.regex.Pattern

class InputSerialNumberViewModel(
    private val lockSetupRepository: LockSetupV2Repository,
    private val deviceResourceRepository: DeviceResourceRepository,
    private val dispatcher: CoroutineDispatcher
) : ViewModel() {

    companion object {
        private val logger: Logger =
            LoggerFactory.getLogger(InputSerialNumberViewModel::class.java.simpleName)
        /**
         * Compiled once and shared by every check; isAValidBarcode uses matches(), so the whole
         * string must fit the regex, not just a part of it.
         */
        private val serialPattern: Pattern =
            Pattern.compile(BarcodeScanningProcessor.SERIAL_REGEX)
    }

    /**
     * Only this class writes this; observers get the read-only getViewState view of the same
     * object.
     */
    private val viewState = MutableLiveData<ViewModelResult<ViewState>>()
    val getViewState: LiveData<ViewModelResult<ViewState>>
        get() = viewState

    /**
     * Screen events; each one is wrapped with ViewModelResult.Success.forEvent before it is
     * emitted.
     */
    sealed class ViewState {
        data class InputSerialNumber(val inputSerialNumber: String) : ViewState()
        object InputSerialNumberInvalid : ViewState()
        /**
         * Emitted only when both the resources lookup and the lock ID lookup succeed, and it
         * carries the results of both.
         */
        data class GetResourceBySN(
            val serialNumber: String,
            val deviceResourceResponse: DeviceResourcesResponse,
            val lockID: String
        ) :
            ViewState()

        object BackPressed : ViewState()
        data class GoNextStep(val serialNumber: String) : ViewState()
        object ChooseDeviceList : ViewState()

    }

    /**
     * Sets the value synchronously, so it must run on the main thread; an empty string or one that
     * fails the regex yields InputSerialNumberInvalid. Unlike the other UI actions, it does not
     * check for Processing.
     */
    @UiThread
    fun checkSerialNumber(inputSerialNumber: String) {
        //enter a valid serial number
        if (isAValidBarcode(inputSerialNumber)) {
            logger.debug("scan serial number is $inputSerialNumber")
            viewState.value = ViewModelResult.Success.forEvent(
                ViewState.InputSerialNumber(
                    inputSerialNumber
                )
            )
        } else {
            viewState.value =
                ViewModelResult.Success.forEvent(ViewState.InputSerialNumberInvalid)
        }
    }


    @UiThread
    fun chooseDeviceList() {
        // Ignores the tap while a resource request is in flight, so a navigation event cannot
        // replace the Processing state.
        if (viewState.value is ViewModelResult.Processing) {
            logger.debug("other api is processing")
            return
        }
        viewState.value =
            ViewModelResult.Success.forEvent(ViewState.ChooseDeviceList)
    }


    /**
     * An empty or null input makes isEmpty true, and the && short-circuits, so the matcher never
     * receives null.
     */
    fun isAValidBarcode(serialNo: String?): Boolean {
        return !TextUtils.isEmpty(serialNo) && serialPattern.matcher(serialNo).matches()
    }

    /*
     *  If the serial number comes from lock setup, request the resources by serial number;
     *  otherwise go on to the next step with it.
     */
    fun judgeSerialNumber(serialNumber: String) {
        if (BarcodeScanViewModel.isEntryFromLockSetup(serialNumber)) {
            requestResourcesBySN(serialNumber)
        } else {
            // postValue lets this be called from any thread; the event reaches observers later on
            // the main thread.
            viewState.postValue(
                ViewModelResult.Success.forEvent(
                    ViewState.GoNextStep(serialNumber)
                )
            )
        }
    }


    @UiThread
    fun onBackPressed() {
        if (viewState.value is ViewModelResult.Processing) {
            logger.debug("other api is processing")
            return
        }
        viewState.value = ViewModelResult.Success.forEvent(ViewState.BackPressed)
    }

    /**
     * Skipped while an earlier request is still Processing. Otherwise the first lookup goes by
     * serial only (the other two arguments are null), and a success chains into resolveLockId. A
     * result that is neither Success nor Failure posts nothing after Processing.
     */
    fun requestResourcesBySN(inputSerialNumber: String) {
        if (viewState.value is ViewModelResult.Processing) {
            logger.debug("other api is processing")
            return
        }
        // The dispatcher is injected (the factory passes Dispatchers.IO), which is why every
        // update in this block uses postValue rather than setting value.
        viewModelScope.launch (dispatcher){
            //processing before get resources
            viewState.postValue(ViewModelResult.Processing.forEvent("getResourceBySN"))
            // get resources
            val deviceResourcesResponseResult =
                deviceResourceRepository.getDeviceResourcesCoroutine(null, inputSerialNumber, null)
            if (deviceResourcesResponseResult is AuResult.Success) {
                logger.debug("getDeviceResourcesCoroutine is success and getLockIdBySerialNumber")
                // A resources success is not final yet; the screen only gets it together with a
                // lock ID from the second lookup.
                resolveLockId(inputSerialNumber, deviceResourcesResponseResult.value!!)
            } else if (deviceResourcesResponseResult is AuResult.Failure) {
                handleResourceError(deviceResourcesResponseResult.error)
            }
        }
    }

    /**
     * On success, emits GetResourceBySN with the lock ID. On failure, it goes to handleError,
     * which looks at the error's cause rather than the error itself.
     */
    private suspend fun resolveLockId(
        inputSerialNumber: String,
        deviceResourceResponse: DeviceResourcesResponse
    ) {
        val lockIdResult = lockSetupRepository.getLockIdBySerialNumber(inputSerialNumber)
        if (lockIdResult is AuResult.Success) {
            viewState.postValue(
                ViewModelResult.Success.forEvent(
                    ViewState.GetResourceBySN(
                        inputSerialNumber,
                        deviceResourceResponse,
                        lockIdResult.value!!.lockID
                    )
                )
            )
        } else if (lockIdResult is AuResult.Failure) {
            handleError(lockIdResult.error)
        }
    }

    /**
     * Sorts by error.cause: an HttpException cause goes to status mapping, an UnknownHostException
     * cause gives "noNetworkError", and any other cause, including null, gives
     * "getLockIdBySNError".
     */
    private fun handleError(error: Throwable) {
        val cause = error.cause
        if (cause is HttpException) {
            handleHttpException(cause)
        } else if (cause is UnknownHostException) {
            viewState.postValue(
                ViewModelResult.Failure.forEvent(
                    error.message,
                    tag = "noNetworkError"
                )
            )
        } else {
            viewState.postValue(
                ViewModelResult.Failure.forEvent(
                    error.message,
                    tag = "getLockIdBySNError"
                )
            )
        }
    }

    private fun handleHttpException(httpException: HttpException) {
        // For example, 404 maps to the invalid-serial tag, 409 to the already-registered tag, and
        // any other code, such as 500, to the generic lock-ID tag.
        when (httpException.code()) {
            404 -> {
                viewState.postValue(
                    ViewModelResult.Failure.forEvent(
                        httpException.message,
                        tag = "getLockIdBySNErrorCauseInvalidSN"
                    )
                )
            }
            409 -> {
                viewState.postValue(
                    ViewModelResult.Failure.forEvent(
                        httpException.message,
                        tag = "getLockIdBySNErrorCauseLockRegistered"
                    )
                )
            }
            else -> {
                viewState.postValue(
                    ViewModelResult.Failure.forEvent(
                        httpException.message,
                        tag = "getLockIdBySNError"
                    )
                )
            }
        }
    }



    /**
     * Checks the error itself, not its cause. A 404 HttpException gives "snNotFound", other HTTP
     * codes and unknown errors give "GetResourceBySNError", and UnknownHostException shares
     * "noNetworkError" with the lock-ID path.
     */
    private fun handleResourceError(error: Throwable) {
        if (error is HttpException) {
            if (error.code() == 404) {
                viewState.postValue(
                    ViewModelResult.Failure.forEvent(
                        error.message,
                        tag = "snNotFound"
                    )
                )
            } else {
                viewState.postValue(
                    ViewModelResult.Failure.forEvent(
                        error.message,
                        tag = "GetResourceBySNError"
                    )
                )
            }
        } else if (error is UnknownHostException) {
            viewState.postValue(
                ViewModelResult.Failure.forEvent(
                    error.message,
                    tag = "noNetworkError"
                )
            )
        } else {
            viewState.postValue(
                ViewModelResult.Failure.forEvent(
                    error.message,
                    tag = "GetResourceBySNError"
                )
            )
        }
    }
}
