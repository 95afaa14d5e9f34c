/*
 * Drives doorbell-cam setup as one RxJava chain. It shows model-specific instruction screens
 * chosen by the onboarding type, asks for location permission and checks GPS, then scans Wi-Fi for
 * matching SSIDs to find the device. After that it shows a house picker, registers the doorbell on
 * the server with a house sync, and runs a Wi-Fi provisioning fragment. startSetup builds the
 * chain and keeps its Disposable in setupSubscription, which cleanupAndFinish and onDestroy
 * dispose. Fields such as doorbell, house, selectedNetwork, doorbellAdded and networkId are filled
 * by earlier steps and read by later steps and by cleanup, so the steps must run in the chain's
 * order.
 */
package com.bradalia.luna.ui.setup.doorbell;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.Html;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.core.util.Pair;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieDrawable;
import com.bradalia.luna.Injector;
import com.bradalia.luna.R;
import com.bradalia.luna.commons.model.AugDeviceType;
import com.bradalia.luna.constants.Prefs;
import com.bradalia.luna.constants.Urls;
import com.bradalia.luna.dagger.BrandedUrlCreator;
import com.bradalia.luna.database.DatabaseSyncService;
import com.bradalia.luna.framework.BaseActivity;
import com.bradalia.luna.model.Doorbell;
import com.bradalia.luna.model.House;
import com.bradalia.luna.model.intermediary.DoorbellData;
import com.bradalia.luna.model.repository.DoorbellRepository;
import com.bradalia.luna.model.repository.HouseRepository;
import com.bradalia.luna.model.setupMetrics.EventDetail;
import com.bradalia.luna.model.setupMetrics.SetupMetricsViewModel;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.scheduled.WorkRequestSubmitter;
import com.bradalia.luna.ui.adapters.StringListAdapter;
import com.bradalia.luna.ui.firstRun.onboarding.OnboardingType;
import com.bradalia.luna.ui.firstRun.permissions.LocationPermissionPromptDialogFragment;
import com.bradalia.luna.ui.setup.common.AbstractWifiProvisionFragment;
import com.bradalia.luna.ui.setup.common.ChooseHouseFragment;
import com.bradalia.luna.ui.setup.common.ViewAssignmentHelper;
import com.bradalia.luna.ui.widgets.RippleFrameLayout;
import com.bradalia.luna.utils.AugustUtils;
import com.bradalia.luna.utils.RxWifiManager;
import com.bradalia.luna.utils.assetProvider.AssetEnum;
import com.bradalia.luna.utils.assetProvider.AssetProvider;
import com.bradalia.luna.utils.rx.RetryWithDelay;
import com.bradalia.luna.utils.rx.Rx;
import com.bradalia.luna.utils.rx.rxmaterialdialog.RxMaterialDialogBuilder;
import com.google.gson.JsonObject;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.Maybe;
import io.reactivex.MaybeSource;
import io.reactivex.ObservableSource;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleSource;
import io.reactivex.android.MainThreadDisposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.functions.Functions;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.HttpException;

public class MarsSetupActivity extends BaseActivity {
	/**
	 * Result code set by finishWithRestartResult after Wi-Fi has been switched on, kept apart from
	 * RESULT_OK and RESULT_CANCELED so the caller can tell this outcome from the others.
	 */
	public static final int RESULT_RESTART = 2002;
	public static final Logger LOG = LoggerFactory.getLogger(MarsSetupActivity.class);
	@Inject
	public BrandedUrlCreator brandedUrlCreator;
	/**
	 * Failure raised by the setup steps; showErrorDialog switches on its errorCode to choose the
	 * dialog text and buttons.
	 */
	public static class DoorbellSetupError extends Exception {
		/**
		 * Integer codes stored in errorCode. This class itself creates only NO_DOORBELLS_FOUND,
		 * MULTIPLE_DOORBELLS_FOUND and PERMISSION_NOT_GRANTED; showErrorDialog gives special
		 * handling to every code except NO_HOUSE_CHOSEN.
		 */
		public @interface DoorbellError {
			int NO_DOORBELLS_FOUND = 0;
			int MULTIPLE_DOORBELLS_FOUND = 1;
			int NOT_CONNECTED_TO_WIFI = 2;
			int NO_HOUSE_CHOSEN = 3;
			int CONNECTION_REFUSED = 4;
			int MARS_OFFLINE = 5;
			int PERMISSION_NOT_GRANTED = 6;
			int HYDRA_BAD_VERSION = 7;
		}

		@DoorbellError
		public final int errorCode;

		public DoorbellSetupError(String message, @DoorbellError int errorCode) {
			super(message);
			this.errorCode = errorCode;
		}

        @DoorbellError
		public int getErrorCode() {
			return this.errorCode;
		}
	}

	@Inject
	public DoorbellRepository doorbellRepository;
	@Inject
	public HouseRepository houseRepository;

	@BindView(R.id.header_action_bar_title)
	public TextView actionbarTitle;

	@BindView(R.id.mars_setup_frame)
	public FrameLayout fragmentFrame;

	@BindView(R.id.mars_setup_hero)
	public ImageSwitcher heroSwitcher;

	@BindView(R.id.mars_setup_content)
	public TextSwitcher textSwitcher;

	@BindView(R.id.mars_setup_progress_container)
	public LinearLayout progressContainer;

	@BindView(R.id.mars_setup_progress_text)
	public TextView progressText;

	@BindView(R.id.mars_setup_positive)
	public RippleFrameLayout positiveButton;

	@BindView(R.id.mars_setup_neutral_light)
	public RippleFrameLayout lightNeutralButton;

	/**
	 * reference to this activity, used inside lambdas
	 */
	public MarsSetupActivity self = this;

	public Disposable setupSubscription;

	/**
	 * SSID and BSSID of the chosen doorbell network, as built by toSsidBssidPair. It is set by
	 * selectDiscoveredDoorbell or onDoorbellSelected and later passed to the provisioning fragment
	 * as first and second.
	 */
	public Pair<String, String> selectedNetwork;

	/**
	 * Created from the scanned SSID, named in onHouseChosen, then replaced by the database copy in
	 * refreshDoorbellInfo; its ID is what the activity returns in the result extra.
	 */
	public Doorbell doorbell;
	/**
	 * Becomes true only after registration and the house sync both succeed. It decides whether
	 * back asks for confirmation and whether cleanup deletes the doorbell locally and remotely.
	 */
	public boolean doorbellAdded = false;
	/**
	 * Set once the provisioning fragment signals completion.
	 */
	public boolean wifiProvisioned = false;
	/**
	 * House picked in the house fragment, then replaced by the database copy after registration.
	 */
	public House house;
	public AssetProvider assetProvider;
	public SetupMetricsViewModel setupMetrics;
	@OnboardingType
	public int onboardingType;
	/**
	 * Optional serial from the SERIAL_NUMBER extra; null when the intent came from the
	 * two-argument createIntent. It is used only to auto-pick among several scanned doorbells.
	 */
	public String serialNumber;

	/**
	 * Acquired in onCreate and released in onDestroy.
	 */
	public PowerManager.WakeLock wakeLock;


	/**
	 * Builds one dialog for any setup failure. By default Retry runs cleanupAndFinish(false),
	 * which tears down and relaunches this activity, and Quit runs cleanupAndFinish(true), which
	 * tears down and returns RESULT_CANCELED. Recognised errors overwrite only the pieces they
	 * need; anything a branch leaves alone keeps its default.
	 */
	public void showErrorDialog(Throwable error) {
		String title = getString(R.string.error_during_setup);
		CharSequence content = getString(R.string.error_setting_doorbellcam);
		String positiveText = getString(R.string.all_retry);
		String negativeText = getString(R.string.quit_setup);
		MaterialDialog.SingleButtonCallback doubleUpPositive = (dialog, which) ->
				cleanupAndFinish(false);
		MaterialDialog.SingleButtonCallback doubleUpNegative = (dialog, which) ->
				cleanupAndFinish(true);

		if (error instanceof DoorbellSetupError) {
			@DoorbellSetupError.DoorbellError int errorId = ((DoorbellSetupError) error).getErrorCode();
			// NO_HOUSE_CHOSEN bypasses the switch and so gets the generic dialog.
			if (errorId != DoorbellSetupError.DoorbellError.NO_HOUSE_CHOSEN) {
				switch (errorId) {
					case DoorbellSetupError.DoorbellError.NO_DOORBELLS_FOUND:
						title = getString(R.string.no_doorbells_found);
						content = getString(R.string.doorbell_not_found_info);
						// Retry here restarts from the first instruction screen through startSetup
						// instead of relaunching the activity.
						doubleUpPositive = (dialog, button) -> retryScan(dialog, button);
						break;
					case DoorbellSetupError.DoorbellError.MULTIPLE_DOORBELLS_FOUND:
						title = getString(R.string.too_many_doorbells);
						content = getString(R.string.multiple_doorbellcam_found_tryagain);
						break;
					case DoorbellSetupError.DoorbellError.NOT_CONNECTED_TO_WIFI:
						title = getString(R.string.no_wifi_connection);
						content = getString(R.string.no_wifi_tryagain);
						positiveText = getString(R.string.doorbell_wifi_settings);
						negativeText = getString(R.string.quit_setup);
						// Opens the system Wi-Fi settings and also runs the cancelled cleanup, so
						// the activity finishes behind the settings screen.
						doubleUpPositive = (dialog, button) -> openWifiSettings(dialog, button);
						break;
					case DoorbellSetupError.DoorbellError.CONNECTION_REFUSED:
						title = getString(R.string.doorbell_setup_mode);
						content = getString(R.string.doorbellcam_not_in_setup_mode_error);
						break;
					case DoorbellSetupError.DoorbellError.MARS_OFFLINE:
						// The doorbell is treated as set up: the activity finishes with RESULT_OK
						// and the doorbell ID, with no dialog and no cleanup.
						setResult(Activity.RESULT_OK, new Intent().putExtra("com.bradalia.luna.extras.doorbell", doorbell.getID()));
						finish();
						return;
					case DoorbellSetupError.DoorbellError.PERMISSION_NOT_GRANTED:
						// Quits at once as a cancellation, with no dialog.
						cleanupAndFinish(true);
						return;
					case DoorbellSetupError.DoorbellError.HYDRA_BAD_VERSION:
						title = "Bad Hydra Version";
						// The exception message is rendered as HTML for the dialog body.
						content = Html.fromHtml(error.getMessage());
				}
			}
		} else if (error instanceof RxWifiManager.RxWifiManagerError) {
			int rxManagerError = ((RxWifiManager.RxWifiManagerError) error).getErrorCode();
			// 0: wifi disabled, 1: scan failed
			if (rxManagerError == RxWifiManager.RxWifiManagerError.WIFI_DISABLED) {
				LOG.debug("Wifi is disabled");
				WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
				title = getString(R.string.wifi_required);
				content = getString(R.string.wifi_required_for_doorbellcam);
				positiveText = getString(R.string.enable_wifi_retry);
				negativeText = getString(R.string.quit_setup);
				// Retry turns Wi-Fi on and, after a fixed two-second wait, finishes with
				// RESULT_RESTART instead of retrying in place.
				doubleUpPositive = (dialog1, button1) -> enableWifiAndWait(wifiManager, dialog1, button1);
			} else if (rxManagerError == RxWifiManager.RxWifiManagerError.WIFI_SCAN_FAILED) {
				LOG.debug("Wifi Scan Failed");
				title = getString(R.string.wifi_scan_failed);
				content = getString(R.string.wifi_scan_failed_retry);
				positiveText = getString(R.string.rescan);
				// Rescan restarts the whole chain from the first instruction screen.
				doubleUpPositive = (dialog1, button1) -> retryWifiScan(dialog1, button1);
			}
		} else if (error instanceof HttpException || error instanceof IOException) {
			// Network and HTTP failures keep the generic title and buttons and change only the
			// text.
			content = getString(R.string.no_server_connection_error);
		}

		new MaterialDialog.Builder(this)
				.title(title)
				.content(content)
				.positiveText(positiveText)
				.negativeText(negativeText)
				.onPositive(doubleUpPositive)
				.onNegative(doubleUpNegative)
				.show();
	}

	/**
	 * starts setup by calling {@link com.bradalia.luna.ui.setup.doorbell.MarsSetupActivity#runSetupStep(int)}
	 */
	public void startSetup(@OnboardingType int onboardingType) {
		setupMetrics.startSetup(new Random().nextInt());
		// Each run passes a fresh random value to the metrics. The chain is kept in
		// setupSubscription so cleanup or destroy can stop it. Each observeOn(mainThread) moves
		// the next step back to the UI thread, because captureWifiInfo, showConnectToWifiStep and
		// the final result touch fragments, views and the activity.
		this.setupSubscription = runSetupStep(onboardingType)
				.flatMap(this::onDoorbellFound)
				.flatMap(this::registerDoorbell)
				.observeOn(AndroidSchedulers.mainThread())
				.flatMapCompletable(this::captureWifiInfo)
				.observeOn(AndroidSchedulers.mainThread())
				.doOnComplete(this::showConnectToWifiStep)
				.andThen(Single.defer(this::waitForPositiveClick))
				.flatMap(this::ensureDoorbellSupportsWebRtc)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(this::finishSetupSuccessfully, this::onSetupError);
	}

	/**
	 * The scanned doorbell is already stored in the doorbell field, so the parameter is only
	 * logged and the chain moves on to picking a house.
	 */
	private SingleSource<?> onDoorbellFound(Doorbell foundDoorbell) throws Exception {
		LOG.debug("Doorbell found in scan: {}", foundDoorbell);
		return chooseHouse();
	}

	/**
	 * The house-picker result is ignored here because onHouseChosen has already stored it.
	 * doorbellAdded is set only after both the add call and the house sync succeed.
	 */
	private SingleSource<?> registerDoorbell(Object ignore) throws Exception {
		return registerDoorbellToHouse()
				.doOnSuccess(this::markDoorbellAdded);
	}

	/**
	 * remembers the current wifi network so cleanup can reconnect to it, then provisions wifi
	 */
	private CompletableSource captureWifiInfo(Object ignore) throws Exception {
		// Records the network the phone is on now, before provisioning, so cleanupAndFinish can
		// return to it. Without connection info, networkId keeps its initial -42 and wifiSsid
		// stays unset.
		WifiInfo wifiInfo = ((WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE)).getConnectionInfo();
		if (wifiInfo != null) {
			networkId = wifiInfo.getNetworkId();
			// Matches of PATTERN_QUOTE are stripped from the SSID before it is stored for
			// reconnection.
			wifiSsid = AugustUtils.PATTERN_QUOTE.matcher(wifiInfo.getSSID()).replaceAll("");
		}
		return provisionWifi();
	}

	private void onSetupError(Throwable throwable) throws Exception {
		// The metrics run is closed as failed before the dialog appears.
		setupMetrics.endSetup("Failure");
		LOG.error("Error: ", throwable);
		showErrorDialog(throwable);
	}

	/**
	 * The emitted doorbell is ignored; the result extra takes its ID from the doorbell field.
	 */
	private void finishSetupSuccessfully(Doorbell versionedDoorbell) throws Exception {
		setupMetrics.endSetup("Success");

		Prefs.setShouldShowAvrUpsell(true);

		setResult(Activity.RESULT_OK, new Intent().putExtra("com.bradalia.luna.extras.doorbell", doorbell.getID()));
		finish();
	}

	private CompletableSource disconnectWifi() throws Exception {
		return RxWifiManager.disconnectFromWifi(MarsSetupActivity.this);
	}

	/**
	 * Disposes the setup chain first so no step keeps running, then restores Wi-Fi and undoes an
	 * unfinished registration before finishing. cancelled true ends with RESULT_CANCELED; false
	 * finishes and relaunches this activity with the same intent, which restarts setup.
	 */
	public void cleanupAndFinish(boolean cancelled) {
		AugustUtils.safeUnsubscribe(setupSubscription);

		WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
		Completable wifiCleanup;

		// -42 means captureWifiInfo never recorded a network, so the phone is simply disconnected
		// after a one-second pause.
		if (networkId == -42) {
			wifiCleanup = Completable.timer(1, TimeUnit.SECONDS)
					.andThen(Completable.defer(this::disconnectWifi));
		} else {
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			//check if the app's already back on the original network
			if (wifiInfo != null && wifiInfo.getNetworkId() == networkId) {
				wifiCleanup = Completable.complete();
			} else {
				// Re-enables the saved network at once, then waits 1.5 seconds before subscribing
				// to the connect call for that network ID and SSID.
				wifiManager.enableNetwork(networkId, true);
				wifiCleanup = RxWifiManager.connectToNetwork(networkId, wifiSsid, this)
						.delaySubscription(1500, TimeUnit.MILLISECONDS)
						.ignoreElement();
			}
		}


		// Non-cancelable progress dialog that stays up until the cleanup chain ends; both outcomes
		// dismiss it.
		MaterialDialog cleanupDlg = new MaterialDialog.Builder(this)
				.progress(true, 100)
				.content(R.string.all_setup_cleaning_up)
				.cancelable(false)
				.show();


			// The order is: forget doorbell Wi-Fi configurations, restore the phone's network,
			// drop the unregistered doorbell locally, then delete it on the server.
			// Completable.defer builds each later step only after the earlier one completes. The
			// subscription is auto-disposed on ON_DESTROY, so the finish callbacks run only while
			// the activity is alive.
			Completable.fromAction(() -> removeDoorbellWifiNetworks(wifiManager))
					.andThen(Completable.defer(() -> toCompletableSource(wifiCleanup)))
					.doOnComplete(this::removeDoorbellLocally)
					.andThen(Completable.defer(this::deleteDoorbellRemotely))
					.observeOn(AndroidSchedulers.mainThread())
					.as(Rx.autoDispose(this, Lifecycle.Event.ON_DESTROY))
					.subscribe(
							() ->onCleanupSuccess(cleanupDlg, cancelled),
							throwable -> onCleanupError(cleanupDlg, cancelled, throwable));
	}

	/**
	 * removes every saved wifi configuration that belongs to a doorbell cam
	 */
	public static void removeDoorbellWifiNetworks(WifiManager wifiManager) throws Exception {
		// Removes each saved configuration whose SSID contains the same marker text the scan
		// filters on. A null list of configured networks is skipped.
		List<WifiConfiguration> networks = wifiManager.getConfiguredNetworks();
		if (networks != null) {
			final int len = networks.size();
			for (int i = 0; i < len; i++) {
				WifiConfiguration wc = networks.get(i);
				if (wc.SSID.contains("August Doorbell Cam")) {
					wifiManager.removeNetwork(wc.networkId);
				}
			}
		}
	}

	private CompletableSource deleteDoorbellRemotely() throws Exception {
		// The server delete runs only while doorbellAdded is false; otherwise this completes at
		// once.
		if (!doorbellAdded) {
			return AugustAPIClient.deleteDoorbell(doorbell.getID()).toCompletable();
		} else {
			return Completable.complete();
		}
	}

	private void removeDoorbellLocally() throws Exception {
		// Uses the same doorbellAdded check as deleteDoorbellRemotely: it removes the doorbell
		// from the house and deletes its stored DoorbellData.
		if (!doorbellAdded) {
			house.removeDoorbell(doorbell);
			new DoorbellData(doorbell).delete();
		}
	}

	/**
	 * Finishes exactly as onCleanupSuccess does, so a failed cleanup step never blocks leaving or
	 * restarting setup.
	 */
	private void onCleanupError(MaterialDialog cleanupDlg, boolean cancelled,
								Throwable throwable) throws Exception {
		cleanupDlg.dismiss();
		if (cancelled) {
			setResult(Activity.RESULT_CANCELED);
			finish();
		} else {
			//not cancelled, so restart setup
			finish();
			// Relaunches with the same intent, so the onboarding type and serial extras carry over
			// into the new run.
			startActivity(getIntent());
		}
	}

	private void onCleanupSuccess(MaterialDialog cleanupDlg, boolean cancelled) throws Exception {
		cleanupDlg.dismiss();
		if (cancelled) {
			setResult(Activity.RESULT_CANCELED);
			finish();
		} else {
			//not cancelled, so restart setup
			finish();
			startActivity(getIntent());
		}
	}

	/**
	 * the user confirmed quitting setup
	 */
	private void cancelSetupConfirmed(MaterialDialog unusedDialog,
									  DialogAction unusedAction) {
		// Records the user cancel before the cleanup, which then returns RESULT_CANCELED.
		setupMetrics.endSetup("UserCancel");
		cleanupAndFinish(true);
	}

	/**
	 * flags that the doorbell has been added, so that cleanup knows whether or not to delete it.
	 */
	private void markDoorbellAdded(Object nilObject) {
		doorbellAdded = true;
	}

	private Object createWifiProvisionFragment() throws Exception {
		// Reads the scanned SSID and BSSID from selectedNetwork, so a doorbell must have been
		// selected first. It returns Object to suit fromCallable; provisionWifi casts the result.
		return AbstractWifiProvisionFragment.getInstance(doorbell, selectedNetwork.first, selectedNetwork.second, null, null);
	}

	private void onWifiProvisionRemoved(MarsWifiProvisionFragment fragment) throws Exception {
		// Runs on the main thread after the fragment's signal completes: it hides the frame and
		// removes the fragment.
		wifiProvisioned = true;
		fragmentFrame.setVisibility(View.GONE);
		getSupportFragmentManager().beginTransaction().remove(fragment).commit();
	}

	/**
	 * Replaces whatever fragment the frame holds, then waits on the fragment's signal. Completion
	 * is observed on the main thread because the removal is a fragment transaction.
	 */
	private CompletableSource showWifiProvisionFragment(MarsWifiProvisionFragment fragment) throws Exception {
		fragmentFrame.setVisibility(View.VISIBLE);
		getSupportFragmentManager().beginTransaction().replace(fragmentFrame.getId(), fragment).commit();
		return fragment.signal()
				.observeOn(AndroidSchedulers.mainThread())
				.doOnComplete(() -> onWifiProvisionRemoved(fragment));
	}

	/**
	 * displays the wifi provisioning fragment and completes once it signals completion.
	 */
	public Completable provisionWifi() {
		// The fragment is built lazily at subscription and shown on the main thread. The
		// Completable finishes only when the fragment signals and has been removed.
		return Single.fromCallable(this::createWifiProvisionFragment)
				.cast(MarsWifiProvisionFragment.class)
				.observeOn(AndroidSchedulers.mainThread())
				.flatMapCompletable(this::showWifiProvisionFragment);

	}

	/**
	 * registers the doorbell discovered in {@link MarsSetupActivity#scanForDoorbell()} to the chosen house,
	 * then syncs the house.
	 */
	public Single<?> registerDoorbellToHouse() {
		// The dialog stays up until refreshDoorbellInfo dismisses it after a successful sync. The
		// add call is wrapped in RetryWithDelay(3, 5 seconds) before any error reaches the chain,
		// and the house sync starts only after the add succeeds.
		setupMetrics.setCurrentEvent("RegisterDevice");
		MaterialDialog loadingDlg = new MaterialDialog.Builder(self)
				.title(R.string.getting_info_about_doorbellcam)
				.content(R.string.this_will_only_take_a_moment)
				.progressIndeterminateStyle(true)
				.progress(true, 100)
				.cancelable(false)
				.show();

		return AugustAPIClient.addDoorbellToHouse(doorbell, house)
				.retryWhen(new RetryWithDelay(3, 5, TimeUnit.SECONDS))
				.flatMap(this::syncHouse)
				.doOnSuccess(synced -> refreshDoorbellInfo(loadingDlg, synced));
	}

	private SingleSource<Boolean> syncHouse(Doorbell registeredDoorbell) throws Exception {
		// The registered doorbell argument is ignored; the sync runs for the chosen house's ID.
		return DatabaseSyncService.performHouseSync(self, house.getHouseID());
	}

	/**
	 * reloads the doorbell and house from the database once the doorbell is registered.
	 */
	private void refreshDoorbellInfo(MaterialDialog loadingDlg, Boolean nilObject) throws Exception {
		setupMetrics.logNextSetupEvent("Success");

		// The doorbell is reloaded first, and the house is then looked up by the reloaded
		// doorbell's house ID, so the order of these two lines matters.
		self.doorbell = doorbellRepository.doorbellFromDB(doorbell.getID());
		self.house = houseRepository.houseFromDB(doorbell.getHouseID());
		LOG.debug("Information for {} refreshed. PubNub channel={}", doorbell, doorbell.getChannel());
		LOG.debug("Subscribing to the pubsub channel to receive online notifications");
		// Dismissed through runOnUiThread because this success callback runs on whatever thread
		// the sync emitted on.
		AugustUtils.runOnUiThread(self, loadingDlg::dismiss);
	}

	/**
	 * Gets called when a help request has been made.
	 */
	private void openMarsLightsHelp(MaterialDialog unusedDialog, DialogAction unusedAction) {
		startActivity(brandedUrlCreator.getBrandedIntent(Urls.MARS_LIGHTS));
	}

	/**
	 * shown when the "no blinking light" button is clicked
	 */
	private void showGreenBlinkingHelp(Boolean unusedBoolean) throws Exception {
		// Get help opens the lights help page through openMarsLightsHelp.
		new RxMaterialDialogBuilder(self)
				.title(R.string.check_no_green_blinking_light)
				.content(R.string.green_blinking_light_note)
				.negativeText(R.string.all_cancel)
				.positiveText(R.string.get_help)
				.onPositive((dlg, action) -> openMarsLightsHelp(dlg, action))
				.show();
	}

	/**
	 * asks the user to confirm the green setup light, with a help dialog behind the neutral button.
	 */
	public Completable runMarsLightStep() {
		// First-generation welcome screen. Neutral clicks go to showGreenBlinkingHelp through a
		// subscription that is disposed when the positive click completes the step.
		new ViewAssignmentHelper(heroSwitcher, textSwitcher, positiveButton, lightNeutralButton)
				.hero(assetProvider.getAsset(AssetEnum.DoorbellSetup.SETUP_SIGNAL))
				.content(R.string.check_doorbell_cam_prepared_setup)
				.posButton(R.string.green_light_signal)
				.neutralButton(R.string.no_blinking_light)
				.assign();

		Disposable blinkingLightHelp = Rx.clickRxSingle(lightNeutralButton)
				.subscribe(this::showGreenBlinkingHelp, AugustAPIClient.DEFAULT_SUBSCRIBE_ERROR);

		return Rx.clickRxCompletable(positiveButton)
				.doOnComplete(() -> disposeQuietly(blinkingLightHelp));
	}

	/**
	 * asks the user to connect the dock to power, then continues with the pulsing light step
	 */
	public Completable runDockPowerStep() {
		// Second-generation flow: the neutral button is hidden for this screen, and the positive
		// click leads on to the pulsing-light screen.
		lightNeutralButton.setVisibility(View.GONE);
		new ViewAssignmentHelper(heroSwitcher, textSwitcher, positiveButton, null)
				.hero(R.drawable.img_mars_2_setup_dock_to_power)
				.content(R.string.doorbellcam_welcome_info_message)
				.posButton(R.string.dock_connected_info)
				.assign();

		return Rx.clickRxSingle(positiveButton)
				.flatMapCompletable(this::runMarsPulsingLightStep);
	}

	/**
	 * Thin wrapper over safeUnsubscribe so it can serve as a method reference in doOnComplete.
	 */
	public static void disposeQuietly(Disposable disposable) throws Exception {
		AugustUtils.safeUnsubscribe(disposable);
	}

	/**
	 * asks the user to confirm the pulsing setup light, with a help dialog behind the neutral button.
	 */
	private CompletableSource runMarsPulsingLightStep(Boolean ignore) throws Exception {

		// Neutral clicks open a confirmation dialog, and any answer other than POSITIVE opens the
		// help page. That subscription is disposed once the positive click completes this step.
		new ViewAssignmentHelper(heroSwitcher, textSwitcher, positiveButton, lightNeutralButton)
				.hero(assetProvider.getAsset(AssetEnum.DoorbellSetup.SETUP_SIGNAL))
				.content(R.string.doorbell_cam_hardware_setup_info)
				.posButton(R.string.pulsing_light_info)
				.neutralButton(R.string.no_pulsing_light_info)
				.assign();

		Disposable pulsingLightSubscription = Rx.clickRx(lightNeutralButton)
				.flatMap(this::observePrepareConnectionDialog)
				.doOnNext(this::openMars2LightsHelp)
				.subscribe(Functions.emptyConsumer(),
						AugustAPIClient.DEFAULT_SUBSCRIBE_ERROR
				);

		return Rx.clickRxCompletable(positiveButton)
				.doOnComplete(() -> disposeOnComplete(pulsingLightSubscription));
	}

	/**
	 * Third-generation welcome sequence: near router, remove sticker, charge battery, insert
	 * battery, then the green-pulse screen. Each screen waits for one positive click before the
	 * next is shown. From the battery-charge screen onward, each screen logs Success for the
	 * previous metrics event before setting its own.
	 */
	public Completable runHydraNearRouterStep() {
	    lightNeutralButton.setVisibility(View.GONE);
	    new ViewAssignmentHelper(heroSwitcher, textSwitcher, positiveButton, null)
	            .hero(R.drawable.hydra_header_near_router)
                .content(R.string.hydra_setup_0th_screen_text)
                .posButton(R.string.hydra_near_router)
                .assign();
	    setupMetrics.setCurrentEvent("WelcomeScreenNearRouter");
	    return Rx.clickRxSingle(positiveButton)
                .flatMap(this::showRemoveStickerStep)
                .flatMap(this::showChargeBatteryStep)
                .flatMap(this::showReplaceBatteryStep)
                .flatMapCompletable(this::showHydraGreenPulseStep);
	}

	private SingleSource<Boolean> showRemoveStickerStep(Boolean ignore) throws Exception {
	    new ViewAssignmentHelper(heroSwitcher, textSwitcher, positiveButton, null)
                .hero(R.drawable.hydra_remove_battery_sticker)
                .content(R.string.hydra_setup_first_screen_text)
                .posButton(R.string.hydra_sticker_removed_button)
                .assign();
	    setupMetrics.setCurrentEvent("WelcomeScreenRemoveSticker");
	    return Rx.clickRxSingle(positiveButton);
    }

    private SingleSource<Boolean> showChargeBatteryStep(Boolean ignore) throws Exception {
	    setupMetrics.logNextSetupEvent("Success");
	    new ViewAssignmentHelper(heroSwitcher, textSwitcher, positiveButton, null)
                .hero(R.drawable.hydra_charge_battery)
                .content(R.string.marssetup_battery_check_content)
                .posButton(R.string.marssetup_battery_is_charged)
                .assign();
	    setupMetrics.setCurrentEvent("WelcomeScreenConnectDeviceToPower");
	    return Rx.clickRxSingle(positiveButton);
    }

    private SingleSource<Boolean> showReplaceBatteryStep(Boolean ignore) throws Exception {
	    setupMetrics.logNextSetupEvent("Success");
	    new ViewAssignmentHelper(heroSwitcher, textSwitcher, positiveButton, null)
                .hero(R.drawable.hydra_insert_battery)
                .content(R.string.hydra_setup_replace_battery_content)
                .posButton(R.string.hydra_setup_replace_battery_button)
                .assign();
	    setupMetrics.setCurrentEvent("WelcomeScreenConnectDeviceToPower");
	    return Rx.clickRxSingle(positiveButton);
    }

	private CompletableSource showHydraGreenPulseStep(Boolean ignore) throws Exception {
		setupMetrics.logNextSetupEvent("Success");
		new ViewAssignmentHelper(heroSwitcher, textSwitcher, positiveButton, lightNeutralButton)
				.hero(assetProvider.getAsset(AssetEnum.DoorbellSetup.SETUP_SIGNAL))
				.content(R.string.hydra_setup_pulsing_green)
				.posButton(R.string.hydra_pulsing_green_button)
				.neutralButton(R.string.hydra_no_pulsing_green_button)
				.assign();
		// This needs the switcher's current view, just filled by ViewAssignmentHelper, to be a
		// LottieAnimationView; any other view type throws ClassCastException here.
		final LottieAnimationView lottieView = (LottieAnimationView) heroSwitcher.getCurrentView();
		lottieView.clearAnimation();
		lottieView.setAnimation("lottie/hydra_glowing_green_animation.zip");
		// Playback starts only once the composition has loaded, through startLottieLoop.
		lottieView.addLottieOnCompositionLoadedListener(
				composition -> startLottieLoop(lottieView, composition)
		);

		setupMetrics.setCurrentEvent("WelcomeScreenPulsingGreenLight");

		Disposable pulsingLightSubscription = Rx.clickRx(lightNeutralButton)
				.flatMap(this::observeHydraDialog)
				.doOnNext(this::openHydraLightsHelp)
				.subscribe(Functions.emptyConsumer(),
						AugustAPIClient.DEFAULT_SUBSCRIBE_ERROR
				);

		// doFinally runs on completion, error or disposal, so in every case the animation is
		// cleared, Success is logged and the neutral-button subscription is disposed.
		return Rx.clickRxCompletable(positiveButton)
				.doFinally(() -> stopAnimationAndLog(lottieView, pulsingLightSubscription));
	}

	/**
	 * The composition argument is unused; the view is scaled to 0.65 and looped indefinitely.
	 */
	public static void startLottieLoop(LottieAnimationView lottieView, LottieComposition composition) {
		lottieView.setScale(0.65f);
		lottieView.setRepeatCount(LottieDrawable.INFINITE);
		lottieView.playAnimation();
	}

	private void stopAnimationAndLog(LottieAnimationView lottieView, Disposable disposable) throws Exception {
		lottieView.clearAnimation();
		setupMetrics.logNextSetupEvent("Success");
		AugustUtils.safeUnsubscribe(disposable);
	}

	/**
	 * Emits the pressed button as the pair's second value, which openHydraLightsHelp compares with
	 * DialogAction.POSITIVE.
	 */
	private ObservableSource<? extends Pair> observeHydraDialog(Boolean ignore) throws Exception {
		return new RxMaterialDialogBuilder(self)
				.title(R.string.marssetup_prepare_for_connection)
				.content(R.string.doorbell_cam_prepare_for_connection_v3)
				.positiveText(R.string.marssetup_light_is_pulsing)
				.negativeText(R.string.no_pulsing_light)
				.observeButtonAction();
	}

	private void openHydraLightsHelp(Pair stringObjectPair) throws Exception {
		// the light isn't pulsing, so show help
		if (stringObjectPair.second != DialogAction.POSITIVE) {
			startActivity(brandedUrlCreator.getBrandedIntent(Urls.HYDRA_LIGHTS));
		}
	}

	/**
	 * Same effect as disposeQuietly.
	 */
	public static void disposeOnComplete(Disposable disposable) throws Exception {
		AugustUtils.safeUnsubscribe(disposable);
	}

	/**
	 * Opens help when the user says the light isn't pulsing.
	 */
	private void openMars2LightsHelp(Pair stringObjectPair) throws Exception {
		// the light isn't pulsing, so show help
		if (stringObjectPair.second != DialogAction.POSITIVE) {
			startActivity(brandedUrlCreator.getBrandedIntent(Urls.MARS2_LIGHTS));
		}
	}

	/**
	 * Second-generation counterpart of observeHydraDialog; openMars2LightsHelp reads its result.
	 */
	private ObservableSource<? extends Pair> observePrepareConnectionDialog(Boolean ignore) throws Exception {
		return new RxMaterialDialogBuilder(self)
				.title(R.string.marssetup_prepare_for_connection)
				.content(R.string.doorbell_cam_prepare_for_connection)
				.positiveText(R.string.doorbellcam_light_pulsing)
				.negativeText(R.string.no_pulsing_light)
				.observeButtonAction();
	}

	/**
	 * Called through Single.defer, so the click listener attaches only after showConnectToWifiStep
	 * has relabelled the button. The Boolean click value is passed on and ignored.
	 */
	private SingleSource<Boolean> waitForPositiveClick() throws Exception {
		return Rx.clickRxSingle(positiveButton);
	}

	/**
	 * Shown after provisioning completes; its Continue click is the one waitForPositiveClick waits
	 * for.
	 */
	private void showConnectToWifiStep() throws Exception {
		lightNeutralButton.setVisibility(View.GONE);
		new ViewAssignmentHelper(heroSwitcher, textSwitcher, positiveButton, null)
				.hero(assetProvider.getAsset(AssetEnum.DoorbellSetup.PROVISION_WIFI))
				.content(R.string.doorbellcam_on_network_info)
				.posButton(R.string.all_continue)
				.assign();
	}

	private SingleSource<ChooseHouseFragment.ChooseHouseResponse> showChooseHouseFragment(ChooseHouseFragment fragment) throws Exception {
		fragmentFrame.setVisibility(View.VISIBLE);
		// Adds 80 dp of top padding while the picker is shown; hideChooseHouseFragment resets it
		// to zero.
		fragmentFrame.setPadding(0, AugustUtils.dpToPx(80, getResources().getDisplayMetrics()), 0, 0);
		getSupportFragmentManager().beginTransaction().replace(fragmentFrame.getId(), fragment).commit();
		return fragment.getSignal();
	}

	private void hideChooseHouseFragment(ChooseHouseFragment fragment) throws Exception {
		// Skips the removal when AugustUtils.isFragmentDetached reports the fragment as detached.
		if (AugustUtils.isFragmentDetached(fragment)) {
			return;
		}
		fragmentFrame.setVisibility(View.GONE);
		fragmentFrame.setPadding(0, 0, 0, 0);
		getSupportFragmentManager().beginTransaction().remove(fragment).commit();
	}

	public static ChooseHouseFragment createChooseHouseFragment() throws Exception {
		return ChooseHouseFragment.newInstance(AugDeviceType.DOORBELL);
	}

	/**
	 * this will scan for the DBC.  in the event that there are too many doorbells, this may fail.
	 *
	 * @return the doorbell
	 */
	public Single<Doorbell> scanForDoorbell() {
		// The progress dialog is dismissed in selectDiscoveredDoorbell once the list is ready.
		// Scan results are kept only if their SSID contains the doorbell marker text, then reduced
		// to (SSID, BSSID) pairs in scan order.
		setupMetrics.setCurrentEvent("ScanDevice");
		MaterialDialog progressDlg = new MaterialDialog.Builder(MarsSetupActivity.this)
				.title(R.string.doorbell_setup_scan_progress)
				.content(R.string.this_will_take_just_few_minutes)
				.progress(true, 100)
				.cancelable(false)
				.progressIndeterminateStyle(true)
				.show();

		return RxWifiManager.scanNetworks(this.self)
				.observeOn(AndroidSchedulers.mainThread())
				.flattenAsFlowable(MarsSetupActivity::iterateScanResults)
				.filter(MarsSetupActivity::isDoorbellScanResult)
				.map(MarsSetupActivity::toSsidBssidPair)
				.toList()
				.flatMap(list -> selectDiscoveredDoorbell(progressDlg, list));

	}



	private SingleSource<Doorbell> selectDiscoveredDoorbell(MaterialDialog progressDlg, List<Pair<String, String>> list) throws Exception {
		LOG.debug("discovered {} devices", list.size());
		progressDlg.dismiss();
		// Zero matches fail with NO_DOORBELLS_FOUND, exactly one is taken directly, and more than
		// one goes to the branch below.
		if (list.isEmpty()) {
			LOG.error("No DBCs discovered!");
			return Single
					.error(new DoorbellSetupError(this.getString(R.string.no_august_doorbellcam_found),
							DoorbellSetupError.DoorbellError.NO_DOORBELLS_FOUND));
		} else if (list.size() == 1) {
			selectedNetwork = list.get(0);
			LOG.debug("Using {}", selectedNetwork);
			// The serial is the last space-separated token of the SSID. An SSID ending in " Cam
			// X1Y2" gives "X1Y2", and an SSID with no spaces becomes the serial whole.
			String[] parts = AugustUtils.PATTERN_SPACE.split(selectedNetwork.first);
			doorbell = new Doorbell();
			doorbell.setSerial(parts[parts.length - 1]);
			setupMetrics.setDeviceSerialNumber(doorbell.getSerial());
			setupMetrics.logNextSetupEvent("Success");
			return Single.just(this.doorbell);
		} else {// scanResults > 1
			// With several matches, the picker is offered only when Prefs.getChooseLock() is true;
			// otherwise setup fails with MULTIPLE_DOORBELLS_FOUND.
			if (Prefs.getChooseLock()) {
				ArrayList<String> ssids = new ArrayList<>(list.size());
				for (Pair<String, String> ssid : list) {
					ssids.add(ssid.first);
				}

				// The intent serial is compared against whole SSIDs, not the extracted serial
				// tokens, so it matches only an SSID that equals it exactly. On a match the serial
				// is set on the doorbell field and no picker is shown.
				if (ssids.contains(this.serialNumber)) {
					this.doorbell.setSerial(this.serialNumber);
					setupMetrics.setDeviceSerialNumber(doorbell.getSerial());
					setupMetrics.logNextSetupEvent("Success");
					return Single.just(this.doorbell);
				}
				// The Single stays pending until the user taps an entry or a rescan finishes.
				return Single.create(emitter -> showDoorbellPickerDialog(ssids, list, emitter));
			} else {
				return Single
						.error(new DoorbellSetupError(this.getString(R.string.many_doorbellcam_found),
								DoorbellSetupError.DoorbellError.MULTIPLE_DOORBELLS_FOUND));
			}
		}
	}

	private void showDoorbellPickerDialog(ArrayList<String> ssids, List<Pair<String, String>> list, SingleEmitter<Doorbell> emitter) throws Exception {
		// The SSIDs are listed in the same order as list, so the tapped position indexes straight
		// into list.
		final MaterialDialog dialog = new MaterialDialog.Builder(self)
				.title(R.string.select_doorbell_cam)
				.cancelable(false)
				.adapter(new StringListAdapter(ssids, (listDialog, itemView, which, onName) -> {
					onDoorbellSelected(list, emitter, listDialog, itemView, which, onName);
				}), null)
				.positiveText(R.string.rescan)
				.onPositive((dialog1, which) -> onRescanSelected(emitter, dialog1, which))
				.show();

		// If the Single is disposed first, the still-open dialog is dismissed.
		emitter.setDisposable(new MainThreadDisposable() {
			@Override
			public void onDispose() {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});
	}

	/**
	 * Runs a fresh scan and forwards its doorbell or error into the original emitter, so the outer
	 * chain continues as if the first scan had produced it. A rescan that again finds several
	 * doorbells can open a new picker.
	 */
	private void onRescanSelected(SingleEmitter<Doorbell> emitter, MaterialDialog dialog1, DialogAction which) {
		setupMetrics.logNextSetupEvent("Retry");
		dialog1.dismiss();
		scanForDoorbell()
				.subscribe(emitter::onSuccess, throwable -> emitter.onError(throwable));
	}

	private void onDoorbellSelected(List<Pair<String, String>> list, SingleEmitter<Doorbell> emitter, MaterialDialog dialog, View itemView, int which, CharSequence onName) {
		// Same serial extraction as the single-result case, applied to the tapped entry. The
		// emitter gets its value before the metrics log and the dialog dismissal.
		selectedNetwork = list.get(which);
		LOG.debug("Using {}", selectedNetwork);
		String[] parts = AugustUtils.PATTERN_SPACE.split(selectedNetwork.first);
		doorbell = new Doorbell();
		doorbell.setSerial(parts[parts.length - 1]);
		setupMetrics.setDeviceSerialNumber(doorbell.getSerial());
		emitter.onSuccess(doorbell);
		setupMetrics.logNextSetupEvent("Success");
		dialog.dismiss();
	}

	public static boolean isDoorbellScanResult(ScanResult scanResult) throws Exception {
		return scanResult.SSID.contains("August Doorbell Cam");
	}

	/**
	 * Identity function that lets flattenAsFlowable stream the scan list one result at a time.
	 */
	public static Iterable<ScanResult> iterateScanResults(List<ScanResult> scanResults) throws Exception {
		return scanResults;
	}

	public static Pair<String, String> toSsidBssidPair(ScanResult scanResult) throws Exception {
		return Pair.create(scanResult.SSID, scanResult.BSSID);
	}

	public Single<?> chooseHouse() {
		setupMetrics.setCurrentEvent("ChooseHouse");
		// Single.using creates the picker, waits on its signal and removes it afterwards. With
		// eager false, the removal runs after the result has been delivered downstream, also on
		// error or disposal. subscribeOn(mainThread) keeps the fragment creation and transactions
		// on the UI thread.
		return Single
				.using(MarsSetupActivity::createChooseHouseFragment,
						this::showChooseHouseFragment,
						this::hideChooseHouseFragment, false)
				.subscribeOn(AndroidSchedulers.mainThread())
				.doOnSuccess(this::onHouseChosen);
	}

	private void onHouseChosen(ChooseHouseFragment.ChooseHouseResponse response) throws Exception {
		setupMetrics.logNextSetupEvent("Success");
		// The device name typed in the picker becomes the doorbell name sent at registration.
		doorbell.setName(response.getDeviceName());
		house = response.getHouse();
	}

	private MaybeSource checkLocationPermission(int onboardingType) throws Exception {
		return requestLocationPermission(onboardingType);
	}

	public Single<Doorbell> runSetupStep(@OnboardingType int onboardingType) {
		LOG.debug("Showing first welcome screen");

		Completable stage1;
		// Any type not listed leaves stage1 unset, and the chain below relies on one of the three
		// cases having matched.
		switch (onboardingType) {
			case OnboardingType.NEW_DEVICE_DBC_1ST_GEN: // Mars
				stage1 = runMarsLightStep();
				break;
			case OnboardingType.NEW_DEVICE_DBC_2ND_GEN: // Mars 2
				stage1 = runDockPowerStep();
				break;
		    case OnboardingType.NEW_DEVICE_DBC_3RD_GEN: // Hydra
		        stage1 = runHydraNearRouterStep();
		        break;
			default:
				stage1 = null;
				break;
		}

		// Maybe.defer and Single.defer make the permission prompt and the scan start only after
		// the previous stage completes. If the permission Maybe completes empty,
		// flatMapCompletable completes without running the GPS check.
		return stage1
				.andThen(Maybe.defer(() -> checkLocationPermission(onboardingType)))
				.flatMapCompletable(this::checkGpsEnabled)
				.andThen(Single.defer(this::scanForDoorbell));
	}

	private CompletableSource checkGpsEnabled(Object nilObject) throws Exception {
		return AbstractWifiProvisionFragment.checkGPSEnabled(self);
	}

	/**
	 * Identity wrapper that lets Completable.defer take the already built wifiCleanup.
	 */
	public static CompletableSource toCompletableSource(Completable completable) throws Exception {
		return completable;
	}

    /**
     * A grant dismisses the prompt and emits true. A denial becomes PERMISSION_NOT_GRANTED, which
     * showErrorDialog turns into a cancelled cleanup with no dialog.
     */
    private MaybeSource onPermissionResult(LocationPermissionPromptDialogFragment fragment, Boolean permissionResult) throws Exception {
        Maybe<Boolean> result;
        if (permissionResult) {
            LOG.debug("Permission Granted! (or this phone isn't Marshmallow+)");
            fragment.dismissAllowingStateLoss();
            result = Maybe.just(true);
        } else {
            LOG.debug("Permission request rejected");
            result = Maybe
                    .error(new DoorbellSetupError(this.getString(R.string.user_denied_location_permisison),
                            DoorbellSetupError.DoorbellError.PERMISSION_NOT_GRANTED));
        }
        return result;
    }

    private MaybeSource showPermissionAndListen(LocationPermissionPromptDialogFragment fragment) throws Exception {
        // An empty signal counts as a denial through defaultIfEmpty(false).
        fragment.show(getSupportFragmentManager(), "permission");
        return fragment.getSignal()
                .defaultIfEmpty(false)
                .flatMap(permissionResult -> onPermissionResult(fragment, permissionResult));
    }

    private LocationPermissionPromptDialogFragment buildPermissionFragment(int onboardingFlow) throws Exception {
        // The header uses the third-generation artwork only for NEW_DEVICE_DBC_3RD_GEN; every
        // other type gets the second-generation image.
        return LocationPermissionPromptDialogFragment
                .newInstance(false, this.getString(R.string.title_activity_doorbell_setup_activity),
                        this.getString(R.string.location_ble_wifi_permission_request_first,
                                getString(R.string.all_setup_set_up),
                                getString(R.string.doorbell_cam),
                                getString(R.string.doorbell_cam)),
                        this.getString(R.string.location_ble_wifi_permission_request_second,
                                getString(R.string.all_setup_set_up),
                                getString(R.string.doorbell_cam)),
                        // 223: Hydra
                        onboardingFlow == OnboardingType.NEW_DEVICE_DBC_3RD_GEN ? R.drawable.hydra_header : R.drawable.img_mars_2_solo);
    }

	public Maybe<?> requestLocationPermission(int onboardingFlow) {
		LOG.debug("checking permissions...");
		// The fragment is built at subscription time, and the main thread is used to show it and
		// listen for the answer.
		return Maybe.fromCallable(() -> buildPermissionFragment(onboardingFlow))
				.observeOn(AndroidSchedulers.mainThread())
				.flatMap(this::showPermissionAndListen);
	}

	private void retryWifiScan(MaterialDialog unusedDialog, DialogAction unusedAction) {
		// Restarts the whole chain from the first instruction screen with the stored onboarding
		// type.
		startSetup(onboardingType);
	}

	private void finishWithRestartResult(MaterialDialog progressDlg) {
		progressDlg.dismiss();
		setResult(RESULT_RESTART);
		finish();
	}

	/**
	 * Wait a few seconds for WiFi to enable, then finish with the restart result
	 */
	private void enableWifiAndWait(WifiManager wifiManager, MaterialDialog unusedDialog,
								   DialogAction unusedAction) {
		// The wait is a fixed two seconds. The activity then finishes with RESULT_RESTART whether
		// or not Wi-Fi has come up.
		wifiManager.setWifiEnabled(true);
		final MaterialDialog progressDlg = new MaterialDialog.Builder(MarsSetupActivity.this)
				.progress(true, 100)
				.content(R.string.enabling_wifi)
				.show();
		new Handler().postDelayed(() -> finishWithRestartResult(progressDlg),
				TimeUnit.SECONDS.toMillis(2));
	}

	/**
	 * open the wifi settings, then clean up and finish the activity
	 */
	private void openWifiSettings(MaterialDialog unusedDialog, DialogAction unusedAction) {
		// The cancelled cleanup runs while the settings screen opens on top.
		startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
		cleanupAndFinish(true);
	}

	/**
	 * Restart setup to scan again
	 */
	private void retryScan(MaterialDialog unusedDialog, DialogAction unusedAction) {
		startSetup(onboardingType);
	}

	@OnClick(R.id.header_action_bar_up)
	@Override
	public void onBackPressed() {
		// Also bound to the header up button. Before registration it just records the cancel and
		// finishes, with no Wi-Fi or server cleanup. After registration it asks for confirmation
		// and, on Quit, runs the cancelled cleanup.
		LOG.debug("User clicked BACK");
		if (doorbellAdded) {
			new MaterialDialog.Builder(MarsSetupActivity.this)
					.title(R.string.keypad_setup_exit_confirm_title)
					.content(R.string.warning_quitting_setup_doorbell)
					.positiveText(R.string.all_dialog_quit)
					.negativeText(R.string.all_cancel)
					.onPositive(this::cancelSetupConfirmed)
					.show();
		} else {
			setupMetrics.endSetup("UserCancel");
			finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// brandedUrlCreator and both repositories are filled by this injection.
		Injector.get().inject(this);
		super.onCreate(savedInstanceState);

		PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
		// keep the screen on during setup
		wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, getClass().getName());
		// Not reference-counted, so the single release in onDestroy frees it no matter how often
		// acquire was called.
		wakeLock.setReferenceCounted(false);
		wakeLock.acquire();

		setContentView(R.layout.activity_mars_setup);
		ButterKnife.bind(this);
		setupMetrics = ViewModelProviders.of(this).get(SetupMetricsViewModel.class);

		actionbarTitle.setText(R.string.title_activity_doorbell_setup_activity);
		progressContainer.setVisibility(View.GONE);
		// createIntent always puts the onboarding type; serialNumber is null when the overload
		// without it was used.
		Bundle extras = getIntent().getExtras();
		onboardingType = extras.getInt("onboardingType");
		serialNumber = extras.getString("SERIAL_NUMBER");
		// Any type other than the third and second generation falls back to the first-generation
		// asset pack and metrics name.
		switch (onboardingType) {
			case OnboardingType.NEW_DEVICE_DBC_3RD_GEN: // Hydra
				assetProvider = AssetProvider.create(this, AssetProvider.AssetPack.DOORBELL_SETUP_HYDRA);
				setupMetrics.init("Hydra");
				break;
			case OnboardingType.NEW_DEVICE_DBC_2ND_GEN: // Mars 2
				assetProvider = AssetProvider.create(this, AssetProvider.AssetPack.DOORBELL_SETUP_MARS2);
				setupMetrics.init("Mars2");
				break;
			default:
				assetProvider = AssetProvider.create(this, AssetProvider.AssetPack.DOORBELL_SETUP_MARS1);
				setupMetrics.init("Mars1");
		}
		setupMetrics.getEventDetail().observe(this, this::onSetupEventDetail);
		// Started last, because the steps use the bound views, assetProvider and setupMetrics set
		// above.
		startSetup(onboardingType);
	}

	private void onSetupEventDetail(EventDetail eventDetail) {
		// Each emitted event posts the full metrics JSON; the SetupCompleted event also resets the
		// metrics.
		postLogs(setupMetrics.getJson());
		if (Objects.equals(eventDetail.getEvent(), "SetupCompleted")) {
			setupMetrics.cleanup();
		}
	}

	@Override
	public void onDestroy() {
		// Checked because the lock may already be gone; releasing an unheld lock is avoided.
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
		// Stops a setup chain still running when the activity goes away, such as one waiting on a
		// button click.
		AugustUtils.safeUnsubscribe(setupSubscription);
		super.onDestroy();
	}
	/**
	 * Launches without a serial, so a multi-doorbell scan always needs the picker when choosing is
	 * enabled.
	 */
	public static Intent createIntent(Context context, @OnboardingType int onboardingType) {
		return new Intent(context, MarsSetupActivity.class)
				.putExtra("onboardingType", onboardingType);
	}
	/**
	 * The serial lets selectDiscoveredDoorbell skip the picker when an SSID equals it exactly.
	 */
	public static Intent createIntent(Context context, @OnboardingType int onboardingType,
									  String serialNumber) {
		return new Intent(context, MarsSetupActivity.class)
				.putExtra("SERIAL_NUMBER", serialNumber)
				.putExtra("onboardingType", onboardingType);
	}
	/**
	 * Starts at -42, which cleanupAndFinish reads as no network recorded; captureWifiInfo
	 * overwrites it with the phone's current network ID.
	 */
	public int networkId = -42;
	/**
	 * SSID of the recorded network, used with networkId to reconnect during cleanup.
	 */
	public String wifiSsid;

	private SingleSource<Doorbell> ensureDoorbellSupportsWebRtc(Boolean ignore) throws Exception {
		// A doorbell that already reports WebRTC support passes through unchanged. Otherwise the
		// repository's updateDoorbellInfo result is emitted, though finishSetupSuccessfully reads
		// only the doorbell field.
		if (doorbell.supportsWebRtc()) {
			return Single.just(doorbell);
		}
		return doorbellRepository.updateDoorbellInfo(doorbell);
	}

	/**
	 * submits the setup metrics through {@link WorkRequestSubmitter#submit(JsonObject)}
	 */
	public void postLogs(JsonObject json) {
		// Called for every metrics event observed in onSetupEventDetail, with the whole metrics
		// JSON each time.
		LOG.debug("Posting Log # HYDRA Setup : {}", json);
		WorkRequestSubmitter.submit(json);
	}
}
