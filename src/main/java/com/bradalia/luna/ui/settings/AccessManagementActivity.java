/*
 * Runs the screen where a house member manages one other user's access, or their own, across the
 * house's locks and doorbells. onCreate loads the house and user from the database, and a
 * background Rx chain builds the device list. onPermissionsLoaded then derives each device's
 * access level, rule, entry code and distress code, keeps a snapshot of the levels and rules, and
 * mounts AccessControlFragment. That fragment's signals write edited values back into the shared
 * maps. saveChanges compares edited values with the snapshot and sends only the differences to the
 * server and the locks. removeUserFromDevices clears credentials before removing the user
 * everywhere. A string back stack of screen tags mirrors the fragment back stack and drives the
 * action bar title, icon and listener.
 */
package com.bradalia.luna.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArraySet;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bradalia.luna.Injector;
import com.bradalia.luna.R;
import com.bradalia.luna.ble2.BackgroundSyncTask;
import com.bradalia.luna.ble2.ManagedLockConnection;
import com.bradalia.luna.commons.libextensions.Opt;
import com.bradalia.luna.database.DatabaseSyncService;
import com.bradalia.luna.database.dao.DeviceCapabilityDao;
import com.bradalia.luna.framework.BaseActivity;
import com.bradalia.luna.model.AugDevice;
import com.bradalia.luna.model.Doorbell;
import com.bradalia.luna.model.House;
import com.bradalia.luna.model.Lock;
import com.bradalia.luna.model.User;
import com.bradalia.luna.model.capability.LockCapabilities;
import com.bradalia.luna.model.credential.Credential;
import com.bradalia.luna.model.credential.CredentialType;
import com.bradalia.luna.model.credential.TransportMode;
import com.bradalia.luna.model.entrycode.EntryCodeState;
import com.bradalia.luna.model.entrycode.EntryCodeUser;
import com.bradalia.luna.model.premium.PremiumSubscription;
import com.bradalia.luna.model.repository.BridgeRepository;
import com.bradalia.luna.model.repository.HouseRepository;
import com.bradalia.luna.model.repository.LockRepository;
import com.bradalia.luna.model.schedule.EntryCodeSchedule;
import com.bradalia.luna.model.schedule.Rule;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.system.credential.ExecutorManager;
import com.bradalia.luna.system.credential.core.CoreExecutor;
import com.bradalia.luna.system.credential.core.ExecutorType;
import com.bradalia.luna.system.credential.core.FingerprintCoreExecutor;
import com.bradalia.luna.system.credential.core.RFIDCoreExecutor;
import com.bradalia.luna.system.credential.core.ScheduleCoreExecutor;
import com.bradalia.luna.system.credential.entrycode.EntryCodeSequenceDriverV2;
import com.bradalia.luna.system.credential.entrycode.EntryCodeSyncException;
import com.bradalia.luna.ui.main.keychain.KeychainActivity;
import com.bradalia.luna.ui.settings.entrycode.ManagePinCodeFragment;
import com.bradalia.luna.utils.AuResult;
import com.bradalia.luna.utils.AugustUtils;
import com.bradalia.luna.utils.accessManagement.AccessManagementHelper;
import com.bradalia.luna.utils.libextensions.Lunabar;
import com.bradalia.luna.utils.rx.Rx;
import com.bradalia.luna.utils.rx.rxmaterialdialog.RxMaterialDialogBuilder;
import com.bradalia.luna.viewmodel.ManageEntryCodeViewModel;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The central activity for all-things guest management. This activity is outfitted with logic for
 * fetching all necessary data for loading and display in guest management fragments, displaying
 * the correct fragment within this activity's layout, and deleting guests from all locks they
 * are associated with in this house.
 */

public class AccessManagementActivity extends BaseActivity {
    /**
     * Static so the static Rx helpers below, such as onSubscriptionError and
     * onClearCredentialError, can log through it.
     */
    public static final Logger logger = LoggerFactory.getLogger(AccessManagementActivity.class);

    /**
     * Starts true in onPermissionsLoaded and is ANDed per device. It stays true only if the user
     * owns every lock and every doorbell, and each of those has more than one owner. When the
     * managed user is the current user and this is false, the delete button stays hidden.
     */
    public boolean allOwners;

    /**
     * Edited access level per device. onPermissionsLoaded fills it, and onAccessLevelsChanged
     * replaces it with the map sent by the fragment. saveChanges and onBackPressed compare it
     * against initialAccessLevels.
     */
    public Map<AugDevice, AccessLevelFragment.AccessLevel> accessLevels;

    /**
     * Baseline rule per device, assigned in onPermissionsLoaded. saveChanges and onBackPressed
     * compare it with rules to detect edits.
     */
    public Map<AugDevice, Rule> initialRules;
    public Map<AugDevice, AccessLevelFragment.AccessLevel> initialAccessLevels;

    public House house;

    /**
     * Keyed by device ID string, not by device. saveChanges looks it up with device.getID() and
     * passes the paired doorbell, possibly null, to the lock permission update.
     */
    public Map<String, Doorbell> pairedDoorbells;

    public User user;

    /**
     * Holds only the displayFragmentSignal subscription. The other subscriptions use
     * Rx.autoDispose and are not added here. onDestroy disposes it.
     */
    public CompositeDisposable disposables;

    //master list of devices associated with the user we want to manage
    public List<AugDevice> devices;

    /**
     * Tags of the screens currently stacked: "accessControl" at the bottom, then "accessLevel",
     * "accessSchedule" or "entryCode" pushed by displayFragment. A size of 1 means the root screen
     * is showing. Both back handlers pop it in step with the fragment back stack.
     */
    public Deque<String> backStack = new ArrayDeque<>();

    //Map pin/distress codes to a lock
    public Map<Lock, Credential> pinCodes = new HashMap<>();
    /**
     * Keyed by Lock, and holds only locks where the user already had a code when loading or where
     * the fragment later supplied one. onDistressCodesChanged replaces it with a copy of the
     * incoming map.
     */
    public Map<Lock, Credential> distressCodes = new HashMap<>();

    //View references
    @BindView(R.id.coordinatorLayout_a)
    public CoordinatorLayout coordinatorLayout;
    @BindView(R.id.manage_access_action_bar_title)
    public TextView actionBarTitle;
    @BindView(R.id.manage_access_action_bar_right_button)
    public ImageButton actionBarButton;
    /**
     * Hidden and disabled whenever a sub-screen is shown, and shown again when the back stack
     * returns to the root. It is also hidden for the current user when allOwners is false.
     */
    @BindView(R.id.manage_access_delete_user_button)
    public ImageButton deleteUserButton;
    /**
     * Cached by getDoneClickListener so the same save listener instance is reinstalled after
     * leaving sub-screens or after a failed save.
     */
    public View.OnClickListener actionBarClickListener;

    //Active subscription the managed user owns for one of the doorbells of this house, if any
    public PremiumSubscription subscription = null;

    /**
     * The injected fields are set by Injector.get().inject(this) in onCreate. That call must come
     * before houseRepository.houseFromDB is used.
     */
    @Inject
    public DeviceCapabilityDao deviceCapabilityDao;

    @Inject
    public HouseRepository houseRepository;

    @Inject
    public LockRepository lockRepository;

    @Inject
    public BridgeRepository bridgeRepository;

    /**
     * Obtained through ViewModelProviders, so it is scoped to this activity. It receives the house
     * and fresh copies of the code maps while permissions are built.
     */
    public ManageEntryCodeViewModel entryCodeViewModel;

    /**
     * Shared by every TransportMode.AutoChoose created in this activity, so credential clears,
     * code pushes and schedule uploads can reuse one lock connection. stopLockConnection shuts it
     * down during user removal.
     */
    public final ManagedLockConnection lockConnection = new ManagedLockConnection();

    /**
     * Generate an intent for this activity
     *
     * @param context   context
     * @param houseID   id of the house from which INVITED user is being managed
     * @param invitedID id of the user being managed
     * @return intent for this activity
     */
    public static Intent createIntent(@NonNull Context context,
                                      @NonNull String houseID,
                                      @NonNull String invitedID) {
        // These two keys are also the ones onSaveInstanceState writes, so onCreate can read the
        // IDs from either the intent or a restored bundle.
        Intent intent = new Intent(context, AccessManagementActivity.class);
        intent.putExtra("com.bradalia.house_extras_key", houseID);
        intent.putExtra("com.bradalia.user_extras_key", invitedID);
        return intent;
    }

    /**
     * Load the house and the user being managed, then build the device lists used to display
     * and edit the user's access.
     *
     * @param savedInstanceState saved bundle if restored
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_access);
        // The views must be bound before anything reads coordinatorLayout or the buttons. The
        // repositories must be injected before the database lookups below.
        ButterKnife.bind(this);
        Injector.get().inject(this);

        // Background lock sync stays off for this activity's whole life. onDestroy turns it back
        // on.
        BackgroundSyncTask.setEnabled(false);

        disposables = new CompositeDisposable();

        // Fetched before the null guard, so the view model exists even when the activity finishes
        // right away.
        entryCodeViewModel = ViewModelProviders.of(this)
                .get(ManageEntryCodeViewModel.class);

        String houseID = null;
        String invitedID  = null;
        // The intent extras win when both are present. The saved bundle is used only if either
        // extra is missing. If neither source has them, both IDs stay null and the lookups below
        // get null IDs.
        if (getIntent().hasExtra("com.bradalia.house_extras_key") &&
                getIntent().hasExtra("com.bradalia.user_extras_key")) { // preferred method
            houseID = getIntent().getStringExtra("com.bradalia.house_extras_key");
            invitedID = getIntent().getStringExtra("com.bradalia.user_extras_key");
        } else if (savedInstanceState != null) {
            houseID = savedInstanceState.getString("com.bradalia.house_extras_key");
            invitedID = savedInstanceState.getString("com.bradalia.user_extras_key");
        }

        house = houseRepository.houseFromDB(houseID);
        user = User.getFromDB(invitedID);

        // The observer registered next replaces the house field only with non-null values. This
        // lets later reads such as house.getHouseID() follow updates from the view model.
        entryCodeViewModel.setHouse(house);

        entryCodeViewModel.getHouse().observe(this, this::onHouseChanged);

        // If either record is missing locally, the activity shows a generic error and requests a
        // sync of that house. It then finishes, and the return keeps it from wiring buttons or
        // loading permissions for missing data.
        if (user == null || house == null) { //null guard
            Toast.makeText(this, getString(R.string.error_something_went_wrong), Toast.LENGTH_SHORT).show();
            DatabaseSyncService.performHouseSync(this, houseID);
            finish();
            return;
        }

        // Listeners are set only after the null guard, so neither button can act on a null user or
        // house.
        deleteUserButton.setOnClickListener(this::onDeleteUserClicked);
        actionBarButton.setOnClickListener(getDoneClickListener());

        // Single.just evaluates houseDoorbells() and houseLocks() right here on the main thread.
        // Only the zip function and the callbacks run later on the io scheduler.
        Single<List<Doorbell>> houseDoorbells = Single.just(house.houseDoorbells());
        Single<List<Lock>> houseLocks = Single.just(house.houseLocks());

        // Built here and passed through to onAccessControlShown, which dismisses it once the
        // access control screen is wired.
        MaterialDialog loadingDialog = new MaterialDialog.Builder(this)
                .title(getString(R.string.loading_user_access, user.getFirstName()))
                .content(R.string.all_one_moment)
                .progress(true, 100)
                .progressIndeterminateStyle(true)
                .build();

        // The zip calls buildPermissionsLists, which fills devices and pairedDoorbells and returns
        // false, and that value is ignored. With subscribeOn(io) and no observeOn,
        // onPermissionsLoaded and onLoadError run on an io thread, which is why
        // onPermissionsLoaded posts its UI work with runOnUiThread.
        Single.zip(
                houseLocks,
                houseDoorbells,
                this::buildPermissionsLists
        )
                .subscribeOn(Schedulers.io())
                .as(Rx.autoDispose(this))
                .subscribe(success -> this.onPermissionsLoaded(loadingDialog, success),
                        (Throwable throwable) -> this.onLoadError(throwable));
    }

    /**
     * Disposes only the subscriptions collected in disposables. The null check covers a destroy
     * that happens before onCreate reaches the assignment.
     */
    @Override
    public void onDestroy() {
        //Kill leaks
        if (disposables != null) {
            disposables.dispose();
        }
        // Matches the setEnabled(false) in onCreate, so background sync is re-enabled however the
        // activity ends.
        BackgroundSyncTask.setEnabled(true);
        super.onDestroy();
    }

    /**
     * Collect the user's devices and credentials in this house and remove the user from them.
     * Locks with HomeKit or Z-Wave enabled first get a prompt listing them.
     */
    public final void removeUserFromDevices() {
        // Reads the lock and doorbell lists from the current house, which onHouseChanged may have
        // replaced since loading.
        ArrayList<Lock> locks = house.houseLocks();
        ArrayList<Doorbell> doorbells = house.houseDoorbells();
        EntryCodeSequenceDriverV2.Builder entryCodeBuilder = new EntryCodeSequenceDriverV2.Builder();
        EntryCodeSequenceDriverV2.Builder distressCodeBuilder = new EntryCodeSequenceDriverV2.Builder();
        // Doorbells are added only where the user is owner or invited. Every lock is added no
        // matter what access the user has, so removal covers all house locks.
        List<AugDevice> devices = new ArrayList<>(locks.size() + doorbells.size());
        for (Doorbell doorbell : doorbells) {
            if (doorbell.isOwnerOrInvited(user)) {
                devices.add(doorbell);
            }
        }

        // One EntryCodeUser is shared by every code queued for removal in this pass.
        EntryCodeUser entryCodeUser = new EntryCodeUser(user);
        List<String> homeKitLockNames = new ArrayList<>();
        List<String> zwaveLockNames = new ArrayList<>();
        ArrayList<CoreExecutor> credentialsToClear = new ArrayList<>();
        for (int i = 0, size = locks.size(); i < size; i++) {
            AugDevice device = locks.get(i);
            devices.add(device);
            Lock lock = device.getAsLock();
            // Lock names are collected so the user can be warned before removal, and each lock can
            // land in both lists.
            if (lock.getIsHomekitEnabled()) {
                homeKitLockNames.add(lock.getName());
            }
            if (lock.getZwaveEnabled()) {
                zwaveLockNames.add(lock.getName());
            }
            // Queues the user's PIN and distress code deletions on the two builders and adds RFID
            // and fingerprint clear executors to credentialsToClear.
            collectCredentialsToClear(entryCodeBuilder, distressCodeBuilder, entryCodeUser, credentialsToClear, device);
        }

        // With no HomeKit or Z-Wave locks, removal starts at once. Otherwise the prompt's only
        // button starts the same flow with the same collected builders and lists.
        if (homeKitLockNames.isEmpty() && zwaveLockNames.isEmpty()) {
            startRemoveUserFlow(entryCodeBuilder, distressCodeBuilder, devices, credentialsToClear);
        } else {
            showIntegrationRemovalPrompt(homeKitLockNames, zwaveLockNames, entryCodeBuilder, distressCodeBuilder,
                    devices, credentialsToClear);
        }
    }

    /**
     * Tell the user that HomeKit or Z-Wave locks are affected before removing them.
     *
     * @param homeKitLockNames names of locks with HomeKit enabled
     * @param zwaveLockNames names of locks with Z-Wave enabled
     */
    public final void showIntegrationRemovalPrompt(List<String> homeKitLockNames,
                                                   List<String> zwaveLockNames,
                                                   EntryCodeSequenceDriverV2.Builder entryCodeBuilder,
                                                   EntryCodeSequenceDriverV2.Builder distressCodeBuilder,
                                                   List<AugDevice> devices,
                                                   List<CoreExecutor> credentialsToClear) {
        String title;
        String content;
        // Four cases: both lists non-empty uses the combined message with both name lists; only
        // one non-empty uses that integration's message. removeUserFromDevices calls this only
        // when at least one list has names, so the last branch is not reached from there.
        if (!homeKitLockNames.isEmpty() && !zwaveLockNames.isEmpty()) {
            title = getString(R.string.access_management_delete_prompt_default_title);
            content = getString(R.string.access_management_delete_prompt_default_description_message,
                    joinLockNames(homeKitLockNames), joinLockNames(zwaveLockNames));
        } else if (!homeKitLockNames.isEmpty()) {
            title = getString(R.string.access_management_delete_prompt_homeKit_title);
            content = getString(R.string.access_management_delete_prompt_homeKit_description_message,
                    joinLockNames(homeKitLockNames));
        } else if (!zwaveLockNames.isEmpty()) {
            title = getString(R.string.access_management_delete_prompt_zwave_title);
            content = getString(R.string.access_management_delete_prompt_zwave_description_message,
                    joinLockNames(zwaveLockNames));
        } else {
            title = null;
            content = "";
        }

        // Not cancelable and only a positive button is offered, so once this prompt shows,
        // dismissing it is the only way on and it always continues to startRemoveUserFlow.
        new MaterialDialog.Builder(this)
                .title(title)
                .content(content)
                .cancelable(false)
                .positiveText(getString(R.string.dismiss))
                .onPositive((dialog, action) -> onRemovalPromptDismissed(entryCodeBuilder, distressCodeBuilder,
                        devices, credentialsToClear, dialog, action))
                .show();
    }

    private void onRemovalPromptDismissed(EntryCodeSequenceDriverV2.Builder entryCodeBuilder,
                                          EntryCodeSequenceDriverV2.Builder distressCodeBuilder,
                                          List<AugDevice> devices,
                                          List<CoreExecutor> credentialsToClear,
                                          MaterialDialog dialog,
                                          DialogAction action) {
        // The dialog is closed first so the removal progress dialog does not stack on top of it.
        dialog.dismiss();
        startRemoveUserFlow(entryCodeBuilder, distressCodeBuilder, devices, credentialsToClear);
    }

    /**
     * Join lock names with commas, putting the localized "and" before the last one.
     *
     * @param names names to join, must not be empty
     * @return joined names
     */
    public final String joinLockNames(List<String> names) {
        // Example: ["Front", "Back", "Side"] gives "Front, Back, " after the loop, then the
        // localized and-string, then "Side". One name gives just that name. An empty list reaches
        // names.get(-1) and throws IndexOutOfBoundsException, hence the non-empty precondition.
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < names.size() - 1; i++) {
            builder.append(names.get(i));
            builder.append(", ");
        }
        if (names.size() > 1) {
            builder.append(getString(R.string.access_management_delete_prompt_and));
        }
        return builder.append(names.get(names.size() - 1)).toString();
    }

    /**
     * Disable the delete button and show a progress dialog while the user is removed from devices
     *
     * @param dialog dialog to show
     * @param it disposable
     * @throws Exception When thrown by disposable - would be a coding error
     */
    private void showProgressAndDisable(MaterialDialog dialog,
                                        Disposable it)
            throws Exception {
        // Used as the doOnSubscribe action, so the dialog appears and the delete button is
        // disabled as soon as the removal chain is subscribed, before any step runs. The button
        // stays disabled unless onRemoveUserError re-enables it.
        dialog.show();
        deleteUserButton.setEnabled(false);
    }

    /**
     * Sync the core tables
     *
     * @return A single to perform the sync
     * @throws Exception Synchronous error
     */
    private SingleSource<Boolean> syncCoreTables()
            throws Exception {
        // Wrapped in Single.defer by the caller, so the core table sync starts only after the user
        // removal completes.
        return DatabaseSyncService.performSync(this, DatabaseSyncService.coreTables());
    }

    /**
     * Sync the house being managed
     *
     * @return A single to perform the sync
     * @throws Exception Synchronous error
     */
    private SingleSource<Boolean> performHouseSync()
            throws Exception {
        // Read through Single.defer, so house.getHouseID() is evaluated only after the save chain
        // reaches this step.
        return DatabaseSyncService.performHouseSync(this, house.getHouseID());
    }

    /**
     * Show the dialog on the ui
     *
     * @param dialog dialog to show
     * @throws Exception Synchronous error
     */
    private void showDialogOnUi(MaterialDialog dialog, Disposable it)
            throws Exception {
        // doOnSubscribe can run on whatever thread subscribes, so showing is posted to the UI
        // thread.
        AugustUtils.runOnUiThread(this, dialog::show);
    }

    /**
     * Dismiss the dialog on the ui
     *
     * @param dialog dialog to dismiss
     * @throws Exception synchronous error
     */
    private void dismissOnUi(MaterialDialog dialog, Boolean it)
            throws Exception {
        // Called from doOnSuccess, which runs on the sync's thread before observeOn switches to
        // main, so dismissal is posted to the UI thread.
        AugustUtils.runOnUiThread(this, dialog::dismiss);
    }

    /**
     * Display a snackbar for feedback, go back to the keychain if the current user removed
     * themselves, and finish.
     *
     * @throws Exception coding error from Rx
     */
    private void onUserRemoved(Boolean it)
            throws Exception {
        // Runs on the main thread through observeOn in startRemoveUserFlow, after the removal and
        // the core table sync both succeeded.
        Lunabar.with(coordinatorLayout)
                .message(R.string.user_removed)
                .show();
        // When the user removed themselves, KeychainActivity is started before finishing, so the
        // app does not fall back to a screen of the house they just left.
        if (user.equals(User.currentUser())) {
            startActivity(KeychainActivity.createIntent(this, true));
        }
        finish();
    }

    /**
     * dismiss dialog and inform user otherwise on the event of an error
     *
     * @param dialog dialog to dismiss
     * @param throwable error throw by execute sequence
     * @throws Exception
     */
    private void onRemoveUserError(MaterialDialog dialog, Throwable throwable)
            throws Exception {
        // Dismisses the progress dialog and re-enables the delete button, which
        // showProgressAndDisable disabled, so the user can retry the removal.
        dialog.dismiss();
        logger.error("Error removing user from lock", throwable);
        deleteUserButton.setEnabled(true);
        Lunabar.with(coordinatorLayout)
                .message(R.string.error_removing_user)
                .show();

        // Entry code sync failures get an extra detailed dialog on top of the generic snackbar.
        if (throwable instanceof EntryCodeSyncException) {
            EntryCodeSyncException.showErrorDialog(this, (EntryCodeSyncException) throwable);
        }
    }

    /**
     * Reached from the background load in onCreate, so this callback runs on an io thread. It
     * always finishes the activity.
     */
    private void onLoadError(Throwable throwable)
            throws Exception {
        logger.error("Error fetching necessary data", throwable);
        Lunabar.with(coordinatorLayout)
                .message(R.string.error_message_content)
                .show();
        finish();
    }

    /**
     * The user wants to leave the access management activity, and have unsaved changes in the
     * process. Show them a dialog to let them know changes will not be saved, and allow them
     * to save or discard.
     *
     * @param dialog Dialog that will show the usewr their choices
     * @param action The choice selected by the user (should always be POSITIVE, as the
     *               NEGATIVE case is handled seperately).
     */
    private void onSaveConfirmed(MaterialDialog dialog, DialogAction action) {
        // saveChanges runs the full diff and save, and finishes the activity on success, so this
        // dialog does not need to pop the back stack itself.
        saveChanges();
    }
    /**
     * The user wishes to discard changes. Honor their wishes by pressing the back button.
     *
     * @param dialog Dialog to compel user to agree to their choice
     * @param action Holds the user response (NEGATIVE)
     */
    private void onDiscardConfirmed(MaterialDialog dialog, DialogAction action) {
        // Calls the superclass directly to skip this class's onBackPressed, which would detect the
        // same unsaved changes and show this dialog again.
        super.onBackPressed();
    }

    /**
     * House was updated. Update if it isn't null.
     *
     * @param house The new house, if it's accessible
     */
    private void onHouseChanged(House house) {
        // Null updates from the view model are ignored, so the house field never goes back to null
        // after the onCreate guard.
        if (house == null) {
            return;
        }
        this.house = house;
    }

    /**
     * @return action listener to save changes
     */
    public final View.OnClickListener getDoneClickListener() {
        // Creates the listener once. Later calls return the same instance, for example when
        // onSaveError restores it or when listenerForTag returns to the root screen.
        if (actionBarClickListener == null) {
            actionBarClickListener = this::onDoneClicked;
        }

        return actionBarClickListener;
    }

    /**
     * Second step of deletion when a subscription exists. It runs only if the user accepted the
     * subscription cancellation, and it then shows the normal delete confirmation.
     */
    private void confirmDeleteUser(String title, String content, DialogAction action)
    throws Exception {
        if(action == DialogAction.POSITIVE) {
            new MaterialDialog.Builder(this)
                    .title(title)
                    .content(content)
                    .positiveText(R.string.all_delete)
                    .negativeText(R.string.all_cancel)
                    .onPositive(this::onDeletePositive)
                    .show();
        }
    }

    private void onDeletePositive(MaterialDialog dialog, DialogAction action) {
        // Both confirmation paths end here and in onDeleteConfirmed, which start the same removal
        // logic.
        removeUserFromDevices();
    }

    /**
     * User wishes to delete the user. Handle them.
     *
     * @param view View clicked upon
     */
    private void onDeleteUserClicked(View view) {
        String content;
        String title;
        // Both title and body switch on whether the managed user is the signed-in user, so
        // removing yourself gets its own warning text.
        if(User.currentUser().equals(user)){
            content = getString(R.string.delete_yourself_warning);
        } else {
            content = getString(R.string.revoke_all_devices, user.fullName());
        }
        if (User.currentUser().equals(user)) {
            title = getString(R.string.remove_yourself);
        } else {
            title = getString(R.string.remove_user);
        }

        // When the user owns an active doorbell subscription, they must first confirm its
        // cancellation. Passing null makes the dialog show the generic doorbell warning instead of
        // a doorbell name, and the result comes back on the main thread for confirmDeleteUser.
        if (subscription != null) {
            confirmSubscriptionCancel(null)
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(Rx.autoDispose(this))
                    .subscribe(action -> confirmDeleteUser(title, content, action),
                            AugustAPIClient.DEFAULT_SUBSCRIBE_ERROR);
        } else {
            new MaterialDialog.Builder(this)
                    .title(title)
                    .content(content)
                    .positiveText(R.string.all_delete)
                    .negativeText(R.string.all_cancel)
                    .onPositive(this::onDeleteConfirmed)
                    .show();
        }
    }

    /**
     * User confirmed delete. Go ahead and send on request.
     *
     * @param dialog Dialog the user used to confirm their choice
     * @param action The response chosen by the user (always POSITIVE - negative
     *               handled elsewhere)
     */
    private void onDeleteConfirmed(MaterialDialog dialog, DialogAction action) {
        // Reached only from the positive button. The negative button just closes the dialog.
        removeUserFromDevices();
    }

    /**
     * Build list of devices we will display and manage for this activity
     *
     * @param locks locks to use in master list
     * @param doorbells doorbells to use in master list
     * @return always false
     */
    private Boolean buildPermissionsLists(List<Lock> locks,
                                          List<Doorbell> doorbells)
            throws Exception {

        // The helper builds the ordered master device list and the map from device ID to paired
        // doorbell. Both are stored in fields for onPermissionsLoaded and saveChanges.
        AccessManagementHelper helper = AugustUtils.createPermissionsManagementLists(
                locks, doorbells, true);
        devices = helper.getMasterList();
        pairedDoorbells = helper.getPairedDoorbellMap();

        // The return value exists only to fit the zip function's signature. onPermissionsLoaded
        // ignores it.
        return false;
    }

    /**
     * Check if the given set of doorbells has an active subscription
     *
     * @param doorbellIds ids of doorbells to check
     * @param subscriptions list of subscriptions to use to check
     * @return Subscription if an active one matches, Optional.empty otherwise
     */
    @SuppressWarnings("unchecked")
    private Opt findActiveSubscription(ArraySet<String> doorbellIds,
                                       List<PremiumSubscription> subscriptions)
            throws Exception {
        // Returns the first subscription that is active, belongs to the managed user and is
        // attached to one of the house's doorbells. Objects.equals covers null user IDs. Example:
        // for IDs {"d1"}, an active subscription of this user on "d2" is skipped, and one on "d1"
        // is returned.
        for (int i = 0, size = subscriptions.size(); i < size; i++) {
            PremiumSubscription it = subscriptions.get(i);
            if (it.isActive() &&
                    Objects.equals(it.getUserID(), this.user.getUserID()) &&
                    doorbellIds.contains(it.getDeviceID())) {
                return Opt.of(it);
            }
        }

        return Opt.empty();
    }

    public static Opt onSubscriptionError(Throwable it)
    throws Exception {
        // Turns any subscription lookup failure into an empty Opt. The filter downstream then
        // drops it, and subscription stays null.
        logger.error("Error while checking subscription information");
        return Opt.empty();
    }

    private void onSubscriptionLoaded(Opt subscription)
            throws Exception {
        // Only present values reach this method because of the isPresent filter, so get() always
        // has a value. The field is set on the main thread whenever the lookup finishes, which can
        // be after the screen is shown.
        this.subscription = (PremiumSubscription) subscription.get();
    }

    /**
     * Called when the loading spinner has returned and the guest lists have built themselves
     * successfully.
     *
     * @param loadingDialog The dialog used to manage loading
     */
    @SuppressWarnings("unchecked")
    private void onPermissionsLoaded(final MaterialDialog loadingDialog,
                                     Boolean it)
            throws Exception {
        // Both maps are rebuilt from scratch on each load. allOwners starts true and can only be
        // cleared by the loop.
        rules = new HashMap<>(devices.size());
        accessLevels = new HashMap<>(devices.size());
        allOwners = true;
        ArraySet<String> doorbellIds = new ArraySet<>();

        for (int i = 0, size = devices.size(); i < size; i++) {
            AugDevice device = devices.get(i);
            // Doorbells have only two levels here: OWNER when the user is owner or invited,
            // otherwise NONE. Their IDs are collected for the subscription lookup.
            if (device.isDoorbell()) {
                Doorbell doorbell = device.getAsDoorbell();
                doorbellIds.add(doorbell.getID());
                if (doorbell.isOwnerOrInvited(user)) {
                    accessLevels.put(device, AccessLevelFragment.AccessLevel.OWNER);
                    allOwners &= doorbell.getAllOwners().size() > 1;
                } else {
                    accessLevels.put(device, AccessLevelFragment.AccessLevel.NONE);
                    allOwners = false;
                }
                // The view model gets fresh copies on every iteration, so after the last device it
                // holds all codes found. Edits to the maps afterwards do not reach it through
                // these copies.
                entryCodeViewModel.setEntryCodes(new HashMap<>(pinCodes));
                entryCodeViewModel.setDistressCodes(new HashMap<>(distressCodes));
                continue;
            }

            Lock lock = device.getAsLock();

            Set<User> lockOwners = lock.getOwners();
            // This local list shadows the rules field. From here on, the field is reached as
            // this.rules.
            List<Rule> rules = lock.getRulesForUser(user);
            Credential pinCode = lock.getEntryCode(user, CredentialType.PIN);

            //set the lock role for user
            if(lockOwners.contains(user)){
                accessLevels.put(device, AccessLevelFragment.AccessLevel.OWNER);
            }
            else if (user.isGuestForLock(lock)) {
                accessLevels.put(device, AccessLevelFragment.AccessLevel.GUEST);
            } else if (user.isPinOnlyForLock(lock)){
                accessLevels.put(device, AccessLevelFragment.AccessLevel.PIN_ONLY);
            } else if (user.isRFIDOnlyForLock(lock)) {
                accessLevels.put(device, AccessLevelFragment.AccessLevel.RFID_ONLY);
            } else if (user.isFingerprintOnlyForLock(lock)) {
                accessLevels.put(device, AccessLevelFragment.AccessLevel.FINGERPRINT_ONLY);
            } else {
                accessLevels.put(device, AccessLevelFragment.AccessLevel.NONE);
            }

            //Allow deletion of owner if they are not the only owner
            allOwners &= accessLevels.get(lock) == AccessLevelFragment.AccessLevel.OWNER &&
                    lockOwners.size() > 1;

            //set the rule for user
            Credential distressPinCode = lock.getEntryCode(user, CredentialType.PIN_DISTRESS);
            // A code is stored only when the lock already has one for this user, so a missing key
            // means the user had no code of that type on that lock.
            if (pinCode != null) {
                pinCodes.put(lock, pinCode);
            }
            if (distressPinCode != null) {
                distressCodes.put(lock, distressPinCode);
            }

            // For credential-only levels, the rule comes from the credential's schedule, converted
            // in the lock's timezone. PIN_ONLY with no PIN falls through to the last branch.
            // RFID_ONLY or FINGERPRINT_ONLY with no credential leaves no entry, so
            // rules.get(device) later returns null.
            if (accessLevels.get(device) == AccessLevelFragment.AccessLevel.PIN_ONLY
                    && pinCode != null
                    ) {
                this.rules.put(lock, pinCode.getSchedule().toRule(lock.getLockTimezone()));
            } else if (accessLevels.get(device) == AccessLevelFragment.AccessLevel.RFID_ONLY) {
                Credential credential = lock.getRFIDByUser(user);
                if (credential != null) {
                    this.rules.put(lock, credential.getSchedule().toRule(lock.getLockTimezone()));
                }
            } else if (accessLevels.get(device) == AccessLevelFragment.AccessLevel.FINGERPRINT_ONLY) {
                Credential credential = lock.getFingerPrintByUser(user);
                if (credential != null) {
                    this.rules.put(lock, credential.getSchedule().toRule(lock.getLockTimezone()));
                }
            } else {
                // For owner, guest and none, the first rule the lock has for the user is used, or
                // null when it has none.
                this.rules.put(device, rules.isEmpty() ? null : rules.get(0));
            }

            entryCodeViewModel.setEntryCodes(new HashMap<>(pinCodes));
            entryCodeViewModel.setDistressCodes(new HashMap<>(distressCodes));
        }

        // The subscription lookup runs independently of the screen setup. Until it delivers,
        // subscription is null, so deletes and saves made before then skip the cancellation
        // prompt.
        AugustAPIClient.getSubscriptions()
                .map(subscriptions -> findActiveSubscription(doorbellIds, subscriptions))
                .onErrorReturn(AccessManagementActivity::onSubscriptionError)
                .observeOn(AndroidSchedulers.mainThread())
                .filter(Opt::isPresent)
                .as(Rx.autoDispose(this))
                .subscribe(this::onSubscriptionLoaded, AugustAPIClient.DEFAULT_SUBSCRIBE_ERROR);

        // initialRules and rules refer to the same map object here, as do the access level maps.
        // They separate only when onRulesChanged or onAccessLevelsChanged assign a new map.
        initialRules = this.rules;
        initialAccessLevels = this.accessLevels;

        AccessControlFragment accessControlFragment = AccessControlFragment.newInstance(user,
                house.getHouseID());

        // The root fragment is added without addToBackStack, so only the sub-screens from
        // displayFragment add fragment back stack entries. The "accessControl" tag pushed below
        // stands for this root.
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        transaction.add(R.id.manage_access_fragment_layout, accessControlFragment);
        transaction.commit();

        backStack.push("accessControl");

        // This method runs on an io thread, so view changes and signal wiring are posted to the UI
        // thread.
        runOnUiThread(() -> this.onAccessControlShown(allOwners, loadingDialog, accessControlFragment));
    }

    private void onAccessControlShown(boolean allOwners, MaterialDialog loadingDialog,
                                      AccessControlFragment accessControlFragment) {
        //The current user can only remove themselves when every device has another owner
        if(user.isCurrentUser() && !allOwners){
            deleteUserButton.setVisibility(View.GONE);
            actionBarButton.setImageDrawable(null);
            actionBarButton.setVisibility(View.GONE);
            actionBarTitle.setText(R.string.my_access_title);
        }

        loadingDialog.dismiss();
        // Runs after the branch above, so the title always ends as titleForTag("accessControl").
        // For the current user that is the my_access string unless they are credential-only in
        // this house.
        actionBarTitle.setText(titleForTag("accessControl"));

        // Only this subscription goes into disposables. The others below are auto-disposed at
        // ON_DESTROY.
        disposables.add(accessControlFragment.displayFragmentSignal()
                .subscribe(this::displayFragment, Throwable::printStackTrace));

        accessControlFragment.pinChangeSignal()
                .as(Rx.autoDispose(this, Lifecycle.Event.ON_DESTROY))
                .subscribe(this::onPinCodesChanged);

        accessControlFragment.distressChangeSignal()
                .as(Rx.autoDispose(this, Lifecycle.Event.ON_DESTROY))
                .subscribe(this::onDistressCodesChanged);

        accessControlFragment.accessLevelTypeSignal()
                .as(Rx.autoDispose(this, Lifecycle.Event.ON_DESTROY))
                .subscribe(this::onAccessLevelsChanged, Throwable::printStackTrace);

        accessControlFragment.accessRuleSignal()
                .as(Rx.autoDispose(this, Lifecycle.Event.ON_DESTROY))
                .subscribe(this::onRulesChanged, Throwable::printStackTrace);

        // The fragment can trigger a save directly. Only a true value starts saveChanges.
        accessControlFragment.saveChanges()
                .as(Rx.autoDispose(this, Lifecycle.Event.ON_DESTROY))
                .subscribe(this::onSaveChangesRequested);
    }

    private void onSaveChangesRequested(Boolean it)
    throws Exception {
        // A false emission is ignored.
        if (it) {
            saveChanges();
        }
    }

    private void onRulesChanged(Map<AugDevice, Rule> ruleMap)
    throws Exception {
        // Replaces the whole map reference, so after this, initialRules and rules are different
        // objects.
        rules = ruleMap;
        logger.debug("User wants to set ruleMap {} on user {}", ruleMap, user);
    }

    private void onAccessLevelsChanged(Map<AugDevice, AccessLevelFragment.AccessLevel> accessLevels)
    throws Exception {
        // Owners carry no schedule, so each device set to OWNER gets a null rule. put writes into
        // the current rules map, which is still the initialRules object if no rules signal has
        // arrived yet.
        this.accessLevels = accessLevels;
        for (Map.Entry<AugDevice, AccessLevelFragment.AccessLevel> entry : accessLevels.entrySet()) {
            if (entry.getValue() == AccessLevelFragment.AccessLevel.OWNER) {
                rules.put(entry.getKey(), null);
            }
        }
        logger.debug("User wants to invite {} as a {}", user.fullName(), this.accessLevels);
    }

    private void onPinCodesChanged(Map<Lock, Credential> pinCodes)
    throws Exception {
        // The incoming map is copied, so later changes the fragment makes to its own map do not
        // alter this activity's state.
        this.pinCodes = new HashMap<>(pinCodes);
    }

    private void onDistressCodesChanged(Map<Lock, Credential> distressCodes)
    throws Exception {
        this.distressCodes = new HashMap<>(distressCodes);
    }

    private void displayFragment(Fragment fragment)
    throws Exception {
        // Each known screen sets its title and action button and pushes its tag. On the level
        // screen, the done button goes through the fragment's own listener and then calls
        // onBackPressed.
        if (fragment instanceof AccessLevelFragment) {
            actionBarTitle.setText(getString(R.string.access_level));
            actionBarButton.setOnClickListener(((AccessLevelFragment)fragment)
                    .actionBarDoneListener(this::onBackPressed));
            actionBarButton.setImageDrawable(
                    getResources().getDrawable(R.drawable.ic_done_black_18dp)
            );
            backStack.push("accessLevel");
        } else if (fragment instanceof AccessScheduleFragment) {
            actionBarTitle.setText(getString(R.string.access_schedule_title));
            actionBarButton.setOnClickListener(this::onActionBarBackClicked);
            actionBarButton.setImageDrawable(
                    getResources().getDrawable(R.drawable.ic_done_black_18dp)
            );
            backStack.push("accessSchedule");
        } else if (fragment instanceof ManagePinCodeFragment) {
            // The pinCodeType argument is compared with the lower-cased PIN type name. Any other
            // value, including a missing one, is treated as a distress code screen.
            String pinCodeType = fragment.getArguments().getString("pinCodeType");
            if (TextUtils.equals(CredentialType.PIN.toString().toLowerCase(), pinCodeType)) {
                actionBarTitle.setText(R.string.entry_code_title);
            } else {
                actionBarTitle.setText(R.string.distress_code_title);
            }
            // The code screen has no action bar button. Leaving it goes through onBackPressed,
            // which checks the code's validity first.
            actionBarButton.setVisibility(View.GONE);
            backStack.push("entryCode");
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // replace plus addToBackStack lets super.onBackPressed pop back to the previous fragment,
        // in step with the tag popped from backStack.
        transaction.replace(R.id.manage_access_fragment_layout, fragment);
        transaction.addToBackStack(null);
        transaction.commit();

        // Deleting the user is only offered on the root screen. onBackPressed shows the button
        // again when backStack returns to size 1.
        deleteUserButton.setEnabled(false);
        deleteUserButton.setVisibility(View.GONE);
    }

    public static SingleSource<AuResult<Boolean>> executeDelete(CoreExecutor executor)
            throws Exception {
        // Static wrapper so the method can be used as a flatMapSingle reference in
        // startRemoveUserFlow.
        return executor.executeDelete2Java();
    }

    public static AuResult<Boolean> onDeleteCredentialError(Throwable e)
            throws Exception {
        // Any clear failure is logged and turned into a success. In startRemoveUserFlow it is
        // applied to the whole stream, so after the first error the stream ends with this item and
        // removal goes on.
        logger.error("Error when delete credential", e);
        return new AuResult.Success<>(Boolean.TRUE);
    }

    /**
     * Run the entry code removals, ignoring any error.
     */
    public static Completable clearEntryCodes(EntryCodeSequenceDriverV2.Builder entryCodeBuilder, Object results)
            throws Exception {
        // Runs the queued code removals and drops any error, so a lock that cannot be reached does
        // not stop the user's removal from the server.
        return entryCodeBuilder.executeRx().toCompletable().onErrorComplete();
    }

    private void stopConnectionAndComplete(CompletableEmitter emitter)
            throws Exception {
        // The shared lock connection is shut down after all lock-side clears and before the
        // server-side removal.
        stopLockConnection();
        emitter.onComplete();
    }

    /**
     * Clear the user's credentials and entry codes, then remove the user from the given devices
     * and sync.
     *
     * @param entryCodeBuilder   entry codes to remove
     * @param distressCodeBuilder  distress codes to remove
     * @param devices            devices to remove the user from
     * @param credentialsToClear executors that clear RFID and fingerprint credentials
     */
    public final void startRemoveUserFlow(EntryCodeSequenceDriverV2.Builder entryCodeBuilder,
                                          EntryCodeSequenceDriverV2.Builder distressCodeBuilder,
                                          List<AugDevice> devices,
                                          List<CoreExecutor> credentialsToClear) {

        // Built here and shown by showProgressAndDisable when the chain below is subscribed.
        MaterialDialog removalDialog = new MaterialDialog.Builder(this)
                .title(getString(R.string.removing_user_from, user.getFirstName(), house.getName()))
                .content(R.string.all_one_moment)
                .progress(true, 100)
                .progressIndeterminateStyle(true)
                .build();

        // Order: clear RFID and fingerprint credentials, then entry codes, then distress codes,
        // then close the lock connection, then remove the user from the devices, then sync the
        // core tables and dismiss the dialog. Only failures of the device removal or the sync
        // reach onRemoveUserError, because the earlier steps map their errors away.
        Flowable.fromIterable(credentialsToClear)
                .flatMapSingle(AccessManagementActivity::executeDelete)
                .onErrorReturn(AccessManagementActivity::onDeleteCredentialError)
                .toList()
                .flatMapCompletable(results -> clearEntryCodes(entryCodeBuilder, results)
                        .andThen(clearEntryCodes(distressCodeBuilder, results)))
                .andThen(Completable.create(this::stopConnectionAndComplete))
                .andThen(AugustUtils.removeUserFromAllDevices(this, user, house, devices))
                .doOnSubscribe(it -> showProgressAndDisable(removalDialog, it))
                .andThen(Single.defer(this::syncCoreTables)
                        .doOnSuccess(it -> dismissOnUi(removalDialog, it)))
                .observeOn(AndroidSchedulers.mainThread())
                .as(Rx.autoDispose(this, Lifecycle.Event.ON_DESTROY))
                .subscribe(this::onUserRemoved,
                        (Throwable it) -> onRemoveUserError(removalDialog, it));
    }

    /**
     * Compare the edited access levels, rules and codes with the initial ones and save the
     * differences to the server and the locks.
     */
    public final void saveChanges() {
        // The tracked state is kept apart by kind. Permission changes run in order after
        // confirmation. Schedule changes run in parallel. Code changes go through the two
        // builders. Credential clears go through credentialsToClear.
        logger.debug("User wants to save changes.");
        List<Single<?>> changeAccessLevelRequests = new ArrayList<>();
        List<Single<AuResult<Boolean>>> changeAccessScheduleRequests = new ArrayList<>();
        ArrayList<CoreExecutor> credentialsToClear = new ArrayList<>();
        EntryCodeSequenceDriverV2.Builder entryCodeBuilder = new EntryCodeSequenceDriverV2.Builder();
        EntryCodeSequenceDriverV2.Builder distressCodeBuilder = new EntryCodeSequenceDriverV2.Builder();
        Doorbell deleteDoorbellForSubscription = null;

        for (int i = 0, size = devices.size(); i < size; i++) {
            AugDevice device = devices.get(i);

            if (device.isLock()) {
                Lock lock = device.getAsLock();
                // Only GUEST and OWNER map to a server role. All other levels, and a missing
                // level, leave newRole null.
                AccessLevelFragment.AccessLevel accessLevel = accessLevels.get(device);
                Lock.Role newRole = null;
                if(accessLevel != null){
                    switch (accessLevel) {
                        case GUEST:
                            newRole = Lock.Role.GUEST;
                            break;
                        case OWNER:
                            newRole = Lock.Role.OWNER;
                            break;
                    }
                }

                /*
                 * If user has no permission into lock, clear their credentials and do not create
                 * a schedule.
                 */
                if (accessLevel == AccessLevelFragment.AccessLevel.NONE) {
                    EntryCodeUser entryCodeUser = new EntryCodeUser(user);
                    collectCredentialsToClear(entryCodeBuilder, distressCodeBuilder, entryCodeUser,
                            credentialsToClear, device);

                    /*
                     * If the Role was initially something, and now we want to change
                     * it to something else, create and execute a request to change it on
                     * the server.
                     */
                    if (!user.equals(User.currentUser()) && initialAccessLevels.get(device) !=
                            accessLevels.get(device)) {
                        changeAccessLevelRequests.add(AugustUtils.updateUserLockPermissions(
                                device,
                                user,
                                null,
                                newRole,
                                pairedDoorbells.get(device.getID()))
                        );
                    }
                    continue;
                }


                Rule initialRule = initialRules.get(device);
                Rule newRule = rules.get(device);

                // Clear and Upload entry code
                Credential initPinEntryCode = lock.getEntryCode(user, CredentialType.PIN);
                // The edited PIN is written back only if the lock supports codes and the user had
                // or was given one. Its schedule is replaced by the new rule unless the user's
                // stored status is PIN-only. It is queued only if it differs from the lock's
                // current code.
                if (lock.supportsEntryCodes() && pinCodes.containsKey(lock)) {
                    Credential removeOldAndSetNewEntryCode = pinCodes.get(lock);
                    if (!user.isPinOnlyForLock(lock)) {
                        applySchedule(removeOldAndSetNewEntryCode, lock, newRule);
                    }
                    if (!AugustUtils.equalsEntryCode(initPinEntryCode, removeOldAndSetNewEntryCode)) {
                        entryCodeBuilder.push(removeOldAndSetNewEntryCode, lock, new EntryCodeUser(user), new TransportMode.AutoChoose(lockConnection), CredentialType.PIN);
                    }
                }

                Credential initDistressEntryCode = lock.getEntryCode(user, CredentialType.PIN_DISTRESS);
                // Same pattern for the distress code, except that the schedule is always applied.
                if (lock.supportsDistressPin() && distressCodes.containsKey(lock)) {
                    Credential removeOldAndSetNewDistressCode = distressCodes.get(lock);
                    applySchedule(removeOldAndSetNewDistressCode, lock, newRule);
                    if (!AugustUtils.equalsEntryCode(initDistressEntryCode, removeOldAndSetNewDistressCode)) {
                        distressCodeBuilder.push(removeOldAndSetNewDistressCode, lock, new EntryCodeUser(user), null, CredentialType.PIN_DISTRESS);
                    }
                }

                // Credential-only levels keep their schedule on the credential itself, so no
                // permission request is sent for them.
                boolean createAndSaveSchedule = accessLevel != AccessLevelFragment.AccessLevel.PIN_ONLY
                        && accessLevel != AccessLevelFragment.AccessLevel.RFID_ONLY
                        && accessLevel != AccessLevelFragment.AccessLevel.FINGERPRINT_ONLY;
                /*
                 * If the rule was initially one thing, and now we want to change it to
                 * something else, create and execute a request to change it on the server.
                 */
                if (createAndSaveSchedule
                        && !user.equals(User.currentUser())
                        && (initialAccessLevels.get(device) != accessLevels.get(device)
                        || !Rule.rulesEqual(initialRule, newRule, true))) {
                    changeAccessLevelRequests.add(AugustUtils.updateUserLockPermissions(
                            device,
                            user,
                            newRule,
                            newRole,
                            pairedDoorbells.get(device.getID()))
                    );
                }

                // On locks with per-user schedules, the schedule goes to the slot of the user's
                // first credential, or else to the PIN slot. If the rule changed, the new rule is
                // sent. Otherwise the initial rule is sent again only if the stored credential
                // schedule, converted in the lock's timezone, differs from it.
                if (lock.supportsSchedulePerUser()) {
                    ArrayList<Credential> userCredentials =
                            lock.getAllCredentialByUser(user);
                    if (userCredentials != null && !userCredentials.isEmpty()) {
                        Credential credential = userCredentials.get(0);
                        if (!Rule.rulesEqual(initialRule, newRule, true)) { // set new schedule
                            EntryCodeSchedule entryCodeSchedule = new EntryCodeSchedule(newRule);
                            changeAccessScheduleRequests.add(
                                    executeSchedule(lock,
                                            new ExecutorType.LoadIntentCommit.Schedule<>(
                                                    lock,
                                                    new TransportMode.AutoChoose(lockConnection),
                                                    user.getUserID(),
                                                    credential.getSlot(),
                                                    entryCodeSchedule,
                                                    false)
                                    ));
                        } else { // upload only

                            EntryCodeSchedule entryCodeSchedule = new EntryCodeSchedule(initialRule);
                            if (credential != null && !Rule.rulesEqual(initialRule,
                                    credential.getSchedule().toRule(lock.getLockTimezone()), true)) {
                                changeAccessScheduleRequests.add(
                                        executeSchedule(lock,
                                                new ExecutorType.LoadIntentCommit.Schedule<>(
                                                        lock,
                                                        new TransportMode.AutoChoose(lockConnection),
                                                        user.getUserID(),
                                                        credential.getSlot(),
                                                        entryCodeSchedule,
                                                        false)
                                        ));
                            }
                        }
                    } else if (initPinEntryCode != null) {
                        if (!Rule.rulesEqual(initialRule, newRule, true)) { // set new schedule
                            EntryCodeSchedule entryCodeSchedule = new EntryCodeSchedule(newRule);
                            changeAccessScheduleRequests.add(
                                    executeSchedule(lock,
                                            new ExecutorType.LoadIntentCommit.Schedule<>(
                                                    lock,
                                                    new TransportMode.AutoChoose(lockConnection),
                                                    user.getUserID(),
                                                    initPinEntryCode.getSlot(),
                                                    entryCodeSchedule,
                                                    false)
                                    ));
                        } else { // upload only

                            EntryCodeSchedule entryCodeSchedule = new EntryCodeSchedule(initialRule);
                            if (!Rule.rulesEqual(initialRule,
                                    initPinEntryCode.getSchedule().toRule(lock.getLockTimezone()), true)) {
                                changeAccessScheduleRequests.add(
                                        executeSchedule(lock,
                                                new ExecutorType.LoadIntentCommit.Schedule<>(
                                                        lock,
                                                        new TransportMode.AutoChoose(lockConnection),
                                                        user.getUserID(),
                                                        initPinEntryCode.getSlot(),
                                                        entryCodeSchedule,
                                                        false)
                                        ));
                            }
                        }
                    }
                }

                /*
                 * Else if the Role was initially something, and now we want to change
                 * it to something else, create and execute a request to change it on
                 * the server.
                 */
            } else if (initialAccessLevels.get(device) != accessLevels.get(device)) {
                // Doorbells only change by level. Nothing is sent for a doorbell whose level is
                // unchanged.
                Doorbell doorbell = device.getAsDoorbell();
                changeAccessLevelRequests.add(AugustUtils.changeUserDoorbellPermissions(
                        user,
                        doorbell,
                        accessLevels.get(device))
                );

                // Remember the doorbell removed from the user so the subscription cancellation
                // can be confirmed
                if (accessLevels.get(doorbell) == AccessLevelFragment.AccessLevel.NONE) {
                    // If several doorbells drop to NONE, the last one in device order is named in
                    // the subscription prompt.
                    deleteDoorbellForSubscription = doorbell;
                }
            }
        }

        if (changeAccessLevelRequests.isEmpty()
                && changeAccessScheduleRequests.isEmpty()
                && !entryCodeBuilder.hasElements()
                && !distressCodeBuilder.hasElements()) {
            // With no permission, schedule or code work queued, the activity is finished.
            logger.debug("User did not make any changes, but clicked SAVE. "
                    + "Shunting them back to the main guest list page.");
            finish();
        }

        Single<DialogAction> confirmSubscriptionCancel;
        // The cancellation prompt appears only if the user owns an active subscription and lost
        // access to a doorbell here. Otherwise the chain behaves as if confirmed.
        if (subscription != null && deleteDoorbellForSubscription != null) {
            confirmSubscriptionCancel = confirmSubscriptionCancel(deleteDoorbellForSubscription);
        } else {
            confirmSubscriptionCancel = Single.just(DialogAction.POSITIVE);
        }

        // Not cancelable, so the user cannot leave the progress dialog while the save runs. It is
        // closed only in onSaveSuccess or onSaveError.
        MaterialDialog progressDialog = new MaterialDialog.Builder(this)
                .title(R.string.saving_text)
                .content(R.string.all_one_moment)
                .progress(true, 100)
                .progressIndeterminateStyle(true)
                .cancelable(false)
                .build();

        // These are only built here. combineSaveResults subscribes to them one after another once
        // the permission requests have finished.
        Single<AuResult<Boolean>> entryCodeBuilderSingle = entryCodeBuilder.executeRx();
        Single<AuResult<Boolean>> distressCodeBuilderSingle = distressCodeBuilder.executeRx();

        // Each schedule request turns its error into a Failure value, so all of them run.
        // flatMapSingle allows them to run at the same time, and combineResults then keeps the
        // first Failure in list order.
        Single<AuResult<Boolean>> accessSchedulesSingle = Flowable.fromIterable(changeAccessScheduleRequests)
                .flatMapSingle(AccessManagementActivity::recoverSingleError)
                .toList()
                .map(AccessManagementActivity::combineResults);

        // Each clear closes the lock's Bluetooth connection after it succeeds, so the clears run
        // one after another. Errors count as success here, and the stream stops at the first one.
        Single<AuResult<Boolean>> removedDevicesSingle = Flowable.fromIterable(credentialsToClear)
                .concatMapSingle(AccessManagementActivity::executeDeleteAndClose)
                .onErrorReturn(AccessManagementActivity::onClearCredentialError)
                .toList()
                .map(AccessManagementActivity::combineResults);

        // Flow: show progress, wait for the subscription prompt, run the permission requests only
        // on POSITIVE, then the code, schedule and clear steps, and then a house sync. Choosing
        // cancel skips only the permission requests; the code and schedule changes still run. Any
        // error skips the sync and goes to onSaveError.
        confirmSubscriptionCancel
                .doOnSubscribe((Disposable it) -> showDialogOnUi(progressDialog, it))
                .flatMap(action -> confirmPendingSaves(changeAccessLevelRequests, action))
                .flatMap(it -> combineSaveResults(
                        entryCodeBuilderSingle,
                        distressCodeBuilderSingle,
                        accessSchedulesSingle,
                        removedDevicesSingle,
                        it))
                .toCompletable()
                .andThen(Single.defer(this::performHouseSync))
                .observeOn(AndroidSchedulers.mainThread())
                .as(Rx.autoDispose(this, Lifecycle.Event.ON_DESTROY))
                .subscribe(it -> onSaveSuccess(progressDialog, it),
                        (Throwable e) -> onSaveError(progressDialog, e));
    }

    public static AuResult<Boolean> toFailure(Throwable e)
            throws Exception {
        // Wraps any error as a Failure value, so one failed request does not end the stream of
        // schedule requests.
        return new AuResult.Failure(e);
    }

    public static SingleSource<AuResult<Boolean>> recoverSingleError(Single<AuResult<Boolean>> request)
            throws Exception {
        // Applied to each schedule request separately, so its errors become values before the
        // results are collected into a list.
        return request.onErrorReturn(AccessManagementActivity::toFailure);
    }

    /**
     * @return the first failure in the results, a success otherwise
     */
    public static AuResult<Boolean> combineResults(List<AuResult<Boolean>> results)
            throws Exception {
        // Example: [Success, Failure(e1), Failure(e2)] gives a new Failure carrying e1. An empty
        // list gives Success(TRUE).
        for (AuResult<Boolean> result : results) {
            if (result instanceof AuResult.Failure) {
                return new AuResult.Failure(((AuResult.Failure) result).getError());
            }
        }
        return new AuResult.Success<>(Boolean.TRUE);
    }

    public static <T> Single<T> closeConnectionAndReturn(Lock lock, T result)
            throws Exception {
        // The close happens only when a Bluetooth connection is open. The result passes through
        // unchanged either way.
        if (lock.hasOpenBLConnection()) {
            lock.closeBLConnection();
        }
        return Single.just(result);
    }

    public static SingleSource<AuResult<Boolean>> executeDeleteAndClose(CoreExecutor executor)
            throws Exception {
        // Expects the executor's type to be ExecutorType.ClearCredential, as built in
        // collectCredentialsToClear. Any other type fails the cast with ClassCastException.
        Lock lock = ((ExecutorType.ClearCredential) executor.getExecutorType()).getLock();
        return executor.executeDelete2Java().flatMap(result -> closeConnectionAndReturn(lock, result));
    }

    public static AuResult<Boolean> onClearCredentialError(Throwable e)
            throws Exception {
        // Mapping to Success means a failed clear does not fail the save. combineResults then sees
        // only Success values from this stream.
        logger.error("Error when delete credential", e);
        return new AuResult.Success<>(Boolean.TRUE);
    }

    /**
     * Run the access level requests one after another if the user confirmed.
     */
    public static Single<Boolean> confirmPendingSaves(List<Single<?>> changeAccessLevelRequests,
                                                      DialogAction action)
            throws Exception {
        // Single.concat subscribes to each permission request only after the previous one
        // succeeds. The first error fails the whole save, and the values are discarded. An empty
        // list, or any action other than POSITIVE, gives TRUE at once.
        if (action == DialogAction.POSITIVE) {
            return Single.concat(changeAccessLevelRequests).ignoreElements().toSingleDefault(Boolean.TRUE);
        }
        return Single.just(Boolean.TRUE);
    }

    /**
     * Fail with the error of the first failed result.
     */
    public static Single<Boolean> checkSaveResults(List<AuResult<Boolean>> results)
            throws Exception {
        // Turns the first Failure value into a stream error, so onSaveError receives its
        // throwable. Example: [Success, Failure(e)] fails with e.
        for (AuResult<Boolean> result : results) {
            if (result instanceof AuResult.Failure) {
                return Single.error(((AuResult.Failure) result).getError());
            }
        }
        return Single.just(Boolean.TRUE);
    }

    public static Single<Boolean> combineSaveResults(Single<AuResult<Boolean>> entryCodes,
                                                     Single<AuResult<Boolean>> distressCodes,
                                                     Single<AuResult<Boolean>> accessSchedules,
                                                     Single<AuResult<Boolean>> removedDevices,
                                                     Boolean it)
            throws Exception {
        // The four steps run in this order, each after the previous one finishes. A Failure value
        // does not stop the later steps, but a stream error does. checkSaveResults then fails on
        // the first Failure in this order.
        return Single.concat(entryCodes, distressCodes, accessSchedules, removedDevices)
                .toList()
                .flatMap(AccessManagementActivity::checkSaveResults);
    }

    /**
     * Apply schedule to entry code
     * @param lockEntryCode an entry code that already exists on the lock
     * @param lock lock the entry code belongs to
     * @param rule the rule to apply
     */
    public void applySchedule(Credential lockEntryCode, Lock lock, Rule rule) {
        // The credential's schedule is changed in place, and only when the code exists and the
        // lock reports a real-time clock. Locks without capabilities, or without a clock, keep the
        // code's current schedule.
        LockCapabilities capabilities = lock.getCapabilities();
        if (lockEntryCode != null && capabilities != null && capabilities.realTimeClock()) {
            lockEntryCode.setSchedule(new EntryCodeSchedule(rule));
        }
    }

    /**
     * Queue the removal of the user's entry and distress codes, and collect executors that clear
     * the user's RFID and fingerprint credentials on a lock.
     * @param entryCodeBuilder builder collecting entry code removals
     * @param distressCodeBuilder builder collecting distress code removals
     * @param entryCodeUser user who owns the codes
     * @param saveTo list the clearing executors are added to
     * @param device device to clear, ignored unless it is a lock
     */
    public final void collectCredentialsToClear(EntryCodeSequenceDriverV2.Builder entryCodeBuilder,
                                           EntryCodeSequenceDriverV2.Builder distressCodeBuilder,
                                           EntryCodeUser entryCodeUser,
                                           List<CoreExecutor> saveTo,
                                           AugDevice device) {
        // Doorbells hold none of these credentials, so non-lock devices are skipped.
        if (!device.isLock() ) {
            return;
        }

        Lock lock = device.getAsLock();

        if (lock.supportsEntryCodes()) {
            Credential entryCode = lock.getEntryCode(this.user, CredentialType.PIN);
            if (entryCode != null) {
                // A copy in the DELETING state is queued rather than the stored credential, so the
                // builder deletes the code without the lock's own record being changed here.
                entryCodeBuilder.push(Credential.Companion.copyCredential(entryCode, EntryCodeState.DELETING), lock, entryCodeUser, new TransportMode.AutoChoose(lockConnection), CredentialType.PIN);
            }
        }

        if (lock.supportsDistressPin()) {
            Credential distressCode = lock.getEntryCode(this.user,
                    CredentialType.PIN_DISTRESS);
            if (distressCode != null) {
                distressCodeBuilder.push(Credential.Companion.copyCredential(distressCode, EntryCodeState.DELETING), lock, entryCodeUser, new TransportMode.AutoChoose(lockConnection), CredentialType.PIN_DISTRESS);
            }
        }

        // Both lookups use the activity's user field rather than entryCodeUser.
        Credential credentialRFID = lock.getRFIDByUser(this.user);

        Credential credentialFingerPrint = lock.getFingerPrintByUser(this.user);

            // Only CREATED, LOADED or DELETING credentials are cleared. Credentials in any other
            // state get no clear executor.
            boolean hasRFID = credentialRFID != null && (credentialRFID.getState() == EntryCodeState.CREATED || credentialRFID.getState() == EntryCodeState.LOADED || credentialRFID.getState() == EntryCodeState.DELETING);
            boolean hasFingerprint = credentialFingerPrint != null && (credentialFingerPrint.getState() == EntryCodeState.CREATED || credentialFingerPrint.getState() == EntryCodeState.LOADED || credentialFingerPrint.getState() == EntryCodeState.DELETING);

            // Each clear executor shares lockConnection. saveChanges closes the lock's Bluetooth
            // connection after each one, and startRemoveUserFlow shuts the shared connection down
            // after all of them.
            if (hasRFID) {
                ExecutorType.ClearCredential<Credential> clearCredential =
                        new ExecutorType.ClearCredential<>(credentialRFID, lock, new TransportMode.AutoChoose(lockConnection), false);
                saveTo.add(new RFIDCoreExecutor(clearCredential));
            }
            if (hasFingerprint) {
                ExecutorType.ClearCredential<Credential> clearCredential =
                        new ExecutorType.ClearCredential<>(credentialFingerPrint, lock, new TransportMode.AutoChoose(lockConnection), false);
                saveTo.add(new FingerprintCoreExecutor(clearCredential));
            }
    }

    public final Single<AuResult<Boolean>> executeSchedule(Lock lock,
                                                           ExecutorType.LoadIntentCommit.Schedule schedule) {
        // A new ExecutorManager is made for each schedule request, bound to its lock. The returned
        // Single is combined in saveChanges and does its work only when subscribed.
        return new ExecutorManager(lock).executeCurrentRx(new ScheduleCoreExecutor(schedule));
    }

    /**
     * Ask the user to confirm that the video recording subscription will be cancelled.
     *
     * @param doorbell doorbell the user is removed from, or null when removed from all devices
     * @return the button chosen by the user
     */
    public Single<DialogAction> confirmSubscriptionCancel(@Nullable Doorbell doorbell) {
        // The body is the owner-of-subscription text followed by either the doorbell's name or,
        // for a null doorbell, the generic removing-owner warning. firstOrError takes the first
        // button pressed, and fails if the dialog's stream ends without one.
        return new RxMaterialDialogBuilder(this)
                .title(R.string.video_recording_subcriptions_will_be_cancelled)
                .content(new StringBuilder()
                        .append(getString(R.string.person_owner_of_video_recording_subscriptions))
                        .append(doorbell != null ? doorbell.getName()
                                : getString(R.string.removing_owner_from_doorbell_warning))
                        .toString())
                .positiveText(R.string.all_ok)
                .negativeText(R.string.all_cancel)
                .observeButtonAction()
                .map(AccessManagementActivity::toDialogAction)
                .firstOrError();
    }

    public static DialogAction toDialogAction(Pair pair)
            throws Exception {
        // The dialog stream emits pairs whose second element is the pressed button. A second
        // element of any other type fails with ClassCastException.
        return (DialogAction) pair.second;
    }


    /**
     * Update and widgets to reflect changes in the data. Let the user know that changes
     * were saved.
     *
     * @param progressDialog Dialog shown to user to indicate progress
     * @throws Exception
     */
    private void onSaveSuccess(MaterialDialog progressDialog, Boolean it)
    throws Exception {
        // Runs on the main thread after the permission, code and schedule steps and the house sync
        // have all succeeded. It then closes the screen.
        logger.debug("Successfully updated user {} permissions", user.fullName());
        Lunabar.with(coordinatorLayout)
                .message(R.string.saved_changes)
                .show();
        progressDialog.dismiss();
        finish();
    }

    /**
     * Inform the user that changes were not saved.
     *
     * @param progressDialog Dialog shown to user to indicate progress
     */
    private void onSaveError(MaterialDialog progressDialog, Throwable e)
    throws Exception {
        logger.error("Something went wrong updating permissions for user {}", user.fullName());
        logger.error("Error updating permissions", e);
        // Reinstalls the root save listener so the user can press save again after the failure.
        actionBarButton.setOnClickListener(getDoneClickListener());

        progressDialog.dismiss();
        // Starts from the generic message. A CredentialExecutorException with error code 6 gets
        // the no-lock-connection message instead.
        String errorMessage = getString(R.string.error_updating_permissions, user.fullName());
        if (e instanceof CoreExecutor.CredentialExecutorException) {
            // If we don't connect to a lock when prompted
            int error = ((CoreExecutor.CredentialExecutorException) e).getError();
            if (error == 6) {
                errorMessage = getString(R.string.entry_code_error_no_lock_connection);
            }
        }

        Lunabar.with(coordinatorLayout)
                .message(errorMessage)
                .show();

        // Entry code sync failures also get a detailed dialog in addition to the snackbar.
        if (e instanceof EntryCodeSyncException) {
            EntryCodeSyncException.showErrorDialog(this, (EntryCodeSyncException) e);
        }
    }

    private void onDoneClicked(View view) {
        // Runs the same save as the Save choice in the unsaved-changes dialog.
        saveChanges();
    }


    /**
     * Three cases: on a sub-screen, pop one level; at the root, check for unsaved changes before
     * leaving; with an empty stack, defer to the system.
     */
    @Override
    public void onBackPressed() {

        //check the back stack to see the screen that will be loaded
        if (backStack.size() > 1) {

            //check if the pin code type is valid
            Fragment fragment = getSupportFragmentManager()
                    .findFragmentById(R.id.manage_access_fragment_layout);

            // An invalid code on the code screen blocks navigation. The fragment shows the error
            // itself.
            if (fragment instanceof ManagePinCodeFragment) {
                ManagePinCodeFragment managePinCodeFragment = (ManagePinCodeFragment) fragment;

                if (!managePinCodeFragment.checkCodeValidityAndDisplayError()) {
                    return;
                }
            }

            //Remove the top value since we are not coming from that screen anymore
            backStack.pop();

            // After the pop, the new top decides the action bar's title, icon and listener. For
            // tags other than "accessControl", listenerForTag returns null and clears the click
            // listener.
            String tag = backStack.peek();

            //peek and update view accordingly
            if (tag != null) {

                actionBarTitle.setText(titleForTag(tag));
                actionBarButton.setImageDrawable(iconForTag(tag));
                actionBarButton.setOnClickListener(listenerForTag(tag));

            }

            // Back at the root, the delete and action buttons come back. The check at the end of
            // this method hides delete again for the current user when allOwners is false.
            if (backStack.size() == 1) {

                // Display action bar button and delete user button
                deleteUserButton.setVisibility(View.VISIBLE);
                deleteUserButton.setEnabled(true);
                actionBarButton.setVisibility(View.VISIBLE);
            }

            // Pops the fragment added by displayFragment, keeping the fragment stack in step with
            // the tag popped above.
            super.onBackPressed();

        } else if (backStack.size() == 1) {
            logger.debug("User wants to leave the access management activity");

            boolean unsavedChanges = false;
            // devices is still null while the permission load is running, so back just leaves
            // without comparing anything.
            if (devices == null) {
                super.onBackPressed();
                return;
            }
            // Example: if the first lock's level went from GUEST to OWNER, the loop stops at once
            // with unsaved changes. If only a code differs, the flag is set but the loop keeps
            // going. Doorbells count only level changes.
            for (int i = 0, size = devices.size(); i < size; i++) {
                AugDevice device = devices.get(i);
                if (device.isLock()) {
                    Lock lock = device.getAsLock();
                    Rule initialRule = initialRules.get(device);
                    Rule newRule = rules.get(device);
                    logger.debug("initialRule {} ,newRule {}", initialRule, newRule);
                    if (!Rule.rulesEqual(initialRule, newRule, true)
                            || initialAccessLevels.get(device) != accessLevels.get(device)
                    ) {
                        unsavedChanges = true;
                        break;
                    }

                    if (lock.supportsEntryCodes()) {

                        Credential entryCode = pinCodes.get(lock);
                        if (!user.isPinOnlyForLock(lock)) {
                            // applySchedule changes the stored code in place here too, so the code
                            // compared below already carries the new rule's schedule.
                            applySchedule(entryCode, lock, newRule);
                        }
                        Credential initialPinEntryCode = lock.getEntryCode(user, CredentialType.PIN);
                        // A code counts only if the user has one in the edited map and it differs
                        // from the lock's current code.
                        if (pinCodes.containsKey(lock)) {
                            if (!AugustUtils.equalsEntryCode(initialPinEntryCode, entryCode)) {
                                unsavedChanges = true;
                            }
                        }
                    }

                    if (lock.supportsDistressPin()) {
                        Credential distressCode = distressCodes.get(lock);
                        applySchedule(distressCode, lock, newRule);
                        Credential initialDistressEntryCode = lock.getEntryCode(user, CredentialType.PIN_DISTRESS);
                        if (distressCodes.containsKey(lock)) {
                            if (!AugustUtils.equalsEntryCode(initialDistressEntryCode, distressCode)) {

                                unsavedChanges = true;
                            }
                        }
                    }
                } else if (initialAccessLevels.get(device) != accessLevels.get(device)) {
                    unsavedChanges = true;
                    break;
                }
            }
            if (unsavedChanges) {
                // Save runs saveChanges. Discard leaves through the superclass and skips this
                // check.
                new MaterialDialog.Builder(this)
                        .title(R.string.unsaved_changes)
                        .content(getString(R.string.you_changed_permission_for_user, user.firstName))
                        .positiveText(R.string.save)
                        .negativeText(R.string.discard)
                        .onPositive(this::onSaveConfirmed)
                        .onNegative(this::onDiscardConfirmed)
                        .build()
                        .show();
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }

        // Runs after every branch, so a current user who is not one of several owners on every
        // device never gets the delete button back, even when the root re-shows it.
        if(user.isCurrentUser() && !allOwners){
            deleteUserButton.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.action_exit_screen_button)
    public void onBackClicked() {
        // The exit button in the layout behaves exactly like the system back button, including the
        // unsaved-changes check.
        onBackPressed();
    }

    /**
     * Edited rule per device, where null means no rule. onPermissionsLoaded fills it,
     * onRulesChanged replaces it, and onAccessLevelsChanged writes null for owners.
     */
    public Map<AugDevice, Rule> rules;

    public final View.OnClickListener listenerForTag(String tag) {

        // Only the root screen has an activity-level listener. For every other tag the result is
        // null, which removes the button's click listener.
        switch (tag) {

            case "accessControl":
                return getDoneClickListener();
        }

        return null;
    }

    public final Drawable iconForTag(String tag) {

        // The root shows a send icon and the sub-screens show a done icon. An unknown tag gives
        // null, which clears the image.
        switch (tag) {

            case "accessControl":
                return getResources().getDrawable(R.drawable.ic_send_black_24dp);

            case "accessLevel":
            case "accessSchedule":
            case "entryCode":
                return getResources().getDrawable(R.drawable.ic_done_black_18dp);
        }

        return null;
    }

    public final String titleForTag(String tag) {

        switch (tag) {

            // The root title depends on the user: credential-only users in this house see the
            // credential setting title, otherwise the signed-in user sees my_access and anyone
            // else sees the manage-user title.
            case "accessControl":
                if (user.isCredentialOnlyForHouse(house)) {
                    return getString(R.string.credential_setting);
                } else if (user.isCurrentUser()) {
                    return getString(R.string.my_access);
                } else {
                    return getString(R.string.manage_user_title);
                }

            case "accessSchedule":
                return getString(R.string.access_schedule_title);

            case "accessLevel":
                return getString(R.string.access_level);

            case "selectContact":
                return getString(R.string.invite_options_title);

            case "entryCode":
                return getString(R.string.entry_code_title);
        }

        // Unknown tags fall back to the app name.
        return getString(R.string.app_name);
    }

    private void onActionBarBackClicked(@SuppressWarnings("UnusedParameters") View view) {

        // Pressing done on the schedule screen goes back the same way the back button does.
        onBackPressed();
    }

    @Override
    public void onSaveInstanceState(Bundle saveState) {
        // Writes the same keys onCreate reads, so a restored activity that lacks the intent extras
        // can still reload the house and user.
        saveState.putString("com.bradalia.house_extras_key", house.getHouseID());
        saveState.putString("com.bradalia.user_extras_key", user.getUserID());
        super.onSaveInstanceState(saveState);
    }

    public final void stopLockConnection() {
        // Shuts down the connection shared by all AutoChoose transports. startRemoveUserFlow calls
        // it through stopConnectionAndComplete after all lock-side clears.
        lockConnection.shutdownNow();
    }

    /**
     * Spoof backpresses by popping entries off of the back stack and replacing them with the
     * fragments and behaviors associated with them.
     */
    public void onFragmentPressed() {

        // Same tag and action bar handling as the sub-screen branch of onBackPressed, but with no
        // code validity check and no unsaved-changes check. It does nothing on the root screen.
        if (backStack.size() > 1) {

            Fragment fragment = getSupportFragmentManager()
                    .findFragmentById(R.id.manage_access_fragment_layout);

            if (fragment instanceof ManagePinCodeFragment) {
                ManagePinCodeFragment managePinCodeFragment = (ManagePinCodeFragment)fragment;
            }

            //Remove the top value since we are not coming from that screen anymore
            String poppedScreen = backStack.pop();

            String title = backStack.peek();

            //new top in back stack
            if (title != null) {

                actionBarTitle.setText(titleForTag(title));
                actionBarButton.setImageDrawable(iconForTag(title));
                actionBarButton.setOnClickListener(listenerForTag(title));
            }

            if (backStack.size() == 1) {

                // Display action bar button and delete user button
                deleteUserButton.setVisibility(View.VISIBLE);
                deleteUserButton.setEnabled(true);
                actionBarButton.setVisibility(View.VISIBLE);
            }

            // Calls the superclass directly, so the fragment back stack pops without running this
            // class's onBackPressed again.
            super.onBackPressed();
        }
    }
}
