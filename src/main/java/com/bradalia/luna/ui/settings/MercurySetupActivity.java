/*
 * Runs a step-by-step keypad setup screen that pairs a keypad found over Bluetooth with a lock,
 * updates the keypad's firmware if needed, and loads entry codes onto the lock. onCreate either
 * shows an unsupported-account message or a tutorial carousel with a start button.
 * startKeypadSetup builds a single reactive chain whose steps run in a fixed order: permission
 * prompt, scan, keypad choice, lock choice, server association, handshake keys, keypad connection,
 * optional firmware update, lock setup, house sync, and PIN pushes. Instance fields carry state
 * between those steps: lock, keypad, bluetoothAddress and the serial-to-address map. Every failure
 * in the chain reaches handleSetupError, which maps KeypadSetupException codes to dialogs offering
 * retry, help or quit.
 */
package com.bradalia.luna.ui.settings;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.util.Pair;
import androidx.lifecycle.Lifecycle;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.internal.DebouncingOnClickListener;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bradalia.ble2.AugustBluetoothManager;
import com.bradalia.ble2.AugustScanResult;
import com.bradalia.ble2.KeypadInfo;
import com.bradalia.ble2.PeripheralInfoCache;
import com.bradalia.luna.Injector;
import com.bradalia.luna.R;
import com.bradalia.luna.ble2.ManagedLockConnection;
import com.bradalia.luna.commons.libextensions.Opt;
import com.bradalia.luna.commons.model.AugDeviceType;
import com.bradalia.luna.constants.Prefs;
import com.bradalia.luna.constants.Urls;
import com.bradalia.luna.dagger.BrandedUrlCreator;
import com.bradalia.luna.database.DatabaseSyncService;
import com.bradalia.luna.framework.BaseActivity;
import com.bradalia.luna.model.AugDevice;
import com.bradalia.luna.model.House;
import com.bradalia.luna.model.Keypad;
import com.bradalia.luna.model.Lock;
import com.bradalia.luna.model.User;
import com.bradalia.luna.model.credential.CreateUnverifiedUsersResponse;
import com.bradalia.luna.model.credential.Credential;
import com.bradalia.luna.model.credential.CredentialType;
import com.bradalia.luna.model.credential.TransportMode;
import com.bradalia.luna.model.entrycode.EntryCodeState;
import com.bradalia.luna.model.entrycode.EntryCodeUser;
import com.bradalia.luna.model.entrycode.UnverifiedEntryCodeUser;
import com.bradalia.luna.model.intermediary.KeypadData;
import com.bradalia.luna.model.repository.LockRepository;
import com.bradalia.luna.model.schedule.EntryCodeSchedule;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.system.credential.entrycode.EntryCodeSequenceDriverV2;
import com.bradalia.luna.system.credential.entrycode.EntryCodeSyncException;
import com.bradalia.luna.ui.adapters.StringListAdapter;
import com.bradalia.luna.ui.firstRun.permissions.LocationPermissionPromptDialogFragment;
import com.bradalia.luna.ui.widgets.CarouselFragment;
import com.bradalia.luna.ui.widgets.ChooseFlagshipDeviceView;
import com.bradalia.luna.utils.AuResult;
import com.bradalia.luna.utils.AugustUtils;
import com.bradalia.luna.utils.libextensions.Lunabar;
import com.bradalia.luna.utils.rx.RetryWithDelay;
import com.bradalia.luna.utils.rx.Rx;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.target.ImageViewTarget;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.Flowable;
import io.reactivex.Maybe;
import io.reactivex.MaybeEmitter;
import io.reactivex.MaybeSource;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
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
 * Activity that hosts the whole keypad setup. It reports RESULT_OK with the lock ID extra when
 * setup completes or when a lock firmware update is accepted, and RESULT_UNSUPPORTED_SETUP when
 * the user quits from the unsupported screen.
 */
public class MercurySetupActivity extends BaseActivity {
    public static final Logger logger = LoggerFactory.getLogger(MercurySetupActivity.class);

    /**
     * Result code 2000, returned only by onQuitUnsupported. Callers use it to tell an
     * unsupported-account exit apart from RESULT_OK and the default cancelled result.
     */
    public static final int RESULT_UNSUPPORTED_SETUP = 2_000;
    /**
     * First name given to the emergency entry-code user. createEmergencyUser writes this name with
     * the last name "Code", and findEmergencyPinCode matches on the same pair, so both must stay
     * in step.
     */
    public static final String EMERGENCY_FIRST_NAME = "Emergency";


    /*
     * Views
     */

    @BindView(R.id.header_action_bar_title)
    public TextView actionBarTitle;

    @BindView(R.id.coordinatorLayout_a)
    public CoordinatorLayout coordinatorLayout;
    @BindView(R.id.setup_keypad_activity_container)
    public RelativeLayout activityContainer;
    @BindView(R.id.setup_keypad_image)
    public ImageView setupImageView;
    @BindView(R.id.setup_keypad_circle_image)
    public ImageView circleImage;
    @BindView(R.id.setup_keypad_text)
    public TextView setupTextView;
    @BindView(R.id.footer_center_button_container)
    public FrameLayout footerCenterButtonContainer;
    @BindView(R.id.footer_center_button)
    public TextView footerCenterButtonText;
    @BindView(R.id.footer_right_button)
    public TextView footerRightButtonText;
    @BindView(R.id.setup_keypad_footer)
    public RelativeLayout footer;
    @BindView(R.id.mercury_setup_keypad_help)
    public TextView keypadHelpButton;
    @BindView(R.id.mercury_setup_quit_setup)
    public TextView quitSetupButton;


    @BindView(R.id.setup_keypad_fragment_container)
    public FrameLayout fragmentContainer;

    @BindView(R.id.setup_keypad_spinner_container)
    public RelativeLayout spinnerContainer;
    @BindView(R.id.setup_keypad_spinner)
    public ProgressBar spinner;
    @BindView(R.id.setup_keypad_spinner_message)
    public TextView spinnerText;
    @BindView(R.id.setup_keypad_choose_lock)
    public ChooseFlagshipDeviceView chooseFlagshipDeviceView;

    @BindView(R.id.setup_keypad_test_code_container)
    public RelativeLayout testCodeContainer;
    @BindView(R.id.setup_keypad_test_code_field)
    public TextView testCodeField;


    /*
     * Data
     */
    @Inject
    public BrandedUrlCreator brandedUrlCreator;
    @Inject
    public LockRepository lockRepository;
    /**
     * Set once in onCreate. It is true only when ChooseFlagshipDeviceView allows the install and
     * the user owns at least one lock, and it decides which of the two onCreate screens is built.
     */
    public boolean canInstallKeypad;
    /**
     * Held from onCreate until onDestroy, and only on the supported path. It stays null on the
     * unsupported path, which is why onDestroy checks it.
     */
    public PowerManager.WakeLock wakeLock;
    public CarouselFragment carouselFragment;
    /**
     * Comes from the intent extra, from the device chooser, or from reloadLock after the house
     * sync. Most chain steps read it, so it must be non-null before createKeypadAssociation runs.
     */
    public Lock lock;
    /**
     * Built in createKeypadAssociation from the chosen serial. Its non-null value tells exitSetup
     * and onTryAgain that a server association may exist and needs cleanup.
     */
    public Keypad keypad;
    /**
     * Tracks onStart/onStop. handleSetupError only shows dialogs while it is true, so errors that
     * arrive while the screen is stopped are only logged.
     */
    public boolean isStarted;
    /**
     * Switches the back behaviour in actionBarBack. Before success a confirmation dialog is shown;
     * after onEmergencyPinLoaded sets it, back closes connections and finishes.
     */
    public boolean setupFinished;
    /**
     * Serial passed in the intent. chooseKeypad uses it to skip the chooser dialog, but only when
     * the choose-lock preference is on and the scan found this serial.
     */
    public String requestedSerialNumber;
    /**
     * Bluetooth address of the keypad picked in chooseKeypad or onKeypadSelected.
     * connectWithHandshakeKeys later stores it in the peripheral cache entry used to connect.
     */
    public String bluetoothAddress;
    /**
     * Serial-to-address map filled by onScanResults and recreated on each startKeypadSetup. A
     * duplicate serial keeps the address of the later scan result.
     */
    public Map<String, String> addressBySerialNumber;
    /**
     * Disposable of the current setup chain. It is disposed on destroy, on exit and on back after
     * success, so that chain steps stop running once the activity is leaving.
     */
    public Disposable setupSubscription;

    /**
     * Connection used to push entry codes to the lock.
     */
    public final ManagedLockConnection lockConnection = new ManagedLockConnection();

    /**
     * Attached to the center footer button only in showTestCodePrompt, once the user chose to try
     * the code now.
     */
    private void onTroubleshoot(View v) {
        startActivity(brandedUrlCreator.getBrandedIntent(Urls.KEYPAD_TROUBLESHOOTING));
    }

    /**
     * Attached to the center footer in onCreate. startKeypadSetup removes the listener, so it only
     * works on the intro screen.
     */
    private void onLearnMore(View v) {
        logger.debug("User is learning more. Because knowledge is power.");
        startActivity(brandedUrlCreator.getBrandedIntent(Urls.PRODUCT_KEYPAD));
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come before any use of lockRepository or brandedUrlCreator, both of which
        // are used in this method.
        Injector.get().inject(this);
        setContentView(R.layout.activity_keypad_connect);

        // Binding must precede every view access below; the @BindView fields are null until this
        // call.
        ButterKnife.bind(this);


        // In the case that we're setting up an existing lock-agnostic keypad, we won't have a lock instance
        // until the user chooses which lock to associate this keypad with.
        if (getIntent().hasExtra("com.bradalia.lock_extras_key")) {
            // A lock given by the caller is loaded here and checked for keypad support at once.
            // Without this extra, lock stays null and chooseLockIfNeeded asks for a lock later in
            // the chain.
            lock = lockRepository.lockFromDB(getIntent().getStringExtra("com.bradalia.lock_extras_key"));
            checkLockCompatibility();
        }

        if (getIntent().getExtras() != null) {
            // Read from the same extra that createIntent writes. It stays null when the intent has
            // no extras.
            requestedSerialNumber = getIntent().getExtras().getString("EXTRAS_SERIAL_NUMBER");
        }
        Glide.with(this)
                .load(R.drawable.ic_keypad_setup)
                .transition(new DrawableTransitionOptions().crossFade())
                .into(setupImageView);

        footerCenterButtonText.setText(null);
        footerCenterButtonContainer.setVisibility(View.VISIBLE);
        actionBarTitle.setText(R.string.keypad_setup_action_bar_title);
        footerRightButtonText.setText(R.string.keypad_setup_start_button);

        final User user = User.currentUser();

        // Both conditions must hold. A user allowed by ChooseFlagshipDeviceView but owning no
        // locks still gets the unsupported screen.
        canInstallKeypad = ChooseFlagshipDeviceView.ifUserCanInstallKeypad(lockRepository, user) &&
                user.ownsAnyLocks();

        // Unsupported path: the footer with the start button is hidden, so startKeypadSetup can
        // never run. Only the help and quit buttons remain.
        if (!canInstallKeypad) {
            footer.setVisibility(View.GONE);
            setupTextView.setText(R.string.keypad_setup_unsupported_keypad);

            keypadHelpButton.setVisibility(View.VISIBLE);
            quitSetupButton.setVisibility(View.VISIBLE);

            keypadHelpButton.setOnClickListener(this::openSupport);
            quitSetupButton.setOnClickListener(this::onQuitUnsupported);
        } else {
            // The four drawables pair by index with the four tutorial strings, so both arrays must
            // keep the same length and order.
            carouselFragment = CarouselFragment.newInstance(
                    new int[]{
                            R.drawable.ic_keypad_tut_1,
                            R.drawable.ic_keypad_tut_2,
                            R.drawable.ic_keypad_tut_3,
                            R.drawable.ic_keypad_tut_4
                    },
                    new String[]{
                            getString(R.string.keypad_setup_tutorial_1),
                            getString(R.string.keypad_setup_tutorial_2),
                            getString(R.string.keypad_setup_tutorial_3),
                            getString(R.string.keypad_setup_tutorial_4)
                    },
                    R.layout.carousel_page,
                    false);
            // Pages advance every 6 seconds.
            carouselFragment.setScrollDelay(6, TimeUnit.SECONDS);

            getSupportFragmentManager().beginTransaction().add(
                    R.id.setup_keypad_fragment_container,
                    carouselFragment)
                    .commit();


            // set spinner just below illustration
            final float translationOffset = -TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    86.5f,
                    getResources().getDisplayMetrics());
            // Translation is applied in a pre-draw pass, after layout, so the offset moves the
            // spinner relative to its laid-out place. For example, 86.5 dp at density 3.0 gives
            // -259.5 px.
            spinner.getViewTreeObserver()
                    .addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            // The listener removes itself before doing its work, so the offset is
                            // applied on the first draw only and is not reapplied every frame.
                            // Returning true lets that first frame draw.
                            spinner.getViewTreeObserver().removeOnPreDrawListener(this);
                            spinner.setTranslationY(translationOffset);
                            spinnerText.setTranslationY(translationOffset);
                            return true;
                        }
                    });

            // The debouncing listener drops rapid repeat taps, so a double tap does not start two
            // setup chains.
            footerRightButtonText.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View ignored) {
                    MercurySetupActivity.this.startKeypadSetup();
                }
            });

            footerCenterButtonContainer.setOnClickListener(this::onLearnMore);

            // A FULL_WAKE_LOCK keeps the screen on through the long scan and firmware steps. It is
            // acquired without a timeout and released only in onDestroy.
            PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "luna:mercurySetup");
            wakeLock.acquire();
        }
    }


    /**
     * Gives the caller the dedicated unsupported result code rather than the default cancelled
     * result.
     */
    private void onQuitUnsupported(View view) {
        setResult(RESULT_UNSUPPORTED_SETUP);
        finish();
    }

    private void openSupport(View view) {
        startActivity(brandedUrlCreator.getBrandedIntent(Urls.SUPPORT));
    }

    @Override
    public void onDestroy() {
        // The wake lock exists only when onCreate took the supported path.
        if (wakeLock != null) {
            wakeLock.release();
        }
        // The setup chain and the lock connection used for the PIN pushes end with the activity.
        AugustUtils.safeUnsubscribe(setupSubscription);
        // Shuts down the connection object that the PIN pushes in pushSetupCredential and
        // pushEmergencyCredential use. It is final and is never reopened afterwards.
        this.lockConnection.shutdownNow();
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // handleSetupError reads this flag to decide whether it may show dialogs.
        isStarted = true;
    }

    @Override
    public void onStop() {
        isStarted = false;
        super.onStop();
    }


    @OnClick(R.id.global_header_action_bar_back_button)
    public void actionBarBack() {
        // Before setup succeeds, back asks for confirmation, and confirming goes through exitSetup
        // for cleanup. After success no result is set, so the caller gets the default cancelled
        // result.
        if (!setupFinished) {
            new MaterialDialog.Builder(this)
                    .title(R.string.keypad_setup_exit_confirm_title)
                    .content(R.string.keypad_setup_exit_confirm_message)
                    .positiveText(R.string.keypad_setup_exit_confirm_yes)
                    .negativeText(R.string.keypad_setup_exit_confirm_no)
                    .onPositive(this::onExitConfirmed)
                    .show();
        } else {
            // The lock is null when the activity was opened without a lock and the user never
            // chose one.
            if ((lock != null) && this.lock.hasOpenBLConnection()) {
                this.lock.closeBLConnection();
            }
            AugustUtils.safeUnsubscribe(setupSubscription);
            finish();
        }
    }

    private void onExitConfirmed(MaterialDialog dialog, DialogAction which) {
        exitSetup();
    }

    public final void exitSetup() {
        // Tracks whether finishing is deferred. When a keypad exists, finish happens in
        // onCleanupSynced after the house sync; otherwise it happens at the end of this method.
        boolean cleaningUp = true;
        if (keypad != null) {
            keypad.closeBLConnection();
            MaterialDialog progress = new MaterialDialog.Builder(this)
                    .progress(true, 100)
                    .content(R.string.all_setup_cleaning_up)
                    .cancelable(false)
                    .build();
            progress.show();

            // keypad is only assigned in createKeypadAssociation, which runs after a lock was
            // chosen, so lock is non-null here. Success and failure of the sync both end in
            // onCleanupSynced, so the screen always closes.
            DatabaseSyncService.performHouseSync(this, this.lock.getHouseID())
                    .as(Rx.autoDispose(this))
                    .subscribe(synced -> onCleanupSynced(progress, synced),
                            throwable -> {
                                logger.error("House sync failed while quitting setup", throwable);
                                onCleanupSynced(progress, false);
                            });
        } else {
            logger.debug("No keypad association was formed before quitting. Exiting activity.");
            cleaningUp = false;
        }
        // Runs in both branches. The non-cancelable progress dialog stays on screen while the sync
        // runs in the background.
        if (lock != null) {
            lock.closeBLConnection();
        }
        logger.debug("Unsubscribing from the setup flow");
        // Disposing the chain stops any scan, connection or push step still in progress.
        AugustUtils.safeUnsubscribe(setupSubscription);
        // When cleaning up, the activity finishes after the house sync completes
        if (!cleaningUp) {
            finish();
        }
    }

    /**
     * The sync outcome is ignored. Both the success and the error path dismiss the progress dialog
     * and finish.
     */
    private void onCleanupSynced(MaterialDialog progress, Boolean synced) throws Exception {
        progress.dismiss();
        finish();
    }

    @Override
    public void onBackPressed() {
        // The system back button and the header back button share one path, so both show the exit
        // confirmation before success.
        actionBarBack();
    }

    /**
     * The value is stored under "EXTRAS_SERIAL_NUMBER", the key onCreate reads into
     * requestedSerialNumber. No lock extra is set, so the activity will ask for a lock during
     * setup.
     */
    public static Intent createIntent(Context context, String extrasKey) {
        return new Intent(context, MercurySetupActivity.class)
                .putExtra("EXTRAS_SERIAL_NUMBER", extrasKey);
    }

    /**
     * Requires lock to be non-null. It is called from onCreate when the lock extra is present,
     * from selectLockFromChooser, and again on retry from showFirmwareReadFailed.
     */
    public final void checkLockCompatibility() {
        MaterialDialog progress = new MaterialDialog.Builder(this)
                .title(R.string.keypad_setup_checking_compatibility_title)
                .content(R.string.keypad_setup_checking_compatibility_message)
                .progress(true, 100)
                .cancelable(false)
                .build();
        progress.show();

        // Only locks whose capabilities report isFirstAugustLock are checked against the server.
        // Any other model dismisses the progress dialog at once and is treated as supported.
        if (lock.getCapabilities().isFirstAugustLock()) {
            // The 2-second delay keeps the checking dialog visible before the result arrives.
            // Results are observed on the main thread because both handlers show dialogs.
            AugustAPIClient.lockHasFirmwareThatSupportsKeypad(lock)
                    .delay(2, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(Rx.autoDispose(this, Lifecycle.Event.ON_DESTROY))
                    .subscribe(
                            hasKeypadSupport -> onFirmwareCheckResult(progress, hasKeypadSupport),
                            throwable -> onCompatibilityError(progress, throwable));
        } else {
            logger.debug("This lock is model {}. Assuming that it supports Mercury keypads", lock.getType());
            progress.dismiss();
        }
    }

    /**
     * The throwable is not logged here. The progress dialog is dismissed before the retry/cancel
     * dialog appears.
     */
    private void onCompatibilityError(MaterialDialog progress, Throwable throwable) throws Exception {
        logger.error("Error checking if {} supports keypads", lock);
        progress.dismiss();
        AugustUtils.runOnUiThread(this, this::showFirmwareReadFailed);
    }

    private void showFirmwareReadFailed() {
        new MaterialDialog.Builder(this)
                .title(R.string.keypad_setup_read_lock_firmware_failed_title)
                .content(R.string.keypad_setup_read_lock_firmware_failed_message)
                .positiveText(R.string.keypad_setup_read_lock_firmware_failed_retry)
                .negativeText(R.string.keypad_setup_read_lock_firmware_failed_cancel)
                .onPositive(this::onFirmwareReadRetry)
                .onNegative(this::onFirmwareReadCancel)
                .build()
                .show();
    }


    /**
     * The dialog shown when an update is needed cannot be cancelled, so the user must choose
     * update or cancel. Both choices finish the activity.
     */
    private void onFirmwareCheckResult(@NonNull MaterialDialog progress, boolean hasKeypadSupport) throws Exception {
        progress.dismiss();
        if (hasKeypadSupport) {
            logger.debug("Server indicates that the firmware for {}, {} is up-to-date. Continuing",
                    lock, lock.getFirmwareVersion());
        } else {
            new MaterialDialog.Builder(this)
                    .title(R.string.keypad_setup_update_required_title)
                    .content(R.string.keypad_setup_update_required_message)
                    .cancelable(false)
                    .positiveText(R.string.keypad_setup_update_required_yes)
                    .negativeText(R.string.keypad_setup_update_required_cancel)
                    .onPositive(this::onUpdateRequiredConfirmed)
                    .onNegative(this::onUpdateRequiredCancel)
                    .build()
                    .show();
        }
    }


    /**
     * Retrying runs the whole compatibility check again with a fresh progress dialog.
     */
    private void onFirmwareReadRetry(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
        checkLockCompatibility();
    }

    private void onFirmwareReadCancel(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
        finish();
    }

    /**
     * Finishes with the same RESULT_OK and lock ID extra as a completed setup, leaving the caller
     * to start the lock update.
     */
    private void onUpdateRequiredConfirmed(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
        setResult(RESULT_OK, new Intent().putExtra("com.bradalia.lock_extras_key", lock.getID()));
        finish();
    }

    private void onUpdateRequiredCancel(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
        finish();
    }


    /**
     * Entry point for each setup run. The start button, the chooser retry, the error dialog's try
     * again, the reset-keypad retry and the no-keypads restart all call it. Each call builds a
     * fresh chain and overwrites setupSubscription.
     */
    public final void startKeypadSetup() {
        // A one-element array is used because the lambdas below need an effectively final holder.
        // connectWithHandshakeKeys stores the keys in it and setupKeypadWithLock reads them many
        // steps later.
        final AugustAPIClient.KeypadHandshakeKeysResponse[] keysRef = new AugustAPIClient.KeypadHandshakeKeysResponse[1];

        footer.setVisibility(View.GONE);
        setupTextView.setVisibility(View.GONE);
        spinnerContainer.setVisibility(View.VISIBLE);
        // Removing the listener keeps the "learn more" action from firing on the center footer
        // once setup is under way.
        footerCenterButtonContainer.setOnClickListener(null);
        footerCenterButtonText.setText(null);
        spinnerText.setText(R.string.keypad_setup_progress_scanning_for_keypad);

        //
        // Set up the "flow" of rxJava observables that handle each app state
        //
        final ArrayList<String> deviceAddresses = new ArrayList<>();
        // Resetting these at the start of each run keeps serials and addresses from an earlier
        // scan out of this one.
        setupFinished = false;
        addressBySerialNumber = new HashMap<>();


        // Location permissions are requested at the onset of the setup, which depends on them
        final LocationPermissionPromptDialogFragment rationale = LocationPermissionPromptDialogFragment.newInstance(
                false,
                getString(R.string.set_up_keypad),
                getString(R.string.location_ble_wifi_permission_request_first,
                        getString(R.string.all_setup_set_up), getString(R.string.product_keypad),
                        getString(R.string.product_keypad)),
                getString(R.string.location_ble_wifi_permission_request_second,
                        getString(R.string.all_setup_set_up), getString(R.string.product_keypad)),
                R.drawable.ic_keypad_setup);
        // defaultIfEmpty(false) turns a dismissed prompt without an answer into a denial, so
        // checkLocationPermission fails with NO_PERMISSION_GRANTED. flatMapCompletable only
        // completes after the keypad connection Flowable itself completes. Flowable.defer and
        // Single.defer delay reconnectKeypad, findEmergencyPin and syncHouseForLock until their
        // turn; without them, they would run while the chain is being built. observeOn moves the
        // last UI steps to the main thread. Any error in the chain ends in handleSetupError.
        setupSubscription = rationale.getSignal()
                    .defaultIfEmpty(false)
                    .doOnSubscribe(disposable -> showPermissionPrompt(rationale, disposable))
                    .flatMap(granted -> checkLocationPermission(rationale, granted))
                    .flatMap(dummy -> scanForKeypads(deviceAddresses, dummy))
                    .flatMap(result -> chooseKeypad(deviceAddresses, result))
                    .flatMap(this::chooseLockForKeypad)
                    .flatMapSingle(this::createKeypadAssociation)
                    .flatMap(this::fetchHandshakeKeys)
                    .flatMapPublisher(key -> connectWithHandshakeKeys(keysRef, key))
                    .flatMapSingle(this::checkFirmwareForKeypad)
                    .flatMapSingle(this::maybeUpdateFirmware)
                    .flatMapCompletable(this::onFirmwareUpdated)
                    .doOnComplete(MercurySetupActivity::onKeypadRestarted)
                    .andThen(Flowable.defer(this::reconnectKeypad))
                    .flatMapSingle(keypad -> setupKeypadWithLock(keysRef, keypad))
                    .flatMapSingle(this::syncHouseAfterKeypadClose)
                    .flatMapSingle(this::onLockUpdated)
                    // Clear PIN codes that were already on this lock
                    .flatMapSingle(MercurySetupActivity::clearPinCodes)
                    .flatMapSingle(this::generateSetupPin)
                    .map(this::buildSetupCredential)
                    .flatMapCompletable(this::pushSetupCredential)
                    // Ensure that this lock has an emergency PIN code
                    .andThen(Single.defer(this::findEmergencyPin))
                    .flatMap(this::createEmergencyUser)
                    .flatMapCompletable(this::pushEmergencyCredential)
                    .andThen(Single.defer(this::syncHouseForLock))
                    .observeOn(AndroidSchedulers.mainThread())
                    .flatMap(this::onEmergencyPinLoaded)
                    .flatMap(this::showTestCodePrompt)
                    .toMaybe()
                    .doOnSuccess(this::onFinalStep)
                    .subscribe(this::finishSetupWithResult, error -> handleSetupError(error));
    }


    /**
     * Runs on subscription, so the prompt appears as soon as the chain starts and before any scan.
     */
    private void showPermissionPrompt(LocationPermissionPromptDialogFragment rationale, Disposable s) throws Exception {
        rationale.show(getSupportFragmentManager(), "permission");
    }

    /**
     * Only a true answer dismisses the prompt and lets the scan start. Both false and the
     * empty-signal default raise NO_PERMISSION_GRANTED, which handleSetupError answers by
     * finishing.
     */
    private static MaybeSource<Boolean> checkLocationPermission(LocationPermissionPromptDialogFragment rationale, Boolean granted) throws Exception {
        if (granted) {
            rationale.dismissAllowingStateLoss();
            return Maybe.just(true);
        } else {
            return Maybe.error(new KeypadSetupException("User denied location permissions request",
                    KeypadSetupException.NO_PERMISSION_GRANTED));
        }
    }

    /**
     * Maybe.create wraps the callback-based scan. The Maybe resolves once, when onScanResults
     * signals success or an error, and the granted flag is not used.
     */
    private MaybeSource<List<String>> scanForKeypads(ArrayList<String> deviceAddresses,
                                                     Boolean granted) throws Exception {
        return Maybe.create(emitter -> startKeypadScan(deviceAddresses, emitter));
    }

    /**
     * Runs inside the chooser Maybe. It replaces the lock with the chosen device, then starts the
     * compatibility check on the UI thread. The chain continues with the keypad serial and does
     * not wait for that check.
     */
    private String selectLockFromChooser(String keypadSerialNumber, Pair<House, ? extends AugDevice> keyLockPair) throws Exception {
        this.lock = keyLockPair.second.getAsLock();
        AugustUtils.runOnUiThread(this, this::checkLockCompatibility);
        return keypadSerialNumber;
    }

    /**
     * The AllKeypads scan option reports results once through the callback, which passes the
     * emitter along with the address list.
     */
    private void startKeypadScan(ArrayList<String> deviceAddresses,
                                 MaybeEmitter<List<String>> emitter) throws Exception {
        AugustBluetoothManager.getInstance().scanForDevices(new AugustBluetoothManager.ScanOptions.AllKeypads(scanResults ->
                onScanResults(emitter, deviceAddresses, scanResults)));
    }

    /**
     * A null set means the scan itself failed (SCAN_FAILED); an empty set means no keypads
     * (NO_KEYPADS_FOUND). Each ends the Maybe with an error before any list is built.
     */
    private void onScanResults(MaybeEmitter<List<String>> emitter,
                               ArrayList<String> deviceAddresses,
                               SortedSet<AugustScanResult> scanResults) {
        if (scanResults == null) {
            logger.debug("Scan failed.");
            emitter.onError(new KeypadSetupException("Scan Failed",
                    KeypadSetupException.SCAN_FAILED));
            return;
        }
        logger.debug("Scan for keypads finished. Found {} keypads in range", scanResults.size());
        if (scanResults.isEmpty()) {
            emitter.onError(new KeypadSetupException("No Keypads Found",
                    KeypadSetupException.NO_KEYPADS_FOUND));
            return;
        }

        // Results without a keypad serial are skipped. Serials and addresses are appended
        // together, so the two lists stay index-aligned. For example, with three results where the
        // middle one lacks a serial, index 1 of both lists refers to the third result.
        final ArrayList<String> keypadSerialNumbers = new ArrayList<>(scanResults.size());
        for (AugustScanResult scanResult : scanResults) {
            final String serialNumber = scanResult.getKeypadSerialNumber();
            if (serialNumber != null) {
                keypadSerialNumbers.add(serialNumber);
                deviceAddresses.add(scanResult.device.getAddress());
                addressBySerialNumber.put(serialNumber, scanResult.device.getAddress());
            }
        }
        // The list can be empty if no result had a serial, even though scanResults was not empty.
        emitter.onSuccess(keypadSerialNumbers);
    }

    /**
     * Decides which keypad to set up. This path also switches the spinner to the linking message
     * on the UI thread.
     */
    private MaybeSource<String> chooseKeypad(ArrayList<String> deviceAddresses,
                                             List<String> keypadSerialNumbers) throws Exception {
        AugustUtils.runOnUiThread(this, this::showLinkingProgress);

        String fullSerialNumber;
        final String keypadSerialNumber;
        // Fast path when the choose-lock preference is off and at most one serial came back: entry
        // 0 of both aligned lists is used.
        if ((keypadSerialNumbers.size() <= 1) && !Prefs.getChooseLock()) {
            fullSerialNumber = keypadSerialNumbers.get(0);
            bluetoothAddress = deviceAddresses.get(0);
            logger.debug("Single Keypad found. Setting up keypad {}", fullSerialNumber);
            keypadSerialNumber = fullSerialNumber;
            return Maybe.just(keypadSerialNumber);
        } else {
            logger.debug("Multiple Keypads found during scan. Reporting an error based on debug settings.");
            // With the preference off, more than one keypad fails with MULTIPLE_KEYPADS_FOUND,
            // which handleSetupError shows as the many-keypads message.
            if (!Prefs.getChooseLock()) {
                return Maybe.error(new KeypadSetupException("Multiple Keypads Found",
                        KeypadSetupException.MULTIPLE_KEYPADS_FOUND));
            }
            // With the preference on, a serial requested through the intent wins when the scan
            // found it. Its address comes from the map, not from the list.
            if ((requestedSerialNumber != null) &&
                    keypadSerialNumbers.contains(requestedSerialNumber)) {
                bluetoothAddress = addressBySerialNumber.get(requestedSerialNumber);
                return Maybe.just(requestedSerialNumber);
            }
            // The chooser dialog is created on the main thread, and the Maybe resolves when the
            // user taps a row.
            return Maybe
                    .<String>create(emitter -> showKeypadChooser(keypadSerialNumbers, deviceAddresses, emitter))
                    .subscribeOn(AndroidSchedulers.mainThread());
        }
    }

    /**
     * Hides the intro container and shows the fragment container with the spinner, then slides the
     * spinner into place.
     */
    private void showLinkingProgress() {
        spinnerText.setText(R.string.keypad_setup_progress_linking);
        activityContainer.setVisibility(View.GONE);
        fragmentContainer.setVisibility(View.VISIBLE);

        // slide spinner to center
        final float translationOffsetDp = 6.5f;
        // Converts the 6.5 dp target to pixels for this screen. For example, at density 2.0 the
        // result is 13 px, replacing the negative offset set by the pre-draw listener in onCreate.
        final float translationOffsetPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                translationOffsetDp, getResources().getDisplayMetrics());

        // Both animators share config_mediumAnimTime and run together, so the spinner and its text
        // move as one.
        int shortAnimTime = getResources().getInteger(android.R.integer.config_mediumAnimTime);

        final ObjectAnimator spinnerAnimator = ObjectAnimator.ofFloat(spinner,
                "translationY", translationOffsetPx);
        final ObjectAnimator textAnimator = ObjectAnimator.ofFloat(spinnerText, "translationY", translationOffsetPx);
        spinnerAnimator.setDuration(shortAnimTime);
        textAnimator.setDuration(shortAnimTime);

        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(spinnerAnimator, textAnimator);
        animatorSet.start();
    }

    /**
     * Rows are the keypad serials in scan order. A tapped row index selects the same index in
     * deviceAddresses, so the two lists must stay aligned.
     */
    private void showKeypadChooser(final List<String> keypadSerialNumbers,
                                   final ArrayList<String> deviceAddresses,
                                   MaybeEmitter<String> emitter) throws Exception {
        new MaterialDialog.Builder(this)
                .title(R.string.keypad_setup_select_keypad_title)
                .adapter(new StringListAdapter(keypadSerialNumbers,
                        (dialog, itemView, which, text) -> onKeypadSelected(keypadSerialNumbers,
                                deviceAddresses,
                                emitter, dialog,
                                itemView, which, text)), null)
                .positiveText(R.string.keypad_setup_select_keypad_retry)
                .onPositive(this::onKeypadRetry)
                .show();
    }

    /**
     * Sets bluetoothAddress before emitting, so connectWithHandshakeKeys later finds the address
     * that matches the chosen serial.
     */
    private void onKeypadSelected(List<String> keypadSerialNumbers,
                                  ArrayList<String> deviceAddresses,
                                  MaybeEmitter<String> emitter,
                                  MaterialDialog dialog, View v, int which, CharSequence text) {
        final String keypadSerialNumber;
        keypadSerialNumber = keypadSerialNumbers.get(which);
        bluetoothAddress = deviceAddresses.get(which);
        emitter.onSuccess(keypadSerialNumber);
        dialog.dismiss();
    }

    /**
     * Retry starts a new run from the permission prompt, including a new scan.
     */
    private void onKeypadRetry(MaterialDialog dialog, DialogAction which) {
        startKeypadSetup();
    }


    /**
     * Just forwards to chooseLockIfNeeded. The chain goes on with the keypad serial once a lock is
     * known.
     */
    private MaybeSource<String> chooseLockForKeypad(String serialNumber) throws Exception {
        logger.debug("Choosing lock for keypad {}", serialNumber);

        // If we have a lock here, that means the activity was launched with a lock id extra, so we skip
        // all of this. Otherwise opt for picking a lock
        return chooseLockIfNeeded(serialNumber);
    }


    /**
     * Builds the keypad locally with only the serial and asks the server to associate it with the
     * lock. The UI first leaves the device chooser and shows the spinner again.
     */
    private SingleSource<Keypad> createKeypadAssociation(String keypadSerialNumber) throws Exception {
        AugustUtils.runOnUiThread(this, this::showPostLockChoiceUi);
        keypad = new Keypad();
        keypad.setSerial(keypadSerialNumber);
        logger.debug("**** Creating association between lock {} and keypad {}", lock, keypad.getSerial());
        return AugustAPIClient.associateKeypad(keypad, lock);
    }

    /**
     * After associating a keypad serial number with the lock, fetches the handshake keys
     * that let us connect to the keypad and start interacting with it.
     */
    private SingleSource<AugustAPIClient.KeypadHandshakeKeysResponse> fetchHandshakeKeys(Keypad keypad) throws Exception {
        // The keypad here is the server's response, not the field. The lock records it before the
        // handshake keys are requested for that lock.
        lock.setKeypad(keypad);

        logger.debug("Association between {} and {} succeeded. KeypadID = {}", lock, keypad, keypad.getID());
        // Retrieve the handshake keys so that we can connect via BLE
        logger.debug("Retrieving handshake keys for {}", keypad);

        return AugustAPIClient.getKeypadHandshakeKeys(lock);
    }


    /**
     * Takes the handshake keys, keeps them for setupKeypadWithLock, and opens the Bluetooth
     * connection to the keypad.
     */
    private Publisher<Keypad> connectWithHandshakeKeys(AugustAPIClient.KeypadHandshakeKeysResponse[] keysRef,
                                                       AugustAPIClient.KeypadHandshakeKeysResponse keys) throws Exception {
        // Stored for the later setupKeypadWithLock step, which only receives the reconnected
        // keypad.
        keysRef[0] = keys;
        AugustUtils.runOnUiThread(this, this::showConfiguringKeypad);
        logger.debug("Successfully retrieved the offline keys for {}. Loading them into the peripheral cache.", keypad);
        KeypadInfo keypadInfo = new KeypadInfo(keypad.getID());
        // The client handshake key from the response is wrapped in Lock.Key, and its
        // handshakeKey() value goes into the keypad's peripheral info.
        keypadInfo.setHandshakeKey(new Lock.Key(keys.clientHandshakeKey).handshakeKey());
        keypadInfo.setBluetoothAddress(bluetoothAddress);
        // The ID, key and address go into the shared cache before openBLConnection below, so the
        // connection can use them.
        PeripheralInfoCache.getInstance().putPeripheralInfo(keypadInfo);

        // Use the offline key / client handshake key to connect
        logger.debug("Connecting to {}...", keypad);
        // Returns a Flowable. Each emitted keypad goes through the firmware check, and the chain
        // only moves past the firmware steps once this Flowable completes.
        return this.keypad.openBLConnection();
    }

    private void showConfiguringKeypad() {
        spinnerText.setText(R.string.keypad_setup_progress_configuring_keypad);
    }

    /**
     * Logs the running firmware and asks whether an update is needed. The boolean answer decides
     * the branch in maybeUpdateFirmware.
     */
    private SingleSource<Boolean> checkFirmwareForKeypad(Keypad keypad) throws Exception {
        logger.debug("Got a connection to {}", this.keypad);
        logger.debug("Keypad is running firmware {}, checking with the server to see if there is an update required",
                this.keypad.getCurrentFirmwareVersion());

        return this.keypad.checkForFirmwareUpdates();
    }

    /**
     * When no update is needed, the chain gets false, which tells onFirmwareUpdated to skip the
     * close-and-wait sequence.
     */
    private SingleSource<Boolean> maybeUpdateFirmware(Boolean updateRequired) throws Exception {
        if (updateRequired) {
            runOnUiThread(this::showUpdatingFirmware);

            logger.debug("Server indicates that we need to update the firmware on {}. Fetching and installing.", keypad);

            // The Single succeeds only when installFirmware reports full progress, and fails with
            // the install stream's error.
            return Single.create(emitter -> {
                installFirmware(emitter);
            });

        } else {
            logger.debug("No Firmware update required. Moving to the next step.");
            return Single.just(false);
        }
    }

    private void showVerifyingInstall() {
        spinnerText.setText(R.string.progress_verifying_install);
    }

    private void showUpdatingFirmware() {
        spinnerText.setText(getString(R.string.keypad_setup_progress_updating_firmware, 0));
    }

    /**
     * Progress values are observed on the main thread because onFirmwareProgress writes to the
     * spinner text. Errors go straight to the setup Single.
     */
    private void installFirmware(SingleEmitter<Boolean> emitter) throws Exception {
        keypad.installFirmware()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(progress -> onFirmwareProgress(emitter, progress),
                        error -> emitter.onError(error));

    }

    /**
     * Values below 1.0 only update the percentage text. For example, 0.437 becomes 43 because the
     * cast truncates. The first value at or above 1.0 completes the Single with true.
     */
    private void onFirmwareProgress(SingleEmitter<Boolean> emitter, Float progress) throws Exception {
        if (progress < 1.0f) {
            final int progressInt = (int) (progress * 100);
            spinnerText.setText(getString(R.string.keypad_setup_progress_updating_firmware, progressInt));
        } else {
            emitter.onSuccess(true);
        }
    }

    /**
     * After an update the keypad reboots, so the connection is closed and the chain waits before
     * reconnecting.
     */
    private CompletableSource onFirmwareUpdated(Boolean firmwareUpdated) throws Exception {
        if (firmwareUpdated) {
            logger.debug("Keypad firmware updated. Wait 12 seconds for the keypad to reboot.");
            runOnUiThread(this::showVerifyingInstall);
            // The open connection is closed first; reconnectKeypad opens a new one after the
            // timer.
            keypad.closeBLConnection();

            // Record the pending firmware version as the installed one
            this.keypad.setCurrentFirmwareVersion(this.keypad.getPendingFirmwareVersion());
            logger.debug("Notifying server that keypad {} is running firmware {}",
                    this.keypad, this.keypad.getCurrentFirmwareVersion());
            // The server report is fire-and-forget. Its result does not block the chain and is
            // tied to ON_DESTROY.
            keypad.checkForFirmwareUpdates()
                    .as(Rx.autoDispose(this, Lifecycle.Event.ON_DESTROY))
                    .subscribe(AugustAPIClient.getDefaultSingleObserver());

            // The 25-second timer gives the keypad time to restart. The deferred reconnectKeypad
            // runs only after it ends.
            return Completable.timer(25, TimeUnit.SECONDS);
        } else {
            logger.warn("No firmware update performed. Moving on.");
            return Completable.complete();
        }
    }


    /**
     * Logging hook called when the firmware stage completes, just before the deferred
     * reconnection.
     */
    private static void onKeypadRestarted() throws Exception {
        logger.debug("Keypad should have restarted by now. Connect again.");
    }

    /**
     * Called through Flowable.defer, so the connection is opened only when the chain reaches this
     * point, after any reboot wait.
     */
    private Publisher<Keypad> reconnectKeypad() throws Exception {
        return keypad.openBLConnection();
    }

    /**
     * Each reconnected keypad is checked for an open link. A closed link fails with
     * KEYPAD_CONNECTION_FAILED; otherwise the keypad is set up with the lock using the keys saved
     * earlier.
     */
    private SingleSource<Boolean> setupKeypadWithLock(AugustAPIClient.KeypadHandshakeKeysResponse[] keysRef,
                                                      Keypad keypad) throws Exception {
        if (keypad.hasOpenBLConnection()) {
            final AugustAPIClient.KeypadHandshakeKeysResponse keys = keysRef[0];

            AugustUtils.runOnUiThread(this, this::showCommunicatingWithLock);

            // The setup Single is subscribed on the main thread.
            return keypad.setupWithLock(lock, keys)
                    .subscribeOn(AndroidSchedulers.mainThread());
        } else {
            return Single.error(new KeypadSetupException("Keypad connection after OTA Failed",
                    KeypadSetupException.KEYPAD_CONNECTION_FAILED));
        }
    }

    private void showCommunicatingWithLock() {
        spinnerText.setText(getString(R.string.keypad_setup_progress_communicate_with_lock, lock.getName()));
    }


    /**
     * The keypad link is closed whatever the outcome. A false result from the keypad setup fails
     * with GENERIC_ERROR; true triggers a house sync and a lock reload.
     */
    private SingleSource<Lock> syncHouseAfterKeypadClose(Boolean didSync) throws Exception {
        keypad.closeBLConnection();
        if (didSync) {
            // The sync result is discarded; it only triggers reloadLock.
            return DatabaseSyncService.performHouseSync(this, lock.getHouseID())
                    .map(dummy -> reloadLock(dummy));
        }

        return Single.error(new KeypadSetupException("Keypad setup failed - Caused by error in the state " +
                "machine or a dropped connection?",
                KeypadSetupException.GENERIC_ERROR));
    }

    /**
     * Reads the lock again from the local database by its ID, so later steps see the data written
     * by the house sync.
     */
    private Lock reloadLock(Boolean status) throws Exception {
        return lockRepository.lockFromDB(this.lock.getID());
    }


    /**
     * Replaces the field with the reloaded lock. All later steps, including findEmergencyPin and
     * the error messages, use this copy.
     */
    private SingleSource<Lock> onLockUpdated(Lock lock) throws Exception {
        this.lock = lock;
        logger.debug("Updated info for {}. There are {} created keys that need to be loaded.",
                lock, lock.getCreatedKeys().size());

        // Connection failures are retried through RetryWithDelay configured with 3 and 3 seconds.
        // If that still fails, the error becomes LOCK_CONNECTION_FAILED so handleSetupError can
        // name the lock.
        return lock.getBluetoothConnectionOnce(null)
                .retryWhen(new RetryWithDelay(3, 3, TimeUnit.SECONDS))
                .onErrorResumeNext(throwable -> lockConnectionFailed(throwable));
    }

    /**
     * The original throwable is logged here, because only the coded exception goes on down the
     * chain.
     */
    private static SingleSource<Lock> lockConnectionFailed(Throwable throwable) throws Exception {
        logger.error("Error establishing a connection to the lock", throwable);
        return Single.error(new KeypadSetupException("Lock Connection Failed",
                KeypadSetupException.LOCK_CONNECTION_FAILED));
    }

    /**
     * Runs once the lock connection is up, and clears the lock's existing PIN codes before any new
     * ones are pushed.
     */
    private static SingleSource<Boolean> clearPinCodes(Lock lock) throws Exception {
        logger.debug("Established connection to {}, performing sync in the background", lock);
        logger.debug("Clearing pin codes that were already on this lock");
        return lock.clearPinCodesRx(true);
    }

    /**
     * The cleared flag is ignored. A PIN is requested from the server for the current user on the
     * current lock.
     */
    private SingleSource<Pair<String, Integer>> generateSetupPin(Boolean cleared) throws Exception {
        return AugustAPIClient.generatePinForLock(this.lock, User.currentUser(), CredentialType.PIN);
    }

    /**
     * The pair from the server becomes a CREATED PIN credential owned by the current user. The
     * pair's second value is the second constructor argument and the first value the fourth.
     */
    private Credential buildSetupCredential(Pair<String, Integer> pin) throws Exception {
        logger.debug("Creating a PIN for the user doing the setup");
        final EntryCodeUser user = new EntryCodeUser(User.currentUser());
        // An ALWAYS schedule with no other bounds makes the setup user's PIN valid at any time.
        final EntryCodeSchedule schedule = new EntryCodeSchedule(EntryCodeSchedule.ScheduleType.ALWAYS,
                null,
                null,
                null);
        return new Credential(lock.getID(),
                pin.second,
                EntryCodeState.CREATED,
                pin.first,
                schedule,
                user,
                CredentialType.PIN);
    }

    /**
     * Pushes the setup user's PIN to the lock over Bluetooth through lockConnection. A Failure
     * result becomes an error, and the success value is dropped.
     */
    private CompletableSource pushSetupCredential(Credential credential) throws Exception {
        logger.debug("Creating a PIN for the user doing the setup");
        // The code is put into the test-code field before the push, ready for showTestCodePrompt.
        AugustUtils.runOnUiThread(this, () -> showTestCode(credential));
        return new EntryCodeSequenceDriverV2.Builder()
                .push(credential, lock, credential.getUser(), new TransportMode.Normal.Ble(lockConnection), CredentialType.PIN)
                .executeRx()
                .flatMap(MercurySetupActivity::unwrapAuResult)
                .toCompletable();
    }

    private void showTestCode(Credential setupPin) {
        testCodeField.setText(setupPin.getPin());
    }

    /**
     * The lookup runs when the deferred Single is subscribed, after the setup PIN push, so it sees
     * the reloaded lock.
     */
    private SingleSource<Opt<String>> findEmergencyPin() throws Exception {
        return Single.just(findEmergencyPinCode(lock));
    }

    private SingleSource<CreateUnverifiedUsersResponse> createEmergencyUser(Opt<String> emergencyPin) throws Exception {
        logger.debug("Creating an emergency PIN for this keypad.");

        // A new emergency user is always created here. A pin found by findEmergencyPin replaces
        // the one the server gave, so the house keeps one emergency code.
        return AugustAPIClient.createUnverifiedEntryCodeUser(
                UnverifiedEntryCodeUser.from(new User(EMERGENCY_FIRST_NAME, "Code")),
                lock)
                .map(response -> emergencyPin.isPresent() ? new CreateUnverifiedUsersResponse(response.getUserId(),
                        response.getFirstName(), response.getLastName(), response.getSlot(), emergencyPin.get()) : response);
    }

    /**
     * The emergency credential is built from the server's response, which createEmergencyUser may
     * have changed to carry the existing house PIN.
     */
    private CompletableSource pushEmergencyCredential(CreateUnverifiedUsersResponse response) throws Exception {
        // Only a Failure result fails the push; any other result maps to true.
        final Credential emergencyPinCredential = new Credential(lock.getID(), response);

        logger.debug("Created an emergency pin user. Now we need to sync those pins to the lock");
        return new EntryCodeSequenceDriverV2.Builder()
                .push(emergencyPinCredential, lock, emergencyPinCredential.getUser(), new TransportMode.Normal.Ble(lockConnection), CredentialType.PIN)
                .executeRx()
                .flatMap(MercurySetupActivity::unwrapAuResultAsBoolean)
                .toCompletable();
    }

    /**
     * Runs after both PIN pushes, through Single.defer, so the sync reflects the codes just
     * pushed.
     */
    private SingleSource<Boolean> syncHouseForLock() throws Exception {
        return DatabaseSyncService.performHouseSync(this, lock.getHouseID());
    }

    /**
     * Runs on the main thread because of the preceding observeOn. It turns the screen into the
     * success view and waits for the user to choose "try now" or "try later".
     */
    private SingleSource<Boolean> onEmergencyPinLoaded(Boolean status) throws Exception {
        logger.debug("Loaded the emergency pin onto the lock, let the user test it now.");
        // From here on, back no longer asks for confirmation.
        setupFinished = true;
        lock.closeBLConnection();
        fragmentContainer.setVisibility(View.GONE);

        activityContainer.setVisibility(View.VISIBLE);
        footer.setVisibility(View.VISIBLE);
        setupImageView.setVisibility(View.GONE);
        circleImage.setVisibility(View.VISIBLE);
        setupTextView.setVisibility(View.VISIBLE);

        spinner.setVisibility(View.GONE);
        spinnerText.setVisibility(View.GONE);
        footerCenterButtonContainer.setVisibility(View.VISIBLE);

        setupTextView.setText(R.string.keypad_setup_success);
        footerRightButtonText.setText(R.string.keypad_setup_try_now);
        footerCenterButtonText.setText(R.string.keypad_setup_try_later);

        // A remote animated check mark is cropped to a circle and drawn into the circle image
        // through a custom target.
        Glide.with(this).load("http://cdn.example/check_mark.gif")
                .transform(new CircleCrop())
                .into(new ImageViewTarget<Drawable>(circleImage) {
                    @Override
                    public void setResource(@Nullable Drawable resource) {
                        // Only GIF resources get a loop count set. Any other drawable, or null,
                        // goes to the view unchanged.
                        if (resource != null && resource instanceof GifDrawable) {
                            ((GifDrawable) resource).setLoopCount(0);
                        }
                        view.setImageDrawable(resource);
                    }
                });
        // ambArray takes whichever button is clicked first. The right button maps to true ("try
        // now") and the center button to false ("try later").
        return Single.ambArray(Rx.clickRxSingle(footerRightButtonText).map(MercurySetupActivity::toTrue),
                Rx.clickRxSingle(footerCenterButtonText).map(MercurySetupActivity::toFalse));
    }

    /**
     * Maps the right-button click to true.
     */
    private static Boolean toTrue(Boolean useNow) throws Exception {
        return true;
    }

    /**
     * Maps the center-button click to false.
     */
    private static Boolean toFalse(Boolean useLater) throws Exception {
        return false;
    }

    /**
     * On true, the screen shows the pushed test code and the chain waits for one more right-button
     * click. On false, a short message appears and the chain ends with true at once.
     */
    private SingleSource<Boolean> showTestCodePrompt(Boolean userTestedNow) throws Exception {
        if (userTestedNow) {
            logger.debug("User clicked on try out code. Show the code UI");
            footerRightButtonText.setText(R.string.keypad_setup_test_pin_code_yes);
            footerCenterButtonText.setText(R.string.keypad_setup_test_pin_code_help);
            setupTextView.setText(R.string.keypad_setup_test_pin_code_message);
            setupImageView.setVisibility(View.VISIBLE);
            circleImage.setVisibility(View.GONE);
            testCodeContainer.setVisibility(View.VISIBLE);
            Glide.with(this)
                    .load(R.drawable.ic_keypad_setup_blur)
                    .transition(new DrawableTransitionOptions().crossFade())
                    .into(setupImageView);

            // The center button now opens troubleshooting instead of acting as the "try later"
            // choice.
            footerCenterButtonText.setOnClickListener(this::onTroubleshoot);

            // The chain finishes only after the user confirms that the code worked.
            return Rx.clickRxSingle(footerRightButtonText);
        }

        logger.debug("User will try out the code later. Finishing keypad setup and going to batch invite PINs.");

        Lunabar.with(coordinatorLayout)
                .message(R.string.keypad_setup_test_pin_code_later_message)
                .show();

        return Single.just(true);
    }

    /**
     * Closes the lock link before the result is set.
     */
    private void onFinalStep(Boolean status) throws Exception {
        logger.debug("Last signal passed {} to final step", status);
        lock.closeBLConnection();

    }

    /**
     * The result carries the lock ID under the same extra key the activity accepts on launch.
     */
    private void finishSetupWithResult(Boolean status) throws Exception {
        logger.debug("Setup completed with status {}", status);
        setResult(RESULT_OK, new Intent().putExtra("com.bradalia.lock_extras_key", lock.getID()));
        finish();
    }

    /**
     * Single error sink for the setup chain. The keypad link is closed first, and dialogs are
     * shown only while the activity is started.
     */
    private void handleSetupError(Throwable throwable) throws Exception {
        logger.error("Error during Keypad setup", throwable);

        if ((keypad != null) && keypad.hasOpenBLConnection()) {
            logger.debug("Disconnecting from the keypad");
            this.keypad.closeBLConnection();
        }

        if (this.isStarted) {
            // Entry-code sync errors show their own dialog from EntryCodeSyncException and skip
            // the retry/quit dialog.
            if (throwable instanceof EntryCodeSyncException) {
                EntryCodeSyncException.showErrorDialog(this, (EntryCodeSyncException) throwable);
                return;
            }

            final String message;
            if (throwable instanceof KeypadSetupException) {
                switch (((KeypadSetupException) throwable).getCode()) {
                    case KeypadSetupException.NO_KEYPADS_FOUND:
                        // With no keypads found, reset instructions are shown instead of the
                        // generic error dialog.
                        runOnUiThread(this::showResetKeypadChoices);
                        return;
                    case KeypadSetupException.SCAN_FAILED:
                        message = getString(R.string.keypad_setup_error_scan_for_keypads);
                        break;
                    case KeypadSetupException.MULTIPLE_KEYPADS_FOUND:
                        message = getString(R.string.keypad_setup_error_many_keypads);
                        break;

                    case KeypadSetupException.KEYPAD_CONNECTION_FAILED:
                        message = getString(R.string.keypad_setup_error_keypad_connection);
                        break;

                    case KeypadSetupException.FIRMWARE_UPDATE_FAILED:
                        message = getString(R.string.keypad_setup_error_keypad_ota);
                        break;

                    case KeypadSetupException.LOCK_CONNECTION_FAILED:
                        message = getString(R.string.keypad_setup_error_lock_connection, lock.getName());
                        break;

                    // A denied permission ends setup without a dialog.
                    case KeypadSetupException.NO_PERMISSION_GRANTED:
                        finish();
                        return;

                    default:
                        message = getString(R.string.keypad_setup_error_generic_message);
                }

            } else if (throwable instanceof HttpException) {
                // For HTTP errors, the message includes the error text and the server response
                // body is logged.
                message = getString(R.string.error_http, throwable.getLocalizedMessage());
                logger.debug("Error in Keypad Setup. Server response: {}", AugustUtils.getStringFromResponse((HttpException) throwable));
            } else {
                // Only when the current user passes isAugustEmployee does the generic message get
                // the raw error text appended after a blank line.
                if (User.currentUser().isAugustEmployee()) {
                    message = getString(R.string.keypad_setup_error_generic_message) +
                            "\n\n" + throwable.getLocalizedMessage();
                } else {
                    message = getString(R.string.keypad_setup_error_generic_message);
                }
            }
            logger.debug("Showing error dialog with message '{}'", message);
            // The dialog is shown on the UI thread, because the error may arrive on a background
            // thread.
            AugustUtils.runOnUiThread(this, () -> showErrorDialog(message));
        }
    }

    /**
     * Try again, quit and help map to onTryAgain, onErrorQuit and onSetupHelp.
     */
    private void showErrorDialog(String message) {
        new MaterialDialog.Builder(this)
                .title(R.string.keypad_setup_error_generic_title)
                .content(message)
                .positiveText(R.string.keypad_setup_error_generic_try_again)
                .negativeText(R.string.keypad_setup_error_generic_quit)
                .neutralText(R.string.keypad_setup_error_generic_help)
                .onPositive(this::onTryAgain)
                .onNeutral(this::onSetupHelp)
                .onNegative(this::onErrorQuit)
                .build()
                .show();
    }

    private void onErrorQuit(MaterialDialog materialDialog, DialogAction dialogAction) {
        exitSetup();
    }

    private void onSetupHelp(MaterialDialog materialDialog, DialogAction dialogAction) {
        startActivity(brandedUrlCreator.getBrandedIntent(Urls.KEYPAD_SETUP));
        finish();
    }

    /**
     * When a keypad exists, the server association is removed before the restart. The restart
     * happens whether the disconnect succeeds or fails.
     */
    private void onTryAgain(MaterialDialog dialog, DialogAction dialogAction) {
        if (keypad != null) {
            logger.debug("A keypad association has been created, but the user is quitting keypad setup prematurely. " +
                    "Removing associations.");
            keypad.closeBLConnection();
            MaterialDialog progress = new MaterialDialog.Builder(this)
                    .progress(true, 100)
                    .content(R.string.all_setup_cleaning_up)
                    .cancelable(false)
                    .build();
            progress.show();

            // Results are observed on the main thread because both handlers dismiss a dialog and
            // restart setup.
            AugustAPIClient.disconnectKeypad(keypad)
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(Rx.autoDispose(this))
                    .subscribe(success -> onKeypadDisconnected(progress, success),
                            throwable -> onDisconnectError(progress, throwable));
        } else {
            logger.debug("No keypad association was formed. Restarting setup.");
            startKeypadSetup();
        }
    }

    /**
     * On failure, only the progress dialog is dismissed before the restart; the lock still
     * references the keypad.
     */
    private void onDisconnectError(MaterialDialog progress, Throwable throwable) throws Exception {
        logger.error("Error disconnecting keypad from {}", lock, throwable);
        progress.dismiss();
        startKeypadSetup();
    }

    /**
     * On success, the lock's keypad reference is cleared before setup restarts.
     */
    private void onKeypadDisconnected(MaterialDialog progress, Boolean success) throws Exception {
        logger.debug("Keypad disconnected successfully. Exiting Keypad Setup");
        lock.setKeypad(null);
        progress.dismiss();
        startKeypadSetup();
    }


    /**
     * Builds the no-keypads dialog from keypads known to have a reset code.
     */
    public final void showResetKeypadChoices() {
        List<KeypadData> options = KeypadData.getKeypadsWithResetCode();
        int numKeypads = options.size();
        // With exactly one known keypad, its reset dialog is shown directly.
        if (numKeypads == 1) {
            // Just show this keypad
            showResetKeypadDialog(options.get(0));
        } else {
            // Show all options
            MaterialDialog.Builder builder = new MaterialDialog.Builder(this)
                    .title(R.string.error_no_keypads_discovered);

            // With several keypads, a selectable serial list is shown, with a cancel button only.
            if (numKeypads > 1) {
                final List<String> serialNumbers = new ArrayList<>(numKeypads);
                for (KeypadData keypadData : options) {
                    serialNumbers.add(keypadData.getSerialNumber());
                }
                builder.content(getString(R.string.keypad_setup_error_no_keypads_multiple))
                        // Add cancel button to multiple dialog only
                        .negativeText(R.string.all_cancel)
                        .adapter(new StringListAdapter(serialNumbers, (dialog, itemView, which, text) -> onResetKeypadSelected(options, dialog, itemView, which, text)), null);
            } else {
                // With none, the user can restart setup or quit through exitSetup.
                builder.content(R.string.keypad_setup_error_no_keypads)
                        .positiveText(R.string.restart_setup)
                        .negativeText(R.string.keypad_setup_error_generic_quit)
                        .onNegative(this::onNoKeypadsQuit)
                        .onPositive(this::onRestartSetup);
            }

            builder.show();
        }
    }

    private void onNoKeypadsQuit(MaterialDialog materialDialog, DialogAction dialogAction) {
        exitSetup();
    }

    private void onRestartSetup(MaterialDialog materialDialog, DialogAction dialogAction) {
        startKeypadSetup();
    }

    /**
     * The row index picks the same entry in options, because the serial list was built in the same
     * order.
     */
    private void onResetKeypadSelected(List<KeypadData> options, MaterialDialog dialog, View v, int which, CharSequence text) {
        dialog.dismiss();
        showResetKeypadDialog(options.get(which));
    }

    /**
     * The title shows the serial, and the content shows the reset code in an HTML-formatted
     * string. Confirming that the keypad is blinking starts a new setup run.
     */
    public void showResetKeypadDialog(KeypadData keypadData) {
        new MaterialDialog.Builder(this)
                .title(getString(R.string.reset_keypad, keypadData.getSerialNumber()))
                .content(Html.fromHtml(getString(R.string.keypad_setup_error_no_keypads_only1,
                        keypadData.getResetCode())))
                .positiveText(R.string.keypad_blinking)
                .neutralText(R.string.get_help)
                .onPositive(this::onResetKeypadRetry)
                .onNeutral(this::onGetHelp)
                .show();
    }


    /**
     * A new chain is started before the dialog is dismissed.
     */
    private void onResetKeypadRetry(MaterialDialog dialog, DialogAction dialogAction) {
        startKeypadSetup();
        dialog.dismiss();
    }

    private void onGetHelp(MaterialDialog dialog, DialogAction dialogAction) {
        startActivity(brandedUrlCreator.getBrandedIntent(Urls.DISCONNECT_KEYPAD));
    }


    /**
     * Returns the serial at once when a lock already exists. Otherwise it shows the device chooser
     * and resolves with the serial once the user picks a lock. If the chooser signal ends without
     * a pick, the Maybe is empty and the following flatMapSingle fails.
     */
    public final Maybe<String> chooseLockIfNeeded(String keypadSerialNumber) {
        if (lock != null) {
            return Maybe.just(keypadSerialNumber);
        }

        // If this activity was launched without a lock instance, that means we need a lock
        chooseFlagshipDeviceView.init(AugDeviceType.KEYPAD);
        return chooseFlagshipDeviceView.signal()
                .doOnSubscribe(this::onChooserSubscribed)
                // ignore the first emitted value and use only the next choice
                .skip(1)
                .take(1)
                .firstElement()
                .map(keyLockPair -> selectLockFromChooser(keypadSerialNumber, keyLockPair));
    }

    /**
     * Runs on subscription, so the chooser view becomes visible only when the chain actually needs
     * a lock.
     */
    private void onChooserSubscribed(Disposable dummy) throws Exception {
        AugustUtils.runOnUiThread(this, this::showChooseDeviceView);
    }

    /**
     * Hides the spinner and carousel so that only the chooser is shown.
     */
    private void showChooseDeviceView() {
        spinnerContainer.setVisibility(View.GONE);
        fragmentContainer.setVisibility(View.GONE);
        chooseFlagshipDeviceView.setVisibility(View.VISIBLE);
    }

    /**
     * Undoes showChooseDeviceView once setup moves on past lock choice.
     */
    private void showPostLockChoiceUi() {
        logger.debug("Running post-lock-choice UI code! ****");
        fragmentContainer.setVisibility(View.VISIBLE);
        spinnerContainer.setVisibility(View.VISIBLE);
        chooseFlagshipDeviceView.setVisibility(View.GONE);
    }

    /**
     * Searches every lock in the same house that supports entry codes, and returns the PIN of the
     * first credential whose user is named "Emergency" "Code". Returns empty if there is no house
     * or no match.
     */
    public Opt<String> findEmergencyPinCode(Lock lock) {
        final House house = User.currentUser().getHouse(lock.getHouseID());
        if (house != null) {
            for (Lock houseLock : house.houseLocks()) {
                if (houseLock.supportsEntryCodes()) {
                    for (Credential credential : houseLock.getAllEntryCodes()) {
                        final EntryCodeUser user = credential.getUser();
                        // The user is null-checked before the names are compared.
                        if ((user != null) && user.getFirstName().equals(EMERGENCY_FIRST_NAME) && user.getLastName().equals("Code")) {
                            logger.debug("There was already an emergency code for house {}, using the same one.", house);
                            return Opt.of(credential.getPin());
                        }
                    }
                }
            }
        }
        logger.warn("Could not find house for ID {}", lock.getHouseID());
        return Opt.empty();
    }

    /**
     * Only a Failure fails the Single; any other result becomes true and its value is ignored.
     */
    private static SingleSource<Boolean> unwrapAuResultAsBoolean(AuResult<?> it) throws Exception {
        if (it instanceof AuResult.Failure) {
            return Single.error(((AuResult.Failure) it).getError());
        }
        return Single.just(true);
    }

    /**
     * Failure becomes an error; anything else is cast to Success and its value is passed on.
     */
    private static <T> SingleSource<T> unwrapAuResult(AuResult<T> it) throws Exception {
        if (it instanceof AuResult.Failure) {
            return Single.error(((AuResult.Failure) it).getError());
        }
        return Single.just(((AuResult.Success<T>) it).getValue());
    }

    /**
     * Carries a numeric code that handleSetupError switches on to pick the dialog or action.
     */
    public static class KeypadSetupException extends Exception {
        public static final int GENERIC_ERROR = 0;
        public static final int NO_KEYPADS_FOUND = 1;
        public static final int SCAN_FAILED = 2;
        public static final int MULTIPLE_KEYPADS_FOUND = 3;
        public static final int KEYPAD_CONNECTION_FAILED = 4;
        public static final int FIRMWARE_UPDATE_FAILED = 5;
        public static final int LOCK_CONNECTION_FAILED = 6;
        public static final int NO_PERMISSION_GRANTED = 7;
        /**
         * One of the constants above. Codes 0 to 7 are defined.
         */
        public int code;

        public KeypadSetupException(String message, int code) {
            super(message);
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        /**
         * Short English text per code. NO_PERMISSION_GRANTED (7) has no case and falls to "unknown
         * error".
         */
        @Override
        public String getLocalizedMessage() {
            switch (code) {
                case GENERIC_ERROR:
                    return "keypad BLE error";
                case NO_KEYPADS_FOUND:
                    return "no keypad discovered";
                case SCAN_FAILED:
                    return "BLE scan failed";
                case MULTIPLE_KEYPADS_FOUND:
                    return "multiple keypads found";
                case KEYPAD_CONNECTION_FAILED:
                    return "keypad connection post-OTA failed";
                case FIRMWARE_UPDATE_FAILED:
                    return "firmware update failed - state machine abort";
                case LOCK_CONNECTION_FAILED:
                    return "lock connection failed";
                default:
                    return "unknown error";

            }
        }
    }
}
