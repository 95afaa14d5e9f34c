package com.bradalia.luna.system;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Notification;
import android.content.Intent;
import android.os.Environment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import com.bradalia.luna.Luna;
import com.bradalia.luna.R;
import com.bradalia.luna.system.VideoDownloadService.VideoDownloadResult;
import com.bradalia.luna.ui.settings.SettingsTestSupport;
import com.bradalia.luna.utils.AugustDateFormat;
import com.google.gson.JsonObject;
import io.reactivex.subscribers.TestSubscriber;
import java.io.File;
import java.nio.file.Files;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;
import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowStatFs;
import standin.stream.MqttBroker;

/** A doorbell clip is asked for, announced ready on the doorbell's data stream, and saved to the gallery. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Luna.class)
public class VideoDownloadServiceTest {
    private static final LifecycleRegistry PROCESS = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
    private final SettingsTestSupport app = SettingsTestSupport.inBackground("u-olivia");
    private final MqttBroker broker = new MqttBroker();
    private final MockWebServer clips = new MockWebServer();
    private ServiceController<VideoDownloadService> service;

    @After
    public void close() throws Exception {
        if (service != null) service.destroy();
        PROCESS.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        clips.shutdown();
        broker.close();
        app.close();
    }

    private final DateTime event = new DateTime(2026, 1, 2, 10, 0);
    private TestSubscriber<VideoDownloadResult> results;
    /** A state the doorbell reports for the recording before the server has answered the request, if any. */
    private String early;

    /** The download asked for as the event's screen does; the doorbell's answer on its channel is published. */
    private void download(String state, String mp4Url, int size) throws Exception {
        // The server names the doorbell's channel and broker (this machine's) and holds its recording.
        JsonObject data = app.server.getData();
        JsonObject bell = app.mqtt("doorbells", "d-front", "doorbell-d-front", broker.getUri());
        bell.add("dvr", new JsonObject());
        bell.getAsJsonObject("dvr").add("dvr-1", new JsonObject());
        SettingsTestSupport.startWithDoorbell("d-front");

        results = VideoDownloadService.downloadVideo(Luna.getApp(), new VideoDownloadData("d-front", "dvr-1", event)).test();
        Intent start = Shadows.shadowOf(Luna.getApp()).getNextStartedService();
        // The server answers the request only once the doorbell's early reports are out.
        synchronized (app.server) {
            service = Robolectric.buildService(VideoDownloadService.class, start).create().startCommand(0, 1);
            for (int i = 0; early != null && i < 20; i++) {
                broker.publish("doorbell-d-front", "{\"doorbellID\":\"d-front\",\"data\":{\"dvrID\":\"dvr-1\",\"state\":\"" + early + "\"}}");
                Thread.sleep(100);
            }
        }

        // The doorbell uploads the clip and the server announces it on the doorbell's channel: after its answer has
        // reached the app (the download shows it is processing) and the app, a moment later and unseen by the test,
        // has turned from its buffer to the live stream.
        SettingsTestSupport.waitFor(() -> broker.getSubscribed().contains("doorbell-d-front") && results.values().stream()
                .anyMatch(result -> result.status == VideoDownloadService.VideoDownloadStatus.SERVER_PROCESSING));
        SettingsTestSupport.settle();
        String transaction = data.getAsJsonObject("dvrRequests").keySet().iterator().next();
        broker.publish("doorbell-d-front", "{\"doorbellID\":\"d-front\",\"data\":{\"transactionID\":\"" + transaction
                + "\",\"dvrID\":\"dvr-1\",\"state\":\"" + state + "\",\"mp4URL\":\"" + mp4Url + "\",\"size\":" + size + "}}");
    }

    @Test
    public void clipIsSavedToTheGallery() throws Exception {
        byte[] clip = "clip of the front door".getBytes();
        clips.enqueue(new MockResponse().setBody(new Buffer().write(clip)));
        clips.start();
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        ShadowStatFs.registerStats(pictures, 100_000, 50_000, 50_000);
        download("doorbell_video_ready", clips.url("/dvr-1.mp4").toString(), clip.length);

        File saved = new File(new File(pictures, Luna.getApp().getString(R.string.app_name).toUpperCase()),
                "august_video_" + AugustDateFormat.getFileFormat(event) + ".mp4");
        // Written in full, then handed to the media scanner for the gallery.
        SettingsTestSupport.waitFor(() -> ShadowMediaScannerConnection.getSavedPaths().contains(saved.toString()));
        assertArrayEquals(clip, Files.readAllBytes(saved.toPath()));
        assertEquals("/dvr-1.mp4", clips.takeRequest().getPath());
        Notification shown = Shadows.shadowOf(service.get()).getLastForegroundNotification();
        assertEquals(Luna.getApp().getString(R.string.download_complete), shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    @Test
    public void clipIsSavedWhenTheDoorbellReportsBeforeTheServerAnswers() throws Exception {
        byte[] clip = "clip of the front door".getBytes();
        clips.enqueue(new MockResponse().setBody(new Buffer().write(clip)));
        clips.start();
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        ShadowStatFs.registerStats(pictures, 100_000, 50_000, 50_000);
        early = "doorbell_video_uploading";
        download("doorbell_video_ready", clips.url("/dvr-1.mp4").toString(), clip.length);

        File saved = new File(new File(pictures, Luna.getApp().getString(R.string.app_name).toUpperCase()),
                "august_video_" + AugustDateFormat.getFileFormat(event) + ".mp4");
        SettingsTestSupport.waitFor(() -> ShadowMediaScannerConnection.getSavedPaths().contains(saved.toString()));
        assertArrayEquals(clip, Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void encodingFailureEndsTheDownload() throws Exception {
        download("doorbell_video_encoding_failed", "", 0);
        SettingsTestSupport.waitFor(() -> !results.errors().isEmpty());
        VideoDownloadService.VideoDownloadException error = (VideoDownloadService.VideoDownloadException) results.errors().get(0);
        assertEquals(VideoDownloadService.VideoDownloadException.API_ERROR, error.getErrorCode());
        assertEquals(VideoDownloadService.VideoDownloadException.API_ERROR_ENCODING,
                ((VideoDownloadService.VideoDownloadException) error.getCause()).getErrorCode());
        assertEquals(0, clips.getRequestCount());
    }
}
