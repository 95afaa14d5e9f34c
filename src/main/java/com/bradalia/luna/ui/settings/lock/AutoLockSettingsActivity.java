/*
 * Reads and edits a lock's auto-lock setting over a Bluetooth connection. onCreate loads the lock
 * by the id passed through createIntent, connects with openLockConnection, reads the current
 * (instant flag, seconds) pair and hands it to onAutoLockInfoLoaded, which fills the views through
 * refreshAutoLockViews. The switch, the mode chooser and the slider only change the
 * instantAutoLock and autoLockDuration fields and reveal the save button. onSaveClick then opens a
 * new connection, writes both values, and finishes the activity on success. A duration of 0 means
 * auto-lock is off, and the slider position is an index into autoLockDurations.
 */
package com.bradalia.luna.ui.settings.lock;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.transition.TransitionManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.util.Pair;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.StackingBehavior;
import com.bradalia.ble2.exceptions.BluetoothException;
import com.bradalia.ble2.proto.DoorState;
import com.bradalia.luna.Injector;
import com.bradalia.luna.R;
import com.bradalia.luna.database.dao.DeviceCapabilityDao;
import com.bradalia.luna.framework.BaseActivity;
import com.bradalia.luna.model.Lock;
import com.bradalia.luna.model.capability.LockCapabilities;
import com.bradalia.luna.model.repository.LockRepository;
import com.bradalia.luna.utils.AugustUtils;
import com.bradalia.luna.utils.libextensions.Lunabar;
import com.bradalia.luna.utils.rx.RetryWithDelay;
import com.bradalia.luna.utils.rx.Rx;
import com.bradalia.luna.utils.rx.SeekBarChangeObservable;
import com.bradalia.luna.utils.rx.rxmaterialdialog.RxMaterialDialogBuilder;

import io.reactivex.Flowable;
import io.reactivex.ObservableSource;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.reactivestreams.Publisher;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AutoLockSettingsActivity extends BaseActivity implements
        DialogInterface.OnDismissListener, DialogInterface.OnCancelListener {

    public static final Logger logger = LoggerFactory.getLogger(AutoLockSettingsActivity.class);
    /**
     * Allowed timer lengths in seconds. The slider progress is an index into this array, so
     * progress 0 selects 10 s and progress 11 selects 1800 s.
     */
    public static final int[] autoLockDurations =
            new int[]{10, 30, 60, 90, 120, 150, 180, 240, 300, 600, 1200, 1800};
    /**
     * Formats seconds as minutes and seconds. For example, 90 gives 90 / 60 = 1 and 90 % 60 = 30,
     * shown as 1m:30s.
     */
    public static final String FORMAT_MIN_SEC = "%01dm:%02ds";
    /**
     * Intent extra that carries the lock id from createIntent to onCreate.
     */
    private static final String EXTRA_KEY = "com.bradalia.lock_extras_key";

    @Inject
    public DeviceCapabilityDao deviceCapabilityDao;
    @Inject
    public LockRepository lockRepository;

    @BindView(R.id.coordinatorLayout_a) public CoordinatorLayout coordinatorLayout;
    @BindView(R.id.header_action_bar_title) public TextView actionbarTitle;
    @BindView(R.id.auto_lock_settings_messaging) public TextView autolockMainMessage;
    @BindView(R.id.auto_lock_settings_switch) public Switch enabledSwitch;
    @BindView(R.id.auto_lock_group_enabled) public Group enabledGroup;
    @BindView(R.id.auto_lock_settings_when_container) public View whenContainer;
    @BindView(R.id.auto_lock_when_value) public TextView typeValue;
    @BindView(R.id.auto_lock_settings_timing_title) public TextView timingTitle;
    @BindView(R.id.auto_lock_settings_timing_slider) public SeekBar timingSlider;
    @BindView(R.id.auto_lock_settings_timer_value) public TextView timingValue;
    @BindView(R.id.auto_lock_settings_timing_hint) public TextView autoLockSettingsTimingHint;
    @BindView(R.id.auto_lock_settings_save) public TextView saveButton;

    /**
     * Set while refreshAutoLockViews changes the switch from code, so onEnabledChecked ignores
     * that change rather than treating it as a user edit.
     */
    public boolean ignoreCheckChange = false;
    /**
     * Auto-lock length in seconds being edited; 0 means auto-lock is disabled.
     */
    public int autoLockDuration = 0;
    /**
     * Whether the lock relocks as soon as the door closes rather than after the timer.
     */
    public boolean instantAutoLock = false;
    /**
     * Holds the load and slider subscriptions; released in onDestroy.
     */
    public CompositeDisposable disposables = new CompositeDisposable();
    public Lock lock;
    public LockCapabilities capabilities;

    /**
     * Passes only the lock id; onCreate reloads the full lock from the repository.
     */
    public static Intent createIntent(final Context context, final Lock lock) {
        return new Intent(context, AutoLockSettingsActivity.class).putExtra(EXTRA_KEY, lock.getID());
    }

    /**
     * The header back button is bound here so it behaves like the system back key.
     */
    @OnClick(R.id.header_back_button_ripple)
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_lock_settings);
        ButterKnife.bind(this);
        Injector.get().inject(this);
        actionbarTitle.setText(R.string.action_bar_auto_lock);

        // The lock is read from the local database using the id extra, not from the device.
        final String lockId = getIntent().getStringExtra(EXTRA_KEY);
        lock = lockRepository.lockFromDB(lockId);

        // Hides the save button until an edit calls showSaveButton, which fades it back in.
        saveButton.animate().alpha(0.0f).start();

        // This progress dialog stays up until onAutoLockInfoLoaded dismisses it.
        final MaterialDialog dialog = new MaterialDialog.Builder(this)
                .title(getString(R.string.connecting_title))
                .content(getString(R.string.connecting_messaging))
                .progress(true, 100)
                .show();

        capabilities = lock.getCapabilities();

        // Connects, reads the current auto-lock pair (instant flag first, seconds second) and
        // fills the screen on the main thread. Errors go to onLoadError, which shows a snackbar.
        disposables.add(openLockConnection()
                        .observeOn(AndroidSchedulers.mainThread())
                        .flatMap(Lock::getAutoLockDurationRx)
                        .observeOn(AndroidSchedulers.mainThread())
                        .as(Rx.autoDispose(this))
                        .subscribe(pair -> onAutoLockInfoLoaded(dialog, pair), this::onLoadError)
        );

        // Range 0..11 covers every index of autoLockDurations.
        timingSlider.setMax(autoLockDurations.length - 1);
        // Every slider event updates autoLockDuration through onTimingSliderChanged.
        disposables.add(
                Rx.seekBarRx(timingSlider)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::onTimingSliderChanged, AutoLockSettingsActivity::onSliderError)
        );

    }

    /**
     * Stores the values read from the lock, then refreshes the views and closes the connecting
     * dialog.
     */
    private void onAutoLockInfoLoaded(MaterialDialog dialog, Pair<Boolean, Integer> pair) throws Exception {

        instantAutoLock = pair.first;
        autoLockDuration = pair.second;

        // The door state counts as known only when the lock has the door-sense capability and
        // reports a state other than INIT or UNKNOWN.
        boolean isDoorStateKnown = capabilities.doorSense() && lock.getDoorState() != DoorState.INIT && lock.getDoorState() != DoorState.UNKNOWN;

        // Instant mode is on but the door state is not known, so the user must choose between a
        // timer and disabling auto-lock. The positive button keeps the current seconds and the
        // negative button writes 0. The choice is written at once, and the screen closes whether
        // the write succeeds or fails.
        if (instantAutoLock && !isDoorStateKnown && autoLockDuration > 0) {

            new RxMaterialDialogBuilder(this)
                    .title(R.string.autolock_settings)
                    .content(R.string.no_instant_autolock_without_doorsense)
                    .positiveText(R.string.on_a_timer)
                    .negativeText(R.string.disable_auto_lock)
                    .observeButtonAction()
                    .flatMap(this::applyTimingChange)
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(Rx.autoDispose(this))
                    .subscribe(this::closeOnSuccess, this::onTimingError);

        }

        // Runs straight after the forced-choice dialog appears, without waiting for the user's
        // answer.
        refreshAutoLockViews();
        dialog.dismiss();
    }

    /**
     * Emits the lock once a Bluetooth link is open. A reported connection error becomes a
     * BluetoothException. Each attempt times out after 10 s and is retried through RetryWithDelay.
     * Emissions without an open connection are skipped, and the first remaining lock completes the
     * Single.
     */
    public Single<Lock> openLockConnection() {
        return lock.openBLConnection(null)
                .switchMap(AutoLockSettingsActivity::requireBluetoothConnected)
                .timeout(10, TimeUnit.SECONDS)
                .retryWhen(new RetryWithDelay(10, 1750, TimeUnit.MILLISECONDS))
                .filter(Lock::hasOpenBLConnection)
                .firstOrError();
    }

    /**
     * Passes the lock through when it reports no Bluetooth connection error. Otherwise it fails,
     * using the error's toString as the exception message.
     */
    public static Publisher<Lock> requireBluetoothConnected(Lock _l) throws Exception {
        Enum<?> btError = _l.getBluetoothConnectionError();
        return btError == null ? Flowable.just(_l) : Flowable.error(new BluetoothException(btError.toString()));
    }

    /**
     * Returns early if the activity is already finishing, so no snackbar is shown on a closing
     * screen.
     */
    private void onLoadError(final Throwable throwable) throws Exception {
        if (AugustUtils.isActivityFinishing(this)) {
            return;
        }
        logger.error("Error while getting autlock info", throwable);
        Lunabar.with(coordinatorLayout).message(R.string.generic_error_message2).show();
    }

    /**
     * Offers Instant or On a timer and preselects the current mode: index 0 for instant, 1 for
     * timer.
     */
    @OnClick(R.id.auto_lock_settings_when_container)
    public void onTypeContainerClick() {
        DoorState state = lock.getDoorState();
        // A null, INIT or UNKNOWN state counts as unknown. The result is captured once for the
        // selection callback.
        boolean isDoorStateKnown = !(state == null || state == DoorState.INIT || state == DoorState.UNKNOWN);

        new MaterialDialog.Builder(this)
                .title(R.string.autolock_when)
                .items(getString(R.string.instant), getString(R.string.on_a_timer))
                .itemsColor(getResources().getColor(R.color.aug_dark_gray))
                .negativeText(R.string.all_cancel)
                .positiveText(R.string.all_ok)
                .itemsCallbackSingleChoice(instantAutoLock ? 0 : 1, (dialog, view, which, text) -> onTypeSelected(isDoorStateKnown, dialog, view, which, text))
                .show();
    }

    /**
     * Handles the choice made in the mode dialog. Choosing Instant (index 0) with an unknown door
     * state changes nothing and offers door-sense setup instead. Any other choice stores the mode,
     * shows the save button if the mode changed, and refreshes the views. Always returns true.
     */
    private boolean onTypeSelected(final boolean isDoorStateKnown, final MaterialDialog dialog, final View view, final int which, CharSequence text) {

        if (which == 0 && !isDoorStateKnown) {

            final ManageDoorSenseDialogFragment ds = ManageDoorSenseDialogFragment.getInstance(lock);

            new MaterialDialog.Builder(this)
                    .title(R.string.doorsense_required)
                    .content(R.string.doorsense_required_for_instant_autolock)
                    .stackingBehavior(StackingBehavior.ALWAYS)
                    .btnStackedGravity(GravityEnum.END)
                    .positiveText(R.string.setup_doorsense_now)
                    .negativeText(R.string.all_cancel)
                    .onPositive((dialog1, which1) -> showManageDoorSense(ds, dialog1, which1))
                    .show();

            return true;
        }

        boolean newInstantValue = which == 0;

        if (instantAutoLock != newInstantValue) {
            showSaveButton();
        }

        instantAutoLock = newInstantValue;
        refreshAutoLockViews();
        return true;
    }

    /**
     * Shows the door-sense management fragment built in onTypeSelected; the dialog arguments are
     * unused.
     */
    private void showManageDoorSense(ManageDoorSenseDialogFragment ds, MaterialDialog dialog, DialogAction which) {
        // launch manage doorsense dialog
        ds.show(getSupportFragmentManager(), "Manage");
    }

    /**
     * Rebuilds the screen from instantAutoLock and autoLockDuration. It animates the visibility
     * changes with a delayed transition on the coordinator layout's first child.
     */
    public void refreshAutoLockViews() {
        TransitionManager.beginDelayedTransition((ViewGroup) coordinatorLayout.getChildAt(0));

        boolean isInstantAutoLock = instantAutoLock;
        int currentDuration = autoLockDuration;
        // Falls back to index 3 (90 s) when the current duration is not in autoLockDurations, for
        // example 0 or 45.
        int progress = 3;
        boolean isDoorStateKnown = capabilities.doorSense() && lock.getDoorState() != DoorState.INIT && lock.getDoorState() != DoorState.UNKNOWN;

        for (int i = 0;
             i < autoLockDurations.length;
             i++) {
            if (autoLockDurations[i] == currentDuration) {
                progress = i;
            }
        }

        // A duration of 0 means off: the switch is cleared and every timing and mode view is
        // hidden.
        if (currentDuration == 0) { // off
            autolockMainMessage.setText(R.string.door_will_not_lock_automatically);
            ignoreCheckChange = true;
            enabledSwitch.setChecked(false);
            ignoreCheckChange = false;
            timingTitle.setVisibility(View.GONE);
            timingSlider.setVisibility(View.GONE);
            timingValue.setVisibility(View.GONE);
            enabledGroup.setVisibility(View.GONE);
            whenContainer.setVisibility(View.GONE);
            autoLockSettingsTimingHint.setVisibility(View.GONE);

        } else {
            ignoreCheckChange = true;
            enabledSwitch.setChecked(true);
            ignoreCheckChange = false;
            enabledGroup.setVisibility(View.VISIBLE);
            whenContainer.setVisibility(View.VISIBLE);
            autoLockSettingsTimingHint.setVisibility(View.VISIBLE);
            timingTitle.setVisibility(View.VISIBLE);
            timingSlider.setVisibility(View.VISIBLE);
            timingValue.setVisibility(View.VISIBLE);

            // In instant mode the timing views stay visible, and their title and hint change only
            // when the door state is known.
            if (isInstantAutoLock) {

                autolockMainMessage.setText(R.string.door_will_lock_as_soon_as_closed);
                typeValue.setText(R.string.instant);
                if (isDoorStateKnown) {
                    timingTitle.setText(R.string.relock_timing);
                    autoLockSettingsTimingHint.setText(R.string.auto_lock_instant_hint);
                }

            } else {
                timingTitle.setText(R.string.autolock_timing);
                typeValue.setText(R.string.on_a_timer);
                autoLockSettingsTimingHint.setText(R.string.auto_lock_timing_hint);
                if (isDoorStateKnown) {
                    autolockMainMessage.setText(R.string.door_automatically_lock_after_closed);
                } else {
                    autolockMainMessage.setText(R.string.door_automatically_lock_after_unlock);
                    // Without door-sense the mode chooser is hidden, leaving the timer as the only
                    // option.
                    if (!capabilities.doorSense()) {
                        whenContainer.setVisibility(View.GONE);
                        autoLockSettingsTimingHint.setVisibility(View.GONE);
                    }
                }
            }

            timingSlider.setProgress(progress);
            // For example, 600 s shows as 10m:00s.
            timingValue.setText(String.format(FORMAT_MIN_SEC, currentDuration / 60, currentDuration % 60));
        }

    }

    /**
     * Success path of the forced-choice dialog in onAutoLockInfoLoaded; the written values are
     * ignored.
     */
    private void closeOnSuccess(final Pair<Boolean, Integer> pair) throws Exception {
        finish();
    }

    /**
     * Closes the screen even when the write fails.
     */
    private void onTimingError(final Throwable throwable) throws Exception {
        logger.error("Error when setting autolock timing", throwable);
        finish();
    }

    /**
     * Maps the forced-choice button to a duration: positive keeps autoLockDuration and anything
     * else gives 0. It writes that duration with instant mode off. Because retryWhen sits after
     * flatMap, a failure re-runs both the connection and the write.
     */
    private ObservableSource<Pair<Boolean, Integer>> applyTimingChange(final Pair<?, DialogAction> pair) throws Exception {

        int duration = pair.second == DialogAction.POSITIVE ? autoLockDuration : 0;

        return openLockConnection()
                .flatMap(lock -> setAutoLockDuration(duration, lock))
                .retryWhen(new RetryWithDelay(3, 2, TimeUnit.SECONDS))
                .toObservable();
    }

    /**
     * Maps the slider index to seconds; for example, progress 4 gives 120 s. The label changes
     * only for events of type 1, while the field changes on every event.
     */
    private void onTimingSliderChanged(final SeekBarChangeObservable.SeekBarRxEvent args) throws Exception {

        int newDuration = autoLockDurations[args.getProgress()];
        if (args.getType() == 1) {
            timingValue.setText(String.format(FORMAT_MIN_SEC, newDuration / 60, newDuration % 60));
        }

        // The save button appears only when the value actually changes.
        if (autoLockDuration != newDuration) {
            showSaveButton();
        }

        autoLockDuration = newDuration;
    }

    public static void onSliderError(Throwable t) throws Exception {
        logger.error("Error in slider subscription", t);
    }

    /**
     * Starts the fade only if the button is not yet fully visible, so repeated edits do not
     * restart the animation.
     */
    public final void showSaveButton() {
        if (saveButton.getAlpha() < 1.0f) {
            saveButton.animate().alpha(1.0f).start();
        }
    }

    /**
     * The connection is closed whenever the screen leaves the foreground. Loading, saving and the
     * forced-choice write each open their own connection.
     */
    @Override
    public void onPause() {
        super.onPause();
        lock.closeBLConnection();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the subscriptions in disposables; the other chains are tied to the activity
        // through Rx.autoDispose.
        AugustUtils.safeUnsubscribe(disposables);
    }

    /**
     * Writes both edited values to the lock over a new connection while a progress dialog is
     * shown.
     */
    @OnClick(R.id.auto_lock_settings_save)
    public void onSaveClick() {
        final MaterialDialog dialog = new MaterialDialog.Builder(this)
                .title(R.string.saving_text)
                .content(R.string.saving_changes_one_moment)
                .progressIndeterminateStyle(true)
                .progress(true, 100)
                .show();

        // A failure in either connecting or writing re-runs the whole chain through
        // RetryWithDelay.
        openLockConnection()
                .flatMap(this::setAutoLockDurationForSave)
                .retryWhen(new RetryWithDelay(2, 5, TimeUnit.SECONDS))
                .observeOn(AndroidSchedulers.mainThread())
                .as(Rx.autoDispose(this))
                .subscribe((id, error) -> onSaveResult(dialog, id, error));
    }

    private SingleSource<Pair<Boolean, Integer>> setAutoLockDurationForSave(Lock lock) throws Exception {
        return lock.setAutoLockDurationRx(autoLockDuration, instantAutoLock);
    }

    /**
     * Dismisses the progress dialog. On error it shows a try-again snackbar and keeps the screen
     * open; on success it finishes.
     */
    private void onSaveResult(MaterialDialog dialog, Pair<Boolean, Integer> id, Throwable error) throws Exception {
        if (AugustUtils.isActivityFinishing(this)) {
            return;
        }
        dialog.dismiss();
        if (error != null) {
            Lunabar.with(coordinatorLayout).message(R.string.autolock_settings_error_try_again).show();
        } else {
            finish();
        }
    }

    /**
     * Both dialog callbacks close the screen.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        finish();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        finish();
    }

    /**
     * A user toggle resets the mode to timer: off sets 0 seconds, and on sets
     * autoLockDurations[3], which is 90 s. Changes made from code by refreshAutoLockViews are
     * ignored.
     */
    @OnCheckedChanged(R.id.auto_lock_settings_switch)
    public void onEnabledChecked(boolean checked) {

        if (ignoreCheckChange) {
            return;
        }

        instantAutoLock = false;
        if (!checked) {
            autoLockDuration = 0;
        } else {
            autoLockDuration = autoLockDurations[3]; //default to 1.5m
        }

        refreshAutoLockViews();
        showSaveButton();
    }

    /**
     * Writes a timer-only setting, with instant mode off, to the given lock.
     */
    public static SingleSource<Pair<Boolean, Integer>> setAutoLockDuration(final int durationSeconds, Lock lock) throws Exception {
        return lock.setAutoLockDurationRx(durationSeconds, false);
    }
}
