/*
 * Runs the full-table database sync inside the Robolectric app and checks the dynamic shortcuts it
 * leaves behind. The shortcuts are read as a map from each shortcut's short label to the class of
 * the activity it opens. The sync's handler runs on a worker thread while the test thread keeps
 * draining the main looper, and the shortcuts are read only after the worker has ended.
 */
package com.bradalia.luna.utils;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import com.bradalia.luna.Luna;
import com.bradalia.luna.database.DatabaseSyncService;
import com.bradalia.luna.ui.main.doorbell.DoorbellStreamActivity;
import com.bradalia.luna.ui.main.house.HouseActivity;
import com.bradalia.luna.ui.settings.SettingsTestSupport;
import java.util.Map;
import java.util.TreeMap;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The end of a sync gives the owner of one house a launcher shortcut to each of its locks and doorbells. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Luna.class)
public class LunaShortcutManagerTest {
    /**
     * JUnit builds a new instance for each test, so each test gets its own fixture, which is
     * closed again after the test.
     */
    private final SettingsTestSupport olivia = new SettingsTestSupport("u-olivia");

    @After
    public void close() {
        olivia.close();
    }

    @Test
    public void syncLeavesShortcutsToTheHousesDevices() throws Exception {
        Luna app = Luna.getApp();
        Intent sync = DatabaseSyncService.getIntent(app, DatabaseSyncService.allTables());
        DatabaseSyncService service = Robolectric.buildIntentService(DatabaseSyncService.class, sync).create().get();
        // An IntentService handles its intent on a worker thread; the sync's results reach the main looper.
        Thread worker = new Thread(() -> service.onHandleIntent(sync));
        worker.start();
        // The test thread is the main looper's thread, so a bare join would leave work posted
        // there unrun while the worker still runs. Idling and then joining for at most 20 ms
        // drains that work until the worker ends.
        while (worker.isAlive()) {
            ShadowLooper.idleMainLooper();
            worker.join(20);
        }
        // Equality with Map.of compares entries only, so the order does not matter, but two
        // shortcuts with the same label would collapse into one entry.
        Map<String, String> opens = new TreeMap<>();
        for (ShortcutInfo shortcut : app.getSystemService(ShortcutManager.class).getDynamicShortcuts()) {
            Intent[] intents = shortcut.getIntents();
            // A shortcut may carry a stack of intents, and the last one is the activity that
            // opens, such as HouseActivity for a lock.
            opens.put(shortcut.getShortLabel().toString(), intents[intents.length - 1].getComponent().getClassName());
        }
        assertEquals(Map.of("Front Door", HouseActivity.class.getName(), "Back Door", HouseActivity.class.getName(),
                "Front Bell", DoorbellStreamActivity.class.getName()), opens);
    }

    /** A doorbell without a name gets no shortcut; the locks keep theirs. */
    @Test
    public void unnamedDoorbellLeavesTheLocksShortcuts() throws Exception {
        // The name is blanked before the sync starts, so the sync reads this doorbell without a
        // name.
        olivia.data("doorbells", "d-front").addProperty("name", "");
        Luna app = Luna.getApp();
        Intent sync = DatabaseSyncService.getIntent(app, DatabaseSyncService.allTables());
        DatabaseSyncService service = Robolectric.buildIntentService(DatabaseSyncService.class, sync).create().get();
        Thread worker = new Thread(() -> service.onHandleIntent(sync));
        worker.start();
        while (worker.isAlive()) {
            ShadowLooper.idleMainLooper();
            worker.join(20);
        }
        Map<String, String> opens = new TreeMap<>();
        for (ShortcutInfo shortcut : app.getSystemService(ShortcutManager.class).getDynamicShortcuts()) {
            // getIntent gives the last of the shortcut's intents, the same one the first test
            // reads by index.
            opens.put(shortcut.getShortLabel().toString(), shortcut.getIntent().getComponent().getClassName());
        }
        assertEquals(Map.of("Front Door", HouseActivity.class.getName(), "Back Door", HouseActivity.class.getName()), opens);
    }
}
