/*
 * Runs the first full database sync end to end under Robolectric. A user is fetched from the API,
 * stored and made current, and the app is raised to full init before performSync is asked for
 * every table. The test then takes the Intent that request started, builds the DatabaseSyncService
 * around it and runs onHandleIntent on its own thread while pumping the main looper. Finally it
 * reads back the stored houses, locks, bridge and doorbells and the service's error count.
 */
package com.bradalia.luna.database;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import androidx.lifecycle.Lifecycle;
import com.bradalia.luna.Injector;
import com.bradalia.luna.Luna;
import com.bradalia.luna.LunaStartTest;
import com.bradalia.luna.model.Doorbell;
import com.bradalia.luna.model.House;
import com.bradalia.luna.model.User;
import com.bradalia.luna.model.repository.DoorbellRepository;
import com.bradalia.luna.model.repository.LockRepository;
import com.bradalia.luna.network.http.AugustAPIClient;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The first sync, as FirstTimeSetupActivity asks for it, stores the signed-in user's home from the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LunaStartTest.OnStandIn.class)
public class DatabaseSyncServiceTest {

    @After
    public void stop() {
        // JUnit runs this after every test, passed or failed, so the next test starts from a reset
        // app.
        LunaStartTest.reset();
    }

    @Test
    public void firstSyncStoresHousesLocksAndDoorbells() throws Exception {
        Luna app = Luna.getApp();
        // As the sign-in leaves it: the user is stored and current.
        User me = AugustAPIClient.getUserInfo(new User("u-olivia")).blockingGet();
        me.writeToDB();
        User.setCurrentUser(me);
        // The activity's start brings the app to the foreground.
        app.initToLevel(Luna.InitLevel.FULL);
        // This only requests the sync; the service's work runs further down, once its started
        // intent is fetched.
        DatabaseSyncService.performSync(app, DatabaseSyncService.allTables());
        ShadowLooper.idleMainLooper(); // the request waits for the foreground from the main thread
        LunaStartTest.PROCESS.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);

        // The service gets the same Intent the request started, so it sees the extras a real start
        // would carry.
        Intent started = LunaStartTest.startedFullSync(app);
        DatabaseSyncService service = Robolectric.buildIntentService(DatabaseSyncService.class, started).create().get();
        // An IntentService handles its intent on a worker thread.
        Thread worker = new Thread(() -> service.onHandleIntent(started));
        worker.start();
        // The worker may post to the main thread and wait on it, so the loop idles the main looper
        // and rejoins every 20 ms until the worker ends; a plain join would leave such posts
        // unrun.
        while (worker.isAlive()) {
            ShadowLooper.idleMainLooper();
            worker.join(20);
        }

        List<String> houses = new ArrayList<>();
        // Collecting names into a list makes the assertion check count and order at once: exactly
        // one house, named Home.
        for (House house : Injector.getBackground().houseRepository().housesFromDB()) houses.add(house.getName());
        assertEquals(List.of("Home"), houses);
        LockRepository locks = Injector.getBackground().lockRepository();
        assertEquals("Front Door", locks.lockFromDB("l-front").getName());
        assertEquals("h-home", locks.lockFromDB("l-front").getHouseID());
        // The bridge is read through the lock l-back, so this checks that bridge data is stored
        // with its lock.
        assertEquals("BR-0002", locks.lockFromDB("l-back").getBridge().getSerial());
        List<String> doorbells = new ArrayList<>();
        for (Doorbell doorbell : new DoorbellRepository().doorbellsFromDB()) doorbells.add(doorbell.getName());
        assertEquals(List.of("Front Bell"), doorbells);
        // A zero errorCount means the service recorded no errors during this run.
        assertEquals(0, service.errorCount);
    }
}
