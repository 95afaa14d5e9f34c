/*
 * Robolectric tests of the newer lock settings screen, opened the way the app opens it: the test
 * server's feature flag is set, the process is cycled back to the foreground, and the house's
 * device cell, bound to the lock read from the local database, is clicked. The screen is built
 * from the intent the cell hands over, and a rename is then followed into the server's stored
 * lock, the name row and the action bar title.
 */
package com.bradalia.luna.ui.settings.locksetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.FrameLayout;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bradalia.luna.Injector;
import com.bradalia.luna.Luna;
import com.bradalia.luna.R;
import com.bradalia.luna.model.intermediary.AppFeaturesModel;
import com.bradalia.luna.ui.main.house.settings.DeviceVH;
import com.bradalia.luna.ui.settings.SettingsTestSupport;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Luna.class)
public class LockSettingsActivityV2Test {
    /**
     * Id of the lock under test, used both to read it from the local database and to find its
     * entry among the server's locks.
     */
    static final String GATE = "0123456789ABCDEF0123456789ABCDEF";
    /**
     * Synced when built, ahead of open(), which reads the lock from the local database.
     */
    private final SettingsTestSupport app = new SettingsTestSupport("u-pat").sync();

    @After
    public void close() {
        app.close();
    }

    /** The house's device cell, with the server's features asking for the newer screen, opens it as the program does. */
    private LockSettingsActivityV2 open() throws Exception {
        // The flag is written into the server's stored features; the app only sees it once it
        // fetches them again.
        app.server.getData().getAsJsonObject("appFeatures").addProperty("enableLockSettingV2", true);
        LifecycleRegistry process = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        process.handleLifecycleEvent(Lifecycle.Event.ON_RESUME); // back in the foreground: the features are fetched again
        // Waits until the feature model holds the flag, so the cell's choice of screen, checked
        // below, is made with it.
        SettingsTestSupport.waitFor(AppFeaturesModel::enableLockSettingV2);
        FrameLayout parent = new FrameLayout(Luna.getApp());
        AtomicReference<Intent> started = new AtomicReference<>();
        // Its third argument is handed the intent the click produces, which the assertion and the
        // build below both read.
        DeviceVH cell = new DeviceVH(ProcessLifecycleOwner.get(),
                LayoutInflater.from(Luna.getApp()).inflate(R.layout.cell_settings_device, parent, false), started::set);
        cell.bind(Injector.getBackground().lockRepository().lockFromDB(GATE));
        cell.itemView.performClick();
        assertEquals(LockSettingsActivityV2.class.getName(), started.get().getComponent().getClassName());
        // setup() takes the activity through create, start and resume with the cell's intent and
        // its extras.
        return Robolectric.buildActivity(LockSettingsActivityV2.class, started.get()).setup().get();
    }

    @Test
    public void overviewShowsTheLockAndRenameReachesTheServer() throws Exception {
        LockSettingsActivityV2 screen = open();
        SettingsTestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()); // connect attempt done
        assertTrue(SettingsTestSupport.texts(screen.findViewById(R.id.lock_settings_name)).contains("Gate"));
        SettingsTestSupport.assertShows(screen.findViewById(android.R.id.content), R.string.lock_settings_name, R.string.information, R.string.lock_settings_device_info);
        screen.findViewById(R.id.lock_settings_name).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.getCustomView().findViewById(R.id.entry_field)).setText("Yard Gate");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        SettingsTestSupport.waitFor(() -> "Yard Gate".equals(app.data("locks", GATE).get("LockName").getAsString()));
        SettingsTestSupport.waitFor(() -> SettingsTestSupport.texts(screen.findViewById(R.id.lock_settings_name)).contains("Yard Gate"));
        assertEquals("Yard Gate", screen.getSupportActionBar().getTitle().toString());
    }
}
