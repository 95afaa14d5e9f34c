/*
 * Follows an in-app IVR call through UjetPushHandler, UjetActivity, UjetInAppIvrActivity and
 * InAppIvrCallService against a SupportServer. A call_connected push opens support with the call
 * id, support starts the IVR screen, and the service posts smart actions and signed custom data,
 * then stops once the server marks the call finished. followCall builds that followed state for
 * the other cases. agentRequests delivers the agent's push for a text, verification, screenshot,
 * photo or video request. Each request is answered through its dialog fragment and checked by what
 * the server received.
 */
package co.lorbemex.android.service;

import static co.lorbemex.android.SupportTestApp.await;
import static co.lorbemex.android.SupportTestApp.fragment;
import static co.lorbemex.android.SupportTestApp.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import standin.ujet.SupportServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = SupportTestApp.class)
public class InAppIvrCallJobsTest {

    private SupportServer server;
    private SupportTestApp app;
    /**
     * The IVR screen's controller is kept so a test can drive its lifecycle after followCall
     * returns; only followCall sets it.
     */
    private ActivityController<UjetInAppIvrActivity> ivrScreen;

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
        // The call exists on the server before the push, connected and with csat_settings copied
        // from the server seed, so the id in the push names a live call the server can answer for.
        int callId = server.add("calls", new JSONObject().put("type", "in_app_ivr_call").put("status", "connected")
                .put("csat_settings", server.seed().getJSONObject("csat_settings"))).getInt("id");
        // The push carries noti_type, call_type InAppIvrCall and the id as a string, as a server
        // notification would; handle must return true to show it accepted the push.
        Bundle push = new Bundle();
        push.putString("noti_type", "call_connected");
        push.putString("call_type", "InAppIvrCall");
        push.putString("call_id", String.valueOf(callId));
        assertTrue(new UjetPushHandler(app).handle(push));

        // The handler starts UjetActivity with the id under pstn_call_id; setting up that activity
        // then starts UjetInAppIvrActivity, read here as the next started intent.
        Intent support = nextStarted();
        assertEquals(callId, support.getIntExtra("pstn_call_id", 0));
        Robolectric.buildActivity(UjetActivity.class, support).setup();
        assertEquals(UjetInAppIvrActivity.class.getName(), nextStarted().getComponent().getClassName());

        // The service is created without a bind. Both POSTs, smart_actions and custom_data, must
        // reach the server before the finish is made.
        InAppIvrCallService service = Robolectric.buildService(InAppIvrCallService.class).create().get();
        await(() -> !server.sent("POST calls/" + callId + "/smart_actions").isEmpty()
                && !server.sent("POST calls/" + callId + "/custom_data").isEmpty());
        JSONObject customData = server.interaction("calls", callId).getJSONObject("custom_data");
        assertTrue(customData.getBoolean("signed"));

        // No push is sent for the finish; the status changes only on the server, and the service
        // must still stop itself.
        server.update("calls", callId, "status", "finished");
        await(() -> shadowOf(service).isStoppedBySelf());
    }

    /** An in-app IVR call that the service follows, with its screen showing; gives the call id. */
    private int followCall(UjetInAppIvrActivity[] screen, InAppIvrCallService[] service) throws Exception {
        // Support is started directly with startWithCallId instead of by a push. The intent for
        // the IVR screen is kept but not built yet, so the screen only appears once the service is
        // running.
        int callId = server.add("calls", new JSONObject().put("type", "in_app_ivr_call").put("status", "connected")
                .put("csat_settings", server.seed().getJSONObject("csat_settings"))).getInt("id");
        UjetActivity.startWithCallId(app, callId);
        Robolectric.buildActivity(UjetActivity.class, nextStarted()).setup();
        Intent ivr = nextStarted();
        // The binder is registered before the service and screen exist, so a bind to
        // InAppIvrCallService, from the screen or elsewhere, reaches this same instance.
        ServiceController<InAppIvrCallService> controller = Robolectric.buildService(InAppIvrCallService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, InAppIvrCallService.class), controller.get().onBind(null));
        // service and screen are one-element arrays that act as out values, filled for the caller
        // as each object is built.
        service[0] = controller.create().get();
        await(() -> !server.sent("POST calls/" + callId + "/smart_actions").isEmpty());
        ivrScreen = Robolectric.buildActivity(UjetInAppIvrActivity.class, ivr).setup();
        screen[0] = ivrScreen.get();
        // The method returns only once the service holds inAppCall, so every caller starts from a
        // call the service is following.
        await(() -> service[0].inAppCall != null);
        return callId;
    }

    @Test
    public void aCallConnectedDuringTheCallIsFollowedInItsPlace() throws Exception {
        // A second connected call is added while the first is followed; its push must lead the SDK
        // to post smart actions and custom data for the new id.
        followCall(new UjetInAppIvrActivity[1], new InAppIvrCallService[1]);
        int nextId = server.add("calls", new JSONObject().put("type", "in_app_ivr_call").put("status", "connected")
                .put("csat_settings", server.seed().getJSONObject("csat_settings"))).getInt("id");
        Bundle push = new Bundle();
        push.putString("noti_type", "call_connected");
        push.putString("call_type", "InAppIvrCall");
        push.putString("call_id", String.valueOf(nextId));
        new UjetPushHandler(app).handle(push);

        await(() -> !server.sent("POST calls/" + nextId + "/smart_actions").isEmpty()
                && !server.sent("POST calls/" + nextId + "/custom_data").isEmpty());
    }

    @Test
    public void anAgentsTextRequestIsAnsweredDuringTheCall() throws Exception {
        UjetInAppIvrActivity[] screen = new UjetInAppIvrActivity[1];
        int callId = followCall(screen, new InAppIvrCallService[1]);
        UjetInAppIvrActivity activity = screen[0];
        // The agent's request comes as a push, and the dialog it opens is found by its fragment
        // tag.
        agentRequests("request_text", callId);

        Dialog request = ((DialogFragment) fragment(activity, "TextRequestDialogFragment")).getDialog();
        ((EditText) request.findViewById(R.id.text_request)).setText("My lock is offline");
        request.findViewById(R.id.send).performClick();
        // Sending is asynchronous, so the test waits until the server's call has a text field
        // before reading it.
        await(() -> server.interaction("calls", callId).has("text"));
        assertEquals("My lock is offline", server.interaction("calls", callId).getJSONObject("text").getString("text"));
    }

    @Test
    public void aTypedAnswerIsSentWhenTheUserLeavesAndComesBackBeforeSending() throws Exception {
        UjetInAppIvrActivity[] screen = new UjetInAppIvrActivity[1];
        int callId = followCall(screen, new InAppIvrCallService[1]);
        agentRequests("request_text", callId);

        Dialog request = ((DialogFragment) fragment(screen[0], "TextRequestDialogFragment")).getDialog();
        ((EditText) request.findViewById(R.id.text_request)).setText("My lock is offline");
        // The screen goes through a full stop and restart between typing and sending; the Dialog
        // kept from before must still send the typed text.
        ivrScreen.pause().stop().restart().start().resume();
        request.findViewById(R.id.send).performClick();
        await(() -> server.interaction("calls", callId).has("text"));
        assertEquals("My lock is offline", server.interaction("calls", callId).getJSONObject("text").getString("text"));
    }

    @Test
    public void aTextAnswerSentJustBeforeTheUserLeavesIsGoneWhenTheyComeBack() throws Exception {
        UjetInAppIvrActivity[] screen = new UjetInAppIvrActivity[1];
        int callId = followCall(screen, new InAppIvrCallService[1]);
        agentRequests("request_text", callId);

        Dialog request = ((DialogFragment) fragment(screen[0], "TextRequestDialogFragment")).getDialog();
        ((EditText) request.findViewById(R.id.text_request)).setText("My lock is offline");
        // Here sending comes first and the screen stops afterwards. The dialog fragment must be
        // gone while the screen is stopped and must not come back on resume, while the text has
        // still reached the server.
        request.findViewById(R.id.send).performClick();
        ivrScreen.pause().stop();
        await(() -> screen[0].getSupportFragmentManager().findFragmentByTag("TextRequestDialogFragment") == null);
        ivrScreen.restart().start().resume();
        assertNull(screen[0].getSupportFragmentManager().findFragmentByTag("TextRequestDialogFragment"));
        assertEquals("My lock is offline", server.interaction("calls", callId).getJSONObject("text").getString("text"));
    }

    /** The agent's request, as its push reaches the app. */
    private void agentRequests(String type, int callId) {
        // Agent requests name the call with comm_id and comm_class, not with the call_id and
        // call_type that the connected push uses.
        Bundle push = new Bundle();
        push.putString("noti_type", type);
        push.putString("comm_id", String.valueOf(callId));
        push.putString("comm_class", "call");
        assertTrue(new UjetPushHandler(app).handle(push));
    }

    @Test
    public void anAgentsVerificationRequestIsAnsweredWithTheDeviceCredential() throws Exception {
        // The keyguard is made to report a secure device before the call is set up, since the
        // verification answer uses the device credential.
        shadowOf(app.getSystemService(android.app.KeyguardManager.class)).setIsDeviceSecure(true);
        UjetInAppIvrActivity[] screen = new UjetInAppIvrActivity[1];
        int callId = followCall(screen, new InAppIvrCallService[1]);
        agentRequests("request_verification", callId);

        // The verification fragment is looked up by tag but not used further; the credential
        // prompt itself comes as an activity started for a result.
        fragment(screen[0], "VerificationDialogFragment");
        org.robolectric.shadows.ShadowActivity.IntentForResult[] asked = new org.robolectric.shadows.ShadowActivity.IntentForResult[1];
        // The assignment inside the lambda keeps the request that ended the wait; a lambda cannot
        // assign a local, so the one-element array carries it out.
        await(() -> (asked[0] = shadowOf(screen[0]).getNextStartedActivityForResult()) != null);
        assertEquals(android.app.KeyguardManager.ACTION_CONFIRM_DEVICE_CREDENTIAL, asked[0].intent.getAction());
        // RESULT_OK answers the credential prompt as passed, after which the server's call must
        // show verified true.
        shadowOf(screen[0]).receiveResult(asked[0].intent, android.app.Activity.RESULT_OK, null);
        await(() -> server.interaction("calls", callId).has("verified"));
        assertTrue(server.interaction("calls", callId).getBoolean("verified"));
    }

    /**
     * NATIVE graphics mode gives real bitmap drawing, which the screenshot needs in order to
     * capture the screen.
     */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void anAgentsScreenshotRequestSendsTheScreenWhenTheUserComesBack() throws Exception {
        UjetInAppIvrActivity[] screen = new UjetInAppIvrActivity[1];
        int callId = followCall(screen, new InAppIvrCallService[1]);
        agentRequests("request_screenshots", callId);

        Dialog confirm = ((DialogFragment) fragment(screen[0], "ScreenshotConfirmDialogFragment")).getDialog();
        // Choosing to take the screenshot closes the IVR screen, checked by isFinishing, so the
        // preview can only appear on a new screen instance.
        confirm.findViewById(R.id.take_screenshot_button).performClick();
        assertTrue(screen[0].isFinishing());
        // A second later the SDK opens again, with the preview of the screen it left for.
        Robolectric.buildActivity(UjetActivity.class, nextStarted()).setup();
        // visible() attaches the new screen's window so its views can be drawn for the capture.
        UjetInAppIvrActivity back = Robolectric.buildActivity(UjetInAppIvrActivity.class, nextStarted())
                .setup().visible().get();
        Dialog preview = ((DialogFragment) fragment(back, "ScreenshotPreviewDialogFragment")).getDialog();
        // The screen is taken a moment after the preview shows.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        assertEquals(android.view.View.VISIBLE, preview.findViewById(R.id.screenshot).getVisibility());
        preview.findViewById(R.id.send).performClick();
        await(() -> server.interaction("calls", callId).has("photos"));
        // The first POST to the photos endpoint is read as JSON; photo_type screenshot tells it
        // apart from a library photo.
        JSONObject sent = server.sent("POST calls/" + callId + "/photos").get(0).json();
        assertEquals("screenshot", sent.getString("photo_type"));
    }

    /** A device app that answers the intent, as a gallery or camera app does. */
    private void installAppFor(Intent intent) {
        // Registering a ResolveInfo makes the package manager resolve the given intent, so
        // choosing that source finds an activity to start.
        android.content.pm.ResolveInfo info = new android.content.pm.ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = "device.app";
        info.activityInfo.name = "Picker";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    /** The activity that the screen started for a result answers with that file. */
    private static void answerWith(android.app.Activity screen, java.io.File file) {
        // Waits for the screen's next activity started for a result, then returns RESULT_OK with
        // the file's Uri as data.
        org.robolectric.shadows.ShadowActivity.IntentForResult[] asked = new org.robolectric.shadows.ShadowActivity.IntentForResult[1];
        await(() -> (asked[0] = shadowOf(screen).getNextStartedActivityForResult()) != null);
        shadowOf(screen).receiveResult(asked[0].intent, android.app.Activity.RESULT_OK,
                new Intent().setData(android.net.Uri.fromFile(file)));
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void anAgentsPhotoRequestSendsAPictureFromTheLibrary() throws Exception {
        UjetInAppIvrActivity[] screen = new UjetInAppIvrActivity[1];
        int callId = followCall(screen, new InAppIvrCallService[1]);
        // A 40 by 30 PNG is written to the cache directory, so the returned Uri names a real image
        // file.
        java.io.File picture = new java.io.File(app.getCacheDir(), "library.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) {
            android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        // The picker is installed before the request, so a GET_CONTENT for images resolves when
        // the library option is clicked.
        installAppFor(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"));
        agentRequests("request_photos", callId);

        Dialog source = ((DialogFragment) fragment(screen[0], "PhotoSourceDialogFragment")).getDialog();
        source.findViewById(R.id.select_library).performClick();
        answerWith(screen[0], picture);
        Dialog selected = ((DialogFragment) fragment(screen[0], "PhotoSelectedDialogFragment")).getDialog();
        selected.findViewById(R.id.send).performClick();
        await(() -> server.interaction("calls", callId).has("photos"));
        // photo_type photo marks the upload as a picture from the library, not a screenshot.
        assertEquals("photo", server.sent("POST calls/" + callId + "/photos").get(0).json().getString("photo_type"));
    }

    @Test
    public void anAgentsVideoRequestSendsARecording() throws Exception {
        UjetInAppIvrActivity[] screen = new UjetInAppIvrActivity[1];
        int callId = followCall(screen, new InAppIvrCallService[1]);
        // A back-facing camera 0 with a QUALITY_720P profile is registered, and an app answering
        // ACTION_VIDEO_CAPTURE is installed, so the video request has a camera and a recorder to
        // start.
        android.hardware.Camera.CameraInfo back = new android.hardware.Camera.CameraInfo();
        back.facing = android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK;
        org.robolectric.shadows.ShadowCamera.addCameraInfo(0, back);
        org.robolectric.shadows.ShadowCamcorderProfile.addProfile(0, android.media.CamcorderProfile.QUALITY_720P,
                org.robolectric.shadows.ShadowCamcorderProfile.createProfile(30, android.media.CamcorderProfile.QUALITY_720P,
                        2, 2, 2000000, 30, 1280, 720, 3, 96000, 44100, 1));
        installAppFor(new Intent(android.provider.MediaStore.ACTION_VIDEO_CAPTURE));
        java.io.File video = new java.io.File(app.getCacheDir(), "recording.mp4");
        // Only a few bytes are written, because the test checks the upload and not the video
        // itself.
        java.nio.file.Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        agentRequests("request_videos", callId);

        Dialog source = ((DialogFragment) fragment(screen[0], "VideoSourceDialogFragment")).getDialog();
        source.findViewById(R.id.take_video).performClick();
        answerWith(screen[0], video);
        Dialog preview = ((DialogFragment) fragment(screen[0], "VideoPreviewDialogFragment")).getDialog();
        preview.findViewById(R.id.send).performClick();
        await(() -> server.interaction("calls", callId).has("videos"));
        // Only the prefix of s3_path, calls/<id>/videos/, is checked, since the test does not fix
        // the rest of the key.
        String key = server.interaction("calls", callId).getJSONObject("videos").getString("s3_path");
        assertTrue(key.startsWith("calls/" + callId + "/videos/"));
    }
}
