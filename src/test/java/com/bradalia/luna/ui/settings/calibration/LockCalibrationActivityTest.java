/*
 * Steps the calibration screen through its prompts against a FakeLock. Between clicks on the
 * positive button, the test sets the angle the lock reports and waits for the next prompt in the
 * body text. Two different angles lead to a lock test, which the test drives by clicking the lock
 * image while watching the FakeLock's lockState. The finished screen must return RESULT_OK and
 * leave an ORIENTATION parameter on the lock. Equal angles must raise a MaterialDialog error, and
 * quitting it ends the screen with RESULT_CANCELED.
 */
package com.bradalia.luna.ui.settings.calibration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bradalia.ble2.proto.AugustLockProtocol;
import com.bradalia.ble2.proto.LockState;
import com.bradalia.ble2.standin.FakeLock;
import com.bradalia.luna.Luna;
import com.bradalia.luna.R;
import com.bradalia.luna.ui.settings.SettingsTestSupport;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Luna.class)
public class LockCalibrationActivityTest {
    /**
     * One id serves both the FakeLock and the screen's intent.
     */
    static final String GATE = "0123456789ABCDEF0123456789ABCDEF";
    private final SettingsTestSupport app = new SettingsTestSupport("u-pat").sync();

    @After
    public void close() {
        app.close();
    }

    /** Some steps of the calibration take the lock a few seconds. */
    private static void await(BooleanSupplier condition) throws Exception {
        // Up to four waitFor rounds are allowed to time out with their AssertionError swallowed,
        // which stretches the wait for slow steps. The loop stops early as soon as the condition
        // holds, so a met condition costs no extra round.
        for (int i = 0; i < 4 && !condition.getAsBoolean(); i++) {
            try {
                SettingsTestSupport.waitFor(condition);
            } catch (AssertionError notYet) {
                // still running
            }
        }
        // This last round lets a condition that never holds fail, making the longest total wait
        // five waitFor periods.
        SettingsTestSupport.waitFor(condition);
    }

    @Test
    public void calibratesByHandThenTestsLockAndUnlock() throws Exception {
        FakeLock gate = app.lockInRange(GATE, "AA:BB:CC:DD:EE:04");
        LockCalibrationActivity screen = Robolectric.buildActivity(LockCalibrationActivity.class,
                LockCalibrationActivity.createIntent(Luna.getApp(), GATE)).setup().get();
        TextView body = screen.findViewById(R.id.calibrate_body);
        View next = screen.findViewById(R.id.calibrate_button_positive);
        // nameId gives the id that the FakeLock's statuses and parameters maps are keyed by.
        int angle = AugustLockProtocol.nameId("CURRENT_ANGLE");
        // The prompts come from the server, the angles from the lock as the user turns it.
        await(() -> "Get ready to calibrate your lock".equals(body.getText().toString()));
        next.performClick();
        await(() -> "Close the door and lock it by hand".equals(body.getText().toString()));
        // 10000 hundredths is 100.00 degrees, reported while the door is locked by hand.
        gate.statuses.put(angle, 10000); // hundredths of a degree
        next.performClick();
        await(() -> "Unlock the door by hand".equals(body.getText().toString()));
        // 2000 is 20.00 degrees, 80 degrees away from the locked angle; the second test shows that
        // equal angles do not pass.
        gate.statuses.put(angle, 2000);
        next.performClick();
        // The test: the app unlocks it, then the user locks and unlocks it from the screen.
        await(() -> screen.findViewById(R.id.calibration_lock_test_lockimage) != null);
        View lockImage = screen.findViewById(R.id.calibration_lock_test_lockimage);
        View state = screen.findViewById(R.id.calibration_lock_test_state);
        // The app unlocks first. Requiring non-empty state text makes sure a label is showing
        // before it is saved for comparison.
        await(() -> gate.lockState == LockState.Unlocked && !SettingsTestSupport.texts(state).isEmpty());
        // Snapshots the unlocked label so the next wait can see it change.
        String unlocked = SettingsTestSupport.texts(state).toString();
        lockImage.performClick();
        // Both the lock and the label must change; a locked lock alone would pass while the screen
        // still showed the old state.
        await(() -> gate.lockState == LockState.Locked && !unlocked.equals(SettingsTestSupport.texts(state).toString()));
        lockImage.performClick();
        // The second click is expected to end the test and finish the screen.
        await(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // Locked at the larger angle: the lock turns clockwise to lock.
        assertEquals(2, (int) gate.parameters.get(AugustLockProtocol.nameId("ORIENTATION")));
    }

    @Test
    public void anUnturnedLockShowsAnErrorThatBackLeavesUpAndQuitEnds() throws Exception {
        FakeLock gate = app.lockInRange(GATE, "AA:BB:CC:DD:EE:04");
        LockCalibrationActivity screen = Robolectric.buildActivity(LockCalibrationActivity.class,
                LockCalibrationActivity.createIntent(Luna.getApp(), GATE)).setup().get();
        TextView body = screen.findViewById(R.id.calibrate_body);
        View next = screen.findViewById(R.id.calibrate_button_positive);
        await(() -> "Get ready to calibrate your lock".equals(body.getText().toString()));
        next.performClick();
        await(() -> "Close the door and lock it by hand".equals(body.getText().toString()));
        gate.statuses.put(AugustLockProtocol.nameId("CURRENT_ANGLE"), 10000);
        next.performClick();
        // The user doesn't turn the lock: both angles are the same.
        await(() -> "Unlock the door by hand".equals(body.getText().toString()));
        // The angle is still 10000 from the locked step, so both recorded angles are equal.
        next.performClick();
        // getLatestDialog returns the most recently created dialog; also checking isShowing avoids
        // acting on one that is not yet up.
        await(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && ShadowDialog.getLatestDialog().isShowing());
        MaterialDialog error = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Back leaves the error up: only its buttons go on.
        error.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Down and up are both sent because a dialog treats back as pressed on the key-up that
        // follows a tracked key-down.
        error.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Idling runs any dismissal that back may have posted before the visibility check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(error.isShowing());
        // The negative action is the quit that ends calibration.
        error.getActionButton(DialogAction.NEGATIVE).performClick();
        await(screen::isFinishing);
        // Runs anything the finish posted before the result code is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }
}
