/*
 * Hosts the barcode scanning navigation graph and turns a scanned serial into the next step.
 * Callers start it with one of the createIntent overloads, each setting at most one extra.
 * onCreate copies those extras into the activity-scoped BarcodeScanViewModel, which its fragments
 * share, then observes that view model's serial. When a serial arrives it is either returned to
 * the caller or used to start new-device setup.
 */
package com.bradalia.luna.ui.setup.barcode;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.bradalia.luna.R;
import com.bradalia.luna.commons.libextensions.ActionBarOnNavigatedListener;
import com.bradalia.luna.commons.model.AugDeviceType;
import com.bradalia.luna.framework.BaseActivity;
import com.bradalia.luna.model.capability.CapabilitiesInput;
import com.bradalia.luna.ui.setup.issNewDeviceSetup.ISSNewDeviceSetupActivity;
import com.bradalia.luna.viewmodel.BarcodeScanViewModel;
import com.google.android.material.appbar.AppBarLayout;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ScanBarcodeActivity extends BaseActivity {
    public static final Logger LOGGER = LoggerFactory.getLogger(ScanBarcodeActivity.class);

    /**
     * Extra key under which the serial is returned with RESULT_OK.
     */
    public static final String RESULT_KEY = "com.bradalia.luna.ui.setup.barcode::result";

    public NavController navController;

    // Intent keys
    private static final String EXTRAS_SERIAL_NUMBER = "EXTRAS_SERIAL_NUMBER";
    private static final String EXTRAS_IS_ENTRY_FROM_DEVICE_PICKER = "EXTRAS_IS_ENTRY_FROM_DEVICE_PICKER";

    public static Intent createIntent(Context context){
        return new Intent(context, ScanBarcodeActivity.class);
    }

    /**
     * The cast picks the Parcelable putExtra overload; onCreate reads the value back with
     * getParcelableExtra.
     */
    public static Intent createIntent(Context context, AugDeviceType deviceType){
        return new Intent(context, ScanBarcodeActivity.class)
                .putExtra(AugDeviceType.KEY_DEVICE_TYPE, (Parcelable) deviceType);
    }

    public static Intent createIntent(Context context, String serialNumber){
        return new Intent(context, ScanBarcodeActivity.class)
                .putExtra(EXTRAS_SERIAL_NUMBER, serialNumber);
    }

    public static Intent createIntent(Context context, boolean isEntryFromDevicePicker){
        return new Intent(context, ScanBarcodeActivity.class)
                .putExtra(EXTRAS_IS_ENTRY_FROM_DEVICE_PICKER, isEntryFromDevicePicker);
    }

    public boolean isEntryFromDevicePicker;
    @Nullable public String serialNumber;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_qr);


        Toolbar toolbar = findViewById(R.id.header_toolbar);
        navController = Navigation.findNavController(this, R.id.scan_qr_nav_host);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        navController.addOnDestinationChangedListener(new ActionBarOnNavigatedListener(this, (AppBarLayout) findViewById(R.id.header_action_bar)));

        final BarcodeScanViewModel viewModel = ViewModelProviders.of(this).get(BarcodeScanViewModel.class);
        // getParcelableExtra gives null when the intent came from an overload without a device
        // type, so deviceType may be null.
        viewModel.deviceType = (AugDeviceType) getIntent().getParcelableExtra(AugDeviceType.KEY_DEVICE_TYPE);

        serialNumber = getIntent().getStringExtra(EXTRAS_SERIAL_NUMBER);
        // Missing extras leave serialNumber null and the picker flag false, and these are the
        // values the manual entry fragment later reads from the view model.
        isEntryFromDevicePicker = getIntent().getBooleanExtra(EXTRAS_IS_ENTRY_FROM_DEVICE_PICKER, false);
        viewModel.setLockDoorbellSerNum(serialNumber);
        viewModel.setEntryFromDevicePicker(isEntryFromDevicePicker);

        // Observed with this activity as owner, so a serial set while the activity is stopped is
        // delivered once it becomes active again.
        viewModel.getSerialLiveData().observe(this, serial -> onSerialNumberScanned(serial));
    }

    @Override
    public boolean onSupportNavigateUp() {
        // On the graph's first screen Up closes the activity; on any later screen it moves back
        // within the graph.
        int currentId = navController.getCurrentDestination().getId();
        int startDestination = navController.getGraph().getStartDestination();
        if (startDestination == currentId) {
            // At the start destination, close the activity instead of navigating up
            supportFinishAfterTransition();
            return true;
        }
        // If the graph cannot move up, the activity's default Up handling runs.
        return navController.navigateUp() || super.onSupportNavigateUp();
    }

    private void onSerialNumberScanned(String serial) {
        LOGGER.debug("Serial: {}", serial);
        // Both paths set RESULT_OK with the serial; the picker path finishes at once, while the
        // other launches setup on top and stays open, so its result reaches the caller only when
        // it finishes later.
        if (isEntryFromDevicePicker) {
            // pass the serial back to the calling activity
            setResult(RESULT_OK, new Intent().putExtra(RESULT_KEY, serial));
            finish();
        } else {
            setResult(RESULT_OK, new Intent().putExtra(RESULT_KEY, serial));
            startDeviceSetup(serial);
        }
    }

    /**
     * Queries capabilities for all devices with the given serial, which may be null; unlike the
     * manual fragment's launchDeviceSetup, no onboarding mode is passed.
     */
    public final void startDeviceSetup(@Nullable String serialNumber) {
        CapabilitiesInput capabilitiesInput = new CapabilitiesInput(AugDeviceType.DEVICES.toQueryString(), serialNumber, null);

        Intent efiDeviceSetupIntent = ISSNewDeviceSetupActivity.Companion.createIntent(ScanBarcodeActivity.this, capabilitiesInput);

        startActivity(efiDeviceSetupIntent);
    }
}
