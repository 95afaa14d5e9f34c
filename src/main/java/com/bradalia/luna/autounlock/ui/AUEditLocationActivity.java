/*
 * A screen that moves a device's stored auto-unlock location to where the phone is now. onCreate
 * loads the DeviceLocation for the id passed through createIntent and closes at once if there is
 * none. onSaveLocation requests the current location, and saveLocation stores it, calls
 * AutoUnlockForegroundService.init for that device and closes.
 */
package com.bradalia.luna.autounlock.ui;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bradalia.luna.R;
import com.bradalia.luna.autounlock.AutoUnlockForegroundService;
import com.bradalia.luna.database.DeviceLocation;
import com.bradalia.luna.framework.BaseActivity;
import com.bradalia.luna.utils.RxLocationManager;
import com.bradalia.luna.utils.rx.Rx;

import io.reactivex.android.schedulers.AndroidSchedulers;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Moves a lock's auto-unlock home location to where the phone is now.
 */
public class AUEditLocationActivity extends BaseActivity {
    @BindView(R.id.toolbar) public Toolbar toolbar;

    public static final Logger logger = LoggerFactory.getLogger(AUEditLocationActivity.class);

    public DeviceLocation deviceLocation;

    public static Intent createIntent(Context context, String deviceId) {
        Intent intent = new Intent(context, AUEditLocationActivity.class);
        // onCreate reads this same extra key, so the two strings must match.
        intent.putExtra("com.bradalia.lock_extras_key", deviceId);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_unlock_edit_location);
        ButterKnife.bind(this);

        deviceLocation = DeviceLocation.ofDevice(getIntent().getStringExtra("com.bradalia.lock_extras_key"));
        // A missing extra or no stored location closes the screen, so later methods can rely on
        // deviceLocation being non-null.
        if (deviceLocation == null) {
            finish();
            return;
        }

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_black);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's up arrow acts like the Back button.
            super.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void onSaveLocation() {
        // The result is delivered on the main thread. autoDispose ties the subscription to this
        // activity, so saveLocation does not run after it is disposed. A failure is only logged,
        // and the screen stays open.
        RxLocationManager.getInstance().getCurrentLocation(this, 22)
            .observeOn(AndroidSchedulers.mainThread())
            .as(Rx.autoDispose(this))
            .subscribe(this::saveLocation, throwable -> logger.error("Could not read the location", throwable));
    }

    public final void saveLocation(Location location) {
        // Only latitude and longitude are taken from the fix.
        deviceLocation.setLocation(location.getLatitude(), location.getLongitude());
        deviceLocation.save();
        // Called after save, so it runs with the new location already stored.
        AutoUnlockForegroundService.init(this, null, deviceLocation.getDeviceID());
        finish();
    }
}
