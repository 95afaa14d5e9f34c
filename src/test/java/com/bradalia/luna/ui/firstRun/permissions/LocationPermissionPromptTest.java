/*
 * Shows LocationPermissionPromptDialogFragment twice in a bare AppCompatActivity and reads the
 * Boolean its signal emits. The first time no permission is granted and the negative button is
 * tapped, so the signal gives false. The second time both location permissions are granted before
 * the prompt and the positive button is tapped, so the signal gives true. The test sets no
 * application class, so it does not use the Luna app.
 */
package com.bradalia.luna.ui.firstRun.permissions;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import com.bradalia.luna.R;
import com.bradalia.luna.ui.settings.SettingsTestSupport;
import io.reactivex.observers.TestObserver;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/** The location prompt that the setup screens show tells the declined and the granted permission apart. */
@RunWith(RobolectricTestRunner.class)
public class LocationPermissionPromptTest {
    /**
     * The test subscribes to the signal before idling the looper, so the value is not missed.
     * defaultIfEmpty(false) turns a signal that completes with no value into false. Both prompts
     * use the tag "permission", and the caller looks the dialog up by that tag.
     */
    private TestObserver<Boolean> prompt(AppCompatActivity host) {
        LocationPermissionPromptDialogFragment dialog = LocationPermissionPromptDialogFragment.newInstance(false,
                "Set up", "Location finds the lock nearby.", "Allow location in the settings.", R.drawable.ic_setup_connect);
        dialog.show(host.getSupportFragmentManager(), "permission");
        TestObserver<Boolean> result = dialog.getSignal().defaultIfEmpty(false).test();
        ShadowLooper.idleMainLooper();
        assertEquals("Location finds the lock nearby.", dialog.bodyText.getText().toString());
        SettingsTestSupport.assertShows(dialog.getView(), R.string.permission_agree, R.string.permission_reject);
        return result;
    }

    @Test public void declinedThenGranted() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        TestObserver<Boolean> declined = prompt(host);
        ((LocationPermissionPromptDialogFragment) host.getSupportFragmentManager().findFragmentByTag("permission")).negativeButton.performClick();
        declined.assertValue(false);

        // Both the coarse and the fine permission are granted, so the positive path sees them
        // held.
        Shadows.shadowOf(host.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        TestObserver<Boolean> granted = prompt(host);
        LocationPermissionPromptDialogFragment second = (LocationPermissionPromptDialogFragment) host.getSupportFragmentManager().findFragmentByTag("permission");
        second.positiveButton.performClick();
        // Lets the result posted after the positive tap reach the observer before assertValue
        // runs.
        ShadowLooper.idleMainLooper();
        granted.assertValue(true);
    }
}
