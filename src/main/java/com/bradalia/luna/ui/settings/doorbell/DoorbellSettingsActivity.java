/*
 * Hosts a doorbell's settings screens in a navigation host and sends each settings change made
 * through the shared view model to the server. onCreate reads the doorbell id from the launching
 * intent and loads the doorbell from the local database, finishing if either is missing. It then
 * subscribes to two streams, common settings and user settings. Each change shows a progress
 * dialog when made on the main screen and is posted to the server; on failure an error bar is
 * shown and the doorbell is refetched. The ignoreChanges flag is raised while the activity itself
 * pushes a doorbell into the view model, so those values are not posted back.
 */
package com.bradalia.luna.ui.settings.doorbell;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.Navigation;
import androidx.navigation.ui.NavigationUI;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bradalia.luna.Injector;
import com.bradalia.luna.R;
import com.bradalia.luna.database.dao.DeviceCapabilityDao;
import com.bradalia.luna.framework.BaseActivity;
import com.bradalia.luna.model.Doorbell;
import com.bradalia.luna.model.doorbell.DoorbellUserSettings;
import com.bradalia.luna.model.doorbell.settings.CommonDoorbellSettings;
import com.bradalia.luna.model.doorbell.settings.HydraSettings;
import com.bradalia.luna.model.repository.DoorbellRepository;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.utils.NavigationUiUtils;
import com.bradalia.luna.utils.libextensions.Lunabar;
import com.bradalia.luna.utils.rx.Rx;
import com.bradalia.luna.viewmodel.DoorbellSettingsViewModel;
import com.google.gson.JsonObject;

import io.reactivex.Notification;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DoorbellSettingsActivity extends BaseActivity {

    public static final Logger logger = LoggerFactory.getLogger(DoorbellSettingsActivity.class);
    @Inject
    public DeviceCapabilityDao deviceCapabilityDao;
    @Inject
    public DoorbellRepository doorbellRepository;
    public DoorbellSettingsViewModel viewModel;

    /**
     * The id goes under the "doorbellID" extra that onCreate requires; without it the activity
     * finishes at once.
     */
    public static Intent createIntent(Context context, String doorbellId) {
        return new Intent(context, DoorbellSettingsActivity.class)
                .putExtra("doorbellID", doorbellId);
    }

    public CoordinatorLayout coordinatorLayout;
    public MaterialDialog progressDialog;

    public Doorbell doorbell;
    /**
     * True only for the span of a viewModel.setDoorbell call made by this activity; both settings
     * streams filter on it.
     */
    public boolean ignoreChanges = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection runs first so the repository and DAO are set before this method uses them.
        Injector.get().inject(this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doorbell_settings);

        coordinatorLayout = findViewById(R.id.coordinator_a);
        Toolbar toolbar = findViewById(R.id.header_toolbar);
        setSupportActionBar(toolbar);
        NavController navController = Navigation.findNavController(this, R.id.doorbell_settings_nav_host);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        NavigationUI.setupWithNavController(toolbar, navController, NavigationUiUtils.handleBackPress(this));
        // The toolbar title is reset on each navigation so the info destination can choose one
        // from its argument.
        navController.addOnDestinationChangedListener(this::onDestinationChanged);

        final Bundle bundle = getIntent().getExtras();
        // A missing id, or an id with no stored doorbell, ends the activity before the view model
        // is set up, so viewModel stays null in that case.
        if (bundle == null || bundle.getString("doorbellID") == null) {
            finish();
            return;
        }

        String doorbellId = bundle.getString("doorbellID");
        doorbell = doorbellRepository.doorbellFromDB(doorbellId);
        if (doorbell == null) {
            finish();
            return;
        }

        viewModel = ViewModelProviders.of(this).get(DoorbellSettingsViewModel.class);
        viewModel.getMessage().observe(this, this::showMessage);
        viewModel.getDoorbell().observe(this,this::onDoorbellChanged);
        viewModel.setDoorbellCapability(deviceCapabilityDao.get(doorbell).getDoorbellCapability());

        // Fetches the current doorbell from the server; onResume calls this again each time the
        // screen returns.
        refreshDoorbell();

        //Observe doorbell settings changes
        Rx.toObservable(viewModel.getDoorbellSettings(),this)
                .filter(this::isNotIgnoringChanges)
                .cast(CommonDoorbellSettings.class)
                .flatMapMaybe(ds -> Single.wrap(updateDoorbellSettings(navController, ds))
                        .flatMap(this::updateDoorbellInfo)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnError(t -> {
                            // Errors are handled inside flatMapMaybe and turned into completion,
                            // so one failed update does not end the outer stream and later changes
                            // are still sent.
                            hideProgressDialog();
                            // On success the chain posts the settings, then refetches the
                            // doorbell, and that refetched doorbell becomes the onNext value
                            // handled by onDoorbellNotification.
                            onDoorbellSettingsError(t);
                        })
                        .toMaybe()
                        .onErrorComplete())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnEach(this::onDoorbellNotification)
                .as(Rx.autoDispose(this))
                .subscribe(DoorbellSettingsActivity::onDoorbellSettingsUpdated, this::onDoorbellSettingsError);

        //Observe user settings changes
        Rx.toObservable(viewModel.getDoorbellUserSettings(),this)
                .filter(this::shouldApplyUserSettings)
                .flatMapMaybe(u -> Single.wrap(updateUserSettings(navController, u))
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnError(t -> {
                            // Same per-change error isolation as the settings stream, without a
                            // refetch step in the success path.
                            hideProgressDialog();
                            onUserSettingsError(t);
                        })
                        .toMaybe()
                        .onErrorComplete())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnEach(this::onUserSettingsNotification)
                .as(Rx.autoDispose(this))
                .subscribe(DoorbellSettingsActivity::onUserSettingsUpdated, this::onUserSettingsError);

    }

    /**
     * Example: arriving at the info destination with marsInfoType 2 sets the power-and-battery
     * title; values other than 1, 2 or 3 leave the title unchanged.
     */
    private void onDestinationChanged(NavController controller, NavDestination destination, Bundle args) {
        if(destination.getId() == R.id.doorbell_settings_info) {
            DoorbellDeviceInfoFragmentArgs infoArgs = DoorbellDeviceInfoFragmentArgs.fromBundle(args);
            switch(infoArgs.getMarsInfoType()) {
                case 1:
                    setTitle(R.string.doorbell_settings_wi_fi_signal);
                    break;
                case 2:
                    setTitle(R.string.doorbell_settings_power_and_battery);
                    break;
                case 3:
                    setTitle(R.string.doorbell_settings_bluetooth_signal);
                    break;
            }
        } else {
            setTitle(destination.getLabel());
        }
    }

    @Override
    public void onPause() {
        // Dismissed on pause so no progress dialog stays open while the activity is not in front.
        hideProgressDialog();
        super.onPause();
    }

    public void hideProgressDialog() {
        // Only a showing dialog is dismissed and cleared; one that was built but is not showing is
        // kept for reuse by showProgressDialog.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public boolean isMainDestination(NavController navController) {
        // The progress dialog is shown only for changes made from the main settings destination,
        // not from its sub-screens.
        return navController.getCurrentDestination().getId() == R.id.doorbell_settings_main;
    }

    public void showProgressDialog() {
        // The dialog is built once and reused until hideProgressDialog clears it.
        if (progressDialog == null) {
            progressDialog = new MaterialDialog.Builder(this)
                    .title(R.string.refreshing)
                    .content(R.string.wait_a_moment)
                    .progress(true, 0)
                    .progressIndeterminateStyle(true)
                    .build();
        }
        progressDialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
         refreshDoorbell();
    }

    public void refreshDoorbell() {
        // doFinally hides the progress dialog whether the fetch succeeds or fails.
        doorbellRepository.updateDoorbellInfo(doorbell)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(this::hideProgressDialog)
                .as(Rx.autoDispose(this))
                .subscribe(d -> applyDoorbell(d),e -> onRefreshError(e));
    }

    private void onRefreshError(Throwable t) throws Exception {
        logger.error("Error changing doorbell settings " + t);
        // The failure is reported through the view model's message, which the observer set up in
        // onCreate shows as a bar.
        viewModel.setMessage(getString(R.string.doorbell_settings_change_error_msg));
    }

    private void applyDoorbell(Doorbell doorbell) throws Exception {
        // Any settings emissions caused by setDoorbell while the flag is up are filtered out, so
        // refreshed server values are not posted back as edits.
        ignoreChanges = true;
        viewModel.setDoorbell(doorbell);
        ignoreChanges = false;
    }

    private void showMessage(String message) {
        // The message observer can receive null; nothing is shown then.
        if (message == null) {
            return;
        }
        Lunabar.with(coordinatorLayout).message(message).show();
    }

    private SingleSource<Boolean> updateUserSettings(NavController navController,DoorbellUserSettings settings) throws Exception {
        if(isMainDestination(navController))
            showProgressDialog();
        // Uses the id of the latest doorbell, kept current by onDoorbellChanged.
        return AugustAPIClient.updateDoorbellUserSettings(doorbell.getID(),settings);
    }

    private void onUserSettingsNotification(Notification notif) throws Exception {
        // Runs for every notification, whether success, error or completion, so the dialog is
        // hidden once the request ends.
        hideProgressDialog();
    }

    public static void onUserSettingsUpdated(Boolean is) throws Exception {
        logger.debug("Doorbell User settings changed successfully");
    }

    private boolean shouldApplyUserSettings(DoorbellUserSettings userSettings) throws Exception {
        // Same flag check as isNotIgnoringChanges; the settings value itself is not inspected.
        return !ignoreChanges;
    }

    private void onUserSettingsError(Throwable t) throws Exception {
        Lunabar.with(coordinatorLayout).message(R.string.doorbell_settings_change_error_msg).show();
        // After a failed change the doorbell is fetched from the server again.
        refreshDoorbell();
    }

    private SingleSource<Boolean> updateDoorbellSettings(NavController navController,CommonDoorbellSettings settings) throws Exception {
        if(isMainDestination(navController))
            showProgressDialog();
        // The settings are turned into JSON first so single keys can be dropped before sending.
        JsonObject json = settings.toJson();
        if(settings instanceof HydraSettings) {
            //Hydra settings are sent without the power profile preset.
            json.remove("powerProfilePreset");
        }
        return AugustAPIClient.updateDoorbellSettings(doorbell.getID(),json);
    }

    private void onDoorbellNotification(Notification notif) throws Exception {
        // Only a successful update pushes the doorbell back into the view model, under
        // ignoreChanges; error and completion notifications only hide the dialog.
        if(notif.isOnNext()) {
            ignoreChanges = true;
            viewModel.setDoorbell(doorbell);
            ignoreChanges = false;
        }
        hideProgressDialog();
    }

    public static void onDoorbellSettingsUpdated(Doorbell d) throws Exception {
        logger.debug("Doorbell settings changed successfully");
    }

    private void onDoorbellChanged(Doorbell d) {
        // Keeps the field in step with the view model, so later requests and refreshes use the
        // latest doorbell.
        doorbell = d;
    }

    private boolean isNotIgnoringChanges(Object v) throws Exception {
        return !ignoreChanges;
    }

    private void onDoorbellSettingsError(Throwable t) throws Exception {
        Lunabar.with(coordinatorLayout).message(R.string.doorbell_settings_change_error_msg).show();
        refreshDoorbell();
    }

    private SingleSource<Doorbell> updateDoorbellInfo(Boolean t) throws Exception {
        // The boolean result of the settings call is not used; any successful post is followed by
        // this refetch.
        return doorbellRepository.updateDoorbellInfo(doorbell);
    }
}
