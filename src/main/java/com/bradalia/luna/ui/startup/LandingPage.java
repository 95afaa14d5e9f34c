/*
 * Chooses the first real screen each time the activity resumes, then finishes itself. onCreate
 * keeps an optional target class and extras from the intent built by createIntent. routeOnResume
 * opens onboarding when the token or user id is missing, and FirstTimeSetupActivity when any sync
 * check fails. Otherwise it calls routeToFavoriteOrKeychain, which prefers the stored target, then
 * the favorite house from StartAux, then the keychain. An exception anywhere in this path falls
 * back to the keychain.
 */
package com.bradalia.luna.ui.startup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.TaskStackBuilder;
import androidx.fragment.app.FragmentActivity;

import com.bradalia.luna.Luna;
import com.bradalia.luna.autounlock.AutoUnlockJobService;
import com.bradalia.luna.constants.Prefs;
import com.bradalia.luna.model.User;
import com.bradalia.luna.system.LunaConfig;
import com.bradalia.luna.ui.firstRun.onboarding.AugustSetupOnboardingActivity;
import com.bradalia.luna.ui.main.house.HouseActivity;
import com.bradalia.luna.ui.main.keychain.KeychainActivity;
import com.bradalia.luna.utils.AugustUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Decides where the app starts:
 * 1. Without an access token or user id, the onboarding flow is opened.
 * 2. When the data has not been synced yet, the {@link FirstTimeSetupActivity} is opened.
 * 3. Otherwise the requested activity, the favorite house or the keychain is opened.
 */
public class LandingPage extends AppCompatActivity {
    public static final Logger LOGGER = LoggerFactory.getLogger(LandingPage.class);
    /**
     * Set only when the starting intent has extra:class; routeToFavoriteOrKeychain then opens it
     * instead of the favorite house.
     */
    public Class<?> targetClass;
    public Bundle targetExtras;

    public static Intent createIntent(Context context, Class<? extends FragmentActivity> targetClass, Bundle targetExtras) {
        // The class is stored as a Serializable under the key onCreate reads. CLEAR_TOP removes
        // activities above an existing LandingPage.
        return new Intent(context, LandingPage.class).putExtra("extra:class", targetClass)
                .putExtra("extra.intent:extras", targetExtras)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        // Without extra:class both targets stay null, even when other extras are present.
        if (extras != null && extras.containsKey("extra:class")) {
            targetClass = (Class<?>) extras.getSerializable("extra:class");
            targetExtras = extras.getBundle("extra.intent:extras");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Routing runs on every resume, not only after create.
        routeOnResume();
    }

    public final void routeOnResume() {
        try {
            // Initialization happens before the token and config are read, and an exception from
            // it also lands in the keychain fallback.
            Luna.getApp().initToLevel(Luna.InitLevel.FULL);
            String savedAuthToken = AugustUtils.chooseAccessToken();
            String userID = LunaConfig.getConfig().getCurrentUserID();

            // If there is no savedAtoken or userId, we need to sign up.
            if (savedAuthToken == null || userID == null) {
                startActivity(AugustSetupOnboardingActivity.createIntent(this, Intent.FLAG_ACTIVITY_CLEAR_TOP));
            } else {
                LunaConfig config = LunaConfig.getConfig();
                // All four must hold. For example, a sync time with the Prefs flag false sends the
                // user back through FirstTimeSetupActivity, which sets that flag.
                boolean isLoggedIn = config.getLastDatabaseSyncTime() != null
                        && config.hasSyncedLockCapabilities()
                        && config.isISSsynced()
                        && Prefs.isLockCapabilitiesSynced();
                if (isLoggedIn) {
                    routeToFavoriteOrKeychain();
                } else {
                    startActivity(FirstTimeSetupActivity.createIntent(this));
                }
            }
        } catch (Exception ignored) {
            // Any exception is swallowed here, and the keychain opens.
            startActivity(new Intent(this, KeychainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        } finally {
            // Being in finally, finish() runs on every path, including after the catch.
            finish(); // We're done with the LandingPage
        }
    }

    /**
     * Writes LAUNCHER_OVERRIDE as true into the auto-unlock preference file, then schedules the
     * job service.
     */
    public final void enableLauncherOverride() {
        getSharedPreferences("com.bradalia.luna.autounlock.SHARED_PREFERENCES", MODE_PRIVATE).edit().putBoolean("LAUNCHER_OVERRIDE", true).apply();
        AutoUnlockJobService.schedule(getApplicationContext());
    }

    @SuppressLint({"AutoDispose", "CheckResult"})
    public final void routeToFavoriteOrKeychain() {

        // With no current user, an empty User is installed and the keychain opened, so the target
        // and favorites are skipped.
        if (User.currentUser() == null) {
            LOGGER.warn("Starting the app without a currentUser singleton. There will be no cached data available.");
            User.setCurrentUser(new User());

            Intent intent = new Intent(this, KeychainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            return;
        }

        // A requested target wins over the favorites and skips enableLauncherOverride.
        if (targetClass != null) {
            startActivity(new Intent(this, targetClass).replaceExtras(targetExtras).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            return;
        }
        final String houseId = StartAux.getFavoriteHouseId(this);
        final String lockId = StartAux.getFavoriteLockId(this);

        enableLauncherOverride();

        // Route to the favorite house, or fall back to the KeychainActivity
        if (houseId == null || AugustUtils.isChinaFlavorBranch()) {
            // China-flavor builds take this branch even when a favorite house exists.
            startActivity(new Intent(this, KeychainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        } else {
            LOGGER.debug("User has a favorite House, opening to House Activity");
            Intent intent = HouseActivity.createIntent(this, houseId);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            if (lockId != null) {
                LOGGER.debug("House has a favorite lock. Opening to that lock.");
                // A lock id is added only alongside a house, never on its own.
                intent.putExtra("com.bradalia.lock_extras_key", lockId);
            }

            // HouseActivity's manifest parent chain, if any, is placed beneath it, so Back follows
            // that chain.
            TaskStackBuilder.create(this).addNextIntentWithParentStack(intent).startActivities();
        }
    }
}
