/*
 * Shows one house: a header with its name and image, and a bottom navigation bar whose tabs switch
 * between fragments in a single container. The static createIntent overloads build the launching
 * intent, with the house id plus an optional lock id, start tab or doorbell flag as extras.
 * onCreate reads the house id, gets a HouseViewModel and observes its house LiveData.
 * onHouseLoaded stores the house, picks the lock and builds the tabs once through setupTabs; after
 * that, onTabSelected hides the current fragment and shows the chosen one, creating it on first
 * use. While resumed, the activity listens on the shared bus and reacts to HTTP and certificate
 * failures by logging out or finishing.
 */
package com.bradalia.luna.ui.main.house;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NavUtils;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bradalia.luna.Luna;
import com.bradalia.luna.R;
import com.bradalia.luna.autounlock.AuAux;
import com.bradalia.luna.constants.Prefs;
import com.bradalia.luna.database.DatabaseSyncService;
import com.bradalia.luna.databinding.ActivityHousePageBinding;
import com.bradalia.luna.model.Doorbell;
import com.bradalia.luna.model.House;
import com.bradalia.luna.model.Lock;
import com.bradalia.luna.model.User;
import com.bradalia.luna.model.credential.CredentialType;
import com.bradalia.luna.model.intermediary.AppFeaturesModel;
import com.bradalia.luna.model.intermediary.HouseData;
import com.bradalia.luna.model.intermediary.HouseData_Table;
import com.bradalia.luna.model.livedata.Resource;
import com.bradalia.luna.model.livedata.Status;
import com.bradalia.luna.ui.firstRun.dialogorder.model.NeedCheckForDialogModel;
import com.bradalia.luna.ui.main.AbstractNavigationActivity;
import com.bradalia.luna.ui.main.house.activityFeed.ActivityFeedV3Fragment;
import com.bradalia.luna.ui.main.keychain.KeychainActivity;
import com.bradalia.luna.ui.settings.accessManagement.AccessControlFragmentV2;
import com.bradalia.luna.ui.settings.accessManagement.AccessFingerprintListActivity;
import com.bradalia.luna.ui.settings.accessManagement.GuestDetailActivity;
import com.bradalia.luna.ui.settings.accessManagement.guestlist.view.GuestListV2Fragment;
import com.bradalia.luna.ui.settings.accessManagement.viewmodel.AccessControlBaseViewModel;
import com.bradalia.luna.ui.settings.accessManagement.viewmodel.AccessControlViewModelArgs;
import com.bradalia.luna.ui.startup.LandingPage;
import com.bradalia.luna.ui.startup.StartAux;
import com.bradalia.luna.ui.widgets.BadgeView;
import com.bradalia.luna.utils.busEvents.ActivityEvent;
import com.bradalia.luna.utils.busEvents.CertificateExceptionEvent;
import com.bradalia.luna.utils.busEvents.HttpEvent;
import com.bradalia.luna.utils.libextensions.LunaBus;
import com.bradalia.luna.utils.viewmodel.EventObserver;
import com.bradalia.luna.viewmodel.ManageEntryCodeViewModel;
import com.bumptech.glide.Glide;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.squareup.otto.Subscribe;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import kotlin.Unit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HouseActivity extends AbstractNavigationActivity {

    /**
     * Filled by createIntent(Context, String) only when the house row is found in the local
     * database.
     */
    public static final String HOUSE_NAME_EXTRA = "com.bradalia.luna.house.name_extra";

    public static final String HAS_LOCK_EXTRA = "com.bradalia.luna.house.has_lock_extra";
    /**
     * Int extra holding a Tabs id; setupTabs selects that tab once the menu is built, and
     * Tabs.UNKNOWN means no preselection.
     */
    public static final String INIT_TAB_EXTRA = "com.bradalia.luna.house.tab";
    /**
     * Boolean extra set by the doorbell overload of createIntent; onHouseLoaded selects the
     * doorbell tab whenever it is true.
     */
    public static final String DOORBELL_TAB_EXTRA = "com.bradalia.luna.house.doorbell_tab";

    /**
     * Titles for the bottom navigation items; tabs are told apart by their Tabs id, not by these
     * strings.
     */
    public static final String ACCESS_LOCATOR = "ACCESS";
    public static final String ACTIVITY_LOCATOR = "ACTIVITY";
    public static final String LOCK_LOCATOR = "LOCK";
    public static final String INVITE_LOCATOR = "INVITE";
    public static final String SETTINGS_LOCATOR = "SETTINGS";
    public static final String DOORBELL_LOCATOR = "DOORBELL";

    /**
     * Tab fragments are created on first selection, except lock and possibly doorbell, which
     * setupTabs creates. Once added they are hidden rather than removed, so their state survives
     * tab switches.
     */
    public Fragment lockFragment;
    public Fragment activityFragment;
    public Fragment settingsFragment;
    public Fragment inviteFragment;
    public AccessControlFragmentV2 accessFragment;
    public Fragment doorbellFragment;

    /**
     * The fragment currently shown and resumed; each tab switch hides it and caps it at STARTED.
     * It stays null until setupTabs adds a lock or doorbell fragment.
     */
    public Fragment currentFragment;
    public final FragmentManager fragmentManager = getSupportFragmentManager();

    /**
     * Bundle key for the selected menu item id, written in onSaveInstanceState and read in
     * onRestoreInstanceState, where -1 means the key is absent.
     */
    public final String selectedItemIdKey = "HouseActivity.recordSelectedItemId";
    public ImageView houseImageView;
    public TextView houseNameView;
    public BadgeView menuBadgeView;
    public BottomNavigationView bottomNavigationView;

    /**
     * houseId comes from the intent extra; lockId is chosen in onHouseLoaded and handed to
     * LockManagerFragment; house is null until the first emission that carries data.
     */
    public String houseId;
    public String lockId;
    public House house;
    /**
     * Guards setupTabs so menu items and initial fragments are added only once, even though the
     * house LiveData can emit many times.
     */
    public boolean tabsInitialized;

    public static final Logger logger = LoggerFactory.getLogger(HouseActivity.class);
    public static final LunaBus bus = LunaBus.getInstance();

    /**
     * Tab ids serve both as bottom navigation menu item ids and as values of INIT_TAB_EXTRA.
     * LOCATION_DECLINED gets no menu item in setupTabs, and onTabSelected's default branch returns
     * false for it and for UNKNOWN.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({Tabs.LOCK, Tabs.DOORBELL, Tabs.ACCESS, Tabs.ACTIVITY, Tabs.INVITE, Tabs.SETTINGS, Tabs.LOCATION_DECLINED,
        Tabs.UNKNOWN}
    )
    public @interface Tabs {
        int LOCATION_DECLINED = 0;
        int LOCK = 1;
        int DOORBELL = 2;
        int ACCESS = 5;
        int ACTIVITY = 3;
        int INVITE = 4;
        int SETTINGS = 6;

        int UNKNOWN = -1;
    }

    public HouseViewModel viewModel;

    /**
     * Hidden fragments are capped at STARTED, so only the visible tab reaches RESUMED.
     */
    private void hideFragment(FragmentTransaction transaction, Fragment fragment) {
        transaction.hide(fragment)
            .setMaxLifecycle(fragment, Lifecycle.State.STARTED);
    }

    /**
     * Throws for a null id. It queries only the name column of the matching HouseData row on the
     * calling thread, so the name can travel in the extras before the house has loaded; with no
     * row, the name extra is left out.
     */
    public static Intent createIntent(Context context, String houseId) {
        if (houseId == null) {
            throw new IllegalArgumentException("House cannot be null for HouseActivity");
        }
        // Preload house name to add to extras.
        Intent intent = new Intent(context, HouseActivity.class);
        HouseData house = SQLite.select(HouseData_Table.name).from(HouseData.class)
            .where(HouseData_Table.houseID.eq(houseId)).querySingle();
        if (house != null) {
            intent.putExtra(HouseActivity.HOUSE_NAME_EXTRA, house.getHouseName());
        }

        // This key must match the one read in onCreate and written in onSaveInstanceState.
        intent.putExtra("com.bradalia.house_extras_key", houseId);

        return intent;
    }

    /**
     * Positive button of the Android 10 warning: records that the user was warned, opens the
     * system app details page for this package so location access can be changed there, then
     * dismisses.
     */
    private void openAppSettings(MaterialDialog dialog, DialogAction dialogAction) {
        AuAux.setAndroid10PermissionWarned(this, true);

        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
            Uri.parse("package:" + getPackageName()));
        startActivity(intent);

        dialog.dismiss();
    }

    /**
     * Records the warning the same way as the positive button, but without opening settings.
     */
    private void declineAndroid10Warning(MaterialDialog dialog, DialogAction dialogAction) {
        AuAux.setAndroid10PermissionWarned(this, true);
        dialog.dismiss();
    }

    /**
     * Passing null to the flag setter is how the OK button of the auto-disabled dialog resets the
     * flag.
     */
    private void clearAutoDisabledFlag(MaterialDialog dialog, DialogAction dialogAction) {
        AuAux.setAutoDisabledFlag(this, null);
    }

    /**
     * Asks for fine location with request code 102, then closes the explanation dialog.
     */
    private void requestLocationPermission(MaterialDialog dialog, DialogAction dialogAction) {
        ActivityCompat.requestPermissions(this,
            new String[] {
                Manifest.permission.ACCESS_FINE_LOCATION,
            }, 102);

        dialog.dismiss();
    }

    /**
     * On a certificate failure, logs the user out and starts the landing page; CLEAR_TOP with
     * NEW_TASK brings the landing page to the front and clears activities above it.
     */
    @Subscribe
    public void certificateExceptionEventHappened(CertificateExceptionEvent event) {
        User.currentUser().logout();
        Intent intent = new Intent(this, LandingPage.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Ignores both arguments and returns the cached house, which is null until the view model
     * delivers data.
     */
    @Nullable
    @Override
    public House getHouse(Intent intent, Bundle savedInstanceState) {
        return house;
    }

    @Override
    public void hideMenuIconNotificationBadge() {
        menuBadgeView.setBadgeVisibility(BadgeView.Visibility.INVISIBLE);
    }

    /**
     * Shows an optional toast with the method, failure text and status code when Prefs allows it.
     * A 401 logs out and goes to the landing page. A 403 syncs all tables and finishes this
     * screen. Other codes only get the toast.
     */
    @Subscribe
    public void httpEventHappened(HttpEvent event) {
        String failText = getResources().getString(R.string.http_failed);
        if (Prefs.getShowToast()) {
            Toast.makeText(this, event.request.method() + " " + failText + " " + event.statusCode,
                Toast.LENGTH_LONG).show();
        }

        switch (event.statusCode) {
            case 401:
                User.currentUser().logout();
                Intent intent = new Intent(this, LandingPage.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case 403:
                // A 403 from a URL containing "/log" or "initiatecomm" leaves the activity open.
                if (!event.request.url().toString().contains("/log") &&
                    !event.request.url().toString().contains("initiatecomm")) {
                    logger.warn("Error - received 403. Bumping back to keychain!");
                    DatabaseSyncService.performSync(this, DatabaseSyncService.allTables());
                    finish();
                    break;
                }
        }
    }

    @NonNull
    @Override
    public NeedCheckForDialogModel.Builder initBuilder() {
        // Takes the superclass builder and adds the upgrade-check filter to it.
        NeedCheckForDialogModel.Builder builder = super.initBuilder();
        return builder.addFilterNeedCheckUpgrade(true);
    }

    /**
     * Shows the dialog only when AuAux reports it is needed. It is not cancelable, so the user
     * must press one of the two buttons, and both record that the warning was shown.
     */
    public final void showAndroid10PermissionWarning() {
        if (!AuAux.needsAndroid10PermissionWarning(this)) {
            return;
        }

        new MaterialDialog.Builder(this)
            .content(R.string.au_single_android_10_location_permission_warning)
            .title(R.string.au_single_android_10_location_permission_warning_title)
            .positiveText(R.string.au_single_android_10_location_permission_warning_positive)
            .negativeText(R.string.au_single_android_10_location_permission_warning_negative)
            .cancelable(false)
            .onPositive(
                (dialog, dialogAction) -> openAppSettings(dialog, dialogAction))
            .onNegative((dialog1, dialogAction) -> declineAndroid10Warning(dialog1, dialogAction))
            .show();
    }

    /**
     * With no house loaded, back behaves normally. If the pin code fragment is present, it is
     * popped. Otherwise back returns to the home tab, which is lock if the house has locks and
     * doorbell if it has only doorbells, and leaves only from there. Example: a house with locks,
     * viewed on SETTINGS, needs one back press to select LOCK and a second to leave.
     */
    @Override
    public void onBackPressed() {
        if (house == null) {
            super.onBackPressed();
        } else {
            Fragment pinCodeFragment = fragmentManager.findFragmentByTag("managePinCode");
            if (pinCodeFragment != null) {
                // Pin Codes fragment tag
                super.onBackPressed();
                // Makes the bottom bar visible again after the pin code fragment is popped.
                bottomNavigationView.setVisibility(View.VISIBLE);
            } else if (bottomNavigationView.getSelectedItemId() != Tabs.LOCK
                && house.hasLocks()) {
                bottomNavigationView.setSelectedItemId(Tabs.LOCK);
            } else if (!house.hasLocks() && house.hasDoorbells()
                && bottomNavigationView.getSelectedItemId() !=
                Tabs.DOORBELL) {
                bottomNavigationView.setSelectedItemId(Tabs.DOORBELL);
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Initialize necessary dependencies before calling super.onCreate().
        Luna.getApp().initToLevel(Luna.InitLevel.FULL);
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();

        // The view references are taken from the binding before setContentView attaches its root.
        ActivityHousePageBinding binding = ActivityHousePageBinding.inflate(getLayoutInflater());
        this.houseNameView = binding.houseName;
        this.houseImageView = binding.houseImage;
        this.menuBadgeView = binding.houseActivityMenuNotificationIcon;
        this.bottomNavigationView = binding.houseBottomNavigationView;
        binding.houseActivityDrawerButtonContainer.setOnClickListener(this::onDrawerButtonClicked);
        // The three-dots button is shown only when this feature flag is on, and it acts as the
        // back button.
        if (AppFeaturesModel.use3dots()) {
            binding.houseActivityDotsButtonContainer.setVisibility(View.VISIBLE);
            binding.houseActivityDotsButtonContainer.setOnClickListener(this::onBackClicked);

        }

        setContentView(binding.getRoot());
        houseId = intent.getStringExtra("com.bradalia.house_extras_key");

        // The factory passes houseId into the view model; ViewModelProvider keeps the same
        // instance for this activity across configuration changes.
        HouseViewModel.HouseFactory houseFactory = new HouseViewModel.HouseFactory(houseId);
        viewModel = new ViewModelProvider(this, houseFactory).get(HouseViewModel.class);
        // Lifecycle-bound, so onHouseLoaded runs on the main thread for each emission while the
        // activity is at least started.
        viewModel.getHouseLiveData().observe(this, houseObserver);
        int defaultImageBackground = ContextCompat.getColor(this, R.color.aug_dark_gray);
        houseImageView.setBackgroundColor(defaultImageBackground);

        // With no signed-in user, the activity goes to the landing page and finishes; the observer
        // above is already registered by then.
        if (User.currentUser() == null) {
            navigateToLanding();
        }
    }

    /**
     * Initialized at construction, before onCreate uses it, as a method reference bound to this
     * activity.
     */
    public final Observer<Resource<House>> houseObserver = this::onHouseLoaded;

    @Override
    public void onPause() {
        // Unregisters before super.onPause, mirroring the registration in onResume.
        bus.unregister(HouseActivity.this);
        super.onPause();
    }

    @Override
    public void onRestoreInstanceState(@NonNull Bundle state) {
        super.onRestoreInstanceState(state);

        // Reselects the saved tab, then in one transaction hides every fragment the manager holds
        // and shows only currentFragment at RESUMED.
        int restoredSelectedItemId = state.getInt(selectedItemIdKey, -1);
        if (restoredSelectedItemId != -1) {
            bottomNavigationView.setSelectedItemId(restoredSelectedItemId);
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        fragmentManager.getFragments().forEach((fragment) -> hideFragment(transaction, fragment));
        transaction.show(currentFragment)
            .setMaxLifecycle(currentFragment, Lifecycle.State.RESUMED)
            .commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers after super.onResume. Lays the content out full screen behind the system bars,
        // then checks both dialogs again on every resume.
        bus.register(HouseActivity.this);

        getWindow().getDecorView().setSystemUiVisibility(
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        showAutoDisabledDialog();
        showAndroid10PermissionWarning();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Saves the house id under the same key as the intent extra, along with the selected tab
        // id.
        if (house != null) {
            outState.putString("com.bradalia.house_extras_key", house.getHouseID());
        }
        outState.putInt(selectedItemIdKey, bottomNavigationView.getSelectedItemId());

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Announces on the bus that this activity has started.
        bus.post(new ActivityEvent(HouseActivity.class, ActivityEvent.Transition.STARTED));
    }

    /**
     * If the caller extra names KeychainActivity, the activity finishes with its transition;
     * otherwise it navigates up to its declared parent. An IllegalStateException from either path
     * is logged instead of propagating.
     */
    public void onBackClicked(View v) {
        try {
            if (getIntent().getSerializableExtra("com.bradalia.luna.navigation.caller") ==
                KeychainActivity.class) {
                ActivityCompat.finishAfterTransition(this);
            } else {
                NavUtils.navigateUpTo(this, NavUtils.getParentActivityIntent(this));
            }
        } catch (IllegalStateException e) {
            logger.error("Error while attempting to Back Press: ", e);
        }
    }

    public void onDrawerButtonClicked(View v) {
        toggleDrawer();
    }

    @Override
    public void showMenuIconNotificationBadge() {
        menuBadgeView.setBadgeVisibility(BadgeView.Visibility.VISIBLE);
    }

    /**
     * Always true for this activity; AbstractNavigationActivity decides what this answer changes.
     */
    @Override
    public boolean shouldBounceBack() {
        return true;
    }

    /**
     * A null or empty reason from AuAux means no dialog. Otherwise the reason becomes the dialog
     * text, and OK clears the flag.
     */
    public final void showAutoDisabledDialog() {
        String autoDisabledReason = AuAux.isAutoDisabled(this);
        if (!TextUtils.isEmpty(autoDisabledReason)) {
            new MaterialDialog.Builder(this)
                .content(autoDisabledReason)
                .title(R.string.au_disabled)
                .positiveText(R.string.all_ok)
                .cancelable(false)
                .onPositive(
                    (dialog, dialogAction) -> clearAutoDisabledFlag(dialog, dialogAction))
                .show();
        }
    }

    /**
     * Data and status are checked separately. A resource with data updates the screen state,
     * DENIED then opens the keychain and finishes, and ERROR only logs the message. So a resource
     * carrying both data and DENIED first updates the screen, then leaves.
     */
    private void onHouseLoaded(Resource<House> resource) {
        if (resource.data != null) {
            house = resource.data;
            //Save Selected House
            selectedHouseId = house.getHouseID();
            // The activity-scoped ManageEntryCodeViewModel receives each new house.
            ViewModelProviders.of(this).get(ManageEntryCodeViewModel.class).setHouse(house);
            String hydratedLockId = getIntent().getStringExtra("com.bradalia.lock_extras_key");
            Lock favoriteLock = house.getFavoriteLock();
            // Because && binds tighter than ||, this reads as "a lock extra is present, or a
            // favorite lock exists and no lock is chosen yet". When it passes, the extra wins
            // over the favorite lock: with extra "L2" and favorite "L1", lockId becomes "L2". The
            // favorite lock is used only when no lock extra is given.
            if (!TextUtils.isEmpty(hydratedLockId) || favoriteLock != null && lockId == null) {
                lockId = !TextUtils.isEmpty(hydratedLockId) ? hydratedLockId : favoriteLock.getID();
            }

            // Only the first emission with data builds the tabs; later emissions refresh the
            // image, name and lock choice but leave the menu as it is.
            if (!tabsInitialized) {
                tabsInitialized = true;
                setupTabs();
            }

            // Glide.with(this) ties the image request to this activity's lifecycle.
            Glide.with(this).asBitmap().load(house.getImageUrl()).into(houseImageView);
            houseNameView.setText(house.getName());

            // The doorbell extra is checked on every emission, so each house update selects the
            // doorbell tab again.
            boolean hasDoorbell = getIntent().getBooleanExtra(DOORBELL_TAB_EXTRA, false);
            if (hasDoorbell) {
                bottomNavigationView.setSelectedItemId(Tabs.DOORBELL);
            }
            // Records the intent's houseId as the favorite house.
            StartAux.setFavoriteHouseId(this, houseId);
        }
        if (resource.status == Status.DENIED) {
            startActivity(KeychainActivity.createIntent(this, true));
            finish();
        } else if (resource.status == Status.ERROR) {
            logger.error(resource.message);
        }
    }

    /**
     * Adds menu items in this order: Lock if the house has locks, Doorbell if it has doorbells,
     * then Activity and Invite for owners or Access for others, then Settings. The first fragment
     * shown is lock when present, otherwise doorbell. Example: an owner of a house with only a
     * doorbell gets Doorbell, Activity, Invite and Settings, with the doorbell fragment shown.
     */
    @UiThread
    public final void setupTabs() {
        boolean isHouseOwner;
        if (house.hasLocks()) {
            bottomNavigationView.getMenu()
                .add(Menu.NONE, Tabs.LOCK, Menu.NONE, LOCK_LOCATOR)
                .setIcon(R.drawable.lock_manager_tab_icon);
            // createLockFragment may also show the location permission dialog.
            lockFragment = createLockFragment();

            fragmentManager.beginTransaction()
                .add(R.id.fragment_container, lockFragment, "locks_fragment")
                .setMaxLifecycle(lockFragment, Lifecycle.State.RESUMED)
                .commit();
            currentFragment = lockFragment;
        }

        if (house.hasDoorbells()) {
            bottomNavigationView.getMenu()
                .add(Menu.NONE, Tabs.DOORBELL, Menu.NONE, DOORBELL_LOCATOR)
                .setIcon(R.drawable.tab_icon_doorbell);
            // The doorbell fragment is created here only when there is no lock fragment; otherwise
            // onTabSelected creates it later.
            if (currentFragment == null) {
                doorbellFragment = DoorbellTabFragment.newInstance(houseId);
                fragmentManager.beginTransaction()
                    .add(R.id.fragment_container, doorbellFragment, "doorbells_fragment")
                    .setMaxLifecycle(doorbellFragment, Lifecycle.State.RESUMED)
                    .commit();
                currentFragment = doorbellFragment;
            }
        }

        User currentUser = User.currentUser();
        // With no user, the method leaves early: items added so far stay, but no listener is
        // attached.
        if (currentUser == null) {
            navigateToLanding();
            return;
        }
        isHouseOwner = house.isCalculatedOwner(currentUser);
        if (isHouseOwner) {
            // isHouseOwner - show activity feed for this house
            bottomNavigationView.getMenu()
                .add(Menu.NONE, Tabs.ACTIVITY, Menu.NONE, ACTIVITY_LOCATOR)
                .setIcon(R.drawable.ic_tab_activity_tab_icon);
            bottomNavigationView.getMenu()
                .add(Menu.NONE, Tabs.INVITE, Menu.NONE, INVITE_LOCATOR)
                .setIcon(R.drawable.tab_icon_guest_list_icon);
        } else {
            // show access info for invited users
            bottomNavigationView.getMenu()
                .add(Menu.NONE, Tabs.ACCESS, Menu.NONE, ACCESS_LOCATOR)
                .setIcon(R.drawable.tab_icon_my_access);
        }

        // Settings appears if either ownership check passes.
        if (house.hasOwner(currentUser) || isHouseOwner) {
            bottomNavigationView.getMenu()
                .add(Menu.NONE, Tabs.SETTINGS, Menu.NONE, SETTINGS_LOCATOR)
                .setIcon(R.drawable.tab_icon_settings);
        }

        // Until this listener is set, selecting an item does not run onTabSelected.
        bottomNavigationView.setOnNavigationItemSelectedListener(navigationListener);

        // Selecting the requested tab goes through the listener, which creates and shows its
        // fragment.
        int defaultTab = getIntent().getIntExtra(INIT_TAB_EXTRA, Tabs.UNKNOWN);
        if (defaultTab != Tabs.UNKNOWN) {
            bottomNavigationView.setSelectedItemId(defaultTab);
        }
    }

    public BottomNavigationView.OnNavigationItemSelectedListener navigationListener =
        this::onTabSelected;

    /**
     * Each case does nothing if the target is already current. Otherwise one transaction adds the
     * target if it was never created, hides the current fragment at STARTED and shows the target
     * at RESUMED, then updates currentFragment. Returning true makes the bar mark the item
     * selected; unknown ids return false.
     */
    private boolean onTabSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case Tabs.LOCK:
                // The lock fragment is never created here; it exists only from setupTabs, which
                // adds the LOCK item only when the house has locks.
                if (currentFragment == lockFragment) {
                    return true;
                }

                fragmentManager.beginTransaction()
                    .hide(currentFragment)
                    .setMaxLifecycle(currentFragment, Lifecycle.State.STARTED)
                    .show(lockFragment)
                    .setMaxLifecycle(lockFragment, Lifecycle.State.RESUMED)
                    .commit();

                currentFragment = lockFragment;
                return true;
            case Tabs.DOORBELL:
                if (currentFragment == doorbellFragment) {
                    return true;
                }

                // A local declared in one switch case is in scope for the later cases, which reuse
                // the name.
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                if (doorbellFragment == null) {
                    doorbellFragment = DoorbellTabFragment.newInstance(houseId);
                    transaction.add(R.id.fragment_container, doorbellFragment, "doorbells_fragment");
                }

                transaction.hide(currentFragment)
                    .setMaxLifecycle(currentFragment, Lifecycle.State.STARTED)
                    .show(doorbellFragment)
                    .setMaxLifecycle(doorbellFragment, Lifecycle.State.RESUMED)
                    .commit();

                currentFragment = doorbellFragment;
                return true;
            case Tabs.ACTIVITY:
                if (currentFragment == activityFragment) {
                    return true;
                }

                transaction = fragmentManager.beginTransaction();
                if (activityFragment == null) {
                    // Uses the loaded house's id, which comes from the same house that houseId
                    // requested.
                    activityFragment = ActivityFeedV3Fragment.newInstance(house.getHouseID());
                    transaction.add(R.id.fragment_container, activityFragment, "feed_fragment");
                }

                transaction.hide(currentFragment)
                    .setMaxLifecycle(currentFragment, Lifecycle.State.STARTED)
                    .show(activityFragment)
                    .setMaxLifecycle(activityFragment, Lifecycle.State.RESUMED)
                    .commit();
                currentFragment = activityFragment;
                return true;
            case Tabs.INVITE:
                if (currentFragment == inviteFragment) {
                    return true;
                }

                transaction = fragmentManager.beginTransaction();
                if (inviteFragment == null) {
                    inviteFragment =
                        GuestListV2Fragment.newInstance(houseId);
                    transaction.add(R.id.fragment_container, inviteFragment, "invite_fragment");
                }

                transaction.hide(currentFragment)
                    .setMaxLifecycle(currentFragment, Lifecycle.State.STARTED)
                    .show(inviteFragment)
                    .setMaxLifecycle(inviteFragment, Lifecycle.State.RESUMED)
                    .commit();
                currentFragment = inviteFragment;
                return true;
            case Tabs.ACCESS:
                if (currentFragment == accessFragment) {
                    return true;
                }

                transaction = fragmentManager.beginTransaction();
                // Built once with registered-user arguments for the current user. The observer on
                // the activity-scoped AccessControlBaseViewModel is attached only at creation, so
                // each event reaches handleAccessEvent once.
                if (accessFragment == null) {
                    EventObserver<AccessControlBaseViewModel.AccessManagementEvent> eventObserver =
                        new EventObserver<>(this::handleAccessEvent);
                    accessFragment = AccessControlFragmentV2.createIntent(
                        new AccessControlViewModelArgs.RegisteredUserArgs(
                            houseId, User.currentUser().getUserID()));

                    AccessControlBaseViewModel accessControlViewModel =
                        new ViewModelProvider(this).get(AccessControlBaseViewModel.class);
                    accessControlViewModel.getAccessManagementEvent().observe(this, eventObserver);

                    transaction.add(R.id.fragment_container, accessFragment,
                        "access_fragment_v2");
                }

                transaction.hide(currentFragment)
                    .setMaxLifecycle(currentFragment, Lifecycle.State.STARTED)
                    .show(accessFragment)
                    .setMaxLifecycle(accessFragment, Lifecycle.State.RESUMED)
                    .commit();

                currentFragment = accessFragment;
                return true;
            case Tabs.SETTINGS:
                if (currentFragment == settingsFragment) {
                    return true;
                }

                transaction = fragmentManager.beginTransaction();
                if (settingsFragment == null) {
                    settingsFragment = SettingsTabFragment.newInstance(houseId);
                    transaction.add(R.id.fragment_container, settingsFragment, "settings_fragment");
                }

                transaction.hide(currentFragment)
                    .setMaxLifecycle(currentFragment, Lifecycle.State.STARTED)
                    .show(settingsFragment)
                    .setMaxLifecycle(settingsFragment, Lifecycle.State.RESUMED)
                    .commit();
                currentFragment = settingsFragment;
                return true;
            default:
                return false;
        }
    }

    /**
     * Handles only CurrentFragmentEvent. An entry code opens guest details with PIN, a distress
     * code opens them with PIN_DISTRESS, and a registered fingerprint list opens the fingerprint
     * list; other wrappers are ignored. Returns null as the Kotlin Unit result the callback type
     * needs.
     */
    private Unit handleAccessEvent(AccessControlBaseViewModel.AccessManagementEvent event) {
        if (event instanceof AccessControlBaseViewModel.AccessManagementEvent.CurrentFragmentEvent) {
            AccessControlBaseViewModel.Wrapper wrapper =
                ((AccessControlBaseViewModel.AccessManagementEvent.CurrentFragmentEvent) event).getWrapper();

            if (wrapper instanceof AccessControlBaseViewModel.Wrapper.AccessEntryCodeWrapper) {
                Intent viewEntryCodeIntent = GuestDetailActivity.getIntent(this,
                    ((AccessControlBaseViewModel.Wrapper.AccessEntryCodeWrapper) wrapper).getDeviceId(),
                    User.currentUser().getUserID(), CredentialType.PIN);
                startActivity(viewEntryCodeIntent);
            } else if (wrapper instanceof
                AccessControlBaseViewModel.Wrapper.AccessDistressCodeWrapper) {
                Intent intent = GuestDetailActivity.getIntent(this,
                    ((AccessControlBaseViewModel.Wrapper.AccessDistressCodeWrapper) wrapper).getDeviceId(),
                    User.currentUser().getUserID(), CredentialType.PIN_DISTRESS);
                startActivity(intent);
            } else if (wrapper instanceof
                AccessControlBaseViewModel.Wrapper.AccessFingerListRegisteredWrapper) {

                Intent intent =
                    AccessFingerprintListActivity.getIntent(this,
                        ((AccessControlBaseViewModel.Wrapper.AccessFingerListRegisteredWrapper) wrapper).getDeviceId(),
                        User.currentUser().getUserID());
                startActivity(intent);
            }
        } else {
            logger.debug("doesn't need to handle");
        }
        return null;
    }

    public final Fragment createLockFragment() {
        // Without fine location, an explanation dialog is shown, and its positive button asks for
        // the permission. The lock fragment is returned either way.
        if (ContextCompat.checkSelfPermission(this,
            android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            String denyReason = getString(R.string.location_ble_wifi_permission_request_third,
                getString(R.string.houseadapter_connect_to),
                getString(R.string.lock_lowercase),
                getString(R.string.smart_lock));
            new MaterialDialog.Builder(this)
                .title(getString(R.string.dialog_doubleprompt_allow_location_permission))
                .content(denyReason)
                .cancelable(false)
                .negativeText(getString(R.string.permission_reject))
                .positiveText(getString(R.string.permission_agree))
                .onPositive(
                    (dialog, dialogAction) -> requestLocationPermission(dialog, dialogAction))
                .show();
        }
        // lockId can be null when neither a lock extra nor a favorite lock was available.
        return LockManagerFragment.newInstance(houseId, lockId);
    }

    public final void navigateToLanding() {
        Intent intent = new Intent(this, LandingPage.class);
        // setFlags replaces any flags already on the intent; the activity then finishes.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * A null lock only logs a warning; the returned intent still opens the house.
     */
    public static Intent createIntent(Context context, String house, String lock) {
        Intent houseIntent = createIntent(context, house);

        if (lock == null) {
            logger.warn("No lock specified to createIntent(context, house, lock). Did you mean to call createIntent(context, house)?");
        } else {
            houseIntent.putExtra("com.bradalia.lock_extras_key", lock);
        }

        return houseIntent;
    }

    @NonNull
    public static Intent createIntent(Context context, String house, String lockId, int tab) {
        Intent houseIntent = createIntent(context, house, lockId);
        houseIntent.putExtra(INIT_TAB_EXTRA, tab);
        return houseIntent;
    }

    /**
     * Only a boolean flag reaches the extras; the doorbell object itself is not stored, and a null
     * doorbell only logs a warning.
     */
    public static Intent createIntent(Context context, String houseId, Doorbell doorbell) {
        Intent intent = createIntent(context, houseId);
        if (doorbell == null) {
            logger.warn("No doorbell specified to createIntent(context, house, doorbell). Did you mean to call createIntent(context, house)?");
        } else {
            intent.putExtra(DOORBELL_TAB_EXTRA, true);
        }

        return intent;
    }
}
