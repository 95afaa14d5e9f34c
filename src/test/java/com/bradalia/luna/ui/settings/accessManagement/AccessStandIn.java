package com.bradalia.luna.ui.settings.accessManagement;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.startup.InitializationProvider;
import com.bradalia.luna.Injector;
import com.bradalia.luna.Luna;
import com.bradalia.luna.constants.Prefs;
import com.bradalia.luna.database.DatabaseSyncService;
import com.bradalia.luna.model.User;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.network.http.AugustAPIRestAdapter;
import com.bradalia.luna.system.LunaConfig;
import com.bradalia.luna.utils.AugustUtils;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import standin.api.ApiServer;

/** Signs a user in against the REST stand-in and lets the app's own sync fill its database, as after a login. */
public final class AccessStandIn implements AutoCloseable {
    public final ApiServer server = new ApiServer().start();
    private final String apiKey = AugustAPIRestAdapter.API_KEY;

    public AccessStandIn(String userId) {
        Prefs.setApiRoot(server.getRoot());
        Prefs.setApiPubKey(server.getPublicKeyHex());
        // As at a process start on a device: androidx.startup runs the manifest's initializers (the process lifecycle).
        Robolectric.setupContentProvider(InitializationProvider.class, "com.bradalia.luna.androidx-startup");
        // The process lifecycle is one per sandbox and follows its first application only: in the foreground, as a screen opens.
        ((LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle()).handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        AugustAPIRestAdapter.API_KEY = server.getApiKey();
        LunaConfig.instance = null;
        LunaConfig.getConfig().setAccessToken(server.tokenOf(userId));
        // The repositories were built at start with the default root: built again, as a start with this setting builds them.
        Injector.initBackground();
        Luna.getApp().initToLevel(Luna.InitLevel.FULL);
        AugustAPIClient.init(AugustUtils.getAugustAPI());
        User.setCurrentUser(new User(userId));
        DatabaseSyncService sync = Robolectric.buildService(DatabaseSyncService.class).create().get();
        sync.onHandleIntent(DatabaseSyncService.getIntent(Luna.getApp(), DatabaseSyncService.allTables()));
    }

    /** Runs the main looper until the condition holds (the app's work runs on background schedulers), and the syncs started meanwhile. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            android.content.Intent started = org.robolectric.Shadows.shadowOf(Luna.getApp()).getNextStartedService();
            if (started != null && DatabaseSyncService.class.getName().equals(started.getComponent().getClassName())) {
                DatabaseSyncService service = Robolectric.buildIntentService(DatabaseSyncService.class, started).create().get();
                new Thread(() -> service.onHandleIntent(started)).start();
            }
            Thread.sleep(25);
        }
        ShadowLooper.idleMainLooper();
    }

    /** Taps the view that shows the text, or the nearest parent that takes taps. */
    public static void click(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        View target = found.get(0);
        while (!target.hasOnClickListeners() && target.getParent() instanceof View) target = (View) target.getParent();
        target.performClick();
    }

    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    @Override
    public void close() {
        DatabaseSyncService.syncOngoing.set(false);
        server.close();
        User._currentUser = null;
        LunaConfig.instance = null;
        AugustAPIRestAdapter.API_KEY = apiKey;
    }
}
