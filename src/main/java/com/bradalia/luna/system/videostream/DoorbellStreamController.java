/*
 * Runs one doorbell video call on top of a VulcanController that it creates, and acts as that
 * controller's event sink. Connection, error, stats and snapshot callbacks are forwarded to the
 * caller's Events listener only while one is set. The expected order is: construct, which injects
 * the repository; initStream, which sets the context and prepares the peer connection; startStream
 * with a renderer and listener; then endStream, submitEndCallState and releaseConnection. Each
 * call step is submitted as a metric both directly and as a queued work request. Snapshot URLs
 * flow out through observeSnapshotUpdates, and a separate call record with heartbeats runs from
 * initCallRecord until endStream.
 */
package com.bradalia.luna.system.videostream;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.IntRange;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import com.bradalia.luna.Injector;
import com.bradalia.luna.commons.libextensions.Opt;
import com.bradalia.luna.commons.model.AugDeviceType;
import com.bradalia.luna.constants.Prefs;
import com.bradalia.luna.model.Doorbell;
import com.bradalia.luna.model.User;
import com.bradalia.luna.model.doorbell.Telemetry;
import com.bradalia.luna.model.intermediary.AppFeaturesModel;
import com.bradalia.luna.model.repository.DoorbellRepository;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.scheduled.WorkRequestSubmitter;
import com.bradalia.luna.system.videostream.vulcan.VulcanController;
import com.bradalia.luna.ui.main.doorbell.TextureViewRenderer;
import com.bradalia.luna.utils.AugustUtils;
import com.bradalia.luna.utils.rx.Rx;
import com.google.gson.JsonObject;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.webrtc.RTCStatsReport;

import retrofit2.Response;

/**
 * Takes care of establishing webRTC connection and streaming video
 */
public final class DoorbellStreamController implements VulcanController.Events {
    private static final Logger logger = LoggerFactory.getLogger(DoorbellStreamController.class);

    private VulcanController vulcanController;
    /**
     * True from startStream until endStream. Together with callStartTime it separates "Failure"
     * from "User Cancel" in submitEndCallState.
     */
    private boolean streamRequested;
    /**
     * Wall-clock milliseconds taken at startStream, and reset to 0 by endStream.
     */
    private long callStartTime;

    @Inject
    public DoorbellRepository doorbellRepository;

    @Nullable
    private Events events;

    private Doorbell doorbell;
    private User streamingUser;
    private Context context;

    private VideoStreamCallRecord callRecord = null;
    private Disposable callRecordDisposable = null;

    /**
     * Live snapshot URLs pushed by onSnapshot. Being a PublishSubject, it gives observers only the
     * URLs pushed after they subscribe.
     */
    private PublishSubject<String> snapshotSubject = PublishSubject.create();

    public enum StreamType {
        LIVE_STREAM,
        BUTTON_PUSH;

        public static final String EXTRA_TYPE = "extra.streamType";

        /**
         * 0 maps to LIVE_STREAM; any other value, including ones outside the annotated range, maps
         * to BUTTON_PUSH.
         */
        public static StreamType from(@IntRange(from = 0, to = 1) int typeOrdinal) {
            return typeOrdinal == 0 ? LIVE_STREAM : BUTTON_PUSH;
        }
    }

    public DoorbellStreamController(Doorbell doorbell) {
        //dependency inject this
        Injector.get().inject(this);
        this.doorbell = doorbell;
        // The VulcanController receives this controller as its event sink, so its callbacks land
        // in the overrides below.
        this.vulcanController = new VulcanController(this, doorbell);
    }

    public interface Events {
        void onStreamEnded();

        void onStreamStarted();

        void onRebuildingStream();

        void onStats(RTCStatsReport stats);

        void onCustomStreamEvent(String message);

        void onDebugMessage(String message);

        void onError(String error, boolean isTerminal);
    }

    public void releaseConnection() {
        vulcanController.destroyConnection();
        // After completion, subscribers of observeSnapshotUpdates see the stream end, and later
        // onSnapshot calls can no longer reach anyone.
        snapshotSubject.onComplete();
    }

    public void endStream() {
        streamRequested = false;
        callStartTime = 0;
        // The listener is dropped before shutDown, so any VulcanController callbacks during or
        // after shutdown are not forwarded.
        events = null;
        long vulcanSessionId = vulcanController.getVulcanSessionId();
        DoorbellStreamMetrics.submitCallStep("Closing", doorbell, vulcanSessionId);
        WorkRequestSubmitter.submit(DoorbellStreamMetrics.with("Closing", doorbell, vulcanSessionId, context).build());
        vulcanController.shutDown();
        if (callRecord != null) {
            callRecord.endCallRecord();
            callRecord = null;
        }
        // callRecord is nulled above, but the disposable reference is kept. The guard in
        // initCallRecord needs both to be set, so a new record can still be started after
        // endStream.
        AugustUtils.safeUnsubscribe(callRecordDisposable);

    }

    public User getStreamingUser() {
        return streamingUser;
    }


    public void getVulcanStats(long timestamp) {
        vulcanController.getRTCStats(timestamp);
    }

    public void initCallRecord(StreamType streamType) {
        // Both a record and its subscription must exist to count as a duplicate; if either is
        // null, a fresh record replaces the old one.
        if (callRecord != null && callRecordDisposable != null) {
            logger.error("We already have a call record - ignoring this");
            return;
        }
        callRecord = new VideoStreamCallRecord(doorbell, streamType);
        // The heartbeat stream is subscribed only after startCallRecord completes. Each heartbeat
        // just logs, and errors go to the default handler.
        callRecordDisposable = callRecord
                .startCallRecord()
                .andThen(callRecord.observeHeartbeat())
                .subscribe(DoorbellStreamController::logOngoingCall, AugustAPIClient.DEFAULT_SUBSCRIBE_ERROR);
    }

    private static void logOngoingCall(Object numHeartbeats) throws Exception {
        logger.debug("Ongoing call");
    }

    public void initStream(Doorbell doorbell, Context context) {
        this.doorbell = doorbell;
        this.context = context;
        // No session exists yet, so the step is sent with no session id: null for the direct
        // metric and 0 for the work request.
        DoorbellStreamMetrics.submitCallStep("Unknown", doorbell, null);
        WorkRequestSubmitter.submit(DoorbellStreamMetrics.with("Unknown", doorbell, 0, this.context).build());
        // Stores the context first because startStream and endStream use it to build work
        // requests, so initStream must come before them.
        vulcanController.initPeerConnection(this.context);
    }

    public boolean isStreamRequested() {
        return this.streamRequested;
    }

    private void logNetworkInfo() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;

        ConnectivityManager connectivityManager = context.getSystemService(ConnectivityManager.class);
        if (connectivityManager != null) {
            Network activeNetwork = connectivityManager.getActiveNetwork();
            if (activeNetwork != null) {
                NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
                if (networkCapabilities != null) {
                    if (!networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) &&
                            !networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) &&
                            !networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                        //on some other type
                    }
                }
            }
        }

        TelephonyManager telephonyManager = context.getSystemService(TelephonyManager.class);
        if (telephonyManager != null) {
            String networkOperatorName = telephonyManager.getNetworkOperatorName();
            if (!TextUtils.isEmpty(networkOperatorName)) {

            }
        }

    }

    private Opt<String> fetchRecentImageUrl() throws Exception {
        return Opt.of(doorbell.getRecentImage().url);
    }

    private static String getRecentImageUrl(Doorbell it) throws Exception {
        return it.getRecentImage().url;
    }

    public Observable<String> observeSnapshotUpdates() {
        // concat subscribes to each source only after the previous one completes. The cached
        // recent-image URL comes first, and is skipped when Opt is empty. Next comes the URL after
        // a repository refresh, then every live snapshot until releaseConnection completes the
        // subject.
        return Observable.concat(
                Observable.fromCallable(this::fetchRecentImageUrl)
                        .filter(Opt::isPresent)
                        .map(Opt::get),

                doorbellRepository
                        .updateDoorbellInfo(doorbell)
                        .map(DoorbellStreamController::getRecentImageUrl)
                        .toObservable(),

                snapshotSubject
        );
    }

    @Override
    public void onConnection() {
        if (events != null) {
            events.onStreamStarted();
        }
    }

    @Override
    public void onConnectionClosed() {
        if (events != null) {
            events.onStreamEnded();
        }
    }

    @Override
    public void onCustomEvent(String data) {
        if (events != null) {
            events.onCustomStreamEvent(data);
        }
    }

    @Override
    public void onDebugMessage(String message) {
        if (events != null) {
            events.onDebugMessage(message);
        }
    }

    @Override
    public void onError(String error, boolean isTerminal) {
        if (events != null) {
            events.onError(error, isTerminal);
        }
    }

    @Override
    public void onRTCStats(RTCStatsReport rtcStatsReport) {
        if (events != null) {
            events.onStats(rtcStatsReport);
        }
    }

    @Override
    public void onReconnecting() {
        if (events != null) {
            events.onRebuildingStream();
        }
    }

    @Override
    public void onSnapshot(JsonObject data) {
        JsonObject result = null;

        // Two payload layouts are accepted, data.result or data.image; when both are present,
        // result wins.
        if (data.has("data")) {
            JsonObject dataObj = data.getAsJsonObject("data");
            if (dataObj.has("result")) {
                result = dataObj.getAsJsonObject("result");
            } else if (dataObj.has("image")) {
                result = dataObj.getAsJsonObject("image");
            }
        }

        // Only a secure_url field is read. A URL found is emitted and the method returns; every
        // other shape falls through to the error log.
        if (result != null) {
            if (result.has("secure_url")) {
                String snapshotUrl = result.get("secure_url").getAsString();
                snapshotSubject.onNext(snapshotUrl);
                return;
            } else if (result.has("secure_url")) {
                String snapshotUrl = result.get("secure_url").getAsString();
                snapshotSubject.onNext(snapshotUrl);
                return;
            }
        }

        logger.error("error - parsing Image Snapshot failed! " + data);
    }

    /**
     * Lets the controller check whether to reconnect after the given error
     */
    public void reconnect(String errorMessage) {
        vulcanController.checkForReconnect(errorMessage);
    }

    public void sendAggressiveWakeUp(LifecycleOwner lifecycleOwner) {
        // The response is only logged. The whole request fails if it exceeds the configured
        // timeout, runs on the IO scheduler, and is disposed automatically with the given
        // lifecycle.
        AugustAPIClient.sendTcpWakeup(doorbell)
                .flatMapCompletable(this::handleTcpWakeupResponse)
                .timeout(AppFeaturesModel.getTcpWakeupTimeout(), TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .as(Rx.autoDispose(lifecycleOwner))
                .subscribe(AugustAPIClient.getDefaultCompletableObserver());
    }

    private CompletableSource handleTcpWakeupResponse(Response<Object> voidResponse) throws Exception {
        logger.debug("aggressive TCP wakeup response: {} for {}", voidResponse.code(), doorbell.getName());
        return Completable.complete();
    }

    public void setStreamingUser(User streamingUser) {
        this.streamingUser = streamingUser;
    }

    public void startStream(TextureViewRenderer textureViewRenderer, Events events) {
        // The listener is set before the peer connection starts, so an early onConnection still
        // reaches it.
        this.events = events;
        DoorbellStreamMetrics.submitCallStep("Initialized", doorbell, null);
        WorkRequestSubmitter.submit(DoorbellStreamMetrics.with("Initialized", doorbell, 0, context).build());
        // Counted on every startStream, whether or not the call later connects.
        Prefs.incrementTotalDoorbellCalls(doorbell);
        streamRequested = true;
        // Start time for the 5000 ms threshold in submitEndCallState.
        callStartTime = System.currentTimeMillis();
        vulcanController.startPeerConnection(textureViewRenderer);
    }

    public void submitEndCallState(boolean wasConnected, boolean isStreamingAudio) {
        long vulcanSessionId = vulcanController.getVulcanSessionId();
        String state;
        // Outcomes are checked in this order: connected gives "Success"; audio only gives "Audio
        // Success"; still requested and at least 5000 ms since startStream gives "Failure";
        // anything else gives "User Cancel". Example: not connected and ended 3000 ms in gives
        // User Cancel, while 6000 ms gives Failure. endStream resets both fields, so calling it
        // first turns every non-connected, non-audio end into User Cancel.
        if (wasConnected) {
            state = "Success";
            DoorbellStreamMetrics.submitCallEnd(state, doorbell, vulcanSessionId);
            WorkRequestSubmitter.submit(DoorbellStreamMetrics.createCallEndMetrics("Success", doorbell, vulcanSessionId).build());
            logger.debug("Ending Call Status: {}", "Success");
            // A successful operation is counted only when the connection took fewer than 2
            // attempts.
            if (vulcanController.getNumAttempts() < 2) {
                Prefs.incrementSuccessfulDeviceOperations(AugDeviceType.DOORBELL, doorbell);
            }
        } else if (isStreamingAudio) {
            state = "Audio Success";
            DoorbellStreamMetrics.submitCallEnd(state, doorbell, vulcanSessionId);
            WorkRequestSubmitter.submit(DoorbellStreamMetrics.createCallEndMetrics("Audio Success", doorbell, vulcanSessionId).build());
            logger.debug("Ending Call Status: {}", "Audio Success");
            logNetworkInfo();
        } else if (this.streamRequested && (System.currentTimeMillis() - callStartTime) >= 5000) {
            state = "Failure";
            DoorbellStreamMetrics.submitCallEnd(state, doorbell, vulcanSessionId);
            WorkRequestSubmitter.submit(DoorbellStreamMetrics.createCallEndMetrics("Failure", doorbell, vulcanSessionId).build());
            logger.debug("Ending Call Status: {}", "Failure");
        } else {
            state = "User Cancel";
            DoorbellStreamMetrics.submitCallEnd(state, doorbell, vulcanSessionId);
            WorkRequestSubmitter.submit(DoorbellStreamMetrics.createCallEndMetrics("User Cancel", doorbell, vulcanSessionId).build());
            logger.debug("Ending Call Status: {}", "User Cancel");
        }
    }

    public void submitWatchLiveFunnelStep(@DoorbellStreamMetrics.WatchLiveFunnelState String state, @Nullable Telemetry telem, long wait_ms) {
        long vulcanSessionId = vulcanController.getVulcanSessionId();
        DoorbellStreamMetrics.submitWatchLiveFunnel(state, doorbell, vulcanSessionId, wait_ms, telem);
        WorkRequestSubmitter.submit(DoorbellStreamMetrics.createWatchLiveAttemptMetrics(doorbell, vulcanSessionId, state, wait_ms, telem).build());
    }

    public void submitWatchLiveWait(long startWaitingTimestamp, long timestamp, long wait_ms) {
        long vulcanSessensionId = vulcanController.getVulcanSessionId();
        // Both waits are measured from startWaitingTimestamp. Example: start 1000, timestamp 4000
        // and wait_ms 2500 give 3000 and 1500. The direct metric gets these raw values; the work
        // request gets them divided by 1000, so 3.0 and 1.5.
        long sessionWaitTime = timestamp - startWaitingTimestamp;
        long initWaitTime = wait_ms - startWaitingTimestamp;
        DoorbellStreamMetrics.submitWatchLiveExperience(sessionWaitTime, initWaitTime, doorbell, vulcanSessensionId);
        WorkRequestSubmitter.submit(DoorbellStreamMetrics.createWatchLiveExperienceMetrics(doorbell, vulcanSessensionId, sessionWaitTime / 1000f, initWaitTime / 1000F).build());
    }

    public void toggleIncomingSound(boolean shouldToggle) {
        vulcanController.toggleIncomingSound(shouldToggle);
    }

    public void toggleOutgoingSound(boolean shouldToggle) {
        vulcanController.toggleOutgoingSound(shouldToggle);
    }
}
