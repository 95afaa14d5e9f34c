/*
 * Drives a lock setup wizard by chaining screens launched through RxActivityResult, where each
 * start method returns a Maybe<Activity> that resolves once the launched screen reports a result.
 * Each result handler reads the result code and then calls the next step, relaunches the current
 * one, or goes back, passing the result's target activity on as the host for the next launch. The
 * shared SetupStep counter goes up when the checklist or Wi-Fi prompt opens, and goes down on most
 * backward paths. hostHardwareId, scannedBarcode and lock are filled in by earlier screens and
 * read by later intent builders, so the barcode and questionnaire steps must finish before
 * startSmartLockSetup for their values to be used. A flow ends either by navigating to the
 * keychain or house screens, which yields an empty Maybe, or by emitting the current activity.
 */
package com.bradalia.luna.ui.setup

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.core.app.TaskStackBuilder
import androidx.core.content.ContextCompat
import com.bradalia.luna.R
import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.capability.LockCapabilities
import com.bradalia.luna.model.repository.LockRepository
import com.bradalia.luna.ui.firstRun.onboarding.OnboardingType
import com.bradalia.luna.ui.main.house.HouseActivity
import com.bradalia.luna.ui.main.keychain.KeychainActivity
import com.bradalia.luna.ui.settings.bridge.SetupFlowWifiTestActivity
import com.bradalia.luna.ui.settings.calibration.LockCalibrationActivity
import com.bradalia.luna.ui.setup.barcode.ScanBarcodeActivity
import com.bradalia.luna.ui.setup.issNewDeviceSetup.ISSNewDeviceSetupActivity
import com.bradalia.luna.ui.setup.lock.IncompatiblePhoneForSetupActivity
import com.bradalia.luna.ui.setup.lock.LockUpdateActivity
import com.bradalia.luna.ui.setup.lock.SetupDeviceFlows
import com.bradalia.luna.ui.setup.lock.SmartLockSetupActivity
import com.bradalia.luna.ui.setup.lock.UnityDeviceInstallationActivity
import com.bradalia.luna.ui.setup.lock.terra.TerraQuestionnaireActivity
import com.bradalia.luna.ui.setup.lock.titan.TitanWiFiSetupActivity
import com.bradalia.luna.ui.setup.lock.unity.UnityModuleRegistrationActivity
import io.reactivex.Maybe
import java.util.Objects
import rx_activity_result2.Result
import rx_activity_result2.RxActivityResult

/**
 * lockCapabilities is public and mutable, and every branch reads it only when a result arrives, so
 * replacing it changes the decisions of all later steps.
 */
class SetupLockFlows(
        private val setupStep: SetupStep,
        var lockCapabilities: LockCapabilities,
        private val lockRepository: LockRepository,
        private val universalDeviceId: String?,
        private val onboardingType: Int,
        private val serialNumber: String?
) {
    /**
     * Set only by onHostHardwareResult from the questionnaire result. Read when building the smart
     * lock setup, calibration and web view intents.
     */
    private var hostHardwareId: String? = null
    /**
     * Set by startQRCodeScanner and read only by startSmartLockSetup, when questionnaireID is
     * non-empty and serialNumber is null.
     */
    private var scannedBarcode: String? = null
    /**
     * Assigned after a successful smart lock setup when the repository finds the returned id;
     * otherwise it keeps its previous value.
     */
    var lock: Lock? = null

    /**
     * On RESULT_OK, reads "hostHardwareID" from the extras, stores it on the given instance and
     * moves on to the install instructions. If the extras or the id are missing, it returns null
     * rather than a Maybe. Any other result code emits the target activity unchanged.
     */
    private fun onHostHardwareResult(setupLockFlows: SetupLockFlows, it: Result<*>): Maybe<Activity>? {
        return if (it.resultCode() == Activity.RESULT_OK) {
            val extras: Bundle? = it.data().extras
            if (extras != null) {
                val hostID = extras.getString("hostHardwareID")
                if (hostID != null) {
                    setupLockFlows.hostHardwareId = hostID
                    // The id must be stored before continuing, because startSmartLockSetup reads
                    // hostHardwareId later in this same chain.
                    return setupLockFlows.setupStepInstructions(it.targetUI() as Activity)
                }
            }
            return null
        } else {
            Maybe.just(it.targetUI() as Activity)
        }
    }

    /**
     * Shows the install instructions screen. Its result goes to onInstructionsResult, which moves
     * to the checklist or stops there. This step does not change the step counter.
     */
    fun setupStepInstructions(activity: Activity): Maybe<Activity> =
            RxActivityResult.on(activity)
                    .startIntent(SetupStepActivity.newInstance(activity,
                            R.string.device_setup_checklist_asl_install,
                            R.string.onboarding_checklist_item_content_asl_install, false))
                    .firstElement()
                    .flatMap(this::onInstructionsResult)

    /**
     * Only POSITIVE advances, and the increment for the checklist happens inside
     * startAslChecklistStep. Any other code ends the chain on the instructions' host activity.
     */
    private fun onInstructionsResult(it: Result<*>): Maybe<Activity> = if (it.resultCode() == SetupStepActivity.Result.POSITIVE) {
        startAslChecklistStep(it.targetUI() as Activity)
    } else {
        Maybe.just<Activity>(it.targetUI() as Activity)
    }

    /**
     * Builds the title by formatting the setup-complete string with the smart lock name, and
     * suppresses lint's format-argument check. Whatever result this screen returns, including
     * back, the flow goes to navigateToHouse and completes empty.
     */
    @SuppressLint("StringFormatInvalid")
    fun showSetupCompleteStep(activity: Activity, lockId: String): Maybe<Activity> {
        return RxActivityResult.on(activity).startIntent(
                SetupStepActivity.newInstance(
                        activity, activity.getString(
                        R.string.device_setup_checklist_setup_complete_device, activity.getString(R.string.august_smart_lock)
                ), false,
                        activity.getString(R.string.device_setup_try_it_out), true
                )
        ).firstElement()
                .flatMap {
                    // there is no end to the flow here
                    navigateToHouse(it.targetUI() as Context, lockId = lockId)
                }
    }

    /**
     * RESULT_DISMISSED relaunches the same screen with the same lockId, so it loops until some
     * other code comes back.
     */
    fun startTitanWifiSetup(activity: Activity, lockId: String): Maybe<Activity> {
        return RxActivityResult.on(activity).startIntent(
                TitanWiFiSetupActivity.createIntent(
                        activity, lockId, true,
                        universalDeviceId, "CONNECT_COMMAND", null
                )
        ).firstElement()
                .flatMap {
                    when {
                        it.resultCode() == Activity.RESULT_OK -> {
                            startWifiTest(it.targetUI() as Activity, lockId)
                        }
                        it.resultCode() == TitanWiFiSetupActivity.RESULT_DISMISSED -> {
                            startTitanWifiSetup(it.targetUI() as Activity, lockId)
                        }
                        else -> {
                            // This decrement offsets the increment at the top of
                            // startWifiConnectStep, so showing the Wi-Fi prompt again leaves the
                            // counter where it was.
                            setupStep.decremntStep()
                            startWifiConnectStep(it.targetUI() as Activity, lockId)
                        }
                    }
                }
    }

    /**
     * Increments on every entry. Each path that comes back here first calls decremntStep, so
     * returning to the checklist does not push the counter forward a second time.
     */
    fun startAslChecklistStep(activity: Activity): Maybe<Activity> {
        setupStep.incrementStep()
        return RxActivityResult.on(activity).startIntent(
                SetupStepActivity.newInstance(activity, R.string.device_setup_checklist_asl,
                        R.string.device_setup_checklist_content_asl, false)
        ).firstElement().flatMap {
            if (it.resultCode() == SetupStepActivity.Result.POSITIVE) {
                startSmartLockSetup(it.targetUI() as Activity)
            } else {
                // This undoes this entry's increment; the instructions screen shown next does not
                // increment.
                setupStep.decremntStep()
                setupStepInstructions(it.targetUI() as Activity)
            }
        }
    }

    /**
     * Increments on entry, just like the checklist step. Callers that loop back here decrement
     * first to keep the count unchanged.
     */
    fun startWifiConnectStep(activity: Activity, lockId: String): Maybe<Activity> {
        setupStep.incrementStep()
        return RxActivityResult.on(activity).startIntent(
                SetupStepActivity.newInstance(activity, R.string.lock_settings_connect_wifi,
                        R.string.device_setup_checklist_content_wifi_setup,
                        true)
        ).firstElement().flatMap {
            if (it.resultCode() == SetupStepActivity.Result.POSITIVE) {
                // For example, a lock whose capabilities report Wi-Fi goes to the Titan Wi-Fi
                // setup; a lock without it goes through the QR scan and then to setup complete.
                if (lockCapabilities.hasWiFi()) {
                    startTitanWifiSetup(it.targetUI() as Activity, lockId)
                } else {
                    startQrCodeSetup(it.targetUI() as Activity, lockId)
                }
            }
            else {
                // A non-positive answer skips network setup altogether and goes straight to
                // completion.
                showSetupCompleteStep(it.targetUI() as Activity, lockId)
            }
        }
    }

    /**
     * DoorSense installation instructions
     */
    fun startDoorsenseInstallation(activity: Activity, lockId: String): Maybe<Activity> {
        // RESULT_SKIP goes to calibration. RESULT_OPEN_LINK first opens an installation screen and
        // then goes to calibration whatever that screen returns. Any other code ends the chain on
        // the current activity. Calibration sends RESULT_MAG_FAIL back here, so these two methods
        // can cycle.
        return RxActivityResult.on(activity).startIntent(
                createDoorsenseInstructionIntent(activity)
        ).firstElement()
                .flatMap {
                    when (it.resultCode()) {
                        InstallationInstructionActivity.RESULT_SKIP -> {
                            startLockCalibration(it.targetUI() as Activity, lockId)
                        }
                        InstallationInstructionActivity.RESULT_OPEN_LINK -> {
                            RxActivityResult.on(it.targetUI() as Activity)
                                    .startIntent(if (!lockCapabilities.isStandalone) {
                                        createUnityInstallationIntent(activity)
                                    } else {
                                        createDeviceInstallationWebviewIntent(it.targetUI() as Activity, true)
                                    })
                                    .firstElement()
                                    .flatMap {
                                        startLockCalibration(it.targetUI() as Activity, lockId)
                                    }
                        }
                        else -> Maybe.just(it.targetUI())
                    }
                }
    }

    /**
     * Only RESULT_OK finishes setup. Any other result puts the counter back and shows the Wi-Fi
     * prompt again, which increments it once more.
     */
    fun startWifiTest(activity: Activity, lockId: String): Maybe<Activity> {
        return RxActivityResult.on(activity).startIntent(
                SetupFlowWifiTestActivity.createIntent(activity, lockId)
        ).firstElement()
                .flatMap {
                    if (it.resultCode() == Activity.RESULT_OK) {
                        showSetupCompleteStep(it.targetUI() as Activity, lockId)
                    } else {
                        setupStep.decremntStep()
                        startWifiConnectStep(it.targetUI() as Activity, lockId)
                    }
                }
    }

    /**
     * Start SmartLockSetupActivity and handle the different results
     */
    fun startSmartLockSetup(activity: Activity): Maybe<Activity> {
        // A non-empty questionnaireID selects the overload that takes hostHardwareId and an
        // identifier; serialNumber wins over scannedBarcode when both are present. A null or empty
        // ID uses the overload that takes onboardingType and the advanced-mode flag instead.
        val intent: Intent = if (!lockCapabilities.questionnaireID.isNullOrEmpty()) {
            if (serialNumber != null) SmartLockSetupActivity.createIntent(
                    activity, universalDeviceId, hostHardwareId, lockCapabilities.isStandalone, serialNumber)
            else SmartLockSetupActivity.createIntent(
                    activity, universalDeviceId, hostHardwareId, lockCapabilities.isStandalone, scannedBarcode)
        } else {
            SmartLockSetupActivity.createIntent(
                    activity, universalDeviceId, serialNumber, onboardingType, lockCapabilities.isStandalone, lockCapabilities.isHasAdvancedMode
            )
        }

        return RxActivityResult.on(activity).startIntent(intent)
                .firstElement()
                .flatMap {
                    // If the setup finished, continue in the flow
                    if (it.resultCode() == Activity.RESULT_OK) {
                        // requireNonNull throws if RESULT_OK arrives without extras, and the Maybe
                        // then ends with that error.
                        val extras = Objects.requireNonNull(it.data().extras)
                        var resultLockId: String? = extras!!.getString("com.bradalia.lock_extras_key")
                        // A missing id becomes "", and both the repository lookup and the lock
                        // update screen receive that empty string.
                        if (resultLockId == null) resultLockId = ""
                        val lockFromDB = lockRepository.lockFromDB(resultLockId)
                        // If the lookup misses, the previously stored lock is kept.
                        if (lockFromDB != null) {
                            lock = lockFromDB
                        }
                        startLockUpdate(it.targetUI() as Activity, resultLockId)
                    }
                    else if (it.resultCode() == SmartLockSetupActivity.RESULT_RESTART) {
                        // The relaunch builds a new intent, so it uses the current values of
                        // hostHardwareId, scannedBarcode and lockCapabilities.
                        startSmartLockSetup(it.targetUI() as Activity)
                    }
                    //check if we are in an incompatible phone
                    else if (it.resultCode() == SmartLockSetupActivity.RESULT_INCOMPATIBLE_PHONE) {
                        startIncompatiblePhoneScreen(it.targetUI() as Activity)
                    }
                    // Otherwise go back one step
                    else {
                        // Decrementing here offsets the increment that startAslChecklistStep
                        // applies, so going back leaves the counter where the checklist set it.
                        setupStep.decremntStep()
                        startAslChecklistStep(it.targetUI() as Activity)

                    }
                }
    }

    /**
     * Scans the device QR code, then shows the setup complete step
     */
    fun startQrCodeSetup(activity: Activity, lockId: String): Maybe<Activity> {
        // Uses a new SetupDeviceFlows with the NEW_DEVICE_VENUS onboarding type and this lockId.
        // If the scanner completes without an activity, flatMap never runs and setup complete is
        // not shown.
        return SetupDeviceFlows(OnboardingType.NEW_DEVICE_VENUS, lockId, null)
                .startQRCodeScanner(activity, serialNumber).flatMap {
                    showSetupCompleteStep(it, lockId)
                }
    }

    /**
     * When called from startLockUpdate, the activity emitted here feeds the calibration, Wi-Fi or
     * complete decision. RESULT_OK and RESULT_CANCELED both reach that decision.
     */
    fun startUnityModuleRegistration(activity: Activity, lockId: String): Maybe<Activity> {
        return RxActivityResult.on(activity).startIntent(
                UnityModuleRegistrationActivity.createIntent(
                        activity, lockId, onboardingType, universalDeviceId, true
                )
        ).firstElement()
                .flatMap {
                    // Both OK and CANCELED emit the target activity, so cancelling registration
                    // does not stop a caller's next step.
                    if (it.resultCode() == Activity.RESULT_OK || it.resultCode() == Activity.RESULT_CANCELED) {
                        Maybe.just(it.targetUI())
                    } else if (it.resultCode() == UnityModuleRegistrationActivity.RESULT_NOT_MENU_SEVEN) {
                        // This passes an empty lock id, so the house is opened only if the
                        // repository returns a lock for "". Otherwise only the keychain opens.
                        navigateToHouse(it.targetUI() as Context, "")
                    } else {
                        setupStep.decremntStep()
                        startAslChecklistStep(it.targetUI() as Activity)
                    }
                }
    }

    /**
     * The lock has a questionnaire id and so this handles the returned questionnaire
     */
    fun questionnaireActivity(activity: ISSNewDeviceSetupActivity): Maybe<Activity> {
        // Opens the questionnaire for the current questionnaireID. The result goes to
        // onHostHardwareResult on this instance, which stores the host hardware id and continues
        // to the instructions.
        return RxActivityResult.on(activity)
                .startIntent(
                        TerraQuestionnaireActivity.
                        createIntent(activity, lockCapabilities.questionnaireID)
                )
                .firstElement()
                .flatMap {
                    onHostHardwareResult(this, it)
                }
    }

    /**
     * Always passes the NEW_DEVICE_LOCKS onboarding type, not the constructor's onboardingType,
     * together with the current hostHardwareId.
     */
    private fun createDeviceInstallationWebviewIntent(activity: Activity, isDoorsenseInstructions: Boolean): Intent =
            DeviceInstallationWebviewActivity.createIntent(
                    activity,
                    universalDeviceId,
                    serialNumber,
                    hostHardwareId,
                    this.lockCapabilities.isStandalone,
                    OnboardingType.NEW_DEVICE_LOCKS,
                    isDoorsenseInstructions
            )

    /**
     * Unlike the web view intent, this one forwards the constructor's onboardingType.
     */
    private fun createDoorsenseInstructionIntent(activity: Activity): Intent =
            InstallationInstructionActivity.createIntent(
                    activity,
                    InstallationInstructionActivity.Companion.InstallDevice.INSTALL_DOORSENSE,
                    universalDeviceId,
                    serialNumber,
                    onboardingType,
                    lockCapabilities.isStandalone
            )

    fun createUnityInstallationIntent(activity: Activity): Intent =
            UnityDeviceInstallationActivity.createIntent(activity)

    /**
     * RESULT_RESTART retries smart lock setup with a freshly built intent. Any other result puts
     * the counter back and returns to the checklist.
     */
    fun startIncompatiblePhoneScreen(activity: Activity): Maybe<Activity> {
        return RxActivityResult.on(activity)
                .startIntent(
                        IncompatiblePhoneForSetupActivity.createIntent(activity, true))
                .firstElement()
                .flatMap {
                    if (it.resultCode() == IncompatiblePhoneForSetupActivity.RESULT_RESTART) {
                        startSmartLockSetup(it.targetUI() as Activity)
                    } else {
                        setupStep.decremntStep()
                        startAslChecklistStep(it.targetUI() as Activity)
                    }
                }
    }

    /**
     * Only RESULT_OK continues. A barcode result is stored only when present, so a missing result
     * keeps any earlier scan.
     */
    fun startQRCodeScanner(activity: ISSNewDeviceSetupActivity): Maybe<Activity> {
        return RxActivityResult.on(activity)
                .startIntent(
                        ScanBarcodeActivity.createIntent(activity, true)
                )
                .firstElement()
                .flatMap {
                    if (it.resultCode() == Activity.RESULT_OK) {
                        val extras = Objects.requireNonNull(it.data().extras)
                        val barcodeResult: String? = extras!!.getString("com.bradalia.luna.ui.setup.barcode::result")
                        if (barcodeResult != null) {
                            scannedBarcode = barcodeResult
                        }
                        // The questionnaire path fills hostHardwareId before the instructions; the
                        // other path goes directly to the instructions.
                        if (lockCapabilities.questionnaireID != null) {
                            questionnaireActivity(it.targetUI() as ISSNewDeviceSetupActivity)
                        } else {
                            setupStepInstructions(it.targetUI() as Activity)
                        }
                    } else {
                        // A cancelled or failed scan ends the chain on the scanner's host
                        // activity.
                        Maybe.just<Activity>(it.targetUI())
                    }
                }
    }

    /**
     * A non-empty questionnaireID passes hostHardwareId and no serial; otherwise serialNumber is
     * passed and no host id. OK and any unlisted code both continue to the Wi-Fi prompt.
     * RESULT_RESTART relaunches calibration, and RESULT_MAG_FAIL sends the user back through the
     * DoorSense instructions.
     */
    fun startLockCalibration(activity: Activity, lockId: String): Maybe<Activity> {
        val intent = if (!lockCapabilities.questionnaireID.isNullOrEmpty()) {
            LockCalibrationActivity.createIntent(
                    activity, lockId, universalDeviceId, hostHardwareId, null)
        } else {
            LockCalibrationActivity.createIntent(
                    activity, lockId, universalDeviceId, null, serialNumber)
        }

        return RxActivityResult.on(activity).startIntent(
                intent
        ).firstElement()
                .flatMap {
                    when {
                        it.resultCode() == Activity.RESULT_OK -> {
                            startWifiConnectStep(it.targetUI() as Activity, lockId)
                        }
                        it.resultCode() == LockCalibrationActivity.RESULT_RESTART -> {
                            startLockCalibration(it.targetUI() as Activity, lockId)
                        }
                        it.resultCode() == LockCalibrationActivity.RESULT_MAG_FAIL -> {
                            startDoorsenseInstallation(activity, lockId)
                        }
                        else -> {
                            startWifiConnectStep(it.targetUI() as Activity, lockId)
                        }
                    }
                }

    }

    /**
     * When the lock is found, it starts a back stack with the keychain under the lock's house
     * screen. Otherwise it starts the keychain alone. It always returns an empty Maybe, so any
     * chain that reaches this point completes without emitting an activity.
     */
    fun navigateToHouse(context: Context, lockId: String): Maybe<Activity> {
        val lockFromDB = lockRepository.lockFromDB(lockId)
        if (lockFromDB != null) {
            TaskStackBuilder.create(context)
                    .addNextIntent(createKeychainIntent(context))
                    .addNextIntent(HouseActivity.createIntent(
                            context,
                            lockFromDB.houseID,
                            lockFromDB.id
                    ).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
                    .startActivities()
        } else {
            // Here the keychain is started with an empty options bundle, using the same
            // task-clearing flags as the stacked case.
            ContextCompat.startActivity(context, createKeychainIntent(context), Bundle())
        }

        return Maybe.empty()

    }

    /**
     * RESULT_OK chooses the next step after the update. Non-standalone locks and locks that
     * support GNP go through module registration first. After that, magnet calibration comes
     * first, then the Wi-Fi prompt, then setup complete. For example, a standalone lock without
     * GNP, without magnet calibration and with Wi-Fi skips registration and goes to the Wi-Fi
     * prompt.
     */
    private fun startLockUpdate(activity: Activity, lockId: String): Maybe<Activity> {

        return RxActivityResult.on(activity).startIntent(
                LockUpdateActivity.createIntent(
                        activity,
                        lockId
                )
        ).firstElement()
                .flatMap {
                    when {
                        it.resultCode() == Activity.RESULT_OK -> {
                            if (lockCapabilities.isSupportsGNP || !lockCapabilities.isStandalone) {
                                startUnityModuleRegistration(it.targetUI() as Activity, lockId)
                            } else {
                                Maybe.just(it.targetUI())
                            }.flatMap { nextActivity ->
                                when {
                                    lockCapabilities.isDoorCalibrationWithMagnet -> {
                                        startLockCalibration(nextActivity, lockId)
                                    }
                                    lockCapabilities.hasWiFi() -> {
                                        startWifiConnectStep(it.targetUI() as Activity, lockId)
                                    }
                                    else -> {
                                        showSetupCompleteStep(it.targetUI() as Activity, lockId)
                                    }
                                }

                            }
                        }
                        // Updating later leaves the setup flow and opens the house screen for this
                        // lock.
                        it.resultCode() == LockUpdateActivity.RESULT_UPDATE_LATER -> {
                            Log.e("OTA_ERROR", "Taking user back to House Activity Taking to calibration crashes the app")
                            navigateToHouse(it.targetUI() as Context, lockId = lockId)
                        }
                        it.resultCode() == LockUpdateActivity.RESULT_INCOMPATIBLE_PHONE -> {
                            startIncompatiblePhoneScreen(it.targetUI() as Activity)
                        }
                        // An empty lock id is passed here, as in registration's
                        // RESULT_NOT_MENU_SEVEN branch.
                        it.resultCode() == LockUpdateActivity.RESULT_NOT_MENU_SEVEN -> {
                            navigateToHouse(it.targetUI() as Context, lockId = "")
                        }
                        else -> {
                            // Any unlisted code puts the counter back and returns to the
                            // checklist, like a failed smart lock setup.
                            setupStep.decremntStep()
                            startAslChecklistStep(it.targetUI() as Activity)
                        }

                    }

                }
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TASK works only together with FLAG_ACTIVITY_NEW_TASK. Together they
     * clear the existing task, so the setup screens are removed when the keychain starts.
     */
    private fun createKeychainIntent(context: Context) =
            Intent(context, KeychainActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)

}
