/*
 * Robolectric smoke tests that start each of the SDK's activities and check that their screens
 * build. initSdk starts a MockWebServer and clears the SDK's cached state. It writes the server's
 * URL into the settings before Ujet.init, so the SDK points at it. stopServer shuts the server
 * down and then waits until the network pool and the main looper are idle. start builds an
 * activity through its whole setup and checks that its window has a view. bindReal registers a
 * real service binder for the screens that bind to one.
 */
package co.lorbemex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import co.lorbemex.android.activity.UjetActivity;
import co.lorbemex.android.activity.UjetMediaPreviewActivity;
import co.lorbemex.android.app.call.incall.InCallActivity;
import co.lorbemex.android.app.chat.ChatActivity;
import co.lorbemex.android.app.csat.UjetCsatActivity;
import co.lorbemex.android.clean.executor.AppExecutors;

import java.util.concurrent.ThreadPoolExecutor;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = SupportTestApp.class)
public class SupportActivitiesTest {

    /** The support server, here one that takes requests and never answers them. */
    private final MockWebServer server = new MockWebServer();

    @Before
    public void initSdk() throws Exception {
        server.start();
        SupportTestApp app = ApplicationProvider.getApplicationContext();
        // The settings must be in place before Ujet.init. The /api/v2/ path is appended to the
        // server's base URL.
        SupportTestApp.writeSettings(app, server.url("/api/v2/").toString());
        Ujet.init(app);
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
        // The sign-in that the server held now fails on the SDK's network thread, which posts the failure to the main
        // looper; handled there, it closes the SDK's screens by a broadcast. That ends here: posted late, in the next
        // test, it closed that test's screens (the looper and the broadcast manager outlive a test).
        ThreadPoolExecutor network = (ThreadPoolExecutor) AppExecutors.instance.networkIO;
        // Waits, within await's ten-second limit, until no network task is running or queued and
        // the main looper is idle. The cast fails with ClassCastException if networkIO is not a
        // ThreadPoolExecutor.
        SupportTestApp.await(() -> network.getActiveCount() == 0 && network.getQueue().isEmpty() && shadowOf(Looper.getMainLooper()).isIdle());
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup runs create, start, resume and visible in turn, so an exception in any lifecycle
        // step fails the test.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        assertNotNull(activity.getWindow().getDecorView());
        return activity;
    }

    @Test
    public void supportScreenStartsWithTheEntryScreen() {
        UjetActivity activity = start(UjetActivity.class, null);
        assertFalse(activity.isFinishing());
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("EntryFragment"));
        // Checks that the entry fragment sits under the tag EntryFragment and that the header
        // shows the common support string.
        assertEquals(activity.getString(R.string.ujet_common_support), ((android.widget.TextView) activity.findViewById(R.id.customer_support)).getText().toString());
    }

    /** Robolectric hands a bound client no binder of its own: give it the service's real one. */
    private static void bindReal(Class<? extends android.app.Service> type) {
        // Only create runs before onBind, and the null intent is passed straight to it.
        android.app.Service service = Robolectric.buildService(type).create().get();
        shadowOf((android.app.Application) ApplicationProvider.getApplicationContext())
                .setComponentNameAndServiceForBindService(
                        new android.content.ComponentName(service, type), service.onBind(null));
    }

    @Test
    public void chatAndCallScreensStart() {
        // Both binders are registered before either activity starts, so a bind made during their
        // setup receives these binders.
        bindReal(co.lorbemex.android.service.ChatService.class);
        bindReal(co.lorbemex.android.service.CallService.class);
        assertNotNull(start(ChatActivity.class, null).findViewById(R.id.fragment_container));
        assertNotNull(start(InCallActivity.class, null).findViewById(R.id.fragment_container));
    }

    @Test
    public void csatAndMediaPreviewStart() {
        start(UjetCsatActivity.class, null);
        Intent preview = new Intent().putExtra("photo", "/nonexistent/photo.jpg");
        // The test passes if the preview builds at all, even though the photo extra names a file
        // that does not exist.
        start(UjetMediaPreviewActivity.class, preview);
    }

    @Test
    public void callFollowUpScreensStart() {
        // Only the in-app IVR service gets a real binder. The screens started after it get no
        // registered binder.
        bindReal(co.lorbemex.android.service.InAppIvrCallService.class);
        start(co.lorbemex.android.app.call.inappivr.incall.UjetInAppIvrActivity.class, null);
        start(co.lorbemex.android.app.call.scheduled.call.UjetScheduledCallActivity.class, null);
        start(co.lorbemex.android.activity.incomingcall.SupportScheduleActivity.class, null);
        // call_id is put as an int extra.
        start(co.lorbemex.android.activity.incomingcall.UjetIncomingCallActivity.class,
                new Intent().putExtra("call_id", 5));
        start(co.lorbemex.android.activity.UjetRestoreActivity.class, null);
    }
}
