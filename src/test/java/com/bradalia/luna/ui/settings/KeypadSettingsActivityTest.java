package com.bradalia.luna.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CompoundButton;
import com.bradalia.ble2.proto.AugustLockProtocol;
import com.bradalia.ble2.standin.FakeLock;
import com.bradalia.luna.Luna;
import com.bradalia.luna.R;
import com.bradalia.luna.model.Lock;
import com.bradalia.luna.model.User;
import com.google.gson.JsonObject;
import io.reactivex.disposables.Disposable;
import com.google.gson.JsonParser;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = Luna.class)
public class KeypadSettingsActivityTest {
    static final String GATE = "0123456789ABCDEF0123456789ABCDEF";
    private final SettingsTestSupport app = new SettingsTestSupport("u-pat");

    @After
    public void close() {
        app.close();
    }

    @Test
    public void disablingTheKeypadWritesItToTheLock() throws Exception {
        // A keypad paired with the gate.
        JsonObject data = app.server.getData();
        data.add("keypads", JsonParser.parseString("{\"k-gate\": {\"serialNumber\": \"K-0004\", \"lockID\": \"" + GATE
                + "\", \"currentFirmwareVersion\": \"1.3.5\"}}"));
        data.getAsJsonObject("locks").getAsJsonObject(GATE).add("keypad", JsonParser.parseString("{\"_id\": \"k-gate\", \"serialNumber\": \"K-0004\"}"));
        app.sync();
        FakeLock gate = app.lockInRange(GATE, "AA:BB:CC:DD:EE:04", 1, "8899aabbccddeeff0011223344556677");
        int unlock = AugustLockProtocol.nameId("ENABLE_KEY_UNLOCK");
        int oneTouch = AugustLockProtocol.nameId("ENABLE_KEY_ONE_TOUCH");
        gate.parameters.put(unlock, 1);
        gate.parameters.put(oneTouch, 1);

        // The lock is connected, as the lock's own screen leaves it (the settings read the keypad over that connection).
        Lock lock = User.currentUser().getLock(GATE);
        Disposable connection = lock.openBLConnection(null).subscribe();
        SettingsTestSupport.waitFor(lock::hasOpenBLConnection);

        KeypadSettingsActivity screen = Robolectric.buildActivity(KeypadSettingsActivity.class,
                KeypadSettingsActivity.createIntent(Luna.getApp(), GATE)).setup().get();
        CompoundButton enabled = screen.findViewById(R.id.keypad_settings_keypad_enabled_switch);
        SettingsTestSupport.waitFor(enabled::isChecked); // read from the lock
        assertTrue(SettingsTestSupport.texts(screen.getWindow().getDecorView()).contains("K-0004"));
        ShadowLooper.idleMainLooper();
        enabled.setChecked(false);
        SettingsTestSupport.waitFor(() -> gate.parameters.get(oneTouch) == 0);
        assertEquals(0, (int) gate.parameters.get(unlock));
        connection.dispose();
    }
}
