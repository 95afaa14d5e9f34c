/*
 * Runs a voice call as a long-lived Android service. On creation it takes audio focus, sets up
 * Bluetooth routing and hold prompts, shows a sticky notification, registers broadcast receivers,
 * and then either requests a new call or resumes the stored one. Server state arrives through
 * CallEventListener callbacks, a five-second poll and one-off reloads via refreshCall.
 * onAgentChanged turns each status into side effects such as stopping polling, flagging abandoned
 * calls and stopping the service. Events are forwarded to a weakly held UI listener when one is
 * present, and the destroyed flag makes late network replies be ignored.
 */
package co.lorbemex.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import co.lorbemex.android.R;
import co.lorbemex.android.UjetErrorCode;
import co.lorbemex.android.UjetRequestListener;
import co.lorbemex.android.app.call.CallAudioPlayer;
import co.lorbemex.android.app.call.CallAudioPlayerListener;
import co.lorbemex.android.app.call.CallEventListener;
import co.lorbemex.android.app.call.base.InAppIvrCallContract;
import co.lorbemex.android.clean.base.UseCaseExecutor;
import co.lorbemex.android.clean.base.language.usecase.SelectLanguageUseCase;
import co.lorbemex.android.clean.executor.IntentFilters;
import co.lorbemex.android.common.TaskCallback;
import co.lorbemex.android.common.UjetException;
import co.lorbemex.android.common.audio.AudioFocusManager;
import co.lorbemex.android.common.audio.AudioPlayer;
import co.lorbemex.android.common.audio.BluetoothAudioRouter;
import co.lorbemex.android.data.LocalRepository;
import co.lorbemex.android.data.enums.CallFlag;
import co.lorbemex.android.data.enums.CallKind;
import co.lorbemex.android.data.enums.CallStatus;
import co.lorbemex.android.data.enums.CallType;
import co.lorbemex.android.data.enums.ErrorCode;
import co.lorbemex.android.data.enums.MediaRequestType;
import co.lorbemex.android.data.enums.TransferType;
import co.lorbemex.android.data.enums.VoipProvider;
import co.lorbemex.android.data.incall.CallState;
import co.lorbemex.android.data.model.Attachment;
import co.lorbemex.android.data.model.CallSession;
import co.lorbemex.android.data.model.Interaction;
import co.lorbemex.android.data.repository.AgentCache;
import co.lorbemex.android.data.repository.RatingStore;
import co.lorbemex.android.internal.ComponentProvider;
import co.lorbemex.android.internal.SdkConfig;
import co.lorbemex.android.libs.log.LogFacade;
import co.lorbemex.android.network2.NetworkChangeReceiver;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Queue;
import java.util.Timer;

public class CallService extends UjetCommunicationService implements CallEventListener {
    /**
     * Held weakly so this field doesn't keep a closed screen reachable; currentListener returns
     * null both when unset and when the referent was collected, and every forwarding site checks
     * for that.
     */
    public WeakReference<CallEventListener> listener;
    public CallNotificationController callNotification;
    /**
     * Checked throughout to decide whether a connect or a provider switch is needed; null means
     * there is no VoIP session.
     */
    public InAppIvrCallContract voip;
    private AudioManager audioManager;
    private AudioFocusManager audioFocus;
    private BluetoothAudioRouter audioRouter;
    private CallAudioPlayer callAudioPlayer;
    /**
     * Guards connectVoip against re-entry; it is set just before a connect attempt and cleared on
     * connect failure, provider switch, terminal statuses and destroy.
     */
    private boolean connectingVoip;
    /**
     * Non-null only while polling; stopPolling cancels it and nulls it, so a new timer never runs
     * alongside an old one.
     */
    private Timer pollTimer;
    /**
     * Set by finishCall and onDestroy; refreshCall and PollCallback check it and drop server
     * replies that arrive afterwards.
     */
    private boolean destroyed;
    /**
     * Holds work waiting for a UI listener; onCallStarted queues here when none is attached, and
     * the queued runnable re-queues itself if there is still no listener when it runs.
     */
    public final Queue<Runnable> pendingActions = new LinkedList<>();

    /**
     * Handles local broadcasts from the SDK's screens: upload requests build a MediaUploader for
     * the current call, the close broadcast ends the call, and the two short actions toggle mute
     * or speaker.
     */
    private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, @NonNull Intent intent) {
            // A switch on a null string throws a NullPointerException, so an intent without an
            // action is dropped first.
            if (intent.getAction() == null) {
                return;
            }
            switch (intent.getAction()) {
                // Each upload case creates a fresh uploader for the call that is stored at the
                // moment the broadcast arrives.
                case "co.lorbemex.android.action.upload_photo":
                    new MediaUploader(apiClient, getCall(CallService.this), uploadRepository, null)
                            .uploadPendingMedia(Attachment.AttachmentType.Photo);
                    break;
                case "co.lorbemex.android.action.upload_video":
                    new MediaUploader(apiClient, getCall(CallService.this), uploadRepository, null)
                            .uploadPendingMedia(Attachment.AttachmentType.Video);
                    break;
                case "co.lorbemex.android.action.upload_screenshot":
                    new MediaUploader(apiClient, getCall(CallService.this), uploadRepository, null)
                            .uploadPendingMedia(Attachment.AttachmentType.Screenshot);
                    break;
                case "co.lorbemex.android.action.delay_return_to_ujet":
                    scheduleUjetLaunch();
                    break;
                case "co.lorbemex.broadcast.close_sdk":
                    endCall();
                    break;
                case "b_mute":
                    toggleMute(CallService.this);
                    break;
                case "b_speaker":
                    toggleSpeaker(CallService.this);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Only losing connectivity has an effect, which is to push the 'connection lost' text to the
     * UI listener; regaining it just logs.
     */
    private NetworkChangeReceiver networkReceiver = new NetworkChangeReceiver(new NetworkChangeReceiver.ConnectionListener() {
        @Override
        public final void onConnected() {
            LogFacade.debug("Network is available");
        }

        @Override
        public final void onDisconnected() {
            String failureMessage = getString(R.string.ujet_call_network_connection_lost);
            onTextChanged(failureMessage);
            LogFacade.debug("Network is unavailable");
        }
    });

    @Override
    public void onCreate() {
        super.onCreate();
        LogFacade.debug("UjetCallService created");

        connectingVoip = false;

        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

        // The focus listener is attached before the request below, so a loss during the call is
        // recorded and a later gain can restore mute and speaker.
        audioFocus = new AudioFocusManager(this);
        audioFocus.focusListener = new CallFocusListener(this);
        // Hold the audio focus for the whole call
        if (audioFocus.audioManager != null && !audioFocus.focusHeld) {
            // API 26 and above take an AudioFocusRequest built from voice-communication
            // attributes; older versions use the stream-based request in the else branch.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                AudioAttributes attributes = new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                        .build();
                // Accepting delayed gain lets the platform grant focus later instead of refusing
                // outright, and it reports the grant to the same listener.
                audioFocus.focusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                        .setAudioAttributes(attributes)
                        .setAcceptsDelayedFocusGain(true)
                        .setOnAudioFocusChangeListener(audioFocus)
                        .build();
                audioFocus.audioManager.requestAudioFocus(audioFocus.focusRequest);
            } else {
                audioFocus.audioManager.requestAudioFocus(audioFocus, AudioManager.STREAM_VOICE_CALL,
                        AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            }
            // The communication mode is set whatever the request returned, and focusHeld prevents
            // a second request while focus is considered held.
            audioFocus.audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            audioFocus.focusHeld = true;
        }

        audioRouter = new BluetoothAudioRouter(this);
        audioRouter.listener = new AudioRouteListener(this);

        callAudioPlayer = new CallAudioPlayer();
        Context applicationContext = getApplicationContext();
        UseCaseExecutor useCaseExecutor = ComponentProvider.getUseCaseExecutor();
        SelectLanguageUseCase languageUseCase = ComponentProvider.createSelectLanguageUseCase(this);
        // Calling getApplicationContext again still yields the application context, so the player
        // holds no reference to the service itself.
        callAudioPlayer.context = applicationContext.getApplicationContext();
        callAudioPlayer.useCaseExecutor = useCaseExecutor;
        callAudioPlayer.selectLanguageUseCase = languageUseCase;
        // A state of 0 means the player was not set up yet
        if (callAudioPlayer.playState == 0) {
            callAudioPlayer.playState = CallAudioPlayer.PlaybackState.IDLE;
            int notLoaded = CallAudioPlayer.LoadStatus.IDLE;
            callAudioPlayer.connectingStatus = notLoaded;
            callAudioPlayer.holdingStatus = notLoaded;
            callAudioPlayer.recordingStatus = notLoaded;
            // The prompt language loads in the background, and CallAudioPlayerListener delivers
            // the result to this player.
            useCaseExecutor.executeInBackground(languageUseCase, new SelectLanguageUseCase.LanguageRequest(false),
                    new CallAudioPlayerListener(callAudioPlayer));
        }
        // Checked separately from the state block, so a player that was already set up still gets
        // an audio holder if it lacks one.
        if (callAudioPlayer.audioHolder == null) {
            callAudioPlayer.audioHolder = new AudioPlayer();
        }

        callNotification = new CallNotificationController(this, this);
        // Any earlier call notification is cleared before the sticky one is shown; onDestroy hides
        // the sticky notification.
        callNotification.dismissCallNotification();
        callNotification.showStickyNotification(getString(R.string.ujet_incall_connecting));

        // Local broadcasts stay inside the app, whereas the connectivity receiver below needs the
        // system-wide registration because the platform sends that broadcast.
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(actionReceiver, IntentFilters.createFilter(
                        "co.lorbemex.broadcast.close_sdk",

                        // upload attachments
                        "co.lorbemex.android.action.upload_photo",
                        "co.lorbemex.android.action.upload_video",
                        "co.lorbemex.android.action.upload_screenshot",
                        "co.lorbemex.android.action.delay_return_to_ujet",

                        // Broadcast actions
                        "b_mute",
                        "b_speaker",
                        TransferType.AgentRequest.toString()));

        registerReceiver(networkReceiver,
                new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));

        // Per-call state is reset on each start: rating data, the custom-data flag and the start
        // timestamp. A later Connected event for this call then sends custom data and records a
        // fresh start time.
        repository.getRateRepository().clear();
        repository.removeKVS(CallFlag.CustomDataSent);
        repository.removeKVS(CallFlag.CallStartTimestamp);
        // Mute and speaker start off; these calls also persist the off state and route audio to a
        // connected headset or else the earpiece path.
        applyMute(false);
        applySpeaker(false);

        CallSession call = repository.getCall();

        // With no stored call, an instant call is requested and CallCreationListener reports the
        // outcome; a stored call is resumed through onCallInfoChanged, which starts polling and
        // VoIP.
        if (call == null) {
            CallRequester requester = new CallRequester(
                    this,
                    ComponentProvider.getApiClient(this),
                    LocalRepository.getInstance(this, SdkConfig.instance),
                    ComponentProvider.getUseCaseExecutor(),
                    ComponentProvider.createCountUseCase(this)
            );
            CallRequester.CallCreationCallback callback = new CallCreationListener(this);
            requester.createCall(CallType.Instant, null, null, callback);
        } else {
            onCallInfoChanged(call);
        }
    }

    @Override
    public void onDestroy() {
        LogFacade.debug("Call service destroy");

        CallSession call = repository.getCall();

        // A voicemail call is only cleared from storage; any other call that is not yet ended is
        // ended on the server through endCall before the service goes.
        if (call != null) {
            CallStatus status = CallStatus.fromValue(call.status);

            if (status == CallStatus.Voicemail) {
                repository.setCall(null);
            } else if (!call.isEnded()) {
                endCall();
            }
        }

        // Teardown stops polling, then removes the notification and both receivers, then releases
        // audio; destroyed is set just before super so in-flight replies are dropped.
        stopPolling();

        if (callNotification != null) {
            callNotification.hideStickyNotification();
        }

        LocalBroadcastManager.getInstance(this).unregisterReceiver(actionReceiver);
        unregisterReceiver(networkReceiver);

        callAudioPlayer.stopAudio();
        audioRouter.release();
        audioFocus.abandonFocus();

        connectingVoip = false;
        destroyed = true;

        super.onDestroy();
    }

    /**
     * Runs whenever a call session becomes known, on resume or from CallCreationListener. It
     * reloads pending uploads, points the notification at the call and tells the UI. It then
     * either shows the voicemail text or restarts polling, and finally tries to connect VoIP.
     */
    @Override
    public final void onCallInfoChanged(@NonNull CallSession call) {
        uploadRepository.load();

        callNotification.callId = call.getId();

        CallEventListener listener = currentListener();

        if (listener != null) {
            listener.onCallInfoChanged(call);
        }

        if (call.isVoicemail()) {
            callNotification.updateNotification(
                    getString(R.string.ujet_call_notification_recording_voicemail)
            );
        } else {
            // The old timer is stopped first so repeated call-info updates never leave two polls
            // running; the first poll runs at once (delay 0) and then every 5000 ms.
            stopPolling();

            LogFacade.debug("Start polling call");
            pollTimer = new Timer();
            pollTimer.schedule(new PollTask(this), 0, 5 * 1000);

            callNotification.updateNotification(
                    getString(R.string.ujet_call_notification_ongoing_call)
            );
        }

        // Runs for voicemail calls too; connectVoip itself decides between playing prompts,
        // waiting and connecting.
        connectVoip();

        LogFacade.debug("Call was created");
    }

    /**
     * Turns each agent status into side effects on storage, audio, polling and the service
     * lifetime, then forwards the status to the UI listener. Statuses with no case are only
     * forwarded, and Connected with no call or no agent returns early without notifying the UI.
     */
    @Override
    public final void onAgentChanged(@NonNull CallStatus newAgentCallStatus) {
        LogFacade.debug("onStatusChanged [%s]", newAgentCallStatus.toString());

        CallSession call = repository.getCall();

        switch (newAgentCallStatus) {
            // Terminal outcomes: the stored call takes the new status, the in-call state and the
            // waiting and expiry times are cleared, and the call id is flagged as abandoned. Audio
            // is then released and the service stops itself.
            case Finished:
            case VoicemailReceived: {
                stopPolling();

                if (call != null) {
                    CallStatus nowStatus = CallStatus.fromValue(call.status);

                    // The call is written back only when its stored status differs from the new
                    // one.
                    if (nowStatus != newAgentCallStatus) {
                        call.setStatus(newAgentCallStatus);
                        repository.setCall(call);
                    }
                }

                repository.setInCallStatus(null);
                repository.getCallRepository().setWaitingTime(0);
                repository.getCallRepository().setExpiryTime(0L);

                if (call != null) {
                    // mark the call as abandoned
                    int callId = call.getId();
                    // Locale.US keeps the id in ASCII digits, so call 42 gives the key
                    // co.lorbemex.android.abandoned_call.42.
                    dataStore.preferences.edit()
                            .putBoolean(String.format(Locale.US, "co.lorbemex.android.abandoned_call.%d", callId), true)
                            .apply();
                }

                // Only the in-progress flag is cleared here; the voip field itself is left as it
                // is.
                if (voip != null) {
                    connectingVoip = false;
                }

                callAudioPlayer.stopAudio();
                audioRouter.release();
                audioFocus.abandonFocus();

                stopSelf();
                break;
            }
            // Runs the same teardown as the terminal case above, but first reports a VoIP-related
            // fail reason through the error handler.
            case Failed: {
                if (call != null) {
                    ErrorCode errorCode = ErrorCode.fromCode(call.failReason);
                    // A fail reason counts as a VoIP connection error when its numeric code lies
                    // in the inclusive range bounded by the two ErrorCode constants named here; a
                    // null lookup result is skipped.
                    boolean isErrorForConnectVoip = errorCode != null
                            && ErrorCode.VoipTwilioError.numericCode <= errorCode.numericCode
                            && errorCode.numericCode <= ErrorCode.VoipConnectionSignal.numericCode;
                    if (isErrorForConnectVoip) {
                        ComponentProvider.createErrorHandler(this).handleError(UjetErrorCode.VOIP_CONNECTION_ERROR);
                    }
                }

                stopPolling();

                if (call != null) {
                    CallStatus nowStatus = CallStatus.fromValue(call.status);

                    if (nowStatus != newAgentCallStatus) {
                        call.setStatus(newAgentCallStatus);
                        repository.setCall(call);
                    }
                }

                repository.setInCallStatus(null);
                repository.getCallRepository().setWaitingTime(0);
                repository.getCallRepository().setExpiryTime(0L);

                if (call != null) {
                    // mark the call as abandoned
                    int callId = call.getId();
                    dataStore.preferences.edit()
                            .putBoolean(String.format(Locale.US, "co.lorbemex.android.abandoned_call.%d", callId), true)
                            .apply();
                }

                if (voip != null) {
                    connectingVoip = false;
                }

                callAudioPlayer.stopAudio();
                audioRouter.release();
                audioFocus.abandonFocus();

                stopSelf();
                break;
            }
            // Voicemail needs a live VoIP leg, so a connect is tried only when none exists or the
            // current one has disconnected.
            case Voicemail: {
                if (voip == null || voip.isDisconnected()) {
                    // update VoIP to the newest provider
                    connectVoip();
                }
                break;
            }
            // A switch reported by status goes through onAgentStateChanged, which reloads the call
            // and compares providers.
            case Switching: {
                if (call != null) {
                    onAgentStateChanged(VoipProvider.fromValue(call.voipProvider));
                }
                break;
            }
            case Connecting: {
                // update VoIP to the newest provider
                connectVoip();
                break;
            }
            // Connected with no stored call is treated as a failed connect. With no agent yet,
            // cancelTimer reloads the call and re-enters this method with the server's status. The
            // UI is not told in either case.
            case Connected:
                if (call == null) {
                    onConnectFailed();
                    return;
                }

                if (call.agent == null) {
                    cancelTimer();
                    return;
                }

                CallStatus nowStatus = CallStatus.fromValue(call.status);

                if (nowStatus != CallStatus.Connected) {
                    call.setStatus(CallStatus.Connected);
                    repository.setCall(call);
                }

                // A connect is attempted only when no VoIP session exists; an existing session is
                // kept.
                if (voip == null) {
                    connectVoip();
                }

                // The start time is written once per call (onCreate clears it) and uses
                // elapsedRealtime, so wall-clock changes don't affect it; a value of 123456 means
                // 123456 ms since boot.
                if (repository.getKVS(CallFlag.CallStartTimestamp) == null) {
                    String sinceCall = String.valueOf(SystemClock.elapsedRealtime());
                    repository.setKVS(CallFlag.CallStartTimestamp, sinceCall);
                }

                CallState state = repository.getInCallStatus();
                state.isConnected = true;
                repository.setInCallStatus(state);

                repository.getCallRepository().setWaitingTime(0);
                repository.getCallRepository().setExpiryTime(0L);

                // The rating store receives the session as now stored, including the Connected
                // status written above.
                repository.getRateRepository().saveCallRating(repository.getCall());

                if (callAudioPlayer != null) {
                    callAudioPlayer.stopAudio();
                }

                // send the custom data on connected status
                String failMessage = null;
                // Custom data is sent only if it wasn't already sent for this call and the host
                // Application implements the request listener checked here; otherwise the reason
                // is just logged.
                if (repository.getKVS(CallFlag.CustomDataSent) != null) {
                    failMessage = "already sent";
                } else if (!(getApplication() instanceof UjetRequestListener)) {
                    failMessage = "doesn't have callback";
                }

                if (failMessage != null) {
                    LogFacade.debug(failMessage);
                } else {
                    CustomDataCallback callback = new CustomDataCallback(this);
                    apiClient.sendCustomData(repository.getCall(), callback);
                }

                // Polling is no longer needed once the call is connected.
                stopPolling();
                break;
        }

        CallEventListener listener = currentListener();

        if (listener != null) {
            listener.onAgentChanged(newAgentCallStatus);
        }
    }

    /**
     * Handles a provider change. It returns at once if the active VoIP already uses the given
     * provider; otherwise it reloads the call and decides from the server's provider, not from the
     * argument.
     */
    @Override
    public final void onAgentStateChanged(VoipProvider voipProvider) {
        if (voip != null && voip.getVoipProvider() == voipProvider) {
            return;
        }

        refreshCall(new TaskCallback() {
            @Override
            public final void onTaskFailure() {
                onConnectFailed();
            }

            @Override
            public final void onTaskSuccess(Object data) {
                CallSession call = (CallSession) data;
                VoipProvider oldProvider = voip == null ? null : voip.getVoipProvider();
                VoipProvider newProvider = VoipProvider.fromValue(call.voipProvider);

                // Checked again after the reload, because the server may report the same provider
                // the active session already uses.
                if (oldProvider == newProvider) {
                    LogFacade.info("Already switched VoIP to %s", newProvider);
                    return;
                }

                // A call without a provider falls back to a default provider constant, and the
                // fallback is logged.
                if (newProvider == null) {
                    LogFacade.warn("No VoIP provider for call %d, Twilio will be used by default",
                            call.getId());
                    newProvider = VoipProvider.Twilio;
                }

                // An available provider clears the in-progress flag so connectVoip isn't skipped;
                // an unavailable one ends the call on the server as Failed with the matching VoIP
                // error code.
                if (VoipProvider.isAvailable(newProvider)) {
                    LogFacade.info("Switching VoIP %s to %s", oldProvider, newProvider);

                    connectingVoip = false;

                    connectVoip();
                } else {
                    LogFacade.warn("Failed to switch VoIP to %s, not available", newProvider);
                    if (newProvider == VoipProvider.Twilio) {
                        finishCall(
                                call.getId(),
                                CallStatus.Failed,
                                ErrorCode.VoipTwilioError,
                                "Twilio is not integrated in this SDK"
                        );
                    } else {
                        finishCall(
                                call.getId(),
                                CallStatus.Failed,
                                ErrorCode.VoipTokboxError,
                                "Tokbox is not integrated in this SDK"
                        );
                    }
                }
            }
        });
    }

    /**
     * Records the departed participant under 'user-' plus the id (agent 17 gives 'user-17'), saves
     * the status map and notifies the UI.
     */
    @Override
    public final void onIdChanged(int agentId) {
        LogFacade.debug("Participant left: user-%d", agentId);

        AgentCache agentRepository = repository.getAgentRepository();
        String participant = "user-" + agentId;
        agentRepository.agentStatus.put(participant, 2);
        agentRepository.saveStatus();

        CallEventListener listener = currentListener();

        if (listener != null) {
            listener.onIdChanged(agentId);
        }
    }

    @Override
    public final void onHoldChanged(boolean isOnHold) {
        LogFacade.debug("onSpeaker %s", isOnHold);
    }

    @Override
    public final void onMuteChanged(boolean isMuted) {
        LogFacade.debug("onMute %s", isMuted);
    }

    /**
     * Allows one agent media request at a time. With none in progress, the new type is recorded as
     * ongoing and the UI decides the result, which is false when no UI is attached. While another
     * request is in progress, the new one is skipped and true is returned.
     */
    @Override
    public final boolean onRequestHandled(@NonNull MediaRequestType requestType) {
        LogFacade.info("Received an agent request %s", requestType);

        boolean action = true;
        MediaRequestType onGoing = repository.getOngoingSmartActionType();

        if (onGoing == null) {
            repository.setOngoingSmartAction(requestType, true);
        } else {
            LogFacade.info("Skip %s because %s is in progress", requestType, onGoing);
            action = false;
            requestType = onGoing;
        }

        if (action) {
            CallEventListener listener = currentListener();

            return listener != null && listener.onRequestHandled(requestType);
        } else {
            return true;
        }
    }

    /**
     * Delivers the call-started notice to the UI now, or queues a runnable that delivers it when
     * run; each time that runnable finds no listener, it puts itself back in the queue.
     */
    @Override
    public final void onCallStarted() {
        CallEventListener listener = currentListener();

        if (listener != null) {
            listener.onCallStarted();
        } else {
            pendingActions.add(new Runnable() {
                @Override
                public void run() {
                    CallEventListener listener = getListenerOf(CallService.this);

                    if (listener != null) {
                        listener.onCallStarted();
                    } else {
                        getPendingActions(CallService.this).add(this);
                    }
                }
            });
        }

        LogFacade.warn("Failed to create a call");
    }

    @Override
    public final void onTextChanged(String text) {
        CallEventListener listener = currentListener();

        if (listener != null) {
            listener.onTextChanged(text);
        }
    }

    /**
     * With no stored call, a connect-failure message goes to the UI; otherwise cancelTimer reloads
     * the call and re-runs onAgentChanged with its status.
     */
    @Override
    public final void onCallEnded() {
        if (repository.getCall() == null) {
            onMessageReceived(getString(R.string.ujet_error_call_connect_fail_android));
        } else {
            cancelTimer();
            LogFacade.debug("onCallConnected");
        }
    }

    @Override
    public final void onMessageReceived(String text) {
        CallEventListener listener = currentListener();

        if (listener != null) {
            listener.onMessageReceived(text);
        }
    }

    /**
     * After a transfer, reloads the call, marks its agent active and then tells the UI; a failed
     * reload goes through onConnectFailed.
     */
    @Override
    public final void onCallReset() {
        LogFacade.debug("Call was transferred");

        refreshCall(new TaskCallback() {
            @Override
            public final void onTaskFailure() {
                onConnectFailed();
            }

            @Override
            public final void onTaskSuccess(Object data) {
                Interaction call = (CallSession) data;
                AgentCache agentRepository = repository.getAgentRepository();
                agentRepository.markActive(call.agent);

                CallEventListener listener = getListenerOf(CallService.this);

                if (listener != null) {
                    listener.onCallReset();
                }
            }
        });
    }

    /**
     * Ends the current call on the server: a Queued call is cancelled as Failed with
     * EndUserCanceled, and any other call is finished. With no stored call, it runs the Failed
     * teardown and stops the service directly.
     */
    public final void endCall() {
        CallSession call = repository.getCall();

        if (call == null) {
            LogFacade.warn("No call to finish");
            onAgentChanged(CallStatus.Failed);
            stopSelf();

            return;
        }

        CallStatus currentStatus = CallStatus.fromValue(call.status);

        int id = call.getId();

        if (currentStatus == CallStatus.Queued) {
            // The call is in pending status, so cancel directly
            finishCall(id, CallStatus.Failed, ErrorCode.EndUserCanceled,
                    "The call canceled by end user");
        } else {
            finishCall(id, CallStatus.Finished, null, null);
        }
    }

    /**
     * Decides whether to play prompts, wait or connect. Incoming calls that are Scheduled, Queued
     * or Assigned start the connecting prompt when the player is idle, and for these statuses the
     * method returns in every branch; the prompt's completion calls connectVoip again. Otherwise a
     * missing session or a different provider marks a connect as in progress and then throws
     * UjetException.
     */
    private void connectVoip() {
        LogFacade.debug("connectVoip");

        CallSession call = repository.getCall();

        if (call == null) {
            onConnectFailed();
            return;
        }

        if (connectingVoip) {
            LogFacade.debug("Skip to connect VoIP. It is already connecting.");
            return;
        }

        if (CallKind.fromValue(call.type) == CallKind.Incoming) {
            CallStatus status = CallStatus.fromValue(call.status);
            boolean isRequireMusic =
                    status == CallStatus.Scheduled ||
                            status == CallStatus.Queued ||
                            status == CallStatus.Assigned;

            if (isRequireMusic) {
                if (callAudioPlayer.playState == CallAudioPlayer.PlaybackState.IDLE) {
                    callAudioPlayer.listener = new CallAudioPlayer.CompletionListener() {
                        @Override
                        public final void onFinished() {
                            connectVoip();
                        }
                    };
                    callAudioPlayer.playState = CallAudioPlayer.PlaybackState.CONNECTING;
                    callAudioPlayer.playConnecting();
                }

                int playbackState = callAudioPlayer.playState;
                if (playbackState == CallAudioPlayer.PlaybackState.IDLE
                        || playbackState == CallAudioPlayer.PlaybackState.CONNECTING
                        || playbackState == CallAudioPlayer.PlaybackState.RECORDING) {
                    return;
                } else if (CallStatus.fromValue(call.status) != CallStatus.Connecting &&
                        CallStatus.fromValue(call.status) != CallStatus.Switching) {
                    return;
                }
            }
        }

        // An existing session with the same provider is left alone, and the skip is only logged.
        VoipProvider newProvider = VoipProvider.fromValue(call.voipProvider);

        if (voip == null || voip.getVoipProvider() != newProvider) {
            connectingVoip = true;

            repository.getInCallStatus();
            getApplicationContext();

            // The light design has no VoIP at all
            throw new UjetException("Light SDK doesn't support VoIP call");
        }

        LogFacade.debug("Skip to connect because already connecting with %s", newProvider);
    }

    /**
     * Reloads the stored call from the server. On success it stores the new session, points the
     * notification at it, replaces the saved rating and saves the agent before calling back.
     * Nothing happens when no call is stored, and replies after destroy are dropped without
     * calling back.
     */
    private void refreshCall(final TaskCallback<CallSession> callback) {
        Interaction currentCall = repository.getCall();

        if (currentCall == null) {
            LogFacade.debug("no call exists");
            return;
        }

        apiClient.loadCall(currentCall.getId(), new TaskCallback() {
            @Override
            public final void onTaskFailure() {
                if (destroyed) {
                    return;
                }

                callback.onTaskFailure();
            }

            @Override
            public final void onTaskSuccess(Object data) {
                final CallSession latestCall = (CallSession) data;

                if (destroyed) {
                    return;
                }

                repository.setCall(latestCall);
                callNotification.callId = latestCall.getId();

                RatingStore rateRepository = repository.getRateRepository();
                // The rating preferences keep one pending rating: the chat key is removed and the
                // call key gets the JSON of the latest session.
                rateRepository.preferences.edit()
                        .remove("co.lorbemex.android.rate.chat")
                        .putString("co.lorbemex.android.rate.call",
                                rateRepository.serializer.toJson(latestCall, CallSession.class))
                        .apply();

                AgentCache agentRepository = repository.getAgentRepository();
                agentRepository.saveAgent(latestCall.agent);

                callback.onTaskSuccess(latestCall);
            }
        });
    }

    /**
     * Reloads the call and feeds its server status back through onAgentChanged. It runs when
     * Connected arrives before an agent is assigned, and when a call ends while one is stored.
     */
    public final void cancelTimer() {
        refreshCall(new TaskCallback() {
            @Override
            public final void onTaskFailure() {
                onConnectFailed();
            }

            @Override
            public final void onTaskSuccess(Object data) {
                final CallSession call = (CallSession) data;
                onAgentChanged(CallStatus.fromValue(call.status));
            }
        });
    }

    /**
     * finishes the call
     *
     * @param callId      call id
     * @param finalStatus final status of the call
     * @param reason      reason for ending the call
     */
    public final void finishCall(int callId, @NonNull final CallStatus finalStatus,
                    @Nullable ErrorCode errorCode, @Nullable String reason) {
        LogFacade.info("Finishing the call %d to %s", callId, finalStatus);

        // Audio is released before the server is contacted, whatever the request's outcome.
        callAudioPlayer.stopAudio();
        audioRouter.release();
        audioFocus.abandonFocus();

        TaskCallback finishCallback = new TaskCallback() {
            @Override
            public final void onTaskFailure() {
                onAgentChanged(CallStatus.Failed);
            }

            @Override
            public final void onTaskSuccess(Object data) {
                final CallSession call = (CallSession) data;
                repository.setCall(call);

                // Voicemail results are reported as Finished so the terminal teardown runs.
                // Otherwise destroyed follows the server's ended state before the status is handed
                // on, so a call the server keeps open lets replies be handled again.
                if (CallStatus.fromValue(call.status) == CallStatus.Voicemail ||
                        CallStatus.fromValue(call.status) == CallStatus.VoicemailReceived) {
                    onAgentChanged(CallStatus.Finished);
                } else {
                    destroyed = call.isEnded();

                    onAgentChanged(CallStatus.fromValue(call.status));
                }
            }
        };

        apiClient.updateCallStatus(callId, finalStatus, errorCode, reason, finishCallback);
        // Set as soon as the request is sent, so poll and reload replies arriving meanwhile are
        // ignored; the success callback may reset it later.
        destroyed = true;
    }

    private void stopPolling() {
        if (pollTimer != null) {
            LogFacade.debug("Stop polling call");

            pollTimer.cancel();
            pollTimer = null;
        }
    }

    /**
     * Clears the in-progress flag so a later connect can run, shows the connect-failure text and
     * stops polling; the service itself keeps running.
     */
    private void onConnectFailed() {
        connectingVoip = false;
        onMessageReceived(getString(R.string.ujet_error_call_connect_fail_android));
        stopPolling();
    }

    @Nullable
    private CallEventListener currentListener() {
        return listener == null ? null : listener.get();
    }

    /**
     * Clears the listener only when the given one is the one held, so a screen detaching late
     * can't drop a newer screen's registration.
     */
    public final void removeListener(@NonNull CallEventListener callEventListener) {
        if (currentListener() == callEventListener) {
            listener = null;
        }
    }

    /**
     * The toggles read the persisted state, so toggling twice restores the original value.
     */
    public static void toggleMute(CallService service) {
        service.applyMute(!service.repository.getInCallStatus().isMute);
    }

    public static void setMute(CallService service, boolean muted) {
        service.applyMute(muted);
    }

    public static void toggleSpeaker(CallService service) {
        service.applySpeaker(!service.repository.getInCallStatus().isSpeakerOn);
    }

    public static void setSpeaker(CallService service, boolean isSpeakerOn) {
        service.applySpeaker(isSpeakerOn);
    }

    public static CallSession getCall(CallService service) {
        return service.repository.getCall();
    }

    public static CallEventListener getListenerOf(CallService service) {
        return service.currentListener();
    }

    public static Queue getPendingActions(CallService service) {
        return service.pendingActions;
    }

    public static boolean isDestroyed(CallService service) {
        return service.destroyed;
    }

    public static void cancelPolling(CallService service) {
        service.stopPolling();
    }

    /**
     * Persists the mute choice before touching the microphone, so the focus and headset listeners
     * can restore it later; the UI is notified last.
     */
    private void applyMute(boolean muted) {
        LogFacade.debug("toggle mute %s", muted);

        CallState state = repository.getInCallStatus();
        state.isMute = muted;
        repository.setInCallStatus(state);

        audioManager.setMicrophoneMute(muted);

        CallEventListener listener = currentListener();

        if (listener != null) {
            listener.onMuteChanged(muted);
        }
    }

    /**
     * Speaker on routes audio to the speakerphone. Speaker off routes it to a connected Bluetooth
     * headset, or else back to the earpiece path. The choice is saved first for the same restore
     * listeners.
     */
    private void applySpeaker(boolean isSpeakerOn) {
        LogFacade.debug("toggle speaker %s", isSpeakerOn);

        CallState state = repository.getInCallStatus();
        state.isSpeakerOn = isSpeakerOn;
        repository.setInCallStatus(state);

        boolean fixPoorCallQuality = false;

        if (isSpeakerOn) {
            audioRouter.routeToSpeakerphone();
        } else if (audioRouter.isHeadsetConnected()) {
            BluetoothAudioRouter router = audioRouter;
            // Checks the manager, the headset and the connection again before touching SCO; if any
            // check fails, the earpiece path below is used.
            if (router.audioManager != null && router.headset != null && router.isHeadsetConnected()) {
                int scoState = router.scoState;
                // 1 and 2 are the connected and connecting SCO states
                if (scoState != 1 && scoState != 2) {
                    router.audioManager.startBluetoothSco();
                }
                router.audioManager.setSpeakerphoneOn(false);
                router.audioManager.setBluetoothScoOn(true);
                int currentRoute = router.route;
                int bluetoothRoute = BluetoothAudioRouter.AudioRoute.BLUETOOTH;
                // previousRoute keeps the last non-Bluetooth route, so routing to Bluetooth again
                // doesn't overwrite it with BLUETOOTH.
                if (currentRoute != bluetoothRoute) {
                    router.previousRoute = currentRoute;
                }
                router.route = bluetoothRoute;
                LogFacade.debug("Routed an audio to the Bluetooth headset");
            } else {
                fixPoorCallQuality = true;
            }
        } else {
            fixPoorCallQuality = true;
        }

        if (fixPoorCallQuality) {
            // Fix poor quality when turning off the speaker
            audioRouter.routeToPhoneSpeaker();
        }

        CallEventListener listener = currentListener();

        if (listener != null) {
            listener.onHoldChanged(isSpeakerOn);
        }
    }
}
