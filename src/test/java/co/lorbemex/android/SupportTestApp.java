package co.lorbemex.android;

import android.app.Application;
import android.content.Context;
import android.util.Base64;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

import java.util.Map;

/**
 * Test host: an Application that "signs" each payload as an unsigned JWT carrying it, with the
 * SDK's settings written where UjetInternal.init reads them first.
 */
public class SupportTestApp extends Application implements UjetRequestListener {

    /** The SDK's process-wide caches, which would carry one test's server and context into the next. */
    private static final String[] CACHES = {"network.RequestDispatcher", "network.AuthManager",
            "clean.executor.AppExecutors", "clean.data.enduser.EndUserLocalStore", "clean.base.UseCaseExecutor",
            "data.ContextState", "broadcast.ApiClient", "libs.json.JsonSerializer2", "app.base.ThemeStyle",
            "clean.repository.audible.CachedAudibleMessageRepository",
            "clean.repository.audible.local.RemoteAudibleMessageStore",
            "clean.repository.audible.local.SharedPrefsAudibleMessageStore",
            "clean.repository.company.CachedCompanyRepository", "clean.data.inappivr.InAppIvrLocalStore",
            "clean.data.menu.MenuRepositoryImpl", "clean.data.menu.cache.ApiMenuStore",
            "clean.data.menu.cache.SharedPrefsMenuCache", "clean.data.company.CompanyLocalStore",
            "clean.data.company.CompanyRemoteStore", "clean.data.device.DeviceLocalStore", "data.LocalRepository",
            "data.repository.UploadRepository", "data.SharedDataRepository"};

    /** Clears those caches and writes the settings (the company is the app's own); an empty Loggly token keeps the logs on this machine. */
    public static void writeSettings(Context context, String endpointUrl) {
        try {
            for (String name : CACHES) {
                for (java.lang.reflect.Field field : Class.forName("co.lorbemex.android." + name).getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (java.lang.reflect.Modifier.isStatic(modifiers) && !java.lang.reflect.Modifier.isFinal(modifiers)
                            && !field.getType().isPrimitive()) {
                        field.setAccessible(true);
                        field.set(null, null);
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        context.getSharedPreferences("co.lorbemex.android.internal.config", Context.MODE_PRIVATE).edit()
                .putString("endpoint_url", endpointUrl)
                .putString("loggly_token", "")
                .commit();
    }

    /** Runs the main looper until the condition holds, while the SDK's threads talk to the server. */
    public static void await(java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting for the SDK");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Points the SDK at the stand-in, starts it as the host does and waits for the entry screen. */
    public static co.lorbemex.android.activity.UjetActivity openSupport(String endpointUrl) {
        return openSupport(endpointUrl, null);
    }

    /** The same, started with startIvr for a direct-access key when one is given. */
    public static co.lorbemex.android.activity.UjetActivity openSupport(String endpointUrl, String key) {
        SupportTestApp app = androidx.test.core.app.ApplicationProvider.getApplicationContext();
        writeSettings(app, endpointUrl);
        Ujet.init(app);
        if (key == null) {
            Ujet.start();
        } else {
            Ujet.startIvr(key);
        }
        android.content.Intent started = org.robolectric.Shadows.shadowOf(app).getNextStartedActivity();
        co.lorbemex.android.activity.UjetActivity activity = org.robolectric.Robolectric
                .buildActivity(co.lorbemex.android.activity.UjetActivity.class, started).setup().get();
        android.view.View next = activity.findViewById(R.id.next_button);
        await(next::isEnabled);
        return activity;
    }

    /** The fragment shown under that tag, once it is there. */
    @SuppressWarnings("unchecked")
    public static <T extends androidx.fragment.app.Fragment> T fragment(
            androidx.fragment.app.FragmentActivity activity, String tag) {
        androidx.fragment.app.Fragment[] found = new androidx.fragment.app.Fragment[1];
        await(() -> (found[0] = activity.getSupportFragmentManager().findFragmentByTag(tag)) != null
                && found[0].isResumed());
        return (T) found[0];
    }

    /** The next activity the SDK starts, once it does. */
    public static android.content.Intent nextStarted() {
        SupportTestApp app = androidx.test.core.app.ApplicationProvider.getApplicationContext();
        android.content.Intent[] started = new android.content.Intent[1];
        await(() -> (started[0] = org.robolectric.Shadows.shadowOf(app).getNextStartedActivity()) != null);
        return started[0];
    }

    @Override
    public String onRequestPushToken() {
        return null;
    }

    @Override
    public void onSignPayloadRequest(Map<String, Object> payload, UjetPayloadType payloadType,
                                     UjetTokenCallback tokenCallback) {
        tokenCallback.onToken(part("{\"alg\":\"none\"}") + "." + part(new JSONObject(payload).toString()) + ".unsigned");
    }

    private static String part(String json) {
        return Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
