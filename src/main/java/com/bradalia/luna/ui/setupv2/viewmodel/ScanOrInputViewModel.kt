/*
 * Turns back presses, result codes from a launched setup activity, and scan, manual or picker
 * input into one-shot ViewState events on a single MutableLiveData, each wrapped with
 * ViewModelResult.Success forEvent. The back-press and nextStep methods are marked for the UI
 * thread and set the value directly, while handleResult uses postValue. For a device chosen from
 * the picker, resolveOnboardingType classifies its universal device ID, and lock devices get a
 * different state from the rest. Observers read the same stream through getViewState.
 */
package com.bradalia.luna.ui.setupv2.viewmodel

import androidx.activity.result.ActivityResult
import androidx.annotation.UiThread
import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.bradalia.luna.R
import com.bradalia.luna.model.devicePicker.DevicePickerDevice
import com.bradalia.luna.model.deviceResourceModel.DeviceResourcesResponse
import com.bradalia.luna.ui.firstRun.onboarding.OnboardingType
import com.bradalia.luna.ui.firstRun.onboarding.newDevicePicker.SetupUDIDType
import com.bradalia.luna.utils.viewmodel.ViewModelResult
import org.slf4j.LoggerFactory

@StabilityInferred(parameters = 0)
class ScanOrInputViewModel : ViewModel() {
    @UiThread
    fun onBackPressed() {
        logger.debug("click onBackPressed")
        viewStateLiveData.setValue(ViewModelResult.Success.Factory.forEvent(ViewState.BackPressed))
    }

    @UiThread
    fun onBackPressedInterrupted(currentDestinationId: Int) {
        logger.debug("interrupt onBackPressed")
        // Only the manual-entry and scanner destinations turn a back press into
        // OnBackPressedInterrupted; any other destination emits a plain BackPressed.
        if (currentDestinationId == R.id.nav__qr_scan_manual || currentDestinationId == R.id.nav__qr_scan_scanner) {
            viewStateLiveData.setValue(ViewModelResult.Success.Factory.forEvent(ViewState.OnBackPressedInterrupted))
        } else {
            viewStateLiveData.setValue(ViewModelResult.Success.Factory.forEvent(ViewState.BackPressed))
        }
    }

    /**
     * A null result gives a null resultCode, which matches no branch and only logs. postValue
     * hands the value to the main thread later, so a second post before delivery replaces the
     * first.
     */
    fun handleResult(activityResult: ActivityResult?) {
        when (activityResult?.resultCode) {
            // Quitting (3) and completing (2) both emit SetUpCompleted, so observers cannot tell
            // them apart.
            LOCK_SETUP_QUIT_RESULT_CODE -> {
                logger.debug("quit set up flow and quit scan")
                viewStateLiveData.postValue(ViewModelResult.Success.Factory.forEvent(ViewState.SetUpCompleted))
            }
            LOCK_SETUP_COMPLETED_RESULT_CODE -> {
                logger.debug("set up finish and complete")
                viewStateLiveData.postValue(ViewModelResult.Success.Factory.forEvent(ViewState.SetUpCompleted))
            }
            // Code 4 is the only one that emits QuitSetUp, which differs from the other two codes.
            LOCK_SETUP_QUIT_AND_INIT_SCAN_RESULT_CODE -> {
                logger.debug("quit set up flow and init scan")
                viewStateLiveData.postValue(ViewModelResult.Success.Factory.forEvent(ViewState.QuitSetUp))
            }
            else -> {
                logger.debug("other result, doesn't handle")
            }
        }
    }

    @UiThread
    fun nextStep(serialNumber: String, deviceResourceResponse: DeviceResourcesResponse, lockId: String) {
        logger.debug("serial number is lock")
        viewStateLiveData.value = ViewModelResult.Success.forEvent(ViewState.GotSNAndResource(serialNumber, lockId, deviceResourceResponse))
    }

    @UiThread
    fun nextStep(serialNumber: String) {
        logger.debug("serial number isn't lock")
        viewStateLiveData.value = ViewModelResult.Success.forEvent(ViewState.GoToSetDeviceV1(serialNumber))
    }

    @UiThread
    fun nextStep(selectedDevice: DevicePickerDevice) {
        // Any universal ID that matches none of the listed SetupUDIDType strings resolves to
        // NEW_DEVICE_LOCKS and takes this branch, carrying only the ID.
        if (selectedDevice.let { resolveOnboardingType(universalDeviceID = it.universalDeviceID) } == OnboardingType.NEW_DEVICE_LOCKS) {
            logger.debug("device is lock")
            viewStateLiveData.value = ViewModelResult.Success.forEvent(ViewState.GotUniversalDeviceId(selectedDevice.universalDeviceID))
        } else {
            logger.debug("device isn't lock")
            // Non-lock devices carry the resolved onboarding type together with the whole picked
            // device, so the next screen does not need to resolve it again.
            viewStateLiveData.value =
                ViewModelResult.Success.forEvent(ViewState.GotDeviceUUIDToSetDeviceV1(selectedDevice.let { resolveOnboardingType(universalDeviceID = it.universalDeviceID) }, selectedDevice))
        }
    }

    @StabilityInferred(parameters = 0)
    sealed class ViewState {
        @StabilityInferred(parameters = 0)
        object GoToChooseDevicePicker : ViewState()
        @StabilityInferred(parameters = 0)
        data class GoToSetDeviceV1(val serialNumber: String) : ViewState()
        @StabilityInferred(parameters = 0)
        data class GotSNAndResource(val serialNumber: String, val lockId: String, val deviceResourceResponse: DeviceResourcesResponse) : ViewState()
        @StabilityInferred(parameters = 0)
        data class GotUniversalDeviceId(val udID: String?) : ViewState()
        @StabilityInferred(parameters = 0)
        data class GotDeviceUUIDToSetDeviceV1(val onboardingType: Int, val selectedDevice: DevicePickerDevice) : ViewState()

        @StabilityInferred(parameters = 0)
        object BackPressed : ViewState()
        @StabilityInferred(parameters = 0)
        object OnBackPressedInterrupted : ViewState()
        @StabilityInferred(parameters = 0)
        object SetUpCompleted : ViewState()
        @StabilityInferred(parameters = 0)
        object QuitSetUp : ViewState()
    }

    // Maps a universal device ID to its onboarding type; 230 means the device is handled as a lock.
    fun resolveOnboardingType(universalDeviceID: String?): Int {
        // Each branch compares with equals against the .str of a SetupUDIDType. The three VENUS
        // variants share one onboarding type, and anything unmatched falls through to
        // NEW_DEVICE_LOCKS.
        return when (universalDeviceID) {
            SetupUDIDType.MARS1.str -> OnboardingType.NEW_DEVICE_DBC_1ST_GEN
            SetupUDIDType.MARS2.str -> OnboardingType.NEW_DEVICE_DBC_2ND_GEN
            SetupUDIDType.HYDRA.str -> OnboardingType.NEW_DEVICE_DBC_3RD_GEN
            SetupUDIDType.MERCURY.str -> OnboardingType.NEW_DEVICE_MERCURY
            SetupUDIDType.VENUS_PANPAN.str, SetupUDIDType.VENUS_YALECHINA.str, SetupUDIDType.VENUS.str -> OnboardingType.NEW_DEVICE_VENUS
            SetupUDIDType.NIX.str -> OnboardingType.NEW_DEVICE__NIX
            SetupUDIDType.EMTEK.str -> OnboardingType.NEW_DEVICE_ASL_UNITY_EMTEK
            SetupUDIDType.UNITY.str -> OnboardingType.NEW_DEVICE_ASL_YALE
            else -> OnboardingType.NEW_DEVICE_LOCKS
        }
    }

    /**
     * This is public and mutable, so code outside the class can also push states. The nullable
     * ViewState allows an event with no state.
     */
    val viewStateLiveData = MutableLiveData<ViewModelResult<ViewState?>>()

    /**
     * This returns the same instance as viewStateLiveData, typed as read-only LiveData for
     * observers.
     */
    val getViewState: LiveData<ViewModelResult<ViewState?>>
        get() = viewStateLiveData

    companion object {
        /**
         * handleResult compares these values with ActivityResult.resultCode, so they must match
         * the codes that the launched setup activity sets. Codes such as RESULT_OK (-1) or
         * RESULT_CANCELED (0) fall to the logging branch.
         */
        const val LOCK_SETUP_COMPLETED_RESULT_CODE = 2
        const val LOCK_SETUP_QUIT_RESULT_CODE = 3
        const val LOCK_SETUP_QUIT_AND_INIT_SCAN_RESULT_CODE = 4

        private val logger = LoggerFactory.getLogger(ScanOrInputViewModel::class.java.simpleName)
    }
}
