/*
 * Wraps one WebRTC peer connection that applies a remote SDP, answers offers or creates its own,
 * exchanges ICE candidates and reports each step to an Events listener. Most public calls and
 * every WebRTC observer callback post their work to one single-thread executor, so connection
 * state is mostly touched from that one thread. The expected order is init, which builds the
 * factory, constraints and ICE server list; then setEvents, which creates the connection and fires
 * onPeerClientCreated; then remote SDP, renderers and candidates. If the remote SDP is rejected
 * while the default profile-level-id was substituted, the client rebuilds the connection, creates
 * a probe offer to read the locally produced profile and retries the remote SDP with it. release,
 * close and closeAfterDelay tear the connection down, and closeAfterDelay rebuilds it.
 */
package com.bradalia.luna.system.videostream.vulcan;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bradalia.luna.system.LunaConfig;
import com.bradalia.luna.utils.AugustUtils;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.webrtc.AudioSource;
import org.webrtc.AudioTrack;
import org.webrtc.DataChannel;
import org.webrtc.DefaultVideoDecoderFactory;
import org.webrtc.DefaultVideoEncoderFactory;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.Logging;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.MediaStreamTrack;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RTCStatsReport;
import org.webrtc.RtpReceiver;
import org.webrtc.RtpTransceiver;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;
import org.webrtc.VideoFileRenderer;
import org.webrtc.VideoSink;
import org.webrtc.VideoTrack;
import org.webrtc.audio.AudioDeviceModule;
import org.webrtc.audio.JavaAudioDeviceModule;

/**
 * Peer connection client implementation.
 * <p>
 * Most work is routed to a single-thread executor.
 * This class is a singleton.
 */
public final class PeerConnectionClient implements PeerConnection.Observer {
    private static final Logger LOGGER = LoggerFactory.getLogger(PeerConnectionClient.class);

    /**
     * Listener assigned by setEvents; every handler calls it without a null check, so setEvents
     * has to run before any callback or error path fires.
     */
    private Events events;

    /**
     * Built by initPeerConnectionFactory and set to null by release; createPeerConnection and
     * createLocalAudioTrack dereference it, so they throw if init has not run or release has.
     */
    private PeerConnectionFactory factory;
    /**
     * Current connection; null after release or closeWithDelay until it is recreated. Most
     * handlers check for null, but doCreateOffer and addIceCandidate assume it exists.
     */
    private PeerConnection peerConnection;

    /**
     * Filled by createIceServers during init and read again on every createPeerConnection, so the
     * preferences are only picked up on the next init.
     */
    private List<PeerConnection.IceServer> iceServers;

    /**
     * Asks to receive both audio and video; used for the real offer, the answer and the profile
     * probe offer alike. audioConstraints is left empty.
     */
    private MediaConstraints sdpConstraints;
    private MediaConstraints audioConstraints;

    /**
     * Only stored by applyVideoRenderers; it is attached when a remote video track arrives, so
     * renderers set after that point do not reach the current track.
     */
    private VideoSink remoteSink;

    // Statistics timer and delayed re-creation of the peer connection
    private Disposable statsDisposable, recreateDisposable;

    /**
     * The profile-level-id text last written into the remote SDP; the set-failure handler compares
     * it with the default value to decide whether a profile retry is allowed.
     */
    private String profileLevelId;
    /**
     * The rewritten remote SDP last handed to setRemoteDescription; the profile retry rewrites
     * this copy again.
     */
    private SessionDescription remoteDescription;

    // Runs all calls
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Receives only the result of setRemoteDescription, so its create callbacks are intentionally
     * empty.
     */
    private SdpObserver remoteSdpObserver = new SdpObserver() {
        private void handleSetFailure(String reason) {
            String message = "Remote SDP Set failed: " + reason;
            events.onDebugMessage(message);
            // Trace: the first call passes a null profile, so the default is substituted; on
            // failure a probe offer runs. The retry passes a different profile, so a second
            // failure lands in the else branch and reports an error instead of looping.
            if (TextUtils.equals(profileLevelId, "profile-level-id=42e01f") && !VulcanAux.disableProfileRetry) {
                // The baseline profile was rejected: create an offer to learn the locally supported profile
                peerConnection.close();
                // false suppresses onPeerClientCreated during the retry; the offer goes to
                // profileSdpObserver, not localSdpObserver, so it is read for its profile and
                // never set as the local description.
                PeerConnectionClient.this.createPeerConnection(false);
                peerConnection.createOffer(profileSdpObserver, sdpConstraints);
            } else {
                reportRemoteSdpSetFailed();
            }
        }

        private void handleSetSuccess() {
            if (peerConnection != null) {
                // A remote offer needs a local answer, which localSdpObserver creates and sets; a
                // remote answer completes negotiation and is reported directly.
                if (peerConnection.getRemoteDescription().type == SessionDescription.Type.OFFER) {
                    peerConnection.createAnswer(localSdpObserver, sdpConstraints);
                } else {
                    events.onRemoteDescriptionSet(peerConnection.getRemoteDescription());
                }
            }
        }

        @Override
        public void onSetFailure(String reason) {
            executor.execute(() -> {
                handleSetFailure(reason);
            });
        }

        @Override
        public void onSetSuccess() {
            executor.execute(this::handleSetSuccess);
        }

        @Override
        public void onCreateSuccess(SessionDescription description) {
        }

        @Override
        public void onCreateFailure(String reason) {
        }
    };
    /**
     * Handles both creation and setting of the local SDP: handleCreateSuccess passes this same
     * observer to setLocalDescription, so the set result comes back here. Both failures are
     * reported as fatal.
     */
    private SdpObserver localSdpObserver = new SdpObserver() {
        private void handleCreateFailure() {
            events.onPeerConnectionError("LOCAL_SDP_CREATE_FAILED", true);
        }

        private void handleCreateSuccess(SessionDescription description) {
            if (peerConnection != null) {
                peerConnection.setLocalDescription(this, description);
            }

        }

        @Override
        public void onCreateFailure(String reason) {
            executor.execute(this::handleCreateFailure);
        }

        @Override
        public void onCreateSuccess(SessionDescription description) {
            executor.execute(() -> {
                handleCreateSuccess(description);
            });
        }

        private void handleSetFailure() {
            events.onPeerConnectionError("LOCAL_SDP_SET_FAILED", true);
        }

        private void handleSetSuccess() {
            if (peerConnection != null) {
                // The listener gets the description read back from the connection rather than the
                // one that was created.
                events.onLocalDescriptionSet(peerConnection.getLocalDescription());
                LOGGER.error("Local SDP:\n" + peerConnection.getLocalDescription().description);
            }

        }

        @Override
        public void onSetFailure(String reason) {
            executor.execute(this::handleSetFailure);
        }

        @Override
        public void onSetSuccess() {
            executor.execute(this::handleSetSuccess);
        }
    };

    /**
     * Used only for the probe offer made after a rejected remote SDP; its set callbacks are unused
     * because the probe is never applied.
     */
    private SdpObserver profileSdpObserver = new SdpObserver() {
        private void handleSetFailure() {
            reportRemoteSdpSetFailed();
        }

        @Override
        public void onCreateSuccess(SessionDescription description) {
            // This runs on the WebRTC callback thread; the retry is moved onto the executor by
            // setRemoteSdpWithProfile. \S+ is greedy, so on "profile-level-id=abc123;x=1" the
            // match runs to the last word boundary and covers the whole token, the same way
            // setRemoteSdp's replaceFirst does.
            Matcher matcher = Pattern.compile("profile-level-id=\\S+\\b").matcher(description.description);
            String profile = null;

            String match;
            if (matcher.find()) {
                try {
                    // find() has succeeded, so group(0) is normally present; on an exception match
                    // becomes null and the failure branch below is taken.
                    match = matcher.group(0);
                } catch (IllegalStateException | IndexOutOfBoundsException ex) {
                    LOGGER.error(ex.getMessage());
                    match = profile;
                }

                profile = match;
            }

            // An empty result or the default profile would restart the same retry cycle, so both
            // are reported as a failure instead.
            if (!TextUtils.isEmpty(profile) && !TextUtils.equals(profile, "profile-level-id=42e01f")) {
                setRemoteSdpWithProfile(remoteDescription, profile);
            } else {
                reportRemoteSdpSetFailed();
            }
        }

        @Override
        public void onCreateFailure(String reason) {
            executor.execute(this::handleSetFailure);
        }

        @Override
        public void onSetSuccess() {
        }

        @Override
        public void onSetFailure(String reason) {
        }
    };

    /**
     * Microphone-side audio errors are logged immediately and forwarded on the executor as
     * non-fatal errors.
     */
    private JavaAudioDeviceModule.AudioRecordErrorCallback audioRecordErrorCallback =
            new JavaAudioDeviceModule.AudioRecordErrorCallback() {
        @Override
        public void onWebRtcAudioRecordError(String errorMessage) {
            LOGGER.error("onWebRtcAudioRecordError: " + errorMessage);
            executor.execute(() -> events.onPeerConnectionError(errorMessage, false));
        }

        @Override
        public void onWebRtcAudioRecordInitError(String errorMessage) {
            LOGGER.error("onWebRtcAudioRecordInitError: " + errorMessage);
            executor.execute(() -> events.onPeerConnectionError(errorMessage, false));
        }

        @Override
        public void onWebRtcAudioRecordStartError(JavaAudioDeviceModule.AudioRecordStartErrorCode errorCode,
                                                  String errorMessage) {
            LOGGER.error("onWebRtcAudioRecordStartError: " + errorCode + ". " + errorMessage);
            executor.execute(() -> events.onPeerConnectionError(errorMessage, false));
        }
    };

    /**
     * Playback-side audio errors follow the same path: logged, then forwarded as non-fatal on the
     * executor.
     */
    private JavaAudioDeviceModule.AudioTrackErrorCallback audioTrackErrorCallback =
            new JavaAudioDeviceModule.AudioTrackErrorCallback() {
        @Override
        public void onWebRtcAudioTrackError(String errorMessage) {
            LOGGER.error("onWebRtcAudioTrackError: " + errorMessage);
            executor.execute(() -> events.onPeerConnectionError(errorMessage, false));
        }

        @Override
        public void onWebRtcAudioTrackInitError(String errorMessage) {
            LOGGER.error("onWebRtcAudioTrackInitError: " + errorMessage);
            executor.execute(() -> events.onPeerConnectionError(errorMessage, false));
        }

        @Override
        public void onWebRtcAudioTrackStartError(JavaAudioDeviceModule.AudioTrackStartErrorCode errorCode,
                                                 String errorMessage) {
            LOGGER.error("onWebRtcAudioTrackStartError: " + errorCode + ". " + errorMessage);
            executor.execute(() -> events.onPeerConnectionError(errorMessage, false));
        }
    };


    /**
     * Created together with the local audio track and disposed by release and closeWithDelay.
     */
    private @Nullable
    AudioSource audioSource;
    /**
     * Only exists when microphone permission was granted; applyLocalAudioEnabled does nothing
     * while it is null.
     */
    private AudioTrack localAudioTrack;
    /**
     * Latest remote video track from handleAddTrack; only the most recent track is kept.
     */
    private VideoTrack remoteVideoTrack;
    /**
     * Extra sink that only receives frames when the record flag and debugging are both on.
     */
    private org.webrtc.VideoFileRenderer videoFileRenderer;

    /**
     * Read once during init; a permission granted later is only seen after init runs again.
     */
    private boolean hasAudioPermission;
    /**
     * Latest remote audio track; applyRemoteAudioEnabled does nothing until one arrives.
     */
    private AudioTrack remoteAudioTrack;

    /**
     * Lazy holder idiom: InstanceHolder is initialized on the first get, and JVM class
     * initialization creates the instance exactly once even with concurrent first calls.
     */
    public static PeerConnectionClient getInstance() {
        return PeerConnectionClient.InstanceHolder.get();
    }

    private PeerConnectionClient() {
    }

    private static class InstanceHolder {
        private static final PeerConnectionClient instance = new PeerConnectionClient();

        private static PeerConnectionClient get() {
            return instance;
        }
    }

    /**
     * Runs on the caller's thread and needs the factory; each call replaces audioSource and
     * localAudioTrack with new objects.
     */
    @Nullable
    public final AudioTrack createLocalAudioTrack() {
        audioSource = factory.createAudioSource(audioConstraints);
        localAudioTrack = factory.createAudioTrack("LUNAa0", audioSource);
        localAudioTrack.setEnabled(true);
        return localAudioTrack;
    }

    /**
     * Needs init to have built the factory and ICE servers. TCP candidates are turned off,
     * MAXCOMPAT bundling is used and IPv6 is disabled on Wi-Fi; the connection is stored before
     * the stream is added.
     */
    public void createPeerConnection(boolean notifyCreated) {
        PeerConnection.RTCConfiguration configuration = new PeerConnection.RTCConfiguration(iceServers);
        configuration.tcpCandidatePolicy = PeerConnection.TcpCandidatePolicy.DISABLED;
        configuration.bundlePolicy = PeerConnection.BundlePolicy.MAXCOMPAT;
        configuration.disableIPv6OnWifi = true;
        peerConnection = factory.createPeerConnection(configuration, this);
        if (LunaConfig.getConfig().isVulcanDebugging()) {
            Logging.enableLogToDebugOutput(Logging.Severity.LS_VERBOSE);
        }
        MediaStream stream = factory.createLocalMediaStream("LUNA");
        // The audio track is only added when permission was granted; requireNonNull guards the
        // @Nullable return so a null never reaches addTrack.
        if (hasAudioPermission) {
            AudioTrack track = createLocalAudioTrack();
            Objects.requireNonNull(track);
            stream.addTrack(track);
        }
        // A stream without tracks is still added when there is no audio permission.
        peerConnection.addStream(stream);
        if (notifyCreated) {
            events.onPeerClientCreated();
        }
    }

    /**
     * Disposes the connection, then the audio source, then the factory that created both; the
     * executor keeps running, so init can build everything again. Called directly, it runs on the
     * caller's thread; close posts it to the executor.
     */
    public void release() {
        AugustUtils.safeUnsubscribe(statsDisposable, recreateDisposable);
        if (peerConnection != null) {
            peerConnection.dispose();
            peerConnection = null;
        }
        if (audioSource != null) {
            audioSource.dispose();
            audioSource = null;
        }
        if (factory != null) {
            factory.dispose();
            factory = null;
        }
    }

    //region RUN IN THE EXECUTOR THREAD

    private void doCreateOffer() {
        // The result goes to localSdpObserver, which sets it as the local description and then
        // fires onLocalDescriptionSet.
        peerConnection.createOffer(localSdpObserver, sdpConstraints);
    }

    public void createOffer() {
        executor.execute(this::doCreateOffer);
    }

    public void close() {
        executor.execute(this::release);
    }


    //endregion

    //region STATS TIMER
    public void startStatsTimer(long periodSeconds) {
        // Cancels any earlier timer so repeated calls replace the schedule instead of stacking it.
        AugustUtils.safeUnsubscribe(statsDisposable);
        try {
            // interval emits its first tick after one full period, so a period of 5 requests stats
            // at 5, 10 and 15 seconds; each tick only posts getStats to the executor.
            statsDisposable = Observable.interval(periodSeconds, TimeUnit.SECONDS).subscribe(this::onStatsTick);
        } catch (Exception ex) {
            LOGGER.error("Cannot schedule statistics timer", ex);
        }
    }

    private void onStatsTick(Long time) throws Exception {
        executor.execute(this::getStats);
    }

    /**
     * Quietly skips when there is no connection, for example between closeWithDelay and
     * recreation.
     */
    public final void getStats() {
        if (peerConnection == null) {
            return;
        }
        // handleStats is called on the thread WebRTC reports on, not posted to the executor.
        peerConnection.getStats(this::handleStats);
    }

    private void handleStats(RTCStatsReport statsReport) {
        events.onPeerConnectionStats(statsReport);
    }
    //endregion

    //region OBSERVER implementation
    @Override
    public void onAddStream(final MediaStream mediaStream) {
        // Streams are only logged; remote media is handled per track in onAddTrack.
        executor.execute(() -> logAddedStream(mediaStream));
    }

    private static void logAddedStream(MediaStream mediaStream) {
        LOGGER.debug("On Add Stream: " + mediaStream.toString());
    }

    @Override
    public void onAddTrack(RtpReceiver receiver, MediaStream[] mediaStreams) {
        executor.execute(() -> handleAddTrack(receiver));
    }

    /**
     * Video tracks are enabled and fed to remoteSink, audio tracks are kept for
     * setRemoteAudioEnabled, and any other kind is ignored.
     */
    private void handleAddTrack(RtpReceiver rtpReceiver) {
        MediaStreamTrack mediaStreamTrack = rtpReceiver.track();
        if (mediaStreamTrack instanceof VideoTrack) {
            remoteVideoTrack = (VideoTrack) mediaStreamTrack;
            remoteVideoTrack.setEnabled(true);
            remoteVideoTrack.addSink(remoteSink);
            // File recording needs the record flag, debugging, and a renderer supplied through
            // setVideoRenderers.
            if (VulcanAux.recordVideoToFile && LunaConfig.getConfig().isVulcanDebugging() && videoFileRenderer != null) {
                remoteVideoTrack.addSink(videoFileRenderer);
            }
        } else if (mediaStreamTrack instanceof AudioTrack) {
            remoteAudioTrack = (AudioTrack) mediaStreamTrack;
            remoteAudioTrack.setEnabled(true);
        }
    }

    @Override
    public void onTrack(RtpTransceiver transceiver) {
    }

    @Override
    public void onDataChannel(final DataChannel dataChannel) {
        // Data channels are not used; their arrival only produces a debug message.
        executor.execute(this::handleDataChannel);
    }

    private void handleDataChannel() {
        events.onDebugMessage("On Data Channel");
    }

    @Override
    public void onIceCandidate(final IceCandidate candidate) {
        executor.execute(() -> handleIceCandidate(candidate));
    }

    private void handleIceCandidate(IceCandidate iceCandidate) {
        if (!iceCandidate.sdp.contains(" 127.0.0.1 ") && !iceCandidate.sdp.contains(" ::1 ")) {

            events.onIceCandidate(iceCandidate);
            LOGGER.debug("Local ICE: {}", iceCandidate.sdp);
        }
    }

    @Override
    public void onIceCandidatesRemoved(final IceCandidate[] candidates) {
        executor.execute(() -> handleIceCandidatesRemoved(candidates));
    }

    private void handleIceCandidatesRemoved(IceCandidate[] iceCandidate) {
        events.onDebugMessage("Ice Candidates Removed: " + iceCandidate.length);
        // Removed candidates are forwarded without the loopback filter.
        events.onIceCandidatesRemoved(iceCandidate);
    }

    @Override
    public void onIceConnectionChange(final PeerConnection.IceConnectionState newState) {
        // Logged at once on the callback thread; the listener is informed later on the executor.
        LOGGER.debug("Ice Connection State: {}", newState.name());
        executor.execute(() -> handleIceConnectionState(newState));
    }

    /**
     * NEW, CHECKING and any other unlisted state only produce the debug message below.
     */
    private void handleIceConnectionState(PeerConnection.IceConnectionState iceConnectionState) {
        if (iceConnectionState == PeerConnection.IceConnectionState.CONNECTED) {
            events.onIceConnected();
        } else if (iceConnectionState == PeerConnection.IceConnectionState.DISCONNECTED) {
            events.onIceDisconnected();
        } else if (iceConnectionState == PeerConnection.IceConnectionState.CLOSED) {
            events.onIceClosed();
        } else if (iceConnectionState == PeerConnection.IceConnectionState.FAILED) {
            events.onIceFailed();
        } else if (iceConnectionState == PeerConnection.IceConnectionState.COMPLETED) {
            events.onIceCompleted();
        }

        events.onDebugMessage("ICE State: " + iceConnectionState.name());
    }

    @Override
    public void onIceConnectionReceivingChange(final boolean receiving) {
        executor.execute(() -> {
            logIceReceivingChange(receiving);
        });
    }

    private static void logIceReceivingChange(boolean b) {
        LOGGER.debug("Ice Connection Receiving Change: " + b);
    }

    @Override
    public void onIceGatheringChange(final PeerConnection.IceGatheringState newState) {
        LOGGER.debug("Ice Gathering State: {}", newState.name());
        executor.execute(() -> handleIceGatheringState(newState));
    }

    /**
     * Gathering COMPLETE also fires onIceCompleted, so the listener can get that callback twice:
     * once here and once for connection state COMPLETED.
     */
    private void handleIceGatheringState(PeerConnection.IceGatheringState newState) {
        if (newState == PeerConnection.IceGatheringState.COMPLETE) {
            events.onIceCompleted();
        }
        LOGGER.debug("Ice Gathering Change: " + newState.name());
    }

    @Override
    public void onRemoveStream(final MediaStream mediaStream) {
        // Removed streams only produce a debug message.
        executor.execute(() -> handleRemoveStream());

    }

    private void handleRemoveStream() {
        events.onDebugMessage("On Remove Stream");
    }

    @Override
    public void onRenegotiationNeeded() {
        // Renegotiation is only logged; no new offer is created here.
        executor.execute(PeerConnectionClient::logRenegotiationNeeded);
    }

    private static void logRenegotiationNeeded() {
        LOGGER.debug("On Renegotiation Needed");
    }


    @Override
    public void onSignalingChange(PeerConnection.SignalingState signalingState) {
        LOGGER.debug("Signaling State: {}", signalingState.name());

        // Logged on the callback thread, then reported as a debug message on the executor.
        executor.execute(() -> handleSignalingState(signalingState));
    }

    private void handleSignalingState(PeerConnection.SignalingState signalingState) {
        events.onDebugMessage("Signal State: " + signalingState.name());
    }
    //endregion

    public boolean isIceCompleted() {
        // True when either candidate gathering or the connection check has completed; it reads the
        // connection from the caller's thread.
        return peerConnection != null && (
                peerConnection.iceGatheringState() == PeerConnection.IceGatheringState.COMPLETE ||
                        peerConnection.iceConnectionState() == PeerConnection.IceConnectionState.COMPLETED);
    }

    /**
     * Rebuilds the list from preferences, so it is empty when preferences are null. TURN entries
     * are added only when both username and password are present; a stored host such as
     * "example.org:3478" becomes "turn:example.org:3478", and each STUN host gets "stun:".
     */
    public final void createIceServers() {
        iceServers = new ArrayList<>();

        SharedPreferences preferences = VulcanAux.getPreferences();
        if (preferences != null) {
            String turnUsername = preferences.getString("TURN_USERNAME", (String) null);
            String turnPassword = preferences.getString("TURN_PASSWORD", (String) null);
            // The stored sets are copied into HashSets, so server order in the list is
            // unspecified.
            Set<String> turnServers = new HashSet<>(preferences.getStringSet("TURN_SERVERS", new HashSet<>()));
            Set<String> stunServers = new HashSet<>(preferences.getStringSet("STUN_SERVERS", new HashSet<>()));
            PeerConnection.IceServer iceServer;
            if (!TextUtils.isEmpty(turnUsername) && !TextUtils.isEmpty(turnPassword)) {
                Iterator turnIterator = turnServers.iterator();

                while (turnIterator.hasNext()) {
                    String turnHost = (String) turnIterator.next();
                    iceServer = PeerConnection.IceServer.builder(Collections.singletonList("turn:" + turnHost)).setUsername(turnUsername).setPassword(turnPassword).createIceServer();
                    iceServers.add(iceServer);
                }
            }

            Iterator stunIterator = stunServers.iterator();

            while (stunIterator.hasNext()) {
                String host = (String) stunIterator.next();
                iceServer = PeerConnection.IceServer.builder(Collections.singletonList("stun:" + host)).createIceServer();
                iceServers.add(iceServer);
            }
        }

    }


    /**
     * The device fields are read, but the reported error is a fixed, non-fatal code.
     */
    private void reportRemoteSdpSetFailed() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        events.onPeerConnectionError("REMOTE_SDP_SET_FAILED", false);
    }

    /**
     * The second argument is the profile-level-id text to substitute; null selects the default
     * value.
     */
    private void setRemoteSdp(SessionDescription sdp, @Nullable String audio) {
        if (peerConnection == null) {
            events.onPeerConnectionError("Remote SDP on un-initialized Peer", false);
            return;
        }

        String sdpDescription = sdp.description;

        // Recorded before the set call so the failure handler knows which profile was tried.
        profileLevelId = (audio == null) ? "profile-level-id=42e01f" : audio;

        LOGGER.debug("Remote SDP:\n" + sdpDescription);
        try {
            // Only the first profile-level-id token is replaced; later ones in the SDP keep their
            // original values.
            sdpDescription = sdpDescription.replaceFirst("profile-level-id=\\S+\\b", profileLevelId);
        } catch (PatternSyntaxException ex) {
            LOGGER.error(ex.getMessage());
        }
        // Kept so the profile retry can reuse this description after probing.
        remoteDescription = new SessionDescription(sdp.type, sdpDescription);
        peerConnection.setRemoteDescription(remoteSdpObserver, remoteDescription);
    }


    //region BEFORE USE CALLBACK
    private void applyLocalAudioEnabled(boolean enabledAudio) {
        if (localAudioTrack != null) {
            localAudioTrack.setEnabled(enabledAudio);
        }
    }


    private void applyRemoteAudioEnabled(boolean enabledAudio) {
        if (remoteAudioTrack != null) {
            remoteAudioTrack.setEnabled(enabledAudio);
        }
    }

    /**
     * Only stores the sinks; they take effect on the next remote video track.
     */
    private void applyVideoRenderers(VideoSink remoteRender, VideoFileRenderer localVideoFileRenderer) {
        this.remoteSink = remoteRender;
        this.videoFileRenderer = localVideoFileRenderer;
    }

    /**
     * Posted by addRemoteIceCandidate, so a candidate posted after setRemoteSdpWithProfile is
     * applied after that remote description task.
     */
    private void addIceCandidate(final IceCandidate candidate) {
        peerConnection.addIceCandidate(candidate);
    }

    /**
     * Unlike release, this keeps the factory and stats timer, disposing only the connection and
     * audio source. A delay of 0 recreates at once on this thread; otherwise the timer runs on
     * Schedulers.from(executor), so with a delay of 3 the rebuild runs on the executor after 3
     * seconds.
     */
    private void closeWithDelay(long delay) {
        AugustUtils.safeUnsubscribe(recreateDisposable);

        if (peerConnection != null) {
            peerConnection.dispose();
            peerConnection = null;
        }

        if (audioSource != null) {
            audioSource.dispose();
            audioSource = null;
        }
        if (delay == 0L) {
            createPeerConnection(true);
        } else {
            recreateDisposable = Completable.timer(delay, TimeUnit.SECONDS, Schedulers.from(executor)).subscribe(this::recreatePeerConnection);
        }
    }

    private void recreatePeerConnection() throws Exception {
        createPeerConnection(true);
    }


    /**
     * Reports any exception as fatal, for example when init has not built the factory. Because
     * init and setEvents post to the same executor, calling init first ensures the factory exists.
     */
    private void createPeerConnectionSafely(Events events) {
        try {
            createPeerConnection(true);
        } catch (Exception ex) {
            events.onPeerConnectionError(ex.getMessage(), true);
        }

    }

    private void initPeerConnectionFactory(Context context) {
        // The internal tracer is disabled; the audio module uses hardware echo cancellation and
        // noise suppression and routes errors to the callbacks above.
        PeerConnectionFactory.initialize(PeerConnectionFactory.InitializationOptions.builder(context).setEnableInternalTracer(false).createInitializationOptions());
        AudioDeviceModule audioDeviceModule = (AudioDeviceModule) JavaAudioDeviceModule.builder(context).setSamplesReadyCallback(null).setUseHardwareAcousticEchoCanceler(true).setUseHardwareNoiseSuppressor(true).setAudioRecordErrorCallback(audioRecordErrorCallback).setAudioTrackErrorCallback(audioTrackErrorCallback).createAudioDeviceModule();
        PeerConnectionFactory.Options options = new PeerConnectionFactory.Options();
        org.webrtc.VideoEncoderFactory encoderFactory = new DefaultVideoEncoderFactory((EglBase.Context) null, false, false);
        org.webrtc.VideoDecoderFactory decoderFactory = new DefaultVideoDecoderFactory((EglBase.Context) null);
        this.factory = PeerConnectionFactory.builder().setOptions(options).setAudioDeviceModule(audioDeviceModule).setVideoEncoderFactory(encoderFactory).setVideoDecoderFactory(decoderFactory).createPeerConnectionFactory();
        // 0 equals PackageManager.PERMISSION_GRANTED.
        this.hasAudioPermission = ContextCompat.checkSelfPermission(context, "android.permission.RECORD_AUDIO") == 0;
        this.audioConstraints = new MediaConstraints();
        this.sdpConstraints = new MediaConstraints();
        this.sdpConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));
        this.sdpConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"));
        // Runs last, so the ICE server list is ready before setEvents creates the connection.
        this.createIceServers();
    }

    /**
     * Posted to the executor, so it runs before any task posted after it, including setEvents.
     */
    public void init(Context context) {
        executor.execute(() -> {
            this.initPeerConnectionFactory(context);
        });
    }

    /**
     * The delay is in seconds; 0 means immediate recreation.
     */
    public void closeAfterDelay(long delay) {
        executor.execute(() -> {
            closeWithDelay(delay);
        });
    }

    /**
     * The listener is assigned on the caller's thread right away; the connection is created later
     * on the executor, and each call creates a new one.
     */
    public void setEvents(Events events) {
        this.events = events;
        executor.execute(() -> createPeerConnectionSafely(events));
    }

    public void addRemoteIceCandidate(IceCandidate candidate) {
        executor.execute(() -> this.addIceCandidate(candidate));
    }


    /**
     * A null profile selects the default profile-level-id; the profile retry passes the probed
     * value.
     */
    public void setRemoteSdpWithProfile(SessionDescription sdp, @Nullable String profile) {
        executor.execute(() -> this.setRemoteSdp(sdp, profile));
    }

    /**
     * Call before the remote video track arrives, because handleAddTrack reads the stored sinks
     * only once.
     */
    public void setVideoRenderers(VideoSink remoteRender, VideoFileRenderer localVideoFileRenderer) {
        executor.execute(() -> this.applyVideoRenderers(remoteRender, localVideoFileRenderer));
    }

    /**
     * Has no effect when no local audio track exists, for example without microphone permission.
     */
    public void setLocalAudioEnabled(boolean enabledAudio) {
        executor.execute(() -> this.applyLocalAudioEnabled(enabledAudio));
    }

    /**
     * Has no effect until a remote audio track has arrived.
     */
    public void setRemoteAudioEnabled(boolean enabledAudio) {
        executor.execute(() -> this.applyRemoteAudioEnabled(enabledAudio));
    }


    /**
     * Peer connection events.
     */
    public interface Events {
        /**
         * Callback fired once local SDP is created and set.
         */
        void onLocalDescriptionSet(SessionDescription description);

        /**
         * Fired only when a remote answer is set; a remote offer instead leads to
         * onLocalDescriptionSet for the local answer.
         */
        void onRemoteDescriptionSet(SessionDescription description);

        /**
         * Callback fired once local Ice candidate is generated.
         */
        void onIceCandidate(IceCandidate candidate);

        /**
         * Each ICE state callback runs on the executor thread.
         */
        void onIceConnected();

        void onIceDisconnected();

        void onIceClosed();

        void onIceFailed();

        /**
         * Can fire twice: from gathering COMPLETE and from connection state COMPLETED.
         */
        void onIceCompleted();

        /**
         * Callback fired once local ICE candidates are removed.
         */
        void onIceCandidatesRemoved(IceCandidate[] candidate);

        /**
         * Callback fired once the peer connection has been created.
         */
        void onPeerClientCreated();

        /**
         * Callback fired once connection statistics is ready.
         */
        void onPeerConnectionStats(RTCStatsReport statsReport);

        /**
         * Callback fired once peer connection error happened.
         */
        void onPeerConnectionError(String error, boolean fatal);

        /**
         * Receives readable status text for signaling, ICE state, streams and SDP failures.
         */
        void onDebugMessage(String s);
    }
}
