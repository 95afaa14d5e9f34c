/*
 * Hosts the new device setup navigation graph and starts ISS device setup when a serial number
 * arrives. onCreate marks its intent with skipToDeviceSetup, sets up the toolbar and
 * NavController, and observes the serial LiveData of BarcodeScanViewModel. Each serial posted
 * there launches ISSNewDeviceSetupActivity with a capabilities query for that serial.
 * refreshFragment returns the graph to the QR scanner screen unless the scanner is already the
 * current destination.
 */
package com.bradalia.luna.ui.setup;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.NavController;
import androidx.navigation.NavOptions;
import androidx.navigation.Navigation;

import com.bradalia.luna.R;
import com.bradalia.luna.commons.model.AugDeviceType;
import com.bradalia.luna.model.capability.CapabilitiesInput;
import com.bradalia.luna.ui.main.AbstractNavigationActivity;
import com.bradalia.luna.ui.setup.issNewDeviceSetup.ISSNewDeviceSetupActivity;
import com.bradalia.luna.viewmodel.BarcodeScanViewModel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NewDeviceSetupActivity extends AbstractNavigationActivity {
    public NavController navController;

    public static final Logger logger = LoggerFactory.getLogger(NewDeviceSetupActivity.class);

    /**
     * Pops the back stack up to and including any scanner entry before navigating. Navigating to
     * the scanner therefore leaves one scanner entry instead of stacking another.
     */
    public final void navigateTo(@IdRes int destinationId) {
        NavOptions navOptions = new NavOptions.Builder()
                .setPopUpTo(R.id.nav__qr_scan_scanner, true)
                .build();
        navController.navigate(destinationId, null, navOptions);
    }

    public final void startSetupWithSerial(String serialNum) {
        // Queries device capabilities by serial alone; the third argument is left null.
        CapabilitiesInput capabilitiesInput = new CapabilitiesInput(AugDeviceType.DEVICES.toQueryString(), serialNum, null);
        startActivity(ISSNewDeviceSetupActivity.Companion.createIntent(this, capabilitiesInput));

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Copies the launch intent and replaces it, so later getIntent calls see skipToDeviceSetup
        // as true.
        Intent intent = new Intent(getIntent());
        intent.putExtra("skipToDeviceSetup", true);
        setIntent(intent);

        setContentView(R.layout.activity_setup_new_device);

        // navController must be set here before navigateTo or refreshFragment runs, since both
        // dereference it.
        navController = Navigation.findNavController(this, R.id.device_setup_fragment);

        Toolbar toolbar = findViewById(R.id.header_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.device_setup_choose_Device);

        // Scoped to this activity, so any component that requests it with this activity as owner
        // gets the same instance and the same serial LiveData.
        BarcodeScanViewModel viewModel = ViewModelProviders.of(this).get(BarcodeScanViewModel.class);

        viewModel.getSerialLiveData().observe(this, this::startSetupWithSerial);

        setMenuIconWithNewNotificationDrawable(getDrawable(R.drawable.ic_menu_with_notification));
        setMenuIconWithoutNotificationDrawable(getDrawable(R.drawable.ic_menu));
    }

    @Override
    public void refreshFragment() {
        // When the current destination is null or already the scanner, the state is left
        // unchanged.
        if (navController.getCurrentDestination() != null && navController.getCurrentDestination().getId() != R.id.nav__qr_scan_scanner) {
            navigateTo(R.id.nav__qr_scan_scanner);
        } else {
            logger.debug("Keep the original state");
        }
    }
}
