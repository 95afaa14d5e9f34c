/*
 * Runs the full-screen doorbell video call. It reads the doorbell and stream type from the
 * launching intent, gets a DoorbellStreamController for that doorbell, starts the stream into
 * rtcSurface, and reacts to the controller's callbacks, which it posts to the main thread before
 * touching views. For an unanswered button-push ring it rings, shows answer and decline buttons,
 * and keeps audio off in both directions; answering switches to two-way call audio and, when the
 * doorbell's lock has a bridge, shows lock controls. Shared flags such as streamConnected,
 * videoRendered and userAnsweredCall decide which controls setupSessionControls and
 * setupLockControls show, and once-only flags keep each metric to a single submission. Exits lead
 * to endStreamAndFinish, directly or through onDestroy, which submits end-of-call metrics, ends
 * the stream and releases ringing, audio, the render surface and the wake lock.
 */
package com.bradalia.luna.ui.main.doorbell;

import android.Manifest;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.Vibrator;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Pair;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Group;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.lifecycle.Lifecycle;

import butterknife.BindDrawable;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.bradalia.luna.Injector;
import com.bradalia.luna.Luna;
import com.bradalia.luna.R;
import com.bradalia.luna.autounlock.AutoUnlockForegroundService;
import com.bradalia.luna.commons.libextensions.Opt;
import com.bradalia.luna.database.dao.DeviceCapabilityDao;
import com.bradalia.luna.model.Bridge;
import com.bradalia.luna.model.Doorbell;
import com.bradalia.luna.model.House;
import com.bradalia.luna.model.Lock;
import com.bradalia.luna.model.bridge.RemoteLockStatus;
import com.bradalia.luna.model.doorbell.Telemetry;
import com.bradalia.luna.model.doorbell.settings.CommonDoorbellSettings;
import com.bradalia.luna.model.doorbell.settings.Mars2Settings;
import com.bradalia.luna.model.repository.DoorbellRepository;
import com.bradalia.luna.model.repository.HouseRepository;
import com.bradalia.luna.model.repository.LockRepository;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.system.LunaConfig;
import com.bradalia.luna.system.bridge.LunaBridgeController;
import com.bradalia.luna.system.notifications.LunaNotifications;
import com.bradalia.luna.system.videostream.DoorbellAudioManager;
import com.bradalia.luna.system.videostream.DoorbellStreamController;
import com.bradalia.luna.system.videostream.DoorbellStreamMetrics;
import com.bradalia.luna.system.videostream.DoorbellStreamServices;
import com.bradalia.luna.ui.animation.LottieLockView;
import com.bradalia.luna.ui.widgets.Mars2FloodlightModal;
import com.bradalia.luna.utils.AugustUtils;
import com.bradalia.luna.utils.ServicesKt;
import com.bradalia.luna.utils.Truss;
import com.bradalia.luna.utils.rx.RetryWithDelay;
import com.bradalia.luna.utils.rx.Rx;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.webrtc.RTCStats;
import org.webrtc.RTCStatsReport;

/**
 * Implements the controller's Events and the audio manager's Events so both can call back into
 * this screen, and OnZoomChangedListener so rtcSurface reports pan and zoom through onRectChanged.
 */
public class DoorbellStreamActivity extends AppCompatActivity implements DoorbellStreamController.Events, OnZoomChangedListener, DoorbellAudioManager.Events {

    /**
     * Intent extra holding a millisecond timestamp that is passed to submitWatchLiveWait; it is
     * read only for LIVE_STREAM and defaults to the current time when absent.
     */
    public static final String KEY_AWAKE_TIMESTAMP = "KEY_AWAKE_TIMESTAMP";
    /**
     * Intent extra holding the watch-live start time in milliseconds, used both for the wait
     * metric and for the funnel step; it is read only for LIVE_STREAM, with the current time as
     * the default.
     */
    public static final String KEY_WATCH_LIVE_TIMESTAMP = "KEY_WATCH_LIVE_TIMESTAMP";
    /**
     * Also the extra name written by createIntent; true means the ring was answered before this
     * screen opened, so setupRinging skips the ringing UI.
     */
    public static final String KEY_ANSWERED = "userAnsweredCall";
    /**
     * Used for all diagnostics here; logDebugMessage writes each message to it at error level,
     * whether or not debug mode is on.
     */
    public static final Logger LOG = LoggerFactory.getLogger(DoorbellStreamActivity.class);

    /**
     * Telemetry submitted with the watch-live funnel step.
     */
    public static @Nullable
    Telemetry telemetry = null;

    /**
     * Supplies the per-doorbell DoorbellStreamController. It is filled by
     * Injector.get().inject(this) in onCreate, so none of the injected fields can be used before
     * that call.
     */
    @Inject
    public DoorbellStreamServices streamServices;
    /**
     * Consulted in loadFloodlightSettings to decide whether the floodlight modal applies to this
     * doorbell.
     */
    @Inject
    public DeviceCapabilityDao deviceCapabilityDao;
    @Inject
    public DoorbellRepository doorbellRepository;
    @Inject
    public HouseRepository houseRepository;
    /**
     * Resolves doorbell.lockID to the Lock used by the bridge lock controls.
     */
    @Inject
    public LockRepository lockRepository;
    /**
     * Icon for the unlock button when no fingerprint hardware with enrolled fingerprints is found;
     * fingerprintDrawable below is used otherwise.
     */
    @BindDrawable(R.drawable.ic_lock_black_24dp)
    public Drawable deviceLockedDrawable;
    @BindDrawable(R.drawable.fingerprint)
    public Drawable fingerprintDrawable;
    @BindView(R.id.operate_lock)
    public LottieLockView operateLockLottie;
    @BindView(R.id.lock_state)
    public TextView lockStateText;
    @BindView(R.id.fingerprint_button)
    public FloatingActionButton fingerprintButton;
    @BindView(R.id.connecting_text)
    public TextView connectingText;
    @BindView(R.id.connecting_spinner)
    public LottieAnimationView connectingSpinner;
    @BindView(R.id.debug_text)
    public TextView debugText;
    /**
     * Shown only in debug mode after the stream starts; displayStats fills the two text views
     * inside it.
     */
    @BindView(R.id.stats_container)
    public TableLayout statsContainter;
    @BindView(R.id.inbound_video)
    public TextView inboundVideoTextView;
    @BindView(R.id.track_video)
    public TextView trackVideoTextView;
    @BindView(R.id.snapshot_view)
    public ImageView snapshotView;
    /**
     * Small overview of the whole video frame, shown while zoomed or panned;
     * startSurfaceOverviewUpdates feeds it frames and onRectChanged sizes it.
     */
    @BindView(R.id.surface_overview)
    public ImageView surfaceOverview;
    @BindView(R.id.microphone_permission)
    public TextView audioPermissionBanner;
    @BindView(R.id.mic_off_button)
    public FloatingActionButton micOffButton;
    @BindView(R.id.mic_on_button)
    public FloatingActionButton micOnButton;
    @BindView(R.id.answer_call_button)
    public FloatingActionButton answerCallButton;
    @BindView(R.id.decline_call_button)
    public FloatingActionButton declineCallButton;
    /**
     * Ends the stream and closes the screen; setupSessionControls re-anchors it once a call is
     * active.
     */
    @BindView(R.id.sessionButton)
    public FloatingActionButton sessionButton;
    @BindView(R.id.videostream_frame_controls)
    public FrameLayout ivStreamFrameControls;
    /**
     * Shown only for doorbells whose capability reports a floodlight; a single tap outside it
     * dismisses it through the gesture detector.
     */
    @BindView(R.id.videostream_mars2_floodlight)
    public Mars2FloodlightModal floodlightModal;
    /**
     * Groups the answer and decline buttons so they are shown or hidden together.
     */
    @BindView(R.id.ringingButtonsGroup)
    public Group ringingButtons;
    @BindView(R.id.videostream_doorbell_name)
    public TextView headerDoorbellName;
    @BindView(R.id.videostream_house_name)
    public TextView headerHouseName;
    @BindView(R.id.audio_only_warning)
    public RelativeLayout audioOnlyWarning;
    @BindView(R.id.topConstraintLayout)
    public ConstraintLayout topConstrainLayout;

    @BindView(R.id.rtcSurface)
    public TextureViewRenderer rtcSurface;

    /**
     * Timer that closes an unanswered ring after 30 seconds; answerCall cancels it and each
     * setupRinging replaces it.
     */
    public Disposable ringTimeoutDisposable = null;
    public Doorbell doorbell;
    public Lock lock;
    /**
     * Set when the first video frame renders and not cleared in this class. It decides the end
     * reason ("success" or "videoCancel"), whether a dropped stream reconnects, and whether the
     * audio-only warning may still appear.
     */
    public boolean videoRendered;
    /**
     * True only when the doorbell has a lock and that lock has a bridge; it gates all lock
     * controls and whether keyguardManager is fetched.
     */
    public boolean hasBridgeLock;
    /**
     * True from stream start until the first frame renders; while it is true, onRectChanged
     * ignores zoom changes. Its value is also reported with the end-call state.
     */
    public boolean waitingForVideo;
    public boolean debugMode;
    /**
     * Once-only guards: each of these three flags lets its metric reach the controller at most
     * once per activity instance, since none of them is cleared in this class.
     */
    public boolean endCallStateSubmitted;
    public boolean watchLiveWaitSubmitted;
    public boolean funnelStepSubmitted;
    /**
     * Reset by the CLEAR_DEBUG_MESSAGES marker, so the NAT traversal type is logged again after an
     * ICE disconnect.
     */
    public boolean localCandidateLogged;
    public boolean remoteCandidateLogged;
    /**
     * Milliseconds since the epoch, read from the intent only for LIVE_STREAM; otherwise left at
     * zero.
     */
    public long watchLiveTimestamp;
    public long awakeTimestamp;
    /**
     * Captured in handleVideoRendering and sent with the watch-live wait metric.
     */
    public long videoRenderedTimestamp;
    /**
     * Decoded from the intent's ordinal. BUTTON_PUSH enables ringing and the lock-screen window
     * flags; LIVE_STREAM enables the watch-live metrics.
     */
    public DoorbellStreamController.StreamType streamType;
    /**
     * Starts from the intent extra and is set by answerCall; together with streamType it decides
     * whether call audio and lock controls are offered.
     */
    public boolean userAnsweredCall;
    /**
     * True from handleStreamStarted until a drop, reconnect, reset or end; most controls are only
     * set up while it is true.
     */
    public boolean streamConnected;
    /**
     * Looping chime, created by startRinging and stopped, released and nulled by stopRinging.
     */
    public MediaPlayer chimePlayer;
    /**
     * Fetched only when hasBridgeLock is true, so isDeviceLocked and requestDeviceUnlock depend on
     * being reached only after that check.
     */
    public KeyguardManager keyguardManager;
    public Disposable audioOnlyWarningDisposable = null;
    /**
     * Ten-second timer started in onStop; onStart cancels it when the screen returns in time.
     */
    public Disposable backgroundTimeoutDisposable = null;
    /**
     * The last line appended to debugText; a message equal to it is not appended again.
     */
    @Nullable
    public String lastDebugMessage = null;
    /**
     * Candidate IDs from succeeded candidate pairs. They are kept across stats reports, so a
     * candidate listed before its pair in one report is still matched in a later report.
     */
    @NonNull
    public Set<String> succeededCandidateIds;
    /**
     * Reused 200×200 buffer that each overview capture reads into; see captureFrame.
     */
    public final Bitmap frameBitmap;
    /**
     * Copy of the buffer taken while it is still blank; a capture equal to it means no video has
     * been drawn yet.
     */
    public final Bitmap emptyFrameBitmap;
    /**
     * Holds the latest zoom rectangle from onRectChanged and is applied as a Glide transform to
     * each overview frame.
     */
    public final RectSpace rectSpace;
    public GestureDetector gestureDetector;
    public DoorbellStreamController streamController;
    public DoorbellAudioManager audioManager;
    /**
     * Partial wake lock with a 60-second timeout, taken in onCreate and released in
     * releaseAndFinish.
     */
    public PowerManager.WakeLock wakeLock;

    /**
     * Allocates the capture bitmaps once per instance, so the 100 ms overview poll reuses the same
     * buffer on every tick.
     */
    public DoorbellStreamActivity() {
        succeededCandidateIds = new HashSet<>(10);
        frameBitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        emptyFrameBitmap = Bitmap.createBitmap(frameBitmap);
        rectSpace = new RectSpace();
    }

    /**
     * Filter for the overview poll: lets ticks through only once rtcSurface is bound, so
     * captureFrame never runs against a null view.
     */
    private boolean hasRenderSurface(Long tick) throws Exception {
        return rtcSurface != null;
    }

    /**
     * Builds the launch intent. The stream type travels as its ordinal and the doorbell as its ID;
     * readIntentExtras turns them back into a StreamType and a Doorbell from the database. These
     * extra names must match the ones read there and in onNewIntent.
     */
    public static Intent createIntent(Context context, DoorbellStreamController.StreamType streamType, Doorbell doorbell, boolean userAnsweredCall) {
        return new Intent(context, DoorbellStreamActivity.class)
                .putExtra("extra.streamType", streamType.ordinal())
                .putExtra("com.bradalia.luna.extras.doorbell", doorbell.getID())
                .putExtra(KEY_ANSWERED, userAnsweredCall);
    }

    /**
     * Filter for the overview poll: true only when captureFrame produced a pair whose bitmap
     * (second) is non-null; an empty Opt gives false.
     */
    public static boolean hasFrame(Opt opt) throws Exception {
        boolean hasPair = opt.isPresent()
                && (((Pair) opt.get()).second != null);

        return hasPair;
    }

    /**
     * Snapshot errors are logged and otherwise dropped; only the throwable's message is recorded.
     */
    public static void logSnapshotError(Throwable throwable) throws Exception {
        LOG.error("Error updating snapshot {}", throwable.getMessage());
    }

    /**
     * Stores telemetry in a static field shared by every instance; submitFunnelStep reads whatever
     * value is there when the funnel step is sent.
     */
    public static void setTelemetry(Telemetry telemetry) {
        DoorbellStreamActivity.telemetry = telemetry;
    }

    /**
     * Mic-off listener installed when RECORD_AUDIO is granted.
     */
    private void onMicOffClickedWithPermission(View v) {
        unmuteMicrophone();
    }

    private void onPermissionBannerClicked(View v) {
        requestAudioPermission();
    }

    /**
     * Mic-off listener installed when RECORD_AUDIO is denied; a tap asks for the permission
     * instead of unmuting.
     */
    private void onMicOffClickedWithoutPermission(View v) {
        requestAudioPermission();
    }

    /**
     * Reads a frame through rtcSurface.getBitmap into the shared buffer. If the result matches the
     * blank bitmap from the constructor, nothing has rendered yet and an empty Opt is returned,
     * which hasFrame filters out. Otherwise it pairs the overview's current drawable, later used
     * as the placeholder, with a bitmap created from the shot.
     */
    private Opt captureFrame(Long localTick) throws Exception {
        final Bitmap shot = rtcSurface.getBitmap(frameBitmap);
        if (shot.sameAs(emptyFrameBitmap))
            return Opt.empty();
        else
            return Opt.of(Pair.create(surfaceOverview.getDrawable(), Bitmap.createBitmap(shot)));
    }

    /**
     * Loads the captured bitmap into surfaceOverview through Glide and applies rectSpace to it.
     * The previous drawable serves as the placeholder, so the overview keeps its last image while
     * the new frame loads.
     */
    private void showFrame(Pair pair) throws Exception {
        Glide.with(surfaceOverview)
                .load((Bitmap) pair.second)
                .placeholder((Drawable) pair.first)
                .transform(rectSpace)
                .into(surfaceOverview);
    }

    private void onAnswerClicked(View v) {
        answerCall();
    }

    private void onDeclineClicked(View v) {
        declineCall();
    }

    /**
     * The session button always ends the stream and closes the screen.
     */
    private void onSessionClicked(View v) {
        endStreamAndFinish();
    }

    private void onFingerprintClicked(View v) {
        requestDeviceUnlock();
    }

    private void onOperateLockClicked(View v) {
        operateLock();
    }

    private void onMicOnClicked(View v) {
        muteMicrophone();
    }

    private void onMicOffClicked(View v) {
        unmuteMicrophone();
    }

    /**
     * Events arrive as plain strings, and each is first appended to the debug log. Strings not
     * listed below are only logged.
     */
    private void handleCustomStreamEvent(String event) {
        logDebugMessage(event);
        switch (event) {
            case "EVENT_CONNECTION_TIMEOUT":
                // Records the "streamFailed" step before ending; endStreamAndFinish's own funnel
                // step is then skipped because funnelStepSubmitted is already set.
                submitFunnelStep("streamFailed");
                endStreamAndFinish();
                break;
            case "DOORBELL_CALL_ANSWERED":
                stopRinging();
                break;
            // Marks the stream as down and sends the clear marker through logDebugMessage. In
            // debug mode that empties the debug text and lets the NAT traversal lines be logged
            // again.
            case "EVENT_ICE_DISCONNECTED":
                streamConnected = false;
                logDebugMessage("CLEAR_DEBUG_MESSAGES");
                break;
            case "VIDEO_RENDERING":
                AugustUtils.runOnUiThread(this, this::handleVideoRendering);
                break;
        }
    }

    private void handleDebugMessage(String message) {
        logDebugMessage(message);
    }

    /**
     * Errors are only shown while the screen is not finishing, and a fatal error after video has
     * rendered records the end-call state first. Outside debug mode the dialog shows a generic
     * message followed by the doorbell name; in debug mode it shows the raw error text. Dismissing
     * a fatal dialog ends the stream, see onErrorDialogOk.
     */
    private void handleError(String error, boolean fatal) {
        logDebugMessage(error);
        if (!isFinishing()) {
            if (videoRendered && fatal) {
                submitEndCallState();
            }
            showErrorDialog(getString(R.string.vulcan_error_dialog_title), !debugMode ? getString(R.string.vulcan_error_dialog_default_message) + " " + doorbell.getName() : error, fatal);
        }
    }

    private void hideSurfaceOverview() {
        AugustUtils.animateOut(surfaceOverview);
    }

    private void showSurfaceOverview() {
        AugustUtils.animateIn(surfaceOverview);
    }

    private void handleStats(RTCStatsReport report) {
        displayStats(report);
    }

    /**
     * Handles a remote drop at most once per connected period, because streamConnected is cleared
     * first. If video had rendered, it records the end-call state and asks the controller to
     * reconnect; if not, the stream is only marked down and nothing restarts here.
     */
    private void handleStreamEnded() {
        if (streamConnected && !isFinishing()) {
            streamConnected = false;
            if (videoRendered) {
                submitEndCallState();
                streamController.reconnect("remote drop");
            }
        }
    }

    private void showSnapshot(String url) throws Exception {
        Glide.with(this)
                .load(url)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(snapshotView);
    }

    /**
     * Runs when the five-second timer fires and rechecks videoRendered, so the warning never
     * appears once video is up.
     */
    private void showAudioOnlyWarning() throws Exception {
        if (videoRendered)
            return;
        AugustUtils.animateIn(audioOnlyWarning);
    }

    /**
     * The cast requires settings of type Mars2Settings; the modal is initialised with their flash
     * brightness level and this doorbell.
     */
    private void showFloodlightModal(CommonDoorbellSettings commonDoorbellSettings) throws Exception {
        AugustUtils.animateIn(floodlightModal, 200);
        Mars2Settings mars2Settings = (Mars2Settings) commonDoorbellSettings.as();
        floodlightModal.init(mars2Settings.getFlashBrightnessLevel(), doorbell);
    }

    /**
     * Receives both the first STATUS reply and the later state updates subscribed in
     * showLockStatus.
     */
    private void onRemoteLockStatus(RemoteLockStatus remoteLockStatus) throws Exception {
        LOG.error("Got a lock status to display from the bridge service.");
        displayRemoteLockStatus(remoteLockStatus);
    }

    /**
     * Closes the dialog; for a fatal error it then ends the stream and finishes, unless the screen
     * is already finishing.
     */
    private void onErrorDialogOk(boolean fatal, DialogInterface dialogInterface, int which) {
        dialogInterface.cancel();
        if (fatal && !DoorbellStreamActivity.this.isFinishing()) {
            endStreamAndFinish();
        }
    }

    /**
     * Polls the TextureView's bitmap every 100ms and shows it in the zoom overview image.
     */
    public final void startSurfaceOverviewUpdates() {
        //noinspection ResultOfMethodCallIgnored
        Flowable.interval(100, TimeUnit.MILLISECONDS, Schedulers.computation())
                .observeOn(Schedulers.io())
                .onBackpressureDrop()
                .filter(this::hasRenderSurface)
                .map(this::captureFrame)
                .filter(optPair -> hasFrame(optPair))
                .observeOn(AndroidSchedulers.mainThread())
                .map(Opt::get)
                .as(Rx.autoDispose(this, Lifecycle.Event.ON_PAUSE))
                .subscribe(pair -> showFrame((Pair) pair));
    }

    /**
     * Turns off outgoing sound and shows the mic-off button, whose tap unmutes. Calls always start
     * muted through setupSessionControls.
     */
    public final void muteMicrophone() {
        streamController.toggleOutgoingSound(false);
        micOffButton.show();
        micOnButton.hide();
    }

    /**
     * Acts only for BUTTON_PUSH streams. It opens the system credential screen with request code
     * 8438, and onActivityResult uses the result to show the lock status. It is reached only
     * through the fingerprint button, which setupLockControls shows only when hasBridgeLock is
     * true, so keyguardManager is set.
     */
    public void requestDeviceUnlock() {
        if (streamType == DoorbellStreamController.StreamType.BUTTON_PUSH) {
            Intent intent =
                    keyguardManager.createConfirmDeviceCredentialIntent(
                            getString(R.string.fingerprint_unlock_needed_title),
                            getString(R.string.fingerprint_unlock_needed_body));
            startActivityForResult(intent, 8438);
        }
    }

    /**
     * Toggles the bridge lock from the last status the bridge controller knows: LOCKED sends
     * UNLOCK, UNLOCKED sends LOCK, SECURE sends SECURE, and any other state sends a STATUS query
     * and logs that state. Only the first reply is displayed. Returns early with a log entry when
     * no lock was resolved.
     */
    public void operateLock() {
        if (lock == null) {
            LOG.error("Warning: user clicked lock button, but there's no bridge-associated lock!");
            return;
        }

        RemoteLockStatus lastStatus = LunaBridgeController.getInstance().getCurrentStatus(lock);
        Bridge.BridgeOperation operation;

        switch (lastStatus.getLockState()) {
            case LOCKED:
                operation = Bridge.BridgeOperation.UNLOCK;
                break;
            case UNLOCKED:
                operation = Bridge.BridgeOperation.LOCK;
                break;
            case SECURE:
                operation = Bridge.BridgeOperation.SECURE;
                break;
            default:
                operation = Bridge.BridgeOperation.STATUS;
                LOG.error("User attempted to operate lock in state: " + lastStatus.getLockState());
                break;
        }

        // ok, tell vulcan to operate the lock.
        LunaBridgeController
                .getInstance()
                .sendRemoteCommand(lock, operation)
                // immediately shut the flap
                .take(1)
                .observeOn(AndroidSchedulers.mainThread())
                // one time hit, use event-based lifecycle
                .as(Rx.autoDispose(this, Lifecycle.Event.ON_DESTROY))
                .subscribe(this::displayRemoteLockStatus, AugustAPIClient.DEFAULT_SUBSCRIBE_ERROR);
    }

    /**
     * Order matters: the controller must exist before the snapshot subscription and before
     * startStream use it. initStream is handed this activity, which implements the controller's
     * Events interface. Snapshot URLs load into snapshotView until ON_DESTROY. The lock is read
     * from the database only when the doorbell reports one, and keyguardManager is fetched only
     * when that lock has a bridge.
     */
    public final void initStreamController() {
        streamController = streamServices.getController(doorbell);
        streamController.initStream(doorbell, this);
        audioManager = new DoorbellAudioManager(this);

        streamController.observeSnapshotUpdates()
                .observeOn(AndroidSchedulers.mainThread())
                .as(Rx.autoDispose(this, Lifecycle.Event.ON_DESTROY))
                .subscribe(str -> showSnapshot(str), throwable -> logSnapshotError(throwable));

        if (doorbell != null && doorbell.hasLock()) {
            lock = lockRepository.lockFromDB(doorbell.lockID);
            hasBridgeLock = (lock != null && lock.hasBridge());
        } else {
            hasBridgeLock = false;
        }

        if (hasBridgeLock) {
            keyguardManager = getSystemService(KeyguardManager.class);
        }
    }

    /**
     * Called when the controller rebuilds the stream. It marks the stream down, brings back the
     * spinner and snapshot, and hides the floodlight modal, the warning and the video surface.
     * handleStreamStarted and handleVideoRendering show them again.
     */
    public final void showReconnecting() {
        streamConnected = false;
        AugustUtils.animateIn(connectingText);
        AugustUtils.animateIn(connectingSpinner);
        snapshotView.setVisibility(View.VISIBLE);
        AugustUtils.animateOut(floodlightModal, 200);
        AugustUtils.animateOut(audioOnlyWarning);
        rtcSurface.setVisibility(View.INVISIBLE);
    }

    /**
     * Releases in order: ringing, then audio mode (restored, then the manager dropped), the render
     * surface, the wake lock, and the pending background and ring timers. audioManager is nulled
     * so a second pass skips it, and finish is skipped when already finishing.
     */
    public final void releaseAndFinish() {
        stopRinging();

        if (audioManager != null) {
            audioManager.restoreAudio();
            audioManager = null;
        }
        if (rtcSurface != null) {
            rtcSurface.release();
        }
        releaseWakeLock();
        AugustUtils.safeUnsubscribe(this.backgroundTimeoutDisposable, this.ringTimeoutDisposable);

        if (!isFinishing()) {
            finish();
        }
    }

    /**
     * Releases only when the lock is held; acquire's 60-second timeout may already have released
     * it.
     */
    public final void releaseWakeLock() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    /**
     * Request code 111 is matched in onRequestPermissionsResult, which runs setupAudioPermission
     * again.
     */
    public final void requestAudioPermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 111);
    }

    /**
     * Stops any current ring first, so repeated calls do not stack players or vibrations. Nothing
     * more happens under Do Not Disturb. Otherwise it vibrates with the pattern 500 ms off, 300 ms
     * on, repeating from index 0, and loops the chime until stopRinging.
     */
    public final void startRinging() {
        // Do not ring while Do Not Disturb is on
        stopRinging();
        if (isDoNotDisturbOn(ServicesKt.getNotificationManager(this))) {
            LOG.info("Do not disturb turned on.");
            return;
        }

        final Vibrator vibrator = getSystemService(Vibrator.class);
        if (vibrator != null) {
            vibrator.vibrate(new long[]{500L, 300L}, 0);
        }

        chimePlayer = MediaPlayer.create(this, R.raw.doorbell_chime_x2);
        chimePlayer.setLooping(true);
        chimePlayer.start();
    }

    /**
     * Cancels any earlier timer. After five seconds it shows the audio-only warning on the main
     * thread unless video has rendered by then; handleVideoRendering cancels the timer.
     */
    public final void scheduleAudioOnlyWarning() {
        cancelAudioOnlyWarning();
        audioOnlyWarningDisposable = Completable.timer(5, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showAudioOnlyWarning, AugustAPIClient.DEFAULT_SUBSCRIBE_ERROR);
    }

    /**
     * Flags are set first because setupSessionControls reads streamConnected. Floodlight settings
     * then load, the spinner and text fade out, controls are set up for the current answered
     * state, and the audio-only warning is armed. In debug mode it also asks the controller for
     * stats with an argument of 1 and fades in the stats table.
     */
    public final void handleStreamStarted() {
        streamConnected = true;
        waitingForVideo = true;

        loadFloodlightSettings();
        AugustUtils.animateOut(connectingText, 200);
        AugustUtils.animateOut(connectingSpinner, 200);
        setupSessionControls();
        scheduleAudioOnlyWarning();
        if (debugMode) {
            streamController.getVulcanStats(1);
            AugustUtils.animateIn(statsContainter, 1500);
        }
    }

    /**
     * Updates the lock animation from the remote status, then sets the label from the animation's
     * resolved lock and door state, so the text matches the animation.
     */
    public void displayRemoteLockStatus(RemoteLockStatus remoteLockStatus) {
        operateLockLottie.setStatusFromRemote(remoteLockStatus);
        lockStateText.setText(operateLockLottie.getLockAndDoorStateAnimationFinder().getStateString(operateLockLottie.getLockStatus(), operateLockLottie.getDoorState(), operateLockLottie.getContext()));
    }

    /**
     * Runs on the first rendered frame. It stops the audio-only warning and records the render
     * time before submitWatchLiveWait uses it, then swaps the snapshot for the video surface.
     */
    public final void handleVideoRendering() {
        videoRendered = true;
        waitingForVideo = false;
        cancelAudioOnlyWarning();
        videoRenderedTimestamp = System.currentTimeMillis();
        submitWatchLiveWait();
        AugustUtils.animateIn(rtcSurface, 200);
        AugustUtils.animateOut(audioOnlyWarning);
        snapshotView.setVisibility(View.INVISIBLE);
    }

    /**
     * Creates the wake lock on first use only. When it is not held, it acquires it with a
     * 60-second timeout and turns off reference counting, so a single release frees it.
     */
    public final void acquireWakeLock() {
        if (wakeLock == null) {
            PowerManager powerManager = getSystemService(PowerManager.class);
            if (powerManager != null) {
                wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, AutoUnlockForegroundService.class.getSimpleName());
            }
        }
        if (!wakeLock.isHeld()) {
            wakeLock.acquire(60000L);
            wakeLock.setReferenceCounted(false);
        }
    }

    /**
     * For floodlight-capable doorbells it refreshes the doorbell's info, retried through
     * RetryWithDelay(3, 500 ms), and shows the modal with the resulting settings on the main
     * thread. For other doorbells the modal is hidden.
     */
    public final void loadFloodlightSettings() {
        if (deviceCapabilityDao.get(doorbell).getDoorbellCapability().hasFloodlight()) {

            doorbellRepository.updateDoorbellInfo(doorbell)
                    .map(Doorbell::getDoorbellSettings)
                    .retryWhen(new RetryWithDelay(3, 500, TimeUnit.MILLISECONDS))
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(Rx.autoDispose(DoorbellStreamActivity.this))
                    .subscribe(this::showFloodlightModal, AugustAPIClient.DEFAULT_SUBSCRIBE_ERROR);
        } else
            AugustUtils.animateOut(floodlightModal);
    }

    /**
     * Sets userAnsweredCall before anything reads it, stops ringing and the 30-second timeout,
     * broadcasts the answer action, and hides the ringing buttons and header. If the stream is
     * already up, incoming sound is switched on, and setupSessionControls then installs call
     * audio. If no stream was requested yet, for example a BUTTON_PUSH ring with video in
     * notifications turned off, the stream starts now.
     */
    public final void answerCall() {
        this.userAnsweredCall = true;
        stopRinging();
        AugustUtils.safeUnsubscribe(ringTimeoutDisposable);

        sendBroadcast(new Intent("DOORBELL_ACTIVITY_NOTIFICATION_ANSWERED"));

        AugustUtils.animateOut(this.ringingButtons);
        AugustUtils.animateOut(this.headerDoorbellName);
        AugustUtils.animateOut(this.headerHouseName);

        streamController.initCallRecord(streamType);
        if (streamConnected) {
            streamController.toggleIncomingSound(true);
        }
        setupSessionControls();
        if (!streamController.isStreamRequested()) {
            startStream();
        }
    }

    /**
     * Maps the interruption filter: ALL, UNKNOWN and ALARMS count as off, so the chime still
     * plays; NONE and PRIORITY count as on. Any other value logs a warning and is treated as off.
     */
    public final boolean isDoNotDisturbOn(NotificationManager notificationManager) {
        int interruptionFilter = notificationManager.getCurrentInterruptionFilter();
        switch (interruptionFilter) {
            case NotificationManager.INTERRUPTION_FILTER_ALL:
            case NotificationManager.INTERRUPTION_FILTER_UNKNOWN:
            case NotificationManager.INTERRUPTION_FILTER_ALARMS:
                return false;
            // User wants to receive nothing or only priority interruptions
            case NotificationManager.INTERRUPTION_FILTER_NONE:
            case NotificationManager.INTERRUPTION_FILTER_PRIORITY:
                return true;
            default:
                String message = String.format(Locale.US,"Unknown Notification Manager Interruption Filter (%d).  Please Review API.",interruptionFilter);
                LOG.warn(message);
                return false;
        }
    }

    /**
     * Lock controls appear only with a bridge lock, a connected stream, and either a live stream
     * or an answered call. On a locked device the lock animation is hidden and an unlock button is
     * shown instead. It gets the fingerprint icon only when fingerprint hardware with enrolled
     * fingerprints exists, and unlocking then leads to showLockStatus. On an unlocked device the
     * status is shown directly.
     */
    public final void setupLockControls() {
        if (hasBridgeLock
                && streamConnected && (userAnsweredCall || streamType == DoorbellStreamController.StreamType.LIVE_STREAM)) {
            AugustUtils.animateIn(lockStateText);
            if (isDeviceLocked()) {
                FingerprintManagerCompat fingerprintManagerCompat = FingerprintManagerCompat.from(this);
                boolean hasFingerprint = false;

                try {
                    if (fingerprintManagerCompat.isHardwareDetected() && fingerprintManagerCompat.hasEnrolledFingerprints()) {
                        hasFingerprint = true;
                    }
                } catch (Exception e) {
                    LOG.error("Error obtaining Fingerprint hardware", e);
                }

                Drawable detectedFingerprintDrawable = hasFingerprint
                        ? fingerprintDrawable
                        : deviceLockedDrawable;

                fingerprintButton.setImageDrawable(detectedFingerprintDrawable);
                fingerprintButton.setBackgroundColor(Color.BLACK);
                fingerprintButton.show();
                operateLockLottie.setVisibility(View.GONE);
                lockStateText.setText(getString(R.string.doorbell_locked_device_tap_to_unlock));
            } else {
                showLockStatus();
            }
        }
    }

    /**
     * In debug mode, the CLEAR_DEBUG_MESSAGES marker empties the on-screen log and resets the NAT
     * traversal flags, returning without logging. Other messages are appended unless they equal
     * the previous one; for example "A", "A", "B" appends "A" then "B". Outside that early return,
     * every message goes to LOG, in debug mode or not.
     */
    public final void logDebugMessage(String message) {

        if (debugMode) {
            if (TextUtils.equals(message, "CLEAR_DEBUG_MESSAGES")) {
                debugText.setText("");
                remoteCandidateLogged = false;
                localCandidateLogged = false;
                return;
            }
            if (!TextUtils.equals(message, lastDebugMessage)) {
                String currentText = debugText.getText().toString();
                debugText.setText(currentText + ("\n " + message));
                lastDebugMessage = message;
            }
        }
        LOG.error(message);
    }

    /**
     * Rebinds the mic-off button each time it runs. With RECORD_AUDIO granted, the banner fades
     * out and the button unmutes. Without it, the banner shows text ending in a teal underlined
     * link, and both the banner and the button request the permission. It runs after onCreate
     * installs onMicOffClicked, so these listeners replace that one.
     */
    public final void setupAudioPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            AugustUtils.animateOut(audioPermissionBanner);
            micOffButton.setOnClickListener(this::onMicOffClickedWithPermission);
        } else {
            audioPermissionBanner.setVisibility(View.VISIBLE);

            CharSequence audioDisabledMessageWithLinkToPermissions = new Truss()
                    .append(getString(R.string.microphone_disabled_1))
                    .append(' ')
                    .pushSpan(new ForegroundColorSpan(getResources().getColor(R.color.augTeal)))
                    .pushSpan(new UnderlineSpan())
                    .append(getString(R.string.microphone_disabled_2_call_ui))
                    .build();

            audioPermissionBanner.setText(audioDisabledMessageWithLinkToPermissions);


            audioPermissionBanner.setOnClickListener(this::onPermissionBannerClicked);
            micOffButton.setOnClickListener(this::onMicOffClickedWithoutPermission);
        }
    }

    /**
     * Shows the lock animation with a default label. It then subscribes to one STATUS reply
     * followed by the bridge's ongoing state updates for this lock, until ON_DESTROY; concatWith
     * subscribes to the updates only after take(1) completes on the first reply.
     */
    public void showLockStatus() {
        operateLockLottie.setVisibility(View.VISIBLE);
        fingerprintButton.hide();
        lockStateText.setText(R.string.vulcan_bridge_lock_status_default);

        LunaBridgeController lunaBridgeController = LunaBridgeController.getInstance();
        lunaBridgeController
                .sendRemoteCommand(lock, Bridge.BridgeOperation.STATUS)
                .take(1)
                .concatWith(lunaBridgeController.observeRemoteLockState(lock))
                .observeOn(AndroidSchedulers.mainThread())
                .as(Rx.autoDispose(this, Lifecycle.Event.ON_DESTROY))
                .subscribe(this::onRemoteLockStatus, AugustAPIClient.DEFAULT_SUBSCRIBE_ERROR);
    }

    /**
     * Used by onNewIntent to tear down the current stream without finishing. It records the
     * end-call state, ends and drops the controller and audio manager, releases the surface, and
     * hides every control and the ringing header so setupRinging and startStream can rebuild the
     * UI. Unlike endStreamAndFinish, it submits no funnel step.
     */
    public final void resetStream() {
        streamConnected = false;
        if (streamController != null) {
            submitEndCallState();
            streamController.endStream();
            streamController = null;
        }
        if (audioManager != null) {
            audioManager.restoreAudio();
            audioManager = null;
        }

        snapshotView.setVisibility(View.VISIBLE);
        if (rtcSurface != null) {
            rtcSurface.release();
            rtcSurface.setVisibility(View.INVISIBLE);
        }
        sessionButton.hide();
        fingerprintButton.hide();
        micOffButton.hide();
        micOnButton.hide();
        ivStreamFrameControls.setVisibility(View.GONE);
        operateLockLottie.setVisibility(View.GONE);
        floodlightModal.setVisibility(View.GONE);
        this.ringingButtons.setVisibility(View.INVISIBLE);
        this.headerDoorbellName.setVisibility(View.INVISIBLE);
        this.headerHouseName.setVisibility(View.INVISIBLE);
    }

    /**
     * The dialog is not cancelable, so only its OK button closes it; it is not shown once the
     * screen is finishing.
     */
    public final void showErrorDialog(String title, String message, boolean fatal) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setNeutralButton(
                        R.string.all_ok,
                        (dialogInterface, which) -> DoorbellStreamActivity.this.onErrorDialogOk(fatal, dialogInterface, which))
                .create();
        if (!isFinishing()) {
            builder.show();
        }
    }

    public final void cancelAudioOnlyWarning() {
        AugustUtils.safeUnsubscribe(audioOnlyWarningDisposable);
    }

    /**
     * Walks one WebRTC stats report. Succeeded candidate pairs add both candidate IDs to
     * succeededCandidateIds. A local or remote candidate whose ID is in that set logs its
     * candidateType once per connection. Video "track" and "inbound-rtp" entries list each counter
     * present as a labelled line in their text view; other types are ignored. A text view is
     * rewritten only when a matching video entry appears.
     */
    public final void displayStats(RTCStatsReport report) {
        StringBuilder inboundStats = new StringBuilder();
        StringBuilder trackStats = new StringBuilder();

        for (Map.Entry<String, RTCStats> next : report.getStatsMap().entrySet()) {
            final RTCStats value = next.getValue();
            final Map members = value.getMembers();
            final String type = value.getType();

            switch (type) {
                case "candidate-pair":
                    if (TextUtils.equals((String) members.get("state"), "succeeded")) {
                        if (members.containsKey("localCandidateId")) {
                            this.succeededCandidateIds.add((String) members.get("localCandidateId"));
                        }
                        if (members.containsKey("remoteCandidateId")) {
                            this.succeededCandidateIds.add((String) members.get("remoteCandidateId"));
                        }
                    }
                    break;
                case "local-candidate":
                    if (localCandidateLogged || !type.equals("local-candidate")) {
                        break;
                    }

                    if (this.succeededCandidateIds.contains(value.getId())) {
                        logDebugMessage("NAT Traversal (Mobile): " + ((String) members.get("candidateType")));
                        localCandidateLogged = true;
                    }
                    break;
                case "remote-candidate":
                    if (remoteCandidateLogged || !type.equals("remote-candidate")) {
                        break;
                    } else if (this.succeededCandidateIds.contains(value.getId())) {
                        logDebugMessage("NAT Traversal (Doorbell): " + ((String) members.get("candidateType")));
                        remoteCandidateLogged = true;
                    }
                    break;
                // Both builders live for the whole report, so if several video entries of one type
                // appear, the later text also holds the earlier lines.
                case "track":
                    if (TextUtils.equals((String) members.get("kind"), "video")) {
                        if (members.containsKey("framesReceived")) {
                            trackStats.append("Frames Received:    ");
                            trackStats.append(members.get("framesReceived").toString());
                            trackStats.append("\n");
                        }
                        if (members.containsKey("framesDecoded")) {
                            trackStats.append("Frames Decoded:    ");
                            trackStats.append(members.get("framesDecoded").toString());
                            trackStats.append("\n");
                        }
                        if (members.containsKey("framesDropped")) {
                            trackStats.append("Frames Dropped:    ");
                            trackStats.append(members.get("framesDropped").toString());
                            trackStats.append("\n");
                        }
                        if (members.containsKey("framesPerSecond")) {
                            trackStats.append("FPS:    ");
                            trackStats.append(members.get("framesPerSecond").toString());
                            trackStats.append("\n");
                        }
                        this.trackVideoTextView.setText(trackStats.toString());
                    }
                    break;
                case "inbound-rtp":
                    if (TextUtils.equals((String) members.get("mediaType"), "video")) {
                        if (members.containsKey("packetsReceived")) {
                            inboundStats.append("rtp packets received:    ");
                            inboundStats.append(members.get("packetsReceived").toString());
                            inboundStats.append("\n");
                        }
                        if (members.containsKey("packetsLost")) {
                            inboundStats.append("rtp packets lost:    ");
                            inboundStats.append(members.get("packetsLost").toString());
                            inboundStats.append("\n");
                        }
                        if (members.containsKey("packetsDiscarded")) {
                            inboundStats.append("rtp packets discarded:    ");
                            inboundStats.append(members.get("packetsDiscarded").toString());
                            inboundStats.append("\n");
                        }
                        if (members.containsKey("nackCount")) {
                            inboundStats.append("nack count:    ");
                            inboundStats.append(members.get("nackCount").toString());
                            inboundStats.append("\n");
                        }
                        if (members.containsKey("pliCount")) {
                            inboundStats.append("pli count:    ");
                            inboundStats.append(members.get("pliCount").toString());
                            inboundStats.append("\n");
                        }
                        if (members.containsKey("firCount")) {
                            inboundStats.append("fir count:    ");
                            inboundStats.append(members.get("firCount").toString());
                            inboundStats.append("\n");
                        }
                        if (members.containsKey("jitter")) {
                            inboundStats.append("packet jitter:    ");
                            inboundStats.append(members.get("jitter").toString());
                            inboundStats.append("\n");
                        }
                        this.inboundVideoTextView.setText(inboundStats.toString());
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Hides the ringing UI, then ends the stream and finishes the screen.
     */
    public final void declineCall() {
        stopRinging();
        AugustUtils.animateOut(this.ringingButtons);
        AugustUtils.animateOut(this.headerDoorbellName);
        AugustUtils.animateOut(this.headerHouseName);

        endStreamAndFinish();
    }

    /**
     * Returns unless the call was answered, the stream is not BUTTON_PUSH, or the config enables
     * video in notifications. Example: an unanswered BUTTON_PUSH with that option off starts
     * nothing, and answerCall starts the stream later. A call record is opened only for
     * LIVE_STREAM or answered calls, so an unanswered preview opens none. streamController must
     * already be set by initStreamController.
     */
    public final void startStream() {
        if (!(userAnsweredCall ||
                (streamType != DoorbellStreamController.StreamType.BUTTON_PUSH ||
                        LunaConfig.getConfig().isVideoInNotificationEnabled()))) {
            return;
        }

        if (streamType == DoorbellStreamController.StreamType.LIVE_STREAM || userAnsweredCall) {
            streamController.initCallRecord(streamType);
        }
        AugustUtils.animateIn(connectingSpinner, 200);
        AugustUtils.animateIn(connectingText, 200);
        streamController.startStream(rtcSurface, this);
    }

    /**
     * The funnel reason is "success" when any video rendered and "videoCancel" otherwise, and
     * submitFunnelStep sends it only for LIVE_STREAM and only once. Nulling streamController makes
     * later calls, such as onDestroy after onBackPressed, skip the metrics and controller teardown
     * and go straight to releaseAndFinish.
     */
    public final void endStreamAndFinish() {
        streamConnected = false;
        if (streamController != null) {
            submitEndCallState();
            String reason;
            if (videoRendered) {
                reason = "success";
            } else {
                reason = "videoCancel";
            }
            submitFunnelStep(reason);
            streamController.endStream();
            streamController = null;
        }

        releaseAndFinish();
    }

    /**
     * Cancels vibration and releases the chime; with no player it only cancels vibration, so it
     * runs before each ring and on every release.
     */
    public final void stopRinging() {
        Vibrator vibrator = getSystemService(Vibrator.class);
        if (vibrator != null) {
            vibrator.cancel();
        }

        if (chimePlayer != null) {
            chimePlayer.stop();
            chimePlayer.release();
            chimePlayer = null;
        }
    }

    /**
     * Missing extras or an unknown doorbell ID finish the screen; an unknown ID also leaves
     * doorbell null, which onCreate and onNewIntent check before continuing. The stream type
     * defaults to ordinal 0 when absent. Timestamps are read only for LIVE_STREAM, each defaulting
     * to now.
     */
    public final void readIntentExtras() {
        Bundle message = getIntent().getExtras();
        if (message == null) {
            LOG.error("Expected intent data missing. Abort");
            finish();
            return;
        }
        streamType = DoorbellStreamController.StreamType.from(message.getInt("extra.streamType", 0));

        userAnsweredCall = message.getBoolean(KEY_ANSWERED, false);
        doorbell = doorbellRepository.doorbellFromDB(message.getString("com.bradalia.luna.extras.doorbell"));

        if (doorbell == null) {
            LOG.error("No Doorbell found");
            finish();
            return;
        }

        if (streamType == DoorbellStreamController.StreamType.LIVE_STREAM) {
            watchLiveTimestamp = message.getLong(KEY_WATCH_LIVE_TIMESTAMP, System.currentTimeMillis());
            awakeTimestamp = message.getLong(KEY_AWAKE_TIMESTAMP, System.currentTimeMillis());
        }
    }

    /**
     * Guarded by endCallStateSubmitted, which is not cleared in this class, so only the first call
     * in the activity's life reaches the controller, even across reconnects and onNewIntent
     * restarts.
     */
    public final void submitEndCallState() {
        if (!endCallStateSubmitted) {
            endCallStateSubmitted = true;
            streamController.submitEndCallState(videoRendered, waitingForVideo);
        }
    }

    /**
     * For an unanswered ring, it starts the chime, shows the doorbell name and, when stored, the
     * house name. It also arms a 30-second timer that calls finish, which leads to onDestroy and
     * endStreamAndFinish. Answered calls go straight to setupSessionControls.
     */
    public final void setupRinging() {
        if (!userAnsweredCall) {
            startRinging();

            this.sessionButton.hide();
            this.ringingButtons.setVisibility(View.VISIBLE);
            this.headerDoorbellName.setVisibility(View.VISIBLE);
            this.headerDoorbellName.setText(doorbell.getName());

            House house = houseRepository.houseFromDB(doorbell.getHouseID());
            if (house != null) {
                this.headerHouseName.setVisibility(View.VISIBLE);
                this.headerHouseName.setText(getString(R.string.ringing_doorbell_house, house.getName()));
            }
            AugustUtils.safeUnsubscribe(ringTimeoutDisposable);
            ringTimeoutDisposable = Completable.timer(30, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::finish, AugustAPIClient.DEFAULT_SUBSCRIBE_ERROR);
        } else {
            setupSessionControls();
        }
    }

    /**
     * Sends one funnel step per activity, for LIVE_STREAM only, with the static telemetry and the
     * watch-live start time. It needs a controller, so steps after endStreamAndFinish nulls it are
     * dropped.
     */
    public final void submitFunnelStep(@DoorbellStreamMetrics.WatchLiveFunnelState final String event) {
        if (streamType == DoorbellStreamController.StreamType.LIVE_STREAM && !funnelStepSubmitted && streamController != null) {
            funnelStepSubmitted = true;
            streamController.submitWatchLiveFunnelStep(event, telemetry, watchLiveTimestamp);
        }
    }

    /**
     * Needs keyguardManager, which exists only when hasBridgeLock is true; it is called only from
     * setupLockControls after that check.
     */
    public final boolean isDeviceLocked() {
        return keyguardManager.isDeviceLocked();
    }

    /**
     * Sent at most once and only for LIVE_STREAM; all three timestamps are epoch milliseconds, so
     * waits can be derived from their differences.
     */
    public final void submitWatchLiveWait() {
        if (streamType == DoorbellStreamController.StreamType.LIVE_STREAM && !watchLiveWaitSubmitted) {
            watchLiveWaitSubmitted = true;
            streamController.submitWatchLiveWait(watchLiveTimestamp, awakeTimestamp, videoRenderedTimestamp);
        }
    }

    /**
     * Turns on outgoing sound, shows the mic-on button (whose tap mutes again), and unmutes the
     * device microphone through audioManager.
     */
    public final void unmuteMicrophone() {
        streamController.toggleOutgoingSound(true);
        micOnButton.show();
        micOffButton.hide();
        audioManager.muteMicrophone(false);
    }

    /**
     * Not connected: only the end button shows, and this runs again from handleStreamStarted.
     * Connected but an unanswered BUTTON_PUSH: a silent preview, with sound off both ways and the
     * mic muted. Otherwise call audio is set up in normal mode, volume keys act on the voice call
     * stream, and the session button is re-anchored. The call starts muted, then the lock controls
     * are set up.
     */
    public final void setupSessionControls() {

        if (!streamConnected) {
            sessionButton.show();
            return;
        }
        if (streamType == DoorbellStreamController.StreamType.BUTTON_PUSH && !userAnsweredCall) {
            streamController.toggleOutgoingSound(false);
            streamController.toggleIncomingSound(false);
            audioManager.muteMicrophone(true);
        } else {
            audioManager.setupAudio(AudioManager.MODE_NORMAL, this);
            setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
            sessionButton.hide();

            // Clears the session button's END constraint and margin on a clone of the layout's
            // constraints and applies the result, between hiding and showing the button.
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(topConstrainLayout);
            constraintSet.clear(sessionButton.getId(), ConstraintSet.END);
            constraintSet.setMargin(sessionButton.getId(), ConstraintSet.END, 0);
            constraintSet.applyTo(topConstrainLayout);
            sessionButton.show();

            muteMicrophone();
            setupLockControls();
        }
    }

    /**
     * Feeds every touch to the gesture detector first, then lets normal dispatch continue so child
     * views still receive it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        this.gestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Only the 8438 credential request is handled; a successful unlock shows the lock status and
     * any other result is just logged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode != 8438) {
            return;
        }

        if (resultCode == RESULT_OK) {
            showLockStatus();
        } else {
            LOG.error("User did not unlock their device");
        }
    }

    /**
     * Ends the stream before the default back handling finishes the activity.
     */
    @Override
    public void onBackPressed() {
        endStreamAndFinish();
        super.onBackPressed();
    }

    /**
     * App initialisation to FULL and super.onCreate come before injection. The wake lock and
     * keep-screen-on flag are set before the layout is inflated and bound. A doorbell that cannot
     * be read stops setup right after readIntentExtras, and the controller is created before the
     * listeners and startStream use it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        Luna.getApp().initToLevel(Luna.InitLevel.FULL);
        super.onCreate(savedInstanceState);
        Injector.get().inject(this);

        acquireWakeLock();

        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_doorbell_stream);
        ButterKnife.bind(this);
        readIntentExtras();
        if (doorbell == null) {
            return;
        }
        initStreamController();

        // The gesture detector dismisses the floodlight modal on a single tap outside its
        // on-screen bounds, and always reports the tap as handled.
        gestureDetector = new GestureDetector(
                this,
                new GestureDetector.SimpleOnGestureListener() {
                    // Reused for every tap, so no Rect is allocated per touch.
                    public final Rect visibleRect = new Rect();

                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent e) {
                        DoorbellStreamActivity.this.floodlightModal.getGlobalVisibleRect(visibleRect);
                        if (!visibleRect.contains((int) e.getRawX(), (int) e.getRawY())) {
                            DoorbellStreamActivity.this.floodlightModal.dismiss();
                        }
                        return true;
                    }
                }
        );

        this.answerCallButton.setOnClickListener(this::onAnswerClicked);
        this.declineCallButton.setOnClickListener(this::onDeclineClicked);
        this.sessionButton.setOnClickListener(this::onSessionClicked);
        this.fingerprintButton.setOnClickListener(this::onFingerprintClicked);
        this.operateLockLottie.setOnClickListener(this::onOperateLockClicked);
        this.micOnButton.setOnClickListener(this::onMicOnClicked);
        this.micOffButton.setOnClickListener(this::onMicOffClicked);
        // Zoom and pan changes from the video view arrive in onRectChanged.
        this.rtcSurface.setOnZoomChangedListener(this);

        // Debug mode comes from the config; it enables the on-screen message log and, once the
        // stream starts, the stats table.
        if (LunaConfig.getConfig().isVulcanDebugging()) {
            debugMode = true;
            debugText.setVisibility(View.VISIBLE);
        }

        // A doorbell press shows over the lock screen, turns the screen on, runs fullscreen, and
        // clears the notification before ringing.
        if (streamType == DoorbellStreamController.StreamType.BUTTON_PUSH) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
            window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            LunaNotifications.dismissNotification(this);

            setupRinging();
        }

        // Accept Audio Permissions First
        setupAudioPermission();
        // Runs after permission setup; for an unanswered BUTTON_PUSH it may return early without
        // connecting, per its own guard.
        startStream();
    }

    /**
     * Controller callbacks are posted with runOnUiThread, which runs them at once when already on
     * the main thread, because the handlers touch views.
     */
    @Override
    public void onCustomStreamEvent(String str) {
        runOnUiThread(() -> handleCustomStreamEvent(str));
    }

    @Override
    public void onDebugMessage(String str) {
        runOnUiThread(() -> handleDebugMessage(str));
    }

    /**
     * Ends the stream on every destruction path, including finish from the ring timeout or intent
     * errors; once the controller is nulled, repeated calls skip the controller work.
     */
    @Override
    public void onDestroy() {
        endStreamAndFinish();
        super.onDestroy();
    }

    @Override
    public void onError(String str, boolean fatal) {
        runOnUiThread(() -> handleError(str, fatal));
    }

    /**
     * Audio manager callback: silences remote audio while a controller exists.
     */
    @Override
    public void onMute() {
        if (DoorbellStreamActivity.this.streamController != null) {
            streamController.toggleIncomingSound(false);
        }
    }

    /**
     * A repeat intent for the same doorbell is ignored while its stream is requested or connected.
     * Any other intent tears the current stream down and restarts the flow with the new extras. If
     * the new extras name no stored doorbell, the screen closes instead.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // This should not happen. But we check for it anyway
        Bundle arg = intent.getExtras();
        if (arg == null) {
            LOG.error("Expected intent data missing. Abort");
            finish();
            return;
        }
        String newDoorbellId = arg.getString("com.bradalia.luna.extras.doorbell", "");
        if (doorbell != null &&
                TextUtils.equals(newDoorbellId, doorbell.getID())) {
            // Only a same-doorbell intent whose stream is already requested is ignored; the same
            // doorbell with no stream requested falls through and restarts.
            if (streamController != null && streamController.isStreamRequested()) {
                // Already attempting or connected to the stream
                LOG.error("Stream already requested for this doorbell");
                return;
            }
        }

        // setIntent must come first because readIntentExtras reads getIntent().
        setIntent(intent);
        readIntentExtras();
        if (doorbell == null) {
            return;
        }
        // The old stream is torn down only after the new doorbell is confirmed. It is then
        // rebuilt: controller, then ringing or session controls, then the stream.
        resetStream();
        initStreamController();
        setupRinging();
        startStream();
    }

    /**
     * Reconnect notice from the controller; the UI falls back to the connecting state.
     */
    @Override
    public void onRebuildingStream() {
        runOnUiThread(this::showReconnecting);
    }

    /**
     * Ignored until the stream is connected and the first frame has rendered. The overview hides
     * at exactly center 0.5, 0.5 with left and top 0, and shows at any other position. Its size
     * follows the zoom ratio: with height 100, maxZoom 4 and currentZoom 2, width becomes 200;
     * when currentZoom equals maxZoom, height becomes width times one. The rectangle is stored in
     * rectSpace for the next overview frame.
     */
    @Override
    public void onRectChanged(float maxZoom, float currentZoom, float centerX, float centerY, float leftX, float topY) {
        if (streamConnected && !waitingForVideo) {
            // These are exact float comparisons, so even a tiny offset counts as moved.
            boolean isOnSpot =
                    centerX == 0.5f
                            && centerY == 0.5f
                            && leftX == 0f
                            && topY == 0f;

            if (isOnSpot) {
                if (surfaceOverview.getVisibility() != View.GONE) {
                    AugustUtils.runOnUiThread(this, this::hideSurfaceOverview);
                }
            } else if (surfaceOverview.getVisibility() != View.VISIBLE) {
                AugustUtils.runOnUiThread(this, this::showSurfaceOverview);
            }

            if (maxZoom > currentZoom) {
                surfaceOverview.getLayoutParams().width = (int) (surfaceOverview.getLayoutParams().height * maxZoom / currentZoom);
            } else {
                surfaceOverview.getLayoutParams().height = (int) (surfaceOverview.getLayoutParams().width * currentZoom / maxZoom);
            }
            surfaceOverview.invalidate();

            rectSpace.centerX = centerX;
            rectSpace.centerY = centerY;
            rectSpace.leftX = leftX;
            rectSpace.topY = topY;
        }
    }

    /**
     * Only request code 111, the microphone request, is handled; setupAudioPermission rereads the
     * grant state rather than using grantResults.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 111:
                setupAudioPermission();
                break;
        }
    }

    /**
     * Overview polling starts on each resume and is disposed on the next ON_PAUSE, so it runs only
     * while the screen is in front.
     */
    @Override
    public void onResume() {
        super.onResume();
        startSurfaceOverviewUpdates();
    }

    /**
     * Returning within ten seconds of onStop cancels the pending background timeout.
     */
    @Override
    public void onStart() {
        super.onStart();
        AugustUtils.safeUnsubscribe(backgroundTimeoutDisposable);
    }

    @Override
    public void onStats(RTCStatsReport report) {
        runOnUiThread(() -> handleStats(report));
    }

    @Override
    public void onStop() {
        super.onStop();

        // Cancels any previous timer first, so only one background timeout is pending.
        AugustUtils.safeUnsubscribe(backgroundTimeoutDisposable);

        // End the stream if the activity stays in the background for 10 seconds.
        backgroundTimeoutDisposable = Completable.timer(10, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::endStreamAndFinish);
    }

    /**
     * Remote drop notice, handled on the main thread by handleStreamEnded.
     */
    @Override
    public void onStreamEnded() {
        runOnUiThread(this::handleStreamEnded);
    }

    /**
     * Connection notice, handled on the main thread by handleStreamStarted.
     */
    @Override
    public void onStreamStarted() {
        runOnUiThread(this::handleStreamStarted);
    }

    /**
     * Audio manager callback: restores remote audio while a controller exists.
     */
    @Override
    public void onUnmute() {
        if (DoorbellStreamActivity.this.streamController != null) {
            streamController.toggleIncomingSound(true);
        }
    }

    /**
     * For a BUTTON_PUSH ring, any touch or key input also clears the doorbell notification.
     */
    @Override
    public void onUserInteraction() {
        super.onUserInteraction();

        if (streamType == DoorbellStreamController.StreamType.BUTTON_PUSH) {
            LunaNotifications.dismissNotification(this);
        }
    }
}
