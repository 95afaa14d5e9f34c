/*
 * Shows a lock's keypad details (firmware, serial, battery), lets the user switch three keypad
 * parameters over Bluetooth, and removes the keypad from the lock. onCreate resolves the lock,
 * loads keypad info, gives every switch a placeholder listener that undoes taps, and connects.
 * Once connected, readKeypadSettings reads the three parameters in turn and each read swaps in the
 * real listener for its switch. Each real listener writes through sendKeypadParameter and offers a
 * retry dialog on failure. The disconnect flow connects, fetches a reset code, clears PIN codes,
 * disconnects the keypad through the API, shows the code, then detaches the keypad and finishes.
 */
package com.bradalia.luna.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bradalia.luna.Injector;
import com.bradalia.luna.R;
import com.bradalia.luna.constants.Urls;
import com.bradalia.luna.dagger.BrandedUrlCreator;
import com.bradalia.luna.framework.BaseActivity;
import com.bradalia.luna.model.Keypad;
import com.bradalia.luna.model.Lock;
import com.bradalia.luna.model.User;
import com.bradalia.luna.model.repository.LockRepository;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.utils.AugustUtils;
import com.bradalia.luna.utils.libextensions.Lunabar;
import com.bradalia.luna.utils.rx.Rx;
import com.bradalia.luna.utils.rx.rxmaterialdialog.RxMaterialDialogBuilder;
import com.github.zafarkhaja.semver.Version;

import io.reactivex.Maybe;
import io.reactivex.MaybeSource;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.internal.functions.Functions;

import java.util.concurrent.Callable;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings("WeakerAccess")
public class KeypadSettingsActivity extends BaseActivity {

	public static final Logger LOG = LoggerFactory.getLogger(KeypadSettingsActivity.class);

	/**
	 * The lock ID goes under the same extra key that onCreate reads and onSaveInstanceState
	 * writes, so all three must use one key.
	 */
	public static Intent createIntent(@NonNull Context context, @NonNull String lockId) {
		return new Intent(context, KeypadSettingsActivity.class)
				.putExtra("com.bradalia.lock_extras_key", lockId);
	}

	@BindView(R.id.keypad_settings_firmware_value) public TextView firmwareField;
	@BindView(R.id.keypad_settings_serial_number_value) public TextView serialNumberField;
	@BindView(R.id.keypad_settings_battery_value) public TextView batteryField;

	@BindView(R.id.header_action_bar_title) public TextView actionTitle;
	@BindView(R.id.coordinatorLayout_a) public CoordinatorLayout coordinator;
	@BindView(R.id.keypad_settings_keypad_enabled_switch) public Switch keypadEnabledSwitch;
	@BindView(R.id.keypad_settings_keypad_power_saving_switch) public Switch powerSavingSwitch;
	@BindView(R.id.keypad_settings_one_touch_lock_switch) public Switch oneTouchLockSwitch;

	@Inject public BrandedUrlCreator brandedUrlCreator;
	@Inject public LockRepository lockRepository;

	/**
	 * Set once in onCreate, and the activity finishes when it is null. Every flow reads it, and
	 * lockFromResponse returns this field rather than the lock a stream emitted.
	 */
	public Lock lock;
	/**
	 * Written by clearPinCodes before the PIN codes are cleared and shown by showEnterCodeDialog,
	 * so it stays null until a disconnect has fetched a code.
	 */
	public String resetCode;
	/**
	 * Builds a new listener on each call; updateKeypadEnabledSwitch attaches one in place of the
	 * connect-first placeholder.
	 */
	public final CompoundButton.OnCheckedChangeListener createKeypadEnabledListener() {

		return new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(final CompoundButton button, final boolean isChecked) {
				LOG.info("User toggled the 'Keypad Enabled' switch to {}", isChecked);
				// The write sends 1 or 0. The follow-up step runs on the main thread because it
				// touches oneTouchLockSwitch. On success a snackbar is shown; on failure the retry
				// dialog appears.
				sendKeypadParameter("ENABLE_KEY_UNLOCK", isChecked ? 1 : 0)
						.observeOn(AndroidSchedulers.mainThread())
						.flatMap(enableOneTouchForKeypad(isChecked))
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(showToggleResult(isChecked), onToggleError(button, isChecked));
			}

			// Retrying re-runs the whole handler with the same value, so a retried disable repeats
			// both writes.
			private void reapplyToggle(final CompoundButton button, final boolean isChecked) {
				onCheckedChanged(button, isChecked);
			}

			private Consumer<Throwable> onToggleError(final CompoundButton button, final boolean isChecked) {
				return error -> {
					LOG.error("Error inside OnCheckedKeypadEnabled", error);
					postTransmitRetry(() -> reapplyToggle(button, isChecked));
				};
			}

			private Consumer<Lock> showToggleResult(final boolean isChecked) {
				return lock -> {
					// Each write opens its own connection, and it is closed only after the whole
					// chain succeeds.
					lock.closeBLConnection();
					Lunabar.with(coordinator).message(getString(R.string.product_keypad) + ' ' + getString(isChecked ? R.string.enabled: R.string.disabled) + '!').show();
				};
			}

			// When enabling, the lock passes straight through and the one-touch setting is left
			// alone. When disabling, the one-touch switch is unchecked and ENABLE_KEY_ONE_TOUCH is
			// also written as 0. For example, turning the keypad off gives two writes:
			// ENABLE_KEY_UNLOCK=0, then ENABLE_KEY_ONE_TOUCH=0, each with its own progress modal.
			private Function<? super Lock, SingleSource<Lock>> enableOneTouchForKeypad(final boolean isChecked) {
				return (function) ->
				{
					// update the one touch lock enabled
					oneTouchLockSwitch.setEnabled(isChecked);

					// the keypad is disabled, therefore disable the one touch lock feature too
					if (!isChecked) {
						LOG.info("Since the keypad is disabled, the 'One Touch Lock' feature also needs to be disabled");
						// The one-touch listener is detached while unchecking, so only the write below runs.
						updateOneTouchLockSwitch(false);
						return sendKeypadParameter("ENABLE_KEY_ONE_TOUCH", 0);
					} else {
						return Single.just(function);
					}
				};
			}
		};
	}

	/**
	 * Power saving is the inverse of the backlight parameter: checked writes
	 * ENABLE_KEY_BACKLIGHT=0, and unchecked writes 1. Only turning it on is chained behind a
	 * confirmation dialog.
	 */
	public final CompoundButton.OnCheckedChangeListener createPowerSavingListener(){
		return new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(final CompoundButton button, final boolean isChecked) {
				final Consumer<Throwable> error = (e) -> onError(button, isChecked, e);
				LOG.info("User toggled the 'Power Saving Mode' switch to {}", isChecked);
				if(isChecked) {
					// Confirm if user wanted to actually toggle the switch
					new RxMaterialDialogBuilder(KeypadSettingsActivity.this)
							.title(R.string.power_saving_enabled)
							.content(R.string.backlight_off_will_disable_motion_triggered_backlight)
							.positiveText(R.string.all_ok)
							.observeButtonAction((dialog) -> dialog == DialogAction.POSITIVE)
							.flatMapSingle((pair) -> sendKeypadParameter("ENABLE_KEY_BACKLIGHT", 0))
							.subscribe(Lock::closeBLConnection, error);
				} else {
					// Turning power saving off writes at once, with no dialog.
					sendKeypadParameter("ENABLE_KEY_BACKLIGHT", 1).subscribe(Lock::closeBLConnection, error);
				}
			}

			// The retry re-enters onCheckedChanged, so retrying an enable shows the confirmation
			// dialog again.
			private void onError(final CompoundButton button, final boolean isChecked, final Throwable error) throws Exception {
				LOG.error("Error inside OnCheckedKeypadPowerSavingModet", error);
				postTransmitRetry(() -> reapplyPowerSaving(button, isChecked));
			}

			private void reapplyPowerSaving(final CompoundButton button, final boolean isChecked) {
				onCheckedChanged(button, isChecked);
			}
		};
	}

	/**
	 * Writes ENABLE_KEY_ONE_TOUCH as 1 or 0 and closes the connection on success; on failure it
	 * offers the same retry dialog as the other switches.
	 */
	public final CompoundButton.OnCheckedChangeListener createOneTouchListener() {
		return new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(final CompoundButton button, final boolean isChecked) {
				LOG.info("User toggled the 'One Touch Lock' switch to {}", isChecked);
				sendKeypadParameter("ENABLE_KEY_ONE_TOUCH", isChecked ? 1 : 0)
						.subscribe(Lock::closeBLConnection, error -> onError(button, isChecked, error));
			}

			private void reapplyOneTouch(CompoundButton button, boolean isChecked) {
				onCheckedChanged(button, isChecked);
			}

			private void onError(final CompoundButton button, final boolean isChecked, final Throwable error) throws Exception {
				LOG.error("Error inside OnCheckedOneTouchLock", error);
				postTransmitRetry(() -> reapplyOneTouch(button, isChecked));
			}
		};
	}

	/**
	 * Three reads run in sequence, and each handler returns the next read. A bad JSON value is
	 * only logged and the chain goes on, but a failed BLE read fails the whole Single and skips
	 * the later reads. The Single emits the backlight response.
	 */
	public final Single<JSONObject> readKeypadSettings(Lock lock) {
		return lock.getParameterOverBLE("ENABLE_KEY_UNLOCK")
				// check if the keypad is enabled
				.flatMap((keypadEnabledResponse) -> handleEnabledResponse(lock, keypadEnabledResponse))
				// check if the one touch lock is enabled
				.flatMap((oneTouchResponse) -> handleOneTouchResponse(lock, oneTouchResponse))
				// check if power saving mode is enabled
				.doOnSuccess(this::handleBacklightResponse);
	}

	private SingleSource<JSONObject> handleEnabledResponse(Lock lock, JSONObject keypadEnabledResponse) throws Exception {
		// we need to check if keypad is enabled
		LOG.debug("Response for read ENABLE_KEY_UNLOCK: {}", keypadEnabledResponse);

		try {
			// Only the value 1 counts as enabled; any other integer unchecks the switch.
			final boolean isChecked = keypadEnabledResponse.getInt("value") == 1;

			// The switches are views, so the update is posted to the UI thread whatever thread the
			// read emitted on.
			AugustUtils.runOnUiThread(this, () -> updateKeypadEnabledSwitch(isChecked));
		} catch (JSONException e) {
			LOG.error("Error checking if the keypad is enabled", e);
		}

		// fetch the one touch lock status
		return lock.getParameterOverBLE("ENABLE_KEY_ONE_TOUCH");
	}

	/**
	 * The listener is removed before setChecked so this change from the lock does not send a write
	 * back. A fresh real listener is then attached. A disabled keypad also greys out and unchecks
	 * the one-touch switch.
	 */
	private void updateKeypadEnabledSwitch(boolean isChecked) {
		keypadEnabledSwitch.setOnCheckedChangeListener(null);
		keypadEnabledSwitch.setChecked(isChecked);
		keypadEnabledSwitch.setOnCheckedChangeListener(createKeypadEnabledListener());
		oneTouchLockSwitch.setEnabled(isChecked);

		// the keypad is disabled, therefore disable the one touch lock feature too
		if (!isChecked) {
			oneTouchLockSwitch.setChecked(false);
		}
	}

	private SingleSource<JSONObject> handleOneTouchResponse(final Lock lock, JSONObject oneTouchResponse) throws Exception {
		LOG.debug("Response for read ENABLE_KEY_ONE_TOUCH: {}", oneTouchResponse);
		try {
			// Same rule as the keypad read: only 1 checks the switch.
			final boolean isChecked = oneTouchResponse.getInt("value") == 1;
			runOnUiThread(() -> updateOneTouchLockSwitch(isChecked));
		} catch (JSONException e) {
			LOG.error("Error checking if one touch lock is enabled");
		}

		return lock.getParameterOverBLE("ENABLE_KEY_BACKLIGHT");
	}

	/**
	 * Detaching first keeps the programmatic setChecked from writing ENABLE_KEY_ONE_TOUCH; the
	 * real listener is attached afterwards.
	 */
	private void updateOneTouchLockSwitch(boolean isChecked) {
		oneTouchLockSwitch.setOnCheckedChangeListener(null);
		oneTouchLockSwitch.setChecked(isChecked);
		oneTouchLockSwitch.setOnCheckedChangeListener(createOneTouchListener());
	}

	private void handleBacklightResponse(JSONObject powerSavingModeResponse) throws Exception {
		LOG.debug("Response for read ENABLE_KEY_BACKLIGHT: {}", powerSavingModeResponse);
		try {
			// Inverted: a backlight value of 0 checks power saving, and 1 unchecks it.
			final boolean isChecked = powerSavingModeResponse.getInt("value") == 0;
			runOnUiThread(() -> updatePowerSavingSwitch(isChecked));
		} catch (JSONException e) {
			LOG.error("Error checking if one touch lock is enabled");
		}
	}

	/**
	 * Detaching first keeps this update from starting the confirmation dialog or a backlight
	 * write.
	 */
	private void updatePowerSavingSwitch(boolean isChecked) {
		powerSavingSwitch.setOnCheckedChangeListener(null);
		powerSavingSwitch.setChecked(isChecked);
		powerSavingSwitch.setOnCheckedChangeListener(createPowerSavingListener());
	}

	/**
	 * Error callbacks arrive from Rx, so the dialog is posted to the UI thread. Try again runs the
	 * operation; Cancel runs nothing, and the switch keeps the state the user gave it.
	 */
	public final void postTransmitRetry(@NonNull final Runnable operation) {
		AugustUtils.runOnUiThread(
				KeypadSettingsActivity.this,
				() -> showTransmitRetryDialog(operation)
		);
	}

	private void showTransmitRetryDialog(@NonNull final Runnable operation) {
		new MaterialDialog.Builder(this)
				.title(R.string.error_transmitting_settings)
				.content(R.string.settings_change_need_connection_to_lock)
				.positiveText(R.string.try_again)
				.negativeText(R.string.all_cancel)
				.onPositive((dialog, which) -> {
					// retry the operation that failed
					operation.run();
				})
				.show();
	}

	/**
	 * The non-cancelable modal is shown when this method is called, not when the result is
	 * subscribed, so callers must call it on the UI thread and subscribe. The modal is closed by
	 * onParameterWritten on success or by dismissOnError on failure. The Single emits the
	 * activity's lock field, not the write response.
	 */
	public final Single<Lock> sendKeypadParameter(String property, final int value) {
		// Give a modal so they know we are changing stuff
		final MaterialDialog modal = new MaterialDialog.Builder(this)
				.cancelable(false)
				.progress(true, 100)
				.content(getString(R.string.connecting_to, lock.getName()))
				.show();

		return lock.getBluetoothConnectionOnce(null)
				.observeOn(AndroidSchedulers.mainThread())
				.flatMap(connectedLock -> writeParameterOverBle(property, modal, value, connectedLock))
				.map(this::lockFromResponse)
				.doOnError(error -> dismissOnError(modal, error));
	}


	/**
	 * Cancel only logs; Disconnect starts runDisconnect.
	 */
	@OnClick(R.id.keypad_settings_disconnect_button) public void disconnectClicked() {
		new MaterialDialog.Builder(this)
				.title(R.string.disconnect_keypad_title)
				.content(R.string.keypad_disconnect_message)
				.positiveText(R.string.disconnect)
				.negativeText(R.string.all_cancel)
				.onPositive(this::onDisconnectConfirmed)
				.onNegative(KeypadSettingsActivity::onDisconnectCancelled)
				.show();
	}

	/**
	 * takeUntil(predicate) passes on the first lock that is connected or has an error and then
	 * completes. The modal is dismissed on the first emission, and resetKeypad sees every emitted
	 * lock but acts only on those two states.
	 */
	public void runDisconnect() {
		final MaterialDialog modal = new MaterialDialog.Builder(this)
				.cancelable(false)
				.progress(true, 100)
				.content(R.string.connecting_to, lock.getName())
				.show();

		lock.openBLConnection(null)
				.observeOn(AndroidSchedulers.mainThread())
				.takeUntil(KeypadSettingsActivity::hasConnection)
				.doOnNext(dismissOnLockConnected(modal))
				.as(Rx.autoDispose(this))
				.subscribe(connectedLock -> resetKeypad(modal, connectedLock),
						error -> handleConnectError(modal, error));
	}

	/**
	 * Static so it can be passed as a method reference to takeUntil.
	 */
	private static boolean hasConnection(Lock lock) throws Exception {
		// stop once either a connection is open or a connection error is set
		return lock.hasOpenBLConnection() || lock.getBluetoothConnectionError() != null;
	}

	private Consumer<Lock> dismissOnLockConnected(final MaterialDialog modal) {
		return lock -> modal.dismiss();
	}

	/**
	 * A stream error, as opposed to an error flag on the lock, is logged and answered with a
	 * dialog whose Try again runs runDisconnect again.
	 */
	private void handleConnectError(final MaterialDialog modal, Throwable t) throws Exception {
		LOG.warn("Error connecting to lock", t);
		AugustUtils.runOnUiThread(this, () -> showDisconnectNeedsConnectionDialog(modal));
	}

	private void showDisconnectNeedsConnectionDialog(MaterialDialog modal) {
		modal.dismiss();
		new MaterialDialog.Builder(this)
				.title(R.string.error_disconnecting_keypad)
				.content(R.string.disconnect_keypad_need_connection_to_lock)
				.positiveText(R.string.try_again)
				.negativeText(R.string.all_cancel)
				.onPositive(this::onRetryDisconnect)
				.show();
	}

	/**
	 * There are two outcomes. If the lock carries a connection error, the error is cleared and a
	 * retry dialog is offered. If it is connected, the reset code, PIN clearing and API disconnect
	 * run in order, and success shows the code while any failure shows showDisconnectFailedDialog.
	 * In any other state nothing happens.
	 */
	private void resetKeypad(final MaterialDialog modal, Lock lock) throws Exception {

		if(lock.getBluetoothConnectionError() != null) {
			// Cleared here so that a later attempt, through hasConnection, is not stopped by this
			// same error.
			lock.clearBluetoothConnectionError();

			new MaterialDialog.Builder(this)
					.title(getString(R.string.connection_failed))
					.content(getString(R.string.lock_connection_fail, lock.getName()))
					.positiveText(R.string.try_again)
					.negativeText(R.string.all_cancel)
					.onPositive((dialog, which) -> {
						onRetryDisconnectFromError(dialog, which);
					})
					.show();

			return;
		}


		if(lock.hasOpenBLConnection()) {
			modal.setContent(getString(R.string.deleting_keypad));
			// The reset code is fetched first so that it is already stored in resetCode when
			// showEnterCodeDialog runs at the end.
			AugustAPIClient.getKeypadResetCode(lock.getKeypad())
					.flatMap((code) -> clearPinCodes(modal, lock, code))
					.flatMap(disconnectKeypad(lock))
					.observeOn(AndroidSchedulers.mainThread())
					.as(Rx.autoDispose(this))
					.subscribe(this::showEnterCodeDialog, this::showDisconnectFailedDialog);
		}
	}

	/**
	 * The Boolean from clearPinCodesRx is discarded; the API disconnect runs only after clearing
	 * succeeds.
	 */
	private static Function<Boolean, SingleSource<Boolean>> disconnectKeypad(Lock lock) throws Exception {
		return (result) -> AugustAPIClient.disconnectKeypad(lock.getKeypad());
	}

	/**
	 * Besides clearing the PIN codes over BLE, this stores the reset code in the field. The modal
	 * text change is posted to the UI thread because this runs inside the Rx chain.
	 */
	private SingleSource<Boolean> clearPinCodes(MaterialDialog modal, Lock lock, String resetCode) throws Exception {
		this.resetCode = resetCode;
		runOnUiThread(() -> showClearingCodes(modal));
		return lock.clearPinCodesRx(true);
	}

	private void showClearingCodes(MaterialDialog modal) {
		modal.setContent(getString(R.string.clearing_entry_codes));
	}

	/**
	 * The Boolean from the API disconnect is ignored. The dialog has only a positive button, and
	 * that button leads to onKeypadRemoved.
	 */
	private void showEnterCodeDialog(Boolean unused) throws Exception {
		new MaterialDialog.Builder(this)
				.title(R.string.keypad_disconnected)
				.content(R.string.disconnect_keypad_enter_code, resetCode)
				.positiveText(R.string.keypad_blinking)
				.positiveColor(getResources().getColor(R.color.aug_red))
				.onPositive(this::onKeypadRemoved)
				.show();
	}

	private void showDisconnectFailedDialog(Throwable throwable) throws Exception {
		LOG.error("Error clearing pin codes", throwable);

		new MaterialDialog.Builder(this)
				.title(R.string.disconnect_failed)
				.content(R.string.error_message_content)
				.positiveText(R.string.all_ok)
				.show();
	}

	private void onDisconnectConfirmed(MaterialDialog dialog, DialogAction which) {
		LOG.debug("User wants to disconnect their mercury.");
		runDisconnect();
	}

	private static void onDisconnectCancelled(MaterialDialog dialog, DialogAction which) {
		LOG.debug("User cancelled disconnect process.");
	}

	private void onRetryDisconnectFromError(MaterialDialog dialog, DialogAction which) {
		runDisconnect();
	}

	/**
	 * The keypad is read before setKeypad(null) because its ID keys the pending update. The local
	 * state is then updated, persisted asynchronously, the user is invalidated, the connection
	 * closed and the screen finished.
	 */
	private void onKeypadRemoved(MaterialDialog dialog, DialogAction which) {
		Keypad keypad = lock.getKeypad();

		// drop any pending update for this keypad
		if(User.currentUser().getPendingUpdates().containsKey(keypad.getID())) {
			User.currentUser().getPendingUpdates().remove(keypad.getID());
		}

		lock.setKeypad(null);
		lockRepository.writeToDBAsync(lock);
		User.currentUser().invalidate();
		lock.closeBLConnection();

		finish();
	}

	private void onRetryDisconnect(MaterialDialog dialog, DialogAction which) {
		runDisconnect();
	}

	/**
	 * The lock ID comes from the intent extra first and from saved state only when the extra is
	 * absent; with neither, an AssertionError is thrown.
	 */
	@Override public void onCreate(final Bundle savedInstanceState) {
		Injector.get().inject(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_keypad_settings);
		ButterKnife.bind(this);
		actionTitle.setText(R.string.keypad_settings);

		if (getIntent().hasExtra("com.bradalia.lock_extras_key")) {
			lock = User.currentUser().getLock(getIntent().getStringExtra("com.bradalia.lock_extras_key"));
		} else if (savedInstanceState.containsKey("com.bradalia.lock_extras_key")) {
			lock = User.currentUser().getLock(savedInstanceState.getString("com.bradalia.lock_extras_key"));
		} else {
			throw new AssertionError("Lock ID required to run this activity");
		}

		// A null lock means the current user has no lock with that ID, so the screen closes.
		if (lock != null) {
			// Cached keypad info is shown first, then the lock is refreshed through the repository
			// and fresh keypad info is fetched and shown. Errors are only logged.
			Single.fromCallable(lockForLoad())
					.flatMap(this::refreshLockInfo)
					.flatMap(fetchKeypadInfo())
					.observeOn(AndroidSchedulers.mainThread())
					.as(Rx.autoDispose(this))
					.subscribe(this::updateKeypadInfo,logUpdateError());

			// grab whatever we already have on the keypad from the lock object
			final Keypad keypad = lock.getKeypad();
			if (keypad != null) {
				firmwareField.setText(keypad.getCurrentFirmwareVersion());
				serialNumberField.setText(keypad.getSerial());
			}

			// Until readKeypadSettings installs the real listeners, a tap is reverted and answered
			// with a connect prompt, so no write is attempted without a connection.
			final CompoundButton.OnCheckedChangeListener connectFirst = (button, isChecked) -> showConnectRequiredForSwitch(button, isChecked);
			keypadEnabledSwitch.setOnCheckedChangeListener(connectFirst);
			powerSavingSwitch.setOnCheckedChangeListener(connectFirst);
			oneTouchLockSwitch.setOnCheckedChangeListener(connectFirst);
			connectToLock();
		} else {
			finish();
		}

	}

	private Consumer<Throwable> logUpdateError() {
		return (error)-> {
			LOG.error("Error updating lock info: ", error);
		};
	}

	private Function<Lock, SingleSource<Keypad>> fetchKeypadInfo() {
		return lock -> lock.getKeypad().getKeypadInfo();
	}

	private SingleSource<Lock> refreshLockInfo(Lock lock) throws Exception {
		AugustUtils.runOnUiThread(this, () -> showKeypadInfo(lock));
		return lockRepository.updateLockInfo(lock);
	}

	private void showKeypadInfo(Lock lock) {
		updateKeypadInfo(lock.getKeypad());
	}

	/**
	 * The field is read when the Single is subscribed, not when the chain is built.
	 */
	private Callable<Lock> lockForLoad() {
		return () -> lock;
	}

	/**
	 * The snackbar's connect action calls connectToLock again.
	 */
	private void showConnectRequiredForSwitch(CompoundButton button, boolean isChecked) {
		// unset whatever the user clicked. we don't want the state to be switched since
		// no remote calls will be made (the connection is not established).
		button.setChecked(!isChecked);

		// let them know to connect to the lock
		Lunabar.with(coordinator)
				.message(getString(R.string.mustbe_connected_to_lock_to_change_settings, lock.getName()))
				.action(getString(R.string.myapps_connect), this::onConnectClicked)
				.show();
	}

	private void onConnectClicked(final View connect) {
		connectToLock();
	}

	@OnClick(R.id.header_action_bar_back_icon) public void onActionBarBack() {
		onBackPressed();
	}

	@OnClick(R.id.learn_more_connectivity) public void onHelpClicked() {
		startActivity(brandedUrlCreator.getBrandedIntent(Urls.KEYPAD_TROUBLESHOOTING));
	}

	/**
	 * Stored under the same key onCreate checks, so a recreated activity can find the lock without
	 * the intent extra.
	 */
	@Override public void onSaveInstanceState(Bundle outState) {
		outState.putString("com.bradalia.lock_extras_key", lock.getID());
		super.onSaveInstanceState(outState);
	}

	/**
	 * A null keypad leaves all fields unchanged.
	 */
	public void updateKeypadInfo(Keypad keypad) {
		if (keypad == null) {
			return;
		}
		firmwareField.setText(keypad.getCurrentFirmwareVersion());
		serialNumberField.setText(keypad.getSerial());
		batteryField.setText(keypad.getBattery().resolve(this));

		// Firmware below 2.2.0 hides the power-saving switch. For example, "2.1.9" hides it and
		// "2.2.0" keeps it. A firmware string that is missing or not semver is logged and the
		// switch is left as it is.
		try {
			Version minVersion = Version.valueOf("2.2.0");
			Version actualVersion = Version.valueOf(keypad.getCurrentFirmwareVersion());
			if(actualVersion.lessThan(minVersion)) {
				powerSavingSwitch.setVisibility(View.GONE);
			}
		} catch (RuntimeException e) {
			LOG.error("Could not parse keypad firmware version", e);
		}
	}

	/**
	 * Only the first emission of openBLConnection is used; doOnEvent dismisses the modal on
	 * success or error. If that first lock is neither connected nor flagged with an error, nothing
	 * further happens. Results are discarded and errors are only logged.
	 */
	public final void connectToLock() {
		final MaterialDialog modal = new MaterialDialog.Builder(this)
				.cancelable(false)
				.progress(true, 100)
				.content(getString(R.string.connecting_to, lock.getName()))
				.build();

		modal.show();

		lock.openBLConnection(null)
				.observeOn(AndroidSchedulers.mainThread())
				.firstElement()
				.doOnEvent((l, e) -> dismissDialogOnEvent(modal, l, e))
				.observeOn(AndroidSchedulers.mainThread())
				.flatMap(this::connectOrShowError)
				.as(Rx.autoDispose(this))
				.subscribe(Functions.emptyConsumer(), this::logConnectError);
	}

	/**
	 * doOnEvent calls this for both success and error, so both arguments are ignored.
	 */
	static void dismissDialogOnEvent(MaterialDialog modal, Lock l, Throwable throwable) throws Exception {
		modal.dismiss();
	}

	private void logConnectError(final Throwable throwable) throws Exception {
		LOG.error("Error while connecting to {}", lock, throwable);
	}

	/**
	 * A connected lock starts the settings reads. An error flag is cleared and a snackbar offers a
	 * retry. Both the error case and the third state return an empty Maybe.
	 */
	private MaybeSource<?> connectOrShowError(final Lock lock) throws Exception {
		if (lock.hasOpenBLConnection()) {
			return readKeypadSettings(lock).toMaybe();
		} else if (lock.getBluetoothConnectionError() != null) {
			// clear the error and offer a retry
			lock.clearBluetoothConnectionError();

			Lunabar.with(coordinator)
					.message(getString(R.string.error_connecting_to_lock, this.lock.getName()))
					.action(getString(R.string.all_retry), this::retryConnect)
					.show();
		}

		return Maybe.empty();
	}

	private void retryConnect(View unused) {
		connectToLock();
	}

	/**
	 * Static and side-effecting: it switches the modal text to transmitting, writes the value, and
	 * dismisses the modal once the lock responds.
	 */
	static Single<JSONObject> writeParameterOverBle(String property, MaterialDialog modal, int value, Lock lock) throws Exception {
		LOG.debug("Bluetooth connection is open. Updating the {} parameter", property);
		modal.setContent(R.string.transmitting_settings);
		return lock.setParameterOverBLE(property, value)
				.doOnSuccess((response) -> onParameterWritten(property, modal, response));
	}

	static void onParameterWritten(String property, MaterialDialog modal, JSONObject response) throws Exception {
		LOG.debug("Finished setting parameter {}", property);
		modal.dismiss();
	}

	/**
	 * The response is ignored, so sendKeypadParameter always emits the activity's lock field.
	 */
	private Lock lockFromResponse(JSONObject response) throws Exception {
		return lock;
	}

	private static void dismissOnError(MaterialDialog modal, Throwable t) throws Exception {
		modal.dismiss();
	}
}
