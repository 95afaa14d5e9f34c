/*
 * Walks the user through escalating attempts to restore the Bluetooth LE link to one lock, and
 * stops at the first step after which an open connection is seen. First it checks that an adapter
 * exists and is enabled, then tries a plain connection. Next, after an optional scan when the lock
 * allows more than one concurrent link, it turns Bluetooth off and on. After that it replaces the
 * lock's entry in the peripheral info cache, and finally it refreshes the GATT cache by reflection
 * after a GATT disconnect. Each step starts the next from the error callback of checkConnection,
 * and every path ends in reportSuccess or reportFailure, which post UI changes to the main thread.
 * The lock, adapter, GATT handle and handler are shared across steps; onDestroy closes the GATT
 * handle and the lock's connection, and the chains tied to ON_DESTROY are disposed then.
 */
package com.bradalia.luna.ui.settings.lock;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bradalia.ble2.AugustBluetoothManager;
import com.bradalia.ble2.LockInfo;
import com.bradalia.ble2.PeripheralInfoCache;
import com.bradalia.ble2.exceptions.BluetoothException;
import com.bradalia.luna.Injector;
import com.bradalia.luna.R;
import com.bradalia.luna.constants.Urls;
import com.bradalia.luna.dagger.BrandedUrlCreator;
import com.bradalia.luna.database.dao.DeviceCapabilityDao;
import com.bradalia.luna.framework.BaseActivity;
import com.bradalia.luna.model.Lock;
import com.bradalia.luna.model.deviceResourceModel.DeviceResourceViewModel;
import com.bradalia.luna.model.deviceResourceModel.DeviceResourceViewModelFactory;
import com.bradalia.luna.model.deviceResourceModel.DeviceResourcesResponse;
import com.bradalia.luna.model.repository.LockRepository;
import com.bradalia.luna.ui.widgets.ProgressBubbleView;
import com.bradalia.luna.utils.AuResult;
import com.bradalia.luna.utils.AugustUtils;
import com.bradalia.luna.utils.LockHelperKt;
import com.bradalia.luna.utils.rx.FlowableToSingle;
import com.bradalia.luna.utils.rx.Rx;
import com.bumptech.glide.Glide;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposables;

import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * RepairConnectionActivity performs many bluetooth-related workarounds and
 * retries to attempt to fix a 'bluetooth handshake failure' problem between
 * the user's Android device and a locking device.
 */
public class RepairConnectionActivity extends BaseActivity {

    private static final Logger logger = LoggerFactory.getLogger(RepairConnectionActivity.class);

    /**
     * Key under which createIntent stores the lock id and onCreate reads it back.
     */
    private static final String INTENT_EXTRA_LOCK_ID = "com.bradalia.lock_extras_key";

    @BindView(R.id.header_action_bar_title) TextView title;
    @BindView(R.id.repairconn_text) TextView text;
    @BindView(R.id.repairconn_button) Button button;
    @BindView(R.id.repairconn_exit_button) Button exitButton;
    @BindView(R.id.repairconn_failure_help) Button helpButton;
    @BindView(R.id.repairconn_bubbles) ProgressBubbleView progressLevel;
    @BindView(R.id.repairconn_progress) ProgressBar progress;
    @BindView(R.id.repairconn_image) ImageView defaultImageView;
    @BindView(R.id.deviceImage) ImageView deviceImage;
    @BindView(R.id.backgroundImage) ImageView backgroundImage;

    /**
     * Created in onCreate and used only by getDeviceResources to fetch the product and background
     * image URLs; the repair steps do not depend on it.
     */
    DeviceResourceViewModel deviceResourceViewModel;
    @Inject DeviceCapabilityDao capabilityDao;
    @Inject BrandedUrlCreator brandedUrlCreator;
    @Inject LockRepository lockRepository;
    /**
     * Created in onCreate on the main thread, so delayed posts such as the one in toggleBluetooth
     * run there.
     */
    private Handler handler;

    /**
     * Loaded in onCreate; every repair step reads the MAC address, capabilities or Bluetooth
     * connection from it.
     */
    private Lock lock;
    /**
     * Set in startRepairFlow. Later steps, including enableBluetoothAndRetry, are reached only
     * after it was assigned and found non-null, so they use it without a null check.
     */
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Kept only so onDestroy can close the handle opened by clearAppBluetoothCache.
     */
    private BluetoothGatt bluetoothGatt;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate, so the injected fields are already set while the
        // base class's onCreate runs.
        Injector.get().inject(this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_repair_connection);
        ButterKnife.bind(this);

        // If the repository returns no lock for the id, the screen closes before the view model or
        // handler is created; that is why onDestroy checks lock for null.
        lock = lockRepository.lockFromDB(getIntent().getStringExtra(INTENT_EXTRA_LOCK_ID));
        if (lock == null) {
            finish();
            return;
        }
        defaultImageView.setVisibility(View.INVISIBLE);
        deviceResourceViewModel = ViewModelProviders.of(this, new DeviceResourceViewModelFactory()).get(DeviceResourceViewModel.class);
        // Image loading runs independently of the repair flow and only fills the two image views.
        getDeviceResources(LockHelperKt.getLockUdId(lock),lock.getSerial());
        handler = new Handler();

        title.setText(R.string.repair_lock_connection);
        // No Bluetooth work starts until the user taps this button.
        button.setOnClickListener((view) -> startRepairFlow());
    }

    // --- Initialization:

    @Override
    protected void onDestroy() {
        // The handle exists only if the last repair step ran; closing it here releases the GATT
        // client even if its callback never fired.
        if (bluetoothGatt != null) {
            bluetoothGatt.close();
            bluetoothGatt = null;
        }
        if (lock != null) {
            // Releases the lock connection that checkConnection may have opened.
            lock.closeBLConnection();
        }
        super.onDestroy();
    }

    @OnClick(R.id.repairconn_exit_button)
    protected void onExitButtonClicked() {
        onBackPressed();
    }

    @OnClick(R.id.header_back_button_ripple)
    protected void onExitClicked() {
        onBackPressed();
    }

    @OnClick(R.id.repairconn_failure_help)
    protected void onHelpWanted() {
        logger.debug("Help is on the way!");
        startActivity(brandedUrlCreator.getBrandedIntent(Urls.ANDROID_BLE));
    }

    // --- Repair Workflow:

    private void startRepairFlow() {
        logger.debug("Starting the repair flow for {}. MAC = {}", lock, lock.getMacAddress());
        // Hiding the start button keeps the flow from being started a second time while it runs.
        button.setVisibility(View.GONE);
        AugustUtils.animateIn(progress);
        text.setText(R.string.retry_lock_connection_wait);

        // A null adapter means the phone has no Bluetooth hardware.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // Stage 0: Is bluetooth even enabled?
        if (bluetoothAdapter == null) {
            logger.debug("This device does not support bluetooth.");
            // Code 0 is DEVICE_NOT_CAPABLE in showRepairError, whose button only finishes the
            // activity.
            reportFailure(new BluetoothFailure(0));
        } else if (!bluetoothAdapter.isEnabled()) {
            logger.debug("Bluetooth is disabled. Telling the user to enable it." +
                         " Really hope that was the problem, it would be easy.");
            // Code 1 is BLUETOOTH_DISABLED, whose button runs enableBluetoothAndRetry instead.
            reportFailure(new BluetoothFailure(1));
        } else {
            // Stage 1: The connection works the first time! Bluetooth Apocalypse averted!
            checkConnection()
                    .as(Rx.autoDispose(this, Lifecycle.Event.ON_DESTROY))
                    .subscribe(this::onAlreadyWorking, this::onFirstConnectionFailed);
        }
    }

    // ---- PERFORM AFTER CONNECTION FAIL

    private void onAlreadyWorking(boolean b) throws Exception {
        logger.debug("Bluetooth seems to be working fine. Way to go!");
        reportSuccess("AlreadyWorking");
    }

    private void onFirstConnectionFailed(Throwable throwable) throws Exception {
        logger.debug("No bluetooth connection on the first try. Let's toggle bluetooth.");
        // When more than one concurrent BLE link is allowed, a scan runs first, but both of its
        // outcomes still lead to toggleBluetooth. For example, concurrentBLEs 1 toggles at once,
        // while 2 scans for up to 5 s and then toggles.
        int concurrentBLEs = lock.getCapabilities().concurrentBLEs();
        if (concurrentBLEs > 1) {
            // Rx error callbacks may arrive off the main thread, and both next steps touch views.
            AugustUtils.runOnUiThread(this, this::scanForLock);
            return;
        }
        AugustUtils.runOnUiThread(this, this::toggleBluetooth);
    }

    // ---- PERFORM REBOOT/TOGGLE BLUETOOTH SYNCHRONOUSLY

    private void toggleBluetooth() {
        logger.debug("Toggling bluetooth step.");
        text.setText(R.string.reset_bluetooth_test_connection);
        button.setVisibility(View.GONE);
        // Disabling is asynchronous, so the fixed 5 s wait gives the adapter time to turn off
        // before it is enabled again.
        bluetoothAdapter.disable();
        logger.debug("Disabled bluetooth");
        handler.postDelayed(this::testConnectionAfterRestart, 5000);
    }

    private void testConnectionAfterRestart() {
        // Enabling is asynchronous too, so the check waits another 5 s. The 30 s timeout sits
        // inside checkConnection and starts only after that delay, so the step gives up at most
        // about 40 s after toggleBluetooth.
        bluetoothAdapter.enable();
        logger.debug("Enabling bluetooth");
        logger.debug("Testing connection");
        checkConnection()
                .delaySubscription(5, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onRestartConnectionSuccess, this::onRestartConnectionFailure);
    }

    private void onRestartConnectionSuccess(boolean connection) throws Exception {
        logger.debug("Connection success. All it took was a bluetooth reboot.");
        reportSuccess("AfterBTRestart");
    }

    private void onRestartConnectionFailure(Throwable throwable) throws Exception {
        logger.debug("No connection could be established. Clearing the peripheral cache.");
        clearPeripheralCache();
    }

    private void scanForLock() {
        BluetoothLeScanner scanner = bluetoothAdapter.getBluetoothLeScanner();
        String lockMac = lock.getMacAddress();
        // Each scan result becomes a Flowable item, and the predicate compares its address with
        // the lock's MAC. The timeout errors the Single after 5 s without a match, and BUFFER
        // queues results rather than dropping them.
        Flowable
                .<ScanResult>create(emitter -> startLeScan(scanner, emitter), BackpressureStrategy.BUFFER)
                .to(new FlowableToSingle<>(r -> matchesAddress(lockMac, r)))
                .timeout(5, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .as(Rx.autoDispose(this, Lifecycle.Event.ON_DESTROY))
                .subscribe(this::onLockScanned, this::onScanFailed);
    }

    /**
     * The scan starts on subscription. The disposable stops this same callback when the
     * subscription is cancelled, for example by the 5 s timeout or at ON_DESTROY.
     */
    private void startLeScan(BluetoothLeScanner scanner, FlowableEmitter<ScanResult> emitter) throws Exception {
        ScanCallback callback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                emitter.onNext(result);
            }
        };

        // The scan has no filter, so every nearby advertiser is reported; matching by MAC happens
        // downstream in matchesAddress.
        scanner.startScan(callback);
        emitter.setDisposable(Disposables.fromAction(() -> stopLeScan(scanner, callback)));
    }

    private static void stopLeScan(BluetoothLeScanner scanner, ScanCallback callback) throws Exception {
        scanner.stopScan(callback);
    }

    private static boolean matchesAddress(String mac, ScanResult result) throws Exception {
        // The comparison ignores letter case, so the stored MAC matches in either case.
        return result.getDevice().getAddress().equalsIgnoreCase(mac);
    }

    private void onLockScanned(final ScanResult result) throws Exception {
        // isConnectable exists only from API 26, which is why the version check and @RequiresApi
        // are used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            isScanResultConnectable(result);
        }
        // Whether the lock is seen or not, the flow continues with the Bluetooth toggle.
        toggleBluetooth();
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private boolean isScanResultConnectable(final ScanResult result) {
        return result.isConnectable();
    }

    /**
     * The 5 s timeout lands here when the lock's advertisement never appears.
     */
    private void onScanFailed(Throwable throwable) throws Exception {
        logger.debug("No result during scanning for lock to check if it is busy or not");
        toggleBluetooth();
    }

    // ---- PERFORM AFTER REBOOT/TOGGLE BLUETOOTH FAIL

    private void clearPeripheralCache() {
        // This is the first of the two progress-bubble steps; the second is in
        // clearAppBluetoothCache.
        progressLevel.incrementProgress();
        logger.debug("Clearing peripheral cache");
        text.setText(R.string.toggling_bluetooth_not_fix_problem);
        // A LockInfo built from the current lock model overwrites the cached entry for this lock;
        // the old and new values are logged for comparison.
        LockInfo freshLockInfo = lock.createLockInfo();
        logger.debug("Previous info: {}", PeripheralInfoCache.getInstance().getLockInfo(lock.getID()));
        logger.debug("New Info: {}", freshLockInfo);
        PeripheralInfoCache.getInstance().putPeripheralInfo(freshLockInfo);
        logger.debug("Testing connection");
        // There is no observeOn here, so the callbacks may run off the main thread; this is why
        // clearAppBluetoothCache posts its view update.
        checkConnection()
                .as(Rx.autoDispose(this, Lifecycle.Event.ON_DESTROY))
                .subscribe(this::onPeripheralInfoSuccess, this::onPeripheralInfoFailure);
    }

    private void onPeripheralInfoSuccess(boolean success) throws Exception {
        logger.debug("Connection success. The peripheral cache was messed up.");
        reportSuccess("AfterPeripheralInfo");
    }

    private void onPeripheralInfoFailure(Throwable throwable) throws Exception {
        logger.debug("Still no connection. Let's try clearing the bluetooth cache for the app.");
        clearAppBluetoothCache();
    }

    @SuppressLint("CheckResult")
    private void clearAppBluetoothCache() {
        // The progress update is posted to the UI thread because this method is reached from an Rx
        // error callback without observeOn.
        AugustUtils.runOnUiThread(this, this::incrementProgressLevel);
        logger.debug("Clearing app bluetooth cache. Through reflection. So happy about this /s.");
        try {
            // getRemoteDevice throws IllegalArgumentException for a malformed address, which is
            // caught below. The returned handle is kept for onDestroy.
            bluetoothGatt = connectGatt(bluetoothAdapter.getRemoteDevice(lock.getMacAddress()), new BluetoothGattCallback() {

                @Override
                public void onConnectionStateChange(BluetoothGatt gatt,
                                                    int status,
                                                    int newState) {
                    super.onConnectionStateChange(gatt, status, newState);
                    logger.debug("State = {}", gattStatusMessage(newState));
                    // The cache refresh is attempted only once the GATT link reports disconnected,
                    // and a fresh connection check follows it.
                    if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                        try {
                            // refresh is not part of the public BluetoothGatt API, so it is looked
                            // up and invoked by reflection. A missing method, failed invocation or
                            // false result each end the flow with SOLUTION_FAILED.
                            boolean result = (Boolean) gatt.getClass().getMethod("refresh").invoke(gatt);
                            if (!result) {
                                throw new BluetoothException("BluetoothGatt.refresh() returned false");
                            }
                            logger.info("The BluetoothGatt cache has been refreshed.");

                            // The method references point to this callback's own private methods,
                            // while disposal is tied to the activity's ON_DESTROY.
                            checkConnection()
                                    .as(Rx.autoDispose(RepairConnectionActivity.this, Lifecycle.Event.ON_DESTROY))
                                    .subscribe(this::onRefreshSucceeded, this::onRefreshFailed);

                        } catch (NoSuchMethodException e) {
                            logger.debug("No such method! this step fails");
                            reportFailure(new BluetoothFailure(2));
                        } catch (BluetoothException e) {
                            logger.debug("Bluetooth failed to do anything");
                            reportFailure(new BluetoothFailure(2));
                        } catch (InvocationTargetException  e) {
                            logger.debug("Failed to invoke reflected method.", e);
                            reportFailure(new BluetoothFailure(2));
                        } catch (IllegalAccessException e) {
                            logger.error("Illegal Access", e);
                            reportFailure(new BluetoothFailure(2));
                        }
                    } else if (newState == BluetoothProfile.STATE_CONNECTED) {
                        // No step is taken on connect; the flow only moves on when a later state
                        // change arrives.
                        logger.error("We receive it just before GATT_SUCCESS for some reason");
                    } else {
                        // Any other state ends the flow with SOLUTION_FAILED.
                        reportFailure(new BluetoothFailure(2));
                    }
                }

                private void onRefreshSucceeded(boolean connection) throws Exception {
                    logger.debug("Connection successful!");
                    reportSuccess("AfterGattRefresh");
                }

                private void onRefreshFailed(Throwable throwable) throws Exception {
                    // This is the last step, so a failed check here has no further fallback.
                    reportFailure(new BluetoothFailure(2));
                }

            });
        } catch (IllegalArgumentException e) {
            logger.warn("Bluetooth address {} is invalid", lock.getMacAddress(), e);
            reportFailure(new BluetoothFailure(2));
        }
    }

    // ---- SUCCESS EVENT: USER CAN EXIT REPAIR FLOW

    private void onContinueClicked(View v) {
        // After success the continue button simply closes the screen.
        finish();
    }

    /**
     * Starts a fresh instance for the same lock. The new screen shows the start button again, so
     * the user must tap it to rerun the flow.
     */
    private void restartForLock() {
        finish();
        startActivity(createIntent(this, lock));
    }

    // ---- FAILED AND ENABLE BLUETOOTH SUB-TASK EVENT: USER MUST ENABLE BLUETOOTH

    private void onCancelClicked(View v) {
        finish();
    }

    private void enableBluetoothAndRetry(View v) {
        // Enabling is asynchronous; the 3.5 s wait before restartForLock gives the adapter time to
        // turn on.
        bluetoothAdapter.enable();
        text.setText(R.string.enabling_bluetooth);
        AugustUtils.animateIn(progress);
        new Handler().postDelayed(this::restartForLock, 3500);
    }

    // --- General Utilities

    private void incrementProgressLevel() {
        progressLevel.incrementProgress();
    }

    /**
     * The LiveData is observed with this activity as lifecycle owner. Success loads the product
     * image into deviceImage and the background into backgroundImage; failure is only logged.
     */
    public void getDeviceResources(String lockUdId,String lockId) {
        deviceResourceViewModel.getResourceByUdIDorSerailID(lockUdId,lockId).observe(this, new Observer<AuResult<DeviceResourcesResponse>>() {
            @Override
            public void onChanged(AuResult<DeviceResourcesResponse> auResult) {
                if (auResult instanceof AuResult.Success) {
                    DeviceResourcesResponse deviceResourcesResponse = ((AuResult.Success<DeviceResourcesResponse>) auResult).component1();
                    Glide.with(deviceImage)
                            .asBitmap()
                            .load(deviceResourcesResponse.getMainImageUrls().getProductImage())
                            .into(deviceImage);
                    Glide.with(backgroundImage)
                            .asBitmap()
                            .load(deviceResourcesResponse.getBackgroundImage())
                            .into(backgroundImage);
                } else if (auResult instanceof AuResult.Failure) {
                    logger.error(((AuResult.Failure)auResult).getError().getMessage());
                }
            }
        });
    }


    /**
     * The button listener defaults to onCancelClicked, which finishes the activity, and only
     * BLUETOOTH_DISABLED replaces it. In the default case errorMessage and caption stay null.
     */
    private void showRepairError(BluetoothFailure ble) {
        logger.error("Error: {}", ble.getLocalizedMessage());
        AugustUtils.animateOut(progress, 300);
        String caption = null;
        String errorMessage = null;
        button.setVisibility(View.VISIBLE);
        View.OnClickListener listener = this::onCancelClicked;

        switch (BluetoothFailure.getErrorCode(ble)) {
            case BluetoothFailure.DEVICE_NOT_CAPABLE:
                errorMessage = getString(R.string.device_not_capable_with_smart_lock);
                caption = "Exit";
                break;
            case BluetoothFailure.BLUETOOTH_DISABLED:
                errorMessage = "Your phone's Bluetooth has been disabled. Please enable this and retry.";
                caption = "Enable and Retry";
                listener = this::enableBluetoothAndRetry;
                break;
            case BluetoothFailure.SOLUTION_FAILED:
                errorMessage = getString(R.string.unable_connect_to_lock);
                caption = getString(R.string.dialog_exit);
                // For SOLUTION_FAILED the main button is hidden and the exit and help buttons,
                // which have their own click handlers, are shown instead.
                button.setVisibility(View.GONE);
                exitButton.setVisibility(View.VISIBLE);
                helpButton.setVisibility(View.VISIBLE);
                break;
            case BluetoothFailure.LOCK_BUSY:
                errorMessage = getString(R.string.smart_lock_busy_tryagain);
                caption = getString(R.string.all_ok);
                break;
            default:
                break;
        }

        text.setText(errorMessage);
        button.setText(caption);
        button.setOnClickListener(listener);
    }

    private void reportFailure(BluetoothFailure bleException) {
        // Failures are reported from Rx callbacks and the GATT callback, so the view changes are
        // posted to the UI thread.
        AugustUtils.runOnUiThread(this, () -> showRepairError(bleException));
    }

    /**
     * Animates the UI presenting a success message to the user.
     *
     * @param method the name of the method/code that triggered the success event.
     */
    private void reportSuccess(@NonNull String method) {
        logger.debug("Repair Flow Success");
        // Success is reported from callbacks that may run off the main thread, so all view changes
        // happen inside this posted block.
        AugustUtils.runOnUiThread(this, () -> {
            AugustUtils.animateOut(progress, 300);
            AugustUtils.animateIn(button);
            text.setText(R.string.connection_successful);
            button.setText(R.string.all_continue);

            button.setOnClickListener(this::onContinueClicked);
        });
    }

    /**
     * Maybe.toSingle() raises NoSuchElementException when the filter drops a closed connection, so
     * a closed link and a timeout both reach the error callback.
     */
    @NonNull
    private Single<Boolean> checkConnection() {
        // The connection result is checked for an open BLE link; without one, or after 30 s
        // without a result, the error callback moves the flow to its next stage.
        return lock.getBluetoothConnectionOnce(null)
                .map(Lock::hasOpenBLConnection)
                .filter(open -> open)
                .toSingle()
                .timeout(30, TimeUnit.SECONDS);
    }

    /**
     * Convenience overload that passes the lock's id.
     */
    public static Intent createIntent(Context context, Lock lock) {
        return createIntent(context, lock.getID());
    }

    /**
     * onCreate reads the id from this extra and closes the screen if no lock is found for it.
     */
    public static Intent createIntent(Context context, String lockId) {
        Intent intent = new Intent(context, RepairConnectionActivity.class);
        intent.putExtra(INTENT_EXTRA_LOCK_ID, lockId);
        return intent;
    }

    /**
     * Delegates to AugustBluetoothManager.connectGatt with this activity as context, the adapter
     * chosen in startRepairFlow, and false as the last argument.
     */
    private BluetoothGatt connectGatt(BluetoothDevice device,
                                      BluetoothGattCallback bluetoothGattCallback) {
        return AugustBluetoothManager.connectGatt(this,
                bluetoothAdapter,
                device,
                bluetoothGattCallback,
                false);
    }

    /**
     * Used to log GATT state changes. Known codes return a name; others return "0x" plus lowercase
     * hex. For example, 257 (0x0101) gives "GATT_FAILURE" and 144 (0x90) gives "0x90". The entries
     * for 0x04 and 0x08 each carry two names.
     */
    public static String gattStatusMessage(int gattStatus) {
        switch (gattStatus) {
            case 0x00:
                return "GATT_SUCCESS";
            case 0x01:
                return "GATT_INVALID_HANDLE";
            case 0x02:
                return "GATT_READ_NOT_PERMITTED";
            case 0x03:
                return "GATT_WRITE_NOT_PERMITTED";
            case 0x04:
                return "GATT_INVALID_PDU/GATT_CONN_NO_RESOURCES(0x04)";
            case 0x05:
                return "GATT_INSUFFICIENT_AUTHENTICATION";
            case 0x06:
                return "GATT_REQUEST_NOT_SUPPORTED";
            case 0x07:
                return "GATT_INVALID_OFFSET";
            case 0x08:
                return "GATT_CONN_TIMEOUT/GATT_INSUF_AUTHORIZATION(0x08)";
            case 0x09:
                return "GATT_PREPARE_Q_FULL";
            case 0x0a:
                return "GATT_NOT_FOUND";
            case 0x0b:
                return "GATT_NOT_LONG";
            case 0x0c:
                return "GATT_INSUF_KEY_SIZE";
            case 0x0d:
                return "GATT_INVALID_ATTRIBUTE_LENGTH";
            case 0x0e:
                return "GATT_ERR_UNLIKELY";
            case 0x0f:
                return "GATT_INSUFFICIENT_ENCRYPTION";
            case 0x10:
                return "GATT_UNSUPPORT_GRP_TYPE";
            case 0x11:
                return "GATT_INSUF_RESOURCE";

            case 0x80:
                return "GATT_NO_RESOURCES";
            case 0x81:
                return "GATT_INTERNAL_ERROR";
            case 0x82:
                return "GATT_WRONG_STATE";
            case 0x83:
                return "GATT_DB_FULL";
            case 0x84:
                return "GATT_BUSY";
            case 0x85:
                return "GATT_ERROR";
            case 0x86:
                return "GATT_CMD_STARTED";
            case 0x87:
                return "GATT_ILLEGAL_PARAMETER";
            case 0x88:
                return "GATT_PENDING";
            case 0x89:
                return "GATT_AUTH_FAIL";
            case 0x8a:
                return "GATT_MORE";
            case 0x8b:
                return "GATT_INVALID_CFG";
            case 0x8c:
                return "GATT_SERVICE_STARTED";
            case 0x8d:
                return "GATT_ENCRYPED_NO_MITM";
            case 0x8e:
                return "GATT_NOT_ENCRYPTED";
            case 0x8f:
                return "GATT_CONNECTION_CONGESTED";


            case 0x13:
                return "GATT_CONN_TERMINATE_PEER_USER";

            case 0x16:
                return "GATT_CONN_TERMINATE_LOCAL_HOST";

            case 0x22:
                return "GATT_CONN_LMP_TIMEOUT";

            case 0x3E:
                return "GATT_CONN_FAIL_ESTABLISH";

            case 0x0100:
                return "GATT_CONN_CANCEL";

            case 0x0101:
                return "GATT_FAILURE";

            default:
                return "0x" + Integer.toHexString(gattStatus);
        }
    }

    /**
     * Carries one of four codes from the repair steps to showRepairError; here it is passed as a
     * value to reportFailure rather than thrown.
     */
    @SuppressWarnings("WeakerAccess")
    public static class BluetoothFailure extends Exception {

        public static final int DEVICE_NOT_CAPABLE = 0;
        public static final int BLUETOOTH_DISABLED = 1;
        public static final int SOLUTION_FAILED = 2;
        public static final int LOCK_BUSY = 3;

        private int errorCode;

        public BluetoothFailure(int errorCode) {
            this.errorCode = errorCode;
        }

        /**
         * Static accessor that takes the failure instance instead of being an instance method.
         */
        public static int getErrorCode(BluetoothFailure error) {
            return error.errorCode;
        }

        @Override
        public String getLocalizedMessage() {
            String localizedError = "Unknown Error";
            switch (errorCode) {
                case 0:
                    localizedError = "The current device does not support Bluetooth";
                    break;
                case 1:
                    localizedError = "Bluetooth is disabled";
                    break;
                case 2:
                    localizedError = "Nothing worked, this guy is screwed";
                    break;
                case 3:
                    localizedError = "Current lock exceeded maximum number of connections";
                    break;
            }
            return localizedError;
        }
    }

}
