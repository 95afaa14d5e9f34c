/*
 * Shows and edits the auto-unlock switch for one lock, backed by a DeviceLocation record that
 * onCreate loads or creates. Flipping the switch saves that record and logs an enable or disable
 * event as a UserLocation for the lock. It then reschedules AutoUnlockJobService, submits a metric
 * and updates which sections are visible. The other buttons open the advanced settings, problem
 * report and support screens, passing the lock id on.
 */
package com.bradalia.luna.autounlock.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bradalia.luna.Injector;
import com.bradalia.luna.R;
import com.bradalia.luna.autounlock.AutoUnlockJobService;
import com.bradalia.luna.autounlock.AutoUnlockMetrics;
import com.bradalia.luna.constants.Urls;
import com.bradalia.luna.dagger.BrandedUrlCreator;
import com.bradalia.luna.database.DeviceLocation;
import com.bradalia.luna.database.UserLocation;
import com.bradalia.luna.framework.BaseActivity;
import com.bradalia.luna.model.Lock;
import com.bradalia.luna.model.repository.LockRepository;
import com.bradalia.luna.scheduled.WorkRequestSubmitter;
import com.bradalia.luna.utils.LocationUtils;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Auto-unlock settings for one lock, taken from the "com.bradalia.lock_extras_key" extra. The screen
 * finishes if that lock is not in the local database.
 */
public class AutoUnlockSettingsActivity extends BaseActivity {

    public static final Logger LOGGER = LoggerFactory.getLogger(AutoUnlockSettingsActivity.class);

    @Inject
    public LockRepository          lockRepository;
    @Inject
    public BrandedUrlCreator       brandedUrlCreator;
    @BindView(R.id.toolbar)
    public Toolbar           toolbar;
    @BindView(R.id.status_text)
    public TextView          statusText;
    @BindView(R.id.au_enabled_switch)
    public Switch            enabledSwitch;
    @BindView(R.id.enabledSettingsLayout)
    public LinearLayout      enabledSettingsLayout;
    @BindView(R.id.notificationsLayout)
    public LinearLayout      notificationsLayout;
    @BindView(R.id.au_notifications_switch)
    public Switch notificationSwitch;
    @BindView(R.id.reportButton)
    public Button            reportButton;

    public Lock currentLock;
    /**
     * Auto-unlock record for currentLock; it is newly built if none is stored, and saved only when
     * a switch changes.
     */
    public DeviceLocation deviceLocation;

    /**
     * Handles changes of the enabled switch. location is the same object as deviceLocation, passed
     * in by the listener set in onCreate.
     */
    private void applyAutoUnlockState(DeviceLocation location, CompoundButton view, boolean checked) {

        location.enableAutoUnlock(checked);
        // The house id and previous action are rewritten on every toggle, on disable as well as
        // enable.
        location.setHouseID(currentLock.getHouseID());
        location.setPreviousAction("cameHome");
        location.save();

        // The logged event takes its coordinates from the stored device location, not from a fresh
        // position.
        UserLocation userLocation = new UserLocation();
        userLocation.latitude = deviceLocation.getLatitude();
        userLocation.longitude = deviceLocation.getLongitude();

        if(checked) {
            userLocation.actionTaken = new UserLocation.EventString(
                    UserLocation.EventString.Action.ENABLED_AUTOUNLOCK,
                    currentLock.getName()
            );
        } else {
            userLocation.actionTaken = new UserLocation.EventString(
                    UserLocation.EventString.Action.DISABLED_AUTOUNLOCK,
                    currentLock.getName()
            );
        }

        // Keyed by lock id, the same id AuLocationHistoryActivity passes to getLocationsForDevice,
        // so the toggle appears in that lock's history.
        userLocation.deviceID = currentLock.getID();
        userLocation.save();

        updateLayoutVisibility(checked);
        // Scheduled on both enable and disable, using the application context rather than this
        // activity.
        AutoUnlockJobService.schedule(getApplicationContext());

        // The metric event carries only the new enabled state.
        WorkRequestSubmitter.submit(AutoUnlockMetrics.with("AutoUnlockEnabledStatusChanged")
                .setEnabled(checked)
                .build());
    }

    public final void updateLayoutVisibility(boolean checked) {
        // The settings section and report button show only when enabled. The notifications section
        // shows only below Android O (API 26), and the status text changes when location is off.
        enabledSettingsLayout.setVisibility(checked ? View.VISIBLE : View.GONE);
        reportButton.setVisibility(checked ? View.VISIBLE : View.GONE);

        if (checked && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            notificationsLayout.setVisibility(View.VISIBLE);
            notificationSwitch.setChecked(deviceLocation.hasNotificationsEnabled());
            // On the first call, the listener is attached after setChecked, so loading the saved
            // value does not write it straight back.
            notificationSwitch.setOnCheckedChangeListener((compoundButton, checked1) -> {
                        saveNotificationsSetting(deviceLocation, compoundButton, checked1);
                    }
            );
        }

        // Checked on every call, whatever the enabled state.
        if (LocationUtils.isLocationDisabled(this)) {
            statusText.setText(getString(R.string.au_history_location_disabled));
        }
    }

    /**
     * Static helper that saves the notification flag straight onto the given record.
     */
    public static void saveNotificationsSetting(DeviceLocation location, CompoundButton view, boolean checked) {
        location.setStatusNotificationsEnabled(checked);
        location.save();
    }

    @OnClick(R.id.au_advanced_settings)
    public void onAdvanced() {
        // Sub-screens get the lock id under the same extra key this screen reads.
        startActivity(new Intent(this, AUAdvancedSettingsActivity.class)
                .putExtra("com.bradalia.lock_extras_key", currentLock.getID()));
    }

    @OnClick(R.id.reportButton)
    public void onReport() {
        startActivity(new Intent(this, AUReportProblemActivity.class)
                .putExtra("com.bradalia.lock_extras_key", currentLock.getID()));
    }

    @OnClick(R.id.au_about)
    public void onAbout() {
        // Opens the support page through brandedUrlCreator, which builds the intent for the URL.
        startActivity(brandedUrlCreator.getBrandedIntent(Urls.AU_SUPPORT_URL));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate, so lockRepository and brandedUrlCreator are set
        // before any later step here uses them.
        Injector.get().inject(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_unlock_settings);

        ButterKnife.bind(this);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_black);
        }

        String lockId = getIntent().getStringExtra("com.bradalia.lock_extras_key");
        currentLock = lockRepository.lockFromDB(lockId);

        // When the lookup returns null, the screen closes and returns early, so later code can
        // rely on currentLock.
        if (currentLock == null) {
            finish();
            return;
        }

        deviceLocation = DeviceLocation.ofDevice(currentLock.getID());
        if (deviceLocation == null) {
            // Falls back to a new record built from the lock when none is stored; it is not saved
            // here.
            deviceLocation = new DeviceLocation(currentLock);
        }

        enabledSwitch.setChecked(deviceLocation.hasAutoUnlockEnabled());
        // The switch is checked before its listener is attached, so showing the stored state does
        // not run applyAutoUnlockState with its save, event and metric.
        enabledSwitch.setOnCheckedChangeListener((parent, isOn) -> applyAutoUnlockState(deviceLocation, parent, isOn));
        updateLayoutVisibility(deviceLocation.hasAutoUnlockEnabled());
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow acts as back.
                super.onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
