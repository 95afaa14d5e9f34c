/*
 * Checks where UjetRestoreActivity sends the user after each restore helper. Each helper starts
 * the restore activity. restore builds that activity from the started intent and returns the class
 * of the next activity it starts, or null when it starts none.
 */
package co.lorbemex.android.activity;

import static co.lorbemex.android.SupportTestApp.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import co.lorbemex.android.SupportTestApp;
import co.lorbemex.android.Ujet;
import co.lorbemex.android.app.call.inappivr.incall.UjetInAppIvrActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = SupportTestApp.class)
public class UjetRestoreJobsTest {

    private static String restore(Intent intent) {
        Robolectric.buildActivity(UjetRestoreActivity.class, intent).setup();
        Intent next = shadowOf((android.app.Application) ApplicationProvider.getApplicationContext())
                .getNextStartedActivity();
        // A null next intent means the restore activity started nothing, and restore returns null
        // for it.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void aRestoreReopensTheEntryOrTheIvrCallOrLeavesToTheHost() {
        SupportTestApp app = ApplicationProvider.getApplicationContext();
        SupportTestApp.writeSettings(app, "http://127.0.0.1:9/api/v2/");
        Ujet.init(app);
        RuntimeException crash = new RuntimeException("crash");

        UjetRestoreActivity.restoreEntry(app, "crash", crash);
        assertEquals(UjetActivity.class.getName(), restore(nextStarted()));
        UjetRestoreActivity.restoreInAppIvr(app, "crash", crash);
        assertEquals(UjetInAppIvrActivity.class.getName(), restore(nextStarted()));
        UjetRestoreActivity.restoreHostApp(app, "crash", crash);
        // The host-app restore starts no SDK screen, so restore returns null.
        assertNull(restore(nextStarted()));
    }
}
