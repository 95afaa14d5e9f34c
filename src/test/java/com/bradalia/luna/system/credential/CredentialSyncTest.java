package com.bradalia.luna.system.credential;

import static org.junit.Assert.assertEquals;

import com.bradalia.ble2.AugustBluetoothManager;
import com.bradalia.ble2.standin.FakeLock;
import com.bradalia.luna.Injector;
import com.bradalia.luna.Luna;
import com.bradalia.luna.ble2.BackgroundSyncTask;
import com.bradalia.luna.model.Lock;
import com.bradalia.luna.model.User;
import com.bradalia.luna.ui.settings.SettingsTestSupport;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.Map;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Once the owner's phone authorizes with the lock, the background sync applies the credentials pending at the server to the lock and commits them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Luna.class)
public class CredentialSyncTest {
    static final String PORCH = "ACCE55ACCE55ACCE55ACCE55ACCE55AC";
    private final SettingsTestSupport ada = new SettingsTestSupport("u-ada").sync();

    @After
    public void close() throws InterruptedException {
        SettingsTestSupport.waitFor(() -> BackgroundSyncTask.runningTask == null); // the sync ends before its server goes
        ada.close();
    }

    private JsonObject credential(String userId, String type) {
        for (JsonElement p : ada.data("locks", PORCH).getAsJsonArray("pins")) {
            JsonObject o = p.getAsJsonObject();
            if (o.get("userID").getAsString().equals(userId) && (o.has("type") ? o.get("type").getAsString() : "pin").equals(type)) return o;
        }
        return null;
    }

    /** The porch lock in range with the codes it holds, and the owner's phone connecting to it as a lock screen does. */
    private FakeLock connect() {
        FakeLock porch = ada.lockInRange(PORCH, "AA:BB:CC:DD:EE:05");
        porch.pins.put(1, "246810");
        porch.pins.put(4, "975310");
        AugustBluetoothManager.getInstance().addListener(BackgroundSyncTask.getBluetoothStateListener()); // as Luna does when it makes the manager
        Lock lock = Injector.getBackground().lockRepository().lockFromDB(PORCH);
        lock.getBluetoothConnectionOnce(User.currentUser()).subscribe();
        return porch;
    }

    @Test
    public void pendingScheduleIsLoadedOnConnect() throws Exception {
        // At the server: a schedule for Ben's code, not on the lock yet.
        JsonObject schedule = new JsonObject();
        schedule.addProperty("accessType", "always");
        schedule.addProperty("slot", 1);
        schedule.addProperty("state", "created");
        JsonObject settings = new JsonObject();
        settings.add("u-ben", schedule);
        ada.data("locks", PORCH).add("userSettings", settings);

        FakeLock porch = connect();
        SettingsTestSupport.waitFor(() -> "loaded".equals(settings.getAsJsonObject("u-ben").get("state").getAsString()));
        SettingsTestSupport.waitFor(() -> porch.pinSchedules.containsKey(1));
    }

    @Test
    public void pendingCredentialsAreAppliedOnConnect() throws Exception {
        // At the server: Ben's code and Cy's card removed, Dan's code (his only access) turned off, a new code for Cy, none of it on the lock yet.
        credential("u-ben", "pin").addProperty("state", "deleting");
        credential("u-dan", "pin").addProperty("state", "disabling");
        credential("u-cy", "rf").addProperty("state", "deleting");
        JsonObject cy = new JsonObject();
        cy.addProperty("_id", "p-cy");
        cy.addProperty("userID", "u-cy");
        cy.addProperty("pin", "112233");
        cy.addProperty("slot", 5);
        cy.addProperty("state", "created");
        cy.addProperty("accessType", "always");
        ada.data("locks", PORCH).getAsJsonArray("pins").add(cy);

        FakeLock porch = connect();
        porch.credentials.put(3, 2);

        SettingsTestSupport.waitFor(() -> credential("u-ben", "pin") == null && "loaded".equals(credential("u-cy", "pin").get("state").getAsString())
                && "disabled".equals(credential("u-dan", "pin").get("state").getAsString()));
        // The code goes to the slot the server hands out for it.
        assertEquals(Map.of(credential("u-cy", "pin").get("slot").getAsInt(), "112233"), porch.pins);
        SettingsTestSupport.waitFor(() -> credential("u-cy", "rf") == null);
        assertEquals(Map.of(), porch.credentials);
    }
}
