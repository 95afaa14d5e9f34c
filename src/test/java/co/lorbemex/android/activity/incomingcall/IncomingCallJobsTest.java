/*
 * Tests that drive scheduled and incoming calls from a push message through the SDK's call
 * screens, against SupportServer. Each test seeds a call with an agent and a two-item menu list.
 * It hands UjetPushHandler a connect_call bundle that names the call. It then builds each screen
 * from the intent the SDK started last. Before clicking anything, it uses await to wait for data
 * loaded on background threads. Its assertions read the server's record of the call and its log of
 * requests.
 */
package co.lorbemex.android.activity.incomingcall;

import static co.lorbemex.android.SupportTestApp.await;
import static co.lorbemex.android.SupportTestApp.fragment;
import static co.lorbemex.android.SupportTestApp.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import androidx.test.core.app.ApplicationProvider;

import co.lorbemex.android.R;
import co.lorbemex.android.SupportTestApp;
import co.lorbemex.android.Ujet;
import co.lorbemex.android.UjetPushHandler;
import co.lorbemex.android.app.call.incall.InCallActivity;
import co.lorbemex.android.service.CallService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import standin.ujet.SupportServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = SupportTestApp.class)
public class IncomingCallJobsTest {

    private SupportServer server;
    private SupportTestApp app;

    @Before
    public void setUp() throws Exception {
        server = new SupportServer();
        app = ApplicationProvider.getApplicationContext();
        SupportTestApp.writeSettings(app, server.baseUrl());
        Ujet.init(app);
    }

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    @Test
    public void aDeclinedScheduledCallIsFailedAndOffersNewTimes() throws Exception {
        // The menu list ends with id 11, and the time_slots request asserted later is expected for
        // that menu.
        int callId = server.add("calls", new JSONObject().put("type", "app_scheduled_call").put("status", "connecting")
                .put("agent", server.seed().getJSONObject("agent"))
                .put("menus", new JSONArray().put(new JSONObject().put("id", 1).put("name", "Account"))
                        .put(new JSONObject().put("id", 11).put("name", "Billing")))).getInt("id");
        Bundle push = new Bundle();
        push.putString("noti_type", "connect_call");
        push.putString("call_type", "ScheduledCall");
        push.putString("call_id", String.valueOf(callId));
        // If the handler does not accept the bundle, the test stops here instead of waiting for a
        // screen that never starts.
        assertTrue(new UjetPushHandler(app).handle(push));

        Intent incoming = nextStarted();
        assertEquals(callId, incoming.getIntExtra("call_id", 0));
        UjetIncomingCallActivity activity = Robolectric.buildActivity(UjetIncomingCallActivity.class, incoming).setup().get();
        android.widget.TextView agent = activity.findViewById(R.id.agent_name);
        // Both the agent name and an enabled dismiss button are awaited, because the button is
        // clicked right after.
        await(() -> agent.getText().length() > 0 && activity.findViewById(R.id.dismiss_call).isEnabled());
        activity.findViewById(R.id.dismiss_call).performClick();

        Intent reschedule = nextStarted();
        assertEquals(SupportScheduleActivity.class.getName(), reschedule.getComponent().getClassName());
        // Declining is checked on the server's record of the call: its status is failed and its
        // reason is eu_rejected.
        JSONObject call = server.interaction("calls", callId);
        assertEquals("failed", call.getString("status"));
        assertEquals("eu_rejected", call.getString("fail_reason"));

        SupportScheduleActivity schedule = Robolectric.buildActivity(SupportScheduleActivity.class, reschedule).setup().get();
        ListView slots = fragment(schedule, "ScheduleTimePickerFragment").getView().findViewById(R.id.picker);
        // Waits for the picker's adapter to hold exactly three slots before the request count is
        // checked.
        await(() -> slots.getAdapter() != null && slots.getAdapter().getCount() == 3);
        // Exactly one time-slot request was sent, for menu 11, the last one in the seeded list.
        assertEquals(1, server.sent("GET menus/11/time_slots").size());

        // A new time and the user's phone: the call needs a VoIP provider, which this SDK lacks.
        schedule.findViewById(R.id.next_button).performClick();
        // fragment waits until the phone input is resumed before its view is used.
        android.view.View input = fragment(schedule, "PhoneNumberInputFragment").getView();
        ((android.widget.EditText) input.findViewById(R.id.phone_number)).setText("2015550123");
        input.findViewById(R.id.next_button).performClick();
        // Waiting for the alert dialog shows that the flow stopped at that point.
        fragment(schedule, "AlertDialogFragment");
        assertEquals(1, server.sent("GET calls/voip_providers").size());
        // The SDK asked for the VoIP providers once and posted no call.
        assertEquals(0, server.sent("POST calls").size());
    }

    @Test
    public void anAcceptedCallThatWaitsIsOfferedItsMenusOtherChannels() throws Exception {
        int callId = server.add("calls", new JSONObject().put("type", "IncomingCall").put("status", "queued")
                .put("agent", server.seed().getJSONObject("agent"))
                .put("menus", new JSONArray().put(new JSONObject().put("id", 1).put("name", "Account"))
                        .put(new JSONObject().put("id", 11).put("name", "Billing")))).getInt("id");
        Bundle push = new Bundle();
        push.putString("noti_type", "connect_call");
        push.putString("call_type", "IncomingCall");
        push.putString("call_id", String.valueOf(callId));
        assertTrue(new UjetPushHandler(app).handle(push));
        UjetIncomingCallActivity incoming = Robolectric.buildActivity(UjetIncomingCallActivity.class, nextStarted()).setup().get();
        android.widget.TextView agent = incoming.findViewById(R.id.agent_name);
        // The accept button is awaited with the agent name, because it is clicked right after.
        await(() -> agent.getText().length() > 0 && incoming.findViewById(R.id.accept_call).isEnabled());
        incoming.findViewById(R.id.accept_call).performClick();

        // The call service, as Android starts it for the in-call screen.
        Intent inCall = nextStarted();
        ServiceController<CallService> service = Robolectric.buildService(CallService.class);
        // The binder is taken from the service before create runs and registered before the
        // in-call screen is built, so that screen's bind receives it.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CallService.class), service.get().onBind(null));
        service.create();
        InCallActivity screen = Robolectric.buildActivity(InCallActivity.class, inCall).setup().get();
        Dialog offer = ((DialogFragment) fragment(screen, "CallDeflectionDialogFragment")).getDialog();
        // Each of the four deflection channels has to be visible in the offer dialog.
        for (int channel : new int[]{R.id.channel_email, R.id.channel_scheduled_call, R.id.channel_voicemail, R.id.channel_phone}) {
            assertEquals(View.VISIBLE, offer.findViewById(channel).getVisibility());
        }
        // Exactly one deflections request was sent for this call.
        assertEquals(1, server.sent("GET calls/" + callId + "/deflections").size());
        // Runs onDestroy on the service that was created above.
        service.destroy();
    }
}
