/*
 * Tests the module registration screen of a Unity lock whose in-range lock reports its Init state.
 * The first test waits for the not-connected fragment, taps its try-again button and expects the
 * screen to finish with RESULT_NOT_MENU_SEVEN. The second test first adds a settings icon to the
 * server's device resources and a second lock for the user. It runs the same flow, then binds a
 * fresh house-settings cell to that second lock. It checks that the icon URL still reaches the
 * cell. Each test syncs before it puts the lock in range or starts the screen.
 */
package com.bradalia.luna.ui.setup.lock.unity;

import static org.junit.Assert.assertEquals;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import androidx.lifecycle.ProcessLifecycleOwner;
import com.bradalia.ble2.proto.LockState;
import com.bradalia.ble2.standin.FakeLock;
import com.bradalia.luna.Injector;
import com.bradalia.luna.Luna;
import com.bradalia.luna.R;
import com.bradalia.luna.model.Lock;
import com.bradalia.luna.ui.main.house.settings.DeviceVH;
import com.bradalia.luna.ui.settings.SettingsTestSupport;
import com.bradalia.luna.ui.setup.lock.ModuleNotConnectLockFragment;
import com.google.gson.JsonParser;
import java.util.function.Supplier;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The module registration step of a Unity lock's setup: a lock in its Init state, locked out of its module, leads to the module reset. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Luna.class)
public class UnityModuleRegistrationActivityTest {
    /**
     * The lock id the screen is started for and that is put in range.
     */
    private static final String GATE = "0123456789ABCDEF0123456789ABCDEF";
    /**
     * Signed in as u-pat and closed after each test.
     */
    private final SettingsTestSupport app = new SettingsTestSupport("u-pat");

    @After
    public void close() {
        app.close();
    }

    @Test
    public void lockInItsInitStateLeadsToTheModuleReset() throws Exception {
        // Nothing is added to the server data, so the sync only loads the user's existing data
        // before the lock is put in range.
        app.sync();
        FakeLock gate = app.lockInRange(GATE, "AA:BB:CC:DD:EE:04");
        // The lock answers with its Init state, which leads the screen to the not-connected
        // instructions checked below.
        gate.lockState = LockState.Init;
        UnityModuleRegistrationActivity screen = Robolectric.buildActivity(UnityModuleRegistrationActivity.class,
                UnityModuleRegistrationActivity.createIntent(Luna.getApp(), GATE, 215, "ud-gate", true)).setup().visible().get();

        // The instructions for a module that is not connected to its lock, with their try again.
        Supplier<View> tryAgain = () -> screen.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ModuleNotConnectLockFragment && f.getView() != null)
                .map(f -> f.getView().<View>findViewById(R.id.tryagain_button)).findFirst().orElse(null);
        SettingsTestSupport.waitFor(() -> tryAgain.get() != null);
        tryAgain.get().performClick();
        SettingsTestSupport.waitFor(screen::isFinishing);
        // The screen's result code is the only output of the try-again path that this test checks.
        assertEquals(UnityModuleRegistrationActivity.RESULT_NOT_MENU_SEVEN, Shadows.shadowOf(screen).getResultCode());
    }

    /** Once the registration has been left, a lock's cell in the house settings still gets its icon from the server's resources. */
    @Test
    public void afterLeavingTheLocksSettingsCellStillGetsItsIcon() throws Exception {
        // The icon URL points at the server's own root, so the cell's lookup is answered by it.
        String icon = app.server.getRoot() + "images/lock-icon.png";
        // Only settingsIcon carries a value; the other image and URL fields are given empty, so
        // the check rests on that one field.
        app.server.getData().getAsJsonObject("deviceResources").add("S", JsonParser.parseString("{\"projectName\":\"lock\",\"backgroundImage\":\"\","
                + "\"webUrls\":{},\"mainImageUrls\":{\"productImage\":\"\",\"settingsIcon\":\"" + icon + "\"},"
                + "\"calibrationImageUrls\":{},\"featureResources\":{\"setupGuideImageUrls\":{\"rf\":[],\"fingerprint\":[]}}}"));
        String porch = "ACCE55ACCE55ACCE55ACCE55ACCE55AC"; // a second lock of the user, whose cell the tab shows
        // Making u-pat a superuser of the second lock is what lets the sync bring that lock into
        // the local database.
        app.data("locks", porch).getAsJsonObject("users").add("u-pat", JsonParser.parseString("{\"UserType\":\"superuser\",\"rules\":[]}"));
        app.sync();
        // Read from the database after the sync and before the screen starts, so the cell later
        // binds the lock as it was then.
        Lock lock = Injector.getBackground().lockRepository().lockFromDB(porch);
        app.lockInRange(GATE, "AA:BB:CC:DD:EE:04").lockState = LockState.Init;
        UnityModuleRegistrationActivity screen = Robolectric.buildActivity(UnityModuleRegistrationActivity.class,
                UnityModuleRegistrationActivity.createIntent(Luna.getApp(), GATE, 215, "ud-gate", true)).setup().visible().get();
        SettingsTestSupport.waitFor(() -> screen.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof ModuleNotConnectLockFragment && f.getView() != null));
        // Same try-again tap as the first test, reached by a single lookup once the wait has seen
        // the fragment's view.
        screen.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof ModuleNotConnectLockFragment)
                .findFirst().get().getView().findViewById(R.id.tryagain_button).performClick();
        SettingsTestSupport.waitFor(screen::isFinishing);

        // The house's settings tab makes the lock's cell as LockSettingsActivityV2Test does.
        DeviceVH cell = new DeviceVH(ProcessLifecycleOwner.get(),
                LayoutInflater.from(Luna.getApp()).inflate(R.layout.cell_settings_device, new FrameLayout(Luna.getApp()), false), intent -> { });
        cell.bind(lock);
        // The resources arrive asynchronously after bind, so the wait precedes the check.
        SettingsTestSupport.waitFor(() -> cell.getResourcesResponse() != null);
        assertEquals(icon, cell.getResourcesResponse().getMainImageUrls().getSettingsIcon());
    }
}
