/*
 * Runs one new-device setup screen: it reads a CapabilitiesInput and an onboarding type from the
 * launching intent, asks ISSNewDeviceSetupViewModel which setup flow applies, and branches to a
 * lock, chime, bridge, keypad, doorbell, supported-lock or keypad-check path. Lock paths first
 * fetch capabilities, then either go straight to step instructions or fetch device resources and
 * preload images before choosing a questionnaire, QR scanner or instructions. Each Rx flow is
 * added to one CompositeDisposable that onDestroy disposes. Most paths finish the activity when
 * their flow completes, and some also finish it on error.
 */
package com.bradalia.luna.ui.setup.issNewDeviceSetup

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import butterknife.ButterKnife
import com.afollestad.materialdialogs.MaterialDialog
import com.bradalia.luna.Injector
import com.bradalia.luna.R
import com.bradalia.luna.framework.BaseActivity
import com.bradalia.luna.model.capability.CapabilitiesInput
import com.bradalia.luna.model.capability.LockCapabilities
import com.bradalia.luna.model.deviceResourceModel.DeviceResourceViewModel
import com.bradalia.luna.model.deviceResourceModel.DeviceResourceViewModelFactory
import com.bradalia.luna.model.deviceResourceModel.DeviceResourcesResponse
import com.bradalia.luna.model.repository.DoorbellRepository
import com.bradalia.luna.model.repository.LockRepository
import com.bradalia.luna.model.repository.capabilities.LockCapabilitiesRepository
import com.bradalia.luna.ui.firstRun.onboarding.OnboardingType
import com.bradalia.luna.ui.firstRun.onboarding.newDevicePicker.SetupUDIDType
import com.bradalia.luna.ui.setup.SetupActivity
import com.bradalia.luna.ui.setup.SetupLockFlows
import com.bradalia.luna.ui.setup.SetupStep
import com.bradalia.luna.ui.setup.deviceSetupFragments.OnboardSelectSupportedLockActivity
import com.bradalia.luna.ui.setup.deviceSetupFragments.OnboardUnityKeypadCheckFragment
import com.bradalia.luna.ui.setup.lock.SetupDeviceFlows
import com.bradalia.luna.ui.setup.lock.SetupDoorbellFlows
import com.bradalia.luna.utils.AuResult
import com.bumptech.glide.Glide
import io.reactivex.Completable
import io.reactivex.disposables.CompositeDisposable
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import retrofit2.HttpException
import java.net.UnknownHostException
import javax.inject.Inject

/**
 * Must be started through one of the companion createIntent overloads, because onCreate needs the
 * CAPABILITIES_INPUT extra.
 */
class ISSNewDeviceSetupActivity : BaseActivity() {
    @Inject
    lateinit var doorbellRepository: DoorbellRepository

    @Inject
    lateinit var lockRepository: LockRepository

    @Inject
    lateinit var lockCapabilitiesRepository: LockCapabilitiesRepository

    /**
     * Shared step counter that each lock or doorbell flow resets to one before it starts.
     */
    @Inject
    lateinit var setupStep: SetupStep

    private lateinit var deviceResourceViewModel: DeviceResourceViewModel
    /**
     * Built in onCreate and used by the keypad, chime and bridge paths.
     */
    private lateinit var setupDeviceFlow: SetupDeviceFlows

    /**
     * Holds the most recently built keypad, chime or bridge chain; each start method overwrites it
     * before subscribing.
     */
    var completable: Completable = Completable.complete()

    private lateinit var viewModel: ISSNewDeviceSetupViewModel
    /**
     * Filled from the intent in onCreate; the lock branches change deviceType and
     * universalDeviceID on this object before capabilities are requested.
     */
    lateinit var capabilitiesInput: CapabilitiesInput
    /**
     * Holds every flow subscription so onDestroy can cancel any flow still running.
     */
    private val disposables = CompositeDisposable()
    private val preloadWidth = 500
    private val preloadHeight = 500

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_setup)

        // Injection runs before any @Inject field is read; the flow branches below use those
        // repositories.
        Injector.get().inject(this)
        ButterKnife.bind(this)

        // With no extras at all the activity fails at once instead of running with empty input.
        val extras = intent.extras ?: throw IllegalStateException(
            "Activity not called without " +
                "createIntent(...)"
        )

        // The !! turns a missing CAPABILITIES_INPUT extra into a crash here.
        capabilitiesInput = extras.getParcelable("CAPABILITIES_INPUT")!!

        // Bundle.getInt yields 0 when the key is absent, which happens when the two-argument
        // createIntent was used.
        val onboardingType = extras.getInt("ONBOARDINGTYPE")

        viewModel = ViewModelProviders.of(this).get(ISSNewDeviceSetupViewModel::class.java)
        deviceResourceViewModel = ViewModelProviders.of(this, DeviceResourceViewModelFactory()).get(
            DeviceResourceViewModel::class.java
        )

        setupDeviceFlow = SetupDeviceFlows(200, null, null)
        viewModel.deviceSetupFlowDeterminator(capabilitiesInput, onboardingType)
        // Each SetupFlowType the observer receives starts one path; a type not listed is only
        // logged with the serial and leaves the activity open.
        viewModel.deviceSetupFlowDeterminator(capabilitiesInput, onboardingType)
            .observe(
                this,
                Observer { setupFlowType ->
                    when (setupFlowType) {
                        SetupFlowType.LOCK_SETUP_FLOW -> {
                            // Marks the input as a lock before capabilities are fetched; this
                            // branch later goes through loadDeviceResources.
                            capabilitiesInput.deviceType = "lock"
                            observeCapabilities(capabilitiesInput, setupFlowType)
                        }
                        SetupFlowType.CHIME_SETUP_FLOW -> startChimeSetup()
                        SetupFlowType.BRIDGE_SETUP_FLOW -> startVenusSetup()
                        SetupFlowType.KEYPAD_SETUP_FLOW -> startKeypadSetup()
                        SetupFlowType.DOORBELL_D1_SETUP_FLOW -> startDoorbellSetup(SetupFlowType.DOORBELL_D1_SETUP_FLOW)
                        SetupFlowType.DOORBELL_D2_SETUP_FLOW -> startDoorbellSetup(SetupFlowType.DOORBELL_D2_SETUP_FLOW)
                        SetupFlowType.DOORBELL_D3_SETUP_FLOW -> startDoorbellSetup(SetupFlowType.DOORBELL_D3_SETUP_FLOW)
                        SetupFlowType.SUPPORTED_LOCK_FLOW -> startSupportedLockSelection()
                        SetupFlowType.YALE_LOCK_FLOW -> {
                            capabilitiesInput.deviceType = "lock"
                            // Forces the universal device ID to the UNITY value, so the
                            // capabilities request and lock setup use it whatever ID came in.
                            capabilitiesInput.universalDeviceID = SetupUDIDType.UNITY.str
                            observeCapabilities(capabilitiesInput, setupFlowType)
                        }
                        SetupFlowType.EMTEK_LOCK_FLOW -> showUnityKeypadCheck()
                        else -> logger.error("This device is unsupported at the moment" + " ${capabilitiesInput.serialID}")
                    }
                }
            )
    }

    override fun onDestroy() {
        super.onDestroy()
        disposables.dispose()
    }

    /**
     * Second stage of the generic lock path, reached from observeCapabilities with capabilities
     * already loaded.
     */
    private fun loadDeviceResources(capabilitiesInput: CapabilitiesInput, lockCapabilities: LockCapabilities) {
        deviceResourceViewModel.getResourceByUdIDorSerailID(capabilitiesInput.universalDeviceID, capabilitiesInput.serialID)
            .observe(this,
                Observer { result ->
                    when (result) {
                        is AuResult.Success -> {
                            // Builds the flow with NEW_DEVICE_LOCKS as the onboarding type, unlike
                            // the Yale path, which passes NEW_DEVICE_ASL_YALE.
                            setupStep.setStepToOne(); val setupLockFlows = SetupLockFlows(
                                setupStep, lockCapabilities, lockRepository,
                                capabilitiesInput.universalDeviceID, OnboardingType.NEW_DEVICE_LOCKS,
                                capabilitiesInput.serialID
                            )
                            // Images are queued for preload before the chosen flow is subscribed,
                            // so they can load while its first step appears.
                            preloadImages(result.value)
                            // A non-empty questionnaire ID picks the questionnaire when the serial
                            // is known, or the QR scanner when it is not; no questionnaire ID goes
                            // to step instructions. Completion finishes the activity; an error is
                            // logged.
                            disposables.add(
                                (
                                    if (!lockCapabilities.questionnaireID.isNullOrEmpty()) {
                                        if (!capabilitiesInput.serialID.isNullOrEmpty()) setupLockFlows.questionnaireActivity(this)
                                        else setupLockFlows.startQRCodeScanner(this)
                                    } else setupLockFlows.setupStepInstructions(this)
                                    )
                                    .subscribe(
                                        { onLockFlowComplete(this) },
                                        { e -> logger.error("Error in lock setup flow", e) })
                            )
                        }
                        is AuResult.Failure -> logger.error("Error getting Device" + " Resources due to ${result.error}")
                    }
                }
            )
    }

    /**
     * Every completion and error callback in this class receives the activity itself and only
     * finishes it.
     */
    private fun onLockFlowComplete(startActivity: ISSNewDeviceSetupActivity) {
        startActivity.finish()
    }

    private fun startSupportedLockSelection() {
        // Hands off to the lock-picker screen with the serial; this activity stays open
        // underneath.
        startActivity(OnboardSelectSupportedLockActivity.createInstance(this, capabilitiesInput.serialID))
    }

    private fun startKeypadSetup() {
        // The keypad flow emits a pair of a context holder and an ID; the ID is passed on to look
        // up the lock and open its setup screen.
        completable = setupDeviceFlow.keypadSetupFlow(this, capabilitiesInput.serialID)
            .flatMapCompletable { pair -> showLockSetup(pair.first?.applicationContext, pair.second) }
        disposables.add(
            completable.subscribe(
                { onKeypadSetupComplete(this) },
                { e -> onKeypadSetupError(this, e) })
        )
    }

    private fun onKeypadSetupComplete(startActivity: ISSNewDeviceSetupActivity) {
        startActivity.finish()
    }

    /**
     * A keypad flow error closes the screen just like success; the throwable is not logged.
     */
    private fun onKeypadSetupError(startActivity: ISSNewDeviceSetupActivity, e: Throwable) {
        startActivity.finish()
    }

    private fun onChimeSetupComplete(startActivity: ISSNewDeviceSetupActivity) {
        startActivity.finish()
    }

    private fun onChimeSetupError(startActivity: ISSNewDeviceSetupActivity, e: Throwable) {
        startActivity.finish()
    }

    private fun startDoorbellSetup(doorbellType: SetupFlowType) {
        // Maps each doorbell flow to its onboarding type, e.g. DOORBELL_D2_SETUP_FLOW to
        // NEW_DEVICE_DBC_2ND_GEN; onCreate only passes the three listed types, so the generic
        // fallback is reached only by other callers.
        val doorbellNumber = when (doorbellType) {
            SetupFlowType.DOORBELL_D1_SETUP_FLOW -> OnboardingType.NEW_DEVICE_DBC_1ST_GEN
            SetupFlowType.DOORBELL_D2_SETUP_FLOW -> OnboardingType.NEW_DEVICE_DBC_2ND_GEN
            SetupFlowType.DOORBELL_D3_SETUP_FLOW -> OnboardingType.NEW_DEVICE_DBC_3RD_GEN
            else -> {
                logger.error("Invalid Doorbell Type $doorbellType"); OnboardingType.NEW_DEVICE_DBC
            }
        }

        setupStep.setStepToOne()
        disposables.add(
            SetupDoorbellFlows(
                this, setupStep, doorbellNumber, doorbellRepository,
                capabilitiesInput.serialID
            )
                .setupStepInstructions().subscribe(
                    { onDoorbellSetupComplete(this) },
                    { logDoorbellSetupError() }
                )
        )
    }

    private fun onDoorbellSetupComplete(startActivity: ISSNewDeviceSetupActivity) {
        startActivity.finish()
    }

    private fun logDoorbellSetupError() {
        logger.error("Error Starting Doorbell Setup")
    }

    private fun startChimeSetup() {
        // The chime flow's pair is resolved as a doorbell, not a lock, before setup is shown.
        completable = setupDeviceFlow.chimeSetupFlow(this, false, null, capabilitiesInput.serialID)
            .flatMapCompletable { pair -> showDoorbellSetup(pair.first?.applicationContext, pair.second) }
        disposables.add(completable.subscribe({ onChimeSetupComplete(this) }, { e -> onChimeSetupError(this, e) }))
    }

    private fun showDoorbellSetup(context: Context?, homeKitID: String?): Completable {
        // Runs synchronously inside flatMapCompletable; the returned Completable is already done,
        // so the outer chain completes as soon as the setup screen is launched.
        SetupActivity.showDoorbell(context, doorbellRepository.doorbellFromDB(homeKitID))
        return Completable.complete()
    }

    private fun startVenusSetup() {
        // Bridge setup shares showLockSetup with the keypad path, so the emitted ID is looked up
        // as a lock.
        completable = setupDeviceFlow.venusSetupFlow(this, null, capabilitiesInput.serialID)
            .flatMapCompletable { pair -> showLockSetup(pair.first?.applicationContext, pair.second) }
        disposables.add(
            completable.subscribe(
                { onVenusSetupComplete(this) },
                { e -> onVenusSetupError(this, e) })
        )
    }

    private fun onVenusSetupComplete(startActivity: ISSNewDeviceSetupActivity) {
        startActivity.finish()
    }
    private fun onVenusSetupError(startActivity: ISSNewDeviceSetupActivity, e: Throwable) {
        startActivity.finish()
    }

    private fun showLockSetup(context: Context?, homeKitID: String?): Completable {
        // context may be null when the flow's pair carried no activity; it is passed through
        // unchanged.
        SetupActivity.showLock(context, lockRepository.lockFromDB(homeKitID))
        return Completable.complete()
    }

    private fun showUnityKeypadCheck() {
        val onboardUnityKeypadCheckFragment: Fragment = OnboardUnityKeypadCheckFragment()
        // Swaps the keypad-check fragment into frameLayout; nothing here finishes the activity on
        // this path.
        supportFragmentManager.beginTransaction().replace(R.id.frameLayout, onboardUnityKeypadCheckFragment).commit()
    }

    /**
     * First stage of both lock branches: it loads capabilities, then routes by flow type or shows
     * an error dialog.
     */
    private fun observeCapabilities(capabilitiesInput: CapabilitiesInput, setupFlowType: SetupFlowType) {
        viewModel.getDeviceCapabilities(capabilitiesInput).observe(this, Observer { authResult ->
            when {
                authResult is AuResult.Success -> when (setupFlowType) {
                    // The Yale path skips device resources and image preloading and goes straight
                    // to step instructions; the value is cast to LockCapabilities.
                    SetupFlowType.YALE_LOCK_FLOW -> startLockSetup(capabilitiesInput, authResult.value as LockCapabilities, OnboardingType.NEW_DEVICE_ASL_YALE)
                    else -> loadDeviceResources(capabilitiesInput, authResult.value as LockCapabilities)
                }
                authResult is AuResult.Failure -> {
                    // Errors that are neither UnknownHostException nor HttpException match no
                    // dialog case below, so they are only logged at debug level and the screen
                    // stays open.
                    logger.debug("Error in getting capabilities due to ${authResult.error}")
                    when (authResult.error) {
                        is UnknownHostException -> MaterialDialog.Builder(this)
                            .title(R.string.input_serial_number_no_network_title)
                            .content(R.string.input_serial_number_no_network_message)
                            .positiveText(R.string.all_ok)
                            .onPositive { _, _ -> finish() }
                            .cancelable(false)
                            .show()
                        is HttpException -> MaterialDialog.Builder(this)
                            .title(R.string.input_invalid_serial_number_title)
                            .content(R.string.input_invalid_serial_number_message)
                            .positiveText(R.string.all_ok)
                            .onPositive { _, _ -> finish() }
                            .cancelable(false)
                            .show()
                    }
                }
            }
        })
    }

    /**
     * Always starts step instructions, never the questionnaire or QR scanner used by
     * loadDeviceResources.
     */
    private fun startLockSetup(capabilitiesInput: CapabilitiesInput, lockCapabilities: LockCapabilities, onboardingType: Int) {
        setupStep.setStepToOne()
        disposables.add(
            SetupLockFlows(
                setupStep, lockCapabilities, lockRepository,
                capabilitiesInput.universalDeviceID, onboardingType, capabilitiesInput.serialID
            )
                .setupStepInstructions(this)
                .subscribe(
                    { onLockSetupComplete(this) },
                    { e -> logger.error("Error in lock setup flow", e) })
        )
    }

    private fun onLockSetupComplete(startActivity: ISSNewDeviceSetupActivity) {
        startActivity.finish()
    }

    /**
     * Preloads the setup images into Glide so they are ready when shown.
     */
    private fun preloadImages(response: DeviceResourcesResponse) {
        // Seven images are requested, each at preloadWidth by preloadHeight (500 by 500), into
        // Glide's cache; the calls do not wait for the loads to finish.
        Glide.with(this).load(response.backgroundImage).preload(preloadWidth, preloadHeight)
        Glide.with(this).load(response.mainImageUrls.productImage).preload(preloadWidth, preloadHeight)
        Glide.with(this).load(response.calibrationImageUrl.calibrationStart).preload(preloadWidth, preloadHeight)
        Glide.with(this).load(response.calibrationImageUrl.calibrationClosedLocked).preload(preloadWidth, preloadHeight)
        Glide.with(this).load(response.calibrationImageUrl.calibrationClosedUnlocked).preload(preloadWidth, preloadHeight)
        Glide.with(this).load(response.calibrationImageUrl.calibrationAjarUnlocked).preload(preloadWidth, preloadHeight)
        Glide.with(this).load(response.mainImageUrls.settingsIcon).preload(preloadWidth, preloadHeight)
    }

    companion object {
        private val logger: Logger = LoggerFactory.getLogger(ISSNewDeviceSetupActivity::class.java)

        @JvmStatic
        fun createIntent(context: Context?, capabilitiesInput: CapabilitiesInput): Intent {
            // Sets no ONBOARDINGTYPE extra, so onCreate reads it as 0.
            return Intent(context, ISSNewDeviceSetupActivity::class.java).putExtra("CAPABILITIES_INPUT", capabilitiesInput)
        }

        @JvmStatic
        fun createIntent(context: Context, onboardingType: Int, capabilitiesInput: CapabilitiesInput): Intent {
            // Carries both extras that onCreate reads; the keys must match those used there.
            return Intent(context, ISSNewDeviceSetupActivity::class.java).putExtra("ONBOARDINGTYPE", onboardingType).putExtra("CAPABILITIES_INPUT", capabilitiesInput)
        }
    }
}
