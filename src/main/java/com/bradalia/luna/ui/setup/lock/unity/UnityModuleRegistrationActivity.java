package com.bradalia.luna.ui.setup.lock.unity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.util.Pair;
import androidx.transition.TransitionManager;

import biweekly.util.ListMultimap;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bradalia.ble2.exceptions.BluetoothException;
import com.bradalia.ble2.exceptions.BluetoothTimeoutException;
import com.bradalia.ble2.proto.LockState;
import com.bradalia.ble2.proto.UnityHostLockInfo;
import com.bradalia.luna.Injector;
import com.bradalia.luna.R;
import com.bradalia.luna.ble2.BackgroundSyncTask;
import com.bradalia.luna.commons.model.AugDeviceType;
import com.bradalia.luna.constants.Urls;
import com.bradalia.luna.dagger.BrandedUrlCreator;
import com.bradalia.luna.database.DatabaseSyncService;
import com.bradalia.luna.framework.BaseActivity;
import com.bradalia.luna.model.Lock;
import com.bradalia.luna.model.capability.CapabilitiesInput;
import com.bradalia.luna.model.capability.LockCapabilities;
import com.bradalia.luna.model.credential.Credential;
import com.bradalia.luna.model.credential.CredentialType;
import com.bradalia.luna.model.deviceResourceModel.DeviceResourcesResponse;
import com.bradalia.luna.model.entrycode.EntryCodeState;
import com.bradalia.luna.model.entrycode.EntryCodeUser;
import com.bradalia.luna.model.repository.DeviceResourceRepository;
import com.bradalia.luna.model.repository.LockRepository;
import com.bradalia.luna.model.repository.capabilities.LockCapabilitiesRepository;
import com.bradalia.luna.model.schedule.EntryCodeSchedule;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.system.credential.StateCommand;
import com.bradalia.luna.system.credential.StateCommandAction;
import com.bradalia.luna.ui.firstRun.onboarding.OnboardingType;
import com.bradalia.luna.ui.setup.lock.ModuleNotConnectLockFragment;
import com.bradalia.luna.ui.widgets.CustomBulletSpan;
import com.bradalia.luna.utils.AuResult;
import com.bradalia.luna.utils.AugustUtils;
import com.bradalia.luna.utils.Truss;
import com.bradalia.luna.utils.assetProvider.AssetEnum;
import com.bradalia.luna.utils.assetProvider.AssetProvider;
import com.bradalia.luna.utils.rx.FlowableToSingle;
import com.bradalia.luna.utils.rx.Rx;
import com.bradalia.luna.utils.rx.rxmaterialdialog.RxMaterialDialogBuilder;
import com.bumptech.glide.Glide;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.Flowable;
import io.reactivex.MaybeSource;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.exceptions.CompositeException;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.inject.Inject;

import org.reactivestreams.Publisher;
import org.reactivestreams.Subscription;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UnityModuleRegistrationActivity extends BaseActivity {

    public static final Logger logger = LoggerFactory.getLogger(UnityModuleRegistrationActivity.class);

    private static final String LOCK_ID_EXTRA = "com.bradalia.lock_extras_key";
    private static final String UNIVERSAL_DEVICE_ID_EXTRA = "luna::UniversalDeviceId";
    private static final String CLEAR_CODES = "luna::clearCodes";
    private static final String ONBOARDING_TYPE_EXTRA = "onboardingType";
    /**
     * Result code set by exitNotMenuSeven after the reset dialog flow, as opposed to RESULT_OK on
     * success or RESULT_CANCELED on quit.
     */
    public static int RESULT_NOT_MENU_SEVEN = 5003;

    @BindView(R.id.deviceImage)
    public ImageView deviceImage;

    @BindView(R.id.unity_module_registration_setup_hero)
    public ImageView heroImage;
    @BindView(R.id.unity_module_registration_root)
    public ConstraintLayout root;
    @BindView(R.id.unity_module_registration_title)
    public TextView title;
    @BindView(R.id.unity_module_registration_content)
    public TextView content;
    @BindView(R.id.unity_module_registration_button_positive)
    public TextView positive;
    @BindView(R.id.unity_module_registration_button_negative)
    public TextView negative;
    @BindView(R.id.header_action_bar_title)
    public TextView actionbarTitle;
    public Lock lock;
    public LockCapabilities capabilities;

    @Inject
    public BrandedUrlCreator urlCreator;
    @Inject
    public DeviceResourceRepository deviceResourceRepository;
    @Inject
    public LockRepository lockRepository;
    @Inject
    public LockCapabilitiesRepository capabilitiesRepository;
    @BindDimen(R.dimen.default_bullet_radius)
    public int bulletRadius;
    public AssetProvider assetProvider;
    @OnboardingType
    public int onboardingType;
    /**
     * clone replaces all constraints each time, so one shared instance can switch between the
     * checking, register and error layouts.
     */
    public final ConstraintSet constraintSet = new ConstraintSet();
    public boolean clearCodes = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent extras = getIntent();
        // finish() does not stop onCreate, so return is needed to avoid reading extras and binding
        // views for an activity that is closing.
        if (extras == null || !extras.hasExtra(LOCK_ID_EXTRA)) {
            finish();
            return;
        }
        String lockId = extras.getStringExtra(LOCK_ID_EXTRA);
        clearCodes = extras.getBooleanExtra(CLEAR_CODES, false);
        // -1 when the extra is absent.
        onboardingType = extras.getIntExtra(ONBOARDING_TYPE_EXTRA, -1);
        setContentView(R.layout.activity_unity_module_registration_checking);
        // Views can only be bound after setContentView has inflated the layout. Injection must
        // come before lockRepository is used below.
        ButterKnife.bind(this);
        Injector.get().inject(this);
        // The checking, battery and auth screens show the module installation images of the type.
        switch (onboardingType) {
            case OnboardingType.NEW_DEVICE_ASL_UNITY_EMTEK_KEYPAD: assetProvider = AssetProvider.create(this, AssetProvider.AssetPack.UNITY_INSTALLATION_EMTEK_KEYPAD); break;
            case OnboardingType.NEW_DEVICE_ASL_UNITY_EMTEK_NO_KEYPAD: assetProvider = AssetProvider.create(this, AssetProvider.AssetPack.UNITY_INSTALLATION_EMTEK_NO_KEYPAD); break;
            default: assetProvider = AssetProvider.create(this, AssetProvider.AssetPack.UNITY_INSTALLATION_YALE);
        }

        lock = lockRepository.lockFromDB(lockId);
        // An id with no stored lock closes the activity before any Bluetooth work starts.
        if (lock == null) {
            finish();
            return;
        }
        capabilities = lock.getCapabilities();

        // Only intents built with the overload that takes universalDeviceId get past this check;
        // otherwise onCreate throws.
        if (getIntent().hasExtra(UNIVERSAL_DEVICE_ID_EXTRA)) {
            loadDeviceResources(getIntent().getStringExtra(UNIVERSAL_DEVICE_ID_EXTRA));
        } else {
            throw new IllegalStateException("Have no send without lockId");
        }

        actionbarTitle.setText(R.string.smartlock_setup_set_up_lock);

        runSetupCheck();
    }

    public static Intent createIntent(Context context, String lockId, @OnboardingType int onboardingType, boolean clearCodes) {
        return new Intent(context, UnityModuleRegistrationActivity.class)
                .putExtra(LOCK_ID_EXTRA, lockId)
                .putExtra(ONBOARDING_TYPE_EXTRA, onboardingType)
                .putExtra(CLEAR_CODES, clearCodes);
    }

    public static Intent createIntent(Context context, String lockId, @OnboardingType int onboardingType, String universalDeviceId, boolean clearCodes) {
        return new Intent(context, UnityModuleRegistrationActivity.class)
                .putExtra(LOCK_ID_EXTRA, lockId)
                .putExtra(ONBOARDING_TYPE_EXTRA, onboardingType)
                .putExtra(UNIVERSAL_DEVICE_ID_EXTRA, universalDeviceId)
                .putExtra(CLEAR_CODES, clearCodes);
    }

    public final void runSetupCheck() {
        // Any status error other than a timeout becomes false, and so does a lock in the Init
        // state. requestHostLockInfo turns false into a SetupRetryException. A timeout becomes a
        // SetupRetryException inside onErrorReturn.
        connectToLock()
                .flatMap(Lock::sendGetLockStatusRx)
                .map(UnityModuleRegistrationActivity::isLockStateReadyForCheck)
                .onErrorReturn(this::onStatusCheckError)
                .flatMap(this::requestHostLockInfo)
                .flatMap(this::applyHostLockInfoStep)
                .flatMap(this::refreshCapabilities)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(UnityModuleRegistrationActivity::enableBackgroundSync)
                .as(Rx.autoDispose(this))
                .subscribe(this::onSetupComplete, this::onSetupError);
    }

    public void retrySetup() {
        // Unlike runSetupCheck, timeouts here are rethrown unchanged, so they reach onRetryError
        // and the connection failure dialog. A lock that is not ready is taken through
        // runFullSetup before the host info is read. Local capabilities are not deleted before the
        // update.
        checkLockStatus()
                .flatMap(this::skipOrRunSetup)
                .flatMap(this::fetchHostLockInfo)
                .flatMap(this::updateDeviceCapabilitiesStep)
                .flatMap(this::clearPinCodesIfNeeded)
                .flatMap(this::fetchMasterPinIfNeeded)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(UnityModuleRegistrationActivity::enableBackgroundSyncAfter)
                .as(Rx.autoDispose(this))
                .subscribe(this::onRetrySuccess, this::onRetryError);
    }

    /**
     * Walks the user through the battery and authorization steps, then checks the lock status again.
     * If the lock is still not ready, the steps are shown once more.
     */
    public Single<Boolean> runFullSetup() {
        int offsetPx = AugustUtils.dpToPx(bulletRadius, getResources().getDisplayMetrics());
        return Completable.fromAction(() -> showBatteryStep(offsetPx))
                .andThen(Single.defer(this::waitForBatteryConfirm))
                .flatMapCompletable(auth -> showAuthStepCompletable(offsetPx, auth))
                .andThen(Single.defer(this::waitForAuthConfirm))
                .flatMap(this::recheckLockStatus)
                .flatMap(this::chooseHostSetupOrSkip);

    }

    /**
     * Shows a list of instructions to the user to open battery cover and replace batteries, if applicable.
     *
     * @param offsetPx distance between top of text lines and a bullet.
     *
     * @throws Exception if something weird goes wrong
     */
    private void showBatteryStep(int offsetPx) throws Exception {
        constraintSet.clone(this, R.layout.activity_unity_module_registration_register);
        TransitionManager.beginDelayedTransition(root);
        constraintSet.applyTo(root);

        title.setText(R.string.unity_module_registration_title_battery);
        heroImage.setImageDrawable(assetProvider.getAsset(AssetEnum.UnitySetup.REGISTRATION_BATTERIES));

        String[] instructions = getResources().getStringArray(R.array.unity_module_registration_instructions_battery);
        content.setText(buildBulletText(instructions, offsetPx));
        positive.setText(R.string.my_lock_has_started);
    }

    /**
     * Helper method to wait for a user's click on {@link #positive} button.
     *
     * @return Single that emits either signal from a positive button click
     */
    private Single<Boolean> waitForBatteryConfirm() throws Exception {
        return Rx.clickRxSingle(positive);
    }

    /**
     * Shows step instructions to the user for authorizing a physical lock for new installation.
     *
     * @param offsetPx distance between top of text lines and a bullet.
     *
     * @throws Exception if something weird goes wrong
     */
    private void showAuthStep(int offsetPx) throws Exception {
        constraintSet.clone(this, R.layout.activity_unity_module_registration_register);
        TransitionManager.beginDelayedTransition(root);
        constraintSet.applyTo(root);

        title.setText(R.string.unity_module_registration_title_2);
        heroImage.setImageDrawable(assetProvider.getAsset(AssetEnum.UnitySetup.REGISTRATION_AUTH));

        LockCapabilities capabilities = lock.getCapabilities();
        // For a standalone lock, or when capabilities are null, only the title and image change.
        // The battery instructions and the "my lock has started" button text stay on screen.
        if (capabilities != null && !capabilities.isStandalone()) {
            int authResId = capabilities.isIntegratedKeypad()
                    ? R.array.unity_module_registration_instructions_keypad
                    : R.array.unity_module_registration_instructions_no_keypad;
            String[] authInstructions = getResources().getStringArray(authResId);
            content.setText(buildBulletText(authInstructions, offsetPx));
            positive.setText(R.string.unity_module_registration_button_continue);
        }
    }

    /**
     * Basically a wrapper, to wrap {@link #showAuthStep(int)} inside a {@link Completable},
     * so it can be used inside a Rx chain.
     *
     * @param offsetPx     distance between top of text lines and a bullet.
     * @param haveWaitedMs signal from the confirmation of the batteries step.
     *
     * @return Completable that shows the auth step when subscribed.
     *
     * @throws Exception if something goes wrong
     */
    private CompletableSource showAuthStepCompletable(int offsetPx, Boolean haveWaitedMs) throws Exception {
        return Completable.fromAction(() -> showAuthStep(offsetPx));
    }

    /**
     * Helper method to wait for a user's click on {@link #positive} button.
     *
     * @return Single that emits either signal from a positive button click
     */
    private SingleSource<Boolean> waitForAuthConfirm() throws Exception {
        return Rx.clickRxSingle(positive);
    }

    /**
     * Checks the lock status again once the user has confirmed the auth step.
     *
     * @param haveWaitedMs flag indicating if a positive button was tapped
     *
     * @return result of {@link #checkLockStatus()}
     */
    private SingleSource<Boolean> recheckLockStatus(Boolean haveWaitedMs) throws Exception {
        return checkLockStatus();
    }

    /**
     * Loads the device images for the given universal device id.
     *
     * @param universalDeviceId id of the device whose resources are loaded
     */
    public final void loadDeviceResources(String universalDeviceId) {
        // Images are shown only when loading succeeds; a failure is logged and the views keep
        // their current state.
        deviceResourceRepository.getDeviceResourcesRx(universalDeviceId, null)
                .observe(this, this::showDeviceImages);
    }

    /**
     * Sets up image views for prompt screens if successfully retrieved images/documents,
     * otherwise logs the error.
     *
     * @param result result of fetch attempt that can be instance {@link AuResult.Success}
     *               if images were pulled from network, or {@link AuResult.Failure} if something
     *               failed.
     */
    private void showDeviceImages(AuResult result) {
        if (result instanceof AuResult.Success) {
            // The Success value is assumed to be a DeviceResourcesResponse; any other type throws
            // ClassCastException here.
            DeviceResourcesResponse response = (DeviceResourcesResponse) ((AuResult.Success) result).getValue();
            heroImage.setVisibility(View.VISIBLE);
            deviceImage.setVisibility(View.VISIBLE);
            Glide.with(heroImage)
                    .asBitmap()
                    .load(response.getBackgroundImage())
                    .into(heroImage);

            Glide.with(deviceImage)
                    .asBitmap()
                    .load(response.getMainImageUrls().getProductImage())
                    .into(deviceImage);

        } else if (result instanceof AuResult.Failure) {
            logger.error(((AuResult.Failure) result).getError().getMessage());
        }
    }

    /**
     * Shows the checking screen, connects to the lock and reads its status. Bluetooth timeouts are
     * passed on as errors; other failures emit {@code false}.
     *
     * @return Single that emits {@code true} if the lock is not in the {@link LockState#Init} state
     */
    public Single<Boolean> checkLockStatus() {
        // showCheckingScreen changes views inside fromAction, so this Single must be subscribed on
        // the main thread. retrySetup is only called from click and dialog callbacks, which run
        // there.
        return Completable.fromAction(this::showCheckingScreen)
                .andThen(Single.defer(this::connectToLock))
                .flatMap(Lock::sendGetLockStatusRx)
                .map(UnityModuleRegistrationActivity::isLockStateKnown)
                .onErrorReturn(UnityModuleRegistrationActivity::onLockCheckFailure);
    }

    /**
     * Shows the screen telling the user that the lock is being checked.
     *
     * @throws Exception if something weird goes wrong
     */
    private void showCheckingScreen() throws Exception {
        //Show checking screen
        constraintSet.clone(this, R.layout.activity_unity_module_registration_checking);
        TransitionManager.beginDelayedTransition(root);
        constraintSet.applyTo(root);

        heroImage.setImageDrawable(assetProvider.getAsset(AssetEnum.UnitySetup.HOST_INSTALLATION));
    }

    /**
     * Rethrows a {@link BluetoothTimeoutException} or {@link TimeoutException}; any other error is logged
     * and turned into {@code false}.
     *
     * @param exceptionThrown error from the status check
     *
     * @return {@code false} for errors that are not timeouts
     */
    private static Boolean onLockCheckFailure(Throwable exceptionThrown) throws Exception {
        // Timeouts are passed on so that callers can tell a lock that does not answer from one
        // that answered with an error.
        if (exceptionThrown instanceof BluetoothTimeoutException || exceptionThrown instanceof TimeoutException) {
            throw (Exception) exceptionThrown;
        }
        logger.error("Unity Module Setup Checking failed", exceptionThrown);
        return false;
    }

    /**
     * @param lockState reported state of the lock being enrolled
     *
     * @return true if a lock is <em>not</em> in an {@link LockState#Init} state, false otherwise.
     */
    private static Boolean isLockStateReadyForCheck(LockState lockState) throws Exception {
        return lockState != LockState.Init;
    }

    /**
     * Runs the full setup unless the lock is already ready.
     *
     * @param isBrandModuleSetupAllowed true if the lock is ready for setup
     *
     * @return {@code true} right away if ready, otherwise the result of {@link #runFullSetup()}
     */
    private SingleSource<Boolean> skipOrRunSetup(Boolean isBrandModuleSetupAllowed) throws Exception {
        if (isBrandModuleSetupAllowed) {
            return Single.just(true);
        } else {
            return runFullSetup();
        }
    }

    /**
     * Fetches brand module registration information from the physical lock
     */
    private SingleSource<Boolean> fetchHostLockInfo(Boolean setupCompleted) throws Exception {
        // The setup result is ignored; host info is always read at this point.
        return fetchHostLockInfoStep();
    }

    /**
     * Updates the lock capabilities through the repository.
     */
    private SingleSource<LockCapabilities> updateDeviceCapabilitiesStep(Boolean database) throws Exception {
        // The incoming flag is ignored; the update runs whatever host info step returned.
        return capabilitiesRepository.updateDeviceCapabilities(new CapabilitiesInput(AugDeviceType.LOCK.toQueryString(), lock.getID()));
    }

    /**
     * Fetches the {@link UnityHostLockInfo} and applies it to a {@link Lock} object model.
     */
    public Single<Boolean> fetchHostLockInfoStep() {
        return lock.sendGetUnityHostLockInfo()
                .flatMap(this::applyHostLockInfo);
    }

    /**
     * Updates the lock with the host lock info
     */
    private SingleSource<Boolean> applyHostLockInfo(UnityHostLockInfo hostLockInfo) throws Exception {
        return lock.updateHostLockInfo(hostLockInfo);
    }

    /**
     * Updates the lock with the host lock info during the first setup check
     */
    private SingleSource<Boolean> applyHostLockInfoStep(UnityHostLockInfo hostLockInfo) throws Exception {
        return lock.updateHostLockInfo(hostLockInfo);
    }

    /**
     * Delete and refresh the lock capabilities from LockCapabilitiesRepository
     */
    private SingleSource<LockCapabilities> refreshCapabilities(Boolean completed) throws Exception {
        // This delete runs as soon as the host info update emits and flatMap calls this method.
        // The deletion is complete before the returned update Single is subscribed.
        capabilitiesRepository.getLocal().deleteCapabilities(lock.getID());
        return capabilitiesRepository.updateDeviceCapabilities(new CapabilitiesInput(AugDeviceType.LOCK.toQueryString(), lock.getID()));
    }

    /**
     * Sets the result to OK and finishes the activity after a delay, or shows the error screen if no
     * capabilities were loaded.
     *
     * @param lockCapabilities capabilities loaded from {@link LockCapabilitiesRepository}
     *
     * @throws Exception if something bad goes wrong
     */
    private void onSetupComplete(LockCapabilities lockCapabilities) throws Exception {
        if (lockCapabilities != null) {

            // The main thread scheduler is used because setResult and finish must run on the UI
            // thread. The activity closes 5 s after the capabilities arrive.
            AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                @Override
                public void run() {
                    //End the activity
                    setResult(RESULT_OK);
                    finish();
                }
            }, 5, TimeUnit.SECONDS);


            //Set the result now; the activity finishes after the delay
            setResult(RESULT_OK);


        } else {
            showErrorScreen();
        }
    }


    private void onRetrySuccess(LockCapabilities lockCapabilities) throws Exception {
        if (lockCapabilities != null) {
            //End the activity
            setResult(RESULT_OK);
            finish();
        } else {
            showErrorScreen();
        }
    }

    private void onRetryError(Throwable throwable) throws Exception {
        logger.error("Unity Module Setup Failed", throwable);
        showConnectionFailure();
    }

    /**
     * Logs the error and shows either the reset dialog or the connection failure dialog.
     *
     * @param throwable throwable showing error that occurred in the setup step(s).
     *
     * @throws Exception if something weird goes wrong
     */
    private void onSetupError(Throwable throwable) throws Exception {
        logger.error("Unity Module Setup Failed", throwable);
        // A SetupRetryException leads to the reset dialog; every other error shows the connection
        // failure dialog.
        if (hasSetupRetryException(throwable)) {
            showResetLockDialog();
        } else {
            showConnectionFailure();
        }
    }

    /**
     * Returns true when the throwable is a SetupRetryException, or a CompositeException and one of
     * its inner exceptions is a SetupRetryException. The latter is the shape onStatusCheckError
     * produces when it throws from inside onErrorReturn.
     */
    private static boolean hasSetupRetryException(Throwable throwable) {
        boolean result = throwable instanceof SetupRetryException;
        if (throwable instanceof CompositeException) {
            CompositeException compositeException = (CompositeException) throwable;
            for(Throwable t : compositeException.getExceptions()) {
                if (t instanceof SetupRetryException) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Clears the pin codes on the lock when requested and the lock is neither standalone nor has an
     * integrated keypad.
     */
    public Single<LockCapabilities> clearPinCodesIfNeeded(LockCapabilities lockCapabilities) {
        // clearCodes comes from the intent. Codes are cleared only for a non-standalone lock
        // without an integrated keypad, and null capabilities skip clearing.
        if (lockCapabilities != null && clearCodes && !lockCapabilities.isStandalone() && !lockCapabilities.isIntegratedKeypad()) {
            // The clear result is ignored; the capabilities are passed on whether or not the codes
            // were cleared.
            return lock.clearPinCodesRx(true).flatMap(cleared -> passCapabilities(lockCapabilities, cleared));
        }
        return Single.just(lockCapabilities);
    }

    public Single<LockCapabilities> fetchMasterPinIfNeeded(LockCapabilities lockCapabilities) {

        /* A non-standalone lock without an integrated keypad has no master pin to fetch. */
        if (lockCapabilities != null && !lockCapabilities.isStandalone() && !lockCapabilities.isIntegratedKeypad()) {
            logger.debug("No need to fetch master pin for lock");
            return Single.just(lockCapabilities);
        }

        return lock.sendGetUnityMasterKeyCode()
                .map(this::buildMasterPinCredential)
                .flatMap(this::updateEntryCodeLoad)
                .flatMap(this::commitEntryCode)
                .map(ignored -> lockCapabilities)
                .onErrorResumeNext(throwable -> onMasterPinError(lockCapabilities, throwable));

    }

    /**
     * On a Bluetooth timeout, asks the user to retry fetching the master pin; any other error is
     * ignored and the capabilities are passed on.
     *
     * @param lockCapabilities capabilities of the lock
     * @param throwable        error from fetching or storing the master pin
     *
     * @return emits the capabilities
     */
    private SingleSource<LockCapabilities> onMasterPinError(LockCapabilities lockCapabilities, Throwable throwable) throws Exception {
        if (throwable instanceof BluetoothTimeoutException) {
            // The dialog cannot be cancelled and offers only retry. Every timeout shows it again,
            // so the user stays here until the master pin fetch succeeds or fails in another way.
            return new RxMaterialDialogBuilder(this)
                    .title(R.string.unity_registration_master_pin_title)
                    .content(R.string.unity_registration_master_pin_body)
                    .positiveText(R.string.retry)
                    .cancelable(false)
                    .observeButtonAction()
                    .first(Pair.create(null, null))
                    .flatMap(pair -> continueWithMasterPin(lockCapabilities, pair));
        } else {
            return Single.just(lockCapabilities);
        }

    }

    /**
     * Fetches the master pin again after the user chose to retry.
     *
     * @param lockCapabilities capabilities of the lock
     * @param pair             ignored dialog result
     *
     * @return result of {@link #fetchMasterPinIfNeeded(LockCapabilities)}
     */
    private SingleSource<LockCapabilities> continueWithMasterPin(LockCapabilities lockCapabilities, Pair pair) throws Exception {
        return fetchMasterPinIfNeeded(lockCapabilities);
    }

    /**
     * Passes the capabilities on once {@link Lock#clearPinCodesRx(boolean)} has finished.
     *
     * @param lockCapabilities capabilities of the lock
     * @param cleared          status of clearing the pin codes
     *
     * @return the same capabilities, unmodified
     */
    private static SingleSource<LockCapabilities> passCapabilities(LockCapabilities lockCapabilities, Boolean cleared) throws Exception {
        return Single.just(lockCapabilities);
    }

    /**
     * @param lockStatus The status of a lock
     *
     * @return {@code true} if the lock is not in the {@link LockState#Init} state, {@code false} otherwise
     */
    private static Boolean isLockStateKnown(LockState lockStatus) throws Exception {
        return lockStatus != LockState.Init;
    }

    /**
     * Turns a timeout into a {@link SetupRetryException}; any other error is logged and turned into
     * {@code false}.
     *
     * @param throwable error from the lock status check
     */
    private Boolean onStatusCheckError(Throwable throwable) throws Exception {
        if (throwable instanceof BluetoothTimeoutException || throwable instanceof TimeoutException) {
            // Throwing inside onErrorReturn makes RxJava deliver a CompositeException that holds
            // both the original timeout and this SetupRetryException. That is why
            // hasSetupRetryException searches the inner exceptions rather than testing the type of
            // the throwable itself.
            throw new SetupRetryException("need do menu seven");
        } else {
            logger.error("Unity Module Setup Checking failed", throwable);
            return false;
        }
    }

    /**
     * Requests the {@link UnityHostLockInfo} from the lock.
     *
     * @param lockCanCommunicate false if appearing to be locked out of the lock, true otherwise.
     *
     * @return host lock info request
     *
     * @throws Exception a {@link SetupRetryException} if the lock cannot communicate
     */
    private SingleSource<UnityHostLockInfo> requestHostLockInfo(Boolean lockCanCommunicate) throws Exception {
        // False means either that the lock reported Init or that the status check failed with an
        // error other than a timeout.
        if (!lockCanCommunicate) {  // ble lock out, need user do menu seven
            throw new SetupRetryException("need do menu seven");
        } else {
            return lock.sendGetUnityHostLockInfo();
        }
    }

    private void openTroubleshooting(View view) {
        startActivity(urlCreator.getBrandedIntent(Urls.MODULE_TROUBLESHOOTING));
    }

    private void onTryAgainClick(View view) {
        retrySetup();
    }


    /**
     * An inner class, so each instance holds a reference to this activity.
     */
    public class SetupRetryException extends Exception {
        public SetupRetryException(String errorMessage) {
            super(errorMessage);
        }
    }

    /**
     * Shows the error screen with buttons to try again or to open troubleshooting help.
     */
    public void showErrorScreen() {
        //Show error screen.
        constraintSet.clone(this, R.layout.activity_unity_module_registration_error);
        TransitionManager.beginDelayedTransition(root);
        constraintSet.applyTo(root);

        title.setText(R.string.unity_module_registration_error_title);
        positive.setText(R.string.unity_module_registration_button_try_again);
        negative.setText(R.string.unity_module_registration_button_get_help);

        // Listeners are set again each time the error screen is shown and replace any earlier
        // ones.
        negative.setOnClickListener(this::openTroubleshooting);
        positive.setOnClickListener(this::onTryAgainClick);

    }

    private Boolean deleteLockAfterReset(Boolean resetStatus) throws Exception {
        lockRepository.deleteLock(lock);
        return resetStatus;
    }

    private static Boolean ignoreResetError(Throwable ignoredError) throws Exception {
        return true;
    }

    /**
     * The subscription is not tied to the activity lifecycle. It always ends in exitNotMenuSeven
     * once the fragment signals or completes.
     */
    @SuppressLint("AutoDispose")
    public final void showResetLockDialog() {
        ModuleNotConnectLockFragment moduleNotConnectLockFragment =
                ModuleNotConnectLockFragment.Companion.newInstance();
        moduleNotConnectLockFragment.show(getSupportFragmentManager(), "");

        // A failed reset is treated as success. The lock is then removed from the local repository
        // whatever the server answered.
        AugustAPIClient.resetLock(lock)
                .onErrorReturn(UnityModuleRegistrationActivity::ignoreResetError)
                .map(this::deleteLockAfterReset)
                .flatMapMaybe(resetSuccess ->
                        getFragmentSignal(moduleNotConnectLockFragment, resetSuccess)
                )
                .defaultIfEmpty(true)
                .flatMapCompletable(resetSuccess -> dismissFragment(moduleNotConnectLockFragment, resetSuccess))
                .subscribe(this::exitNotMenuSeven);
    }

    private static MaybeSource<Boolean> getFragmentSignal(ModuleNotConnectLockFragment moduleNotConnectLockFragment, Boolean resetSuccess) throws Exception {
        return moduleNotConnectLockFragment.getSignal();
    }

    private static CompletableSource dismissFragment(ModuleNotConnectLockFragment moduleNotConnectLockFragment, Boolean resetSuccess) throws Exception {
        moduleNotConnectLockFragment.dismissAllowingStateLoss();
        return Completable.complete();
    }

    public final void exitNotMenuSeven() {
        // Releases the resource loading started in loadDeviceResources before the activity
        // finishes.
        deviceResourceRepository.clearDisposable();
        setResult(RESULT_NOT_MENU_SEVEN);
        finish();
    }

    public final void showConnectionFailure() {
        // Can be called from any thread; the dialog is always built on the UI thread.
        AugustUtils.runOnUiThread(this, this::showConnectionFailDialog);
    }

    @Override
    @OnClick(R.id.view_header_back)
    public void onBackPressed() {
        new MaterialDialog.Builder(this)
                .title(R.string.dialog_setup_quite_title)
                .content(R.string.dialog_setup_quite_message)
                .positiveText(R.string.dialog_exit)
                .negativeText(R.string.dialog_resume)
                .onPositive(this::onExitConfirmed)
                .show();
    }

    private void onExitConfirmed(MaterialDialog dialog, DialogAction ignoredWhich) {
        exitWithHouseSync();
    }

    private void onConnectionFailRetry(MaterialDialog dialog, DialogAction which) {
        retrySetup();
    }

    private void onConnectionFailQuit(MaterialDialog dialog, DialogAction which) {
        exitWithHouseSync();
    }

    private void showConnectionFailDialog() {
        new MaterialDialog.Builder(this)
                .title(R.string.dialog_title_error)
                .content(R.string.dialog_message_connection_fail)
                .positiveText(R.string.dialog_retry)
                .negativeText(R.string.all_dialog_quit)
                .onPositive(this::onConnectionFailRetry)
                .onNegative(this::onConnectionFailQuit)
                .cancelable(false)
                .show();
    }

    public final void exitWithHouseSync() {
        deviceResourceRepository.clearDisposable();
        // A house sync is started before the activity closes, so local data is refreshed even when
        // setup is abandoned.
        DatabaseSyncService.performHouseSync(this, lock.getHouseID());
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Establishes Bluetooth connection with a target Smart Lock of {@code lockId} passed into this
     * activity as an intent argument.
     *
     * @return Single-wrapped lock if it connects successfully.
     */
    public Single<Lock> connectToLock() {
        // Each retry resubscribes to the whole upstream, so background sync is disabled again and
        // the 10 s timeout starts fresh. A BluetoothException from requireBluetoothConnected is
        // retried every 2 s with no limit. A TimeoutException from timeout is not a
        // BluetoothException, so it ends the chain, and callers check for it.
        return lock.openBLConnection(null)
                .doOnSubscribe(UnityModuleRegistrationActivity::disableBackgroundSync)
                .switchMap(UnityModuleRegistrationActivity::requireBluetoothConnected)
                .timeout(10, TimeUnit.SECONDS)
                .retryWhen(UnityModuleRegistrationActivity::retryConnectionErrors)
                .to(new FlowableToSingle<>(Lock::hasOpenBLConnection));
    }

    /**
     * Turns off background sync while connecting to the lock.
     *
     * @param ignoredSubscription subscription to the connection
     */
    private static void disableBackgroundSync(Subscription ignoredSubscription) throws Exception {
        // Turned back on by enableBackgroundSync or enableBackgroundSyncAfter in the doFinally of
        // each setup chain.
        BackgroundSyncTask.setEnabled(false);
    }

    /**
     * @param context lock emitted by the connection
     * @return the lock, or an error if it reports a Bluetooth connection error
     */
    private static Publisher<Lock> requireBluetoothConnected(Lock context) throws Exception {
        // Emit a BluetoothException on a connection error so that the connection is retried
        Enum<?> connectionError = context.getBluetoothConnectionError();
        if (connectionError == null) {
            return Flowable.just(context);
        } else {
            return Flowable.error(new BluetoothException(connectionError.toString()));
        }
    }

    private static Publisher<?> retryConnectionErrors(Flowable<Throwable> flowable) throws Exception {
        return flowable.flatMap(UnityModuleRegistrationActivity::retryAfterBluetoothError);
    }

    /**
     * Allows retry for {@link BluetoothException} only
     *
     * @throws Exception if something goes wrong
     */
    private static Publisher<?> retryAfterBluetoothError(Throwable throwable) throws Exception {
        logger.warn("There was an error connecting to the lock", throwable);
        if (throwable instanceof BluetoothException) {
            // Retrying waits 2 s; any other error stops the retries and reaches the subscriber.
            return Flowable.timer(2, TimeUnit.SECONDS);
        } else {
            return Flowable.error(throwable);
        }
    }


    private static void enableBackgroundSync() throws Exception {
        BackgroundSyncTask.setEnabled(true);
    }

    private static void enableBackgroundSyncAfter() throws Exception {
        BackgroundSyncTask.setEnabled(true);
    }

    private SingleSource<Boolean> chooseHostSetupOrSkip(Boolean requestedCapabilities) throws Exception {
        // A lock still in the Init state restarts runFullSetup. Each pass waits for two more
        // clicks, so the loop runs until the lock leaves Init or a timeout error ends it.
        if (requestedCapabilities) {
            return Single.just(true);
        } else {
            return runFullSetup();
        }
    }

    /**
     * Builds a single text with a bullet before each line.
     *
     * @param lines        the lines of text themselves, which can be as long or short as desired.
     *                     The wrapping is handled elsewhere.
     * @param bulletOffset determines how far the bullet is offset from the start of the line of text it precedes.
     *
     * @return the bulleted text
     */
    public static CharSequence buildBulletText(String[] lines, int bulletOffset) {
        Truss truss = new Truss();
        // Every line gets its own bullet span and a trailing newline, so the built text also ends
        // with a newline. An empty array gives empty text.
        for (String line : lines) {
            truss.pushSpan(new CustomBulletSpan(20, bulletOffset))
                    .append(line)
                    .append("\n")
                    .popSpan();
        }
        return truss.build();
    }

    Credential buildMasterPinCredential(Pair<String, Integer> masterPin) throws Exception {
        // Values of the pair as read from the lock; a new default schedule and the master pin user
        // are attached.
        return new Credential(lock.getID(), masterPin.second, EntryCodeState.CREATED, masterPin.first, new EntryCodeSchedule(), EntryCodeUser
                .createMasterPinUser(), CredentialType.PIN);
    }

    /**
     * Sends the LOAD intent for the master pin credential.
     *
     * @param masterPinCredential credential built from the master pin read from the lock
     * @return the same credential once the request succeeds
     * @throws Exception
     */
    Single<Credential> updateEntryCodeLoad(Credential masterPinCredential) throws Exception {
        return AugustAPIClient.updateEntryCodeState(lock, masterPinCredential, StateCommand.LOAD, StateCommandAction.INTENT, false)
                .map(listMultimap -> keepCredential(masterPinCredential, listMultimap));
    }

    private static Credential keepCredential(Credential masterPinCredential, ListMultimap ignored) throws Exception {
        // The response of the intent request is dropped so that the commit receives the same
        // credential object.
        return masterPinCredential;
    }

    Single<ListMultimap<EntryCodeState, Credential>> commitEntryCode(Credential entryCode) throws Exception {
        return AugustAPIClient.updateEntryCodeState(lock, entryCode, StateCommand.LOAD, StateCommandAction.COMMIT, false);
    }
}
