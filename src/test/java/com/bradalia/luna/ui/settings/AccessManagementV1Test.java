package com.bradalia.luna.ui.settings;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bradalia.ble2.standin.FakeLock;
import com.bradalia.luna.Luna;
import com.bradalia.luna.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Access management (version 1) of one house user: the user's devices with their access, and access taken away. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Luna.class)
public class AccessManagementV1Test {
    private static final String PORCH = "ACCE55ACCE55ACCE55ACCE55ACCE55AC";
    private SettingsTestSupport standIn;

    @After
    public void stop() {
        standIn.close();
    }

    @Test
    public void guestsDevicesAreListed() throws Exception {
        standIn = new SettingsTestSupport("u-olivia").sync();
        Activity screen = Robolectric.buildActivity(AccessManagementActivity.class,
                AccessManagementActivity.createIntent(Luna.getApp(), "h-home", "u-gary")).setup().get();
        String guest = screen.getString(R.string.access_level_guest);
        SettingsTestSupport.waitFor(() -> SettingsTestSupport.texts(screen.getWindow().getDecorView()).contains(guest));
        List<String> shown = SettingsTestSupport.texts(screen.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("Gary Guest") && shown.contains(guest));
        SettingsTestSupport.assertShows(screen.getWindow().getDecorView(), R.string.access_level);
        // Front Door's cell has no entry code row for Gary: its title is hidden with the row.
        assertFalse(shown.contains(screen.getString(R.string.entry_code_title)));
    }

    @Test
    public void noAccessTakesTheUserAndCredentialsOff() throws Exception {
        standIn = new SettingsTestSupport("u-ada").sync();
        FakeLock lock = standIn.lockInRange(PORCH, "AA:BB:CC:DD:EE:05");
        lock.credentials.put(2, 1); // Cy's fingerprint
        lock.credentials.put(3, 2); // and card
        saveNoAccess("h-porch", "u-cy");

        // Taken off the lock at the server first, then the fingerprint and the card are cleared from both.
        assertCyIsOff(lock);
    }

    @Test
    public void noAccessTakesTheUserOffWithTheEntryCode() throws Exception {
        FakeLock lock = cyWithEntryCodeFingerprintAndCard();
        saveNoAccess("h-porch", "u-cy");
        assertCyIsOff(lock);
    }

    @Test
    public void removedUserLosesEntryCodeFingerprintAndCard() throws Exception {
        FakeLock lock = cyWithEntryCodeFingerprintAndCard();
        Activity screen = Robolectric.buildActivity(AccessManagementActivity.class,
                AccessManagementActivity.createIntent(Luna.getApp(), "h-porch", "u-cy")).setup().get();
        SettingsTestSupport.waitFor(() -> screen.findViewById(R.id.cell_access_control_access_level_layout) != null);
        screen.findViewById(R.id.manage_access_delete_user_button).performClick();
        SettingsTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        SettingsTestSupport.waitFor(screen::isFinishing);
        assertCyIsOff(lock);
    }

    @Test
    public void removedUserLosesDistressCode() throws Exception {
        // The porch lock takes distress codes, and Cy holds one there besides the fingerprint and the card.
        standIn = new SettingsTestSupport("u-ada");
        JsonObject porch = standIn.data("locks", PORCH);
        porch.getAsJsonObject("capabilities").addProperty("supportsDistressPin", true);
        porch.getAsJsonArray("pins").add(JsonParser.parseString(
                "{\"_id\":\"d-cy\",\"userID\":\"u-cy\",\"type\":\"pin_distress\",\"pin\":\"864200\",\"slot\":6,\"state\":\"loaded\",\"accessType\":\"always\"}"));
        standIn.sync();
        FakeLock lock = standIn.lockInRange(PORCH, "AA:BB:CC:DD:EE:05");
        lock.pins.put(6, "864200");
        lock.credentials.put(2, 1);
        lock.credentials.put(3, 2);
        Activity screen = Robolectric.buildActivity(AccessManagementActivity.class,
                AccessManagementActivity.createIntent(Luna.getApp(), "h-porch", "u-cy")).setup().get();
        SettingsTestSupport.waitFor(() -> screen.findViewById(R.id.cell_access_control_access_level_layout) != null);
        screen.findViewById(R.id.manage_access_delete_user_button).performClick();
        SettingsTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        SettingsTestSupport.waitFor(screen::isFinishing);
        assertCyIsOff(lock);
    }

    /** Cy holds an entry code on the porch lock besides the fingerprint and the card, and the lock is in range. */
    private FakeLock cyWithEntryCodeFingerprintAndCard() {
        standIn = new SettingsTestSupport("u-ada");
        standIn.data("locks", PORCH).getAsJsonArray("pins").add(JsonParser.parseString(
                "{\"_id\":\"p-cy\",\"userID\":\"u-cy\",\"pin\":\"135790\",\"slot\":5,\"state\":\"loaded\",\"accessType\":\"always\"}"));
        standIn.sync();
        FakeLock lock = standIn.lockInRange(PORCH, "AA:BB:CC:DD:EE:05");
        lock.pins.put(5, "135790");
        lock.credentials.put(2, 1);
        lock.credentials.put(3, 2);
        return lock;
    }

    /** Cy is off the lock, and the code is deleted, not replaced: gone from the lock and the server with the fingerprint and the card. */
    private void assertCyIsOff(FakeLock lock) {
        JsonObject data = standIn.data("locks", PORCH);
        assertFalse(data.getAsJsonObject("users").has("u-cy"));
        assertTrue(data.getAsJsonArray("pins").asList().stream().noneMatch(p -> "u-cy".equals(p.getAsJsonObject().get("userID").getAsString())));
        assertTrue(lock.pins.isEmpty() && lock.credentials.isEmpty());
    }

    @Test
    public void noAccessOnALockWithADoorbellTakesTheUserOffBoth() throws Exception {
        // Gary's code and fingerprint are off Front Door already: clearing them needs the lock over Bluetooth,
        // and the lock stand-in advertises only a hex lock id.
        standIn = new SettingsTestSupport("u-olivia");
        standIn.data("locks", "l-front").add("pins", new JsonArray());
        standIn.sync();
        saveNoAccess("h-home", "u-gary");

        // Front Door's bell (d-front) is taken with the lock, though Gary never had it: the save still closes the screen.
        assertFalse(standIn.data("locks", "l-front").getAsJsonObject("users").has("u-gary"));
        assertFalse(standIn.data("doorbells", "d-front").getAsJsonObject("users").has("u-gary"));
    }

    @Test
    public void levelChosenAfterReturningToTheAppIsSaved() throws Exception {
        standIn = new SettingsTestSupport("u-olivia");
        standIn.data("locks", "l-front").add("pins", new JsonArray());
        standIn.sync();
        ActivityController<AccessManagementActivity> app = Robolectric.buildActivity(AccessManagementActivity.class,
                AccessManagementActivity.createIntent(Luna.getApp(), "h-home", "u-gary")).setup();
        Activity screen = app.get();
        SettingsTestSupport.waitFor(() -> screen.findViewById(R.id.cell_access_control_access_level_layout) != null);
        screen.findViewById(R.id.cell_access_control_access_level_layout).performClick();
        SettingsTestSupport.waitFor(() -> screen.findViewById(R.id.access_level_none_button) != null);
        // The user leaves the app on the level picker and comes back to it.
        app.pause().stop().restart().start().resume();
        screen.findViewById(R.id.access_level_none_button).performClick();
        screen.findViewById(R.id.manage_access_action_bar_right_button).performClick();
        SettingsTestSupport.waitFor(() -> screen.findViewById(R.id.access_level_none_button) == null);
        screen.findViewById(R.id.manage_access_action_bar_right_button).performClick();
        SettingsTestSupport.waitFor(() -> !standIn.data("locks", "l-front").getAsJsonObject("users").has("u-gary"));
    }

    /** The user's access level set to none on the access screen and saved; the screen closes once the save is done. */
    private static void saveNoAccess(String houseId, String userId) throws InterruptedException {
        Activity screen = Robolectric.buildActivity(AccessManagementActivity.class,
                AccessManagementActivity.createIntent(Luna.getApp(), houseId, userId)).setup().get();
        SettingsTestSupport.chooseAndSave(screen, R.id.cell_access_control_access_level_layout, R.id.access_level_none_button, R.id.manage_access_action_bar_right_button);
        SettingsTestSupport.waitFor(screen::isFinishing);
    }
}
