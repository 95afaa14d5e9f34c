/*
 * Runs a lock factory reset as one reactive chain once the user confirms. The chain checks the
 * network and makes sure a Bluetooth connection exists, retrying and then asking the user. It then
 * queries lock status, sends a hard reset over Bluetooth, resets the lock on the server, and
 * finally deletes the lock's local records on an IO thread. The lock field is shared: onStart
 * opens a connection and onStop closes it, while the reset chain may open its own and closes it
 * after the hard reset. Failures carry the inner exception types so handleResetError can pick a
 * dialog or message.
 */
package com.bradalia.luna.ui.settings;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.util.Pair;
import androidx.lifecycle.Lifecycle;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bradalia.ble2.PeripheralInfoCache;
import com.bradalia.ble2.exceptions.BluetoothException;
import com.bradalia.ble2.exceptions.BluetoothTimeoutException;
import com.bradalia.ble2.proto.LockState;
import com.bradalia.luna.Injector;
import com.bradalia.luna.R;
import com.bradalia.luna.bi.BIUtil;
import com.bradalia.luna.ble2.BackgroundSyncTask;
import com.bradalia.luna.constants.Prefs;
import com.bradalia.luna.database.DatabaseSyncService;
import com.bradalia.luna.database.DeviceLocation;
import com.bradalia.luna.framework.BaseActivity;
import com.bradalia.luna.model.House;
import com.bradalia.luna.model.Lock;
import com.bradalia.luna.model.User;
import com.bradalia.luna.model.intermediary.KeypadData;
import com.bradalia.luna.model.intermediary.KeypadData_Table;
import com.bradalia.luna.model.intermediary.RuleData;
import com.bradalia.luna.model.intermediary.RuleData_Table;
import com.bradalia.luna.model.repository.HouseRepository;
import com.bradalia.luna.model.repository.LockRepository;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.ui.main.keychain.KeychainActivity;
import com.bradalia.luna.ui.startup.StartAux;
import com.bradalia.luna.ui.widgets.CustomTypefaceSpan;
import com.bradalia.luna.utils.AugustUtils;
import com.bradalia.luna.utils.LockFactoryResetUtil;
import com.bradalia.luna.utils.Truss;
import com.bradalia.luna.utils.libextensions.Lunabar;
import com.bradalia.luna.utils.rx.FlowableToSingle;
import com.bradalia.luna.utils.rx.ObservableToSingle;
import com.bradalia.luna.utils.rx.Rx;
import com.bradalia.luna.utils.rx.rxmaterialdialog.RxMaterialDialogBuilder;
import com.google.gson.JsonObject;
import com.raizlabs.android.dbflow.sql.language.Delete;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.CancellationException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

import javax.inject.Inject;

import org.reactivestreams.Publisher;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * All things related to factory resetting a Lock
 *
 */
public class LockFactoryResetActivity extends BaseActivity {
    /**
     * Static so the static chain helpers below can log too.
     */
    public final static Logger log = LoggerFactory.getLogger(LockFactoryResetActivity.class);

    @Inject
    public HouseRepository houseRepository;
    @Inject
    public LockRepository lockRepository;

    @BindView(R.id.coordinatorLayout_a)
    public CoordinatorLayout coordinatorLayout;
    @BindView(R.id.factory_reset_header_toolbar)
    public Toolbar toolbar;

    /**
     * Both dialogs are kept so onDestroy can dismiss any still showing when the activity goes
     * away.
     */
    public MaterialDialog resetDialog;
    public MaterialDialog progressDialog;
    public CompositeDisposable disposables;
    /**
     * Loaded from the database by id in onCreate; every later step reads this same instance.
     */
    public Lock lock;

    /**
     * Creates the intent for this activity.
     *
     * @param context used to create the intent.
     * @param lock the lock to reset
     * @return the intent.
     */
    public static Intent createIntent(Context context, Lock lock) {
        // Defaults the reset-hardware flag to true.
        return createIntent(context, lock, /*resetHardware=*/true);
    }

    public static Intent createIntent(Context context, Lock lock, boolean resetHardware) {
        // Only the lock id travels in the intent; onCreate reloads the lock from the database with
        // it.
        return new Intent(context, LockFactoryResetActivity.class)
                .putExtra("com.bradalia.lock_extras_key", lock.getID())
                .putExtra("resetHostHardware", resetHardware);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_factory_reset);
        ButterKnife.bind(this);
        // Injection must finish before lockRepository is used below.
        Injector.get().inject(this);

        String lockId = getIntent().getStringExtra("com.bradalia.lock_extras_key");

        lock = lockRepository.lockFromDB(lockId);
        // Created before the null check, so onDestroy, which still runs after finish, can dispose
        // it.
        disposables = new CompositeDisposable();

        // An id with no stored lock ends the screen with RESULT_CANCELED before any view setup.
        if (lock == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        toolbar.setTitle(new Truss()
                .pushSpan(new CustomTypefaceSpan(ResourcesCompat.getFont(this, R.font.proxima_nova_regular)))
                .append(getString(R.string.factory_reset))
                .build());
        toolbar.setNavigationOnClickListener(this::onNavigateUp);
    }

    @Override
    public void onDestroy() {
        if (resetDialog != null && resetDialog.isShowing()) {
            resetDialog.dismiss();
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        disposables.dispose();

        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Pairs with the start call in onResume, so each visible period is timed once.
        BIUtil.bi.endFactoryResetPage();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        BIUtil.bi.logFactoryResetPage();
        BIUtil.bi.startFactoryResetPage();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Opens a connection only if none is open; disposal is requested at ON_STOP, and onStop
        // closes the connection, so it lasts only while the screen is started.
        if (lock != null && !lock.hasOpenBLConnection()) {
            lock.openBLConnection(null)
                    .as(Rx.autoDispose(this, Lifecycle.Event.ON_STOP))
                    .subscribe(LockFactoryResetActivity::logConnectionEstablished,
                            LockFactoryResetActivity::logConnectionFailed);
        }
    }

    @Override
    public void onStop() {
        if (lock != null && lock.hasOpenBLConnection()) {
            lock.closeBLConnection();
        }
        super.onStop();
    }

    // emits the lock, or an error if the lock reports a bluetooth connection error
    public static Publisher<? extends Lock> ensureBluetoothConnected(Lock lock) throws Exception {
        // A non-null error enum becomes a BluetoothException carrying the enum's text; that type
        // is the one retryDelayOrFail treats as retryable.
        Enum<?> bleError = lock.getBluetoothConnectionError();
        Throwable error = bleError == null ? null : new BluetoothException(bleError.toString());

        return error == null ? Flowable.just(lock) : Flowable.error(error);
    }

    // when to give up our connection attempts
    public static boolean shouldRetryConnection(AtomicInteger attempts, Throwable throwable) throws Exception {
        // The counter starts at 0 and is read before incrementing, so errors one to three see 0, 1
        // and 2 and are retried; the fourth sees 3, takeWhile completes the retry stream, and the
        // connection sequence ends with no further attempt, giving at most four attempts.
        return attempts.getAndIncrement() != 3;
    }

    // check if we should retry the lock connection
    public static Publisher<? extends Long> retryDelayOrFail(Throwable error) throws Exception {
        log.warn("There was an error connecting to the lock", error);

        if (error instanceof BluetoothException) {
            // The timer's single emission after two seconds makes retryWhen subscribe to
            // openBLConnection again.
            return Flowable.timer(2, TimeUnit.SECONDS);
        }

        // Any other error, including the TimeoutException from the 10-second timeout, stops
        // retrying and reaches showTroubleConnectingDialog.
        return Flowable.error(error);
    }

    // retry logic for open bl connection
    public static Publisher<? extends Long> retryConnection(Flowable<Throwable> errorObservable) throws Exception {
        // A new counter is made for each subscription, so a Try again from the dialog starts with
        // a full retry budget.
        final AtomicInteger attempts = new AtomicInteger();

        return errorObservable
                .takeWhile(throwable -> shouldRetryConnection(attempts, throwable))
                .flatMap(LockFactoryResetActivity::retryDelayOrFail);
    }

    // always maps to true
    public static Boolean mapConnectedToTrue(Lock lock) throws Exception {
        // The lock value is ignored; reaching this map only means the connection step produced a
        // result.
        return true;
    }

    public Single<Boolean> openBluetoothConnectionForReset() {
        // pause the background sync while this connection is in use
        BackgroundSyncTask.setEnabled(false);

        // Each attempt must connect without error within 10 s. Remaining errors go to the trouble
        // dialog, which resolves to true or false. Background sync is re-enabled in
        // onResetSuccess or handleResetError.
        return lock.openBLConnection(null)
                .switchMap(LockFactoryResetActivity::ensureBluetoothConnected)
                .timeout(10, TimeUnit.SECONDS)
                .retryWhen(LockFactoryResetActivity::retryConnection)
                .to(new FlowableToSingle<>(Lock::hasOpenBLConnection))
                .map(LockFactoryResetActivity::mapConnectedToTrue)
                .onErrorResumeNext(this::showTroubleConnectingDialog);
    }

    // tries to acquire a bluetooth connection if none is open
    private SingleSource<Boolean> checkOpenConnectionForReset(JsonObject response) throws Exception {
        // The server response is not read; this step runs only after the network check passed. It
        // resolves to true if a connection is already open, otherwise to what
        // openBluetoothConnectionForReset resolves to: true when connected, false for Reset
        // anyway, or an error.
        SingleSource<Boolean> returnVal;
        if (!lock.hasOpenBLConnection()) {
            log.debug("No open bluetooth connection to {}; trying to acquire one.", lock);

            returnVal = openBluetoothConnectionForReset();
        } else {
            log.debug("No open bluetooth connection to {}, allowing user to factory reset anyway.", lock);
            returnVal = Single.just(true);
        }
        return returnVal;
    }

    private SingleSource<JsonObject> fetchAppFeatures(Boolean b) throws Exception {
        // Serves as a network check: any failure of the feature request is replaced by GiveUp,
        // which handleResetError reports with the message for failures before any command was
        // sent.
        return AugustAPIClient.getAppFeatures("2.21.0").onErrorResumeNext(this::mapNetworkCheckError);
    }

    private SingleSource<JsonObject> mapNetworkCheckError(Throwable error) throws Exception {
        return Single.error(new GiveUp("Error check network before send command"));
    }

    /**
     * Marks a failed network check before anything was sent to the lock.
     */
    public class GiveUp extends Exception {
        public GiveUp(String s) {
            super(s);
        }
    }

    /**
     * Marks a failed server-side reset, which happens after the Bluetooth reset step.
     */
    public class NetError extends Exception {
        public NetError(String s) {
            super(s);
        }
    }

    /**
     * Raised when the lock's capabilities require Bluetooth for a reset and no connection was
     * made; handleResetError shows a dedicated dialog for it.
     */
    public class MandatoryBluetoothConnectionException extends Exception {
        public MandatoryBluetoothConnectionException(String s) {
            super(s);
        }
    }

    /**
     * The status value is discarded; a reply only shows the lock answers, and the connection flag
     * passes through unchanged.
     */
    public static Boolean passThroughStatus(Boolean b, LockState state) throws Exception {
        return b;
    }

    private SingleSource<Boolean> checkLockStatus(Boolean hostConnected) throws Exception {
        return lock.sendGetLockStatusRx()
                .map(state -> passThroughStatus(hostConnected, state))
                .onErrorResumeNext(throwable -> handleStatusError(hostConnected, throwable));
    }

    public static SingleSource<? extends Boolean> handleStatusError(Boolean hostConnected, Throwable throwable) throws Exception {
        // timeouts are tolerated; any other error fails the reset
        SingleSource<? extends Boolean> returnVal;
        // Example: with hostConnected false after Reset anyway, a status timeout still yields
        // false and the reset goes on; an error of any other type stops the chain.
        if (throwable instanceof BluetoothTimeoutException || throwable instanceof TimeoutException) {
            returnVal = Single.just(hostConnected);
        } else {
            log.error("No open bluetooth connection", throwable);
            returnVal = Single.error(throwable);
        }
        return returnVal;
    }

    /**
     * Keeps only which button was pressed.
     */
    public static DialogAction extractDialogAction(Pair<MaterialDialog, DialogAction> p) throws Exception {
        return p.second;
    }

    private SingleSource<Boolean> showTroubleConnectingDialog(Throwable throwable) throws Exception {
        SingleSource<Boolean> returnVal;
        // Locks that don't require Bluetooth for a reset get the Try again / Reset anyway / Cancel
        // dialog; the others fail at once with MandatoryBluetoothConnectionException.
        if (!lock.getCapabilities().isFactoryResetRequiresBLEConnection()) {
            returnVal =
                    new RxMaterialDialogBuilder(this)
                            .title(R.string.trouble_connecting)
                            .content(R.string.trouble_connecting_lock, lock.getName())
                            .negativeText(R.string.try_again)
                            .positiveText(R.string.reset_anyway)
                            .neutralText(R.string.all_cancel)
                            .observeButtonAction()
                            .map(LockFactoryResetActivity::extractDialogAction)
                            .to(new ObservableToSingle<>())
                            .flatMap(d -> onTroubleDialogAction(d));
        } else {
            returnVal = Single.error(new MandatoryBluetoothConnectionException("You cannot reset modules without bluetooth connection"));
        }
        return returnVal;
    }

    // 'Try again' retries the connection and maps to true; 'Cancel' stops the reset; 'Reset anyway' maps to false
    private SingleSource<Boolean> onTroubleDialogAction(DialogAction d) throws Exception {
        SingleSource<Boolean> returnVal;
        if (d == DialogAction.NEGATIVE) {
            // Runs the whole connect-and-retry sequence again, disabling background sync again; if
            // that fails too, its own error handler shows this dialog once more.
            returnVal = openBluetoothConnectionForReset().map(b -> mapToTrue(b));
        } else if (d == DialogAction.NEUTRAL) {
            // handleResetError recognizes this type and ends without any message.
            returnVal = Single.error(new CancellationException("Factory reset cancelled by user"));
        } else {
            returnVal = Single.just(false);
        }
        return returnVal;
    }

    public static Boolean mapToTrue(Boolean b) throws Exception {
        return true;
    }

    private SingleSource<?> sendHardReset(Boolean host) throws Exception {
        // host is true when a connection was confirmed and false after Reset anyway; it goes with
        // the hard reset type.
        return lock.sendBleFactoryReset(host, LockFactoryResetUtil.LockResetType.HARD_RESET);
    }

    private void onNavigateUp(View view) {
        finish();
    }

    public static void logConnectionEstablished(Lock lock) throws Exception {
        log.debug("Bluetooth connection established with lock");
    }

    public static void logConnectionFailed(Throwable throwable) throws Exception {
        log.debug("Failed to establish Bluetooth connection with lock");
    }

    @OnClick(R.id.factory_reset_button)
    public void resetLock() {
        BIUtil.bi.clickFactoryReset();
        resetDialog =
                new MaterialDialog.Builder(this)
                        .title(R.string.factory_reset)
                        .content(R.string.factory_reset_content, lock.getName(), lock.getHouseName())
                        .positiveText(R.string.doorbell_reset)
                        .negativeText(R.string.all_cancel)
                        .onPositive(this::onConfirmResetClicked)
                        .onNegative(LockFactoryResetActivity::onCancelResetClicked)
                        .showListener(LockFactoryResetActivity::onResetConfirmDialogShown)
                        .dismissListener(LockFactoryResetActivity::onResetConfirmDialogDismissed)
                        .show();
    }

    private void onConfirmResetClicked(MaterialDialog dialog, DialogAction action) {
        // The confirm dialog closes before startFactoryReset shows the progress dialog.
        dialog.dismiss();
        startFactoryReset();
        BIUtil.bi.clickConfirmFactoryReset();
    }

    public static void onCancelResetClicked(MaterialDialog dialog, DialogAction action) {
        dialog.dismiss();
        BIUtil.bi.clickCancelFactoryReset();
    }

    public static void onResetConfirmDialogShown(DialogInterface dialog) {
        BIUtil.bi.logFactoryResetConfirmDialog();
        BIUtil.bi.startFactoryResetConfirmDialog();
    }

    public static void onResetConfirmDialogDismissed(DialogInterface dialog) {
        BIUtil.bi.endFactoryResetConfirmDialog();
    }

    /**
     * Step order: network check, connection, then on the main thread the status query and the hard
     * reset. doOnEvent closes the Bluetooth connection whether the hard reset succeeded or failed,
     * before the server reset. Local data is deleted on an IO thread and results return on the
     * main thread. Any error skips the remaining steps and reaches handleResetError. The
     * subscription is held in disposables and also auto-disposed with the lifecycle.
     */
    public final void startFactoryReset() {
        // The user can't cancel it, so it stays until doFinally dismisses it after success or
        // failure.
        progressDialog =
                new MaterialDialog.Builder(this)
                        .progress(true, 100)
                        .progressIndeterminateStyle(true)
                        .content(R.string.clearing_data)
                        .cancelable(false)
                        .show();

        //attempt to send a factory reset over BLE to the lock
        disposables.add(Single.just(true)
                .flatMap(this::fetchAppFeatures)
                .flatMap(this::checkOpenConnectionForReset)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(this::checkLockStatus)
                .flatMap(this::sendHardReset)
                .doOnEvent(this::closeBluetoothConnection)
                .flatMap(this::resetLockOnServer)
                .observeOn(Schedulers.io())
                .toCompletable()
                .andThen(Completable.fromAction(this::deleteLockLocalData))
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(this::dismissProgressDialog)
                .as(Rx.autoDispose(this))
                .subscribe(
                        this::onResetSuccess,
                        this::handleResetError
                ));
    }

    private void closeBluetoothConnection(Object message, Throwable throwable) throws Exception {
        // The reset result is ignored; this only releases the connection once the reset step has
        // ended.
        lock.closeBLConnection(0);
    }

    private SingleSource<?> resetLockOnServer(Object message) throws Exception {
        // The mandatory-firmware flag is cleared before the server call, so it stays cleared even
        // if that call fails.
        Prefs.setFirmwareUpdateMandatory(lock.getID(), false);
        return AugustAPIClient
                .resetLock(lock)
                .onErrorResumeNext(this::mapServerResetError);
    }

    private <T> SingleSource<T> mapServerResetError(Throwable error) throws Exception {
        // The original error is dropped; only the NetError type matters to handleResetError.
        return Single.error(new NetError("Reset error of server"));
    }

    private void deleteLockLocalData() throws Exception {
        // Runs on an IO thread. When the favorite house is this lock's house, both the favorite
        // house and favorite lock are cleared.
        String favoriteHouseId = StartAux.getFavoriteHouseId(this);
        if (favoriteHouseId != null && favoriteHouseId.equals(lock.getHouseID())) {
            StartAux.setFavoriteHouseId(this, null);
            StartAux.setFavoriteLockId(this, null);
        }

        // delete all keypad data of this lock
        Delete.table(KeypadData.class, KeypadData_Table.lockID.eq(lock.getID()));

        // remove the lock from DB
        lockRepository.deleteLock(lock);

        // detach the lock from its house
        House house = houseRepository.houseFromDB(lock.getHouseID());
        // A missing house is skipped; otherwise the lock is removed from it and the house is saved
        // asynchronously.
        if (house != null) {
            // remove from house
            house.removeLock(lock);
            // save to DB
            houseRepository.writeToDBAsync(house);
        }
        // also remove any rules
        Delete.table(RuleData.class, RuleData_Table.ruleID.in(lock.getRuleIDs()));

        // delete the stored location of this lock
        DeviceLocation device = DeviceLocation.ofDevice(lock.getID());
        // A lock with no stored location is skipped.
        if (device != null) {
            device.delete();
        }

        // invalidate user
        User.currentUser().invalidate();

        // remove peripheral id from cache
        PeripheralInfoCache.getInstance().removePeripheralId(lock.getID());
    }

    private void dismissProgressDialog() throws Exception {
        // Dismissal is posted to the main thread, so it works from whichever thread doFinally runs
        // on.
        AndroidSchedulers.mainThread().scheduleDirect(progressDialog::dismiss);
    }

    private void onResetSuccess() throws Exception {
        // Syncs the lock's former house, then opens the keychain screen with clear-top and
        // new-task flags before finishing.
        DatabaseSyncService.performHouseSync(this, lock.getHouseID());
        startActivity(KeychainActivity.createIntent(this, Intent.FLAG_ACTIVITY_CLEAR_TOP, Intent.FLAG_ACTIVITY_NEW_TASK));
        setResult(RESULT_OK);
        finish();
        // Re-enables the background sync disabled in openBluetoothConnectionForReset.
        BackgroundSyncTask.setEnabled(true);
    }

    private void showResetFailedMessage() {
        Lunabar.with(coordinatorLayout)
                .message(getString(R.string.factory_reset_failed_anyway))
                .show();
    }

    private void handleResetError(Throwable error) throws Exception {
        log.error("Error resetting lock", error);
        // Sync is re-enabled before the cancellation check, so a user cancel restores it too.
        BackgroundSyncTask.setEnabled(true);
        if (error instanceof CancellationException) {
            return;
        }

        if (error instanceof MandatoryBluetoothConnectionException) {
            new MaterialDialog.Builder(LockFactoryResetActivity.this)
                    .title(R.string.module_no_bluetooth_connection_factory_reset_title)
                    .content(R.string.module_no_bluetooth_factory_reset)
                    .positiveText(R.string.all_ok)
                    .show();
        } else if (error instanceof NetError || error instanceof GiveUp) {
            // NetError comes after the Bluetooth reset and GiveUp from the network check before
            // it; both get the same title but different messages.
            if (error instanceof NetError) {
                new MaterialDialog.Builder(LockFactoryResetActivity.this)
                        .title(R.string.module_no_network_connection_factory_reset_title)
                        .content(R.string.module_no_network_connection_factory_reset_message)
                        .positiveText(R.string.all_ok)
                        .show();
            } else {
                new MaterialDialog.Builder(LockFactoryResetActivity.this)
                        .title(R.string.module_no_network_connection_factory_reset_title)
                        .content(R.string.module_no_network_connection_factory_reset_message_first)
                        .positiveText(R.string.all_ok)
                        .show();
            }
        } else {
            // Every other error, including lock status failures, shows a short failure message on
            // the coordinator layout through the UI thread.
            AugustUtils.runOnUiThread(this, this::showResetFailedMessage);
        }
    }
}
