/*
 * Walks the user through setting up auto-unlock for one lock, moving a single step field through
 * permission, Wi-Fi, location, confirmation and finish screens while redrawing the same title,
 * text, image and button views for each. onCreate loads the lock from the intent and finds or
 * creates its DeviceLocation. A chain of dialogs and button handlers then leads to runCurrentStep,
 * which dispatches on step and turns any step failure into an error screen through showErrorState.
 * The Wi-Fi step fills deviceNetwork from the current connection or a scan, and the location step
 * connects to the lock over Bluetooth, reads the phone's position and refuses if another
 * auto-unlock location is too close. The finished step enables auto-unlock, records the event and
 * schedules the background job once the disclaimer is accepted, with progressBubbles kept in line
 * by paired increments and decrements.
 */
package com.bradalia.luna.autounlock.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.StackingBehavior;
import com.bradalia.ble2.AugustBluetoothManager;
import com.bradalia.luna.Injector;
import com.bradalia.luna.R;
import com.bradalia.luna.autounlock.AuAux;
import com.bradalia.luna.autounlock.AutoUnlockJobService;
import com.bradalia.luna.database.DeviceLocation;
import com.bradalia.luna.database.DeviceLocation_Table;
import com.bradalia.luna.database.DeviceNetwork;
import com.bradalia.luna.database.UserLocation;
import com.bradalia.luna.framework.BaseActivity;
import com.bradalia.luna.model.Lock;
import com.bradalia.luna.model.repository.LockRepository;
import com.bradalia.luna.ui.adapters.StringListAdapter;
import com.bradalia.luna.ui.widgets.ProgressBubbleView;
import com.bradalia.luna.utils.AugustUtils;
import com.bradalia.luna.utils.LocationUtils;
import com.bradalia.luna.utils.RxLocationManager;
import com.bradalia.luna.utils.RxWifiManager;
import com.bradalia.luna.utils.rx.Rx;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds the lock being set up and the two records it fills, deviceLocation and deviceNetwork,
 * which are saved at several steps along the way rather than once at the end.
 */
public class AutoUnlockWizardActivity extends BaseActivity {

	public static final Logger log = LoggerFactory.getLogger(AutoUnlockWizardActivity.class);


	/**
	 * Request code for the app details settings screen; onActivityResult uses it to recheck
	 * location permission when the user comes back.
	 */
	public static final int SETTINGS_REQUEST_CODE = 103;

	/**
	 * Error codes passed to showErrorState; each picks the message and what the retry button does,
	 * and UNKNOWN_ERROR restarts the whole setup instead of retrying one step.
	 */
	public static final int UNKNOWN_ERROR = 0;
	public static final int LOCATION_READING_FAILED = 1;
	public static final int CONNECTION_FAILED = 2;
	public static final int WIFI_DISABLED = 3;

	/**
	 * Extends Throwable rather than Exception, so runCurrentStep needs its own catch for it, since
	 * the generic Exception catch would not take it; the carried code selects the error screen.
	 */
	public class WizardStepException extends Throwable {
		public int errorCode;

		public WizardStepException(String message, int errorCode) {
			super(message);
			this.errorCode = errorCode;
		}

		public int getErrorCode() {
			return errorCode;
		}
	}

	/**
	 * The screens runCurrentStep can show, in the order the wizard moves through them; the note,
	 * away and home screens before them are driven directly by button handlers and have no entry
	 * here.
	 */
	public enum WizardStep {
		STEP_CLEAR_REQUIREMENTS(0),
		STEP_GET_WIFI(1),
		STEP_GET_LOCATION(2),
		STEP_CONFIRM_LOCATION(3),
		STEP_SHOW_FINISHED(4);

		private final int step;

		WizardStep(int step) {
			this.step = step;
		}
	}
	@Inject
	public LockRepository lockRepository;

	@BindView(R.id.unlock_wizard_hero_image)
	public ImageView heroImage;

	@BindView(R.id.unlock_wizard_title)
	public TextView titleText;

	@BindView(R.id.unlock_wizard_text)
	public TextView mainText;

	@BindView(R.id.unlock_wizard_bottom_button)
	public Button bigButton;

	@BindView(R.id.unlock_wizard_progress_bubbles)
	public ProgressBubbleView progressBubbles;

	@BindView(R.id.unlock_wizard_negative_button)
	public Button negativeButton;

	@BindView(R.id.unlock_wizard_picker_text)
	public TextView pickerText;

	@BindView(R.id.unlock_wizard_picker_container)
	public RelativeLayout picker;

	@BindView(R.id.mapLayout)
	public FrameLayout mapLayout;

	public Lock lock;
	public DeviceLocation deviceLocation;
	public DeviceNetwork deviceNetwork;
	/**
	 * Current position in the wizard; handlers set it before calling runCurrentStep, and error
	 * retries rerun whatever step it still holds.
	 */
	public WizardStep step = WizardStep.STEP_CLEAR_REQUIREMENTS;

	/**
	 * Shows a non-cancelable progress dialog that stays up across both the Bluetooth connect and
	 * the location read; fetchCurrentLocation changes its text, and it is dismissed by
	 * showBleError, showLocationError or the success path of checkNearbyLocks. The lock is
	 * captured once so both callbacks work on the same object.
	 */
	@SuppressLint("CheckResult")
	public final void connectBluetooth() {
		final MaterialDialog dialog = new MaterialDialog.Builder(this)
				.content(getString(R.string.au_wizard_5_connecting_to_lock))
				.progress(true, 100)
				.cancelable(false)
				.show();
		final Lock autolock = lock;
		autolock.getBluetoothConnectionOnce(null)
				.as(Rx.autoDispose(this, Lifecycle.Event.ON_DESTROY))
				.subscribe(bluetoothLockConnection -> {
					fetchCurrentLocation(dialog, autolock, bluetoothLockConnection);
				}, e -> {
					//unable to connect
					handleBleFailure(dialog, e);
				});
	}


	/**
	 * The header exit goes through onBackPressed, so leaving always asks for confirmation first.
	 */
	@OnClick(R.id.header_action_bar_exit)
	public void onExitClicked() {
		onBackPressed();
	}

	/**
	 * Dispatches on step and turns any failure into an error screen: a WizardStepException keeps
	 * its own code, and anything else becomes UNKNOWN_ERROR, which offers a full restart.
	 */
	public final void runCurrentStep() {
		try {
			switch (step) {
				case STEP_CLEAR_REQUIREMENTS:
					showPermissionStep();
					break;
				case STEP_GET_WIFI:
					showWifiStep();
					break;
				case STEP_GET_LOCATION:
					showLocationStep();
					break;
				case STEP_CONFIRM_LOCATION:
					showMapStep();
					break;
				case STEP_SHOW_FINISHED:
					showFinishedStep();
					break;
			}
		} catch (WizardStepException e) {
			showErrorState(e.getErrorCode());
		} catch (Exception e) {
			showErrorState(UNKNOWN_ERROR);
		}
	}

	/**
	 * Reached after the Wi-Fi network is confirmed; the button starts the Bluetooth connection,
	 * and the location is only read once the lock has connected, so a connection failure ends the
	 * attempt before any location is taken.
	 */
	public final void showLocationStep()
	{
		heroImage.setImageDrawable(getResources().getDrawable(R.drawable.autounlock_setup_5_location));
		picker.setVisibility(View.GONE);
		negativeButton.setVisibility(View.GONE);
		titleText.setText(R.string.au_wizard_5_location_access_title);
		mainText.setText(R.string.au_wizard_5_location_access);
		bigButton.setText(R.string.au_wizard_5_button_access_ok);
		progressBubbles.incrementProgress();
		bigButton.setOnClickListener(this::connectToLockClick);
	}

	private void connectToLockClick(View view) {
		connectBluetooth();
	}

	/**
	 * Reuses the open progress dialog for the location read, which is only started after a
	 * Bluetooth connection succeeded; the connection object itself is not used further here.
	 */
	private void fetchCurrentLocation(MaterialDialog dialog, Lock autolock, Lock bluetoothLockConnection) throws Exception {
		dialog.setContent(getString(R.string.au_wizard_5_getting_location));
		RxLocationManager.getInstance().getCurrentLocation(this, 22).subscribe(
				(location) -> checkNearbyLocks(autolock, dialog, location),
				throwable -> handleLocationFailure(dialog, throwable)
		);
	}
	/**
	 * Posts to the UI thread with runOnUiThread, which runs at once when already on it, so the
	 * dialog and error screen are changed there whatever thread the failure arrives on.
	 */
	private void handleBleFailure(MaterialDialog dialog, Throwable throwable) throws Exception {
		runOnUiThread(() -> showBleError(dialog));
	}

	private void showBleError(MaterialDialog dialog) {
		dialog.dismiss();
		showErrorState(CONNECTION_FAILED);
	}

	private void handleLocationFailure(MaterialDialog dialog, Throwable throwable) throws Exception {
		runOnUiThread(() -> showLocationError(dialog));
	}

	private void showLocationError(final MaterialDialog dialog) {
		dialog.dismiss();
		showErrorState(LOCATION_READING_FAILED);
	}

	/**
	 * Refuses setup when any auto-unlock location lies closer than
	 * AuAux.MIN_DISTANCE_BETWEEN_AU_LOCKS meters to the current position. distanceBetween writes
	 * the distance in meters to dist[0] and bearings after it, hence three slots. For example,
	 * with a limit of 100 and a saved lock 60 m away, noneInRadus becomes false and a dialog names
	 * that lock, or a default name when it has none; each lock in range gets its own dialog, and
	 * accepting one disables auto-unlock and leaves.
	 */
	private void checkNearbyLocks(Lock lock, MaterialDialog dialog, Location location) throws Exception {
		List<DeviceLocation> locations = DeviceLocation.getAllAutoUnlockEnabled();
		boolean noneInRadus = true;
		if (!locations.isEmpty()) {
			for (DeviceLocation loc : locations) {
				float[] dist = new float[3];
				Location.distanceBetween(loc.getLatitude(), loc.getLongitude(), location.getLatitude(), location.getLongitude(), dist);
				if (dist[0] < AuAux.MIN_DISTANCE_BETWEEN_AU_LOCKS) { // distance in meters
					noneInRadus = false;
					Lock otherLock = lockRepository.lockFromDB(loc.getDeviceID());
					String name = getString(R.string.au_nearby_lock_default_name);
					if (otherLock != null && !TextUtils.isEmpty(otherLock.getName())) {
						name = otherLock.getName();
					}
					new MaterialDialog.Builder(this)
							.title(getString(R.string.au_wizard_unable_to_setup))
							.content(getString(R.string.au_wizard_only_one_lock_per_radius, name))
							.cancelable(false)
							.positiveText(getString(R.string.Got_It))
							.onPositive((dialog1, which) -> exitAfterNearbyLock(dialog1, which))
							.show();
				}
			}
		}

		// Only when nothing is in range is the position stored, together with the house of the
		// lock and a previous action of cameHome, before moving on to the confirm step on the UI
		// thread.
		if (noneInRadus) {
			deviceLocation.setLocation(location.getLatitude(), location.getLongitude());
			deviceLocation.setPreviousAction("cameHome");
			deviceLocation.setHouseID(lock.getHouseID());
			deviceLocation.save();
			dialog.dismiss();
			step = WizardStep.STEP_CONFIRM_LOCATION;
			runOnUiThread(this::runCurrentStep);
		}
	}

	public final void showMapStep() {
		// Swaps the hero image for the map area; showFinishedStep makes the image visible again.
		heroImage.setVisibility(View.GONE);
		mapLayout.setVisibility(View.VISIBLE);
		bigButton.setEnabled(false);
		titleText.setText(R.string.au_wizard_6_title);
		mainText.setText(R.string.au_wizard_6);
		negativeButton.setVisibility(View.GONE);
		progressBubbles.incrementProgress();
		// No map is drawn into mapLayout, so the button comes back at once: it confirms the
		// point saved in checkNearbyLocks and leads on to the finished step.
		step = WizardStep.STEP_SHOW_FINISHED;
		bigButton.setOnClickListener(this::onNextStep);
		bigButton.setEnabled(true);
	}

	/**
	 * Only acts when permission is missing and LocationUtils reports that no rationale should be
	 * shown; then the button leads to the app settings. In any other case the current screen and
	 * its handlers stay as they are, so a later tap on the permission button checks the grant
	 * again.
	 */
	public final void checkLocationPermission() {
		if (!LocationUtils.isLocationPermissionGranted(this)
				&& !LocationUtils.shouldShowRequestPermissionRationale(this)) {
			mainText.setText(R.string.au_wizard_5_permission_denied);
			bigButton.setText(R.string.authentication_required_positive_text);
			bigButton.setOnClickListener(this::openAppSettingsClick);
			negativeButton.setVisibility(View.GONE);
		}
	}

	private void openAppSettingsClick(View view) {
		openAppDetailsSettings();
	}

	/**
	 * Opens this app's details page in system settings, identified by a package URI built from the
	 * package name, and starts it for a result so onActivityResult can recheck the permission.
	 */
	public final void openAppDetailsSettings() {
		Intent intent = new Intent(
				Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		Uri uri = Uri.fromParts("package", getPackageName(), null);
		intent.setData(uri);
		startActivityForResult(intent, SETTINGS_REQUEST_CODE);
	}

	/**
	 * When AuAux.mustBeWhitelisted holds, the wizard cannot go on from here: each dialog choice
	 * (battery settings, support page or quit) finishes the activity, so setup has to be started
	 * again afterwards. Otherwise the permission screen is shown, with a different message on API
	 * levels above P, that is Android 10 and later.
	 */
	public final void showPermissionStep() {
		if (AuAux.mustBeWhitelisted(this)) {
			new MaterialDialog.Builder(this)
					.title(getString(R.string.au_custom_battery_optimization_title, Build.MANUFACTURER))
					.content(getString(R.string.au_custom_battery_optimization_explained, Build.MANUFACTURER))
					.positiveText(R.string.au_custom_battery_optimization_settings)
					.neutralText(R.string.au_wizard_quit_setup)
					.negativeText(R.string.au_custom_battery_optimization_instructions)
					.stackingBehavior(StackingBehavior.ALWAYS)
					.cancelable(false)
					.onPositive((dialog, which) -> openBatterySettings(dialog, which))
					.onNeutral((dialog, which) -> finishOnNeutral(dialog, which))
					.onNegative((dialog, which) -> openSupportPage(dialog, which))
					.show();
		} else {
			titleText.setText(R.string.au_wizard_5_permission_title);
			String mes = getString(R.string.au_wizard_5_permission);
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
				mes = getString(R.string.au_wizard_5_permission_a10);
			}
			mainText.setText(mes);
			bigButton.setText(R.string.au_wizard_5_button_permission_ok);
			bigButton.setOnClickListener(this::requestLocationPermission);
			negativeButton.setVisibility(View.VISIBLE);
			negativeButton.setOnClickListener(this::goBackFromPermission);
		}
	}

	private void requestLocationPermission(View view) {
		if (LocationUtils.isLocationPermissionGranted(this)) {
			step = WizardStep.STEP_GET_WIFI;
			runCurrentStep();
		} else {
			// Asks for fine and background location together; the answer arrives in
			// onRequestPermissionsResult under code 102, which only rechecks and does not change
			// step, so a further tap is what reaches the Wi-Fi step.
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION}, 102);
		}
	}

	private void goBackFromPermission(View view) {
		onBackPressed();
	}

	private void finishOnNeutral(MaterialDialog dialog, DialogAction which) {
		finish();
	}

	private void openSupportPage(MaterialDialog dialog, DialogAction which) {
		startActivity(
				new Intent(
						Intent.ACTION_VIEW).setData(
						Uri.parse("https://support.example/auto-unlock-android-background-tasks")
				));
		finish();
	}

	private void openBatterySettings(MaterialDialog dialog, DialogAction which) {
		Intent intent = new Intent();
		intent.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
		startActivity(intent);
		finish();
	}

	/**
	 * Restarts at the permission step with progress rebuilt to two bubbles, the count that
	 * showAwayStep and showSetupStepThree leave before it.
	 */
	private void restartSetup(View view) {
		step = WizardStep.STEP_CLEAR_REQUIREMENTS;
		progressBubbles.clearProgress();
		progressBubbles.incrementProgress();
		progressBubbles.incrementProgress();
		runCurrentStep();
	}

	/**
	 * Asks WifiManager to turn Wi-Fi on, then waits five seconds (DateUtils.SECOND_IN_MILLIS * 5 =
	 * 5000 ms) before rerunning the current step, still STEP_GET_WIFI, so the connection check
	 * runs again after the radio has had time to start.
	 */
	private void enableWifi(View view) {
		final MaterialDialog dialog = new MaterialDialog.Builder(this)
				.content(R.string.au_wifi_enabling)
				.progress(true, 100)
				.cancelable(false)
				.show();

		WifiManager wifiManager = getApplicationContext().getSystemService(WifiManager.class);

		if (wifiManager != null) {
			//noinspection deprecation
			wifiManager.setWifiEnabled(true);
		}

		new Handler(getMainLooper()).postDelayed(() -> {
			runCurrentStep();
			dialog.dismiss();
		}, DateUtils.SECOND_IN_MILLIS * 5);
	}

	/**
	 * Removes one bubble before rerunning the failed step, because the rerun step adds one again.
	 * For example, a Bluetooth failure at the location step leaves four bubbles; retry drops to
	 * three and showLocationStep brings it back to four.
	 */
	private void retryPreviousStep(View view) {
		progressBubbles.decrementProgress();
		runCurrentStep();
	}

	private void goBack(View view) {
		onBackPressed();
	}

	/**
	 * Builds the error screen from the code: each case sets the message and button labels, retry
	 * defaults to retryPreviousStep and quit to goBack, which asks before leaving. Only
	 * LOCATION_READING_FAILED removes a bubble here, and WIFI_DISABLED and UNKNOWN_ERROR replace
	 * the retry action with enabling Wi-Fi or restarting setup.
	 */
	public final void showErrorState(int errNo) {
		picker.setVisibility(View.GONE);
		String mes;
		String buttonYes;
		String buttonNo;
		View.OnClickListener success = this::retryPreviousStep;
		View.OnClickListener failure = this::goBack;

		switch (errNo) {
			case LOCATION_READING_FAILED:
				progressBubbles.decrementProgress();
				mes = getString(R.string.au_error_setup_location_failed);
				buttonYes = getString(R.string.au_wizard_try_again);
				buttonNo = getString(R.string.au_wizard_quit_setup);
				break;
			case CONNECTION_FAILED:
				titleText.setText(getString(R.string.au_wizard_5_title_ble_failed));
				mes = getString(R.string.au_error_setup_ble_failed);
				buttonYes = getString(R.string.au_wizard_try_again);
				buttonNo = getString(R.string.au_wizard_quit_setup);
				break;
			case WIFI_DISABLED:
				titleText.setText(R.string.au_wizard_4_title_wifi_disabled);
				mes = getString(R.string.au_error_setup_wifi_disabled);
				buttonYes = getString(R.string.au_wifi_enable);
				buttonNo = getString(R.string.au_wizard_quit_setup);
				success = this::enableWifi;

				break;
			case UNKNOWN_ERROR:
				mes = getString(R.string.au_error_setup_generic);
				buttonYes = getString(R.string.au_wizard_try_again);
				buttonNo = getString(R.string.au_wizard_quit_setup);
				success = this::restartSetup;
				break;
			// Only codes outside the four constants reach here; it keeps the default retry and
			// quit actions.
			default:
				mes = "Unknown Error";
				buttonYes = getString(R.string.au_wizard_try_again);
				buttonNo = getString(R.string.au_wizard_quit_setup);

		}
		bigButton.setVisibility(View.VISIBLE);
		negativeButton.setVisibility(View.VISIBLE);
		bigButton.setText(buttonYes);
		negativeButton.setText(buttonNo);
		mainText.setText(mes);
		bigButton.setOnClickListener(success);
		negativeButton.setOnClickListener(failure);
	}

	/**
	 * Reads the current connection synchronously, and any failure in that read is reported as
	 * WIFI_DISABLED. SSID and BSSID only replace their placeholders when the connection has a
	 * network id other than -1 and the supplicant state is COMPLETED, so a network that is still
	 * being joined counts as none.
	 */
	@SuppressLint("CheckResult")
	public final void showWifiStep() throws WizardStepException {
		titleText.setText(R.string.au_wizard_4_title);
		mainText.setText(R.string.au_wizard_4);
		heroImage.setImageDrawable(getResources().getDrawable(R.drawable.autounlock_setup_4_wifi));

		negativeButton.setVisibility(View.GONE);
		picker.setVisibility(View.VISIBLE);
		WifiInfo wifiNetworkCurrent;
		// Placeholder values; if either one survives, or the BSSID is null, the step treats the
		// phone as not connected.
		String BSSID = "02:00:00:00:00:00";
		String SSID = "<unknown ssid>";

		try {
			wifiNetworkCurrent = RxWifiManager.getCurrentNetwork(this).blockingGet();
			if (wifiNetworkCurrent.getNetworkId() != -1 && wifiNetworkCurrent.getSupplicantState().equals(SupplicantState.COMPLETED)) {
				// The SSID value will be quoted, let's remove the quotes for a clean version.
				SSID = AugustUtils.PATTERN_QUOTE.matcher(wifiNetworkCurrent.getSSID()).replaceAll("");
				BSSID = wifiNetworkCurrent.getBSSID();
			}
		} catch (Exception e) {
			throw new WizardStepException(
					getString(R.string.au_wizard_4_title_wifi_disabled),
					WIFI_DISABLED);
		}

		// The picker opens a scan so the user can choose another network; the choice only changes
		// deviceNetwork and the picker text.
		picker.setOnClickListener((view) -> scanWifiNetworks(view));

		if (TextUtils.equals(SSID, "<unknown ssid>")
				|| TextUtils.equals(BSSID, null)
				|| TextUtils.equals(BSSID, "02:00:00:00:00:00")) {

			pickerText.setText(getString(R.string.au_networks_select_network));
			new MaterialDialog.Builder(this)
					.title(R.string.au_wizard_4_wifi_disconnected)
					.content(R.string.au_wizard_4_wifi_please_connect)
					.positiveText(R.string.au_wizard_4_wifi_go_to_settings)
					.negativeText(R.string.all_cancel)
					.onPositive((dialog, which) -> openWifiSettingsAndDismiss(dialog, which))
					.onNegative(AutoUnlockWizardActivity::dismissWifiDialog).show();
			// In the not-connected case the button just reruns this step, so after joining a
			// network in settings one tap picks it up.
			bigButton.setText(R.string.au_wizard_try_again);
			bigButton.setOnClickListener((view) -> retryStepClick(view));

		} else {
			mainText.setText(R.string.au_wizard_4);
			pickerText.setText(SSID);
			bigButton.setText(R.string.au_wizard_4_button_confirm);
			final String mSSID  = SSID;
			// Fills deviceNetwork from the live connection now; it is only saved on confirmation,
			// and a later scan pick overwrites it.
			deviceNetwork.setNetwork(BSSID, SSID, lock.getID());
			progressBubbles.incrementProgress();
			// mSSID keeps the connected SSID for the comparison in confirmWifiNetwork.
			bigButton.setOnClickListener((view) -> confirmWifiNetwork(mSSID, view));
		}
	}

	private void retryStepClick(View view) {
		runCurrentStep();
	}

	/**
	 * Confirmation needs the picker to show the network the phone is actually on. For example,
	 * connected to Home with Home-5G picked from the scan, the texts differ and the user is sent
	 * to Wi-Fi settings; with Home in both, the location record and network are saved and the
	 * location step starts.
	 */
	private void confirmWifiNetwork(String SSID, View view) {
		if (!TextUtils.equals(pickerText.getText(), SSID)) {
			new MaterialDialog.Builder(this)
					.title(getString(R.string.au_not_connected_to, pickerText.getText()))
					.content(getString(R.string.au_please_connect_to, pickerText.getText()))
					.positiveText(R.string.au_wizard_4_wifi_go_to_settings)
					.negativeText(R.string.all_cancel)
					.onPositive((dialog1, which) -> openWifiSettings(dialog1, which))
					.onNegative((dialog1, which) -> dismissMismatchDialog(dialog1, which))
					.show();
		} else {
			deviceLocation.save();
			deviceNetwork.save();
			step = WizardStep.STEP_GET_LOCATION;
			runCurrentStep();
		}
	}

	@SuppressWarnings("WeakerAccess")
	private void scanWifiNetworks(View view) {
		Context context = this;
		MaterialDialog dialog = new MaterialDialog.Builder(this)
				.content(getString(R.string.au_wizard_4_scanning_wifi))
				.progress(true, 100)
				.cancelable(false)
				.show();

		// Scan results go to onScanResults and errors to showWifiScanError, and both dismiss the
		// progress dialog first.
		RxWifiManager.scanNetworks(context)
				.subscribe(
						wifiScanResult -> onScanResults(dialog, view, wifiScanResult),
						throwable -> showWifiScanError(dialog, view, throwable)
				);
	}

	private void showWifiScanError(MaterialDialog dialog, View view, Throwable throwable) throws Exception {
		dialog.dismiss();
		new MaterialDialog.Builder(this)
				.title(R.string.au_wifi_error)
				.content(R.string.au_wifi_failed_scan_retry_prompt)
				.positiveText(R.string.au_wizard_try_again)
				.negativeText(R.string.all_dialog_quit)
				.onPositive((dialog2, which) -> retryAfterWifiError(view, dialog2, which))
				.onNegative((dialog2, which) -> dismissAndExit(dialog2, which))
				.show();
	}

	/**
	 * Groups scan results by SSID with quotes stripped and skips empty names, so each network
	 * appears once in the list even when several access points carry it. The list is built from a
	 * HashSet, so its order is not defined.
	 */
	private void onScanResults(MaterialDialog dialog, View view, List<ScanResult> results) throws Exception {
		dialog.dismiss();
		final Set<String> networks = new HashSet<>(results.size());
		final HashMap<String, ArrayList<ScanResult>>  bssids  = new HashMap<>();
		for (ScanResult result : results) {
			String ssid = AugustUtils.PATTERN_QUOTE.matcher(result.SSID).replaceAll("");

			if (TextUtils.isEmpty(ssid)) {
				continue;
			}

			networks.add(ssid);

			if(bssids.containsKey(ssid)) {
				ArrayList<ScanResult> list  = bssids.get(ssid);
				list.add(result);
			} else {
				ArrayList<ScanResult> list  = new ArrayList<>(3);
				list.add(result);
				bssids.put(ssid, list);
			}
		}

		final ArrayList<String> networksList = new ArrayList<>(networks);

		if (networksList.size() > 0) {
			new MaterialDialog.Builder(this)
					.title(R.string.au_wifi_select)
					.adapter(
							new StringListAdapter(networksList, (dialog1, itemView, position, text1) -> {

								String ssidSelected = networksList.get(position);
								pickerText.setText(ssidSelected);
								// Among the access points of the chosen name, the one with the
								// highest level wins; for levels of -70 and -55 dBm the -55 one is
								// stored, with its own BSSID and its SSID as the scan reported it,
								// without stripping.
								ScanResult bestCandidate = Collections.max(bssids.get(ssidSelected), (first, second) -> Integer.compare(first.level, second.level));
								deviceNetwork.setNetwork(bestCandidate.BSSID, bestCandidate.SSID, lock.getID());
								dialog1.dismiss();
							}),
							new LinearLayoutManager(this)
					)
					.cancelable(true)
					.show();
		} else {
			// An empty list, including one where every name was blank, gets the same retry prompt
			// as a failed scan; retry clicks the picker again, which starts a new scan.
			new MaterialDialog.Builder(this)
					.title(R.string.au_wifi_error)
					.content(R.string.au_wifi_failed_scan_retry_prompt)
					.positiveText(R.string.au_wizard_try_again)
					.negativeText(R.string.all_dialog_quit)
					.onPositive((dialog2, which) -> retryAfterError(view, dialog2, which))
					.onNegative((dialog2, which) -> dismissAndBack(dialog2, which))
					.show();
		}
	}

	private void openWifiSettings(MaterialDialog dialog1, @SuppressWarnings("unused") DialogAction which) {
		dialog1.dismiss();
		Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
		startActivity(intent);
	}

	public static void dismissMismatchDialog(MaterialDialog dialog1, @SuppressWarnings("unused") DialogAction which) {
		dialog1.dismiss();
	}

	private void openWifiSettingsAndDismiss(MaterialDialog dialog, @SuppressWarnings("unused") DialogAction which) {
		dialog.dismiss();
		Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
		startActivity(intent);
	}

	public static void dismissWifiDialog(MaterialDialog dialog, @SuppressWarnings("unused") DialogAction which) {
		dialog.dismiss();
	}

	/**
	 * Retries by clicking the view that opened the scan, which calls scanWifiNetworks again.
	 */
	public static void retryAfterError(View view, MaterialDialog dialog2, DialogAction which) {
		dialog2.dismiss();
		view.callOnClick();
	}

	/**
	 * Quit goes through onBackPressed, so the cancel confirmation still appears.
	 */
	private void dismissAndBack(final MaterialDialog dialog, @SuppressWarnings("unused") final DialogAction which) {
		dialog.dismiss();
		onBackPressed();
	}

	public static void retryAfterWifiError(View view, MaterialDialog dialog2, DialogAction which) {
		dialog2.dismiss();
		view.callOnClick();
	}

	private void dismissAndExit(final MaterialDialog dialog, @SuppressWarnings("unused") final DialogAction which) {
		dialog.dismiss();
		onBackPressed();
	}

	/**
	 * The only place auto-unlock is switched on: it turns on status notifications as well, saves,
	 * and records an ENABLED_AUTOUNLOCK UserLocation at the saved coordinates. The background job
	 * is only scheduled once the disclaimer is accepted.
	 */
	public final void showFinishedStep() {
		heroImage.setVisibility(View.VISIBLE);
		heroImage.setImageDrawable(getResources().getDrawable(R.drawable.autounlock_setup_6_wireless_on));
		deviceLocation.enableAutoUnlock(true);
		deviceLocation.setStatusNotificationsEnabled(true);
		deviceLocation.setPreviousAction("cameHome");
		deviceLocation.save();
		titleText.setText(R.string.au_wizard_7_title);
		mainText.setText(R.string.au_wizard_7);

		negativeButton.setVisibility(View.GONE);

		bigButton.setText(R.string.au_wizard_7_button);
		progressBubbles.incrementProgress();

		UserLocation userLocation = new UserLocation();
		userLocation.latitude = deviceLocation.getLatitude();
		userLocation.longitude = deviceLocation.getLongitude();
		userLocation.actionTaken = new UserLocation.EventString(UserLocation.EventString.Action.ENABLED_AUTOUNLOCK, lock.getName());
		userLocation.deviceID = lock.getID();
		userLocation.save();

		bigButton.setOnClickListener(this::showDisclaimer);
	}

	private void showDisclaimer(View view) {
		new MaterialDialog.Builder(this)
				.title(R.string.au_disclaimer_title)
				.content(R.string.au_disclaimer)
				.positiveText(R.string.au_disclaimer_accept)
				.cancelable(false)
				.onPositive((dialog, which) -> scheduleJobAndFinish(dialog, which))
				.show();
	}

	/**
	 * Schedules the background job with the application context, resets the Android 10 permission
	 * warning flag and closes the wizard.
	 */
	private void scheduleJobAndFinish(final MaterialDialog dialog, final DialogAction which) {
		AutoUnlockJobService.schedule(getApplicationContext());
		AuAux.setAndroid10PermissionWarned(this, false);
		finish();
	}

	/**
	 * Second intro screen; its button enters runCurrentStep with step still at
	 * STEP_CLEAR_REQUIREMENTS, which shows the permission step.
	 */
	private void showSetupStepThree(View view) {
		heroImage.setImageDrawable(getResources().getDrawable(R.drawable.autounlock_setup_3_home));
		progressBubbles.incrementProgress();
		titleText.setText(R.string.au_wizard_3_title);
		mainText.setText(R.string.au_wizard_3);
		bigButton.setOnClickListener(this::onNextStep);
	}

	private void onNextStep(View view) {
		runCurrentStep();
	}

	private void exitAfterDialog(MaterialDialog dialog, DialogAction which) {
		dialog.dismiss();
		disableAutoUnlock();
	}

	/**
	 * Turns auto-unlock off for this lock and leaves through super.onBackPressed, skipping the
	 * confirm dialog of the override.
	 */
	public final void disableAutoUnlock() {
		deviceLocation.enableAutoUnlock(false);
		deviceLocation.save();
		super.onBackPressed();
	}

	/**
	 * When the intent carries a lock id that is not in the database, the activity finishes at
	 * once.
	 */
	@Override
	public void onCreate(Bundle savedState) {
		super.onCreate(savedState);
		setContentView(R.layout.activity_autounlock_wizard);

		Injector.get().inject(this);

		ButterKnife.bind(this);


		TextView title = findViewById(R.id.header_action_bar_title);
		title.setText(getString(R.string.au_title));

		if (getIntent().hasExtra("com.bradalia.lock_extras_key")) {
			lock = lockRepository.lockFromDB(getIntent().getStringExtra("com.bradalia.lock_extras_key"));
			if (lock == null) {
				log.debug("Could not find lock {}", getIntent().getStringExtra("com.bradalia.lock_extras_key"));
				finish();
				return;
			}
		}

		// Try to find an existing DeviceLocation for this lock. If none, make a new one.
		deviceLocation = DeviceLocation.ofDevice(lock.getID());
		if (deviceLocation == null) {
			deviceLocation = new DeviceLocation(lock);
		}
		// Status notifications stay off until showFinishedStep turns them on, and the record is
		// saved now, before any step runs.
		deviceLocation.setStatusNotificationsEnabled(false);
		deviceLocation.save();

		// Starts empty; the Wi-Fi step fills it.
		deviceNetwork = new DeviceNetwork();


		// Another lock in the same house with auto-unlock on blocks setup: the dialog can only be
		// accepted, and accepting disables this lock's auto-unlock and leaves.
		List<DeviceLocation> deviceLocations = DeviceLocation.getAllAutoUnlockEnabled(
				DeviceLocation_Table.deviceID.notEq(lock.getID()),
				DeviceLocation_Table.houseID.eq(lock.getHouseID())
		);

		if (!deviceLocations.isEmpty()) {
			new MaterialDialog.Builder(this)
					.content(R.string.au_wizard_only_one_lock_per_house)
					.title(R.string.au_wizard_unable_to_setup)
					.positiveText(R.string.Got_It)
					.cancelable(false)
					.onPositive((dialog, which) -> exitAfterDialog(dialog, which))
					.show();
		}

		// When Bluetooth is off, the adapter is asked to turn on here, ahead of the connection
		// made at the location step.
		if (AugustBluetoothManager.getInstance().getState() == AugustBluetoothManager.State.BluetoothDisabled) {
			BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

			if (bluetoothAdapter != null && !bluetoothAdapter.isEnabled()) {
				//noinspection deprecation
				bluetoothAdapter.enable();
			}
		}

		// The first button tap shows the note; confirming it clears this handler and moves on to
		// the away screen.
		bigButton.setOnClickListener(this::showNoteDialog);
	}

	private void showNoteDialog(View view) {
		new MaterialDialog.Builder(this)
				.title(R.string.au_wizard_note)
				.content(R.string.au_wizard_note_full)
				.positiveText(R.string.au_wizard_note_confirm)
				.negativeText(R.string.quit_setup)
				.cancelable(false)
				.onPositive((dialog1, which) -> onNoteConfirmed(dialog1, which))
				.onNegative((dialog1, which) -> finishActivity(dialog1, which))
				.show();
	}

	private void finishActivity(MaterialDialog dialog1, DialogAction which) {
		finish();
	}

	private void onNoteConfirmed(MaterialDialog dialog1, DialogAction which) {
		bigButton.setOnClickListener(null);
		showAwayStep();
	}

	/**
	 * First intro screen after the note; progress is reset to one bubble here, and the later steps
	 * count up from it.
	 */
	public final void showAwayStep() {
		heroImage.setImageDrawable(getResources().getDrawable(R.drawable.autounlock_setup_2_away));
		progressBubbles.clearProgress();
		progressBubbles.incrementProgress();
		titleText.setText(R.string.au_wizard_2_title);
		mainText.setText(R.string.au_wizard_2);
		bigButton.setText(R.string.all_continue);
		bigButton.setOnClickListener(this::showSetupStepThree);
	}

	private void exitAfterNearbyLock(MaterialDialog dialog, DialogAction which) {
		dialog.dismiss();
		disableAutoUnlock();

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}


	@Override
	public void onStart() {
		super.onStart();
	}


	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle savedState) {
		super.onSaveInstanceState(savedState);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	/**
	 * SETTINGS_REQUEST_CODE comes back from app settings and rechecks permission. Code 101 moves
	 * to the Wi-Fi step on RESULT_OK, otherwise asks whether to cancel, and rechecks permission in
	 * both cases.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
			case SETTINGS_REQUEST_CODE:
				checkLocationPermission();
				break;

			case 101:
				if (resultCode == RESULT_OK) {
					step = WizardStep.STEP_GET_WIFI;
					runCurrentStep();
				} else {
					onBackPressed();
				}
				checkLocationPermission();
				break;
		}
	}

	/**
	 * Every back action asks first; cancelling disables auto-unlock for this lock before leaving,
	 * and continuing only closes the dialog.
	 */
	@Override
	public void onBackPressed() {
		new MaterialDialog.Builder(this)
				.title(getString(R.string.au_wizard_cancel_setup_prompt))
				.cancelable(false)
				.positiveText(getString(R.string.au_wizard_cancel_setup))
				.negativeText(getString(R.string.au_wizard_continue_setup))
				.stackingBehavior(StackingBehavior.ALWAYS)
				.onPositive((dialog1, which) -> disableAutoUnlockOnCancel(dialog1, which))
				.onNegative((dialog1, which) -> dismissBackDialog(dialog1, which))
				.show();
	}

	public static void dismissBackDialog(MaterialDialog dialog1, DialogAction which) {
		dialog1.dismiss();
	}

	private void disableAutoUnlockOnCancel(MaterialDialog dialog1, DialogAction which) {
		disableAutoUnlock();
	}

	/**
	 * Only the permission request made with code 102 is handled here; it rechecks the grant and
	 * may switch the button to app settings.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		if (requestCode == 102) {
			checkLocationPermission();
		}
	}

}
