package co.lorbemex.android.service;

import static co.lorbemex.android.SupportTestApp.await;
import static co.lorbemex.android.SupportTestApp.fragment;
import static co.lorbemex.android.SupportTestApp.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import android.os.Bundle;

import androidx.test.core.app.ApplicationProvider;

import co.lorbemex.android.R;
import co.lorbemex.android.SupportTestApp;
import co.lorbemex.android.Ujet;
import co.lorbemex.android.UjetPushHandler;
import co.lorbemex.android.activity.UjetActivity;
import co.lorbemex.android.app.call.inappivr.incall.UjetInAppIvrActivity;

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
public class InAppIvrCallJobsTest {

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
    public void aConnectedIvrCallIsFollowedUntilTheAgentFinishesIt() throws Exception {
        int callId = server.add("calls", new JSONObject().put("type", "in_app_ivr_call").put("status", "connected")
                .put("csat_settings", server.seed().getJSONObject("csat_settings"))).getInt("id");
        Bundle push = new Bundle();
        push.putString("noti_type", "call_connected");
        push.putString("call_type", "InAppIvrCall");
        push.putString("call_id", String.valueOf(callId));
        assertTrue(new UjetPushHandler(app).handle(push));

        Intent support = nextStarted();
        assertEquals(callId, support.getIntExtra("pstn_call_id", 0));
        Robolectric.buildActivity(UjetActivity.class, support).setup();
        assertEquals(UjetInAppIvrActivity.class.getName(), nextStarted().getComponent().getClassName());

        InAppIvrCallService service = Robolectric.buildService(InAppIvrCallService.class).create().get();
        await(() -> !server.sent("POST calls/" + callId + "/smart_actions").isEmpty()
                && !server.sent("POST calls/" + callId + "/custom_data").isEmpty());
        JSONObject customData = server.interaction("calls", callId).getJSONObject("custom_data");
        assertTrue(customData.getBoolean("signed"));

        server.update("calls", callId, "status", "finished");
        await(() -> shadowOf(service).isStoppedBySelf());
    }

    /** An in-app IVR call that the service follows, with its screen showing; gives the call id. */
    private int followCall(UjetInAppIvrActivity[] screen, InAppIvrCallService[] service) throws Exception {
        int callId = server.add("calls", new JSONObject().put("type", "in_app_ivr_call").put("status", "connected")
                .put("csat_settings", server.seed().getJSONObject("csat_settings"))).getInt("id");
        UjetActivity.startWithCallId(app, callId);
        Robolectric.buildActivity(UjetActivity.class, nextStarted()).setup();
        Intent ivr = nextStarted();
        ServiceController<InAppIvrCallService> controller = Robolectric.buildService(InAppIvrCallService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, InAppIvrCallService.class), controller.get().onBind(null));
        service[0] = controller.create().get();
        await(() -> !server.sent("POST calls/" + callId + "/smart_actions").isEmpty());
        screen[0] = Robolectric.buildActivity(UjetInAppIvrActivity.class, ivr).setup().get();
        await(() -> service[0].inAppCall != null);
        return callId;
    }

    @Test
    public void anAgentsTextRequestIsAnsweredDuringTheCall() throws Exception {
        UjetInAppIvrActivity[] screen = new UjetInAppIvrActivity[1];
        int callId = followCall(screen, new InAppIvrCallService[1]);
        UjetInAppIvrActivity activity = screen[0];

        Bundle push = new Bundle();
        push.putString("noti_type", "request_text");
        push.putString("comm_id", String.valueOf(callId));
        push.putString("comm_class", "call");
        assertTrue(new UjetPushHandler(app).handle(push));

        Dialog request = ((DialogFragment) fragment(activity, "TextRequestDialogFragment")).getDialog();
        ((EditText) request.findViewById(R.id.text_request)).setText("My lock is offline");
        request.findViewById(R.id.send).performClick();
        await(() -> server.interaction("calls", callId).has("text"));
        assertEquals("My lock is offline", server.interaction("calls", callId).getJSONObject("text").getString("text"));
    }

    @Test
    public void aSentPhotoIsUploadedAndRegisteredWithTheCall() throws Exception {
        InAppIvrCallService[] service = new InAppIvrCallService[1];
        int callId = followCall(new UjetInAppIvrActivity[1], service);
        java.io.File photo = new java.io.File(app.getCacheDir(), "photo_1_test.jpg");
        java.nio.file.Files.write(photo.toPath(), new byte[]{1, 2, 3, 4});
        co.lorbemex.android.data.model.Attachment pending = new co.lorbemex.android.data.model.Attachment();
        pending.localId = 1;
        pending.type = co.lorbemex.android.data.model.Attachment.AttachmentType.Photo;
        pending.filename = photo.getPath();
        pending.state = co.lorbemex.android.data.model.Attachment.UploadState.Pending;
        service[0].chatSession.add(pending);

        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(app)
                .sendBroadcast(new Intent("co.lorbemex.android.action.upload_photo"));
        await(() -> server.interaction("calls", callId).has("photos"));
        String key = server.interaction("calls", callId).getJSONObject("photos").getString("s3_path");
        assertTrue(key.startsWith("calls/" + callId + "/photos/"));
        assertTrue(server.sent("POST /uploads").get(0).body.contains(key));
        await(() -> {
            service[0].chatSession.load();
            return service[0].chatSession.items.get(0).state
                    == co.lorbemex.android.data.model.Attachment.UploadState.Uploaded;
        });
    }
}
