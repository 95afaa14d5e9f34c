/*
 * Hosts the scan-or-enter-serial-number setup screens in a navigation host and turns the view
 * model's view states into fragment navigation or activity launches. onCreate inflates the layout
 * and observes getViewState, and each Success carries a ViewState that handleViewState maps to a
 * navigation, a back step, a launch of SetupLockV2Activity, or a start of
 * ISSNewDeviceSetupActivity. Results from SetupLockV2Activity return through resultLauncher to the
 * view model's handleResult, which can then emit states such as SetUpCompleted or QuitSetUp. Back
 * presses go to the view model with the current destination id, and it answers with BackPressed
 * when the activity should handle them itself.
 */
package com.bradalia.luna.ui.setupv2.view

import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.material.ExperimentalMaterialApi
import androidx.navigation.NavController
import androidx.navigation.NavOptions
import androidx.navigation.Navigation
import com.bradalia.luna.R
import com.bradalia.luna.commons.model.AugDeviceType
import com.bradalia.luna.databinding.ActivityScanOrInputSnBinding
import com.bradalia.luna.framework.BaseActivity
import com.bradalia.luna.model.capability.CapabilitiesInput
import com.bradalia.luna.ui.setup.issNewDeviceSetup.ISSNewDeviceSetupActivity
import com.bradalia.luna.ui.setupv2.viewmodel.ScanOrInputViewModel
import com.bradalia.luna.ui.setupv2.viewmodel.ScanOrInputViewModelFactory
import com.bradalia.luna.utils.viewmodel.ViewModelResult
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import org.slf4j.Logger
import org.slf4j.LoggerFactory

@ExperimentalAnimationApi
@ExperimentalMaterialApi
@ExperimentalPermissionsApi
class ScanOrInputSNActivity : BaseActivity() {

    companion object {
        private val logger: Logger = LoggerFactory.getLogger(ScanOrInputSNActivity::class.java.simpleName)
    }

    // region view & data & navigation
    private val binding by lazy { ActivityScanOrInputSnBinding.inflate(layoutInflater) }

    /**
     * The viewModels delegate scopes the instance to this activity, so it survives configuration
     * changes and the factory is used only on first creation.
     */
    private val viewModel: ScanOrInputViewModel by viewModels { ScanOrInputViewModelFactory() }

    /**
     * Lazy because the nav host fragment exists only after setContentView in onCreate;
     * findNavController throws if it is called before that.
     */
    private val navController: NavController by lazy {
        Navigation.findNavController(this@ScanOrInputSNActivity, R.id.device_setup_v_two_fragment)
    }

    /**
     * Registered as a field because registerForActivityResult must be called before the activity
     * is started; both SetupLockV2Activity launches go through it.
     */
    private val resultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            handleActivityResult(result)
        }
    // endregion

    private fun onViewModelResult(result: ViewModelResult<*>) {
        // Processing is only logged; the Success cast assumes this view model only ever emits
        // ViewState values.
        if (result is ViewModelResult.Processing<*>) {
            logger.debug("viewModel is processing")
        } else if (result is ViewModelResult.Success<*>) {
            handleViewState(result.value as ScanOrInputViewModel.ViewState)
        } else if (result is ViewModelResult.Failure) {
            logger.error("viewModel is error ${result.cause} and finish activity")
            // Any failure ends the whole activity rather than showing an error.
            finish()
        }
    }

    /**
     * 关于[resultLauncher]事件处理
     */
    private fun handleActivityResult(result: ActivityResult) {
        // Passes the result code and data through unchanged; the view model decides which state
        // comes next.
        viewModel.handleResult(result)
    }

    private fun handleViewState(value: ScanOrInputViewModel.ViewState) {
        // Object states are compared with ==, while states that carry data are matched with is.
        if(value == ScanOrInputViewModel.ViewState.GoToChooseDevicePicker) {
            logger.debug("app feature skip scan page and go to device picker page")
            // Popping the scanner inclusively removes it from the back stack, so going back from
            // the picker does not return to the scanner.
            val options = NavOptions.Builder()
                .setPopUpTo(R.id.nav__qr_scan_scanner, true)
                .build()
            navController.navigate(R.id.nav_onboarding_new_device, null, options)
        } else if(value == ScanOrInputViewModel.ViewState.BackPressed) {
            logger.debug("click back pressed")
            // Calls super directly to skip this class's override, which would otherwise send the
            // back press to the view model again.
            super.onBackPressed()
        } else if(value is ScanOrInputViewModel.ViewState.GotSNAndResource) {
            logger.debug("get serial number and resource")
            val intent = Intent(this@ScanOrInputSNActivity, SetupLockV2Activity::class.java)
            // These extra keys are the same names SetupLockFailureActivity.createIntent writes.
            intent.putExtra("SetUpLockV2.serialNumber", value.serialNumber)
                .putExtra("SetUpLockV2.lockId", value.lockId)
            // Launched for a result so its outcome reaches handleResult.
            resultLauncher.launch(intent)
        } else if(value is ScanOrInputViewModel.ViewState.GotUniversalDeviceId) {
            logger.debug("the device that user clicked on is lock and go to set up lock v2")
            val intent = Intent(this@ScanOrInputSNActivity, SetupLockV2Activity::class.java)
            intent.putExtra("SetUpLockV2.universalDeviceId", value.udID)
            resultLauncher.launch(intent)

        } else if(value is ScanOrInputViewModel.ViewState.GoToSetDeviceV1) {
            logger.debug("the device that user clicked on is not lock and go to set up lock v1")
            val capabilitiesInput = CapabilitiesInput(
                type=AugDeviceType.DEVICES.toQueryString(),
                serId=value.serialNumber,
                null
            )
            // Started without the launcher, so this flow's outcome never reaches the view model.
            startActivity(
                ISSNewDeviceSetupActivity.createIntent(
                    context=this@ScanOrInputSNActivity,
                    capabilitiesInput=capabilitiesInput
                )
            )
        } else if (value is ScanOrInputViewModel.ViewState.GotDeviceUUIDToSetDeviceV1) {
            logger.debug("go to set up lock v1 by device picker")
            startActivity(
                ISSNewDeviceSetupActivity.createIntent(
                    this,
                    onboardingType = value.onboardingType,
                    capabilitiesInput = CapabilitiesInput(
                        deviceType=value.selectedDevice.type,
                        universalDeviceID=value.selectedDevice.universalDeviceID
                    )
                )
            )
        } else if(value is ScanOrInputViewModel.ViewState.SetUpCompleted) {
            finish()
        } else if(value is ScanOrInputViewModel.ViewState.QuitSetUp) {
            logger.debug("exit set up flow and navigate to scan lock bluetooth signal fragment")
            val options = NavOptions.Builder()
                .setPopUpTo(R.id.nav__qr_scan_scanner, true)
                .build()
            // Navigating to the scanner while popping the scanner inclusively clears it and
            // everything above it, leaving a fresh scanner as the new entry.
            navController.navigate(R.id.nav__qr_scan_scanner, null, options)
        }
    }

    override fun onBackPressed() {
        // with a current destination the view model decides how to go back
        val currentDestination = navController.currentDestination

        // With no current destination there is no id to report, so the default back behaviour is
        // used.
        if(currentDestination == null) {
            super.onBackPressed()
        } else {
            viewModel.onBackPressedInterrupted(currentDestination.id)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The content must be set before navController is first read.
        setContentView(binding.root)

        // The observer is tied to this activity's lifecycle, so states are delivered only while it
        // is at least started.
        viewModel.getViewState.observe(this@ScanOrInputSNActivity) { onViewModelResult(it) }
    }
}
