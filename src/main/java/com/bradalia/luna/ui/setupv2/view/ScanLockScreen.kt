/*
 * Runs the lock-scan step from the view model's viewState flow, a ViewModelResult that is
 * Processing, a Success holding a ViewState, or a Failure carrying a tag. One effect starts the
 * view model with the incoming serial number, lock ID and universal device ID. Another effect
 * turns each new Success into a one-off action: the permission request, the Bluetooth prompt, or a
 * callback to the host. A lifecycle observer passes every resume back to the view model. The body
 * draws the top bar, the scanning dock while Processing, and a dialog for a no-lock result, a
 * refused permission or a failure.
 */
package com.bradalia.luna.ui.setupv2.view

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.bradalia.luna.R
import com.bradalia.luna.model.House
import com.bradalia.luna.model.setupv2.SerialNumberByLockIdResponse
import com.bradalia.luna.ui.setupv2.viewmodel.ScanLockViewModel
import com.bradalia.luna.utils.viewmodel.ViewModelResult
import com.jalvelio.design.composables.EcosystemTopBar
import com.pelnetro.design.theme.Icons
import com.pelnetro.design.theme.MainTheme
import org.slf4j.Logger

/**
 * Scans for nearby locks that nobody owns, after the location permission and Bluetooth are on.
 * One lock goes on to the house choice, several to the lock choice; errors show a dialog whose
 * confirm retries the failed step and whose dismiss leaves the screen.
 */
@Composable
fun ScanLockScreen(
    scanLockViewModel: ScanLockViewModel,
    serialNumber: String?,
    lockId: String?,
    universalDeviceId: String?,
    logger: Logger,
    activity: Activity,
    onShowChooseLocksDialogFragment: (List<SerialNumberByLockIdResponse>) -> Unit,
    onShowChooseHouseDialogFragment: (List<House>) -> Unit,
    goBack: () -> Unit,
    callbackResult: (houseId: String?, lockId: String?, lockName: String?, hostHardwareId: String?) -> Unit,
) {
    // collectAsState recomposes on each emission of viewState; result holds whichever
    // ViewModelResult was emitted last.
    val result by scanLockViewModel.viewState.collectAsState()

    // Launchers have to be registered during composition, before anything launches them; the map
    // of granted permissions goes straight to the view model, which decides the next state.
    val permissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { permissions ->
        scanLockViewModel.registerForActivityResult(permissions, activity)
    }
    // Coming back from the settings or the Bluetooth prompt resumes the screen, which checks again.
    val settingsLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { }

    // Runs once on entering composition to give the three IDs to the view model; the ON_RESUME
    // observer below passes the same three values again on every resume.
    LaunchedEffect(Unit) {
        scanLockViewModel.transformValue(serialNumber, lockId, universalDeviceId)
    }

    // Each emission is a new result object, so every event runs its action once.
    LaunchedEffect(result) {
        logger.debug("scan lock view state $result")
        // Only a Success carries a ViewState; Processing and Failure give null here and fall into
        // the else branch, and they are drawn further down instead.
        val state = (result as? ViewModelResult.Success<ScanLockViewModel.ViewState>)?.value
        when (state) {
            ScanLockViewModel.ViewState.RequestPermission ->
                permissionLauncher.launch(ScanLockViewModel.getPermissions())
            ScanLockViewModel.ViewState.OpenBluetoothDialog -> {
                // setNeedCheck is called before the prompt is launched, so the view model is
                // marked before the system prompt covers the screen and the resume that follows
                // reaches handleResume.
                scanLockViewModel.setNeedCheck()
                settingsLauncher.launch(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE))
            }
            is ScanLockViewModel.ViewState.GoToChooseLock -> onShowChooseLocksDialogFragment(state.locks)
            is ScanLockViewModel.ViewState.GoToChooseHouse -> onShowChooseHouseDialogFragment(state.houseList)
            is ScanLockViewModel.ViewState.GoToNextStep ->
                callbackResult(state.houseId, state.lockId, state.lockName, state.hostHardwareId)
            else -> Unit
        }
    }

    // The observer is tied to the lifecycle owner of this composition; if the owner changes, the
    // old observer is disposed and a new one is added.
    val lifecycleOwner = LocalLifecycleOwner.current
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                // An observer added to a lifecycle that is already resumed receives ON_RESUME at
                // once, so the first resume arrives right after the transformValue effect.
                scanLockViewModel.handleResume(serialNumber, lockId, universalDeviceId)
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        // Removing the observer on dispose stops resumes from reaching the view model once this
        // screen has left composition.
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }

    MainTheme {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(MainTheme.colors.backgroundPrimary)
                .statusBarsPadding()
        ) {
            EcosystemTopBar(
                isLight = false,
                title = stringResource(id = R.string.set_lock_v2_scan_page_title),
                navIcon = Icons.ARROW_LEFT.resId,
                onNavigationClick = goBack
            )
            Spacer(modifier = Modifier.weight(1f))
            // The scanning dock shows only while the result is Processing; Success and Failure
            // leave just the spacer at the bottom.
            if (result is ViewModelResult.Processing) {
                EcosystemProgressDock(textRes = R.string.smartlock_setup_scanning_for_lock) {
                    EcosystemCircularProgress()
                }
            }
        }

        // Dialogs are composed after the Column, inside MainTheme, so they sit over the page; each
        // one stays while result is unchanged and disappears when a result that no branch matches
        // arrives.
        when (val current = result) {
            is ViewModelResult.Success -> when (current.value) {
                // Confirm starts a new scan; dismiss leaves the screen through goBack.
                ScanLockViewModel.ViewState.ScanNoLock -> NoLockDialog(
                    onConfirm = { scanLockViewModel.scanLocks() },
                    onDismiss = goBack
                )
                // Confirm opens this app's details page in the system settings, found by the
                // activity's package name; setNeedCheck is called first, as with the Bluetooth
                // prompt above.
                ScanLockViewModel.ViewState.OpenPermissionSetting -> AppSettingDialog(
                    title = stringResource(id = R.string.location_settings),
                    contentText = stringResource(id = R.string.require_location_for_scanning_devices),
                    dismissText = stringResource(id = R.string.all_cancel),
                    onConfirmText = stringResource(id = R.string.location_settings),
                    onConfirm = {
                        scanLockViewModel.setNeedCheck()
                        settingsLauncher.launch(
                            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                .setData(Uri.fromParts("package", activity.packageName, null))
                        )
                    },
                    onDismiss = goBack
                )
                else -> Unit
            }
            is ViewModelResult.Failure -> {
                // A tag that is missing or is not a String becomes empty text, which falls to the
                // server-error dialog; retry passes that same tag back, so the view model is told
                // which step failed.
                val tag = current.tag as? String ?: ""
                val retry = { scanLockViewModel.retry(tag) }
                // Only the two network tags get the network dialog; every other tag, including an
                // unknown or empty one, gets the server-error dialog with the same retry and
                // goBack.
                when (tag) {
                    "judgeLockNetworkError", "createHouseNetworkError" ->
                        NetworkErrorDialog(onConfirm = retry, onDismiss = goBack)
                    else -> ServerErrorDialog(onConfirm = retry, onDismiss = goBack)
                }
            }
            else -> Unit
        }
    }
}
