/*
 * Base activity for screens with a navigation drawer. It builds the drawer menu and header in
 * onPostCreate, routes drawer taps through navigationItemSelectedListener to start other
 * activities or show dialogs, and marks the checked menu item in onPostResume. The checked item is
 * kept in the static selectedMenuItemId, so every drawer activity instance shares it, while
 * classMenuItemIds maps each exact activity class to its own item. A view-model observer set up in
 * onCreate feeds updateVersionName. The current user's pending firmware updates flow through
 * showPendingUpdates into showFirmwareUpdateDialog. Subclasses can set the menu icons before
 * onPostCreate and can override refreshFragment and getHouse.
 */
package com.bradalia.luna.ui.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.core.content.res.ResourcesCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bradalia.luna.Injector;
import com.bradalia.luna.R;
import com.bradalia.luna.bi.BIUtil;
import com.bradalia.luna.constants.Urls;
import com.bradalia.luna.dagger.BrandedUrlCreator;
import com.bradalia.luna.framework.BaseActivity;
import com.bradalia.luna.model.House;
import com.bradalia.luna.model.Keypad;
import com.bradalia.luna.model.Lock;
import com.bradalia.luna.model.User;
import com.bradalia.luna.model.intermediary.AppFeaturesModel;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.network.http.AugustAPIRestAdapter;
import com.bradalia.luna.orchestra.util.OrchestraUtils;
import com.bradalia.luna.ui.adapters.StringListAdapter;
import com.bradalia.luna.ui.firstRun.dialogorder.viewmodel.BaseActivityViewModel;
import com.bradalia.luna.ui.handbook.UserHandbookActivity;
import com.bradalia.luna.ui.main.cooperation.CooperationPlatformActivity;
import com.bradalia.luna.ui.main.house.HouseActivity;
import com.bradalia.luna.ui.main.keychain.KeychainActivity;
import com.bradalia.luna.ui.main.store.AugustStoreWebViewActivity;
import com.bradalia.luna.ui.premium.AugustPremiumActivity;
import com.bradalia.luna.ui.settings.DebugActivity;
import com.bradalia.luna.ui.settings.KeypadFirmwareUpdateActivity;
import com.bradalia.luna.ui.settings.user.userSettings.UserSettingsActivity;
import com.bradalia.luna.ui.setup.NewDeviceSetupActivity;
import com.bradalia.luna.ui.setup.augustAccess.AugustAccessActivity;
import com.bradalia.luna.ui.setup.policy.PolicyWebviewActivity;
import com.bradalia.luna.ui.setupv2.view.ScanOrInputSNActivity;
import com.bradalia.luna.ui.widgets.CustomTypefaceSpan;
import com.bradalia.luna.utils.AugustUtils;
import com.bradalia.luna.utils.Truss;
import com.bradalia.luna.utils.UjetHelper;
import com.bradalia.luna.utils.rx.Rx;
import com.bradalia.luna.utils.viewmodel.ViewModelResult;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.navigation.NavigationView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class to be used by activities that have a navigation drawer.
 * Contains common functionality between activities derived from this class.
 */
public abstract class AbstractNavigationActivity extends BaseActivity {
    public static final Logger LOGGER = LoggerFactory.getLogger(AbstractNavigationActivity.class);
    /**
     * Extra key under which startActivityOfClass stores the Class object of the activity it
     * starts.
     */
    public static final String INTENT_CALLING_ACTIVITY = "com.bradalia.luna.navigation.caller";
    /**
     * These drawer views stay null until onPostCreate looks them up, so methods that use them need
     * onPostCreate to have run.
     */
    public DrawerLayout drawerLayout;
    public NavigationView navigationView;
    public TextView usernameView;
    public ImageView profileImageView;
    public TextView versionNameView;
    /**
     * Up-indicator drawables that subclasses supply through the two setters; while one is null,
     * the show/hide methods that use it leave the action bar unchanged.
     */
    public Drawable menuIconWithNotification;
    public Drawable menuIconWithoutNotification;
    @Inject
    public UjetHelper ujetHelper;
    @Inject
    public BrandedUrlCreator brandedUrlCreator;
    public String activityName;

    /**
     * Holds the delayed drawer-close task from the add-device tap; onDestroy disposes it, so the
     * task cannot run on a destroyed activity.
     */
    public CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Static, so a single checked item is remembered across all drawer activities; -1 means none.
     * The listener and onPostResume read it to uncheck the previous item before they check a new
     * one.
     */
    @IdRes
    public static int selectedMenuItemId = -1;
    public static String selectedHouseId = null;

    /**
     * Identity map, so a lookup matches only the exact runtime class and a subclass of a listed
     * activity gets no item. Its capacity of 6 equals the six entries below.
     */
    public static final Map<Class<? extends AbstractNavigationActivity>, Integer> classMenuItemIds = new IdentityHashMap<>(6);

    static {
        classMenuItemIds.put(AugustStoreWebViewActivity.class, R.id.menu_item_store);
        classMenuItemIds.put(AugustAccessActivity.class, R.id.menu_item_august_access);
        classMenuItemIds.put(KeychainActivity.class, R.id.menu_item_home);
        classMenuItemIds.put(AugustPremiumActivity.class, R.id.menu_item_premium);
        classMenuItemIds.put(NewDeviceSetupActivity.class, R.id.menu_item_add_device);
        classMenuItemIds.put(CooperationPlatformActivity.class, R.id.menu_item_co_platform);
    }

    /**
     * Hook called when the user taps the item that belongs to the activity already shown; it does
     * nothing here.
     */
    public void refreshFragment() {}

    /**
     * Hook for subclasses; this default returns null.
     */
    public House getHouse(Intent intent, Bundle savedInstanceState) {
        return null;
    }

    public NavigationView.OnNavigationItemSelectedListener navigationItemSelectedListener = new NavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(final MenuItem menuItem) {
            // Tapping the item of this very activity reloads its content instead of starting a new
            // activity.
            if (isCurrentMenuItem(AbstractNavigationActivity.this.getClass(), menuItem.getItemId())) {
                menuItem.setChecked(true);
                refreshFragment();
                return closeDrawerFromMenuAction();
            } else {
                // Uncheck the item recorded by the previous drawer screen, unless that item is the
                // one just tapped.
                if (selectedMenuItemId != -1) {
                    if (selectedMenuItemId != menuItem.getItemId()) {
                        navigationView.getMenu().findItem(selectedMenuItemId).setChecked(false);
                    }
                }

                // Recorded before the switch, so items that only open a dialog or an outside page
                // also become the remembered selection.
                selectedMenuItemId = menuItem.getItemId();

                switch (menuItem.getItemId()) {
                    case R.id.menu_item_add_device:
                        BIUtil.bi.clickAddDevice();
                        launchActivity(AbstractNavigationActivity.this, ScanOrInputSNActivity.class);
                        // Returns true without the immediate close used below. The drawer closes
                        // one second later on the main thread, and disposing disposables cancels
                        // this if the activity is destroyed first.
                        disposables.add(AndroidSchedulers.mainThread().scheduleDirect(this::closeDrawerFromMenuAction, 1, TimeUnit.SECONDS));
                        return true;
                    case R.id.menu_item_update_available:
                        showPendingUpdates();
                        break;
                    case R.id.menu_item_home:
                        final Intent intent = new Intent(AbstractNavigationActivity.this, KeychainActivity.class);
                        // SINGLE_TOP reuses a KeychainActivity that is already on top instead of
                        // stacking a second copy.
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                        break;
                    case R.id.menu_item_co_platform:
                        launchActivity(AbstractNavigationActivity.this, CooperationPlatformActivity.class);
                        break;

                    case R.id.menu_item_august_access:
                        launchActivity(AbstractNavigationActivity.this, AugustAccessActivity.class);
                        break;

                    case R.id.menu_item_user_handbook:
                        launchActivity(AbstractNavigationActivity.this, UserHandbookActivity.class);
                        break;

                    case R.id.menu_item_debug:
                        launchActivity(AbstractNavigationActivity.this, DebugActivity.class);
                        break;

                    case R.id.menu_item_help:
                        // If UJet is enabled and its start call returns true, the support page is
                        // skipped; in every other case control reaches the branded support page.
                        if (AppFeaturesModel.isUJetEnabled()) {
                            boolean process = ujetHelper.start();
                            if (process) {
                                break;
                            }
                        }
                        startActivity(brandedUrlCreator.getBrandedIntent(Urls.SUPPORT));
                        break;

                    case R.id.menu_item_premium:
                        launchActivity(AbstractNavigationActivity.this, AugustPremiumActivity.class);
                        break;

                    case R.id.menu_item_store:
                        launchActivity(AbstractNavigationActivity.this, AugustStoreWebViewActivity.class);
                        break;
                    case R.id.menu_item_privacy_policy:
                        String privacyUrl = getPrivacyUrl();
                        startActivity(PolicyWebviewActivity.Companion.createIntent(AbstractNavigationActivity.this, privacyUrl));
                        break;
                    case R.id.menu_item_orchestra:
                        // When already on the Orchestra dashboard, the item is only checked.
                        // Otherwise the entry-point intent is started, and a null intent is only
                        // logged.
                        if (OrchestraUtils.isOrchestraDashboardActivity(AbstractNavigationActivity.this)) {
                            menuItem.setChecked(true);
                        } else {
                            Intent orchestraIntent = OrchestraUtils.newOrchestraEntryPointIntent(AbstractNavigationActivity.this);
                            if (orchestraIntent != null) {
                                startActivity(orchestraIntent);
                            } else {
                                LOGGER.error("Orchestra is not enabled");
                            }
                        }
                        break;
                }

                // Every path except add-device ends here, closing the drawer at once and reporting
                // the tap as handled.
                return closeDrawerFromMenuAction();
            }
        }

        private boolean closeDrawerFromMenuAction() {
            return closeDrawerFromMenu(AbstractNavigationActivity.this);
        }
    };

    /**
     * Only a successful result that carries the navigation view state updates the version label;
     * other success values are ignored and failures are only logged.
     */
    private void onViewStateChanged(ViewModelResult result) {
        if (result instanceof ViewModelResult.Success) {
            Object value = ((ViewModelResult.Success) result).getValue();
            if (value instanceof BaseActivityViewModel.ViewState.DisplayAbstractNavigationActivity) {
                BaseActivityViewModel.ViewState.DisplayAbstractNavigationActivity viewState = (BaseActivityViewModel.ViewState.DisplayAbstractNavigationActivity) value;
                updateVersionName(viewState.isAppVersionOk());
            }
        } else {
            LOGGER.debug("baseActivityViewHelper get viewState failed");
        }
    }

    private View.OnClickListener onHeaderClicked = view -> {
        startActivity(new Intent(AbstractNavigationActivity.this, UserSettingsActivity.class));
        closeDrawer();
    };

    /**
     * Runs on the main thread for each user update subscribed in onPostResume, refreshing the
     * header name and avatar from the current user.
     */
    private Consumer<User> onUserUpdated = user -> {
        usernameView.setText(User.currentUser().fullName());

        refreshProfileImage();
    };

    /**
     * Static wrappers that forward to the given activity's instance methods.
     */
    public static void launchActivity(AbstractNavigationActivity activity, Class<? extends FragmentActivity> clazz) {
        activity.startActivityOfClass(clazz);
    }

    public static boolean isMenuItemForActivity(AbstractNavigationActivity activity, Class<? extends AbstractNavigationActivity> classType, int menuItemId) {
        return activity.isCurrentMenuItem(classType, menuItemId);
    }

    public static boolean closeDrawerFromMenu(AbstractNavigationActivity activity) {
        return activity.closeDrawer();
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first; only when the drawer is closed does back reach the
        // default handling.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawers();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Returns true every time, so menu handlers can return its result as "handled".
     */
    public final boolean closeDrawer() {
        drawerLayout.closeDrawer(Gravity.START);
        return true;
    }

    @NotNull
    public final String getPrivacyUrl() {
        return "https://cdn-ui-resources.service.example/app/brands/urls/privacy-list.html" + "?brand=" + "samplebrand"
                + "&appVersion=" + "2.21.0";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fills ujetHelper and brandedUrlCreator, which the help and privacy drawer items need.
        Injector.get().inject(this);

        activityName = getClass().getSimpleName();
        // The observer is bound to this activity's lifecycle, so LiveData delivers only while the
        // activity is started and removes the observer on destroy.
        baseActivityViewHelper.getBaseViewModel().getGetViewState().observe(this, result -> onViewStateChanged(result));
    }

    @Override
    public void onDestroy() {
        // Cancels any pending drawer-close task before the rest of teardown.
        disposables.dispose();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home/up button opens or closes the drawer instead of navigating up.
        if (item.getItemId() == android.R.id.home) {
            toggleDrawer();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        // By onPostCreate the subclass's onCreate has finished, so the content view holding the
        // drawer exists and can be looked up.
        super.onPostCreate(savedInstanceState);

        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.navigation_view);
        versionNameView = findViewById(R.id.version_name);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            // The plain menu icon is applied only if a subclass set it before this point.
            if (menuIconWithoutNotification != null) {
                actionBar.setHomeAsUpIndicator(menuIconWithoutNotification);
            }
        }

        navigationView.inflateMenu(R.menu.menu_drawer_standard);
        // A null tint list keeps the menu icons' own colours.
        navigationView.setItemIconTintList(null);

        View headerView = navigationView.inflateHeaderView(R.layout.keychain_drawer_header);
        Menu menu = navigationView.getMenu();

        usernameView = headerView.findViewById(R.id.keydraw_header_username);
        profileImageView = headerView.findViewById(R.id.keydraw_user_pic);
        // Tapping the header opens user settings and closes the drawer.
        headerView.findViewById(R.id.drawer_header_container).setOnClickListener(onHeaderClicked);
        navigationView.setNavigationItemSelectedListener(navigationItemSelectedListener);

        MenuItem debugItem = navigationView.getMenu().findItem(R.id.menu_item_debug);
        debugItem.setVisible(false);

        MenuItem coPlatformItem = navigationView.getMenu().findItem(R.id.menu_item_co_platform);
        coPlatformItem.setVisible(false);

        // Hidden by default; shown only when the current user exists and has at least one pending
        // update.
        MenuItem updateAvailableItem = menu.findItem(R.id.menu_item_update_available);
        updateAvailableItem.setVisible(false);
        if (User.currentUser() != null && !User.currentUser().getPendingUpdates().isEmpty()) {
            updateAvailableItem.setVisible(true);
            updateAvailableItem.setTitle(R.string.navigactivity_device_update_available);
        }

        MenuItem orchestraItem = menu.findItem(R.id.menu_item_orchestra);
        orchestraItem.setVisible(AppFeaturesModel.isOrchestraEnabled());

        usernameView.setText(User.currentUser().fullName());
        refreshProfileImage();

        // The sale badge is the store item's action view and is set up only when that item is
        // visible. INVISIBLE keeps its layout space when there is no sale.
        if (menu.findItem(R.id.menu_item_store).isVisible()) {
            TextView storeNotificationTextView =
                    menu.findItem(R.id.menu_item_store).getActionView().findViewById(R.id.actionView);
            if (AppFeaturesModel.isSaleEnabled()) {
                storeNotificationTextView.setVisibility(View.VISIBLE);
                storeNotificationTextView.setText(AppFeaturesModel.getSaleText());
            } else {
                storeNotificationTextView.setVisibility(View.INVISIBLE);
            }
        }

        // One span shared by the version label's click handler and the title loop at the end.
        CustomTypefaceSpan customfont =
                new CustomTypefaceSpan(ResourcesCompat.getFont(this, R.font.proxima_nova_regular));

        MenuItem appVersionMenuItem = menu.findItem(R.id.menu_item_app_version);
        appVersionMenuItem.setVisible(false);

        versionNameView.setText("v2.21.0");

        // Each tap flips between the short version and a long form that adds a formatted build
        // number and the brand. With debug mode on, a tap also opens the debug screen.
        versionNameView.setOnClickListener(new View.OnClickListener() {
            public DecimalFormat decimalFormat;
            public boolean toggled;

            {
                DecimalFormatSymbols decimalFormatSymbols = DecimalFormatSymbols.getInstance(Locale.US);
                decimalFormatSymbols.setGroupingSeparator('.');
                // The pattern has a literal "20" prefix and uses '.' as the grouping separator.
                // DecimalFormat takes the grouping size from the last group, so digits group in
                // threes; for example, 1234567 becomes "201.234.567".
                decimalFormat = new DecimalFormat("'20'##,##,##,###", decimalFormatSymbols);

                toggled = false;
            }

            @Override
            public void onClick(View v) {
                if (AppFeaturesModel.isDebugModeEnabled()) {
                    launchActivity(AbstractNavigationActivity.this, DebugActivity.class);
                }
                String version;
                toggled = !toggled;
                if (toggled) {
                    version = "v2.21.0-" + decimalFormat.format(221202129L) + "-samplebrand";
                } else {
                    version = "v2.21.0";
                }
                versionNameView.setText(new Truss().pushSpan(customfont).append(version).build());
            }
        });

        MenuItem debugBackendForRelease = menu.findItem(R.id.menu_item_environment);
        debugBackendForRelease.setTitle(AugustAPIRestAdapter.getApiRoot());
        // The environment item shows the current API root as its title and is hidden only when
        // that root equals the fixed root string.
        debugBackendForRelease.setVisible(!AugustAPIRestAdapter.getApiRoot().equals("https://api-rlcn.service.example/"));

        // This loop runs last so that titles set above, such as update-available and environment,
        // also get the custom font; a title set later would not get it.
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            item.setTitle(new Truss().pushSpan(customfont).append(item.getTitle().toString()).build());
        }
    }

    @Override
    public void onPostResume() {
        super.onPostResume();

        // Checks the item mapped to this exact class and first unchecks the one left by the
        // previous drawer activity; unmapped classes leave the selection as it is.
        Integer menuItemId = classMenuItemIds.get(getClass());
        if (menuItemId != null && menuItemId > 0) {
            if (selectedMenuItemId != -1) {
                navigationView.getMenu().findItem(selectedMenuItemId).setChecked(false);
            }
            navigationView.getMenu().findItem(menuItemId).setChecked(true);
            selectedMenuItemId = menuItemId;
        }
        // Subscribes on every resume and is disposed at ON_STOP, so at most one subscription from
        // this code is live while the screen is visible.
        if (User.currentUser() != null) {
            User.currentUser()
                    .userUpdates()
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(Rx.autoDispose(this, Lifecycle.Event.ON_STOP))
                    .subscribe(onUserUpdated, AugustAPIClient.DEFAULT_SUBSCRIBE_ERROR);
        }

    }

    public void refreshProfileImage() {
        // Skipped while the activity is finishing. Otherwise it loads the current user's
        // thumbnail, circle-cropped and cross-faded, with a blank profile placeholder shown while
        // loading.
        if (!AugustUtils.isActivityFinishing(this)) {
            Glide.with(this)
                    .load(User.currentUser().getThumbnailUrl())
                    .apply(RequestOptions.circleCropTransform())
                    .apply(RequestOptions.placeholderOf(R.drawable.ic_blank_profile))
                    .transition(new DrawableTransitionOptions().crossFade())
                    .into(profileImageView);
        }
    }

    /**
     * The setters only store the drawable. The action bar changes when a show/hide method runs, or
     * in onPostCreate for the plain icon.
     */
    public void setMenuIconWithNewNotificationDrawable(Drawable menuIconWithNotification) {
        this.menuIconWithNotification = menuIconWithNotification;
    }

    public void setMenuIconWithoutNotificationDrawable(Drawable menuIconWithoutNotification) {
        this.menuIconWithoutNotification = menuIconWithoutNotification;
    }

    public void showMenuIconNotificationBadge() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null && menuIconWithNotification != null) {
            actionBar.setHomeAsUpIndicator(menuIconWithNotification);
        }
    }

    public void hideMenuIconNotificationBadge() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null && menuIconWithoutNotification != null) {
            actionBar.setHomeAsUpIndicator(menuIconWithoutNotification);
        }
    }

    public void showMenuIcon() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null && menuIconWithoutNotification != null) {
            actionBar.setHomeAsUpIndicator(menuIconWithoutNotification);
        }
    }

    /**
     * Swaps the Orchestra item's icon; navigationView must already be set by onPostCreate.
     */
    public void showHomeServicesDrawerNotificationBadge() {
        MenuItem orchestraItem = navigationView.getMenu().findItem(R.id.menu_item_orchestra);
        orchestraItem.setIcon(R.drawable.ic_menu_orchestra_with_notification);
    }

    public void hideHomeServicesDrawerNotificationBadge() {
        MenuItem orchestraItem = navigationView.getMenu().findItem(R.id.menu_item_orchestra);
        orchestraItem.setIcon(R.drawable.ic_menu_orchestra);
    }

    public void toggleDrawer() {
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            drawerLayout.openDrawer(Gravity.START);
        }
    }

    /**
     * Called from the view-state observer. The null check covers a delivery that arrives before
     * onPostCreate has looked up the view.
     */
    public final void updateVersionName(AugustAPIClient.AppVersionIsOk appVersionIsOk) {
        if (versionNameView != null) {
            if (appVersionIsOk.getMessage() == AugustAPIClient.AppVersionIsOk.AppVersionUpgrade.NotNeedUpgrade) {
                versionNameView.setText("v2.21.0");
            } else {
                SpannableStringBuilder versionContent = new SpannableStringBuilder("v2.21.0" + getString(R.string.find_new_version));
                // Start index 7 is the length of "v2.21.0", so only the appended message is
                // coloured; with a message " new", the span covers " new".
                versionContent.setSpan(new ForegroundColorSpan(Color.parseColor("#EE2B37")), 7, versionContent.length(),
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                versionNameView.setText(versionContent);
            }
        }
    }

    /**
     * Example: KeychainActivity with menu_item_home gives true, while any other id, or a class
     * missing from the map, gives false. The Integer is unboxed, so the ids are compared by value.
     */
    public final boolean isCurrentMenuItem(@NonNull Class<? extends AbstractNavigationActivity> clazz, @IdRes int menuItemId) {
        final Integer viewId = classMenuItemIds.get(clazz);
        return ((viewId != null) && (viewId == menuItemId));
    }

    /**
     * One pending update opens its dialog directly, several open a picker, and none does nothing.
     */
    public final void showPendingUpdates() {
        final Map<String, String> pendingUpdates = User.currentUser().getPendingUpdates();
        if (pendingUpdates.size() == 1) {
            //Just prompt for the only item
            LOGGER.debug("There was only one update, so prompting for it.");
            showFirmwareUpdateDialog((String) pendingUpdates.keySet().toArray()[0]);
        } else if (pendingUpdates.size() > 1) {
            // butler holds display names and annotation holds the matching ids at the same index,
            // so a picked row maps back to its id. Ids that match neither a lock nor a keypad are
            // left out of both lists.
            List<String> butler = new ArrayList<>();
            LOGGER.debug("There are multiple updates available");
            List<String> annotation = new ArrayList<String>(pendingUpdates.size());
            for (String lockOrKeypadID : pendingUpdates.keySet()) {
                Lock lock = User.currentUser().getLock(lockOrKeypadID);
                if (lock != null) {
                    butler.add(lock.getName());
                    annotation.add(lockOrKeypadID);
                } else {
                    Keypad keypad = User.currentUser().getKeypad(lockOrKeypadID);
                    if (keypad != null) {
                        Lock tenantKeypad = User.currentUser().getLock(keypad.lockID);
                        // A keypad is labelled with the name of the lock whose id it stores.
                        butler.add(getString(R.string.navigactivity_keypad_name, tenantKeypad.getName()));
                        annotation.add(lockOrKeypadID);
                    }
                }
            }

            //Allow the user to choose which update they want
            new MaterialDialog.Builder(this)
                    .title(R.string.navigactivity_multiple_updates_available)
                    .adapter(
                            new StringListAdapter(butler,
                                    (dialog, itemView, which, text) -> {
                                        onPendingUpdateSelected(annotation, dialog, itemView, which, text);
                                    }
                            ),
                            null)
                    .build()
                    .show();
        }
    }

    /**
     * which is the tapped row index, and it lines up with annotation as built by
     * showPendingUpdates.
     */
    private void onPendingUpdateSelected(List annotation, MaterialDialog dialog, View itemView, int which, CharSequence text) {
        String lockOrKeypadID = (String) annotation.get(which);
        dialog.dismiss();
        showFirmwareUpdateDialog(lockOrKeypadID);
    }

    /**
     * A lock match wins over a keypad with the same id; if neither matches, no dialog is shown.
     */
    public final void showFirmwareUpdateDialog(String lockOrKeypadID) {
        final Map<String, String> pendingUpdates = User.currentUser().getPendingUpdates();
        final Lock lock = User.currentUser().getLock(lockOrKeypadID);
        final Keypad keypad = User.currentUser().getKeypad(lockOrKeypadID);
        if (lock != null) {
            LOGGER.debug("Lock {} has a firmware update available", lock);
            new MaterialDialog.Builder(this)
                    .title(R.string.navigactivity_update_available)
                    .content(getString(R.string.navigactivity_firmware_available_with_details,
                            lock.getName(),
                            lock.getFirmwareVersion(),
                            pendingUpdates.get(lockOrKeypadID)))
                    .positiveText(R.string.all_update_button)
                    .negativeText(R.string.all_later_button)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onNegative(MaterialDialog dialog) {
                            super.onNegative(dialog);
                        }

                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            super.onPositive(dialog);
                            // Update opens the house screen for this lock's house, pointed at this
                            // lock.
                            Intent intent = HouseActivity.createIntent(AbstractNavigationActivity.this,
                                    lock.getHouseID(),
                                    lock.getID());
                            startActivity(intent);
                        }
                    })
                    .build()
                    .show();
        } else if (keypad != null) {
            LOGGER.debug("Keypad {} has a firmware update available", keypad);
            Lock tenantKeypad = User.currentUser().getLock(keypad.lockID);
            new MaterialDialog.Builder(this)
                    .title(R.string.navigactivity_update_available)
                    .content(getString(R.string.navigactivity_keypad_firmware_update_with_details,
                            tenantKeypad.getName(),
                            keypad.getCurrentFirmwareVersion(),
                            pendingUpdates.get(lockOrKeypadID)))
                    .positiveText(R.string.all_update_button)
                    .negativeText(R.string.all_later_button)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onNegative(MaterialDialog dialog) {
                            super.onNegative(dialog);
                        }

                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            super.onPositive(dialog);
                            // Update starts the keypad firmware update screen for this keypad.
                            startActivity(KeypadFirmwareUpdateActivity.createIntent(AbstractNavigationActivity.this, keypad));
                        }
                    })
                    .build()
                    .show();
        }
    }

    /**
     * Stores the target Class, which is Serializable, under INTENT_CALLING_ACTIVITY, then starts
     * it.
     */
    public final void startActivityOfClass(Class<? extends FragmentActivity> clazz) {
        final Intent intent = new Intent(this, clazz);
        intent.putExtra(INTENT_CALLING_ACTIVITY, clazz);
        startActivity(intent);
    }
}
