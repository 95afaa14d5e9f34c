/*
 * Relays WebRTC signaling for one doorbell over a data-stream channel. Outgoing offers, answers
 * and ICE candidates become JSON messages tagged with this client's origin and are published
 * through the mediator. Incoming channel messages are dispatched by their "status" field to the
 * Events callback. The channel subscription and every send run on one single-thread executor, so
 * they run in the order they were submitted. connect() starts the flow and release() ends it. A
 * repeating wakeup request runs alongside until the doorbell reports it is awake or WebRTC is up,
 * unless the doorbell supports TCP wakeup.
 */
package com.bradalia.luna.system.videostream.vulcan;

import android.text.TextUtils;

import com.bradalia.luna.Injector;
import com.bradalia.luna.Luna;
import com.bradalia.luna.model.Doorbell;
import com.bradalia.luna.model.User;
import com.bradalia.luna.network.dataStream.RxDataStreamMediator;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.system.notifications.LunaNotifications;
import com.bradalia.luna.system.videostream.DoorbellStreamServices;
import com.bradalia.luna.ui.setup.common.DevicePresenceMonitor;
import com.bradalia.luna.utils.AugustUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import dagger.Lazy;

import io.reactivex.CompletableSource;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.Collection;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;

public final class SignalingClient implements VulcanSignaling {
    public Events events;
    public Doorbell doorbell;
    /**
     * Resolved only when a respond/initiate or hangup message needs the doorbell's stream
     * controller.
     */
    @Inject public Lazy<DoorbellStreamServices> doorbellStreamServices;
    @Inject public RxDataStreamMediator dataStreamMediator;
    /**
     * Set by subscribeChannel and disposed in release.
     */
    public Disposable channelSubscription;
    /**
     * Replaced through doOnSubscribe each time startWakeupTimer subscribes, so it always refers to
     * the latest timer, which cancelWakeupTimer and release dispose.
     */
    public Disposable wakeupSubscription;
    /**
     * One worker thread, so publishes leave in call order and never overlap.
     */
    public ExecutorService executor;

    /**
     * Receives everything handleStatus and handleError decode; onChannelOpen is called right after
     * subscribing, not when the first message arrives.
     */
    public interface Events {
        void onChannelOpen();
        void onSnapshotUpdate(JsonObject message);
        void onCustomEvent(String streamEvent);
        void onAck(int tid);
        void onRemoteSdp(JsonObject message, SessionDescription.Type type);
        void onRemoteError(JsonObject message);
        void onRemoteIceCandidate(IceCandidate candidate);
        void onError(String message);
    }

    @Inject public DevicePresenceMonitor devicePresenceMonitor;

    public SignalingClient(Events events, Doorbell doorbell) {
        this.events = events;
        this.doorbell = doorbell;

        Injector.get().inject(this);

        executor = Executors.newSingleThreadExecutor();
    }

    /**
     * Runs on the executor. If injection left no mediator, the error is reported and no
     * subscription or timer starts. The fast wakeup timer starts before subscribing, so the
     * doorbell is already being prodded while the channel opens.
     */
    private void subscribeChannel() {
        if (dataStreamMediator == null) {
            events.onError("No Data Stream");
            return;
        }

        startWakeupTimer(true);

        channelSubscription = dataStreamMediator
                .getChannel(doorbell)
                .subscribe(this::handleStatus, this::handleError);

        events.onChannelOpen();
    }

    private static final String ORIGIN_KEY = "origin";
    private static final String ORIGIN_NAME = "luna";
    private static final String STATUS_ANSWER  = "answer";

    private static final String STATUS_AWAKE = "awake";
    private static final String STATUS_ICE_IMAGE = "imagecapture";
    private static final String STATUS_ACK = "ack";
    private static final String STATUS_VULCAN_TRICKLE = "trickle";
    private static final String STATUS_VULCAN_WEBRTC = "webrtcup";
    private static final String STATUS_DOORBELL_SLEEP = "sleep";
    private static final String STATUS_DOORBELL_MOTION_DETECTED = "doorbell_motion_detected";
    private static final String STATUS_VULCAN_WEBRTC_ANSWER = "respond";
    private static final String STATUS_VULCAN_WEBRTC_ANSWER2 = "initiate";

    private static final String STATUS_DOORBELL_CALL_STATUS_ONLINE = "doorbell_call_status_online";
    private static final String STATUS_DOORBELL_BACK_ONLINE = "doorbell_back_online";


    /**
     * Messages without a "status" are ignored. Messages with origin "luna" (the tag publish adds)
     * or "iOS" are dropped, so this client's own published messages echoed back on the channel are
     * not handled as remote ones. A message with no origin leaves origin null, which matches
     * neither value, so it is dispatched.
     */
    private void handleStatus(JsonObject message) throws Exception {
        JsonElement elem = message.get("status");
        if (elem == null) {
            return;
        }
        String status = elem.getAsString();
        String origin = null;
        if (message.has(ORIGIN_KEY)) {
            origin = message.get(ORIGIN_KEY).getAsString();
        }
        if ((TextUtils.equals(origin, ORIGIN_NAME)) ||
                (TextUtils.equals(origin, "iOS"))) {
            // ignore this for now
        } else {
            switch (status) {
                case STATUS_ANSWER:
                    events.onRemoteSdp(message, SessionDescription.Type.ANSWER);
                    break;
                // "awake" and "webrtcup" stop the wakeup timer; "sleep" restarts it at 7 s, and
                // the two online statuses restart it at 10 s.
                case STATUS_AWAKE:
                    cancelWakeupTimer();
                    break;
                case STATUS_ICE_IMAGE:
                case STATUS_DOORBELL_MOTION_DETECTED:
                    events.onSnapshotUpdate(message);
                    break;
                case STATUS_ACK:
                    if (message.has("tid")) {
                        int tid = message.get("tid").getAsInt();
                        events.onAck(tid);
                    }
                    break;
                case STATUS_DOORBELL_SLEEP:
                    // server says the doorbell is sleeping!  wake it up!
                    startWakeupTimer(true);
                    break;
                // Each entry becomes one IceCandidate delivered on its own. An empty array, the
                // same end-of-candidates form this class sends, delivers nothing.
                case STATUS_VULCAN_TRICKLE: {
                    JsonArray array = message.getAsJsonArray("candidates");
                    if (array.size() > 0) {
                        for (JsonElement x : array) {
                            JsonObject candidateJson = x.getAsJsonObject();
                            String sdpMId = candidateJson.get("sdpMid").getAsString();
                            int sdpMLineIndex = candidateJson.get("sdpMLineIndex").getAsInt();
                            String sdpCandidate = candidateJson.get("candidate").getAsString();
                            IceCandidate candidate = new IceCandidate(sdpMId, sdpMLineIndex, sdpCandidate);
                            events.onRemoteIceCandidate(candidate);
                        }
                    }
                    break;
                }
                case STATUS_VULCAN_WEBRTC:
                    cancelWakeupTimer();
                    break;
                // Records who answered the call. An ID the doorbell does not know falls back to a
                // placeholder user. When the answerer's ID differs from the current user's, a
                // notification is posted and DOORBELL_CALL_ANSWERED is raised.
                case STATUS_VULCAN_WEBRTC_ANSWER:
                case STATUS_VULCAN_WEBRTC_ANSWER2: {
                    if (message.has("data")) {
                        JsonObject data = message.getAsJsonObject("data");
                        if (data.has("userID")) {
                            String userID = data.get("userID").getAsString();
                            User user = doorbell.getUser(userID);
                            if (user == null) {
                                user = new User("Another", "User");
                            }

                            doorbellStreamServices.get().getController(doorbell).setStreamingUser(user);
                            if (!Objects.equals(user.getUserID(), User.currentUser().getUserID())) {
                                LunaNotifications.postOtherUserAnswered(Luna.getApp(), user, doorbell);
                                events.onCustomEvent("DOORBELL_CALL_ANSWERED");
                            }
                        }
                    }
                    break;
                }
                case STATUS_DOORBELL_CALL_STATUS_ONLINE:
                case STATUS_DOORBELL_BACK_ONLINE:
                    startWakeupTimer(false);
                    break;
                // Clears the streaming user set by respond/initiate.
                case "hangup":
                    doorbellStreamServices.get().getController(doorbell).setStreamingUser(null);
                    break;
                case "offer":
                    events.onRemoteSdp(message, SessionDescription.Type.OFFER);
                    break;
                case "error":
                    events.onRemoteError(message);
                    break;
                default:
                    // ignored
            }
        }
    }

    /**
     * Only the throwable's message is forwarded. After onError, Rx ends the channel subscription,
     * so no further messages arrive until connect() subscribes again.
     */
    private void handleError(Throwable t) throws Exception {
        events.onError(t.getMessage());
    }

    public void connect() {
        executor.execute(this::subscribeChannel);
    }

    /**
     * Disposes both subscriptions before shutting down. shutdown() still runs tasks already queued
     * but rejects new ones.
     */
    public void release() {
        AugustUtils.safeUnsubscribe(channelSubscription, wakeupSubscription);

        executor.shutdown();
    }

    @Override
    public void offer(SessionDescription sdp, int tid) {
        executor.execute(() -> sendOffer(sdp, tid));
    }

    @Override
    public void answer(SessionDescription sdp, long session, int tid) {
        executor.execute(()->sendAnswer(sdp, tid, session));
    }

    @Override
    public void sendCandidate(IceCandidate iceCandidate, long session, int tid) {
        executor.execute(()->sendCandidateMessage(iceCandidate, tid, session));
    }

    @Override
    public void sendCandidates(Collection<IceCandidate> candidates, long session, int tid) {
        executor.execute(() -> sendCandidatesMessage(candidates, tid, session));
    }

    @Override
    public void sendCandidateComplete(long session, int tid) {
        // this is the all done
        executor.execute(() ->sendCandidateCompleteMessage(tid, session));
    }

    /**
     * After release() the request is dropped instead of being submitted to the shut-down executor.
     */
    @Override
    public void wakeUp(int tid) {
        if (executor.isShutdown()) {
            return;
        }
        executor.execute(() -> sendWakeup(tid));
    }

    private void sendWakeup(int tid) {
        JsonObject status = new JsonObject();
        status.addProperty("status", "wakeup");
        status.addProperty("webrtc", "true");
        status.addProperty("tid", tid);
        publish(status);
    }

    /**
     * The offer travels inside a "wakeup" status, so one message both wakes the doorbell and
     * carries the SDP; unlike answers and trickles it has no session_id.
     */
    private void sendOffer(SessionDescription sdp, int tid) {
        JsonObject jsep = new JsonObject();
        jsep.addProperty("type", "offer");
        jsep.addProperty("sdp", sdp.description);

        JsonObject message = new JsonObject();
        message.addProperty("status", "wakeup");
        message.addProperty("webrtc", "true");
        message.addProperty("tid", tid);
        message.add("jsep", jsep);

        publish(message);
    }

    /**
     * Adds the origin tag to the caller's object in place; handleStatus relies on this tag to skip
     * echoes.
     */
    public final void publish(JsonObject message) {
        message.addProperty(ORIGIN_KEY, ORIGIN_NAME);
        dataStreamMediator.publish(doorbell, message);
    }

    private void sendAnswer(SessionDescription sdp, int tid, long session) {
        JsonObject jsep = new JsonObject();
        jsep.addProperty("type", "answer");
        jsep.addProperty("sdp", sdp.description);

        JsonObject message = new JsonObject();
        message.addProperty("status", "answer");
        message.addProperty("tid", tid);
        message.addProperty("session_id", session);
        message.add("jsep", jsep);

        publish(message);
    }

    /**
     * Batches every candidate into a single trickle message. An empty collection produces the same
     * empty array as sendCandidateCompleteMessage.
     */
    private void sendCandidatesMessage(Collection<IceCandidate> candidates, int tid, long session) {
        JsonArray arrayOfCandidates = new JsonArray();
        for (IceCandidate candidate : candidates) {
            JsonObject candidateJson = new JsonObject();
            candidateJson.addProperty("sdpMid", candidate.sdpMid);
            candidateJson.addProperty("sdpMLineIndex", candidate.sdpMLineIndex);
            candidateJson.addProperty("candidate", candidate.sdp);
            arrayOfCandidates.add(candidateJson);
        }

        JsonObject candidateMessage = new JsonObject();
        candidateMessage.addProperty("status", "trickle");
        candidateMessage.addProperty("tid", tid);
        candidateMessage.addProperty("session_id", session);
        candidateMessage.add("candidates", arrayOfCandidates);

        publish(candidateMessage);
    }

    /**
     * Same trickle layout as sendCandidatesMessage, with a one-element array.
     */
    private void sendCandidateMessage(IceCandidate candidate, int tid, long session) {
        JsonArray arrayOfCandidates = new JsonArray();
        JsonObject candidateJson = new JsonObject();
        candidateJson.addProperty("sdpMid", candidate.sdpMid);
        candidateJson.addProperty("sdpMLineIndex", candidate.sdpMLineIndex);
        candidateJson.addProperty("candidate", candidate.sdp);
        arrayOfCandidates.add(candidateJson);

        JsonObject candidateMessage = new JsonObject();
        candidateMessage.addProperty("status", "trickle");
        candidateMessage.addProperty("tid", tid);
        candidateMessage.addProperty("session_id", session);
        candidateMessage.add("candidates", arrayOfCandidates);

        publish(candidateMessage);
    }

    private void sendCandidateCompleteMessage(int tid, long session) {
        // this is the all done
        JsonObject completedMessage = new JsonObject();
        completedMessage.addProperty("status", "trickle");
        completedMessage.addProperty("tid", tid);
        completedMessage.addProperty("session_id", session);
        // An empty candidates array marks the end of gathering for this session.
        completedMessage.add("candidates", new JsonArray());
        publish(completedMessage);
    }

    // start up a timer that periodically requests a wakeup
    public final void startWakeupTimer(boolean fast) {
        // Cancelling first keeps at most one timer running. With TCP wakeup the method returns
        // after cancelling, so no timer runs.
        cancelWakeupTimer();

        if (doorbell.supportsTcpWakeup()) {
            return;
        }

        // The first tick comes after one full period. For example, fast mode requests a wakeup at
        // 7, 14 and 21 s, and slow mode at 10, 20 and 30 s. flatMapCompletable does not wait for
        // one request to finish before the next tick.
        Observable.interval(fast ? 7 : 10, TimeUnit.SECONDS)
                .doOnSubscribe(this::setWakeupSubscription)
                .flatMapCompletable(this::requestWakeup)
                .subscribe(AugustAPIClient.getDefaultCompletableObserver());
    }

    public final void cancelWakeupTimer() {
        AugustUtils.safeUnsubscribe(wakeupSubscription);
    }

    private void setWakeupSubscription(Disposable disposable) throws Exception {
        this.wakeupSubscription = disposable;
    }

    /**
     * The tick count is not used; each tick issues the same request.
     */
    private CompletableSource requestWakeup(Long tick) throws Exception {
        return devicePresenceMonitor.requestWakeup(doorbell, false, false);
    }
}
