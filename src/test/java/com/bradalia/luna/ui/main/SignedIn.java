package com.bradalia.luna.ui.main;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import com.bradalia.ble2.PeripheralInfoCache;
import com.bradalia.luna.Injector;
import com.bradalia.luna.Luna;
import com.bradalia.luna.constants.Prefs;
import com.bradalia.luna.database.DatabaseSyncService;
import com.bradalia.luna.model.User;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.network.http.AugustAPIRestAdapter;
import com.bradalia.luna.system.LunaConfig;
import com.bradalia.luna.system.bridge.LunaBridgeController;
import com.bradalia.luna.system.bridge.RemoteBridgeConnection;
import com.bradalia.luna.utils.AugustUtils;
import java.io.Closeable;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import standin.api.ApiServer;

/**
 * Test helper: a user signed in against the REST stand-in, with the app's full table sync run, as
 * the program stands after login and first sync (behind the expiry check). close() resets the
 * statics it set.
 */
public final class SignedIn implements Closeable {
    private final String apiKey = AugustAPIRestAdapter.API_KEY;
    public final ApiServer server = new ApiServer().start();

    public SignedIn(String userId) {
        this(userId, data -> { });
    }

    /** First lets the test change the server's data, as the server held it before the sign-in. */
    public SignedIn(String userId, java.util.function.Consumer<com.google.gson.JsonObject> before) {
        before.accept(server.getData());
        // The process lifecycle is one per sandbox: an earlier test's app left in the foreground goes to the background
        // first, and the app's teardown for it runs (the bridge controller's after 10 s).
        LifecycleRegistry process = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        if (process.getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            process.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
            ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.SECONDS);
        }
        clicksEnabled();
        Prefs.setApiRoot(server.getRoot());
        Prefs.setApiPubKey(server.getPublicKeyHex());
        AugustAPIRestAdapter.API_KEY = server.getApiKey();
        LunaConfig.instance = new LunaConfig();
        LunaConfig.instance.accessToken = server.tokenOf(userId);
        AugustAPIClient.init(AugustUtils.getAugustAPI());
        Luna.getApp().initToLevel(Luna.InitLevel.FULL); // as the first screen does
        // The components were built when the app started, before the setting: build them again.
        Injector.initBackground();
        Injector.initForeground();
        User.setCurrentUser(new User(userId));
        sync();
        LunaConfig.getConfig().setSyncedLockCapabilities(true);
    }

    /**
     * ButterKnife takes one click until the main looper runs the post that enables clicks again; a
     * click at the end of an earlier test leaves that post behind in its looper.
     */
    private static void clicksEnabled() {
        try {
            java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the app's full sync service on a worker thread, as the service does. */
    public void sync() {
        DatabaseSyncService service = Robolectric.buildService(DatabaseSyncService.class).create().get();
        Thread worker = new Thread(() -> service.onHandleIntent(DatabaseSyncService.getIntent(Luna.getApp(), DatabaseSyncService.allTables())));
        worker.start();
        await(() -> !worker.isAlive());
        try {
            worker.join();
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** Idles the main looper until the condition holds (background work posts its results there). */
    public static void await(java.util.function.BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end && !done.getAsBoolean()) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** Lets background replies that the test cannot observe arrive (one second). */
    public static void settle() {
        long end = System.currentTimeMillis() + 1000;
        await(() -> System.currentTimeMillis() > end);
    }

    /**
     * The next screen the activity started for the given class, passing over the onboarding that
     * the (kept) expiry check starts from every screen.
     */
    public static android.content.Intent started(android.app.Activity from, Class<?> screen) {
        for (android.content.Intent next; (next = org.robolectric.Shadows.shadowOf(from).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) return next;
        }
        return null;
    }

    /** The visible texts under a view. */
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
        server.close();
        LunaBridgeController bridges = LunaBridgeController.getInstance();
        bridges.connections.values().forEach(RemoteBridgeConnection::dispose);
        bridges.connections.clear();
        DatabaseSyncService.syncOngoing.set(false);
        PeripheralInfoCache.instance = null; // the lock keys the app cached
        User._currentUser = null;
        LunaConfig.instance = null;
        AugustAPIRestAdapter.API_KEY = apiKey;
    }
}
