/*
 * Runs a bridge device setup wizard as one RxJava chain that moves through screens, a location
 * permission prompt, a GPS check, a WiFi scan for bridge access points, an optional lock choice,
 * server-side bridge creation, a WiFi provisioning fragment and a house sync, then returns the
 * lock ID as the activity result. Each step writes fields that later steps read, such as bridge,
 * lock, selectedNetwork, bridgeWifiKey, bridgeCreated, networkId and ssid, so the steps must run
 * in the order startSetup builds. Any failure goes to showErrorDialog, which either restarts the
 * chain in place or calls cleanupAndFinish. cleanupAndFinish forgets bridge networks, restores the
 * phone's earlier WiFi, deletes the server bridge if provisioning did not finish, refreshes and
 * stores the lock, then finishes. A wake lock is held from onCreate until cleanup succeeds or the
 * activity is destroyed.
 */
package com.bradalia.luna.ui.setup.bridge;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.core.util.Pair;
import androidx.lifecycle.Lifecycle;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bradalia.luna.R;
import com.bradalia.luna.commons.model.AugDeviceType;
import com.bradalia.luna.database.DatabaseSyncService;
import com.bradalia.luna.framework.BaseActivity;
import com.bradalia.luna.model.AugDevice;
import com.bradalia.luna.model.Bridge;
import com.bradalia.luna.model.Lock;
import com.bradalia.luna.model.bridge.CreateBridgeResponse;
import com.bradalia.luna.model.intermediary.BridgeData;
import com.bradalia.luna.model.intermediary.BridgeData_Table;
import com.bradalia.luna.model.repository.BridgeRepository;
import com.bradalia.luna.model.repository.LockRepository;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.ui.adapters.StringListAdapter;
import com.bradalia.luna.ui.firstRun.permissions.LocationPermissionPromptDialogFragment;
import com.bradalia.luna.ui.setup.common.AbstractWifiProvisionFragment;
import com.bradalia.luna.ui.setup.common.ViewAssignmentHelper;
import com.bradalia.luna.ui.widgets.ChooseFlagshipDeviceView;
import com.bradalia.luna.ui.widgets.ProgressBubbleView;
import com.bradalia.luna.utils.AugustUtils;
import com.bradalia.luna.utils.RxWifiManager;
import com.bradalia.luna.utils.rx.NetworkConnectivityObserver;
import com.bradalia.luna.utils.rx.ObservableToSingle;
import com.bradalia.luna.utils.rx.Rx;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.HttpException;

/**
 * Activity which handles the Venus/Connect Setup Flows
 * <p>
 * {@link VenusSetupError}
 *
 */
public class VenusSetupActivity extends BaseActivity {

    /**
     * Result code that finishSetup sets when cleanup is not a safe quit, which happens after the
     * default retry, the WiFi enable retry or a generic error retry. Callers can tell it apart
     * from RESULT_OK, which carries the lock ID, and from a plain finish with no result set, which
     * Android reports as RESULT_CANCELED.
     */
    public static final int RESULT_RESTART = 6001;
    /**
     * Public and static so that static helpers such as logCleanupError can log through the same
     * logger.
     */
    public static final Logger LOGGER = LoggerFactory.getLogger(VenusSetupActivity.class);

    /**
     * ButterKnife fills these views in onCreate, so no setup step may touch them until after
     * ButterKnife.bind has run.
     */
    @BindView(R.id.header_action_bar_title) public TextView actionbarTitle;
    @BindView(R.id.venus_setup_progress_container) public LinearLayout progressContainer;
    @BindView(R.id.venus_setup_progress_bubble) public ProgressBubbleView progressIndicator;
    @BindView(R.id.venus_setup_progress_text) public TextView progressText;

    /**
     * Hosts the WiFi provisioning fragment. It is animated in when the fragment is added and
     * hidden again when the fragment reports completion.
     */
    @BindView(R.id.venus_setup_frame) public FrameLayout contentFrame;
    /**
     * Each screen sets this image switcher, the text switcher and the buttons together through
     * ViewAssignmentHelper.
     */
    @BindView(R.id.venus_setup_hero) public ViewSwitcher heroImageSwitcher;
    @BindView(R.id.venus_setup_content) public TextSwitcher mainContentSwitcher;
    /**
     * Only used when no lock arrived with the intent. It is animated out once the bridge has been
     * created on the server.
     */
    @BindView(R.id.venus_setup_choose_lock) public ChooseFlagshipDeviceView chooseFlagshipDeviceView;

    /**
     * One shared button serves every screen. Each step waits on it through Rx.clickRxSingle, so
     * the steps must run one after another and never in parallel.
     */
    @BindView(R.id.venus_setup_button_positive) public TextView positiveButton;
    /**
     * Bound to skipVenusSetup. It is shown only on the start screen when a lock was provided and
     * is hidden by showConnectSetupScreen.
     */
    @BindView(R.id.venus_setup_button_skip) public TextView skipButton;

    /**
     * These are injected in onCreate before lockRepository is first used to load the lock from the
     * database.
     */
    @Inject public BridgeRepository bridgeRepository;
    @Inject public NetworkConnectivityObserver networkConnectivityObserver;
    @Inject public LockRepository lockRepository;

    /**
     * Holds the main setup chain. It is disposed in onDestroy, on skip, before a retry and at the
     * start of cleanup, and each startSetup call replaces it.
     */
    public Disposable setupDisposable;

    // The bridge being set up
    public Bridge bridge;
    /**
     * Comes either from the intent extras or from chooseLockFlow. createBridgeOnServer, syncHouse,
     * finishWithLockId and the cleanup steps all dereference it, so it must be set before the
     * chain reaches them.
     */
    public Lock lock;

    // This is the wifi accessPoint which our bridge creates - ssid and bssid
    public Pair<String, String> selectedNetwork;

    /**
     * Read from the SERIAL_NUMBER extra. When a scan finds several networks, handleScanResults
     * compares it against whole SSID strings, not against the part parsed after the dash.
     */
    public String serialNumber;
    /**
     * Set to true as soon as the server answers the create call. Cleanup reads it to decide
     * whether the server bridge may need deleting.
     */
    public boolean bridgeCreated = false;
    /**
     * Set only in onProvisionComplete. Cleanup deletes the server bridge only when the bridge was
     * created and this flag is still false.
     */
    public boolean wifiProvisionComplete = false;

    // Keeps the device awake for the duration of setup
    public PowerManager.WakeLock wakeLock;
    // WiFi key returned when the bridge is created
    public String bridgeWifiKey;
    // The network the phone was on before setup, restored during cleanup
    public int networkId = -42;
    /**
     * Holds the SSID of the phone's earlier network, with quotes stripped. reconnectToNetwork
     * passes it along with networkId.
     */
    public String ssid;
    /**
     * True when a lock ID extra was present. showStartScreen uses it to decide whether to show the
     * start screen with its skip button.
     */
    public boolean lockProvided = false;

    public VenusSetupActivity() {
        // Required empty public constructor
    }

    /**
     * The order matters here: the wake lock is taken first, the layout is set and bound before any
     * view is used, and injection runs before lockRepository is called. startSetup comes last so
     * that every view and dependency is ready.
     */
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the device awake for the duration of setup
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        //noinspection deprecation
        wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, getClass()
                .getName());
        // With reference counting off, one release() frees the lock however many times it was
        // acquired. The releases in onDestroy and releaseWakeLock therefore need not match
        // acquires. acquire() without a timeout holds the lock until it is released.
        wakeLock.setReferenceCounted(false);
        wakeLock.acquire();

        setContentView(R.layout.activity_setup_venus);
        ButterKnife.bind(this);
        com.bradalia.luna.Injector.get().inject(this);

        Bundle extras = getIntent().getExtras();
        // The lock is loaded only when the key is present with a non-null value. createIntent
        // always puts the key, but the lock ID passed to it may itself be null.
        if (extras != null && extras.get("com.bradalia.lock_extras_key") != null) {
            // If we arrive with a lock, store that lock off for later
            lock = lockRepository.lockFromDB(extras.getString("com.bradalia.lock_extras_key"));
            lockProvided = true;
        }

        // This is null when the activity was started through the two-argument createIntent. In
        // that case the exact-SSID shortcut for multiple networks does not match a scanned SSID.
        serialNumber = extras.getString("SERIAL_NUMBER");
        actionbarTitle.setText(R.string.connect_setup_title);
        // Setup starts last, after views are bound, dependencies are injected and the lock is
        // loaded.
        startSetup();
    }

    /**
     * Disposing the chain here stops later steps from touching views or dialogs of a destroyed
     * activity. The wake lock is released here if cleanup has not already done so.
     */
    @Override public void onDestroy() {
        super.onDestroy();
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        AugustUtils.safeUnsubscribe(setupDisposable);
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.venus_setup_button_skip) public void skipVenusSetup() {
        // Skipping is possible only once a lock is known. It returns the same RESULT_OK intent
        // with the lock ID that finishWithLockId builds after a full setup.
        if (lock != null) {
            AugustUtils.safeUnsubscribe(setupDisposable);
            Intent i = new Intent().putExtra("com.bradalia.lock_extras_key", lock.getID());
            setResult(RESULT_OK, i);
            finish();
        } else {
            // should never happen, if not from SetupFlows
            LOGGER.error("Lock is null. Not from SetupFlows");
        }
    }

    /**
     * Every step after the welcome flow is wrapped in Completable.defer, so its method runs only
     * when the previous step completes. It then reads the bridge, lock, selectedNetwork and
     * bridgeWifiKey fields set by earlier steps. Calling createBridgeOnServer directly at assembly
     * would read a null bridge.
     */
    public final void startSetup() {
        // The progress indicator is reset because retries call startSetup again on the same views.
        progressIndicator.clearProgress();
        LOGGER.debug("Starting setup!");
        // Success returns the lock ID through finishWithLockId, and any error from any step goes
        // through unwrapAndHandleError. The lock choice happens only after the welcome flow, which
        // includes the scan.
        setupDisposable = runWelcomeFlow()
                .flatMapCompletable(this::chooseLockIfNeeded)
                .andThen(Completable.defer(this::createBridgeOnServer))
                .andThen(Completable.defer(this::showWifiProvisionStep))
                .andThen(Completable.defer(this::syncHouse))
                .subscribe(
                        this::finishWithLockId, this::unwrapAndHandleError
                );
    }

    /**
     * If the lock is non null then this is a no-op, otherwise it'll start the lock prompting flow which emits the
     * {@see AugDevice}
     */
    private CompletableSource chooseLockIfNeeded(Boolean dummy) throws Exception {
        // The lock is checked when the step runs, not at assembly. A lock provided through the
        // intent therefore skips the chooser entirely.
        if (lock == null) {
            return chooseLockFlow();
        } else {
            return Completable.complete();
        }
    }

    /**
     * This is really just to account for the fact that RxJava Wraps every Exception in a RuntimeException
     */
    private void unwrapAndHandleError(Throwable throwable) throws Exception {
        // A checked exception wrapped in a RuntimeException is shown by its cause. For example, a
        // wrapped IOException reaches the no-server-connection branch. A RuntimeException with no
        // cause passes null on, because null is not an instance of anything, so the dialog keeps
        // its generic texts. VenusSetupError is a checked Exception, so it arrives unwrapped and
        // goes down the else branch.
        if (throwable instanceof RuntimeException && !(throwable.getCause() instanceof RuntimeException)) {
            showErrorDialog(throwable.getCause());
        } else {
            showErrorDialog(throwable);
        }
    }

    private void finishWithLockId() throws Exception {
        // lock is non-null here because createBridgeOnServer, which runs earlier in the chain,
        // already dereferenced it.
        Intent i = new Intent().putExtra("com.bradalia.lock_extras_key", lock.getID());
        setResult(RESULT_OK, i);
        finish();
    }

    /**
     * Displays the chooseFlagshipDeviceView for this, which emits a signal we'll grab and cast
     */
    public Completable chooseLockFlow() {
        LOGGER.debug("Starting choose lock flow");
        // When init returns false, setup fails with NO_HOUSE_PERMISSION. showErrorDialog keeps its
        // default title, content and buttons for that code.
        boolean result = chooseFlagshipDeviceView.init(AugDeviceType.BRIDGE);
        if (!result) {
            return Completable.error(new VenusSetupError(getString(R.string.incorrect_house_permission_for_connect_setup), VenusSetupError.VenusError.NO_HOUSE_PERMISSION));
        }
        // The chooser is animated in only after init has succeeded.
        AugustUtils.animateIn(chooseFlagshipDeviceView);
        // Ignore the first emission and complete on the next one
        return chooseFlagshipDeviceView.signal()
                .skip(1)
                .firstElement()
                .flatMapCompletable(this::onLockChosen);
    }

    /**
     * Stores the lock the user picked
     *  @param pair the chosen device
     */
    private Completable onLockChosen(Pair<?, ? extends AugDevice> pair) throws Exception {
        // Only the device half of the pair is used. Its lock form becomes the lock for the rest of
        // setup.
        lock = pair.second.getAsLock();
        LOGGER.debug("user chose {}", pair.second);
        return Completable.complete();
    }

    /**
     * Method which scans for accessPoints in the environment named like august connect, which we'll iterate upon and
     * set up.
     */
    public Single<Bridge> scanForBridges() {
        // The scan dialog is shown as soon as this method is called. runWelcomeFlow therefore
        // defers the call until its step is reached, and onRescanClicked calls it again for a new
        // scan with a new dialog.
        LOGGER.debug("Beginning scan for venus!");

        // Users cannot cancel this dialog. handleScanResults dismisses it before it looks at the
        // results.
        final MaterialDialog dialog = new MaterialDialog.Builder(this)
                .title(R.string.scanning_for_connect)
                .content(R.string.this_will_take_just_few_minutes)
                .progress(true, 100)
                .cancelable(false)
                .progressIndeterminateStyle(true)
                .show();

        // The scan list is filtered on whatever thread the scan emits on. It then moves to the
        // main thread, because handleScanResults dismisses and may show dialogs.
        return RxWifiManager.scanNetworks(this)
                .map(VenusSetupActivity::filterConnectNetworks)
                .observeOn(AndroidSchedulers.mainThread())
                // Handle all results in this flatMap
                .flatMap(pairs -> handleScanResults(dialog, pairs));
    }

    /**
     * Returns a raw List whose elements are Pair(SSID, BSSID) for each scan result whose SSID
     * matches. If nothing matches, the list is empty, and handleScanResults turns that into a
     * NO_CONNECT_FOUND error.
     */
    public static List filterConnectNetworks(List<ScanResult> networks) throws Exception {
        List<Pair<String, String>> targetNetworks = new ArrayList<>();
        // Lets find all networks who's SSid matches the Connect naming pattern - "August Connect"
        // But let's grab all of them in case there are multiple Bridges in the environment
        for (ScanResult networkScan : networks) {
            // Matching is a case-sensitive substring test, so every SSID that passes the first
            // test also passes the second. The BSSID is carried along and later reaches the
            // provisioning fragment as selectedNetwork.second.
            if (networkScan.SSID.contains("August Connect") || networkScan.SSID.contains("Connect"))
                targetNetworks.add(Pair.create(networkScan.SSID, networkScan.BSSID));
        }
        // The returned order follows the scan order. Later index-based picks rely on that order.
        return targetNetworks;
    }

    private SingleSource<Bridge> handleScanResults(MaterialDialog progressDialog, List<Pair<String, String>> networks) throws Exception {
        // The scan dialog is dismissed first so that every branch below, including the error
        // branch, leaves it closed.
        LOGGER.debug("discovered {} devices", networks.size());
        progressDialog.dismiss();

        // An empty list produces NO_CONNECT_FOUND. The error dialog's retry for that code disposes
        // the chain and calls startSetup again.
        if (networks.isEmpty()) {
            LOGGER.debug("No venuses found during the wifi scan");
            return Single.error(new VenusSetupError(getString(R.string.no_august_connect_found), VenusSetupError.VenusError.NO_CONNECT_FOUND));
        } else {
            // Each scan result replaces any earlier bridge with a fresh one that holds only a
            // serial. createBridgeOnServer later swaps it for the server's copy.
            bridge = new Bridge();
            if (networks.size() == 1) {
                // If it's just a single venus discovered, then just auto-select it.
                selectedNetwork = networks.get(0);
                // The serial is the text between the first and second dash, with whitespace
                // trimmed. For example, "Lab Connect - AB12" splits into "Lab Connect " and "
                // AB12", giving "AB12". The SSID must contain a dash for index 1 to exist.
                String s[] = selectedNetwork.first.split("-");
                bridge.setSerial(s[1].trim());
                LOGGER.debug("Single Venus Found. Setting up Venus with SSID {}", selectedNetwork.first);
                return Single.just(bridge);
            } else {
                // Else multiple venus were found - start by collecting all of the network names
                ArrayList<String> serialNumbers = new ArrayList<>(networks.size());
                for (int i = 0, size = networks.size(); i < size; i++) {
                    serialNumbers.add(networks.get(i).first);
                }

                // If the scanned serial number equals one of the network names, pick that one
                if (serialNumbers.contains(serialNumber)) {
                    bridge.setSerial(serialNumber);
                    return Single.just(bridge);
                }

                // OK we've got multiple bridges that match our SSID pattern. Present a dialog
                // asking the user to pick one.
                return Single.create(emitter -> VenusSetupActivity.this.showNetworkPicker(serialNumbers, networks, emitter));
            }
        }
    }

    /**
     * This is called with DeviceName strings to allow the user to select from multiple broadcasting connects
     * in the environment
     */
    private void showNetworkPicker(ArrayList<String> deviceNames,
                                   List<Pair<String, String>> networks,
                                   SingleEmitter<Bridge> emitter) throws Exception {
        // The picker cannot be cancelled, so the user must either choose a row or rescan. The
        // adapter's row index selects the matching pair from networks.
        new MaterialDialog.Builder(this)
                .title(R.string.select_august_connect)
                .cancelable(false)
                .adapter(new StringListAdapter(deviceNames,
                        (dialog, view, which, text) -> onNetworkSelected(networks, emitter, dialog, view, which, text)), null)
                .positiveText(R.string.rescan)
                .onPositive((dialog, action) -> VenusSetupActivity.this.onRescanClicked(emitter, dialog, action))
                .show();
    }

    /**
     * The picker is closed and a new scan runs with its own dialog. Its outcome is forwarded to
     * the original emitter, so the outer chain carries on as if the user had picked directly.
     */
    private void onRescanClicked(SingleEmitter<Bridge> emitter, MaterialDialog dialog, DialogAction action) {
        LOGGER.debug("Rescanning WiFi Networks");
        dialog.dismiss();
        scanForBridges()
                .subscribe((foundBridge, throwable) -> forwardScanResult(emitter, foundBridge, throwable));
    }

    /**
     * In the BiConsumer form of subscribe, exactly one of bridge and throwable is non-null. A
     * Single.create emitter ignores calls after it has terminated, so only the first call here
     * takes effect.
     */
    public static void forwardScanResult(SingleEmitter<Bridge> emitter, Bridge bridge, Throwable throwable) throws Exception {
        if (throwable != null)
            emitter.onError(throwable);
        emitter.onSuccess(bridge);
    }

    private void onNetworkSelected(List<Pair<String, String>> networks,
                                   SingleEmitter<Bridge> emitter,
                                   MaterialDialog dialog,
                                   View view, int initialSelection,
                                   CharSequence text) {
        // The index comes from the tapped row and follows the order of networks. The serial is
        // then parsed the same way as in the single-network case.
        selectedNetwork = networks.get(initialSelection);
        LOGGER.debug("User selected {}", selectedNetwork.first);
        String s[] = selectedNetwork.first.split("-");
        bridge.setSerial(s[1].trim());
        // The emitter succeeds before the dialog closes. Only the first success on an emitter
        // counts.
        emitter.onSuccess(bridge);
        dialog.dismiss();
    }

    /**
     * replace swaps out any fragment already in the frame. The transaction must run on the UI
     * thread, which is why showWifiProvisionStep posts this call.
     */
    private void showProvisionFragment(VenusWifiProvisionFragment provisionFragment) {
        AugustUtils.animateIn(contentFrame);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(contentFrame.getId(), provisionFragment)
                .commit();
    }

    /**
     * Displays a WifiSetupFragment, and returns an observable which will emit when the setup process is complete
     * (or has failed).
     */
    public Completable showWifiProvisionStep() {
        LOGGER.debug("displaying WifiSetupFragment");
        // This is built when the deferred step runs, after createBridgeOnServer, so the fragment
        // receives the server's bridge and the WiFi key from the create response. The cast is
        // needed because getInstance returns the abstract fragment type.
        final VenusWifiProvisionFragment provisionFragment = (VenusWifiProvisionFragment) AbstractWifiProvisionFragment.getInstance(
                bridge,
                selectedNetwork.first,
                selectedNetwork.second,
                lock,
                bridgeWifiKey);
        // The fragment is added on the UI thread, because this step may be subscribed on the
        // thread where server creation finished.
        AugustUtils.runOnUiThread(VenusSetupActivity.this, () -> showProvisionFragment(provisionFragment));

        // record the network the phone is currently on
        WifiManager wm = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        // The phone's current network is recorded so that cleanup can return to it after the phone
        // has joined the bridge's access point.
        WifiInfo wifiInfo = wm.getConnectionInfo();

        // When no connection info is available, networkId keeps its initial value of -42.
        // reconnectToNetwork then disconnects instead of reconnecting.
        if (wifiInfo != null) {
            networkId = wifiInfo.getNetworkId();
            // Android's getSSID wraps UTF-8 names in double quotes. Matches of PATTERN_QUOTE are
            // removed before ssid is stored for use during cleanup.
            ssid = AugustUtils.PATTERN_QUOTE.matcher(wifiInfo.getSSID()).replaceAll("");
        }
        // When the fragment signals completion, remove it
        return provisionFragment
                .signal()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(() -> onProvisionComplete(provisionFragment));
    }

    /**
     * The flag is set first, so a later cleanup will not delete the bridge whose provisioning
     * succeeded. The method runs on the main thread because of the observeOn before doOnComplete.
     */
    private void onProvisionComplete(VenusWifiProvisionFragment provisionFragment) throws Exception {
        wifiProvisionComplete = true;
        LOGGER.debug("received completed signal from WifiSetupFragment - destroying fragment");
        contentFrame.setVisibility(View.GONE);
        getSupportFragmentManager()
                .beginTransaction()
                .remove(provisionFragment)
                .commit();
    }

    /**
     * Creates the bridge on the server, binds it to the lock and stores both
     */
    public Completable createBridgeOnServer() {
        // The dialog is built here but shown on the UI thread, since this step may run off it. It
        // is dismissed in the final action below.
        MaterialDialog dialog = new MaterialDialog.Builder(this)
                .title(R.string.getting_into_connect)
                .content(R.string.this_will_only_take_a_moment)
                .progressIndeterminateStyle(true)
                .progress(true, 100)
                .cancelable(false)
                .build();
        AugustUtils.runOnUiThread(VenusSetupActivity.this, dialog::show);

        LOGGER.debug("Creating associations on server!");
        // The serial comes from the scanned or matched bridge and the ID from the chosen lock.
        // Both must be set by the earlier steps.
        return AugustAPIClient.createBridge(bridge.getSerial(), lock.getID(), "august-connect")
                .flatMap((CreateBridgeResponse response) -> {
                    // bridgeCreated and bridgeWifiKey are recorded as soon as the server responds,
                    // before the bridge ID is checked. Cleanup therefore treats the bridge as
                    // created even if the ID turns out to be empty.
                    bridgeCreated = true;
                    bridgeWifiKey = response.getBridgeWifiKey();
                    LOGGER.debug("Created bridge! {}", response);
                    // An empty or null bridge ID produces an API_ERROR failure, which the error
                    // dialog shows with its default texts.
                    if (TextUtils.isEmpty(response.getBridgeID()))
                        return Single.error(new VenusSetupError("no bridge ID", VenusSetupError.VenusError.API_ERROR));
                    else
                        return AugustAPIClient.getBridgeInfo(response.getBridgeID());
                })
                .flatMapCompletable((Bridge bridge) -> {
                    // The work waits until subscription. The lambda parameter shadows the field,
                    // so this.bridge is used to replace the scanned bridge with the server's copy,
                    // link it to the lock and persist both.
                    return Completable.fromAction(() -> {
                        this.bridge = bridge;
                        lock.setBridge(this.bridge);
                        bridgeRepository.saveBridge(this.bridge);
                        lockRepository.writeToDBAsync(lock);
                        // Dialog and view changes are posted to the UI thread, because this action
                        // runs on the thread the API call delivered its result on.
                        AugustUtils.runOnUiThread(VenusSetupActivity.this, () -> {
                            dialog.dismiss();
                            AugustUtils.animateOut(chooseFlagshipDeviceView, getResources().getInteger(android.R.integer
                                    .config_shortAnimTime));
                        });
                    });
                });
    }

    /**
     * Syncs the house data, then shows the final screen and waits for the user to continue
     */
    public Completable syncHouse() {
        // The previous step completes on the main thread after its observeOn, so doOnSubscribe
        // updates the views there. The sync result is passed to the final screen, which waits for
        // a click, and toCompletable drops that value.
        return DatabaseSyncService.performHouseSync(this, lock.getHouseID())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(this::showSyncProgress)
                .flatMap(this::showFinalScreen)
                .toCompletable();
    }

    /**
     * The positive button is hidden while syncing so that no click can be taken during the sync.
     * showFinalScreen shows it again.
     */
    private void showSyncProgress(Disposable disposable) throws Exception {
        new ViewAssignmentHelper(heroImageSwitcher, mainContentSwitcher, positiveButton)
                .hero(R.drawable.connect_and_outlet)
                .content(R.string.VENUS_SETUP_connect_dbsync_setup_content)
                .assign();
        AugustUtils.animateIn(progressContainer);
        positiveButton.setVisibility(View.GONE);
        progressText.setText(R.string.refreshing_data);
    }

    /**
     * The sync result is not used. The step finishes only when the user taps continue on the final
     * screen.
     */
    private SingleSource<Boolean> showFinalScreen(Boolean synced) throws Exception {
        progressContainer.setVisibility(View.GONE);
        AugustUtils.animateIn(positiveButton);
        new ViewAssignmentHelper(heroImageSwitcher, mainContentSwitcher, positiveButton)
                .hero(R.drawable.connect_and_outlet)
                .content(R.string.VENUS_SETUP_connect_final_screen_content)
                .posButton(R.string.VENUS_SETUP_connect_continue_button)
                .assign();
        return Rx.clickRxSingle(positiveButton);
    }

    /**
     * Walks the user through the welcome screens, the permission check and the bridge scan
     */
    public final Single<? extends Boolean> runWelcomeFlow() {
        LOGGER.debug("Showing first welcome screen from SetupFlows");
        // The screens run in this order: start, connect setup, location permission, mental map,
        // reset instructions, GPS check, scan, bridge found. awaitPositiveClick and scanForBridges
        // are deferred so that the click wait and the scan dialog start only when their turn
        // comes. showStartScreen is called directly, so the start screen appears as soon as
        // startSetup runs. The final value is the click on the bridge-found screen.
        return showStartScreen()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(this::showConnectSetupScreen)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMapCompletable(this::requestPermissionsStep)
                .doOnComplete(this::showMentalMapScreen)
                .andThen(Single.defer(this::awaitPositiveClick))
                .flatMap(this::showResetConnectScreen)
                .flatMapCompletable(this::checkGpsEnabled)
                .andThen(Single.defer(this::scanForBridges))
                .flatMap(this::showBridgeFound);
    }

    public final Single<Boolean> showStartScreen() {
        // With a provided lock, the first screen offers connect and not-now, where not-now goes to
        // skipVenusSetup. Without one, true is emitted at once and the flow goes straight to the
        // connect setup screen.
        if (lockProvided) {
            new ViewAssignmentHelper(heroImageSwitcher, mainContentSwitcher, positiveButton, skipButton)
                    .hero(R.drawable.connect_solo_image)
                    .content(R.string.venus_setup_start_content)
                    .posButton(R.string.venus_setup_connect)
                    .neutralButton(R.string.venus_setup_not_now)
                    .assign();
            return Rx.clickRxSingle(positiveButton);
        } else {
            return Single.just(true);
        }
    }


    private SingleSource<Boolean> showConnectSetupScreen(Boolean dummy) throws Exception {
        LOGGER.debug("User is setting up connect");
        // The skip button is hidden here, so not-now is available only on the start screen.
        skipButton.setVisibility(View.GONE);
        new ViewAssignmentHelper(heroImageSwitcher, mainContentSwitcher, positiveButton)
                .hero(R.drawable.connect_solo_image)
                .content(R.string.lets_setup_august_connect)
                .posButton(R.string.VENUS_SETUP_connect_continue_button)
                .assign();
        return Rx.clickRxSingle(positiveButton);
    }

    @SuppressWarnings("unused") private CompletableSource requestPermissionsStep(Boolean aVoid) throws Exception {
        // The Boolean from the click is ignored. Its only job is to order the permission prompt
        // after the click.
        return requestLocationPermission();
    }

    private void showMentalMapScreen() throws Exception {
        LOGGER.debug("showing Mental Map screen");

        // The progress indicator is advanced here. This screen does not wait for a click itself;
        // awaitPositiveClick does that next in runWelcomeFlow.
        progressIndicator.incrementProgress();
        new ViewAssignmentHelper(heroImageSwitcher, mainContentSwitcher, positiveButton)
                .hero(R.drawable.venus_setup_mental_map)
                .content(R.string.VENUS_SETUP_mental_map_content)
                .posButton(R.string.VENUS_SETUP_mental_map_button)
                .assign();
    }

    private SingleSource<Boolean> awaitPositiveClick() throws Exception {
        return Rx.clickRxSingle(positiveButton);
    }

    private SingleSource<Boolean> showResetConnectScreen(Boolean ignored) throws Exception {
        LOGGER.debug("Making user reset their connect...");
        // This is the second progress step. The user confirms the reset instructions before the
        // GPS check and the scan.
        progressIndicator.incrementProgress();
        new ViewAssignmentHelper(heroImageSwitcher, mainContentSwitcher, positiveButton)
                .hero(R.drawable.connect_and_outlet)
                .content(R.string.VENUS_SETUP_press_button_content)
                .posButton(R.string.VENUS_SETUP_press_button_button)
                .assign();
        return Rx.clickRxSingle(positiveButton);
    }

    private CompletableSource checkGpsEnabled(Boolean ignored) throws Exception {
        // If this Completable fails, the flow stops before scanning and the error reaches
        // showErrorDialog.
        return AbstractWifiProvisionFragment.checkGPSEnabled(this);
    }

    private SingleSource<Boolean> showBridgeFound(Bridge foundBridge) throws Exception {
        // The bridge serial is inserted into the content text as a format argument so the user can
        // confirm which bridge was found.
        LOGGER.debug("Found Venus {}", foundBridge.getSerial());
        new ViewAssignmentHelper(heroImageSwitcher, mainContentSwitcher, positiveButton)
                .hero(R.drawable.connect_and_outlet)
                .content(getString(R.string.VENUS_SETUP_connect_found_content, foundBridge.getSerial()))
                .posButton(R.string.VENUS_SETUP_connect_continue_button)
                .assign();
        return Rx.clickRxSingle(positiveButton);
    }

    public Completable requestLocationPermission() {
        LOGGER.debug("checking permissions...");
        // The dialog is shown immediately and its signal decides the step. If the signal ends
        // without a value, defaultIfEmpty turns that into false, which is treated as a denial.
        LocationPermissionPromptDialogFragment locationPermissionDialog = LocationPermissionPromptDialogFragment.newInstance(false,
                getString(R.string.connect_setup_title),
                getString(R.string.location_ble_wifi_permission_request_first,
                        getString(R.string.all_setup_set_up),
                        getString(R.string.connect),
                        getString(R.string.connect)),
                getString(R.string.location_ble_wifi_permission_request_second,
                        getString(R.string.all_setup_set_up),
                        getString(R.string.connect)),
                R.drawable.ic_setup_connect);

        locationPermissionDialog.show(getSupportFragmentManager(), "permission");

        return locationPermissionDialog.getSignal()
                .defaultIfEmpty(false)
                .flatMapCompletable(isGranted -> handlePermissionResult(locationPermissionDialog, isGranted));
    }

    private CompletableSource handlePermissionResult(LocationPermissionPromptDialogFragment permissionDialog, Boolean isGranted) throws Exception {
        // A grant dismisses the dialog and lets the flow continue. A denial fails with
        // NO_LOCATION_PERMISSION, and showErrorDialog answers that by cleaning up with a safe quit
        // and showing no dialog.
        if (isGranted) {
            LOGGER.debug("Permission Granted! (or this phone isn't Marshmallow+)");
            permissionDialog.dismissAllowingStateLoss();
            return Completable.complete();
        } else {
            LOGGER.debug("Permission request rejected");
            return Completable.error(new VenusSetupError(getString(R.string.user_denied_location_permisison), VenusSetupError.VenusError.NO_LOCATION_PERMISSION));
        }
    }

    /**
     * @param throwable will be derived from @link {VenusError}
     */
    public void showErrorDialog(Throwable throwable) {
        // The dialog starts with generic texts, retry mapped to cleanup with RESULT_RESTART and
        // cancel mapped to a safe quit. Each error type then overrides only what it needs. For
        // example, WIFI_DISABLED swaps in the enable-and-retry button wired to onWifiEnableRetry,
        // while NO_CONNECT_FOUND keeps the retry label but restarts the chain in place.
        LOGGER.error("Venus Setup failed due to error", throwable);

        String content = getString(R.string.we_dont_know_what_went_wrong);
        String title = getString(R.string.error_occurred);
        String positiveButton = getString(R.string.all_retry);
        String negativeButton = getString(R.string.all_cancel);
        MaterialDialog.SingleButtonCallback positiveCallback = this::onErrorDismissedNoExit;
        MaterialDialog.SingleButtonCallback negativeCallback = this::onErrorDismissedExit;

        if (throwable != null) {
            if (throwable instanceof VenusSetupError) {

                // Only VenusSetupError carries one of the VenusError codes used in this switch.
                @VenusSetupError.VenusError int errorCode = ((VenusSetupError) throwable).getErrorCode();
                switch (errorCode) {
                    case VenusSetupError.VenusError.NO_CONNECT_FOUND:
                        title = getString(R.string.connect_not_found);
                        content = getString(R.string.couldnot_find_connect);
                        positiveButton = getString(R.string.all_retry);
                        positiveCallback = this::onNotFoundRetry;
                        break;
                    case VenusSetupError.VenusError.MULTIPLE_VENUS_FOUND:
                        title = getString(R.string.multiple_connects_found);
                        content = getString(R.string.found_multiple_connects);
                        positiveButton = getString(R.string.all_retry);
                        positiveCallback = this::onMultipleFoundRetry;
                        break;
                    case VenusSetupError.VenusError.API_ERROR:
                        break;
                    case VenusSetupError.VenusError.BRIDGE_OFFLINE:
                    // These codes leave straight away through a safe-quit cleanup, and the early
                    // return skips building the dialog.
                    case VenusSetupError.VenusError.NO_LOCATION_PERMISSION:
                        // Setup can't proceed, clean up and leave without showing a dialog
                        cleanupAndFinish(true);
                        return;
                    // Like API_ERROR, this code keeps the default title, content and retry
                    // behaviour.
                    case VenusSetupError.VenusError.NO_HOUSE_PERMISSION:
                        break;
                    // Only the texts change for this code. Retry still runs cleanup with
                    // RESULT_RESTART.
                    case VenusSetupError.VenusError.CONNECTION_REFUSED:
                        title = getString(R.string.connect_state_incorrect);
                        content = getString(R.string.connect_not_in_setup_mode);
                        break;
                    default:
                        // unknown error.
                }
            } else if (throwable instanceof RxWifiManager.RxWifiManagerError) {
                switch (((RxWifiManager.RxWifiManagerError) throwable).getErrorCode()) {
                    case RxWifiManager.RxWifiManagerError.WIFI_DISABLED:
                        title = getString(R.string.phone_wifi_disabled);
                        content = getString(R.string.phone_need_tohave_wifi_for_setup_connect);
                        positiveButton = getString(R.string.enable_retry);
                        positiveCallback = this::onWifiEnableRetry;
                        break;
                    // A failed scan gets its own texts but keeps the default retry, which finishes
                    // with RESULT_RESTART.
                    case RxWifiManager.RxWifiManagerError.WIFI_SCAN_FAILED:
                        title = getString(R.string.wifi_scan_failed);
                        content = getString(R.string.wifi_scan_failed_retry);
                        break;
                }
            } else if (throwable instanceof HttpException || throwable instanceof IOException) {
                content = getString(R.string.no_server_connection);
            } else {
                // Any other exception shows its own localized message as the content. That message
                // may be null.
                content = throwable.getLocalizedMessage();
            }
        }

        // The builder expression is evaluated now on the calling thread, and only show() is posted
        // to the UI thread through the method reference.
        AugustUtils.runOnUiThread(
                VenusSetupActivity.this,
                new MaterialDialog.Builder(this)
                        .title(title)
                        .content(content)
                        .positiveText(positiveButton)
                        .onPositive(positiveCallback)
                        .negativeText(negativeButton)
                        .onNegative(negativeCallback)
                ::show
        );
    }

    /**
     * Cancel always ends in a safe quit with no result set.
     */
    private void onErrorDismissedExit(MaterialDialog dialog, DialogAction which) {
        cleanupAndFinish(true);
    }

    /**
     * The default retry does not restart in place. It cleans up and finishes with RESULT_RESTART.
     */
    private void onErrorDismissedNoExit(MaterialDialog dialog, DialogAction which) {
        cleanupAndFinish(false);
    }

    private void onNotFoundRetry(MaterialDialog dialog, DialogAction dialogAction) {
        // The old chain is disposed before startSetup assigns a new subscription, so two chains
        // never wait on the same views.
        AugustUtils.safeUnsubscribe(setupDisposable);
        startSetup();
    }

    private void onMultipleFoundRetry(MaterialDialog dialog, DialogAction dialogAction) {
        // This mirrors onNotFoundRetry, disposing the old chain before running setup again.
        AugustUtils.safeUnsubscribe(setupDisposable);
        startSetup();
    }

    private void onWifiEnableRetry(MaterialDialog dialog, DialogAction dialogAction) {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        // WiFi is turned on, and then the activity cleans up and finishes with RESULT_RESTART
        // instead of restarting setup in place.
        wifiManager.setWifiEnabled(true);
        cleanupAndFinish(false);
    }

    /**
     * Removes the bridge networks, reconnects the phone's WiFi, undoes the server side setup if needed and finishes.
     * A safe quit finishes without a result, otherwise RESULT_RESTART is set.
     */
    public void cleanupAndFinish(boolean safeQuit) {
        // A one-slot array is used so the first step's lambda can store the progress dialog for
        // finishSetup to dismiss later, since lambdas may only capture effectively final locals.
        final MaterialDialog[] progressDialog = new MaterialDialog[1];

        // The steps run in this order: forget bridge networks, restore the earlier network, wait
        // for connectivity, delete the server bridge if needed, refresh the lock, persist it and
        // clear BridgeData. The chain starts on the main thread because the first step shows a
        // dialog. Field values are read through deferred getters so they are taken when each step
        // is reached. The subscription is disposed on ON_DESTROY.
        Completable
                .fromAction(() -> cleanupWifiNetworks(progressDialog))
                .subscribeOn(AndroidSchedulers.mainThread())
                .andThen(Single.defer(this::getStoredNetworkId))
                // Reconnect to the WiFi network specified
                .flatMapCompletable(this::reconnectToNetwork)
                .andThen(Single.defer(this::getBridgeCreated))
                .flatMap(this::waitForWifiConnection)
                .flatMap(this::disconnectBridgeIfNeeded)
                .flatMap(this::updateLockRemote)
                .doOnSuccess(this::persistLockAndClearBridgeData)
                .doFinally(() -> finishSetup(progressDialog, safeQuit))
                .as(Rx.autoDispose(this, Lifecycle.Event.ON_DESTROY))
                .subscribe(this::releaseWakeLock, VenusSetupActivity::logCleanupError);
    }

    /**
     * Nulling the field makes the later check in onDestroy skip it. This runs only on success;
     * after an error, onDestroy releases the lock instead.
     */
    @SuppressWarnings("UnusedParameters") private void releaseWakeLock(Lock sharedLock) throws Exception {
        // must release the wakelock
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    /**
     * Cleanup errors are only logged. doFinally still dismisses the dialog and finishes the
     * activity.
     */
    @SuppressWarnings("RedundantThrows") public static void logCleanupError(Throwable throwable) throws Exception {
        LOGGER.debug("Error cleaning up : {}", throwable);
    }

    @SuppressWarnings("RedundantThrows") private void cleanupWifiNetworks(MaterialDialog[] progressDialog) throws Exception {
        LOGGER.debug("Cleaning up setup...");
        // The main chain is disposed first so that no setup step keeps running while networks are
        // removed and reconnected.
        AugustUtils.safeUnsubscribe(setupDisposable);

        // Forget the bridge networks
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        List<WifiConfiguration> networks = wifiManager.getConfiguredNetworks();
        // getConfiguredNetworks can return null, for example while WiFi is off. In that case no
        // network is removed.
        if (networks != null) {
            int size = networks.size();
            for (int i = 0; i < size; i++) {
                WifiConfiguration network = networks.get(i);
                // remove August Connect network
                if (network.SSID.contains("August Connect") || network.SSID.contains("Connect"))
                    wifiManager.removeNetwork(network.networkId);
            }
        }

        // The dialog is stored in the shared slot so finishSetup can dismiss it whatever the
        // outcome.
        progressDialog[0] = new MaterialDialog.Builder(this)
                .progress(true, 100)
                .content(R.string.all_setup_cleaning_up)
                .cancelable(false)
                .show();
    }

    @SuppressWarnings("RedundantThrows") private Single<Integer> getStoredNetworkId() throws Exception {
        // The field is wrapped when the deferred step runs, so it reflects whatever
        // showWifiProvisionStep recorded.
        return Single.just(networkId);
    }

    private CompletableSource reconnectToNetwork(Integer storedNetworkId) throws Exception {
        // The value -42 means no earlier network was recorded. The phone then simply disconnects,
        // with a one-second pause before the next step.
        if (storedNetworkId == -42) {
            return RxWifiManager.disconnectFromWifi(this).delay(1, TimeUnit.SECONDS);
        } else {
            // re-enable the stored network if the phone isn't on it
            WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);

            WifiInfo currentWifiInfo = wifiManager.getConnectionInfo();
            // enableNetwork with true asks Android to connect to that network. This is done only
            // when the phone is not already on it or its state is unknown.
            if (currentWifiInfo == null || currentWifiInfo.getNetworkId() != networkId) {
                wifiManager.enableNetwork(networkId, true);
            }

            // Completes once we've reconnected to the stored network
            return RxWifiManager.connectToNetwork(networkId,
                    ssid,
                    this)
                    .delay(1500, TimeUnit.MILLISECONDS)
                    .delaySubscription(1500, TimeUnit.MILLISECONDS)
                    .ignoreElement();
        }
    }

    @SuppressWarnings("RedundantThrows") private Single<Boolean> getBridgeCreated() throws Exception {
        // Wraps bridgeCreated as it stands when cleanup reaches this step.
        return Single.just(bridgeCreated);
    }

    private SingleSource<Boolean> waitForWifiConnection(Boolean connected) throws Exception {
        // Waits up to five seconds for connectivity. A timeout or error becomes false and is only
        // logged. The incoming value, which is bridgeCreated, is passed on unchanged whatever the
        // WiFi state turns out to be.
        return networkConnectivityObserver
                .observe()
                .to(new ObservableToSingle<>(Rx.IDENTITY_PREDICATE))
                .timeout(5, TimeUnit.SECONDS)
                .onErrorReturnItem(false)
                .map(isWifiConnected -> {
                    // log a timeout but carry on
                    if (!isWifiConnected) {
                        LOGGER.error("Wifi connection timeout failure");
                    }
                    return connected;
                });
    }

    /**
     * Deletes the bridge from the user's account if it was created but the wifi provision did not complete
     */
    private SingleSource<?> disconnectBridgeIfNeeded(Boolean connectedToBridge) throws Exception {
        // If the bridge has been created but the wifi provision has not been completed...
        if (connectedToBridge && !wifiProvisionComplete) {
            // ... then delete the bridge from the user's account
            // errors are mapped to false
            return AugustAPIClient.disconnectBridge(bridge.getID())
                    .onErrorReturn(VenusSetupActivity::returnFalseOnError)
                    .retry(3);
        }
        // The value is not used downstream. It only lets the chain continue into updateLockRemote.
        return Single.just(false);
    }

    @SuppressWarnings("unused") public static Object returnFalseOnError(Throwable throwable) throws Exception {
        // Used as the onErrorReturn function, so a failed delete emits false instead of failing
        // cleanup.
        return false;
    }

    private SingleSource<Lock> updateLockRemote(Object dummy) throws Exception {
        // If the server refresh fails, the local lock is emitted instead so the persist step still
        // runs.
        return lockRepository.updateLockInfo(lock)
                .onErrorReturnItem(lock);
    }

    @SuppressWarnings("RedundantThrows") private void persistLockAndClearBridgeData(Lock sharedLock) throws Exception {
        // The lock is written back, and BridgeData rows whose serial matches the bridge are
        // deleted synchronously through DBFlow.
        lockRepository.writeToDBAsync(sharedLock);
        SQLite.delete(BridgeData.class)
                .where(BridgeData_Table.serialNumber.eq(bridge.getSerial()))
                .execute();
    }

    /**
     * Called from doFinally, which runs after success, error or disposal. The dialog is closed and
     * the activity finishes whether or not the cleanup steps worked.
     */
    @SuppressWarnings("RedundantThrows") private void finishSetup(MaterialDialog[] progressDialog, boolean safeQuit) throws Exception {
        //noinspection VariableNotUsedInsideIf
        if (progressDialog[0] != null) {
            progressDialog[0].dismiss();
        }
        if (safeQuit) {
            finish();
        } else {
            // The result is set before finish so that it is delivered to the caller.
            setResult(RESULT_RESTART);
            finish();
        }
    }

    private void onQuitConfirmed(MaterialDialog dialog, DialogAction which) {
        // A quit confirmed from the back dialog runs cleanup and finishes with no result set.
        cleanupAndFinish(true);
    }

    @OnClick(R.id.header_action_bar_back)
    @Override public void onBackPressed() {
        LOGGER.debug("User clicked BACK");
        new MaterialDialog.Builder(this)
                .title(R.string.connect_setup_exit_confirm_title)
                .content(R.string.connect_setup_quit_message)
                .positiveText(R.string.all_dialog_quit)
                .negativeText(R.string.all_cancel)
                .onPositive(this::onQuitConfirmed)
                .show();
    }

    /**
     * Also passes the expected serial, which handleScanResults uses to choose among several
     * matching networks.
     */
    public static Intent createIntent(Context context, String lockId, String serialNumber) {
        Intent i = new Intent(context, VenusSetupActivity.class);
        i.putExtra("SERIAL_NUMBER", serialNumber);
        i.putExtra("com.bradalia.lock_extras_key", lockId);
        return i;
    }

    /**
     * Leaves SERIAL_NUMBER unset, so serialNumber is null during setup.
     */
    public static Intent createIntent(Context context, String lockId) {
        return new Intent(context, VenusSetupActivity.class)
                .putExtra("com.bradalia.lock_extras_key", lockId);
    }

    /**
     * Basic exception class for Venus Setup related errors.
     */
    public static class VenusSetupError extends Exception {

        /**
         * Holds one of the VenusError constants and is read by showErrorDialog's switch.
         */
        public final
        @VenusError
        int errorCode;

        /**
         * The message becomes the exception's localized message, but showErrorDialog uses its own
         * texts for most codes.
         */
        public VenusSetupError(String detailMessage, @VenusError int errorCode) {
            super(detailMessage);
            this.errorCode = errorCode;
        }

        public
        @VenusError
        int getErrorCode() {
            return errorCode;
        }

        /**
         * Fields declared in an annotation type are implicitly public static final. Their distinct
         * compile-time values let them serve as case labels in showErrorDialog.
         */
        public @interface VenusError {
            int API_ERROR = 5;
            int BRIDGE_OFFLINE = 6;
            int CONNECTION_REFUSED = 2;
            // Venus error code for when multiple bridges are found during the scan
            int MULTIPLE_VENUS_FOUND = 1;
            // VenusError code for when no bridge is found
            int NO_CONNECT_FOUND = 0;
            int NO_HOUSE_PERMISSION = 4;
            int NO_LOCATION_PERMISSION = 3;
        }
    }
}
