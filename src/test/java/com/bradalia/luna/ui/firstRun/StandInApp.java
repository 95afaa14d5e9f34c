package com.bradalia.luna.ui.firstRun;

import android.app.Activity;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.bradalia.luna.Luna;
import com.bradalia.luna.constants.Prefs;
import com.bradalia.luna.model.User;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.network.http.AugustAPIRestAdapter;
import com.bradalia.luna.system.LunaConfig;
import com.bradalia.luna.utils.AugustUtils;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import org.robolectric.shadows.ShadowLooper;
import standin.api.ApiServer;

/** Points the app at the REST stand-in, as Luna does at start, and puts the static state back afterwards. */
public final class StandInApp {
    private static final String API_KEY = AugustAPIRestAdapter.API_KEY;

    private StandInApp() {}

    /**
     * Signed in as the given seeded user when userId is not null. The clock reads a day before the
     * certificate's expiry for the expiry check, whose package the test class instruments.
     */
    public static void point(ApiServer server, String userId) {
        SystemClock.setCurrentTimeMillis(1678924800000L);
        Prefs.setApiRoot(server.getRoot());
        Prefs.setApiPubKey(server.getPublicKeyHex());
        AugustAPIRestAdapter.API_KEY = server.getApiKey();
        LunaConfig.instance = new LunaConfig();
        if (userId != null) {
            LunaConfig.instance.accessToken = server.tokenOf(userId);
            LunaConfig.instance.setCurrentUserID(userId);
        }
        Luna.getApp().initToLevel(2); // as the launcher leaves it
        AugustAPIClient.init(AugustUtils.getAugustAPI());
    }

    /** As a login and a first sync leave the app: the user is kept in the database and the data synced. */
    public static void signIn(ApiServer server, String userId) {
        point(server, userId);
        User.setCurrentUser(AugustAPIClient.getUserInfo(new User(userId)).blockingGet());
        AugustUtils.fullyValidated();
        User._currentUser = null; // read back from the database, as on a new start
        LunaConfig config = LunaConfig.getConfig();
        config.setDatabaseSynced();
        config.setSyncedLockCapabilities(true);
        config.setISSsynced(true);
        Prefs.setLockCapabilitiesSynced(true);
    }

    public static void reset(ApiServer server) {
        ShadowLooper.idleMainLooper(); // runs what is posted, e.g. ButterKnife's click debounce ending
        server.close();
        AugustAPIRestAdapter.API_KEY = API_KEY;
        LunaConfig.instance = null;
        User._currentUser = null;
    }

    /** Runs the main looper until the condition holds (the app's calls answer on io threads). */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(25, TimeUnit.MILLISECONDS);
            Thread.sleep(25);
        }
        ShadowLooper.idleMainLooper();
        if (!done.getAsBoolean()) throw new AssertionError("timed out");
    }

    /** The texts that the screen shows. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        texts(activity.getWindow().getDecorView(), out);
        return out;
    }

    public static void texts(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
    }
}
