package com.bradalia.luna.ui.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import androidx.startup.InitializationProvider;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bradalia.luna.Luna;
import com.bradalia.luna.R;
import com.bradalia.luna.constants.Prefs;
import com.bradalia.luna.database.DatabaseSyncService;
import com.bradalia.luna.database.PersistentUserData;
import com.bradalia.luna.model.House;
import com.bradalia.luna.model.User;
import com.bradalia.luna.system.LunaConfig;
import com.bradalia.luna.ui.main.house.HouseActivity;
import com.bradalia.luna.ui.main.keychain.KeychainActivity;
import com.bradalia.luna.ui.settings.SettingsTestSupport;
import java.util.stream.Collectors;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The launcher routes a signed-in user; a first start syncs the account's data first. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Luna.class, instrumentedPackages = "com.bradalia.luna.ui.firstRun.dialogorder.repository")
public class StartupRoutingTest {
    private SettingsTestSupport app;

    /** Olivia is signed in and her data synced, as a login and a first sync leave the app. */
    @Before public void signedIn() {
        SystemClock.setCurrentTimeMillis(1678924800000L); // a day before the certificate's expiry, for the expiry check
        app = SettingsTestSupport.stored("u-olivia");
    }

    @After public void reset() { app.close(); }

    private static Intent next(Activity from) throws Exception {
        SettingsTestSupport.waitFor(() -> Shadows.shadowOf(from).peekNextStartedActivity() != null);
        return Shadows.shadowOf(from).getNextStartedActivity();
    }

    @Test public void syncedUserOpensKeychain() throws Exception {
        Activity landing = Robolectric.buildActivity(LandingPage.class).setup().get();
        assertEquals(KeychainActivity.class.getName(), next(landing).getComponent().getClassName());
        assertTrue(landing.isFinishing());
    }

    /** A screen started before the app was ready comes back through the landing page, with its extras. */
    @Test public void bouncedScreenIsReopened() throws Exception {
        Bundle extras = new Bundle();
        extras.putString("com.bradalia.house_extras_key", "h-home");
        Intent bounce = LandingPage.createIntent(Luna.getApp(), HouseActivity.class, extras);
        Intent next = next(Robolectric.buildActivity(LandingPage.class, bounce).setup().get());
        assertEquals(HouseActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("h-home", next.getStringExtra("com.bradalia.house_extras_key"));
    }

    /** A first start: the landing page opens the first sync, whose service the system runs. */
    private Activity firstSync() throws Exception {
        LunaConfig.getConfig().clearDatabaseSyncTime(); // not synced yet
        Prefs.setLockCapabilitiesSynced(false);
        // Robolectric creates no content provider by itself: the system would create androidx.startup's.
        Robolectric.setupContentProvider(InitializationProvider.class, "com.bradalia.luna.androidx-startup");
        Activity landing = Robolectric.buildActivity(LandingPage.class).setup().get();
        Intent setup = next(landing);
        assertEquals(FirstTimeSetupActivity.class.getName(), setup.getComponent().getClassName());
        Activity first = Robolectric.buildActivity(FirstTimeSetupActivity.class, setup).setup().get();
        Intent sync = Shadows.shadowOf(first).getNextStartedService();
        assertEquals(DatabaseSyncService.class.getName(), sync.getComponent().getClassName());
        Robolectric.buildIntentService(DatabaseSyncService.class, sync).create().get().onHandleIntent(sync);
        return first;
    }

    @Test public void firstStartSyncsHousesThenLands() throws Exception {
        Activity first = firstSync();
        assertEquals(LandingPage.class.getName(), next(first).getComponent().getClassName());
        assertTrue(Prefs.isLockCapabilitiesSynced());
        assertTrue(User.currentUser().getHouses().stream().map(House::getName).collect(Collectors.toList()).contains("Home"));
    }

    /** Auto-unlock does not survive the first sync: the user confirms that it is off. */
    @Test public void autoUnlockUserConfirmsItIsOff() throws Exception {
        PersistentUserData data = new PersistentUserData("u-olivia");
        data.setUseAutoUnlock(true);
        data.save();
        Activity first = firstSync();
        // The policy dialog of a first start may open beside it.
        SettingsTestSupport.waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof MaterialDialog));
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof MaterialDialog).findFirst().get();
        assertEquals(first.getString(R.string.au_disabled), dialog.getTitleView().getText().toString());
        assertTrue(Shadows.shadowOf(first).peekNextStartedActivity() == null);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertFalse(PersistentUserData.getPersistentUserData("u-olivia").isUsingAutoUnlock());
        assertEquals(LandingPage.class.getName(), next(first).getComponent().getClassName());
    }
}
