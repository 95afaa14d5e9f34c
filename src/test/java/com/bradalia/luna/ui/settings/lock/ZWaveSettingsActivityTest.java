package com.bradalia.luna.ui.settings.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bradalia.ble2.proto.ZWaveCommandResponse.ZWaveState;
import com.bradalia.ble2.standin.FakeLock;
import com.bradalia.luna.Luna;
import com.bradalia.luna.R;
import com.bradalia.luna.ui.settings.SettingsTestSupport;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Z-Wave settings: the lock joins a hub in learn mode and leaves it again, over BLE, and the server is told. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Luna.class)
public class ZWaveSettingsActivityTest {
    static final String GATE = "0123456789ABCDEF0123456789ABCDEF";
    private final SettingsTestSupport app = new SettingsTestSupport("u-pat").sync();
    private final FakeLock gate = app.lockInRange(GATE, "AA:BB:CC:DD:EE:04");
    private final List<ActivityController<ZWaveSettingsActivity>> opened = new ArrayList<>();

    @After
    public void close() {
        opened.forEach(screen -> screen.pause().stop().destroy()); // background sync back on
        app.close();
    }

    /** As the lock settings open it. */
    private ZWaveSettingsActivity open() {
        ActivityController<ZWaveSettingsActivity> screen = Robolectric.buildActivity(ZWaveSettingsActivity.class,
                new Intent().putExtra("com.bradalia.lock_extras_key", GATE)).setup();
        opened.add(screen);
        return screen.get();
    }

    /** Learn mode is watched for at least 5 s: waitFor, for up to 20 s. */
    private static void until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 4 && !condition.getAsBoolean(); i++) {
            long end = System.currentTimeMillis() + 5000;
            SettingsTestSupport.waitFor(() -> condition.getAsBoolean() || System.currentTimeMillis() > end);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static boolean shows(TextView button, int text) {
        return button.getText().toString().equals(button.getContext().getString(text));
    }

    /** Robolectric's ViewAnimator shadow keeps the switcher's first child shown: the text set last is in one of its two. */
    private static void showsBody(ZWaveSettingsActivity screen, int text) {
        List<String> body = new ArrayList<>();
        for (int i = 0; i < screen.bodySwitcher.getChildCount(); i++) body.add(((TextView) screen.bodySwitcher.getChildAt(i)).getText().toString());
        assertTrue(body.toString(), body.contains(screen.getString(text)));
    }

    /** The dialog on top, once it shows the given title. */
    private static MaterialDialog dialogTitled(ZWaveSettingsActivity screen, int title) throws InterruptedException {
        until(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && ShadowDialog.getLatestDialog().isShowing()
                && screen.getString(title).equals(String.valueOf(((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText())));
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    private boolean serverZWave() {
        return app.data("locks", GATE).has("zWaveEnabled") && app.data("locks", GATE).get("zWaveEnabled").getAsBoolean();
    }

    @Test
    public void pairingIncludesTheLockAndTheScreenShowsItPaired() throws Exception {
        ZWaveSettingsActivity screen = open();
        until(() -> screen.progressDialog == null); // read from the lock: not paired
        assertTrue(shows(screen.positiveButtonInner, R.string.zwave_button_unconnected));
        screen.positiveButton.performClick(); // the chip is turned on, then the hub is to be put in inclusion
        until(() -> shows(screen.positiveButtonInner, R.string.zwave_button_start_pairing));
        screen.positiveButton.performClick(); // learn mode
        until(() -> shows(screen.positiveButtonInner, R.string.all_action_done));
        showsBody(screen, R.string.zwave_pair_successful);
        assertEquals(ZWaveState.ENABLED | ZWaveState.INCLUDED_S2, gate.zwaveState);
        screen.positiveButton.performClick();
        until(screen::isFinishing);

        ZWaveSettingsActivity again = open();
        until(() -> shows(again.negativeButtonInner, R.string.zwave_button_connected));
        showsBody(again, R.string.zwave_connected);
        until(this::serverZWave);
    }

    /** Leaving before the lock is paired turns its Z-Wave chip off again. */
    @Test
    public void leavingUnpairedTurnsTheChipOff() throws Exception {
        gate.zwaveState = ZWaveState.ENABLED;
        ZWaveSettingsActivity screen = open();
        until(() -> screen.progressDialog == null);
        assertTrue(shows(screen.positiveButtonInner, R.string.zwave_button_unconnected));
        screen.onBackPressed();
        until(() -> gate.zwaveState == ZWaveState.DISABLED);
        assertTrue(screen.isFinishing());
    }

    /** A hub that includes the lock with S0 only: the screen warns, and "Got it" completes the pairing. */
    @Test
    public void s0InclusionIsPairedAfterAWarning() throws Exception {
        gate.zwaveInclusion = ZWaveState.INCLUDED_S0;
        ZWaveSettingsActivity screen = open();
        until(() -> screen.progressDialog == null);
        screen.positiveButton.performClick();
        until(() -> shows(screen.positiveButtonInner, R.string.zwave_button_start_pairing));
        screen.positiveButton.performClick();
        until(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && ShadowDialog.getLatestDialog().isShowing()
                && screen.getString(R.string.zwave_s0_security_warning).equals(
                        String.valueOf(((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText())));
        assertTrue(shows(screen.positiveButtonInner, R.string.zwave_button_start_pairing)); // not done before the warning is answered
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        until(() -> shows(screen.positiveButtonInner, R.string.all_action_done));
        showsBody(screen, R.string.zwave_pair_successful);
        assertEquals(ZWaveState.ENABLED | ZWaveState.INCLUDED_S0, gate.zwaveState);
    }

    @Test
    public void stoppingPairingExcludesTheLockAndTurnsZWaveOff() throws Exception {
        gate.zwaveState = ZWaveState.ENABLED | ZWaveState.INCLUDED_S2;
        ZWaveSettingsActivity screen = open();
        until(() -> shows(screen.negativeButtonInner, R.string.zwave_button_connected));
        until(this::serverZWave);
        screen.negativeButton.performClick();
        until(() -> shows(screen.positiveButtonInner, R.string.zwave_button_stop_pairing));
        screen.positiveButton.performClick(); // learn mode: the hub excludes the lock
        until(() -> shows(screen.positiveButtonInner, R.string.all_action_done));
        showsBody(screen, R.string.zwave_unpair_successful);
        screen.positiveButton.performClick();
        until(() -> gate.zwaveState == ZWaveState.DISABLED && !serverZWave());
        until(screen::isFinishing);
    }

    /** Reset from the paired screen, when the hub is gone: the lock's Z-Wave is hard reset and turned off, and the server is told. */
    @Test
    public void resetExcludesTheLockAndTurnsZWaveOff() throws Exception {
        gate.zwaveState = ZWaveState.ENABLED | ZWaveState.INCLUDED_S2;
        ZWaveSettingsActivity screen = open();
        View content = screen.findViewById(android.R.id.content);
        until(() -> shows(screen.negativeButtonInner, R.string.zwave_button_connected));
        SettingsTestSupport.click(content, screen.getString(R.string.zwave_button_connected)); // the words are on the buttons
        until(() -> shows(screen.neutralButtonInner, R.string.zwave_button_factory_reset_1));
        SettingsTestSupport.click(content, screen.getString(R.string.zwave_button_factory_reset_1));
        until(() -> shows(screen.negativeButtonInner, R.string.zwave_button_factory_reset_2));
        SettingsTestSupport.click(content, screen.getString(R.string.zwave_button_factory_reset_2));
        dialogTitled(screen, R.string.reset_zwave_device).getActionButton(DialogAction.POSITIVE).performClick();
        dialogTitled(screen, R.string.zwave_reset_success_title);
        until(() -> gate.zwaveState == ZWaveState.DISABLED && !serverZWave());
    }
}
