/*
 * Drives one doorbell video call over WebRTC by reacting to two event sources: signaling events
 * (acks, remote SDP, remote errors, channel open) and peer-connection events (local SDP, ICE
 * candidates, ICE state, stats). It answers each by sending signaling messages, arming or
 * cancelling one-shot RxJava timers, and notifying an Events listener. The usual order is to
 * construct it (which connects signaling), then call initPeerConnection and startPeerConnection
 * with a renderer; once the peer client is created and the channel is open, startCall runs. The
 * session id, the outstanding transaction ids, the pending local candidates and several atomic
 * flags link the offer/answer exchange to the candidate exchange. Timeouts and failures go through
 * checkForReconnect, which either closes the peer connection after a delay or posts
 * EVENT_CONNECTION_TIMEOUT.
 */
package com.bradalia.luna.system.videostream.vulcan;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.bradalia.luna.model.Doorbell;
import com.bradalia.luna.model.intermediary.AppFeaturesModel;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.scheduled.WorkRequestSubmitter;
import com.bradalia.luna.system.LunaConfig;
import com.bradalia.luna.system.videostream.DoorbellStreamMetrics;
import com.bradalia.luna.ui.main.doorbell.TextureViewRenderer;
import com.bradalia.luna.utils.AugustUtils;
import com.bradalia.luna.utils.LocaleUtils;
import com.bradalia.util.ThreadUtil;
import com.google.gson.JsonObject;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.webrtc.EglBase;
import org.webrtc.GlRectDrawer;
import org.webrtc.IceCandidate;
import org.webrtc.RTCStatsReport;
import org.webrtc.SessionDescription;
import org.webrtc.VideoFileRenderer;
import org.webrtc.VideoSink;

/**
 * Wraps WebRTC signaling and the peer connection for doorbell video streaming.
 */
@SuppressWarnings("unused")
public final class VulcanController implements SignalingClient.Events, PeerConnectionClient.Events {

  public static final Logger LOG = LoggerFactory.getLogger(VulcanController.class);
  public static final String EVENT_DOORBELL_CALL_ANSWERED = "DOORBELL_CALL_ANSWERED";
  public static final String EVENT_CONNECTION_TIMEOUT = "EVENT_CONNECTION_TIMEOUT";
  public static final String EVENT_ICE_DISCONNECTED = "EVENT_ICE_DISCONNECTED";
  public static final String EVENT_VIDEO_RENDERING = "VIDEO_RENDERING";
  public static final int DEFAULT_CONNECTION_TIMEOUT_SECS = 35;
  /**
   * Reconnect reason that skips the attempt and time-window limits in reconnect, gets zero delay
   * and restarts the window.
   */
  public static final String RECONNECT_ON_REMOTE_DROP = "remote drop";
  public static final String LOCAL_SDP_SET_FAILED = "LOCAL_SDP_SET_FAILED";
  public static final String LOCAL_SDP_CREATE_FAILED = "LOCAL_SDP_CREATE_FAILED";
  public static final String REMOTE_SDP_SET_FAILED = "REMOTE_SDP_SET_FAILED";
  /**
   * Sent to the listener as a debug message at the start of each reconnect, ahead of the reason
   * text.
   */
  public static final String CLEAR_DEBUG_MESSAGES = "CLEAR_DEBUG_MESSAGES";
  public static final int MILLIS_PER_SECOND = 1000;
  public static final long STAT_CALLBACK_PERIOD_SECS = 1;
  /**
   * Zero means no session has been assigned yet; every candidate, answer and completion send first
   * checks against it, and onRemoteError treats a session id of 0 as not matching.
   */
  public static final long INVALID_SESSION_ID = 0L;
  public static final int DEFAULT_CONNECTION_MAX_ATTEMPTS = 3;
  public static final long VIDEO_RENDER_WARNING_TIMEOUT_SECONDS = 5L;

  /**
   * Callbacks to the owner of the call; through this class, onError is only ever called with
   * radioReset true.
   */
  public interface Events {

    void onConnection();

    void onConnectionClosed();

    void onReconnecting();

    void onRTCStats(RTCStatsReport report);

    void onDebugMessage(String message);

    void onCustomEvent(String eventName);

    void onError(String message, boolean radioReset);

    void onSnapshot(JsonObject payload);
  }

  public long getVulcanSessionId() {
    return sessionId.get();
  }

  /**
   * The incremental transaction id.
   */
  public AtomicInteger transactionCounter = new AtomicInteger();

  /**
   * The session id for this call.
   */
  public AtomicLong sessionId = new AtomicLong(INVALID_SESSION_ID);

  /**
   * Ids of offer and wake-up messages still waiting for a remote SDP. An ack for one of them
   * restarts the offer timeout, and onRemoteSdp accepts an SDP only if its "tid" is in this set,
   * then empties it so a repeated SDP is rejected.
   */
  public final Set<Integer> transactionIds = Collections.synchronizedSet(new HashSet<>());
  /**
   * Local ICE candidates not yet confirmed in an acknowledged batch; it is cleared when the ack
   * for candidateTransactionId arrives or when state is reset. Code that iterates or copies it
   * holds its monitor, as a synchronized set requires.
   */
  public final Set<IceCandidate> pendingCandidates = Collections.synchronizedSet(new HashSet<>());

  public SignalingClient signalingClient;
  public PeerConnectionClient peerConnectionClient;
  public Events listener;
  public TextureViewRenderer remoteRenderer;
  /**
   * indicates that a reconnect attempt is in progress and limits repeated attempts
   */
  public AtomicBoolean reconnecting = new AtomicBoolean(false);
  /**
   * Each Disposable holds at most one pending one-shot timer; each schedule method cancels the
   * previous timer before storing a new one.
   */
  public Disposable offerTimeout;
  public Disposable sdpAckTimeout;
  public Disposable bufferingTimeout;
  /**
   * Reset in onIceConnected, so the first frame after each connection posts VIDEO_RENDERING once.
   */
  public AtomicBoolean firstFrameRendered = new AtomicBoolean(false);
  public Disposable candidateFlushTimer;
  public Disposable candidateResendTimer;
  public AtomicBoolean candidateResendScheduled = new AtomicBoolean(false);
  public Disposable candidateCompleteTimer;
  /**
   * Becomes true in onChannelOpen and false in destroyConnection; every send path and startCall
   * check it first.
   */
  public AtomicBoolean signalingReady = new AtomicBoolean();
  public Doorbell doorbell;
  /**
   * Passes every decoded frame to the remote renderer, and on the first frame of a connection
   * posts the rendering event that cancels the buffering timeout.
   */
  public VideoSink frameSink = frame -> {
    remoteRenderer.onFrame(frame);
    if (!firstFrameRendered.get()) {
      firstFrameRendered.set(true);
      postVideoRenderingEvent();
    }
  };
  public VideoFileRenderer debugFileRenderer;
  public Context context;

  /**
   * The number of attempts to reconnect (resets when the peer connection starts).
   */
  public int numAttempts;

  /**
   * Start of the current reconnect time window.
   */
  public long lastReconnectTimeMillis;

  /**
   * Indicates whether we have received a new remote SDP or not.
   */
  public AtomicBoolean remoteSdpReceived = new AtomicBoolean();
  public EglBase eglBase;
  /**
   * These record the ids of the last candidate batch, the last answer and the last
   * candidate-complete message; onAck compares each incoming ack against them.
   */
  public int candidateTransactionId;
  public int answerTransactionId;
  public int completeTransactionId;

  /**
   * Constructor
   *
   * @param doorbell The doorbell device that will be streaming
   * @param listener The option listener that will be notified of events.
   */
  public VulcanController(Events listener, Doorbell doorbell) {
    this.listener = listener;
    this.doorbell = doorbell;
    signalingClient = new SignalingClient(this, doorbell);
    // The connection opens at once, but signalingReady stays false until onChannelOpen, so sends
    // attempted earlier are refused.
    signalingClient.connect();
  }

  /**
   * Runs from the 3-second resend timer. It sends a copy of the remaining candidates under a new
   * id that replaces candidateTransactionId, so only the ack for this latest batch leads to
   * completion. The copy lets the set be cleared right after.
   */
  private void resendCandidates() throws Exception {
    if (signalingReady.get() && sessionId.get() != INVALID_SESSION_ID) {
      synchronized (pendingCandidates) {
        if (!pendingCandidates.isEmpty()) {
          candidateTransactionId = nextTransactionId();
          signalingClient.sendCandidates(new HashSet<>(pendingCandidates), sessionId.get(),
              candidateTransactionId);
          pendingCandidates.clear();
        }
      }
    }
  }

  /**
   * Runs from the 3-second completion timer and sends candidate-complete again with a fresh id
   * while signaling is ready and a session exists.
   */
  private void sendCandidateCompletion() throws Exception {
    if (signalingReady.get() && sessionId.get() != INVALID_SESSION_ID) {
      signalingClient.sendCandidateComplete(sessionId.get(), nextTransactionId());
    }
  }

  /**
   * Sends a snapshot of the pending candidates as one batch with a fresh id. It neither records
   * that id nor clears the set, so the same candidates stay available for the batch sent later.
   */
  private void flushCandidates() throws Exception {
    if (signalingReady.get() && sessionId.get() != INVALID_SESSION_ID) {
      synchronized (pendingCandidates) {
        if (!pendingCandidates.isEmpty()) {
          signalingClient.sendCandidates(new HashSet<>(pendingCandidates), sessionId.get(),
              nextTransactionId());
        }
      }
    }
  }

  /**
   * Fires 10 seconds after an offer, a wake-up or an ack for either. It does nothing once a remote
   * SDP has arrived; otherwise it asks for a reconnect and reports the error both immediately and
   * through a queued work request.
   */
  private void onOfferTimeout() throws Exception {
    if (remoteSdpReceived.get()) {
      return;
    }
    checkForReconnect("remote sdp timeout");
    DoorbellStreamMetrics.submitError("Offer Timeout", doorbell, sessionId.get());
    WorkRequestSubmitter.submit(DoorbellStreamMetrics.reportErrorWith("Offer Timeout", doorbell, sessionId.get()).build());
  }

  private void onSdpAckTimeout() throws Exception {
    checkForReconnect("sdp ack timeout");
  }

  /**
   * Fires when no frame arrives within 10 seconds of ICE connecting. The "video timeout" reason
   * gives a delay of 4 and restarts the reconnect time window.
   */
  private void onBufferingTimeout() throws Exception {
    checkForReconnect("video timeout");
    DoorbellStreamMetrics.submitError("Buffering Timeout", doorbell, sessionId.get());
    WorkRequestSubmitter.submit(DoorbellStreamMetrics.reportErrorWith("Buffering Timeout", doorbell, sessionId.get()).build());
  }

  /**
   * Runs on the main thread through postVideoRenderingEvent.
   */
  private void onVideoRendering() {
    cancelBufferingTimeout();
    listener.onCustomEvent(EVENT_VIDEO_RENDERING);
  }

  /**
   * Posted to the main thread by onIceFailed. "local ice failed" gets zero delay and does not
   * restart the time window, so repeated failures count against the window.
   */
  private void handleIceFailure() {
    checkForReconnect("local ice failed");
    logNetworkInfo();
    DoorbellStreamMetrics.submitError("ICE Error", doorbell, sessionId.get());
    WorkRequestSubmitter.submit(DoorbellStreamMetrics.reportErrorWith("ICE Error", doorbell, sessionId.get()).build());
  }

  private void handleRemoteError(String reason) {
    checkForReconnect(reason);
  }

  /**
   * Shares the counter with generateTransactionId: after a random seed of 417, this returns 418,
   * then 419, and so on.
   */
  public int nextTransactionId() {
    return transactionCounter.incrementAndGet();
  }

  /**
   * Cancels all six timers and forgets the session, the outstanding ids, the pending candidates
   * and the resend and SDP flags. It leaves reconnecting, signalingReady, numAttempts and the
   * recorded candidate, answer and completion ids unchanged.
   */
  public void resetState() {
    cancelTimers();
    transactionIds.clear();
    sessionId.set(INVALID_SESSION_ID);
    pendingCandidates.clear();
    candidateResendScheduled.set(false);
    remoteSdpReceived.set(false);
  }

  /**
   * Cancelling first keeps at most one resend pending. The callback runs on the main thread after
   * 3 seconds, and errors go to the shared default error consumer; the two schedulers below follow
   * the same pattern.
   */
  public void scheduleCandidateResend() {
    cancelCandidateResend();
    candidateResendTimer = Completable.timer(3, TimeUnit.SECONDS)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(this::resendCandidates, AugustAPIClient.DEFAULT_SUBSCRIBE_ERROR);
  }

  public void scheduleCandidateCompletion() {
    cancelCandidateCompletion();
    candidateCompleteTimer = Completable.timer(3, TimeUnit.SECONDS)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(this::sendCandidateCompletion, AugustAPIClient.DEFAULT_SUBSCRIBE_ERROR);
  }

  public void scheduleCandidateFlush() {
    cancelCandidateFlush();
    candidateFlushTimer = Completable.timer(3, TimeUnit.SECONDS)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(this::flushCandidates, AugustAPIClient.DEFAULT_SUBSCRIBE_ERROR);
  }

  /**
   * Every ack for an outstanding offer or wake-up id calls this again, which restarts the full
   * 10-second wait.
   */
  public void scheduleOfferTimeout() {
    cancelOfferTimeout();
    offerTimeout = Completable.timer(10, TimeUnit.SECONDS)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(this::onOfferTimeout, AugustAPIClient.DEFAULT_SUBSCRIBE_ERROR);
  }

  /**
   * Armed after the answer is sent; it is cancelled by the ack matching answerTransactionId or
   * when ICE connects.
   */
  public void scheduleSdpAckTimeout() {
    cancelSdpAckTimeout();
    sdpAckTimeout = Completable.timer(10, TimeUnit.SECONDS)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(this::onSdpAckTimeout, AugustAPIClient.DEFAULT_SUBSCRIBE_ERROR);
  }

  /**
   * Armed in onIceConnected and cancelled by the first rendered frame or by ICE disconnecting.
   */
  public void scheduleBufferingTimeout() {
    cancelBufferingTimeout();
    bufferingTimeout = Completable.timer(10, TimeUnit.SECONDS)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(this::onBufferingTimeout, AugustAPIClient.DEFAULT_SUBSCRIBE_ERROR);
  }

  /**
   * Sends each pending candidate on its own with a fresh id. None of these ids is recorded, so
   * their acks never trigger candidate-complete; the monitor is held while iterating.
   */
  public void sendAllPendingCandidates() {
    synchronized (pendingCandidates) {
      for (IceCandidate candidate : pendingCandidates) {
        signalingClient.sendCandidate(candidate, sessionId.get(), nextTransactionId());
      }
    }
  }

  /**
   * Sends the whole pending set as one batch whose id is stored in candidateTransactionId, so the
   * matching ack clears the set and sends candidate-complete. candidateResendScheduled limits this
   * to the first call after each reset. The resend timer is armed even when the set was empty, and
   * in that case it sends nothing.
   */
  public void flushAndScheduleResend() {
    if (signalingReady.get() && sessionId.get() != INVALID_SESSION_ID) {
      if (!candidateResendScheduled.get()) {
        synchronized (pendingCandidates) {
          if (!pendingCandidates.isEmpty()) {
            candidateResendScheduled.set(true);
            candidateTransactionId = nextTransactionId();
            signalingClient.sendCandidates(new HashSet<>(pendingCandidates), sessionId.get(),
                candidateTransactionId);
          }
        }
        scheduleCandidateResend();
      }
    }
  }

  /**
   * Resets the call state and closes the peer connection to retry, unless the attempt or time
   * limit has been reached.
   */
  public void reconnect(String reason) {
    // Without an open channel nothing can be resent, so the error is reported to the listener and
    // the call state is left untouched.
    if (!signalingReady.get()) {
      reportError("Uninitialized Signaling - on Reconnect", true);
      return;
    }

    // Set before anything else so that checkForReconnect ignores further triggers. Only startCall
    // clears it, so after EVENT_CONNECTION_TIMEOUT later triggers stay ignored.
    reconnecting.set(true);
    resetState();

    listener.onDebugMessage(CLEAR_DEBUG_MESSAGES);
    listener.onDebugMessage("Reconnect: " + reason);

    // A remote drop always retries; any other reason needs attempts under the configured limit and
    // an open window. Example: with a limit of 3, a 60000 ms window and lastReconnectTimeMillis at
    // t=0, an ICE failure at t=20 s with numAttempts 2 passes and raises it to 3. A later failure
    // at t=30 s fails 3 < 3 and posts the timeout event.
    if ((TextUtils.equals(reason, RECONNECT_ON_REMOTE_DROP)) ||
        ((numAttempts < AppFeaturesModel.getVulcanReconnectAttempts()) &&
            lastReconnectTimeMillis + AppFeaturesModel.getVulcanReconnectTimeoutMillis() > System.currentTimeMillis())) {
      listener.onReconnecting();

      numAttempts++;

      // "video timeout" and a remote drop restart the time window. The other reasons keep the
      // window set by startPeerConnection or by the last restart, and unlisted reasons such as
      // "remote sdp set fail" or a server error reason get the default delay of 4.
      long delay;
      switch (reason) {
        case "video timeout":
          delay = 4;
          lastReconnectTimeMillis = System.currentTimeMillis();
          break;

        case "remote sdp timeout":
          delay = 0;
          break;

        case "local ice failed":
          delay = 0;
          break;

        case RECONNECT_ON_REMOTE_DROP:
          delay = 0;
          lastReconnectTimeMillis = System.currentTimeMillis();
          break;

        default:
          delay = 4;
          break;
      }

      // State was already reset above, so nothing from the old session is sent while the close is
      // pending.
      peerConnectionClient.closeAfterDelay(delay);
    } else {
      listener.onCustomEvent(EVENT_CONNECTION_TIMEOUT);
    }

  }

  /**
   * Posts the video rendering event to the main thread once the first frame has been received.
   */
  public void postVideoRenderingEvent() {
    // Hops to the main thread so that cancelling the buffering timer and the listener callback run
    // on the same thread as the timer callbacks.
    ThreadUtil.runLaterOnMainThread(this::onVideoRendering);
  }

  public void logNetworkInfo() {
    String manufacturer = Build.MANUFACTURER;
    String model = Build.MODEL;

    ConnectivityManager connMgr = context.getSystemService(ConnectivityManager.class);
    if (connMgr != null) {
      Network network = connMgr.getActiveNetwork();
      if (network != null) {
        NetworkCapabilities capabilities = connMgr.getNetworkCapabilities(network);
        if (capabilities != null
            && !capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
            && !capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
          capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
        }
      }
    }

    TelephonyManager telephonyManager = context.getSystemService(TelephonyManager.class);
    if (telephonyManager != null) {
      TextUtils.isEmpty(telephonyManager.getNetworkOperatorName());
    }
  }

  /**
   * Generates a random transaction id and records it as awaiting a response.
   *
   * @return A random int from 0 to 999.
   */
  public int generateTransactionId() {
    // Reseeds the shared counter with a value from 0 to 999 and records it as outstanding.
    // Example: a draw of 417 returns 417, and the next nextTransactionId gives 418. Repeated
    // calls, such as a wake-up followed by an offer, leave several ids in the set until a remote
    // SDP clears it.
    Random random = new Random();
    transactionCounter.set(random.nextInt(1000));
    transactionIds.add(transactionCounter.get());
    return transactionCounter.get();
  }

  /**
   * Calls the reconnect method if we're not already attempting to reconnect.
   */
  public void checkForReconnect(String reason) {
    // While a reconnect is in progress, further timeouts and errors are ignored instead of
    // stacking more closes.
    if (!reconnecting.get()) {
      reconnect(reason);
    }
  }

  /**
   * Destroy peer connection and events.
   */
  public void destroyConnection() {
    // The flag is cleared before the release, so callbacks that arrive afterwards stop at their
    // readiness checks instead of sending.
    signalingReady.set(false);
    signalingClient.release();
  }

  public int getNumAttempts() {
    return numAttempts;
  }

  public void getRTCStats(long callbackPeriodMs) {
    // Reports then arrive through onPeerConnectionStats and are passed to the listener.
    peerConnectionClient.startStatsTimer(callbackPeriodMs);
  }

  /**
   * Must run before startCall, setupDebugRenderer and logNetworkInfo, which use the context and
   * eglBase it sets.
   */
  public void initPeerConnection(Context appRtcContext) {
    this.context = appRtcContext;
    eglBase = EglBase.create();

    // Create peer connection client.
    peerConnectionClient = PeerConnectionClient.getInstance();
    peerConnectionClient.init(context);
  }

  @Override
  public void onAck(final int transactionId) {
    // One ack can match several of these checks. An ack for an offer or wake-up restarts the offer
    // timeout instead of cancelling it, which gives the doorbell another 10 seconds to send its
    // SDP.
    if (transactionIds.contains(transactionId)) {
      scheduleOfferTimeout();
    }
    if (transactionId == this.answerTransactionId) {
      cancelSdpAckTimeout();
    }
    // The batch was received, so resending stops and the pending set is dropped.
    // Candidate-complete is then sent with a recorded id, and a 3-second retry is armed until its
    // ack arrives.
    if (transactionId == this.candidateTransactionId) {
      cancelCandidateResend();
      pendingCandidates.clear();
      if (signalingReady.get() && sessionId.get() != INVALID_SESSION_ID) {
        completeTransactionId = nextTransactionId();
        signalingClient.sendCandidateComplete(sessionId.get(), completeTransactionId);
        scheduleCandidateCompletion();
      }
    }
    // The ack for the recorded completion message ends the completion retries.
    if (transactionId == this.completeTransactionId) {
      cancelCandidateCompletion();
    }
  }

  @Override
  public void onChannelOpen() {
    signalingReady.set(true);
  }

  @Override
  public void onCustomEvent(String eventName) {
    listener.onCustomEvent(eventName);
  }

  @Override
  public void onDebugMessage(String msg) {
    listener.onDebugMessage(msg);
  }

  @Override
  public void onError(String errorMessage) {
    // Errors from signaling always reach the listener, with radioReset true.
    reportError(errorMessage, true);
  }

  @Override
  public void onIceCandidate(final IceCandidate candidate) {
    // With TURN enabled, candidates are queued even before a session exists and go out later in a
    // batch or flush; once a session exists, each is also sent at once. Without TURN, candidates
    // that arrive before the session id is known are not kept.
    if (!signalingReady.get()) {
      reportError("Uninitialized Signaling - on Local ICE", true);
      return;
    }
    if (VulcanAux.turnEnabled) {
      pendingCandidates.add(candidate);
      // We have received answer, send the candidate
      if (sessionId.get() != INVALID_SESSION_ID) {
        signalingClient.sendCandidate(candidate, sessionId.get(), nextTransactionId());
      }
    } else {
      if (sessionId.get() != INVALID_SESSION_ID) {
        pendingCandidates.add(candidate);
        signalingClient.sendCandidate(candidate, sessionId.get(), nextTransactionId());
      }
    }
  }

  @Override
  public void onIceClosed() {
    // Everything is cleared before the listener hears of the close, so no timer fires for the
    // closed connection.
    resetState();
    listener.onConnectionClosed();
  }

  @Override
  public void onIceCompleted() {
    // The pending 3-second flush is replaced by an immediate batch send plus a resend timer.
    cancelCandidateFlush();
    flushAndScheduleResend();
  }

  @Override
  public void onIceConnected() {
    // The offer and answer exchange is done, so its timers are stopped. The buffering timer starts
    // together with the reset frame flag, so the first frame cancels it.
    cancelOfferTimeout();
    cancelSdpAckTimeout();
    listener.onConnection();
    scheduleBufferingTimeout();
    firstFrameRendered.set(false);

    DoorbellStreamMetrics.submitCallStep("Streaming", doorbell, sessionId.get());
    WorkRequestSubmitter.submit(DoorbellStreamMetrics.with("Streaming", doorbell, sessionId.get(), context).build());
  }

  @Override
  public void onIceDisconnected() {
    // Cancelling the buffering timer keeps a disconnect from also counting as a video timeout.
    listener.onCustomEvent(EVENT_ICE_DISCONNECTED);
    cancelBufferingTimeout();
  }

  @Override
  public void onIceFailed() {
    // The failure is handled on the main thread, alongside the timer callbacks.
    ThreadUtil.runLaterOnMainThread(this::handleIceFailure);
  }

  @Override
  public void onIceCandidatesRemoved(IceCandidate[] candidates) {
  }

  @Override
  public void onLocalDescriptionSet(SessionDescription sdp) {
    if (!signalingReady.get()) {
      reportError("Uninitialized Signaling  - on Local SDP", true);
      return;
    }
    // Offer goes directly out to the signaling message with a new transaction Id
    if (sdp.type == SessionDescription.Type.OFFER) {
      signalingClient.offer(sdp, generateTransactionId());
      scheduleOfferTimeout();
    } else {
      // An answer needs the session id that onRemoteSdp stored. Its id is recorded so the ack
      // cancels the SDP-ack timer, and a 3-second flush batches the candidates gathered in the
      // meantime.
      if (sessionId.get() != INVALID_SESSION_ID) {
        answerTransactionId = nextTransactionId();
        signalingClient.answer(sdp, sessionId.get(), answerTransactionId);
        DoorbellStreamMetrics.submitCallStep("Prepared", doorbell, sessionId.get());
        WorkRequestSubmitter.submit(DoorbellStreamMetrics.with("Prepared", doorbell, sessionId.get(), context).build());
        scheduleSdpAckTimeout();
        scheduleCandidateFlush();
      }
    }
  }

  @Override
  public void onPeerClientCreated() {
    if (!signalingReady.get()) {
      reportError("Uninitialized Signaling - on Peer Created", true);
      return;
    }
    // The call starts on the main thread, which startCall relies on to touch the renderer.
    ThreadUtil.runLaterOnMainThread(this::startCall);
  }

  @Override
  public void onPeerConnectionError(String errorMessage, boolean fromSignalingMessage) {
    // A failed remote SDP is counted as an offer error and retried with the reason "remote sdp set
    // fail", which gets the default delay. Any other error is recorded, and it reaches the
    // listener only when it came from a signaling message.
    if (TextUtils.equals(errorMessage, REMOTE_SDP_SET_FAILED)) {
      DoorbellStreamMetrics.submitError("Offer Error", doorbell, sessionId.get());
      WorkRequestSubmitter.submit(DoorbellStreamMetrics.reportErrorWith("Offer Error", doorbell, sessionId.get()).build());
      checkForReconnect("remote sdp set fail");
    } else {
      reportError(errorMessage, fromSignalingMessage);
    }
  }

  @Override
  public void onPeerConnectionStats(RTCStatsReport statsReport) {
    listener.onRTCStats(statsReport);
  }

  @Override
  public void onRemoteDescriptionSet(SessionDescription sdp) {
    // Only an ANSWER is acted on. If ICE has already completed, the pending set goes out as one
    // tracked batch; otherwise each candidate is sent now and a flush follows 3 seconds later.
    if (sdp.type == SessionDescription.Type.ANSWER) {
      if (peerConnectionClient.isIceCompleted()) {
        flushAndScheduleResend();
      } else {

        sendAllPendingCandidates();
        scheduleCandidateFlush();
      }
    }
  }

  @Override
  public void onRemoteError(JsonObject payload) {
    // Expects an "error" object with "code" and "reason". "session_id" is optional and defaults to
    // 0, so an error with no session id, or with another session's id, is ignored.
    JsonObject error = payload.get("error").getAsJsonObject();
    int code = error.get("code").getAsInt();
    String reason = error.get("reason").getAsString();
    long sessionId = 0;
    if (error.has("session_id")) {
      sessionId = error.get("session_id").getAsLong();
    }

    if (sessionId != 0 && sessionId == this.sessionId.get()) {
      listener.onDebugMessage(String.format(LocaleUtils.currentLocale(), "<<< Error %d : %s", code, reason));
      // Only these codes cause a retry. The server's reason text becomes the reconnect reason, so
      // unless it equals one of the labels in reconnect it gets the default delay.
      switch (code) {
        case 0:
        case 1:
        case 2:
        case 3:
        case 6:
          // These error codes trigger a reconnect attempt
          ThreadUtil.runLaterOnMainThread(() -> handleRemoteError(reason));
          break;
        default:
          break;
      }
    }
  }

  @Override
  public void onRemoteIceCandidate(final IceCandidate candidate) {
    peerConnectionClient.addRemoteIceCandidate(candidate);
  }

  @Override
  public void onRemoteSdp(JsonObject payload, SessionDescription.Type sdpType) {
    // The check and the clear happen under the same lock, so two SDPs carrying the same "tid"
    // cannot both pass. An unknown or repeated id posts an event and is dropped.
    int transactionId = payload.get("tid").getAsInt();
    synchronized (transactionIds) {
      if (!transactionIds.contains(transactionId)) {
        listener.onCustomEvent("EVENT_INVALID_OR_DUPLICATE_REMOTE_SDP");
        return;
      }
      remoteSdpReceived.set(true);
      transactionIds.clear();
    }

    cancelOfferTimeout();
    // The session id is stored before the remote SDP is applied, so the answer produced from it in
    // onLocalDescriptionSet finds a valid session.
    sessionId.set(payload.get("session_id").getAsLong());

    JsonObject jsep = payload.get("jsep").getAsJsonObject();
    String sdp = jsep.get("sdp").getAsString();
    SessionDescription sdpAnswer = new SessionDescription(sdpType, sdp);
    peerConnectionClient.setRemoteSdpWithProfile(sdpAnswer, null);
    DoorbellStreamMetrics.submitCallStep("Preparing", doorbell, sessionId.get());
    WorkRequestSubmitter.submit(DoorbellStreamMetrics.with("Preparing", doorbell, sessionId.get(), context).build());
  }

  @Override
  public void onSnapshotUpdate(JsonObject payload) {
    listener.onSnapshot(payload);
  }

  /**
   * Reinitializes the renderer with this controller's EGL context, resets the state and installs
   * the frame sinks. With TURN, the offer is created locally and sent from onLocalDescriptionSet;
   * otherwise a wake-up goes out under a random id and the offer timer waits for the doorbell's
   * SDP. Both paths clear reconnecting, which turns checkForReconnect back on.
   */
  public void startCall() {
    if (!signalingReady.get()) {
      reportError("Uninitialized Signaling - on call doorbell", true);
      return;
    }

    remoteRenderer.release();
    remoteRenderer.init(getEglContext(), null, EglBase.CONFIG_PLAIN,
        new GlRectDrawer());

    resetState();

    setupDebugRenderer();

    // All the peer connection created, we can setup the events to receive streams
    peerConnectionClient.setVideoRenderers(frameSink, debugFileRenderer);

    // Create & Send Offer Message
    if (VulcanAux.turnEnabled) {
      // If TURN is enabled, create the offer directly
      peerConnectionClient.createOffer();
      reconnecting.set(false);
    } else {
      // If not, wake up the doorbell first.
      signalingClient.wakeUp(generateTransactionId());
      scheduleOfferTimeout();
      reconnecting.set(false);
    }
  }

  /**
   * Cancels all timers.
   */
  @SuppressWarnings("WeakerAccess")
  public void cancelTimers() {
    AugustUtils.safeUnsubscribe(offerTimeout, sdpAckTimeout, candidateFlushTimer,
        candidateResendTimer, candidateCompleteTimer, bufferingTimeout);
  }

  public void cancelSdpAckTimeout() {
    AugustUtils.safeUnsubscribe(sdpAckTimeout);
  }

  public void cancelBufferingTimeout() {
    AugustUtils.safeUnsubscribe(bufferingTimeout);
  }

  public void cancelCandidateFlush() {
    AugustUtils.safeUnsubscribe(candidateFlushTimer);
  }

  public void cancelCandidateResend() {
    AugustUtils.safeUnsubscribe(candidateResendTimer);
  }

  public void cancelCandidateCompletion() {
    AugustUtils.safeUnsubscribe(candidateCompleteTimer);
  }

  public void cancelOfferTimeout() {
    AugustUtils.safeUnsubscribe(offerTimeout);
  }

  public void shutDown() {
    // After the peer connection is closed, the EGL base and the debug file renderer are released
    // and set to null, so a repeated call skips releasing them again.
    resetState();
    peerConnectionClient.close();
    if (eglBase != null) {
      eglBase.release();
      eglBase = null;
    }

    if (debugFileRenderer != null) {
      debugFileRenderer.release();
      debugFileRenderer = null;
    }
    DoorbellStreamMetrics.submitCallStep("Closed", doorbell, sessionId.get());
    WorkRequestSubmitter.submit(DoorbellStreamMetrics.with("Closed", doorbell, sessionId.get(), context).build());
  }

  /**
   * Each new stream gets a fresh attempt count and a reconnect time window starting now, and this
   * controller becomes the receiver of peer-connection events.
   */
  public void startPeerConnection(final TextureViewRenderer remoteRenderer) {
    this.remoteRenderer = remoteRenderer;
    numAttempts = 0;
    lastReconnectTimeMillis = System.currentTimeMillis();

    peerConnectionClient.setEvents(this);
  }

  public void toggleIncomingSound(boolean on) {
    // The null checks allow these toggles before initPeerConnection has run.
    if (peerConnectionClient != null) {
      peerConnectionClient.setRemoteAudioEnabled(on);
    }
  }

  public void toggleOutgoingSound(boolean on) {
    if (peerConnectionClient != null) {
      peerConnectionClient.setLocalAudioEnabled(on);
    }
  }

  public void setupDebugRenderer() {
    debugFileRenderer = null;

    // A 480x640 recording goes to the file "vulcanStream" in the app's external Movies directory,
    // only when debugging is configured and STUN is enabled. On IOException the renderer stays
    // null, and null is what gets passed to setVideoRenderers.
    if (LunaConfig.getConfig().isVulcanDebugging() && VulcanAux.stunEnabled) {
      try {
        File debugFile = new File(context.getExternalFilesDir(Environment.DIRECTORY_MOVIES),
            "vulcanStream");
        debugFileRenderer = new VideoFileRenderer(debugFile.getPath(), 480, 640, eglBase.getEglBaseContext());
      } catch (IOException e) {
        debugFileRenderer = null;
        LOG.error(e.getMessage());
      }
    }
  }

  public EglBase.Context getEglContext() {
    return eglBase.getEglBaseContext();
  }

  /**
   * The "Error" step is always recorded; the listener hears of it only when fromSignalingMessage
   * is true.
   */
  public void reportError(String errorMessage, boolean fromSignalingMessage) {
    DoorbellStreamMetrics.submitCallStep("Error", doorbell, sessionId.get());
    WorkRequestSubmitter.submit(DoorbellStreamMetrics.with("Error", doorbell, sessionId.get(), context).build());
    if (fromSignalingMessage) {
      listener.onError(errorMessage, true);
    }
  }

}
