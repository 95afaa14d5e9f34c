/*
 * Checks how ErrorHandler handles error code 1 depending on whether the host's UjetErrorListener
 * returns true. setUp initialises Ujet with the fallback number +15550002 and counts close_sdk
 * local broadcasts. Each test idles the main looper so that posted work has run. Only then does it
 * check the started activity and the broadcast count.
 */
package co.lorbemex.android.clean.presentation.error;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.test.core.app.ApplicationProvider;

import co.lorbemex.android.SupportTestApp;
import co.lorbemex.android.Ujet;
import co.lorbemex.android.UjetOption;
import co.lorbemex.android.clean.data.company.CompanyLocalStore;
import co.lorbemex.android.libs.json.JsonSerializer2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = SupportTestApp.class)
public class ErrorHandlerTest {

    private Application app;
    /**
     * Incremented by the receiver registered in setUp each time the close broadcast arrives.
     */
    private int closeBroadcasts;

    @Before
    public void setUp() {
        app = ApplicationProvider.getApplicationContext();
        // Settings name a local URL, but no server is started for these tests.
        SupportTestApp.writeSettings(app, "http://localhost:8089/api/v2/");
        Ujet.init(app, new UjetOption.Builder().setFallbackPhoneNumber("+15550002").build());
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                closeBroadcasts++;
            }
        }, new IntentFilter("co.lorbemex.broadcast.close_sdk"));
    }

    private ErrorHandler handler(co.lorbemex.android.UjetErrorListener listener) {
        // The first constructor argument is null; the company data comes from
        // CompanyLocalStore.getInstance.
        return new ErrorHandler(null, listener, app,
                CompanyLocalStore.getInstance(app, new JsonSerializer2()));
    }

    @Test
    public void anErrorTheHostHandlesDialsNothingButClosesTheSdk() {
        // A listener returning true takes the error on itself.
        handler(code -> true).handleError(1);
        shadowOf(Looper.getMainLooper()).idle();

        // No dialer is started, yet the SDK still closes exactly once.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(1, closeBroadcasts);
    }

    @Test
    public void anUnhandledConnectionErrorDialsTheFallbackNumber() {
        handler(code -> false).handleError(1);
        shadowOf(Looper.getMainLooper()).idle();

        // With the listener returning false, the fallback number is dialled as tel:+15550002 and
        // the SDK closes once.
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+15550002", dial.getData().toString());
        assertEquals(1, closeBroadcasts);
    }
}
