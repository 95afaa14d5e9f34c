package com.bradalia.luna.ui.settings;

import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.startup.InitializationProvider;
import com.bradalia.ble2.AugustBleScanner;
import com.bradalia.ble2.AugustBluetoothManager;
import com.bradalia.ble2.PeripheralInfoCache;
import com.bradalia.ble2.standin.FakeLock;
import com.bradalia.luna.Injector;
import com.bradalia.luna.Luna;
import com.bradalia.luna.constants.Prefs;
import com.bradalia.luna.dagger.ForegroundComponent;
import com.bradalia.luna.database.DatabaseSyncService;
import com.bradalia.luna.model.User;
import com.bradalia.luna.model.intermediary.AppFeaturesModel;
import com.bradalia.luna.model.intermediary.DoorbellData;
import com.bradalia.luna.model.repository.DoorbellRepository;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.network.http.AugustAPIRestAdapter;
import com.bradalia.luna.system.LunaConfig;
import com.bradalia.luna.utils.AugustUtils;
import com.bradalia.util.Data;
import com.google.gson.JsonObject;
import java.io.Closeable;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import standin.api.ApiServer;

/** The app pointed at the REST stand-in as a signed-in user, as Luna leaves it after sign-in; close() undoes it. */
public final class SettingsTestSupport implements Closeable {
    public final ApiServer server = new ApiServer().start();
    private final String oldKey = AugustAPIRestAdapter.API_KEY;

    public SettingsTestSupport(String userId) {
        this(userId, true);
    }

    /** Signed in on a day before the expiry check's cutoff: the check reads the clock in its own class, which the test's config instruments. */
    public static SettingsTestSupport beforeExpiry(String userId) {
        SystemClock.setCurrentTimeMillis(1678900000000L);
        return new SettingsTestSupport(userId);
    }

    /** Signed in, the app neither initialised for its screens nor following its screens to the foreground: the test starts it. */
    public static SettingsTestSupport inBackground(String userId) {
        return new SettingsTestSupport(userId, false);
    }

    private SettingsTestSupport(String userId, boolean started) {
        if (started) {
            // As at a process start on a device: androidx.startup runs the manifest's initializers (the process lifecycle).
            Robolectric.setupContentProvider(InitializationProvider.class, "com.bradalia.luna.androidx-startup");
            // The process lifecycle is one per sandbox and follows its first application only: in the foreground, as a screen opens.
            ((LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle()).handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        }
        Prefs.setApiRoot(server.getRoot());
        Prefs.setApiPubKey(server.getPublicKeyHex());
        AugustAPIRestAdapter.API_KEY = server.getApiKey();
        LunaConfig.instance = new LunaConfig();
        LunaConfig.instance.accessToken = server.tokenOf(userId);
        // The repositories and the app's parts are made as a start with this setting makes them.
        Injector.initBackground();
        if (started) Luna.getApp().initToLevel(Luna.InitLevel.FULL);
        AugustAPIClient.init(AugustUtils.getAugustAPI());
        User.setCurrentUser(AugustAPIClient.getUserInfo(new User(userId)).blockingGet());
    }

    /** Signed out as the launcher leaves the app, or with a session stored before this start. */
    private SettingsTestSupport(Optional<String> storedUserId) {
        Prefs.setApiRoot(server.getRoot());
        Prefs.setApiPubKey(server.getPublicKeyHex());
        AugustAPIRestAdapter.API_KEY = server.getApiKey();
        LunaConfig.instance = new LunaConfig();
        storedUserId.ifPresent(userId -> {
            LunaConfig.instance.accessToken = server.tokenOf(userId);
            LunaConfig.instance.setCurrentUserID(userId);
        });
        Luna.getApp().initToLevel(2); // as the launcher leaves it
        AugustAPIClient.init(AugustUtils.getAugustAPI());
    }

    /** No one signed in, as the launcher leaves the app. */
    public static SettingsTestSupport signedOut() {
        return new SettingsTestSupport(Optional.empty());
    }

    /** As a login and a first sync leave the app for its next start: the user kept in the database and the data synced. */
    public static SettingsTestSupport stored(String userId) {
        SettingsTestSupport app = new SettingsTestSupport(Optional.of(userId));
        User.setCurrentUser(AugustAPIClient.getUserInfo(new User(userId)).blockingGet());
        AugustUtils.fullyValidated();
        User._currentUser = null; // read back from the database, as on a new start
        LunaConfig config = LunaConfig.getConfig();
        config.setDatabaseSynced();
        config.setSyncedLockCapabilities(true);
        config.setISSsynced(true);
        Prefs.setLockCapabilitiesSynced(true);
        return app;
    }

    public static SettingsTestSupport synced(String userId) {
        return synced(userId, data -> { });
    }

    /** Signed in, the app's components made and its full sync run as the first screen after a login finds them; before may first change the server's data. */
    public static SettingsTestSupport synced(String userId, Consumer<JsonObject> before) {
        SettingsTestSupport app = new SettingsTestSupport(userId, false);
        before.accept(app.server.getData());
        Luna.getApp().initToLevel(Luna.InitLevel.FULL); // as the first screen does
        Injector.initForeground();
        app.sync();
        LunaConfig.getConfig().setSyncedLockCapabilities(true);
        return app;
    }

    /** The app's own sync of the user's houses, locks, doorbells, keypads and bridges into its database, as after a login. */
    public SettingsTestSupport sync() {
        DatabaseSyncService service = Robolectric.buildService(DatabaseSyncService.class).create().get();
        // On its worker thread, as the service runs.
        Thread worker = new Thread(() -> service.onHandleIntent(DatabaseSyncService.getIntent(Luna.getApp(), DatabaseSyncService.allTables())));
        worker.start();
        try {
            worker.join();
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        return this;
    }

    /** A lock in Bluetooth range with the radio on, and the app's Bluetooth manager made again as a start with the radio on makes it. */
    /** The lock in range with the first handshake key that the server's data holds for it. */
    public FakeLock lockInRange(String lockId, String address) {
        JsonObject key = data("locks", lockId).getAsJsonObject("OfflineKeys").getAsJsonArray("loaded").get(0).getAsJsonObject();
        return lockInRange(lockId, address, key.get("slot").getAsInt(), key.get("key").getAsString());
    }

    public FakeLock lockInRange(String lockId, String address, int slot, String key) {
        Luna app = Luna.getApp();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION);
        Shadows.shadowOf(app.getSystemService(BluetoothManager.class).getAdapter()).setEnabled(true);
        FakeLock lock = new FakeLock(lockId, address);
        lock.handshakeKeys.put(slot, Data.hexToBytes(key));
        lock.install(app);
        try {
            app.unregisterReceiver(AugustBluetoothManager.getInstance().bluetoothStateReceiver);
        } catch (IllegalArgumentException madeForAnEarlierApp) {
            // an earlier test's start made it
        }
        AugustBluetoothManager.instance = null;
        AugustBleScanner.instance = null;
        PeripheralInfoCache.instance = null;
        AugustBluetoothManager.createInstance(app, true);
        bluetooth = true;
        return lock;
    }

    private boolean bluetooth;

    /** The doorbell's video subscription of the user, as the server keeps it. */
    public void subscription(String doorbellId, String userId, String status) {
        JsonObject subscription = new JsonObject();
        subscription.addProperty("subscriptionID", "s-1");
        subscription.addProperty("type", "doorbellDvr");
        subscription.addProperty("deviceID", doorbellId);
        subscription.addProperty("userID", userId);
        subscription.addProperty("status", status);
        server.getData().getAsJsonArray("subscriptions").add(subscription);
    }

    public JsonObject data(String kind, String id) {
        return server.getData().getAsJsonObject(kind).getAsJsonObject(id);
    }

    /** The server puts the app and this device's data stream on MQTT: the channel, at the broker's address. The device's data, to change further. */
    public JsonObject mqtt(String kind, String id, String channel, String brokerUri) {
        server.getData().getAsJsonObject("appFeatures").addProperty("messagingProtocol", "mqtt");
        JsonObject device = data(kind, id);
        device.addProperty("pubsubChannel", channel);
        device.addProperty("messagingProtocol", "mqtt");
        device.addProperty("messagingURL", brokerUri);
        return device;
    }

    /** What an earlier run stored (the features and the doorbell), then the start: full init and the app in the foreground. */
    public static void startWithDoorbell(String doorbellId) {
        Luna.getApp().initToLevel(Luna.InitLevel.BACKGROUND_OPERATION);
        AppFeaturesModel.create(AugustAPIClient.getAppFeatures("2.21.0").blockingGet());
        new DoorbellData(AugustAPIClient.getDoorbell(doorbellId).blockingGet()).save();
        Luna.getApp().initToLevel(Luna.InitLevel.FULL);
        ((LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle()).handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
    }

    /** The features and the database as an earlier run left them, then the foreground parts as the start makes them: the data stream and the doorbell's stream controller on its channel. */
    public void doorbellStream(String doorbellId) {
        AppFeaturesModel.create(AugustAPIClient.getAppFeatures("2.21.0").blockingGet());
        sync();
        ForegroundComponent start = Injector.initForeground();
        start.dataStreamBroker();
        start.doorbellStreamServices().getController(new DoorbellRepository().doorbellFromDB(doorbellId));
    }

    /** A keypad on the lock in the server's data, as its pairing leaves it. */
    public SettingsTestSupport keypad(String lockId, String keypadId, String serial) {
        JsonObject keypad = new JsonObject();
        keypad.addProperty("_id", keypadId);
        keypad.addProperty("serialNumber", serial);
        data("locks", lockId).add("keypad", keypad);
        return this;
    }

    /** Runs the main looper until the condition holds (background calls post their results there), and the services started meanwhile, as Android would. */
    /**
     * On an access screen: opens the row, picks the option, confirms the page with the action bar's button,
     * then saves with the same button once the page has closed.
     */
    public static void chooseAndSave(Activity screen, int row, int option, int save) throws InterruptedException {
        waitFor(() -> screen.findViewById(row) != null);
        screen.findViewById(row).performClick();
        waitFor(() -> screen.findViewById(option) != null);
        screen.findViewById(option).performClick();
        screen.findViewById(save).performClick();
        waitFor(() -> screen.findViewById(option) == null);
        screen.findViewById(save).performClick();
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 800 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (started != null && DatabaseSyncService.class.getName().equals(started.getComponent().getClassName())) {
                DatabaseSyncService service = Robolectric.buildIntentService(DatabaseSyncService.class, started).create().get();
                new Thread(() -> service.onHandleIntent(started)).start();
            }
            Thread.sleep(25);
        }
        ShadowLooper.idleMainLooper();
        assertTrue(condition.getAsBoolean());
    }

    /** Lets background replies that the test cannot observe arrive (one second). */
    public static void settle() throws InterruptedException {
        long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** The next screen the activity started for the given class, passing over the onboarding that the (kept) expiry check starts. */
    public static Intent started(Activity from, Class<?> screen) {
        for (Intent next; (next = Shadows.shadowOf(from).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) return next;
        }
        return null;
    }

    /** Taps the view that shows the text, or the nearest parent that takes taps. */
    public static void click(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        View target = found.get(0);
        while (!target.hasOnClickListeners() && target.getParent() instanceof View) target = (View) target.getParent();
        target.performClick();
    }

    /** Types the text into the field key by key, as a user does: the field's watchers see each key. */
    public static void type(TextView field, String keys) {
        for (char key : keys.toCharArray()) field.append(String.valueOf(key));
    }

    /** Asserts that the view shows each of these words (string resources) where the user reads them. */
    public static void assertShows(View root, int... words) {
        List<String> shown = texts(root), missing = new ArrayList<>();
        for (int word : words) if (!shown.contains(root.getContext().getString(word))) missing.add(root.getContext().getString(word));
        assertTrue("not shown: " + missing + " in " + shown, missing.isEmpty());
    }

    /** Asserts that the control starts below the bar's bottom edge, where the bar doesn't cover it. */
    public static void assertBelowBar(View bar, View control) {
        int[] b = new int[2], c = new int[2];
        bar.getLocationOnScreen(b);
        control.getLocationOnScreen(c);
        assertTrue("bar bottom " + (b[1] + bar.getHeight()) + ", control top " + c[1], bar.getHeight() > 0 && c[1] >= b[1] + bar.getHeight());
    }

    /** Asserts that no two of the controls cover each other on the screen, so that each can be read and reached. */
    public static void assertApart(View... controls) {
        Rect[] on = new Rect[controls.length];
        for (int i = 0; i < controls.length; i++) {
            int[] at = new int[2];
            controls[i].getLocationOnScreen(at);
            on[i] = new Rect(at[0], at[1], at[0] + controls[i].getWidth(), at[1] + controls[i].getHeight());
            for (int j = 0; j < i; j++) assertTrue(controls[j].getResources().getResourceEntryName(controls[j].getId()) + " " + on[j] + " covers "
                    + controls[i].getResources().getResourceEntryName(controls[i].getId()) + " " + on[i], !Rect.intersects(on[i], on[j]));
        }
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
        // Runs what the screens posted last, e.g. ButterKnife's re-enabling of clicks after a click.
        ShadowLooper.idleMainLooper();
        if (bluetooth) {
            // Bluetooth goes off with the test, which drops its lock connections: a screen that the test left open
            // (the Unity settings' keep-alive Nop) can no longer write into the next test's lock out of its chain.
            Shadows.shadowOf(Luna.getApp().getSystemService(BluetoothManager.class).getAdapter()).setEnabled(false);
            Luna.getApp().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, BluetoothAdapter.STATE_ON).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
            ShadowLooper.idleMainLooper();
            Luna.getApp().unregisterReceiver(AugustBluetoothManager.getInstance().bluetoothStateReceiver);
            AugustBluetoothManager.instance = null;
        }
        DatabaseSyncService.syncOngoing.set(false);
        User._currentUser = null;
        LunaConfig.instance = null;
        AugustAPIRestAdapter.API_KEY = oldKey;
        Prefs.setApiRoot(null);
        Prefs.setApiPubKey(null);
        server.close();
    }
}
