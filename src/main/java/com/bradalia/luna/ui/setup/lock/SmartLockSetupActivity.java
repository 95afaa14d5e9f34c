/*
 * Runs the smart-lock setup screen. It reads intent extras, shows either built-in intro assets or
 * device resources fetched by udid and serial, and on the start button runs one RxJava chain. That
 * chain asks for location permission and scans over Bluetooth. It checks on the server who owns
 * each lock found and groups the locks by ownership. It then picks a lock, or on the serial-number
 * path collects the IDs of unowned locks, and lets the user choose a house. Last, it adds the lock
 * to that house, syncs the house to the local database, updates the lock's capabilities and
 * reloads lock and house from the database. The fields lock, house, deviceName and lockIds carry
 * state from earlier steps to later ones, so the steps must run in that order; failures reach
 * errorHandler, and finishWithResult picks the result code.
 */
package com.bradalia.luna.ui.setup.lock;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.core.util.Pair;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bradalia.ble2.AugustBluetoothManager;
import com.bradalia.ble2.AugustScanResult;
import com.bradalia.luna.Injector;
import com.bradalia.luna.R;
import com.bradalia.luna.commons.model.AugDeviceType;
import com.bradalia.luna.constants.Prefs;
import com.bradalia.luna.database.DatabaseSyncService;
import com.bradalia.luna.database.dao.DeviceCapabilityDao;
import com.bradalia.luna.framework.BaseActivity;
import com.bradalia.luna.model.House;
import com.bradalia.luna.model.Lock;
import com.bradalia.luna.model.capability.CapabilitiesInput;
import com.bradalia.luna.model.capability.LockCapabilities;
import com.bradalia.luna.model.deviceResourceModel.DeviceResourceViewModel;
import com.bradalia.luna.model.deviceResourceModel.DeviceResourceViewModelFactory;
import com.bradalia.luna.model.deviceResourceModel.DeviceResourcesResponse;
import com.bradalia.luna.model.deviceResourceModel.LockInfoResponse;
import com.bradalia.luna.model.repository.HouseRepository;
import com.bradalia.luna.model.repository.LockRepository;
import com.bradalia.luna.model.repository.capabilities.LockCapabilitiesRepository;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.ui.firstRun.onboarding.OnboardingType;
import com.bradalia.luna.ui.firstRun.permissions.LocationPermissionPromptDialogFragment;
import com.bradalia.luna.ui.main.keychain.KeychainActivity;
import com.bradalia.luna.ui.setup.common.ChooseHouseFragment;
import com.bradalia.luna.ui.setup.common.ViewAssignmentHelper;
import com.bradalia.luna.ui.widgets.RippleFrameLayout;
import com.bradalia.luna.utils.AuResult;
import com.bradalia.luna.utils.AugustUtils;
import com.bradalia.luna.utils.assetProvider.AssetProvider;
import com.bradalia.luna.utils.rx.RetryWithDelay;
import com.bradalia.luna.utils.rx.Rx;
import com.bumptech.glide.Glide;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.Flowable;
import io.reactivex.Maybe;
import io.reactivex.MaybeSource;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.reactivestreams.Publisher;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.HttpException;

/**
 * This is the setup flow for smart locks.
 *
 * The general process looks like this:
 *
 * 1. Scan for locks. If there are more than one in range, allow the user to pick one.
 * 2. Choose the house that this lock should be added to.
 * 3. Add the lock to the chosen house on the server.
 * 4. Pull down the updated house information from the server and sync it to the local database.
 */

public class SmartLockSetupActivity extends BaseActivity {
    public static final Logger LOGGER = LoggerFactory.getLogger(SmartLockSetupActivity.class);

    /**
     * Result codes for the caller: finishWithResult sets RESULT_RESTART or RESULT_QUIT when setup
     * ends before the house has been reloaded from the database.
     */
    public static final int RESULT_INCOMPATIBLE_PHONE = 2001;
    public static final int RESULT_RESTART = 2002;
    public static final int RESULT_QUIT = 2003;

    /**
     * Read from the onboardingType extra; it picks the intro asset pack in onCreate and the
     * permission-prompt image in createPermissionPrompt.
     */
    @OnboardingType public int onboardingType;
    /**
     * This default is overwritten in onCreate by the IS_STANDALONE_LOCK extra, which itself
     * defaults to false.
     */
    public boolean standaloneLock = true;
    public boolean advancedMode = false;
    /**
     * Taken from the hostHardwareID extra; it is stamped onto the scanned lock and sent with the
     * serial-number add request.
     */
    public String hostHardwareId;

    /**
     * Set from the chosen house in onHouseChosen, then replaced by the database copy in
     * onLockAndHouseLoaded.
     */
    public House house;
    /**
     * On the scan path this is the lock picked from the scan; on the serial path it is first set
     * from the server's lock info after the add request.
     */
    public Lock lock;
    /**
     * Becomes true only after lock and house are reloaded from the database; finishWithResult then
     * re-syncs the house instead of just setting a result code.
     */
    public boolean houseLoaded;

    /**
     * Created in onCreate; checkOwnedLocks appends the IDs of unowned scanned locks, and the list
     * is sent with the serial-number add request.
     */
    public List<String> lockIds;

    //for standalone lock
    public String deviceName = null;
    /**
     * A non-null serial number picks the serial path in resolveLockForSetup, onHouseChosen,
     * logAddingLockToHouse and addLockToHouse.
     */
    public String serialNumber = null;
    /**
     * Set when the resource lookup succeeds; createPermissionPrompt reads its image URLs in
     * standalone mode.
     */
    public DeviceResourcesResponse deviceResources;
    public DeviceResourceViewModel resourceViewModel;

    /**
     * Filled by Injector in onCreate; they are used only late in the chain, for capability updates
     * and database reloads.
     */
    @Inject public LockRepository lockRepository;
    @Inject public HouseRepository houseRepository;
    @Inject public LockCapabilitiesRepository lockCapabilitiesRepository;
    @Inject public DeviceCapabilityDao deviceCapabilityDao;

    @BindView(R.id.smartlock_setup_content) public TextSwitcher textSwitcher;
    @BindView(R.id.smartlock_setup_neutral_light) public RippleFrameLayout neutralButton;
    @BindView(R.id.smartlock_setup_positive) public RippleFrameLayout positiveButton;
    @BindView(R.id.smartlock_setup_hero) public ViewSwitcher heroSwitcher;
    @BindView(R.id.smartlock_setup_frame) public FrameLayout fragmentFrame;
    @BindView(R.id.smartlock_setup_progress_container) public LinearLayout progressContainer;
    @BindView(R.id.header_action_bar_title) public TextView actionbarTitle;
    @BindView(R.id.backgroundImage) public ImageView backgroundImage;
    @BindView(R.id.deviceImage) public ImageView deviceImageView;

    /**
     * disposables is disposed in onDestroy; scanDisposable holds the main setup chain so
     * finishWithResult can unsubscribe it before finishing.
     */
    public CompositeDisposable disposables;
    public Disposable scanDisposable;

    /**
     * Shared error sink for the setup chain and for rescans; it turns each failure into a dialog
     * or an immediate finish.
     */
    public Consumer<Throwable> errorHandler = new Consumer<Throwable>() {

        // Retry ends this activity with quitSetup false, which yields RESULT_RESTART when the
        // house is not yet loaded.
        private void retrySetup(MaterialDialog dialog, DialogAction which) {
            finishSetupFrom(SmartLockSetupActivity.this, false);

        }

        private void quitSetup(MaterialDialog dialog, DialogAction which) {
            finishSetupFrom(SmartLockSetupActivity.this, true);

        }

        // OK-only path used for the already-owned case: dismiss, then finish as a quit.
        private void dismissAndQuit(MaterialDialog dialog, DialogAction which) {
            dialog.dismiss();
            finishSetupFrom(SmartLockSetupActivity.this, true);
        }

        // Not cancelable, so the only way out is the OK button, which quits setup.
        private void showAlert(String title, String content) {
            new MaterialDialog.Builder(SmartLockSetupActivity.this)
                    .title(title)
                    .content(content)
                    .positiveText(getString(R.string.all_ok))
                    .onPositive((dialog, which) -> dismissAndQuit(dialog, which))
                    .cancelable(false)
                    .show();
        }

        // Two-button, non-cancelable dialog; the retry and quit callbacks both end the activity
        // with different quitSetup flags.
        private void showChoiceDialog(String title,
                                      String content,
                                      String pos, String neg,
                                      MaterialDialog.SingleButtonCallback onPos,
                                      MaterialDialog.SingleButtonCallback onNegative) {

            new MaterialDialog.Builder(SmartLockSetupActivity.this)
                    .title(title)
                    .content(content)
                    .positiveText(pos)
                    .negativeText(neg)
                    .onPositive(onPos)
                    .onNegative(onNegative)
                    .cancelable(false)
                    .show();
        }

        @Override
        public void accept(Throwable t) throws Exception {
            LOGGER.error("Error during lock setup", t);

            String positive = getString(R.string.smartlock_setup_retry);
            String negative = getString(R.string.smartlock_setup_quit);

            MaterialDialog.SingleButtonCallback onPos = (dialog1, which) -> retrySetup(dialog1, which);
            MaterialDialog.SingleButtonCallback onNegative = (dialog1, which) -> quitSetup(dialog1, which);

            String title = getString(R.string.smartlock_setup_error);
            String content = getString(R.string.smartlock_setup_error_description);

            // Known setup failures carry an errorType; any value outside 0 to 4 falls out of the
            // switch and keeps the generic text.
            if (t instanceof SetupException) {
                LOGGER.debug("Known error case. Handling.");
                int type = ((SetupException) t).errorType;
                switch (type) {
                    case 0: // multiple locks found
                        LOGGER.debug("Multiple locks detected.");
                        title = getString(R.string.smartlock_setup_multiple_locks_detected);
                        content = getString(R.string.smartlock_setup_multiple_locks_detected_description);
                        break;
                    case 1:
                    case 2: // no locks found
                        LOGGER.debug("No Locks found");
                        title = getString(R.string.smartlock_setup_no_locks_discovered);
                        content = getString(R.string.smartlock_setup_no_locks_discovered_description);
                        break;
                    case 3: // location permission denied
                        finishSetupFrom(SmartLockSetupActivity.this, true);
                        return;
                    case 4: { // lock already owned
                        String ownedTitle = getString(R.string.smartlock_setup_already_owned_lock_title);
                        String ownedContent = getString(R.string.smartlock_setup_already_owned_lock_message);
                        AugustUtils.runOnUiThread(SmartLockSetupActivity.this, () -> showAlert(ownedTitle, ownedContent));
                        return;
                    }
                }
            } else if (t instanceof HttpException) {
                LOGGER.debug("HTTP error during lock setup: {}", AugustUtils.getStringFromResponse((HttpException) t), t);
                title = getString(R.string.smartlock_setup_server_error);
                content = getString(R.string.smartlock_setup_server_error_try_again);
            } else if (t instanceof IOException || t instanceof ConnectException) {
                LOGGER.debug("Network error, showing network error dialog.", t);
                title = getString(R.string.smartlock_setup_network_unreachable);
                content = getString(R.string.smartlock_setup_network_unreachable_try_again);
            }

            // Final copies are needed because title and content are reassigned above and the
            // lambda below can only capture effectively final locals.
            final String titleArg = title;
            final String contentArg = content;

            // The dialog is handed to the activity's UI-thread helper, because this handler is
            // also subscribed by onRescanSelected, not only after observeOn(mainThread).
            AugustUtils.runOnUiThread(SmartLockSetupActivity.this,
                    () -> showChoiceDialog(titleArg, contentArg, positive, negative, onPos, onNegative));
        }
    };


    /**
     * Scan-and-pick entry: no serial number is passed, so setup resolves a Lock object from the
     * scan.
     */
    public static Intent createIntent(Context context, @OnboardingType int onboardingType, String hostHardwareID) {
        return new Intent(context, SmartLockSetupActivity.class)
                .putExtra("onboardingType", onboardingType)
                .putExtra("hostHardwareID", hostHardwareID);
    }

    /**
     * Serial-number entry: onCreate sees a non-null serialNum and also fetches device resources
     * when standaloneLock is true.
     */
    public static Intent createIntent(Context context, String udid, String serialNum, int onboardingType, boolean standaloneLock) {
        return new Intent(context, SmartLockSetupActivity.class)
                .putExtra("udId", udid)
                .putExtra("onboardingType", onboardingType)
                .putExtra("IS_STANDALONE_LOCK", standaloneLock)
                .putExtra("serialNum", serialNum);
    }

    /**
     * Same as the serial-number entry, plus HAS_ADVANCED_MODE, which switches the intro text.
     */
    public static Intent createIntent(Context context, String udid, String serialNum, int onboardingType, boolean standaloneLock, boolean advancedMode) {
        return new Intent(context, SmartLockSetupActivity.class)
                .putExtra("udId", udid)
                .putExtra("onboardingType", onboardingType)
                .putExtra("IS_STANDALONE_LOCK", standaloneLock)
                .putExtra("HAS_ADVANCED_MODE", advancedMode)
                .putExtra("serialNum", serialNum);
    }

    /**
     * The lockIds argument is stored under the hostHardwareID key, so onCreate reads it into
     * hostHardwareId; no onboardingType extra is written, so onCreate's default value applies.
     */
    public static Intent createIntent(Context context, String udid, String lockIds, boolean isLock, String serialNum) {
        return new Intent(context, SmartLockSetupActivity.class)
                .putExtra("udId", udid)
                .putExtra("hostHardwareID", lockIds)
                .putExtra("IS_STANDALONE_LOCK", isLock)
                .putExtra("serialNum", serialNum);
    }

    /**
     * Serial-path resolver. It fails with type 4 if one of the user's own locks has this serial.
     * Otherwise it appends every unowned lock ID to lockIds and emits that list; for example,
     * unowned A and B plus an owned C with another serial emits [A, B]. With no unowned locks but
     * some owned, it shows the owned-locks dialog and never emits; with neither, it fails with
     * type 1.
     */
    public Single<List<String>> checkOwnedLocks(Map<LockOwnership, Collection<Lock>> lockMap) {
        if (lockMap.isEmpty()) {
            return Single.error(new SetupException("No locks found", 1));
        }

        // These casts hold because createOwnershipMap fills every key with an ArrayList.
        List<Lock> potentialValidLocks = (List<Lock>) lockMap.get(LockOwnership.NONE);
        List<Lock> ownedLocks = (List<Lock>) lockMap.get(LockOwnership.CURRENT_USER);

        for (Lock lock : ownedLocks) {
            if (serialNumber.equals(lock.getSerial())) {
                return Single.error(new SetupException("Your Lock is already Owned", 4));
            }
        }

        if (potentialValidLocks != null && !potentialValidLocks.isEmpty()) {
            //lock list will be used later
            for (Lock l: potentialValidLocks) {
                lockIds.add(l.getID());
            }
        } else if (!ownedLocks.isEmpty()) {
            List<String> lockNames = new ArrayList<>(ownedLocks.size());
            for (Lock ownedLock : ownedLocks) {
                lockNames.add(String.format("%s (%s)", ownedLock.getName(), ownedLock.getSerial().toUpperCase()));
            }

            // autoDismiss(false) keeps the dialog up after a button press; only the positive
            // handler dismisses it explicitly.
            new MaterialDialog.Builder(this)
                    .title(R.string.owned_locks_dialog_title)
                    .content(R.string.owned_locks_dialog_body, getResources().getQuantityString(R.plurals.locks, lockNames.size(), lockNames.size()))
                    .items(lockNames)
                    .positiveText(R.string.owned_locks_quit_keychain)
                    .negativeText(R.string.retry)
                    .autoDismiss(false)
                    .itemsCallback((materialDialog, view, i, charSequence) -> {
                        onOwnedLockItemSelected(materialDialog, view, i, charSequence);
                    })
                    .onPositive((dialog, which) -> onOwnedLocksQuit(dialog, which))
                    .show();
            // Single.never keeps the setup chain pending; it ends through the dialog's quit
            // button, whose finishWithResult call unsubscribes scanDisposable.
            return Single.never();
        } else {
            return Single.error(new SetupException("No locks found", 1));
        }

        return Single.just(lockIds);
    }

    public static void onOwnedLockItemSelected(MaterialDialog dialog, View itemView, int which, CharSequence text) {

    }

    /**
     * Finishes as a quit and then opens the keychain screen.
     */
    private void onOwnedLocksQuit(MaterialDialog dialog, DialogAction which) {
        dialog.dismiss();
        finishWithResult(true);
        startActivity(KeychainActivity.createIntent(SmartLockSetupActivity.this, true));
    }

    public static void onOwnedLockItemClick(MaterialDialog dialog, View itemView, int which, CharSequence text) {
        // Intentionally empty
    }

    /**
     * Views are bound before anything touches them, and disposables and lockIds are created here
     * before any subscription or append can run.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup_smart_lock);
        ButterKnife.bind(this);
        Injector.get().inject(this);
        disposables = new CompositeDisposable();
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        lockIds = new ArrayList<>();
        actionbarTitle.setText(R.string.smartlock_setup_set_up_lock);
        // This fallback value is used when the caller did not put an onboardingType extra.
        onboardingType = getIntent().getIntExtra("onboardingType", 0x000000d4);
        hostHardwareId = getIntent().getStringExtra("hostHardwareID");
        String udid = getIntent().getStringExtra("udId");
        standaloneLock = getIntent().getBooleanExtra("IS_STANDALONE_LOCK", false);
        advancedMode = getIntent().getBooleanExtra("HAS_ADVANCED_MODE", false);
        serialNumber = getIntent().getStringExtra("serialNum");

        DeviceResourceViewModelFactory viewModelFactory = new DeviceResourceViewModelFactory();
        resourceViewModel = ViewModelProviders.of(this, viewModelFactory).get(DeviceResourceViewModel.class);

        // Standalone locks, and the flavor that isUseChinaFlavorBranch checks for, hide the hero
        // and fill the screen later from fetched resources in bindResources. Every other case
        // picks an asset pack by onboarding type, falling back to LOCK_SETUP_EUROPA.
        if(standaloneLock || AugustUtils.isChinaFlavorBranch()) {
            heroSwitcher.setVisibility(View.INVISIBLE);
            getDeviceResources(udid, serialNumber);
        } else {
            heroSwitcher.setVisibility(View.VISIBLE);
            AssetProvider.AssetPack assetPack;
            switch (onboardingType) {
                case OnboardingType.NEW_DEVICE_TITAN:
                    assetPack = AssetProvider.AssetPack.LOCK_SETUP_TITAN;
                    break;
                case OnboardingType.NEW_DEVICE_TERRA:
                    assetPack = AssetProvider.AssetPack.LOCK_SETUP_TERRA;
                    break;
                case OnboardingType.NEW_DEVICE_ASL_UNITY_EMTEK_KEYPAD:
                case OnboardingType.NEW_DEVICE_ASL_UNITY_EMTEK_NO_KEYPAD:
                    assetPack = AssetProvider.AssetPack.LOCK_SETUP_UNITY_EMTEK;
                    break;
                case OnboardingType.NEW_DEVICE_ASL_YALE:
                    assetPack = AssetProvider.AssetPack.LOCK_SETUP_UNITY_YALE;
                    break;
                case OnboardingType.NEW_DEVICE_ASL_CALLISTO:
                    assetPack = AssetProvider.AssetPack.LOCK_SETUP_CALLISTO;
                    break;
                default:
                    assetPack = AssetProvider.AssetPack.LOCK_SETUP_EUROPA;
                    break;
            }

            AssetProvider assetProvider = AssetProvider.create(this, assetPack);
            new ViewAssignmentHelper(heroSwitcher, textSwitcher, positiveButton, neutralButton)
                    .hero(assetProvider.getFirstAsset())
                    .content(advancedMode ? getText(R.string.smartlock_setup_intro_advance) : getText(R.string.smartlock_setup_intro))
                    .posButton(R.string.smartlock_setup_start_setup)
                    .neutralButton(null)
                    .assign();
        }

        // Tapping the positive button starts the whole setup chain; each tap calls startSetup
        // again.
        positiveButton.setOnClickListener(this::onPositiveClicked);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing here cancels the setup chain and any rescan subscription still running.
        disposables.dispose();
    }

    /**
     * The header's back control is routed to the normal back handling.
     */
    @OnClick(R.id.header_back)
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so that getIntent returns it; onCreate has already read the extras
        // of the first intent.
        setIntent(intent);
    }

    private void onPositiveClicked(View v) {
        startSetup();
    }

    /**
     * Runs the full setup as one chain, from permission through scan, lock or ID resolution, house
     * choice, add, sync, capability update and database reload, ending in onSetupComplete or
     * errorHandler.
     */
    public void startSetup() {
        // Maybe.using shows the permission fragment and dismisses it when the signal ends. An
        // empty signal becomes false, which leads to a type 3 error and a quiet quit.
        // addLockToHouse is wrapped in Single.defer so it reads house and lock only after
        // chooseHouseFlow has set them, not when the chain is assembled. The database reload runs
        // on the io scheduler and the final callback on the main thread.
        scanDisposable = Maybe.using(this::createPermissionFragment, this::showPermissionPrompt,
                DialogFragment::dismissAllowingStateLoss, true)
                .subscribeOn(AndroidSchedulers.mainThread())
                .defaultIfEmpty(false)
                .observeOn(AndroidSchedulers.mainThread())
                //back on main thread
                .flatMap(this::onPermissionResult)
                .flatMap(this::resolveLockForSetup)
                // Show choose house
                .flatMapCompletable(o -> runChooseHouseFlow(o))
                .doOnComplete(this::logAddingLockToHouse)
                // add the lock
                .andThen(Single.defer(this::addLockToHouse))
                // sync the house
                .flatMap(this::syncHouse)
                .map(this::updateLockCapabilities)
                .observeOn(Schedulers.io())
                .map(this::loadLockAndHouse)
                // Save house to update the local house model object
                .doOnSuccess(this::onLockAndHouseLoaded)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onSetupComplete,
                        errorHandler);
        // Kept in both places: onDestroy disposes the composite, and finishWithResult unsubscribes
        // scanDisposable directly.
        disposables.add(scanDisposable);
    }

    private void logAddingLockToHouse() throws Exception {
        if(serialNumber != null) {
            LOGGER.debug("Adding lock {} to the house {}", lock, house);
        }
    }

    /**
     * Add the given lock to the user's specified house.
     */
    private SingleSource<House> addLockToHouse() throws Exception {
        // The serial path sends serial, name, house and collected lock IDs; the scan path sends
        // the scanned Lock object, whose name onHouseChosen set.
        if(serialNumber != null) {
            return addLockToHouseRequest(serialNumber, deviceName, house, lockIds);
        } else {
            return AugustAPIClient.addLockToHouse(lock, house);
        }
    }

    /**
     * Calls the add endpoint on io, fetches full lock info by the returned lock ID, stores it in
     * this.lock, and emits the house so the chain continues with syncHouse.
     */
    public final Single<House> addLockToHouseRequest(String serialNum,
                                                String deviceName,
                                                final House house,
                                                List<String> lockIds) {
        return AugustAPIClient.addLockToHouse(deviceName, house, serialNum, lockIds, hostHardwareId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(lockInfoResponse -> fetchLockInfo(lockInfoResponse))
                .flatMap(lock -> setLockAndReturnHouse(house, lock));
    }

    /** Load all information about this lock from the server. */
    public static SingleSource<Lock> fetchLockInfo(LockInfoResponse lockInfoResponse) throws Exception {
        return AugustAPIClient.getLockInfo(lockInfoResponse.getLockID());
    }

    /**
     * Later steps such as showAddingLockProgress, updateLockCapabilities and loadLockAndHouse read
     * this.lock, and on the serial path this is where it is first set.
     */
    private SingleSource<House> setLockAndReturnHouse(House house, Lock lock) throws Exception {
        this.lock = lock;
        return Single.just(house);
    }

    /**
     * Reads lock and house names for the progress text, so it needs lock to be set; syncHouse
     * posts it to the main thread.
     */
    private void showAddingLockProgress(House house) {
        progressContainer.setVisibility(View.VISIBLE);
        String content = getString(R.string.smartlock_setup_adding_lock_to_house, lock.getName(), house.getName());
        textSwitcher.setText(content);
    }

    /** Sync the information for this house to the local database. */
    private SingleSource<Boolean> syncHouse(House house) throws Exception {
        // The progress update is posted to the main thread because syncHouse runs on whichever
        // thread emitted the house.
        AndroidSchedulers.mainThread().scheduleDirect(() -> showAddingLockProgress(house));
        // Any sync already running is interrupted before a sync of just this house is requested.
        DatabaseSyncService.interruptSync(this);
        return DatabaseSyncService.performHouseSync(this, house.getHouseID());
    }

    /**
     * Records the install time and returns RESULT_OK with the lock ID from the lock field, which
     * onLockAndHouseLoaded has already set to the database copy.
     */
    private void onSetupComplete(Pair<Lock, House> result) throws Exception {
        Prefs.setLockInstallDate(System.currentTimeMillis());
        setResult(Activity.RESULT_OK, new Intent().putExtra("com.bradalia.lock_extras_key", lock.getID()));
        finish();
    }

    /**
     * Runs on the io scheduler; after this, houseLoaded makes finishWithResult re-sync the house
     * instead of returning a restart or quit code.
     */
    private void onLockAndHouseLoaded(Pair<Lock, House> r) throws Exception {
        lock = r.first;
        house = r.second;
        LOGGER.debug("house={}", house);
        houseLoaded = true;
    }

    /**
     * The capabilities argument only orders this after the update; lock and house are read back
     * from the database by the IDs held in the fields.
     */
    private Pair<Lock, House> loadLockAndHouse(@SuppressWarnings("unused") LockCapabilities capabilities) throws Exception {
        Lock lock = lockRepository.lockFromDB(this.lock.getID());
        House house = houseRepository.houseFromDB(this.house.getHouseID());
        return Pair.create(lock, house);
    }

    /**
     * The sync's Boolean is ignored. blockingGet waits on the current thread until the capability
     * update finishes, using the lock's ID, serial and host hardware ID with the lock device type.
     */
    private LockCapabilities updateLockCapabilities(@SuppressWarnings("unused") Boolean unused) throws Exception {
        LOGGER.debug("Adding the capabilities of the lock {}", lock);
        String hostHardwareId = lock.getHostHardwareID();
        return lockCapabilitiesRepository.updateDeviceCapabilities(
                new CapabilitiesInput(AugDeviceType.LOCK.toQueryString(),lock.getID(), lock.getSerial(),hostHardwareId)).blockingGet();
    }

    /**
     * Resource factory for Maybe.using: a new prompt is built for every startSetup call.
     */
    private LocationPermissionPromptDialogFragment createPermissionFragment() throws Exception {
        return createPermissionPrompt(onboardingType);
    }

    /**
     * Shows the prompt and returns its signal; Maybe.using dismisses the fragment once that signal
     * ends or the chain is disposed.
     */
    private MaybeSource<Boolean> showPermissionPrompt(LocationPermissionPromptDialogFragment frag) throws Exception {
        frag.show(getSupportFragmentManager(), "permission");
        return frag.getSignal();
    }

    /**
     * If permissions are granted, scan for locks. Otherwise, emit an error.
     */
    private MaybeSource<Map<LockOwnership, Collection<Lock>>> onPermissionResult(Boolean granted) throws Exception {
        // A denial becomes error type 3, which errorHandler turns into a quit with no dialog.
        if (granted) {
            return scanLocks().toMaybe();
        } else {
            return Maybe.error(new SetupException("User denied location permissions request", 3));
        }
    }

    /**
     * The value from resolveLockForSetup is dropped here; its result already lives in lock or
     * lockIds.
     */
    private CompletableSource runChooseHouseFlow(Object o) throws Exception {
        return chooseHouseFlow();
    }

    /**
     * Pairs the lock with its ownership from the server; failed requests go through
     * RetryNetworkWithDelay before the error reaches scanLocks.
     */
    public static SingleSource<Pair<Lock, LockOwnership>> checkLockOwnership(Lock lock) throws Exception {
        return AugustAPIClient.isLockOwned(lock)
                .retryWhen(new RetryWithDelay.RetryNetworkWithDelay(3, 1, TimeUnit.SECONDS));
    }

    /**
     * The fragment is created when chooseHouseFlow is called, then shown on the main thread. The
     * chain waits for its signal, the fragment is removed, and onHouseChosen stores the response;
     * toCompletable drops the value.
     */
    public Completable chooseHouseFlow() {
        return Single
                .fromCallable(Functions.justCallable(ChooseHouseFragment.newInstance(AugDeviceType.LOCK)))
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(this::showChooseHouseFragment)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(this::onHouseChosen)
                .toCompletable();

    }

    /**
     * Reveals the frame with an 80 dp top inset and swaps the fragment in; the fragment is removed
     * as soon as it emits its response.
     */
    private SingleSource<ChooseHouseFragment.ChooseHouseResponse> showChooseHouseFragment(ChooseHouseFragment frag) throws Exception {
        fragmentFrame.setVisibility(View.VISIBLE);
        fragmentFrame.setPadding(0, AugustUtils.dpToPx(80, getResources().getDisplayMetrics()), 0, 0);
        getSupportFragmentManager().beginTransaction()
                .replace(fragmentFrame.getId(), frag)
                .commit();
        return frag.getSignal()
                .doOnSuccess(chooseHouseResponse -> removeChooseHouseFragment(frag, chooseHouseResponse));
    }

    private void removeChooseHouseFragment(ChooseHouseFragment frag, ChooseHouseFragment.ChooseHouseResponse unused) throws Exception {
        getSupportFragmentManager().beginTransaction()
                .remove(frag)
                .commit();
    }

    /**
     * Restores the frame's visibility and padding. The chosen name goes to deviceName on the
     * serial path or onto the scanned Lock otherwise, and the chosen house is stored for
     * addLockToHouse.
     */
    private void onHouseChosen(ChooseHouseFragment.ChooseHouseResponse response) throws Exception {
        fragmentFrame.setVisibility(View.GONE);
        fragmentFrame.setPadding(0, 0, 0, 0);
        if(serialNumber != null) {
            deviceName = response.getDeviceName();
        } else {
            lock.setName(response.getDeviceName());
        }
        house = response.getHouse();
    }

    /**
     * Stores the resolved lock and stamps the host hardware ID from the intent onto it, so the add
     * request and the capability update carry it.
     */
    private void setLockHostHardwareId(Lock scannedOrLocalLock) throws Exception {
        lock = scannedOrLocalLock;
        lock.setHostHardwareID(hostHardwareId);
    }

    public static void logLock(Lock l) throws Exception {
        LOGGER.debug("lock={}", l);
    }

    /**
     * The serial path emits the list of unowned lock IDs. The scan path emits a single Lock, logs
     * it, and stores it with its host hardware ID.
     */
    private MaybeSource<?> resolveLockForSetup(Map<LockOwnership, Collection<Lock>> mapPair) throws Exception {
        if(serialNumber != null) {
            return checkOwnedLocks(mapPair).toMaybe();
        } else {
            return resolveLockFromMap(mapPair)
                    .doOnSuccess(SmartLockSetupActivity::logLock)
                    .toMaybe()
                    .doOnSuccess(this::setLockHostHardwareId);
        }
    }

    /**
     * Scan for locks.
     */
    public Single<Map<LockOwnership, Collection<Lock>>> scanLocks() {
        // These view updates need the main thread; startSetup calls this after
        // observeOn(mainThread), and onRescanSelected calls it from a dialog callback.
        progressContainer.setVisibility(View.VISIBLE);
        positiveButton.setVisibility(View.GONE);
        textSwitcher.setText(getText(R.string.smartlock_setup_scanning_for_lock));
        // Any earlier scan is cancelled before a new one starts.
        AugustBluetoothManager.getInstance().cancelScan();

        // Ownership checks run at most 5 at a time with errors delayed, so all checks finish
        // before a failure is passed on. For example, three scan results where one has no lock ID
        // give two Locks. If their checks return NONE and OTHER_USER, the OTHER_USER pair is
        // dropped and the map becomes NONE=[A], CURRENT_USER=[], OTHER_USER=[].
        return Single.create(this::startScan)
                // Flatten single into a flowable of the set of scan results
                .flattenAsFlowable(this::filterScanResults)
                // Turn each ScanResult into a Lock object.
                .flatMap(SmartLockSetupActivity::toLockFlow, 5)
                //Talk to the network and check who owns each lock.
                .flatMapSingle(SmartLockSetupActivity::checkLockOwnership, true, 5)
                // Drop locks owned by another user (LockOwnership is the pair's second)
                .filter(SmartLockSetupActivity::isNotOtherUserLock)
                // multi-map using the pairs' lockOwnership enum as the key.
                .toMultimap(SmartLockSetupActivity::getOwnership,
                        SmartLockSetupActivity::getLockFromPair,
                        SmartLockSetupActivity::createOwnershipMap)
                .doOnSuccess(SmartLockSetupActivity::logOwnershipMap)
                .doOnError(this::onScanError);
    }

    /**
     * Only hides the progress view; doOnError still passes the error on to errorHandler.
     */
    private void onScanError(@SuppressWarnings("unused") Throwable t) throws Exception {
        AugustUtils.runOnUiThread(SmartLockSetupActivity.this, SmartLockSetupActivity.this::hideProgress);
    }

    private void hideProgress() {
        progressContainer.setVisibility(View.GONE);
    }

    /**
     * Every ownership value is preset to an empty ArrayList, so lookups of these keys never return
     * null and the List casts in the resolvers succeed.
     */
    public static Map<LockOwnership, Collection<Lock>> createOwnershipMap() throws Exception {
        HashMap<LockOwnership, Collection<Lock>> map = new HashMap<>();
        LockOwnership[] values = LockOwnership.values();
        for (LockOwnership value : values) {
            map.put(value, new ArrayList<>());
        }
        return map;
    }

    /**
     * Logs the collections themselves, not their sizes.
     */
    public static void logOwnershipMap(Map<LockOwnership, Collection<Lock>> map) throws Exception {
        LOGGER.debug("found {} locks owned by user", map.get(LockOwnership.CURRENT_USER));
        LOGGER.debug("Found {} candidates for setup", map.get(LockOwnership.NONE));
        LOGGER.debug("Found {} locks owned by another user", map.get(LockOwnership.OTHER_USER));
    }

    public static Lock getLockFromPair(Pair<Lock, LockOwnership> lockLockOwnershipPair) throws Exception {
        return lockLockOwnershipPair.first;
    }

    public static LockOwnership getOwnership(Pair<Lock, LockOwnership> lockLockOwnershipPair) throws Exception {
        return lockLockOwnershipPair.second;
    }

    /**
     * Locks owned by someone else never reach the map, so they cannot be offered for setup.
     */
    public static boolean isNotOtherUserLock(Pair<Lock, LockOwnership> lockLockOwnershipPair) throws Exception {
        return lockLockOwnershipPair.second != LockOwnership.OTHER_USER;
    }

    /**
     * A scan result without a lock ID produces no Lock; each Lock made here carries only its ID
     * and its upper-cased Bluetooth address.
     */
    public static Publisher<Lock> toLockFlow(AugustScanResult augustScanResult) throws Exception {

        String lockId = augustScanResult.getLockId();

        if (lockId != null) {
            Lock lock = new Lock(lockId);
            lock.setMacAddress(augustScanResult.device.getAddress().toUpperCase());
            return Flowable.just(lock);
        } else {
            return Flowable.empty();
        }
    }

    /**
     * An empty set is thrown as error type 1, which shows the no-locks dialog.
     */
    private Iterable<AugustScanResult> filterScanResults(SortedSet<AugustScanResult> augustScanResults) throws Exception {
        LOGGER.info("Filtered scan found {} locks. Querying server for ownership...", augustScanResults.size());

        if(augustScanResults.isEmpty()) {
            throw new SetupException(getString(R.string.setup_lock_no_locks_message), 1);
        }
        return augustScanResults;
    }



    /**
     * If the Bluetooth manager reports that Bluetooth is disabled and the adapter is off, the
     * adapter is switched on before the scan starts. The scan callback then completes the emitter.
     */
    private void startScan(SingleEmitter<SortedSet<AugustScanResult>> emitter) throws Exception {

        AugustBluetoothManager.State state = AugustBluetoothManager.getInstance().getState();

        if (state != null) {
            if (state == AugustBluetoothManager.State.BluetoothDisabled) {
                BluetoothAdapter adapter = AugustBluetoothManager.getInstance().bluetoothAdapter;
                if (adapter != null && !adapter.isEnabled()) {
                    adapter.enable();
                }
            }
        }

        AugustBluetoothManager.getInstance().scanForDevices(new AugustBluetoothManager.ScanOptions.AllLocks(
                augustScanResults -> onScanResult(emitter, augustScanResults)));
    }

    /**
     * Null or empty results fail with type 1; otherwise the sorted set is emitted once for
     * scanLocks to expand.
     */
    private void onScanResult(SingleEmitter<SortedSet<AugustScanResult>> emitter, SortedSet<AugustScanResult> scanResults) {
        if (scanResults == null || scanResults.isEmpty()) {
            emitter.onError(new SetupException(getString(R.string.setup_lock_no_locks_message), 1));
        } else {
            LOGGER.info("Scan found {} results", scanResults.size());
            emitter.onSuccess(scanResults);
        }
    }

    /**
     * Rescans and resolves again, sending the result into the emitter that the multiple-lock
     * dialog was waiting on; errors go straight to errorHandler, outside the outer chain.
     */
    private void onRescanSelected(SingleEmitter<Lock> emitter, MaterialDialog dialog, DialogAction which) {
        Disposable disposable = scanLocks().flatMap(this::resolveLockFromMap)
                .subscribe(emitter::onSuccess, errorHandler);
        disposables.add(disposable);
    }

    /**
     * The position indexes both lists, which chooseLockAmongMultiple builds in the same order.
     */
    public static void onLockSelected(List<String> lockNames, SingleEmitter<Lock> emitter, List<Lock> locks,
                                       MaterialDialog dialog, View itemView, int position, CharSequence text) {
        LOGGER.debug("User selected lock {}", lockNames.get(position));
        emitter.onSuccess(locks.get(position));
    }

    /**
     * Disposing the emitter dismisses the dialog, so cancelling the chain also closes the chooser.
     */
    private void chooseAmongLocks(List<String> lockNames, List<Lock> locks, SingleEmitter<Lock> emitter) throws Exception {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this)
                .title(R.string.setup_lock_multiple_locks_found_title)
                .items(lockNames)
                .itemsCallback((dialog1, itemView, position, text) -> onLockSelected(lockNames, emitter, locks, dialog1, itemView, position, text))
                .positiveText(R.string.rescan)
                .onPositive((dialog2, which) -> onRescanSelected(emitter, dialog2, which));

        MaterialDialog dialog = builder.show();
        Disposable disposable = Disposables.fromAction(dialog::dismiss);
        emitter.setDisposable(disposable);
    }

    /**
     * Only when Prefs.getChooseLock is on does the user get a chooser, listed by lock ID;
     * otherwise the result is error type 0, the multiple-locks dialog.
     */
    public final Single<Lock> chooseLockAmongMultiple(List<Lock> locks) {
        if (Prefs.getChooseLock()) {
            List<String> macs = new ArrayList<>(locks.size());
            for (Lock l : locks) {
                macs.add(l.getID());
            }

            return Single.<Lock>create(emitter -> chooseAmongLocks(macs, locks, emitter))
                    .subscribeOn(AndroidSchedulers.mainThread());
        } else {
            return Single.error(new SetupException("Multiple Locks Found", 0));
        }
    }

    /**
     * Scan-path resolver. One unowned lock is emitted at once, and two or more go to
     * chooseLockAmongMultiple. With no unowned locks but some owned ones, it shows the owned-locks
     * dialog, which never emits. With neither, it fails with type 1.
     */
    public Single<Lock> resolveLockFromMap(Map<LockOwnership, Collection<Lock>> lockMap) {
        if (lockMap.isEmpty()) {
            return Single.error(new SetupException("No locks found", 1));
        }

        List<Lock> potentialValidLocks = (List<Lock>) lockMap.get(LockOwnership.NONE);
        List<Lock> ownedLocks = (List<Lock>) lockMap.get(LockOwnership.CURRENT_USER);

        if (potentialValidLocks != null && !potentialValidLocks.isEmpty()) {
            if (potentialValidLocks.size() == 1) {
                return Single.just(potentialValidLocks.get(0));
            } else {
                return chooseLockAmongMultiple(potentialValidLocks);
            }
        } else if (ownedLocks != null && !ownedLocks.isEmpty()) {

            List<String> lockNames = new ArrayList<>(ownedLocks.size());
            for (Lock ownedLock : ownedLocks) {
                lockNames.add(String.format("%s (%s)", ownedLock.getName(), ownedLock.getSerial().toUpperCase()));
            }

            return Single.<Lock>create(emitter -> showOwnedLocksDialog(lockNames, emitter))
                    .subscribeOn(AndroidSchedulers.mainThread());
        } else {
            return Single.error(new SetupException("No locks found", 1));
        }
    }

    /**
     * The emitter is never signalled; the chain stays pending until the quit button finishes the
     * activity.
     */
    private void showOwnedLocksDialog(List<String> lockNames, SingleEmitter<Lock> emitter) throws Exception {
        new MaterialDialog.Builder(this)
                .title(R.string.owned_locks_dialog_title)
                .content(R.string.owned_locks_dialog_body, getResources().getQuantityString(R.plurals.locks, lockNames.size(), lockNames.size()))
                .items(lockNames)
                .positiveText(R.string.owned_locks_quit_keychain)
                .negativeText(R.string.retry)
                .autoDismiss(false)
                .itemsCallback((dialog, itemView, which, text) -> {
                    onOwnedLockItemClick(dialog, itemView, which, text);
                })
                .onPositive((dialog, which) -> onQuitToKeychain(dialog, which))
                .show();
    }

    /**
     * Static bridge that lets the error handler's anonymous class end setup on the given activity.
     */
    public static void finishSetupFrom(SmartLockSetupActivity smartLockSetupActivity, boolean quitSetup) {

        smartLockSetupActivity.finishWithResult(quitSetup);
    }

    /**
     * Keys of the scan's ownership map; each key is always present.
     */
    public enum LockOwnership {
        NONE,
        CURRENT_USER,
        OTHER_USER
    }

    /**
     * Finishes as a quit and then opens the keychain screen.
     */
    private void onQuitToKeychain(MaterialDialog dialog, DialogAction which) {
        dialog.dismiss();
        finishWithResult(true);
        startActivity(KeychainActivity.createIntent(this, true));
    }

    /**
     * Unsubscribes the setup chain first. Before the house is reloaded, it returns RESULT_QUIT
     * when quitSetup is true and RESULT_RESTART otherwise. After the reload, it shows a cleanup
     * dialog and re-syncs the house, unless the activity is already finishing or destroyed;
     * success gives RESULT_CANCELED. A failed sync calls this method again, so the sync is
     * repeated.
     */
    public final void finishWithResult(boolean quitSetup) {
        MaterialDialog dialog = new MaterialDialog.Builder(this)
                .title(R.string.all_setup_cleaning_up)
                .progress(true, 0)
                .progressIndeterminateStyle(true)
                .cancelable(false)
                .build();

        AugustUtils.safeUnsubscribe(scanDisposable);
        if (houseLoaded) {
            if (isFinishing() || isDestroyed()) {
                return;
            }

            dialog.show();

            // The subscription is tied to the activity via Rx.autoDispose, and results are handled
            // on the main thread.
            DatabaseSyncService.performHouseSync(this, house.getHouseID())
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(Rx.autoDispose(this))
                    .subscribe(b -> onCleanupComplete(dialog, b), throwable -> onCleanupError(quitSetup, throwable));
        } else {
            if (!quitSetup) {
                setResult(RESULT_RESTART);
                finish();
            } else {
                setResult(RESULT_QUIT);
                finish();
            }
        }

    }

    /**
     * The result is RESULT_CANCELED here whichever quitSetup flag started the cleanup.
     */
    private void onCleanupComplete(MaterialDialog dialog, Boolean b) throws Exception {
        dialog.dismiss();
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    /**
     * Logs the failure and re-enters finishWithResult on the UI thread with the same flag.
     */
    private void onCleanupError(boolean quitSetup, Throwable t) throws Exception {
        LOGGER.error("Error during cleanup", t);
        runOnUiThread(() -> finishSetupWithFlag(quitSetup));
    }

    private void finishSetupWithFlag(boolean quitSetup) {
        finishWithResult(quitSetup);
    }

    /**
     * In standalone mode the prompt uses the fetched product and background image URLs, so
     * deviceResources must already be loaded. Otherwise it picks a bundled drawable by onboarding
     * type.
     */
    public final LocationPermissionPromptDialogFragment createPermissionPrompt(int onboardingType) {
        if (standaloneLock) {
            return LocationPermissionPromptDialogFragment.newInstance(false,
                    getString(R.string.smartlock_setup_setup_lock),
                    getString(R.string.location_ble_wifi_permission_request_first,
                            getString(R.string.all_setup_set_up),
                            getString(R.string.lock_lowercase),
                            getString(R.string.smart_lock)),
                    getString(R.string.location_ble_wifi_permission_request_second,
                            getString(R.string.all_setup_set_up),
                            getString(R.string.lock_lowercase)),
                    deviceResources.getMainImageUrls().getProductImage(),
                    deviceResources.getBackgroundImage());
        } else {
            // Used for any onboarding type that is not matched below.
            int imageId = R.drawable.setup_lock;

            switch (onboardingType) {
                case OnboardingType.NEW_DEVICE_ASL_UNITY_EMTEK_KEYPAD:
                case OnboardingType.NEW_DEVICE_ASL_UNITY_EMTEK_NO_KEYPAD:
                    imageId = R.drawable.emtek_hero;
                    break;
                case OnboardingType.NEW_DEVICE_ASL_YALE:
                    imageId = R.drawable.img_setup_yale;
                    break;
                case OnboardingType.NEW_DEVICE_ASL_CALLISTO:
                    imageId = R.drawable.img_setup_callisto;
                    break;
                case OnboardingType.NEW_DEVICE_TITAN:
                    imageId = R.drawable.dotted_circle;
                    break;
                case OnboardingType.NEW_DEVICE_TERRA:
                    imageId = R.drawable.terra_header;
                    break;
            }

            return LocationPermissionPromptDialogFragment.newInstance(false,
                    getString(R.string.smartlock_setup_setup_lock),
                    getString(R.string.location_ble_wifi_permission_request_first,
                            getString(R.string.all_setup_set_up),
                            getString(R.string.lock_lowercase),
                            getString(R.string.smart_lock)),
                    getString(R.string.location_ble_wifi_permission_request_second,
                            getString(R.string.all_setup_set_up),
                            getString(R.string.lock_lowercase)),
                    imageId);
        }

    }

    /**
     * Observes the lookup with the activity as lifecycle owner, so results are delivered only
     * while the activity is active.
     */
    public final void getDeviceResources(String udid, String serialNumber) {
        resourceViewModel.getResourceByUdIDorSerailID(udid, serialNumber).observe(this, result -> onResourcesResult(result));
    }

    /**
     * On success, stores the resources and fills the intro views; on failure, only logs, leaving
     * deviceResources unset.
     */
    private void onResourcesResult(AuResult result) {
        if (result instanceof AuResult.Success) {
            deviceResources = (DeviceResourcesResponse) ((AuResult.Success) result).getValue();
            bindResources(deviceResources);
        } else if (result instanceof AuResult.Failure) {
            LOGGER.error(((AuResult.Failure) result).getError().getMessage());
        }
    }

    /**
     * Loads the product and background images with Glide, then sets the hero, intro text and start
     * button the same way as the asset-pack path in onCreate.
     */
    public final void bindResources(DeviceResourcesResponse resources) {

        Glide.with(deviceImageView).asBitmap().load(resources.getMainImageUrls().getProductImage()).into(deviceImageView);

        Glide.with(backgroundImage).asBitmap().load(resources.getBackgroundImage()).into(backgroundImage);

        new ViewAssignmentHelper(heroSwitcher, textSwitcher, positiveButton, neutralButton)
                .hero(resources.getMainImageUrls().getProductImage())
                .content(advancedMode ? getText(R.string.smartlock_setup_intro_advance) : getText(R.string.smartlock_setup_intro))
                .posButton(R.string.smartlock_setup_start_setup)
                .neutralButton(null)
                .assign();
    }

    /**
     * Setup failure with a type: 0 multiple locks found, 1 or 2 no locks found,
     * 3 location permission denied, 4 lock already owned.
     */
    public static class SetupException extends Exception {
        /**
         * Read by errorHandler's switch to choose the dialog or an immediate finish.
         */
        public int errorType;

        public SetupException(String message, int errorType) {
            super(message);
            this.errorType = errorType;
        }
    }
}
