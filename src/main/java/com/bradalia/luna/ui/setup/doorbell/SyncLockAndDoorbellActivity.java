/*
 * Walks the user through linking a doorbell with a chosen lock. The lock picker fills lock and
 * house, and one tap on the positive button runs a single Rx chain. That chain checks the lock's
 * bridge, compares the owner sets of both devices, renames or moves the doorbell, copies owner
 * access and pairs the devices. It may then create a bridge on the doorbell, waits for the devices
 * and refreshes house data. Each stage writes activity fields (doorbell, lock, house,
 * houseIdToSync, resultIntent, standaloneDoorbell) that later stages read, so the stages rely on
 * running in chain order; any error in the chain ends in an error dialog whose dismissal finishes
 * the activity.
 */
package com.bradalia.luna.ui.setup.doorbell;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.util.Pair;
import androidx.lifecycle.Lifecycle;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.StackingBehavior;
import com.bradalia.luna.Injector;
import com.bradalia.luna.R;
import com.bradalia.luna.commons.model.AugDeviceType;
import com.bradalia.luna.constants.UserAccessLevel;
import com.bradalia.luna.database.DatabaseSyncService;
import com.bradalia.luna.database.dao.DeviceCapabilityDao;
import com.bradalia.luna.framework.BaseActivity;
import com.bradalia.luna.model.AugDevice;
import com.bradalia.luna.model.Bridge;
import com.bradalia.luna.model.Chime;
import com.bradalia.luna.model.Doorbell;
import com.bradalia.luna.model.House;
import com.bradalia.luna.model.Lock;
import com.bradalia.luna.model.User;
import com.bradalia.luna.model.bridge.CreateBridgeResponse;
import com.bradalia.luna.model.repository.BridgeRepository;
import com.bradalia.luna.model.repository.DoorbellRepository;
import com.bradalia.luna.model.repository.LockRepository;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.system.videostream.DoorbellStreamServices;
import com.bradalia.luna.ui.setup.common.DeviceOnlineHelper;
import com.bradalia.luna.ui.widgets.ChooseFlagshipDeviceView;
import com.bradalia.luna.utils.AugustUtils;
import com.bradalia.luna.utils.libextensions.materialDialog.MaterialSimpleListAdapter;
import com.bradalia.luna.utils.libextensions.materialDialog.MaterialSimpleListItem;
import com.bradalia.luna.utils.rx.ObservableToSingle;
import com.bradalia.luna.utils.rx.RetryWithDelay;
import com.bradalia.luna.utils.rx.Rx;
import com.bradalia.luna.utils.rx.rxmaterialdialog.RxMaterialDialogBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.google.gson.JsonObject;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.Flowable;
import io.reactivex.Maybe;
import io.reactivex.MaybeSource;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Associates (syncs) a doorbell with a lock and copies owner access between the two devices.
 */
public class SyncLockAndDoorbellActivity extends BaseActivity {
    public static final Logger logger = LoggerFactory.getLogger(SyncLockAndDoorbellActivity.class);

    /**
     * Filled by the Injector call in onCreate, so these are null before it runs.
     */
    @Inject public DeviceCapabilityDao deviceCapabilityDao;
    @Inject public LockRepository lockRepository;
    @Inject public DoorbellRepository doorbellRepository;
    @Inject public DoorbellStreamServices doorbellStreamServices;
    @Inject public BridgeRepository bridgeRepository;
    
    // Views
    @BindView(R.id.sync_lock_doorbell_progress) public ProgressBar progressbar;
    @BindView(R.id.sync_lock_doorbell_progress_text) public TextView progressText;
    @BindView(R.id.sync_lock_doorbell_neutral) public FrameLayout neutralButton;
    @BindView(R.id.sync_lock_doorbell_positive) public FrameLayout positiveButton;
    @BindView(R.id.header_action_bar_title) public TextView actionbarTitle;
    @BindView(R.id.sync_lock_doorbell_choose_lock) public ChooseFlagshipDeviceView chooseFlagshipDeviceView;
    @BindView(R.id.sync_lock_doorbell_hero) public ImageView heroImage;
    @BindView(R.id.sync_lock_doorbell_body) public TextView bodyText;

    /**
     * Loaded from the database in onCreate, then replaced in onDoorbellAdded by the doorbell
     * returned after a move to the lock's house; chime adding, online checks and bridge creation
     * use whichever object is current.
     */
    public Doorbell doorbell;
    /**
     * Set by onLockSelected from the picker; every stage of the sync chain reads it.
     */
    public Lock lock;
    /**
     * House of the selected lock: the doorbell is moved into it when its own house differs, and it
     * is the first house refreshed after pairing.
     */
    public House house;
    /**
     * Set only when the doorbell is moved from another house, holding that original house id so
     * syncHouseIfNeeded refreshes it as well; stays null when both devices already share a house.
     */
    public String houseIdToSync = null;
    /**
     * Built only in onDoorbellAdded with the moved doorbell's id under the same extra key
     * createIntent uses; setResultWithIntent turns its presence into RESULT_OK and its absence
     * into RESULT_CANCELED.
     */
    public Intent resultIntent = null;
    /**
     * True only when the user picks the doorbell option in the replace-bridge dialog;
     * createBridgeIfNeeded then creates a doorbell bridge even though the lock already has one.
     */
    public boolean standaloneDoorbell = false;
    /**
     * Taken from the doorbell's stored capability; false limits the picker to locks with a bridge
     * and makes checkBridgeForSync demand an existing bridge of model VENUS or LOCK.
     */
    public boolean supportsBle = true;

    /**
     * The doorbell id goes under the extra key that onCreate reads; an id with no database row
     * makes onCreate finish at once.
     */
    public static Intent createIntent(Context context, String doorbellId) {
        return new Intent(context, SyncLockAndDoorbellActivity.class)
                .putExtra("com.bradalia.luna.extras.doorbell", doorbellId);
    }

    /**
     * Pair the selected Lock with the Doorbell.
     */
    private SingleSource<JsonObject> pairDoorbellToLock() throws Exception {
        // Deferred by the sync chain so it runs only after user access is copied; retryWhen
        // resubscribes the pair request through RetryWithDelay(3, 5 seconds), and a failure that
        // survives the retries reaches showSetupError.
        return AugustAPIClient.pairDoorbellLock(doorbell.getID(), lock.getID())
                              .retryWhen(new RetryWithDelay(3, 5, TimeUnit.SECONDS));
    }
    
    /**
     * Also bound to the toolbar up button. super is not called, so back never closes the screen
     * directly: the positive choice only closes the dialog and leaves a running sync going, the
     * negative one goes through onCancelConfirmed.
     */
    @Override
    @OnClick(R.id.up_button)
    public void onBackPressed() {
        new MaterialDialog.Builder(SyncLockAndDoorbellActivity.this)
                .title(R.string.sync_lock_doorbell_cancel)
                .content(R.string.sync_lock_doorbell_warning_cancel)
                .positiveText(R.string.sync_lock_doorbell_continue_with_sync)
                .negativeText(R.string.sync_lock_doorbell_cancel_sync)
                .onNegative(this::onCancelConfirmed)
                .show();
    }

    /**
     * Used by the setup-error dialog; the result is RESULT_OK only if the doorbell had already
     * been moved to the lock's house before the failure.
     */
    private void onErrorDialogDismissed(MaterialDialog dialog, DialogAction which) {
        setResultWithIntent();
        finish();
    }

    @Override
    public void onCreate(final @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sync_lock_doorbell);
        ButterKnife.bind(this);
        // Binding and injection must both happen before the repository, DAO and view calls below,
        // which would otherwise hit null fields.
        Injector.get().inject(this); 
        actionbarTitle.setText(R.string.sync_to_lock);

        Intent intent = getIntent();
        String deviceToLinkID = intent.getStringExtra("com.bradalia.luna.extras.doorbell");
        doorbell = doorbellRepository.doorbellFromDB(deviceToLinkID);

        // With no doorbell there is nothing to sync; returning skips the capability lookup that
        // would dereference it.
        if (doorbell == null) {
            logger.error("Error - null doorbell!");
            finish();
            return;
        }

        // Read once here and set before the picker receives the predicate; the bridge checks later
        // in the chain read it too.
        supportsBle = deviceCapabilityDao.get(doorbell).getDoorbellCapability().supportsBLE();

        // Locks without a bridge can only be chosen when the doorbell supports BLE
        Predicate<AugDevice> deviceSelectablePredicate = this::isLockSelectable;

        // When init returns false the screen finishes; otherwise both buttons appear with their
        // labels and picker selections start flowing to onLockSelected.
        if (chooseFlagshipDeviceView.init(AugDeviceType.DOORBELL, deviceSelectablePredicate)) {
            chooseFlagshipDeviceView.setVisibility(View.VISIBLE);
            positiveButton.setVisibility(View.VISIBLE);
            neutralButton.setVisibility(View.VISIBLE);
            setButtonText(positiveButton, getString(R.string.sync_lock_doorbell_use_with_lock));
            setButtonText(neutralButton, getString(R.string.sync_lock_doorbell_use_as_standalone_doorbell));
            // Selections are handled on the main thread because onLockSelected rewrites the button
            // label; errors are only logged.
            chooseFlagshipDeviceView.signal()
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(Rx.autoDispose(this, Lifecycle.Event.ON_DESTROY))
                    .subscribe(this::onLockSelected, SyncLockAndDoorbellActivity::logError);
        } else {
            finish();
        }

        // The whole setup runs from one tap on the positive button. Single.defer delays building
        // loadSyncUsers and pairDoorbellToLock until the previous stage completes, when lock,
        // house and the diff are set; calling them directly would read those fields while onCreate
        // assembles the chain, before any lock is chosen. An error at any stage skips the rest and
        // lands in showSetupError; the chain is disposed on destroy.
        Rx.clickRxSingle(positiveButton)
            .flatMapCompletable(this::checkBridgeForSync)
            .andThen(Single.defer(this::loadSyncUsers))                 // Load the owners that differ between the devices
            .flatMap(diffUsers -> nameAndAddDoorbell(this, diffUsers))
            .flatMapCompletable(this::syncUserAccess)
            .andThen(Single.defer(this::pairDoorbellToLock))
            .flatMap(this::createBridgeIfNeeded)
            .doOnSuccess(this::publishServiceRestart)
            .flatMap(aBoolean -> waitForDoorbellOnline(this, aBoolean))           // Wait for the doorbell to come online
            .flatMap(aBoolean -> waitForBridgeOnline(this, aBoolean))             // Wait for the bridge to come online
            .flatMap(aBoolean -> refreshHouseSync(this, aBoolean))                 // Sync with the house again
            .flatMap(aBoolean -> waitForPositiveClick(this, aBoolean))
            .observeOn(AndroidSchedulers.mainThread())
            .as(Rx.autoDispose(this, Lifecycle.Event.ON_DESTROY))
            .subscribe(this::finishWithResult, this::showSetupError);
    }

    /**
     * The Boolean from waitForPositiveClick is ignored; RESULT_OK is set even when resultIntent is
     * null, that is when the doorbell was already in the lock's house.
     */
    private void finishWithResult(Boolean doorbellOnline) throws Exception {
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    /**
     * The Boolean reaching here comes from waitForBridgeOnline, or from the second house sync when
     * houseIdToSync is set. False appends the bluetooth and support hints to the connected text,
     * true just ends it with a period.
     */
    private SingleSource<Boolean> waitForPositiveClick(final SyncLockAndDoorbellActivity activity, final Boolean doorbellOnline) throws Exception {
        AugustUtils.runOnUiThread(activity, () -> {
            setButtonText(positiveButton, getString(R.string.all_continue));

            AugustUtils.animateOut(progressbar);
            AugustUtils.animateOut(progressText);
            AugustUtils.animateIn(positiveButton);

            Glide.with(activity).load(R.drawable.dbc2_and_lock_blue)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(heroImage);

            StringBuilder bodyTextBuilder = new StringBuilder(getString(R.string.sync_lock_doorbell_connected));
            if (doorbellOnline) {
                bodyTextBuilder.append('.');
            } else {
                bodyTextBuilder.append(getString(R.string.sync_lock_doorbell_bad_bluetooth_connection));
                bodyTextBuilder.append(getString(R.string.sync_lock_doorbell_contact_customer_support));
            }
            bodyText.setText(bodyTextBuilder.toString());
        });

        // Returned after the views change, so the chain finishes only on the next tap of the
        // button now labelled Continue.
        return Rx.clickRxSingle(positiveButton);
    }

    private SingleSource<Boolean> refreshHouseSync(final SyncLockAndDoorbellActivity activity, final Boolean doorbellOnline) throws Exception {
        AugustUtils.runOnUiThread(activity, this::showRefreshingText);
        // The lock's house, which now holds the doorbell, is refreshed first; its result is passed
        // to syncHouseIfNeeded but not used there.
        return DatabaseSyncService.performHouseSync(this, house.getHouseID())
                .flatMap(dbHouse -> syncHouseIfNeeded(doorbellOnline, dbHouse));
    }

    /**
     * When the doorbell came from another house, that house is synced too and its result replaces
     * doorbellOnline downstream; otherwise doorbellOnline passes through unchanged.
     */
    private SingleSource<Boolean> syncHouseIfNeeded(Boolean doorbellOnline, Boolean syncResult) throws Exception {
        if (houseIdToSync != null) {
            return DatabaseSyncService.performHouseSync(this, houseIdToSync);
        }
        return Single.just(doorbellOnline);
    }
    
    private void showRefreshingText() {
        progressText.setText(R.string.sync_lock_doorbell_refreshing_setup_info);
    }

    /**
     * When we fail to sync, this dialog is shown.
     * @param t The exception cause for the sync failure.
     */
    private void showSetupError(final Throwable t) throws Exception {
        // Logs the cause; the dialog's OK button runs onErrorDialogDismissed, which sets the
        // result and finishes.
        logger.error("Error: ", t);
        new MaterialDialog.Builder(this)
            .title(R.string.sync_lock_doorbell_error)
            .content(R.string.sync_lock_doorbell_not_associated)
            .positiveText(R.string.all_ok)
            .onPositive(this::onErrorDialogDismissed)
            .show();
    }

    /**
     * This starts the process of checking whether or not the doorbell is online.
     * Will need to wait until the doorbell comes online before we're finished.
     * @return true if doorbell is online, after sufficient polling.
     */
    private SingleSource<Boolean> waitForDoorbellOnline(final SyncLockAndDoorbellActivity activity, final Object o) throws Exception {
        // The parameter o carries the previous stage's value (pair or bridge result) and is not
        // used; the helper is built for the current doorbell, which after a move is the returned
        // copy.
        AugustUtils.runOnUiThread(activity, this::showCheckingDoorbellText);

        final DeviceOnlineHelper onlineHelper = new DeviceOnlineHelper(doorbell);
        return onlineHelper.waitForDoorbellOnline(true);
    }

    /**
     * Waits for the lock's bridge to come online.
     */
    private SingleSource<Boolean> waitForBridgeOnline(final SyncLockAndDoorbellActivity activity, Boolean aBoolean) throws Exception {
        // The doorbell wait result in aBoolean is dropped, so only the bridge result travels on;
        // lock.getBridge() already holds any bridge created by createBridgeIfNeeded.
        AugustUtils.runOnUiThread(activity, this::showTestingBridgeText);

        final DeviceOnlineHelper onlineHelper = new DeviceOnlineHelper(lock);
        return onlineHelper.waitForBridgeOnline(lock.getBridge());
    }

    private void showTestingBridgeText() {
        progressText.setText(R.string.sync_lock_doorbell_testing_bridge_connection);
    }

    private void showCheckingDoorbellText() {
        progressText.setText(R.string.sync_lock_doorbell_checking_doorbellcam);
    }

    /**
     * Runs after the owner diff is known and before access is copied. Same house: only renames the
     * doorbell through the repository. Different house: renames it locally, records its old house
     * in houseIdToSync, adds it to the lock's house, stores the returned doorbell, adds the second
     * diff set to it and re-adds its chimes. The diff pair is passed on unchanged either way.
     */
    private SingleSource<Pair<Set<User>, Set<User>>> nameAndAddDoorbell(final SyncLockAndDoorbellActivity activity, final Pair<Set<User>, Set<User>> usersToSync) throws Exception {
        AugustUtils.runOnUiThread(activity, this::showCopyingAccessText);

        // If doorbell is in the same home as the lock, we don't sync the users,
        // just name the doorbell cam in a way that makes sense to the user.
        final String workingName = lock.getName() + " Doorbell";

        // if houses match, nothing to add.
        final Completable completable;

        // A lock named Front Door gives the doorbell the name Front Door Doorbell in both
        // branches; only the different-house branch also moves it.
        if (doorbell.getHouseID().equals(house.getHouseID())) {
            completable = doorbellRepository.updateDoorbellName(doorbell, workingName).ignoreElement();
        } else {

            doorbell.setName(workingName);
            houseIdToSync = doorbell.getHouseID();
            // Chimes are read from the doorbell object held before the add, because
            // onDoorbellAdded later replaces the doorbell field.
            List<Chime> chimesToAdd = doorbell.getChimes();
            // Steps run in order: house add, repository update, onDoorbellAdded, then chimes;
            // Completable.defer makes addChimesAfterAdd build its requests only after the add,
            // when this.doorbell holds the added doorbell's id.
            completable = AugustAPIClient.addDoorbellToHouse(doorbell, house)
                                         .flatMap(doorbellRepository::updateDoorbellInfo)
                                         .flatMapCompletable(addedDoorbell -> activity.onDoorbellAdded(usersToSync, addedDoorbell))
                                         .andThen(Completable.defer(() -> addChimesAfterAdd(chimesToAdd)));

        }
        // The same pair feeds syncUserAccess next.
        return completable.andThen(Single.just(usersToSync));
    }

    /**
     * Takes (lock owners, doorbell owners), removes the current user from both sets in place, and
     * splits the rest into doorbell-only owners (needsAdd) and lock-only owners (needsRemove).
     * Example: lock {A, B, me} and doorbell {B, C, me} give needsAdd {C}, needsRemove {A} and a
     * dialog listing A and C. With no difference it emits two empty sets without a dialog;
     * otherwise it emits Pair(needsRemove, needsAdd) once the user confirms.
     */
    private SingleSource computeUserDiff(final Pair<Set<User>, Set<User>> lockAndDoorbellDBUsers) throws
        Exception {

        final Set<User> lockUsers = lockAndDoorbellDBUsers.first;
        final Set<User> doorbellUsers = lockAndDoorbellDBUsers.second;

        doorbellUsers.remove(User.currentUser());

        lockUsers.remove(User.currentUser());

        if (doorbellUsers.size() + lockUsers.size() == 0) {
            Set<User> empty = Collections.emptySet();
            return Single.just(Pair.create(empty, empty));
        }

        final Set<User> diff = new HashSet<>();
        final Set<User> needsAdd = new HashSet<>();
        final Set<User> needsRemove = new HashSet<>();
        for (User doorbellUser : doorbellUsers) {
            if (!lockUsers.contains(doorbellUser)) {
                diff.add(doorbellUser);
                needsAdd.add(doorbellUser);
            }
        }

        for (User lockUser : lockUsers) {
            if (!doorbellUsers.contains(lockUser)) {
                diff.add(lockUser);
                needsRemove.add(lockUser);
            }
        }

        // If there is no user diff (all users are consistent between Lock and DoorbellCam), then just return back an empty diff
        if (diff.size() == 0) {
            Set<User> empty = Collections.emptySet();
            return Single.just(Pair.create(empty, empty));
        }

        // One list row per differing user, built from the full name and thumbnail URL.
        final MaterialSimpleListAdapter userListAdapter = new MaterialSimpleListAdapter(null);
        for (User u : diff) {
            userListAdapter.add(new MaterialSimpleListItem.Builder(this)
                                        .content(u.fullName())
                                        .icon(u.getThumbnailUrl())
                                        .build());
        }

        // User action dialog - Sync, Cancel
        return new RxMaterialDialogBuilder(SyncLockAndDoorbellActivity.this)
                .title(R.string.sync_lock_doorbell_users)
                .content(R.string.sync_lock_doorbell_owner_access_to_lock_doorbell)
                .adapter(userListAdapter, null)
                .positiveText(R.string.sync_lock_doorbell_sounds_good)
                .cancelable(false)
                .negativeText(R.string.all_cancel)
                .observeButtonAction()
                .flatMap(this::confirmCancelSync)
                .to(new ObservableToSingle<>())
                .map(continueWithSync -> pairUsers(needsRemove, needsAdd, continueWithSync));
    }

    /**
     * continueWithSync is ignored; the order is lock-only owners first and doorbell-only owners
     * second, which is how addUsersToDoorbellAndLock and onDoorbellAdded read the pair.
     */
    public static Pair<Set<User>, Set<User>> pairUsers(final Set<User> needsRemove, final Set<User> needsAdd,
            final Boolean continueWithSync) throws Exception {
        return Pair.create(needsRemove, needsAdd);
    }

    /**
     * Only once you confirm that you really want to abandon the set-up will
     * the activity be finished
     */
    private ObservableSource<Boolean> confirmCancelSync(final Pair<MaterialDialog, DialogAction> dialogObservable) throws Exception {
        // Sounds good passes straight through as TRUE. Cancel opens a second confirmation instead
        // of stopping at once, and only its cancel option finishes the activity.
        if (dialogObservable.second == DialogAction.NEGATIVE) {
            return new RxMaterialDialogBuilder(SyncLockAndDoorbellActivity.this)
                    .title(R.string.sync_lock_doorbell_cancel)
                    .content(R.string.sync_lock_doorbell_cancel_lock_doorbell_sync_warning)
                    .positiveText(R.string.sync_lock_doorbell_continue_with_sync)
                    .negativeText(R.string.sync_lock_doorbell_cancel_sync)
                    .observeButtonAction()
                    .flatMapMaybe(this::handleCancelDialogResult);
        } else {
            return Observable.just(Boolean.TRUE);
        }
    }

    private MaybeSource<Boolean> handleCancelDialogResult(final Pair<MaterialDialog, DialogAction> whichObservable) throws Exception {
        // Confirming the cancel finishes the screen and emits nothing, so no user pair reaches the
        // later stages.
        if (whichObservable.second == DialogAction.NEGATIVE) {
            finish();
            return Maybe.empty();
        } else {
            // Choosing to continue dismisses the confirmation and emits TRUE, which carries on to
            // pairUsers.
            whichObservable.first.dismiss();
            return Maybe.just(Boolean.TRUE);
        }
    }

    /**
     * The result follows setResultWithIntent, so cancelling after the doorbell was moved still
     * reports RESULT_OK with its id.
     */
    private void onCancelConfirmed(MaterialDialog dialog, DialogAction which) {
        setResultWithIntent();
        finish();
    }
    
    public final void setResultWithIntent() {
        if (resultIntent != null) {
            setResult(RESULT_OK, resultIntent);
        } else {
            setResult(RESULT_CANCELED);
        }
    }

    private void showCopyingAccessText() {
        progressText.setText(R.string.sync_lock_doorbell_copying_user_access_to_devices);
    }

    /**
     * Swaps the picker and buttons for the hero image, body and progress views; called from
     * checkBridgeForSync, so it is the first visible effect of the tap.
     */
    private void showLinkingProgress() {
        AugustUtils.animateOut(chooseFlagshipDeviceView);
        AugustUtils.animateOut(neutralButton);
        AugustUtils.animateOut(positiveButton);
        AugustUtils.animateIn(heroImage);
        AugustUtils.animateIn(bodyText);
        AugustUtils.animateIn(progressbar);
        AugustUtils.animateIn(progressText);

        progressText.setText(R.string.sync_lock_doorbell_linking_lock_doorbellcam);
    }

    /**
     * Stores the picked house and the device as a Lock for the sync chain, and puts the device
     * name into the positive button label.
     */
    private void onLockSelected(Pair<House, ? extends AugDevice> pair) throws Exception {
        house = pair.first;
        lock = pair.second.getAsLock();
        setButtonText(positiveButton, getString(R.string.sync_lock_doorbell_use_with_lockname,
                pair.second.getName()));
    }

    /**
     * The standalone option skips syncing; the result is RESULT_CANCELED unless a doorbell was
     * already moved and resultIntent set.
     */
    @OnClick(R.id.sync_lock_doorbell_neutral)
    public void onNeutralButtonClicked() {
        setResultWithIntent();
        finish();
    }

    /**
     * Runs both repository updates through Single.zip, pairs their owner sets as (lock, doorbell)
     * and hands them to computeUserDiff; either update failing fails the chain.
     */
    public Single<Pair<Set<User>, Set<User>>> zipOwnersAndDoorbell() {
        return Single.zip(lockRepository.updateLockInfo(lock),
                doorbellRepository.updateDoorbellInfo(doorbell),
                SyncLockAndDoorbellActivity::pairOwners)
                .flatMap(this::computeUserDiff);
    }

    public static Pair<Set<User>, Set<User>> pairOwners(final Lock lock, final Doorbell doorbell) throws Exception {
        return Pair.create(lock.getOwners(), doorbell.getAllOwners());
    }

    public static void logError(final Throwable e) throws Exception {
        logger.error("Error? ", e);
    }

    /**
     * The click value in aBoolean is unused. Without BLE the chain continues only if the lock has
     * a bridge of model VENUS or LOCK; a missing bridge or any other model errors into
     * showSetupError. With BLE only a VENUS bridge prompts a choice.
     */
    private Completable checkBridgeForSync(final Boolean aBoolean) throws Exception {
        // Show the progress screen
        final SyncLockAndDoorbellActivity activity = SyncLockAndDoorbellActivity.this;
        AugustUtils.runOnUiThread(activity, activity::showLinkingProgress);

        Bridge bridge = lock.getBridge();
        // Doorbells without BLE support need an existing bridge on the lock
        if (!supportsBle) {
            if ((bridge != null && bridge.getModel() == Bridge.Model.VENUS) || (bridge != null && bridge.getModel() == Bridge.Model.LOCK)) {
                return Completable.complete();
            } else {
                return Completable.error(new IllegalArgumentException("Hydra need an existing bridge to sync to lock"));
            }
        }

        if (bridge != null && bridge.getModel() == Bridge.Model.VENUS) {
            // Ask whether to keep the existing bridge or use the doorbell instead
            return showReplaceBridgeDialog();
        } else {
            return Completable.complete();
        }
    }

    /**
     * Takes the first button press only: positive leaves standaloneDoorbell false, neutral sets it
     * so createBridgeIfNeeded makes a doorbell bridge. ignoreElement turns either choice into
     * completion, so both buttons continue the chain.
     */
    public Completable showReplaceBridgeDialog() {
        return new RxMaterialDialogBuilder(SyncLockAndDoorbellActivity.this)
                .title(R.string.sync_lock_doorbell_replace_your_bridge)
                .content(R.string.sync_lock_doorbell_replace_connect_with_doorbellcam_for_bridge)
                .stackingBehavior(StackingBehavior.ALWAYS)
                .btnStackedGravity(GravityEnum.END)
                .positiveText(R.string.sync_lock_doorbell_use_connect)
                .neutralText(R.string.sync_lock_doorbell_use_doorbell)
                .observeButtonAction()
                .firstElement()
                .doOnSuccess(this::recordDialogChoice)
                .ignoreElement();
    }

    private void recordDialogChoice(Pair<MaterialDialog, DialogAction> pair) throws Exception {
        standaloneDoorbell = pair.second == DialogAction.NEUTRAL;
    }

    private SingleSource<Pair<Set<User>, Set<User>>> loadSyncUsers() throws Exception {
        return zipOwnersAndDoorbell();
    }

    /**
     * Expects the button's first child to be a TextView; an empty FrameLayout is left unchanged.
     */
    public static void setButtonText(final FrameLayout button, final String text) {
        if (button.getChildCount() > 0) {
            TextView tv = (TextView) button.getChildAt(0);
            if (tv != null) {
                tv.setText(text);
            }
        }
    }

    /**
     * Returning true tells onErrorComplete to swallow every error, so failed user adds never fail
     * the setup.
     */
    public static boolean logSyncUsersError(Throwable ignored) throws Exception {
        logger.error("Error while syncing users: ", ignored);
        return true;
    }

    /**
     * With BLE every lock is selectable, otherwise only locks that already have a bridge;
     * checkBridgeForSync later also requires that bridge to be a VENUS or LOCK model.
     */
    private boolean isLockSelectable(AugDevice device) throws Exception {
        return supportsBle || device.getAsLock().hasBridge();
    }

    /**
     * subscribeOn(io) moves the user add calls off the main thread, so later stages may emit on a
     * background thread; that is why they make view changes through runOnUiThread.
     */
    public Completable syncUserAccess(final Pair<Set<User>, Set<User>> lockDiffUsers) {
        return Single.just(lockDiffUsers)
                .subscribeOn(Schedulers.io())
                .flatMapCompletable(this::addUsersToDoorbellAndLock);
    }
    
    public Completable addDoorbellUsers(final Set<User> lockDiffUsers) {
        return Single.just(lockDiffUsers)
                .flatMapCompletable(this::addUsersToDoorbell);
    }

    /**
     * The first set holds lock-only owners, which are added to the doorbell; the second holds
     * doorbell-only owners, which are added to the lock at OWNER level. Example: Pair({A}, {C})
     * queues addUserToDoorbell(A) and addUserToLock(C). Two empty sets give an empty list, which
     * completes at once.
     */
    private CompletableSource addUsersToDoorbellAndLock(final Pair<Set<User>, Set<User>> lockDiffUsers) throws Exception {
        // For doorbells, we'll add the ones that are `needsAdd` to the doorbell
        // and the ones that are `needsRemove` to the lock.
        final Set<User> needsAdd = lockDiffUsers.first;
        final Set<User> needsRemove = lockDiffUsers.second;
        final int totalUsersToSync = needsAdd.size() + needsRemove.size();

        final List<Single<Boolean>> allAdds = new ArrayList<>(totalUsersToSync);

        for (User userToAdd : needsAdd) {
            allAdds.add(AugustAPIClient.addUserToDoorbell(doorbell, userToAdd));
        }

        // Add users that need removal to the lock as owners.
        for (User s : needsRemove) {
            allAdds.add(AugustAPIClient.addUserToLock(s, lock, UserAccessLevel.OWNER.getLevel()));
        }
        
        return retryAllSingles(allAdds);
    }

    /**
     * Used after a house move for the second diff set, with the same retry and error swallowing as
     * the combined add.
     */
    private CompletableSource addUsersToDoorbell(final Set<User> lockDiffUsers) throws Exception {
        final List<Single<Boolean>> allAdds = new ArrayList<>(lockDiffUsers.size());
        for (User userToAdd : lockDiffUsers) {
            allAdds.add(AugustAPIClient.addUserToDoorbell(doorbell, userToAdd));
        }
        return retryAllSingles(allAdds);
    }
    
    /**
     * Runs up to 5 adds at once with delayed errors, so every request is attempted even if some
     * fail; each gets retryWhen with one shared RetryWithDelay instance, and any remaining error
     * is logged and turned into completion.
     */
    public static Completable retryAllSingles(final List<Single<Boolean>> singles) {
        RetryWithDelay retry = new RetryWithDelay.RetryNetworkWithDelay(3, 5, TimeUnit.SECONDS);
        return Flowable.fromIterable(singles)
                .flatMapSingle(t -> retrySingle(retry, t), true, 5)
                .ignoreElements()
                .onErrorComplete(SyncLockAndDoorbellActivity::logSyncUsersError);
    }
    
    public static SingleSource retrySingle(RetryWithDelay retryWithDelay, Single<Boolean> addUserToLockAccess) throws Exception {
        return addUserToLockAccess.retryWhen(retryWithDelay);
    }

    private SingleSource addChimeToDoorbell(Chime c) throws Exception {
        return AugustAPIClient.addChimeToDoorbell(this.doorbell.getID(), c);
    }

    /**
     * Unlike user adds, a failed chime add is neither retried nor swallowed: it fails
     * nameAndAddDoorbell and so the whole setup. An empty list completes immediately.
     */
    public Completable addChimesToDoorbell(List<Chime> chimes) {
        return Observable.fromIterable(chimes)
                .flatMapSingle(this::addChimeToDoorbell)
                .ignoreElements();
    }

    /**
     * Stores the returned doorbell so later stages use it; from here on exits through
     * setResultWithIntent report RESULT_OK.
     */
    private CompletableSource onDoorbellAdded(Pair<Set<User>, Set<User>> diffUsers, final Doorbell addedDoorbell) throws Exception {
        doorbell = addedDoorbell;
        // Report the added doorbell through the result intent
        resultIntent = new Intent().putExtra("com.bradalia.luna.extras.doorbell", addedDoorbell.getID());
        return addDoorbellUsers(diffUsers.second);
    }

    private CompletableSource addChimesAfterAdd(List<Chime> chimes) throws Exception {
        return addChimesToDoorbell(chimes);
    }

    /**
     * pairResult is unused. Example: BLE doorbell and a lock without a bridge creates one; BLE
     * doorbell, lock with a VENUS bridge and the user keeping it emits true. Without BLE nothing
     * is created, since checkBridgeForSync already required an existing bridge.
     */
    private SingleSource<?> createBridgeIfNeeded(JsonObject pairResult) throws Exception {
        // Create a bridge on the doorbell when the lock has none or the user chose the doorbell
        if (supportsBle && (!lock.hasBridge() || standaloneDoorbell)) {
            // The bridge is created from the doorbell serial for the lock, retried like pairing,
            // then its details are fetched and stored.
            return AugustAPIClient.createBridge(doorbell.getSerial(), lock.getID(), "august-doorbell")
                    .retryWhen(new RetryWithDelay(3, 5, TimeUnit.SECONDS))
                    .flatMap(SyncLockAndDoorbellActivity::fetchBridgeInfo)
                    .doOnSuccess(this::saveBridgeToLock);
        } else {
            return Single.just(true);
        }
    }

    /**
     * The in-memory lock is updated first so waitForBridgeOnline, which reads lock.getBridge(),
     * waits on the new bridge; bridge and lock are then persisted.
     */
    private void saveBridgeToLock(Bridge bridge) throws Exception {
        lock.setBridge(bridge);
        bridgeRepository.saveBridge(bridge);
        lockRepository.writeToDBAsync(lock);
    }

    /**
     * An empty or null bridge id fails the chain into showSetupError instead of requesting bridge
     * info with no id.
     */
    public static SingleSource<Bridge> fetchBridgeInfo(CreateBridgeResponse response) throws Exception {
        logger.debug("Created bridge! {}", response);
        if (!TextUtils.isEmpty(response.getBridgeID())) {
            return AugustAPIClient.getBridgeInfo(response.getBridgeID());
        } else {
            return Single.error(new Exception("No Bridge ID"));
        }
    }

    /**
     * Runs when the bridge step succeeds, before the online waits; the emitted value is ignored.
     */
    private void publishServiceRestart(Object o) throws Exception {
        doorbellStreamServices.publish(doorbell, "service_restart");
    }
}
