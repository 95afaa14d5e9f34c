/*
 * Shows and toggles the auto-unlock home/away mode for one lock, and links to screens for the home
 * location, Wi-Fi networks and location history. onCreate loads the lock named by the intent extra
 * and registers on the shared bus. onStart loads or creates the lock's DeviceLocation and draws
 * the mode views from its previous action. A tap on any mode view flips that action between
 * "wentOut" and "cameHome", records a manual UserLocation, saves the DeviceLocation and starts the
 * foreground service for the device. AutoUnlockEvent posts on the bus swap in the stored
 * DeviceLocation and redraw the views.
 */
package com.bradalia.luna.autounlock.ui;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bradalia.luna.Injector;
import com.bradalia.luna.R;
import com.bradalia.luna.autounlock.AutoUnlockForegroundService;
import com.bradalia.luna.database.DeviceLocation;
import com.bradalia.luna.database.UserLocation;
import com.bradalia.luna.framework.BaseActivity;
import com.bradalia.luna.model.Lock;
import com.bradalia.luna.model.repository.LockRepository;
import com.bradalia.luna.utils.busEvents.AutoUnlockEvent;
import com.bradalia.luna.utils.libextensions.LunaBus;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AUAdvancedSettingsActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    @BindView(R.id.modeHouse)
    public ImageView modeHouse;
    @BindView(R.id.modeTitle)
    public TextView modeTitle;
    @BindView(R.id.modeExplained)
    public TextView modeExplained;

    public static final Logger logger = LoggerFactory.getLogger(AUAdvancedSettingsActivity.class);
    /**
     * Process-wide bus; onCreate registers the activity only after a lock is found, and
     * onAutoUnlockEvent receives its events.
     */
    public static final LunaBus lunaBus = LunaBus.getInstance();
    @Inject
    public LockRepository lockRepository;

    /**
     * Set in onCreate from the intent's lock ID; the click handlers and the bus handler read its
     * ID and rely on onCreate having found a lock.
     */
    public Lock lock;
    /**
     * Shared by the toggle, the view updater and saveUserLocation; onStart reloads it, and a bus
     * event replaces it when a stored copy exists.
     */
    public DeviceLocation deviceLocation;


    /**
     * Loads the stored device location of the lock, or creates a new one for the lock if none exists.
     */
    public final void refreshDeviceLocation(){
        // A null from ofDevice means nothing is stored for this ID. The new instance is not saved
        // here; only changeDeviceState calls save().
        deviceLocation = DeviceLocation.ofDevice(lock.getID());
        // if no device location, create one for the lock
        if (deviceLocation == null){
            // create an instance of the device location
            deviceLocation = new DeviceLocation(lock);
        }
    }

    /**
     * Only "wentOut" shows away mode; any other previous action shows home mode. The location is a
     * parameter, so the bus handler can pass a freshly loaded copy.
     */
    public final void updateModeViews(DeviceLocation deviceLocation){
        // The match is exact and case-sensitive, so "cameHome" or any other value falls to the
        // home branch.
        if (deviceLocation.getPreviousAction().equals("wentOut")){
            modeHouse.setImageResource(R.drawable.ic_au_away_mode);
            modeTitle.setText(R.string.au_advanced_away_mode);
            modeExplained.setText(R.string.au_advanced_away_mode_explained);
        }
        else {
            modeHouse.setImageResource(R.drawable.ic_au_home_mode);
            modeTitle.setText(R.string.au_advanced_home_mode);
            modeExplained.setText(R.string.au_advanced_home_mode_explained);
        }
    }

    /**
     * Writes a history record from the current coordinates, the given event and the lock ID.
     * Nothing is written when deviceLocation or lock is null, so no partial record is saved.
     */
    public final void saveUserLocation(UserLocation.EventString event){
        if (deviceLocation != null && lock != null){
            UserLocation userLocation = new UserLocation();
            userLocation.latitude = deviceLocation.getLatitude();
            userLocation.longitude = deviceLocation.getLongitude();
            userLocation.actionTaken = event;
            userLocation.deviceID = lock.getID();
            userLocation.save();
        }
    }

    /**
     * All four mode views run the same toggle. Example: the previous action is "cameHome", so a
     * tap sets "wentOut", shows the away icon and texts, and saves a MANUAL_AWAY record with the
     * current coordinates. The device location is then saved and the service is started for its
     * device ID. A second tap reverses this with MANUAL_HOME.
     */
    @OnClick({R.id.modeHouse, R.id.modeTitle, R.id.modeExplained, R.id.modeArrow})
    public void changeDeviceState(){
        // toggle between away and home mode
        if(deviceLocation.getPreviousAction().equals("wentOut")){
            deviceLocation.setPreviousAction("cameHome");
            modeHouse.setImageResource(R.drawable.ic_au_home_mode);
            modeTitle.setText(R.string.au_advanced_home_mode);
            modeExplained.setText(R.string.au_advanced_home_mode_explained);
            // save user location
            saveUserLocation(new UserLocation.EventString(UserLocation.EventString.Action.MANUAL_HOME));
        }
        else {
            deviceLocation.setPreviousAction("wentOut");
            modeHouse.setImageResource(R.drawable.ic_au_away_mode);
            modeTitle.setText(R.string.au_advanced_away_mode);
            modeExplained.setText(R.string.au_advanced_away_mode_explained);
            // save user location
            saveUserLocation(new UserLocation.EventString(UserLocation.EventString.Action.MANUAL_AWAY));
        }
        // save device location
        deviceLocation.save();
        // initialize the foreground service for this device
        AutoUnlockForegroundService.init(this, null, deviceLocation.getDeviceID());
    }

    @OnClick(R.id.changeLocationLayout)
    public void onChangeHomeLocation(){
        startActivity(AUEditLocationActivity.createIntent(this, lock.getID()));
    }

    /**
     * Loads the lock from the intent and sets up the toolbar; finishes if the lock is not found.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_auto_unlock_advanced);
        // Binding must follow setContentView so the views exist, and injection must come before
        // the lockRepository call below.
        ButterKnife.bind(this);
        Injector.get().inject(this);

        String lockId = getIntent().getStringExtra("com.bradalia.lock_extras_key");
        lock = lockRepository.lockFromDB(lockId);

        // With no lock, finish() and return skip the toolbar and bus setup. Android then goes to
        // onDestroy without calling onStart, so refreshDeviceLocation never reads the null lock.
        if (lock == null){
            finish();
            return;
        }

        // init toolbar
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null){
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_black);
        }

        // Bus
        lunaBus.register(this);
    }

    @Override
    public void onDestroy() {
        lunaBus.unregister(this);
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The toolbar's up arrow, enabled in onCreate, acts like the back button.
        if (item.getItemId() == android.R.id.home){
            super.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, including a return from the edit, networks or history screens, so
        // the views show the latest stored mode.
        refreshDeviceLocation();
        updateModeViews(deviceLocation);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Otto calls this for each AutoUnlockEvent posted on lunaBus while the activity is registered.
     */
    @Subscribe
    public void onAutoUnlockEvent(AutoUnlockEvent event){
        // Reloads from storage and updates the deviceLocation field and the views. If
        // nothing is stored, the field and views keep their current state.
        DeviceLocation stored = DeviceLocation.ofDevice(lock.getID());
        if (stored != null ){
            deviceLocation = stored;
            updateModeViews(deviceLocation);
        }
    }

    @OnClick(R.id.wifi_container)
    public void wifiSettings(){
        startActivity(AUNetworksActivity.createIntent(this, lock.getID()));
    }

    @OnClick(R.id.historyContainter)
    public void historyContainer(){
        startActivity(AuLocationHistoryActivity.createIntent(this, lock.getID()));
    }
}
