/*
 * Picks which new-device setup flow to run and fetches device capabilities for the setup screens,
 * exposing both results as LiveData. The flow choice is synchronous: a serial number, when
 * present, decides the flow, and the onboarding type counts only when the serial is absent.
 * Capability lookups go through ISSNewDeviceSetupRepository as an RxJava Single, and the outcome
 * is wrapped in AuResult.Success or AuResult.Failure. Every subscription is collected in one
 * CompositeDisposable, which onCleared disposes, so no callback outlives the view model.
 */
package com.bradalia.luna.ui.setup.issNewDeviceSetup

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.bradalia.luna.constants.DeviceSerialNumIdentifiers
import com.bradalia.luna.framework.Capabilities
import com.bradalia.luna.model.capability.CapabilitiesInput
import com.bradalia.luna.ui.firstRun.onboarding.OnboardingType
import com.bradalia.luna.utils.AuResult
import com.bradalia.luna.viewmodel.BarcodeScanViewModel
import com.bradalia.luna.viewmodel.ViewModelUtil
import io.reactivex.disposables.CompositeDisposable

class ISSNewDeviceSetupViewModel : ViewModel() {

    private val repository = ISSNewDeviceSetupRepository()
    /**
     * Holds every capability subscription so onCleared can cancel any that are still pending.
     */
    private val disposables = CompositeDisposable()

    /**
     * Returns a fresh LiveData that either already holds its value or never gets one. Because it
     * sets the value directly, it must be called on the main thread. Example: a ten-character
     * serial matching no case yields UNSUPPORTED_DEVICE, while a nine-character serial leaves the
     * LiveData empty, so observers never fire.
     */
    fun deviceSetupFlowDeterminator(
        capabilitiesInput: CapabilitiesInput,
        onboardingType: Int,
    ): LiveData<SetupFlowType> {
        val serialID = capabilitiesInput.serialID
        val serialIDFlowDeterminator = MutableLiveData<SetupFlowType>()
        // Determine the device setup flow based on the serial id of the device first,
        // if there is no serial id we determine the flow based on the onboarding type
        if (!serialID.isNullOrEmpty()) {
            if (serialID.length == 10) { // Other serial num lengths leave the result unset
                // Checks run top to bottom and the first match wins, so a serial that satisfies
                // two cases takes the earlier flow. The lock check sits between keypad and bridge
                // and outranks every case after it.
                when {
                    serialID.startsWith(DeviceSerialNumIdentifiers.MARS1_IDENTIFIER.serialNum) -> {
                        serialIDFlowDeterminator.value = SetupFlowType.DOORBELL_D1_SETUP_FLOW
                    }
                    serialID.startsWith(DeviceSerialNumIdentifiers.MARS2_IDENTIFIER.serialNum) -> {
                        serialIDFlowDeterminator.value = SetupFlowType.DOORBELL_D2_SETUP_FLOW
                    }
                    serialID.startsWith(DeviceSerialNumIdentifiers.HYDRA_IDENTIFIER.serialNum) -> {
                        serialIDFlowDeterminator.value = SetupFlowType.DOORBELL_D3_SETUP_FLOW
                    }
                    serialID.startsWith(DeviceSerialNumIdentifiers.CHIME_IDENTIFIER.serialNum) -> {
                        serialIDFlowDeterminator.value = SetupFlowType.CHIME_SETUP_FLOW
                    }
                    serialID.startsWith(DeviceSerialNumIdentifiers.KEYPAD_IDENTIFIER.serialNum) -> {
                        serialIDFlowDeterminator.value = SetupFlowType.KEYPAD_SETUP_FLOW
                    }
                    BarcodeScanViewModel.isEntryFromLockSetup(serialID) -> {
                        serialIDFlowDeterminator.value = SetupFlowType.LOCK_SETUP_FLOW
                    }
                    serialID.startsWith(DeviceSerialNumIdentifiers.BRIDGE_IDENTIFIER.serialNum) -> {
                        serialIDFlowDeterminator.value = SetupFlowType.BRIDGE_SETUP_FLOW
                    }
                    serialID.startsWith(DeviceSerialNumIdentifiers.SUPPORTEDMODULE_IDENTIFIER.serialNum) -> {
                        serialIDFlowDeterminator.value = SetupFlowType.SUPPORTED_LOCK_FLOW
                    }
                    else -> {
                        // if unknown serial num we can't do anything with it
                        serialIDFlowDeterminator.value = SetupFlowType.UNSUPPORTED_DEVICE
                    }
                }
            }
        } else { // no serial id present, do determination based on onboardingType
            // A null or empty serial lands here. Any onboarding type not listed maps to
            // UNSUPPORTED_DEVICE, so this branch, unlike the serial branch, always sets a value.
            when (onboardingType) {
                OnboardingType.NEW_DEVICE_DBC_1ST_GEN -> {
                    serialIDFlowDeterminator.value = SetupFlowType.DOORBELL_D1_SETUP_FLOW
                }
                OnboardingType.NEW_DEVICE_LOCKS -> {
                    serialIDFlowDeterminator.value = SetupFlowType.LOCK_SETUP_FLOW
                }
                OnboardingType.NEW_DEVICE_ASL_UNITY_EMTEK -> {
                    serialIDFlowDeterminator.value = SetupFlowType.EMTEK_LOCK_FLOW
                }
                OnboardingType.NEW_DEVICE_ASL_YALE -> {
                    serialIDFlowDeterminator.value = SetupFlowType.YALE_LOCK_FLOW
                }
                OnboardingType.NEW_DEVICE_MERCURY -> {
                    serialIDFlowDeterminator.value = SetupFlowType.KEYPAD_SETUP_FLOW
                }
                OnboardingType.NEW_DEVICE__NIX -> {
                    serialIDFlowDeterminator.value = SetupFlowType.CHIME_SETUP_FLOW
                }
                OnboardingType.NEW_DEVICE_VENUS -> {
                    serialIDFlowDeterminator.value = SetupFlowType.BRIDGE_SETUP_FLOW
                }
                OnboardingType.NEW_DEVICE_DBC_2ND_GEN -> {
                    serialIDFlowDeterminator.value = SetupFlowType.DOORBELL_D2_SETUP_FLOW
                }
                OnboardingType.NEW_DEVICE_DBC_3RD_GEN -> {
                    serialIDFlowDeterminator.value = SetupFlowType.DOORBELL_D3_SETUP_FLOW
                }
                else -> {
                    serialIDFlowDeterminator.value = SetupFlowType.UNSUPPORTED_DEVICE
                }
            }
        }
        return serialIDFlowDeterminator
    }

    /**
     * Each call subscribes anew and returns its own LiveData, so repeated calls run separate
     * lookups and the caller must observe the instance it got back. The error consumer turns
     * failures into AuResult.Failure instead of leaving them unhandled by RxJava.
     */
    fun getDeviceCapabilities(capabilitiesInput: CapabilitiesInput): LiveData<AuResult<Capabilities>> {
        val capabilityResult = MutableLiveData<AuResult<Capabilities>>()
        disposables.add(
            repository.getDeviceCapabilities(capabilitiesInput).subscribe(
                { capabilities: Capabilities ->
                    postSuccess(
                        capabilityResult,
                        capabilities
                    )
                }
            ) { throwable: Throwable -> postFailure(capabilityResult, throwable) }
        )
        return capabilityResult
    }

    override fun onCleared() {
        super.onCleared()
        // Once disposed, the composite also disposes anything added later, so a
        // getDeviceCapabilities call made after clearing never delivers a result.
        disposables.dispose()
    }

    /**
     * These helpers take the target LiveData as a parameter, so the subscription lambdas only pass
     * it through along with the result or error.
     */
    companion object {
        private fun postSuccess(
            result: MutableLiveData<AuResult<Capabilities>>,
            capabilities: Capabilities
        ) {
            ViewModelUtil.setValue(result, AuResult.Success(capabilities))
        }

        private fun postFailure(
            result: MutableLiveData<AuResult<Capabilities>>,
            throwable: Throwable
        ) {
            ViewModelUtil.setValue(result, AuResult.Failure(throwable))
        }
    }
}
