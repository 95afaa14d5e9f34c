/*
 * Drives the action-only call path against a SupportServer, as a user would. Support is opened,
 * the second menu item is picked and a phone number is entered. ActionOnlyCallService is then
 * started, dials, posts the call with signed custom data, and after the phone goes idle stops
 * itself while the server's call turns finished. A second case uses a host that answers the
 * signing request on a later main-looper turn, and checks that the call still goes out with signed
 * data.
 */
package co.lorbemex.android.service;

import static co.lorbemex.android.SupportTestApp.await;
import static co.lorbemex.android.SupportTestApp.fragment;
import static co.lorbemex.android.SupportTestApp.nextStarted;
import static co.lorbemex.android.SupportTestApp.openSupport;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.test.core.app.ApplicationProvider;

import co.lorbemex.android.R;
import co.lorbemex.android.SupportTestApp;
import co.lorbemex.android.UjetPayloadType;
import co.lorbemex.android.UjetTokenCallback;
import co.lorbemex.android.activity.UjetActivity;
import co.lorbemex.android.clean.presentation.menu.MenuFragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.util.Map;

import standin.ujet.SupportServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = SupportTestApp.class)
public class ActionOnlyCallJobsTest {

    /**
     * A new server is made for each test and closed in tearDown, so calls recorded by one test are
     * not seen by the next.
     */
    private SupportServer server;

    @Before
    public void setUp() throws Exception {
        server = new SupportServer();
    }

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    /** Opens support, picks the menu's action-only item and gives the phone number, as the user does. */
    private ServiceController<ActionOnlyCallService> callFromTheMenu(SupportTestApp app) throws Exception {
        // The controller is built before the UI runs so its binder can be registered with the
        // shadow application; any bindService for ActionOnlyCallService is then answered with this
        // instance, which the test later creates and checks.
        ServiceController<ActionOnlyCallService> controller = Robolectric.buildService(ActionOnlyCallService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, ActionOnlyCallService.class), controller.get().onBind(null));

        UjetActivity activity = openSupport(server.baseUrl());
        activity.findViewById(R.id.next_button).performClick();
        ListView root = fragment(activity, MenuFragment.buildTag(0)).getView().findViewById(R.id.menu_list);
        // The menu comes from the server asynchronously, so the click waits until all three rows
        // are in the adapter; position 1 is the second row, the action-only item.
        await(() -> root.getAdapter().getCount() == 3);
        root.performItemClick(null, 1, 0);

        Dialog input = ((DialogFragment) fragment(activity, "PhoneNumberInputDialogFragment")).getDialog();
        ((EditText) input.findViewById(R.id.phone_number)).setText("2015550123");
        input.findViewById(R.id.next_button).performClick();
        return controller;
    }

    @Test
    public void anActionOnlyMenuCreatesTheCallDialsAndFinishesItWhenThePhoneHangsUp() throws Exception {
        SupportTestApp app = ApplicationProvider.getApplicationContext();
        ServiceController<ActionOnlyCallService> controller = callFromTheMenu(app);

        // The start request is seen on the shadow application first; creating the registered
        // controller afterwards runs onCreate on the same instance whose binder was handed out.
        await(() -> shadowOf(app).peekNextStartedService() != null);
        assertEquals(ActionOnlyCallService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        ActionOnlyCallService service = controller.create().get();
        assertEquals("tel:+15550102", nextStarted().getData().toString());
        // last returns the newest call the server holds; its custom_data must carry signed true,
        // showing the payload went through the host's signing before the call was posted.
        JSONObject call = server.last("calls");
        assertEquals("action_only_call", call.getString("type"));
        assertTrue(call.getJSONObject("custom_data").getBoolean("signed"));

        // The phone's call state, as the service's listener hears it: the dialled call, then hang-up.
        ActionOnlyCallService.handleCallState(service, TelephonyManager.CALL_STATE_OFFHOOK, "+15550102");
        ActionOnlyCallService.handleCallState(service, TelephonyManager.CALL_STATE_IDLE, "+15550102");
        // The service must stop itself after the hang-up; only then is the controller destroyed
        // and the server's call awaited until its status reads finished.
        await(() -> shadowOf(service).isStoppedBySelf());
        controller.destroy();
        await(() -> "finished".equals(server.last("calls").optString("status")));
    }

    /** A host that signs as SupportTestApp does, but answers once its own request is done. */
    public static class LateSigningApp extends SupportTestApp {
        @Override
        public void onSignPayloadRequest(Map<String, Object> payload, UjetPayloadType payloadType,
                                         UjetTokenCallback tokenCallback) {
            // Posting to the main looper runs super only after this method has returned, so the
            // token callback arrives after the request rather than inside it.
            new android.os.Handler(android.os.Looper.getMainLooper())
                    .post(() -> super.onSignPayloadRequest(payload, payloadType, tokenCallback));
        }
    }

    @Test
    @Config(application = LateSigningApp.class)
    public void aHostThatSignsLaterStillSendsTheCallWithItsSignedCustomData() throws Exception {
        callFromTheMenu(ApplicationProvider.getApplicationContext());

        // Only the server side is checked: the posted call must still carry signed custom data
        // even though the signature came back on a later looper turn.
        await(() -> server.last("calls") != null);
        assertTrue(server.last("calls").getJSONObject("custom_data").getBoolean("signed"));
    }
}
