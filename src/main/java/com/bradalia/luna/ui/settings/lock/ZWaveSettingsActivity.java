/*
 * Runs the Z-Wave settings screen for one lock: it opens a Bluetooth connection to the lock, reads
 * whether the Z-Wave chip is enabled and included in a hub, and then drives pairing, unpairing,
 * factory-reset and "sd" chip firmware-update flows as RxJava chains triggered by button clicks.
 * onStart connects through connectToLock, then checkZWaveEnabled reports inclusion to the server
 * and routes to showPairedState or showUnpairedState; when the routed chain emits, onExitComplete
 * closes the connection and finishes. Fields shared across the chains are lock, unsavedChanges,
 * progressDialog, otaProgressDialog, otaWakeLock and firmwareAttempts. A NOP ping runs every 8 s
 * once a connection is confirmed and stops in onStop. Background sync is turned off from onCreate
 * until onDestroy.
 */
package com.bradalia.luna.ui.settings.lock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;
import androidx.lifecycle.Lifecycle;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bradalia.ble2.EuropaFirmwareUpdateTask;
import com.bradalia.ble2.LockInfo;
import com.bradalia.ble2.exceptions.BluetoothConnectionException;
import com.bradalia.ble2.exceptions.BluetoothException;
import com.bradalia.ble2.proto.ZWaveCommandResponse;
import com.bradalia.luna.Injector;
import com.bradalia.luna.Luna;
import com.bradalia.luna.R;
import com.bradalia.luna.ble2.BackgroundSyncTask;
import com.bradalia.luna.commons.libextensions.Opt;
import com.bradalia.luna.constants.Urls;
import com.bradalia.luna.framework.BaseActivity;
import com.bradalia.luna.model.Lock;
import com.bradalia.luna.model.capability.Chipset;
import com.bradalia.luna.model.repository.LockRepository;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.utils.AugustUtils;
import com.bradalia.luna.utils.rx.FlowableToSingle;
import com.bradalia.luna.utils.rx.RetryWithDelay;
import com.bradalia.luna.utils.rx.Rx;
import com.bradalia.luna.utils.rx.rxmaterialdialog.RxMaterialDialogBuilder;
import com.bradalia.util.Progress;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.Flowable;
import io.reactivex.Maybe;
import io.reactivex.MaybeSource;
import io.reactivex.ObservableSource;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.functions.Functions;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import javax.inject.Inject;

import okhttp3.ResponseBody;

import okio.Okio;
import okio.Sink;

import org.reactivestreams.Publisher;
import org.reactivestreams.Subscription;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;

public class ZWaveSettingsActivity extends BaseActivity {

    /**
     * Static so the static helper callbacks further down can log through it as well.
     */
    public static final Logger logger = LoggerFactory.getLogger(ZWaveSettingsActivity.class);

    /**
     * Used as both the initial delay and the period of Flowable.interval in startNopPing, so the
     * first NOP goes out 8 s after the ping starts.
     */
    private static final int NOP_PING_INTERVAL_SECONDS = 8;
    /**
     * Holds the connect-then-route chain started in each onStart; it is disposed in onStop, on
     * back without unsaved changes, and in closeLockConnection.
     */
    @Nullable
    public Disposable lockSubscription;
    /**
     * Replaced by each startNopPing call, which disposes the previous one first, so at most one
     * ping loop is referenced here.
     */
    @Nullable
    public Disposable nopPingSubscription;
    /**
     * Built lazily by showProgress and reused; dismissDialog only clears it while it is showing.
     */
    @Nullable
    public MaterialDialog progressDialog;

    /**
     * Loaded from the repository in onCreate using the id passed in by createIntent; almost every
     * command here goes through it.
     */
    public Lock lock;
    /**
     * Set when the user starts a change from either state screen and cleared in
     * routeByPairingState and onExitComplete; while true, back asks for confirmation before
     * leaving.
     */
    public boolean unsavedChanges = false;

    /**
     * Filled by Injector in onCreate, which must happen before lockFromDB is called.
     */
    @Inject
    public LockRepository lockRepository;

    @BindView(R.id.header_action_bar_title)
    public TextView actionbarTitle;

    @BindView(R.id.zwave_body)
    public TextSwitcher bodySwitcher;

    @BindView(R.id.zwave_logo)
    public ImageView logo;

    @BindView(R.id.zwave_button_positive)
    public FrameLayout positiveButton;
    @BindView(R.id.zwave_button_neutral)
    public FrameLayout neutralButton;
    @BindView(R.id.zwave_button_negative)
    public FrameLayout negativeButton;

    @BindView(R.id.zwave_button_positive_inner)
    public TextView positiveButtonInner;
    @BindView(R.id.zwave_button_neutral_inner)
    public TextView neutralButtonInner;
    @BindView(R.id.zwave_button_negative_inner)
    public TextView negativeButtonInner;

    /**
     * Injection has to come before the repository lookup, and ButterKnife.bind has to follow
     * setContentView, otherwise the bound views are still null when their initial texts are set.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Injector.get().inject(this);

        Bundle extras = getIntent().getExtras();
        // The key must match the one written by createIntent; a missing extra yields a null id
        // passed to lockFromDB.
        String lockId = extras.getString("com.bradalia.lock_extras_key");
        lock = lockRepository.lockFromDB(lockId);
        logger.info("onCreate ZWaveSettingsActivity, mLock is {}", lock);

        setContentView(R.layout.activity_zwave_settings);
        ButterKnife.bind(this);

        actionbarTitle.setText(R.string.zwave_settings_zwave);
        bodySwitcher.setCurrentText(getString(R.string.zwave_not_connected));
        positiveButtonInner.setText(R.string.zwave_button_unconnected);

        // Paired with setEnabled(true) in onDestroy, so background sync stays off for the whole
        // life of this screen, including while it is stopped.
        BackgroundSyncTask.setEnabled(false);
    }

    @Override
    public void onStart() {
        super.onStart();

        logger.info("onStart ZWaveSettingsActivity, mLock is {}", lock);
        // The chain is rebuilt on every onStart, so returning to the screen reconnects from
        // scratch. doOnSubscribe shows the "Connecting" dialog, observeOn moves to the main thread
        // because the routed flows change views, a routed success finishes the activity and any
        // error goes to handleConnectionError.
        lockSubscription = connectToLock()
                .doOnSubscribe(disposable -> showConnecting(disposable))
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(connectedLock -> onLockConnected(connectedLock))
                .subscribe(result -> onExitComplete(result), e -> handleConnectionError(e));
    }


    @Override
    public void onStop() {
        // Disposing here cancels any flow waiting on button clicks and stops the NOP ping while
        // the screen is not visible; onStart builds both again.
        AugustUtils.safeUnsubscribe(lockSubscription);
        stopNopPing();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Cleans up OTA resources only if they were not already released by releaseOtaResources,
        // which nulls otaWakeLock after releasing it.
        dismissDialog();
        BackgroundSyncTask.setEnabled(true);
        if (otaProgressDialog!= null){
            otaProgressDialog.dismiss();
        }
        if (otaWakeLock != null){
            otaWakeLock.release();
        }
        super.onDestroy();
    }

    @Override
    @OnClick(R.id.back)
    public void onBackPressed() {
        // With pending changes the confirmation dialog decides; "quit" runs onExitConfirmed, while
        // "stay" simply closes the dialog and leaves every chain running.
        if (unsavedChanges) {
            new MaterialDialog.Builder(this)
                    .title(R.string.exit_question_mark)
                    .content(R.string.sure_to_quit)
                    .positiveText(R.string.calibration_error_quit)
                    .negativeText(R.string.stay)
                    .onPositive((materialDialog, dialogAction) -> onExitConfirmed(materialDialog, dialogAction))
                    .show();
        } else {
            // Disabling is fired before the chain is disposed and the screen exits, and it is
            // bound through autoDispose to this activity.
            disableZWaveOnLeave();
            AugustUtils.safeUnsubscribe(lockSubscription);
            super.onBackPressed();
        }
    }

    /**
     * Closes Bluetooth only when a connection is open, then disposes the main chain.
     */
    public void closeLockConnection() {
        if (lock != null && lock.hasOpenBLConnection()) {
            lock.closeBLConnection();
        }
        AugustUtils.safeUnsubscribe(lockSubscription);
    }

    /**
     * Closing first lets the new instance open its own connection; finish removes this instance so
     * back does not return to it.
     */
    private void restartActivity(MaterialDialog materialDialog, DialogAction dialogAction) {
        closeLockConnection();
        startActivity(ZWaveSettingsActivity.createIntent(this, lock));
        finish();
    }

    /**
     * Receives every error that ends the main chain from onStart.
     */
    private void handleConnectionError(Throwable e) throws Exception {
        logger.error("Error: ", e);
        // No dialog is shown once the activity is finishing, because it could not be displayed.
        if (AugustUtils.isActivityFinishing(this)) {
            return;
        }

        boolean connectError = e instanceof BluetoothConnectionException;
        if (!connectError) {
            boolean timeoutError = e instanceof TimeoutException;
        }
        // Whatever the error type, the same non-cancelable dialog appears and its OK button
        // restarts the screen through restartActivity.
        new MaterialDialog.Builder(this)
                .title(R.string.generic_error_message2)
                .content(R.string.error_message_content)
                .cancelable(false)
                .positiveText(R.string.all_ok)
                .onPositive((materialDialog, dialogAction) -> restartActivity(materialDialog, dialogAction))
                .show();
    }

    /**
     * Reads the current state (connecting first if needed) and switches the chip off only when the
     * lock is not included in a hub; an included lock keeps Z-Wave on. Errors are only logged.
     */
    public void disableZWaveOnLeave() {
        withLockConnection(lock.sendGetCurrentZWaveState())
                .map(ZWaveCommandResponse::isIncluded)
                .flatMapCompletable(included -> disableZWaveIfEnabled(included))
                .as(Rx.autoDispose(this))
                .subscribe(Functions.EMPTY_ACTION, e -> logDisableError(e));
    }

    /**
     * Turns a click into the button itself so showPairingInstructions can tell which of the two
     * racing clicks won.
     */
    private FrameLayout getPositiveButton(Boolean aBoolean) {
        return positiveButton;
    }

    /**
     * Same role as getPositiveButton, for the neutral button.
     */
    private FrameLayout getNeutralButton(Boolean aBoolean) {
        return neutralButton;
    }

    /**
     * Factory-reset path: only the negative button stays visible with reset text and instructions.
     */
    public Single<Boolean> startZWaveUnpairing() {
        AugustUtils.animateOut(positiveButton);
        AugustUtils.animateOut(neutralButton);
        AugustUtils.animateIn(negativeButton);
        bodySwitcher.setCurrentText(getString(R.string.zwave_unpair_instructions_2));
        negativeButtonInner.setText(R.string.zwave_button_factory_reset_2);

        // Each click opens the reset dialog, whose button actions are observed with
        // isPositiveAction; firstElement keeps the first emission, which then runs
        // disconnectAndReset. Completion shows the success dialog, which finishes the activity,
        // and the Single then emits true.
        return Rx.clickRx(negativeButton)
                .flatMap(click -> showResetDialog(click))
                .firstElement()
                .flatMapCompletable(pair -> disconnectAndReset(pair))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(() -> showResetSuccess())
                .andThen(Single.defer(() -> returnTrue()));
    }

    /**
     * A dialog that was built but is not showing stays in the field and is reused by the next
     * showProgress.
     */
    public void dismissDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public void showProgress(@NonNull String status) {
        // The title is fixed when the dialog is built, so a new status only appears after
        // dismissDialog has cleared the field. Until then the earlier dialog and its title are
        // shown again.
        if (progressDialog == null) {
            progressDialog = new MaterialDialog.Builder(this)
                    .title(status + "...")
                    .content(R.string.generic_wait)
                    .progress(true, 0)
                    .progressIndeterminateStyle(true)
                    .build();
        }
        progressDialog.show();
    }

    /**
     * Puts the lock into learn mode so the hub can remove it. Only the positive button is left
     * visible.
     */
    public Single<Object> startZWavePairing() {
        AugustUtils.animateIn(positiveButton);
        AugustUtils.animateOut(neutralButton);
        AugustUtils.animateOut(negativeButton);

        // After learn mode, onUnpairSucceeded polls until the lock reports not included, and
        // handleUnpairResult either shows success or re-checks the state.
        return withLockConnection(lock.sendSetZWaveLearnMode())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(result -> onUnpairSucceeded(result))
                .flatMap(opt -> handleUnpairResult(opt));
    }

    /**
     * Reads the enabled flag; a disabled chip becomes an empty Opt without querying the state. The
     * result is logged, sent to the server and then used to choose the paired or unpaired screen.
     * Unlike most commands here, it is not wrapped in withLockConnection.
     */
    public Single<?> checkZWaveEnabled() {
        return lock.sendGetIsZWaveEnabled()
                .doOnSuccess(isEnabled -> logEnabledResponse(isEnabled))
                .flatMap(isEnabled -> fetchZWaveStateIfEnabled(isEnabled))
                .doOnSuccess(opt -> logResponse(opt))
                .doOnSuccess(opt -> notifyServerOfInclusion(opt))
                .flatMap(opt -> routeByPairingState(opt));
    }

    /**
     * Writes the lock id under the same key that onCreate reads back.
     */
    public static Intent createIntent(Context context, Lock lock) {
        return new Intent(context, ZWaveSettingsActivity.class).putExtra("com.bradalia.lock_extras_key", lock.getID());
    }

    /**
     * Lets callers send a command without knowing whether the Bluetooth link is up.
     */
    public <T> Single<T> withLockConnection(Single<T> single) {
        // With an open connection the command Single is returned as is, without reconnecting.
        if (lock.hasOpenBLConnection()) {
            return single;
        }
        // Otherwise the command is subscribed only after connectToLock succeeds; the connected
        // lock value is discarded by passThroughSingle.
        return connectToLock().flatMap(connectedLock -> passThroughSingle(single, connectedLock));
    }

    /**
     * openBLConnection emits lock updates; checkBluetoothConnection turns a reported connection
     * error into a BluetoothException. timeout fails the stream after 10 s with no emission, and
     * retryWhen resubscribes after 2 s only for BluetoothException. A TimeoutException or any
     * other error ends the attempt. FlowableToSingle takes hasOpenBLConnection as its predicate.
     */
    public Single<Lock> connectToLock() {
        return lock.openBLConnection(null)
                .switchMap(lockIn -> checkBluetoothConnection(lockIn))
                .timeout(10L, TimeUnit.SECONDS)
                .retryWhen(errors -> retryConnection(errors))
                .to(new FlowableToSingle<>(Lock::hasOpenBLConnection));
    }

    /**
     * Waits for the hub to include the lock (isPairing true) or to exclude it (false) while a
     * non-cancelable verify dialog is shown. It emits the matching state, or an empty Opt on
     * timeout or any polling error.
     */
    public Single<Opt<ZWaveCommandResponse>> awaitLearnModeResult(boolean isPairing) {
        int timeOutSeconds = 30;
        MaterialDialog verifyDialog = new MaterialDialog.Builder(this)
                .title(R.string.verifying_setup)
                .content(isPairing ? R.string.zwave_pair_hub_prompt : R.string.zwave_unpair_hub_prompt)
                .progress(true, timeOutSeconds)
                .progressIndeterminateStyle(true)
                .cancelable(false)
                .show();
        logger.debug("starting learn-mode success poll!");

        // Captured when this method is called, not at subscription, so the 5 s minimum in
        // delayToMinimumDuration counts from here.
        long startTime = System.currentTimeMillis();

        // repeatWhen re-sends the state query 5 s after each answer, filter keeps only the
        // expected state, and the 30 s timeout covers the whole poll. onPollError then turns a
        // timeout or any other error into an empty Opt, so this Single does not fail through these
        // operators.
        return lock.sendGetCurrentZWaveState()
                .repeatWhen(repeatHandler -> repeatWithDelay(repeatHandler))
                .filter(zwaveResponse -> isInExpectedState(isPairing, zwaveResponse))
                .firstOrError()
                .timeout(timeOutSeconds, TimeUnit.SECONDS)
                .map(Opt::of)
                .onErrorReturn(throwable -> onPollError(throwable))
                .flatMap(result -> delayToMinimumDuration(startTime, result))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(optional -> dismissVerifyDialog(verifyDialog, optional));
    }

    // A little hack to allow a minimum delay in the event that the zwave state checks
    // return immediately. This need not be super precise.
    public static SingleSource<Opt<ZWaveCommandResponse>> delayToMinimumDuration(long startTime,
                                                                                 Opt<ZWaveCommandResponse> result) throws Exception {
        // Example: a match after 1200 ms gives delta 1200 and a 3800 ms timer, so the result
        // arrives at 5 s; a match after 6000 ms is passed on at once.
        long delta = System.currentTimeMillis() - startTime;
        long minTime = TimeUnit.SECONDS.toMillis(5L);

        // The result is re-emitted unchanged after the timer, because passThroughOpt ignores the
        // tick.
        if (delta <= minTime) {
            return Single.timer(minTime - delta, TimeUnit.MILLISECONDS)
                    .map(tick -> passThroughOpt(result, tick));
        }
        return Single.just(result);
    }

    /**
     * Dismisses the dialog whether the poll matched or came back empty; the isShowing check avoids
     * dismissing it twice.
     */
    public static void dismissVerifyDialog(MaterialDialog verifyDialog, Opt<ZWaveCommandResponse> optional) throws Exception {
        if (verifyDialog.isShowing()) {
            verifyDialog.dismiss();
        }
    }

    /**
     * Example: while pairing (true), a response with isIncluded true passes; while unpairing
     * (false), it needs isIncluded false.
     */
    public static boolean isInExpectedState(boolean isPairing, ZWaveCommandResponse zwaveResponse) throws Exception {
        boolean inExpectedState = zwaveResponse.isIncluded() == isPairing;
        logger.debug("Checking ZWave State - lock correct state: {}", inExpectedState);
        return inExpectedState;
    }

    /**
     * Callers treat the empty Opt as "not confirmed" instead of an error.
     */
    public static Opt<ZWaveCommandResponse> onPollError(Throwable throwable) throws Exception {
        logger.error("Error while polling for zwave: ", throwable);
        return Opt.empty();
    }

    /**
     * Marks changes pending as soon as the user starts a flow from the paired screen.
     */
    private void markUnsaved(Boolean aBoolean) throws Exception {
        this.unsavedChanges = true;
    }

    //*******************************************
    // Zwave OTA
    //******************************************
    public PowerManager.WakeLock otaWakeLock = null;
    /**
     * Created on the first not-done progress event of an OTA and dismissed in releaseOtaResources
     * and onDestroy.
     */
    public MaterialDialog otaProgressDialog = null;
    /**
     * Raised at the start of every OTA run and lowered only when watchFirmwareVersion sees the
     * target version, so it counts unconfirmed runs. Example: three unconfirmed runs leave 3, and
     * the next performFirmwareUpdate shows the error instead.
     */
    public int firmwareAttempts = 0;

    /**
     * Starts the process for updating the firmware for the ZWave chipset
     *
     * @param firmwareInfo the firmware target
     * @param otaFile      the binary file downloaded locally to flash to device
     * @return a completable that completes when done, and errors if there was an issue
     */
    public Completable startOtaProcess(@NonNull AugustAPIClient.FirmwareUpdateInfoResponse.FirmwareUpdateInfo firmwareInfo,
                                       @NonNull final File otaFile) {
        // The create body runs on the subscribing thread and blocks in otaTask.run(). Subscribing
        // acquires a wake lock, and doFinally deletes the binary after completion, error or
        // disposal.
        logger.debug("Starting OTA process");
        return Completable.create(emitter -> {
            firmwareAttempts++;
            // "sd" matches the only chip startUpdateIfNeeded selects.
            EuropaFirmwareUpdateTask otaTask = new EuropaFirmwareUpdateTask(lock.getID(),
                    otaFile,
                    firmwareInfo.version,
                    "sd",
                    false,
                    lock.getBleLockCapabilities());

            // Watchdog for the OTA Progress
            AtomicInteger zwRetries = new AtomicInteger(3);
            // Holds the time of the last progress callback, not a difference. It starts at launch
            // time, so the first watchdog tick at 10 s measures from the start of the OTA.
            AtomicLong timeDelta = new AtomicLong(System.currentTimeMillis());
            // Each callback refreshes the timestamp; only not-done events reach the dialog through
            // onOtaProgress.
            Progress.Listener otaProgressListener = new Progress.Listener() {
                @Override
                public void onProgressEvent(Progress.Event event) {
                    timeDelta.set(System.currentTimeMillis());
                    onOtaProgress(event);
                }

                @Override
                public void onDone() {
                    timeDelta.set(System.currentTimeMillis());
                }
            };
            final long zwaveTimeoutMillis = TimeUnit.SECONDS.toMillis(7);
            // First tick at 10 s, then every 7 s. Using setDisposable means disposing this
            // Completable stops the watchdog, and the emitter disposes it once it completes.
            emitter.setDisposable(Flowable.interval(10, 7, TimeUnit.SECONDS)
                    .doOnSubscribe(s -> logWatchdogSubscribed(s))
                    .flatMap(tick -> {
                        // Example: with no callback since 0 s, the ticks at 10, 17 and 24 s are
                        // all late, so retries fall 3→2→1→0 and the third late tick emits
                        // TimeoutException. A timely callback between ticks puts the count back to
                        // 3.
                        long distance = System.currentTimeMillis() - timeDelta.get();
                        logger.debug("Watchdog OnNext: Time Distance: {} | Retries: {}", distance, zwRetries.get());
                        // Each tick measures the time since the last progress callback against the
                        // 7 s limit. The retry counter is set back to 3 whenever a callback
                        // arrived within that limit.
                        if (distance > zwaveTimeoutMillis && zwRetries.decrementAndGet() <= 0) {
                            // Exceeded the retries, now cancel
                            return Flowable.<Long>error(new TimeoutException("OTA Failed for some reason"));
                        }
                        if (distance <= zwaveTimeoutMillis) {
                            zwRetries.set(3);
                        }
                        // The inner never() keeps the tick stream alive without emitting; only the
                        // error branch matters to the subscriber.
                        return Flowable.<Long>never();
                    })
                    .subscribe(Functions.emptyConsumer(), emitter::onError));

            // The listener has to be registered before run() starts so that early progress reaches
            // the watchdog and the dialog.
            otaTask.addListener(otaProgressListener);
            otaTask.run();

            // Remove progress listener after done
            otaTask.removeListener(otaProgressListener);
            // If the watchdog has already failed the emitter, this later completion has no effect.
            emitter.onComplete();
        })
                .doOnSubscribe(subscription -> {
                    // Subscription acquires the wakelock
                    otaWakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.FULL_WAKE_LOCK, "Aug OTA");
                    // Not reference-counted, so the single release in releaseOtaResources or
                    // onDestroy frees it however often it was acquired. acquire() has no timeout.
                    otaWakeLock.setReferenceCounted(false);
                    otaWakeLock.acquire();
                })
                .doFinally(otaFile::delete);
    }

    /**
     * Handles the progress update from the OTA process
     *
     * @param progressEvent the progress event containing all the details
     */
    public void onOtaProgress(Progress.Event progressEvent) {
        // The first not-done event only creates the dialog; its progress value is not applied.
        // Done events are ignored here.
        logger.debug("Received OTA update: {}% - isDone: {}", progressEvent.getProgress(), progressEvent.isDone());
        if (!progressEvent.isDone()) {
            if (otaProgressDialog == null) {
                Context context = ZWaveSettingsActivity.this;
                final MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
                otaProgressDialog = builder
                        .title(R.string.firmware_update_needed)
                        .content(R.string.update_needed_zwve_content)
                        .progress(false, 100)
                        .cancelable(false)
                        .show();
            } else {
                // Handle the progress event
                int percentage = (int) Math.floor(progressEvent.getProgress() * 100);

                // Example: a progress of 0.456 gives floor(45.6) = 45.
                logger.info("Setting firmware update progress bar to {}%", percentage);

                // Always have an upper bound
                otaProgressDialog.setMaxProgress(100);
                // Capped at 90 so the verification phase can move the bar further through
                // incrementProgress. Example: 0.97 still shows 90.
                otaProgressDialog.setProgress(Math.min(percentage, 90));
            }

        } // done will be handled at the completion of the call to monitor progress
    }

    /**
     * Performs the firmware update
     *
     * @param info the firmware update info that contains the version to upgrade to
     */
    public Completable performFirmwareUpdate(@NonNull AugustAPIClient.FirmwareUpdateInfoResponse.FirmwareUpdateInfo info) {
        // Check for a retry attempt
        if (firmwareAttempts > 2) {
            // After more than two unconfirmed runs, the chip is switched off and an error dialog
            // holds the chain open forever through showUpdateError.
            return withLockConnection(lock.sendSetZWaveEnabled(false))
                    .flatMapCompletable(success -> showUpdateError(success));
        }

        // zip pairs the download response with the target file and saveFirmwareToFile writes one
        // into the other. The OTA then runs, and the version check is deferred so it is only built
        // after the OTA completes. doFinally releases the dialog and wake lock on every outcome.
        return Single.zip(AugustAPIClient.getFirmwareBinary(lock.getID(), info.chip, info.version),
                Single.fromCallable(() -> firmwareFile(info)),
                ZWaveSettingsActivity::saveFirmwareToFile)
                .flatMapCompletable(otaFile -> {
                    // Kick off the firmware update process
                    return startFirmwareUpdate(info, otaFile);
                })
                .andThen(Completable.defer(() -> {
                    // Check for the firmware version change
                    return verifyFirmwareVersion(info);
                }))
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(this::releaseOtaResources);
    }

    /**
     * Called on each confirmed connection; the stop call first keeps a single ping loop alive.
     */
    public void startNopPing() {
        stopNopPing();
        logger.debug("Starting NOP ping");
        // The loop checks lock for null on every tick and sends a NOP through it.
        nopPingSubscription = Flowable.interval(NOP_PING_INTERVAL_SECONDS, TimeUnit.SECONDS)
                .subscribe(tick -> {
                    if (lock != null) {
                        logger.debug("sending NOP to lock");
                        lock.sendNop();
                    }
                }, AugustAPIClient.DEFAULT_SUBSCRIBE_ERROR);
    }

    /**
     * Disposes the current ping loop.
     */
    public void stopNopPing() {
        AugustUtils.safeUnsubscribe(nopPingSubscription);
    }


    // ********************************************************
    // static functions
    // ********************************************************


    @NonNull
    public static File saveFirmwareToFile(@NonNull Response<ResponseBody> resp, @NonNull File outFile) throws IOException {
        // Save off the file locally
        try (Sink sink = Okio.sink(outFile)) {
            // Reads the whole response body into the file; try-with-resources closes the sink even
            // when the write fails.
            resp.body().source().readAll(sink);
            sink.flush();

            logger.debug("Saved OTA file to disk at {}", outFile.getPath());
        } catch (IOException ex) {
            logger.error("Error pulling download from network and writing to disk", ex);
            // Rethrown after logging so the zip in performFirmwareUpdate fails instead of flashing
            // a partial file.
            throw ex;
        }

        return outFile;
    }

    @NonNull
    public static File firmwareFile(@NonNull AugustAPIClient.FirmwareUpdateInfoResponse.FirmwareUpdateInfo updateInfo) throws Exception {
        // Builds "firmware-<chip>-<version>" inside the app's private files directory, for example
        // "firmware-sd-2.1" for chip "sd" and version "2.1".
        final String binFilename = String.format("firmware-%s-%s", updateInfo.chip, updateInfo.version);
        return Luna.getApp().getFileStreamPath(binFilename);
    }

    /**
     * Delegates to watchFirmwareVersion with the version the update targeted.
     */
    private CompletableSource verifyFirmwareVersion(@NonNull final AugustAPIClient.FirmwareUpdateInfoResponse.FirmwareUpdateInfo firmwareUpdateInfo) throws Exception {
        return watchFirmwareVersion(firmwareUpdateInfo.version);
    }

    /**
     * A null response, a null list or an empty list completes without updating.
     */
    private CompletableSource startUpdateIfNeeded(final AugustAPIClient.FirmwareUpdateInfoResponse firmwareUpdateInfo) throws Exception {
        if (firmwareUpdateInfo != null) {
            List<AugustAPIClient.FirmwareUpdateInfoResponse.FirmwareUpdateInfo> updateInfo = firmwareUpdateInfo.updateInfo;
            if (updateInfo != null && !updateInfo.isEmpty()) {
                // Use the update for the sd chip, if there is one
                for (AugustAPIClient.FirmwareUpdateInfoResponse.FirmwareUpdateInfo updateInfoCurr : firmwareUpdateInfo.updateInfo) {
                    // Only the first entry whose chip is "sd" is flashed; entries for other chips
                    // are ignored.
                    if (Objects.equals(updateInfoCurr.chip, "sd")) {
                        logger.debug("firmware update found - version {}", updateInfoCurr.version);
                        return performFirmwareUpdate(updateInfoCurr);
                    }
                }
            }
        }

        return Completable.complete();
    }

    private CompletableSource startFirmwareUpdate(AugustAPIClient.FirmwareUpdateInfoResponse.FirmwareUpdateInfo firmwareUpdateInfo, File otaFile) throws Exception {
        return startOtaProcess(firmwareUpdateInfo, otaFile);
    }

    private Single<AugustAPIClient.FirmwareUpdateInfoResponse> fetchFirmwareUpdateInfo(final String zwaveFirmwareVersion) throws Exception {
        logger.debug("Checking firmware {} against server", zwaveFirmwareVersion);
        // Sends the chipset string for SD together with the version passed in, which
        // checkSecondaryFirmware takes from LockInfo.
        return AugustAPIClient.getFirmwareUpdateInfo(lock.getID(), Chipset.getChipsetString(Chipset.SD), zwaveFirmwareVersion);
    }

    /**
     * Stores the chip's reported version in the array slot that fetchPairedState created, so the
     * later comparison can still read it.
     */
    private Single<? extends Serializable> checkSecondaryFirmware(final String[] zwaveFirmwareV, ZWaveCommandResponse response) throws Exception {
        LockInfo lockInfo = lock.getLockInfo();
        zwaveFirmwareV[0] = response.getFirmwareVersion();
        Single<String> secondfirmware = Single.just(lockInfo.getSecondaryFirmwareVersion());
        // A reported "0.0.0" skips the server check and emits the LockInfo secondary version
        // string. Other versions check for an update, run it if one exists, then send a hard reset
        // only when the reported version is exactly "0.30.0".
        if (!response.getFirmwareVersion().equals("0.0.0")) {
            return secondfirmware
                    .flatMap(this::fetchFirmwareUpdateInfo)
                    .flatMapCompletable(this::startUpdateIfNeeded)
                    .andThen(Single.just(zwaveFirmwareV[0].equals("0.30.0")))
                    .flatMap(this::hardResetIfConfirmed);
        }

        return secondfirmware;
    }

    /**
     * Clears pending changes because the screen now matches the lock. An empty Opt, a null
     * response or a response that is not included all lead to the unpaired screen.
     */
    private Single<?> routeByPairingState(Opt<ZWaveCommandResponse> opt) throws Exception {
        unsavedChanges = false;
        if (opt.isPresent()) {
            ZWaveCommandResponse z = opt.get();
            logger.debug("zwave: {}", z);
            if (z != null && z.isIncluded()) {
                logger.debug("Lock is paired to a hub!");
                return showPairedState();
            }
        }
        logger.debug("Lock is not paired");
        return showUnpairedState();
    }

    public static SingleSource<Boolean> returnTrue() throws Exception {
        return Single.just(Boolean.TRUE);
    }

    private Single<ZWaveCommandResponse> pollZWaveState(Long tick) throws Exception {
        return lock.sendGetCurrentZWaveState();
    }

    /**
     * A disabled chip is never queried, and the empty Opt makes routeByPairingState show the
     * unpaired screen.
     */
    private Single<Opt<ZWaveCommandResponse>> fetchZWaveStateIfEnabled(final Boolean isEnabled) throws Exception {
        return isEnabled ? lock.sendGetCurrentZWaveState().map(Opt::of) : Single.just(Opt.empty());
    }

    /**
     * Ignores whichever flow result arrives and switches the chip off on the lock.
     */
    private Single<Boolean> disableZWaveOnLock(Object result) throws Exception {
        return lock.sendSetZWaveEnabled(false);
    }

    /**
     * Sent in the background with RetryWithDelay(3, 10 s) and disposed only at ON_DESTROY, so it
     * keeps running after onStop.
     */
    private void reportZWaveDisabled(Boolean aBoolean) throws Exception {
        lock.notifyServerOfZWaveEnabled(false)
                .retryWhen(new RetryWithDelay(3, 10, TimeUnit.SECONDS))
                .as(Rx.autoDispose(this, Lifecycle.Event.ON_DESTROY))
                .subscribe(AugustAPIClient.getDefaultSingleObserver());
    }

    /**
     * Dismisses the OTA dialog and frees the wake lock; nulling the lock keeps onDestroy from
     * releasing it a second time.
     */
    private void releaseOtaResources() throws Exception {
        if (otaProgressDialog != null) {
            otaProgressDialog.dismiss();
        }

        if (otaWakeLock != null) {
            otaWakeLock.release();
            otaWakeLock = null;
        } else {
            logger.error("Error while trying to release otaWakelock the otawakelock is  null");
        }
    }

    /**
     * true sends the hard reset; false just passes false on.
     */
    private Single<Boolean> hardResetIfConfirmed(Boolean confirmed) throws Exception {
        if (confirmed) {
            return lock.sendSetZWaveHardReset();
        } else {
            return Single.just(false);
        }
    }

    @NonNull
    public Completable watchFirmwareVersion(@NonNull final String targetFirmwareVersion) {
        // Polling starts 45 s after subscription and repeats every 5 s, but the 100 s timeout
        // covers the delay too, so at most about 11 polls fit in the window.
        long tmeoutSeconds = 100;
        long zwPingSeconds = 5;
        long zwPingDelaySeconds = 45;
        // The first poll error makes onErrorReturnItem emit one empty Opt and end the poll stream,
        // and the predicate rejects it.
        return Flowable.interval(zwPingDelaySeconds, zwPingSeconds, TimeUnit.SECONDS)
                .doOnSubscribe(subscriber -> startProgressTimer(subscriber))
                .flatMapSingle(this::pollZWaveState)
                .map(Opt::of)
                .onErrorReturnItem(Opt.<ZWaveCommandResponse>empty())
                .to(new FlowableToSingle<Opt<ZWaveCommandResponse>>(opt -> {
                    // Accepts the first response that is no longer mid-OTA; an empty Opt gives a
                    // null response and is skipped.
                    ZWaveCommandResponse response = opt.get();
                    return response != null && !response.isOTAInProgress();
                }))
                .timeout(tmeoutSeconds, TimeUnit.SECONDS)
                .map(Opt::get)
                .flatMapCompletable(state -> {
                    // A match with the target lowers firmwareAttempts and ends the update. A
                    // mismatch runs fetchPairedState, which can start another update through
                    // checkSecondaryFirmware until the attempt limit stops it.
                    boolean finishedOta = state.getFirmwareVersion().equals(targetFirmwareVersion);
                    if (finishedOta) {
                        // Exit from the method
                        firmwareAttempts--;
                        // Ends the wait here because the running version matches the target.
                        return Completable.complete();
                    } else {
                        // Ota is still not completed, so retry
                        return fetchPairedState();
                    }
                })
                .onErrorResumeNext(this::handleUpdateTimeout);
    }

    /**
     * Six ticks run on the main thread, tick 0 through tick 5, where hasReachedRetryLimit turns
     * true. The subscription is not stored or tied to the lifecycle, and the Subscription argument
     * is ignored.
     */
    private void startProgressTimer(Subscription dontCare) throws Exception {
        Flowable
                .interval(5L, TimeUnit.SECONDS)
                .takeUntil(ZWaveSettingsActivity::hasReachedRetryLimit)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(idx -> {
                    incrementProgress();
                }, AugustAPIClient.DEFAULT_SUBSCRIBE_ERROR);
    }

    private void incrementProgress() {
        // Dereferences otaProgressDialog, which onOtaProgress creates on the first progress event
        // of the OTA.
        int currentProgress = otaProgressDialog.getCurrentProgress();
        // Example: starting from 90, six ticks raise the bar to 96; it never passes 99.
        currentProgress = Math.min(currentProgress + 1, 99);
        logger.debug("updating progress to {}%", currentProgress);
        otaProgressDialog.setProgress(currentProgress);
    }

    /**
     * A timeout means the version could not be confirmed in time, so the state is re-read through
     * fetchPairedState; other errors fail the update.
     */
    private CompletableSource handleUpdateTimeout(Throwable throwable) throws Exception {
        if (throwable instanceof TimeoutException) {
            return fetchPairedState();
        } else {
            return Completable.error(throwable);
        }
    }

    public Completable fetchPairedState() {
        // Shown as soon as this method is called, not at subscription.
        showProgress("Connecting...");
        // Single-slot array so the lambda in checkSecondaryFirmware can store the reported version
        // for later use in the same chain.
        final String[] zwaveFirmwareV = new String[1];
        // Connects if needed, reads the state, runs the firmware check and possible update, and
        // dismisses the progress dialog on success.
        return withLockConnection(lock.sendGetCurrentZWaveState())
                .flatMap(response -> checkSecondaryFirmware(zwaveFirmwareV, response))
                .doOnSuccess(this::hideDialogOnResponse)
                .toCompletable();
    }

    private void hideDialogOnResponse(Serializable dontCare) throws Exception {
        dismissDialog();
    }

    /**
     * Shown after the chip has been enabled and the firmware check done, before the second click
     * starts learn mode.
     */
    private void showPairingPrompt() throws Exception {
        bodySwitcher.setText(getString(R.string.zwave_pair_instructions));
        positiveButtonInner.setText(R.string.zwave_button_start_pairing);
    }

    private Single<?> handleUnpairResult(Opt<ZWaveCommandResponse> zrespOpt) throws Exception {
        // A present result means exclusion was confirmed, and the Single then waits for the Done
        // click. An empty result re-runs the full state check so the screen matches the lock
        // again.
        if (zrespOpt.isPresent()) {
            logo.setImageResource(R.drawable.z_wave_logo_disabled);
            bodySwitcher.setText(getString(R.string.zwave_unpair_successful));
            positiveButtonInner.setText(R.string.all_action_done);
            AugustUtils.animateOut(neutralButton);
            AugustUtils.animateOut(negativeButton);

            // Waiting for the user to acknowledge that the unpair is done
            return Rx.clickRxSingle(positiveButton);
        } else {
            // Immediately run this check to see if the lock has since been included
            return checkZWaveEnabled();
        }
    }

    /**
     * Ignores the learn-mode result and waits for the lock to report not included.
     */
    private Single<Opt<ZWaveCommandResponse>> onUnpairSucceeded(Boolean aBoolean) throws Exception {
        dismissDialog();
        logo.setImageResource(R.drawable.z_wave_logo_disabled);
        return awaitLearnModeResult(false);
    }

    private void showResetSuccess() throws Exception {
        dismissDialog();

        // Any button, including OK, finishes the activity.
        new RxMaterialDialogBuilder(this)
                .title(R.string.zwave_reset_success_title)
                .content(R.string.zwave_reset_success_text)
                .positiveText(R.string.all_ok)
                .cancelable(false)
                .onAny((materialDialog, dialogAction) -> finishActivity(materialDialog, dialogAction))
                .show();
    }

    private Single<ZWaveCommandResponse> fetchZWaveState(Long aLong) throws Exception {
        return lock.sendGetCurrentZWaveState();
    }

    /**
     * zip combiner that keeps the enable result and drops the click value.
     */
    public static Boolean firstOfPair(Boolean enabled, Boolean click) throws Exception {
        return enabled;
    }

    /**
     * Shows the paired success screen and switches the chip on.
     */
    private Single<Boolean> completePairing(Object result) throws Exception {
        dismissDialog();

        bodySwitcher.setText(getString(R.string.zwave_pair_successful));
        AugustUtils.animateOut(neutralButton);
        positiveButtonInner.setText(R.string.all_action_done);

        // The enable command is retried with RetryWithDelay(5, 10 s), and zip emits only after
        // both the enable result and the Done click have arrived.
        return lock.sendSetZWaveEnabled(true)
                .retryWhen(new RetryWithDelay(5, 10, TimeUnit.SECONDS))
                .zipWith(Rx.clickRxSingle(positiveButton), ZWaveSettingsActivity::firstOfPair);
    }

    /**
     * Securely included locks continue with true. Included but not secure shows a warning whose
     * first button choice goes to handleS0Choice. Not included or no state re-runs
     * checkZWaveEnabled, and its value flows on to completePairing.
     */
    private MaybeSource<?> checkSecureInclusion(Opt<ZWaveCommandResponse> opt) throws Exception {
        if (opt.isPresent()) {
            ZWaveCommandResponse z = opt.get();
            if (z.isIncluded()) {
                if (z.isSecureIncluded()) {
                    return Maybe.just(true);
                } else {
                    // take(1) and singleElement keep only the first button action from the warning
                    // dialog.
                    return new RxMaterialDialogBuilder(this)
                            .title("Warning")
                            .content(R.string.zwave_s0_security_warning)
                            .positiveText("Got it")
                            .cancelable(false)
                            .neutralText("Learn More")
                            .observeButtonAction()
                            .take(1)
                            .singleElement()
                            .flatMap(action -> handleS0Choice(action));
                }
            }
        }

        return checkZWaveEnabled().toMaybe();
    }

    /**
     * Ignores the learn-mode result and waits for the lock to report included.
     */
    private Single<Opt<ZWaveCommandResponse>> onPairSucceeded(Boolean aBoolean) throws Exception {
        dismissDialog();
        logo.setImageResource(R.drawable.z_wave_logo_enabled);

        return this.awaitLearnModeResult(true);
    }

    /**
     * Ignores the combined value and sends learn mode, connecting first if needed.
     */
    private Single<Boolean> startLearnMode(Boolean result) throws Exception {
        return withLockConnection(lock.sendSetZWaveLearnMode());
    }

    /**
     * zip combiner for the enable result and the click; it always yields true.
     */
    public static Boolean alwaysTrue(Boolean aBoolean, Boolean aBoolean2) throws Exception {
        return true;
    }


    /**
     * Shows both choices, stop pairing and factory reset, and hides the negative button.
     */
    private Single<FrameLayout> showPairingInstructions(Boolean click) throws Exception {
        bodySwitcher.setText(getString(R.string.zwave_pair_instructions_2));
        AugustUtils.animateIn(positiveButton);
        AugustUtils.animateIn(neutralButton);
        AugustUtils.animateOut(negativeButton);
        positiveButtonInner.setText(R.string.zwave_button_stop_pairing);
        neutralButtonInner.setText(R.string.zwave_button_factory_reset_1);
        // ambArray emits whichever button is clicked first and drops the other click subscription.
        return Single.ambArray(
                Rx.clickRxSingle(positiveButton).map(click2 -> getPositiveButton(click2)),
                Rx.clickRxSingle(neutralButton).map(click2 -> getNeutralButton(click2)));
    }

    private Single<?> handleButtonChoice(FrameLayout button) throws Exception {
        // Buttons are compared by view id: positive runs the learn-mode unpair, and any other
        // button runs the factory reset.
        return button.getId() == positiveButton.getId() ?
                startZWavePairing() :
                startZWaveUnpairing();
    }

    /**
     * Ignores the hard-reset result and waits for exclusion.
     */
    private CompletableSource awaitExclusion(Boolean aBoolean) throws Exception {
        return waitUntilExcluded();
    }

    public Completable waitUntilExcluded() {
        long durationSeconds = 12;
        long LOCK_EXCLUSION_DELAY_SECONDS = 3;
        // Each pass waits 3 s and then queries the state. repeatWhen resubscribes straight away,
        // so polls are about 3 s apart, and it succeeds once the chip is enabled but not included.
        // The 12 s overall timeout fails with TimeoutException after about four polls.
        return Flowable.timer(LOCK_EXCLUSION_DELAY_SECONDS, TimeUnit.SECONDS)
                .flatMapSingle(this::fetchZWaveState)
                .repeatWhen(ZWaveSettingsActivity::repeatPolling)
                .filter(ZWaveSettingsActivity::isZWaveEnabledNotIncluded)
                .firstOrError()
                .timeout(durationSeconds, TimeUnit.SECONDS)
                .toCompletable();
    }

    /**
     * The Pair argument is not used. The progress dialog appears when this method is called.
     */
    private CompletableSource disconnectAndReset(Pair pair) throws Exception {
        showProgress("Disconnecting");
        // RetryWithDelay(2, 1 s) resubscribes the whole chain, so a failed wait for exclusion also
        // re-sends the hard reset.
        return withLockConnection(lock.sendSetZWaveHardReset())
                .flatMapCompletable(this::awaitExclusion)
                .retryWhen(new RetryWithDelay(2, 1, TimeUnit.SECONDS));
    }

    private ObservableSource<? extends Pair> showResetDialog(Boolean result) throws Exception {
        // Button actions are observed with isPositiveAction; the result feeds firstElement in
        // startZWaveUnpairing.
        return new RxMaterialDialogBuilder(this)
                .title(R.string.reset_zwave_device)
                .content(R.string.choose_opetion_if_hub_no_longer_use)
                .positiveText(R.string.doorbell_reset)
                .negativeText(R.string.all_cancel)
                .observeButtonAction(ZWaveSettingsActivity::isPositiveAction);
    }

    public static Publisher<Object> repeatPolling(Flowable<Object> flowable) throws Exception {
        // Passes each completion signal straight on, so repeatWhen resubscribes with no added
        // delay.
        return flowable.concatMap(Flowable::just);
    }

    public static boolean isPositiveAction(DialogAction a) throws Exception {
        return a == DialogAction.POSITIVE;
    }

    /**
     * Shows a non-cancelable error dialog; the success value is ignored.
     */
    private CompletableSource showUpdateError(Boolean success) throws Exception {
        new RxMaterialDialogBuilder(this)
                .title(R.string.error_updating_lock)
                .content(R.string.trouble_otaing)
                .cancelable(false)
                .show();
        // Keeps performFirmwareUpdate from completing, so the following steps never run.
        return Completable.never(); // This should never finish
    }

    /**
     * The exclusion is confirmed only when the chip is still enabled and not included.
     */
    public static boolean isZWaveEnabledNotIncluded(ZWaveCommandResponse response) throws Exception {
        return !response.isIncluded() && response.isZWaveEnabled();
    }

    private void finishActivity(MaterialDialog materialDialog, DialogAction dialogAction) {
        finish();
    }

    private MaybeSource<Boolean> handleS0Choice(Pair action) throws Exception {
        // The positive "Got it" button lets pairing go on. Any other action opens the branded
        // security page and finishes; the empty Maybe then skips completePairing.
        if (action.second == DialogAction.POSITIVE) { // Positive button
            return Maybe.just(true);
        } else {
            startActivity(Injector.get().brandedUrlCreator().getBrandedIntent(Urls.ZWAVE_SECURITY));
            finish();
            return Maybe.empty();
        }
    }

    public static void logResponse(final Opt<ZWaveCommandResponse> a) throws Exception {
        logger.debug("response is {}", a);
    }

    public static void logEnabledResponse(final Boolean a) throws Exception {
        logger.debug("response is {}", a);
    }

    /**
     * An empty Opt, meaning the chip is disabled or there is no state, is reported as not
     * included.
     */
    private void notifyServerOfInclusion(final Opt<ZWaveCommandResponse> opt) throws Exception {
        boolean isIncluded = false;
        if (opt.isPresent()) {
            ZWaveCommandResponse znpr = opt.get();
            isIncluded = znpr.isIncluded();
        }
        // Sent with RetryWithDelay(3, 10 s) and disposed only at ON_DESTROY, independent of the
        // main chain.
        lock.notifyServerOfZWaveEnabled(isIncluded)
                .retryWhen(new RetryWithDelay(3, 10, TimeUnit.SECONDS))
                .as(Rx.autoDispose(this, Lifecycle.Event.ON_DESTROY))
                .subscribe(AugustAPIClient.getDefaultSingleObserver());
    }

    /**
     * Runs the state and firmware check, and a possible OTA, before the pairing prompt appears.
     */
    private CompletableSource onZWaveChipEnabled(final Boolean a) throws Exception {
        logger.debug("ZWave chip enabled");
        return fetchPairedState();
    }

    /**
     * Ignores the timer tick and returns the held poll result.
     */
    public static Opt<ZWaveCommandResponse> passThroughOpt(final Opt<ZWaveCommandResponse> result, final Long tick) throws Exception {
        return result;
    }

    public static boolean hasReachedRetryLimit(final Long tick) throws Exception {
        // Example: tick 4 gives 36 < 45 and the timer continues; tick 5 gives 45 and takeUntil
        // stops after that item.
        final long tickSeconds = tick.longValue() * 9;

        final long fixedDuration = 45;
        boolean hasReachedRetryLimit = tickSeconds >= fixedDuration;

        return hasReachedRetryLimit;
    }

    public static void logWatchdogSubscribed(final Subscription s) throws Exception {
        logger.debug("Watchdog subscribed!");
    }

    /**
     * Ignores the connected lock, so withLockConnection runs the original command once the link is
     * up.
     */
    public static <T> SingleSource<T> passThroughSingle(Single<T> single, Lock connectedLock) throws Exception {
        return single;
    }

    /**
     * Reached when a routed flow emits; it clears pending changes so nothing prompts, closes
     * Bluetooth and finishes.
     */
    private void onExitComplete(Object dontCare) throws Exception {
        unsavedChanges = false;
        if (lock != null && lock.hasOpenBLConnection()) {
            lock.closeBLConnection();
        }
        finish();
    }

    /**
     * Ignores the click value and switches the chip on, connecting first if needed.
     */
    private Single<Boolean> enableZWaveAfterConnect(final Boolean a) throws Exception {
        logger.debug("Connected!");
        return withLockConnection(lock.sendSetZWaveEnabled(true));
    }

    /**
     * Ignores the connected lock and starts the state check.
     */
    private Single<?> onLockConnected(Lock connectedLock) throws Exception {
        return checkZWaveEnabled();
    }

    /**
     * Shows the dialog as soon as the connect chain is subscribed; routeByPairingState's screens
     * dismiss it.
     */
    private void showConnecting(Disposable disposable) throws Exception {
        showProgress("Connecting");
    }

    private void markUnsavedAfterConnect(final Boolean a) throws Exception {
        unsavedChanges = true;
    }

    /**
     * A lock that is not included gets its chip switched off; an included lock is left untouched.
     */
    private CompletableSource disableZWaveIfEnabled(final Boolean included) throws Exception {
        if (!included) {
            return lock.sendSetZWaveEnabled(false).toCompletable();
        } else {
            return Completable.complete();
        }
    }

    public static void logDisableError(Throwable t) throws Exception {
        logger.error("Error disabling ZWave after user exited activity!", t);
    }

    /**
     * Only BluetoothException leads to a retry after 2 s. Any other error is re-emitted and ends
     * the connection attempt.
     */
    public static Publisher<Long> delayOnBluetoothError(Throwable error) throws Exception {
        logger.warn("There was an error connecting to the lock", error);
        if (error instanceof BluetoothException) {
            return Flowable.timer(2, TimeUnit.SECONDS);
        } else {
            return Flowable.error(error);
        }
    }

    public static Publisher<Long> retryConnection(Flowable<Throwable> errors) throws Exception {
        return errors.flatMap(error -> delayOnBluetoothError(error));
    }

    /**
     * Gap between state queries in awaitLearnModeResult.
     */
    public static Publisher<Long> delayRepoll(Object b) throws Exception {
        return Flowable.timer(5, TimeUnit.SECONDS);
    }

    /**
     * concatMap keeps the 5 s waits in order, so a new query starts only after the previous wait
     * has finished.
     */
    public static Publisher<Long> repeatWithDelay(Flowable<Object> repeatHandler) throws Exception {
        return repeatHandler.concatMap(idx -> delayRepoll(idx));
    }

    private Publisher<Lock> checkBluetoothConnection(Lock lockIn) throws Exception {
        // A non-null error enum from the lock becomes a BluetoothException named after it, which
        // the retry logic in connectToLock recognises.
        Enum<?> error = lockIn.getBluetoothConnectionError();
        if (error == null) {
            // The ping starts on every confirmed emission, restarting any loop already running.
            startNopPing();
            return Flowable.just(lockIn);
        } else {
            return Flowable.error(new BluetoothException(error.toString()));
        }
    }

    /**
     * Same exit steps as back without pending changes, and it also closes the Bluetooth connection
     * before leaving.
     */
    private void onExitConfirmed(MaterialDialog materialDialog, DialogAction dialogAction) {
        disableZWaveOnLeave();
        closeLockConnection();
        super.onBackPressed();
    }

    /**
     * Screen for an included lock: enabled logo and only the negative button.
     */
    public Single<?> showPairedState() {
        logo.setImageResource(R.drawable.z_wave_logo_enabled);
        bodySwitcher.setCurrentText(getString(R.string.zwave_connected));
        AugustUtils.animateOut(positiveButton);
        AugustUtils.animateOut(neutralButton);
        AugustUtils.animateIn(negativeButton);
        negativeButtonInner.setText(R.string.zwave_button_connected);
        dismissDialog();
        // A click marks changes pending and offers stop pairing or factory reset; the chosen flow
        // then runs. Whatever it emits, the chip is switched off and the server is told, and the
        // emission finishes the activity through onExitComplete.
        return Rx.clickRxSingle(negativeButton)
                .doOnSuccess(ZWaveSettingsActivity.this::markUnsaved)
                .flatMap(ZWaveSettingsActivity.this::showPairingInstructions)
                .flatMap(ZWaveSettingsActivity.this::handleButtonChoice)
                .flatMap(ZWaveSettingsActivity.this::disableZWaveOnLock)
                .doOnSuccess(ZWaveSettingsActivity.this::reportZWaveDisabled)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Screen for a lock that is not included: disabled logo and only the positive button.
     */
    public Single<?> showUnpairedState() {
        logo.setImageResource(R.drawable.z_wave_logo_disabled);
        bodySwitcher.setCurrentText(getString(R.string.zwave_not_connected));
        positiveButtonInner.setText(R.string.zwave_button_unconnected);
        AugustUtils.animateIn(positiveButton);
        AugustUtils.animateOut(neutralButton);
        AugustUtils.animateOut(negativeButton);
        dismissDialog();
        // First click: the chip is enabled and the state and firmware check runs, then the prompt
        // appears. A second click, zipped with enabling the chip again, starts learn mode and
        // waits for inclusion. The secure-inclusion check follows, and completePairing waits for
        // Done before the emission finishes the activity.
        return Rx.clickRxSingle(positiveButton)
                .doOnSuccess(this::markUnsavedAfterConnect)
                .flatMap(this::enableZWaveAfterConnect)
                .flatMapCompletable(this::onZWaveChipEnabled)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(this::showPairingPrompt)
                .andThen(Single.zip(
                        lock.sendSetZWaveEnabled(true),
                        Rx.clickRxSingle(positiveButton),
                        ZWaveSettingsActivity::alwaysTrue))
                .flatMap(ZWaveSettingsActivity.this::startLearnMode)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(this::onPairSucceeded)
                .flatMapMaybe(this::checkSecureInclusion)
                .flatMapSingle(this::completePairing)
                .observeOn(AndroidSchedulers.mainThread());
    }
}
