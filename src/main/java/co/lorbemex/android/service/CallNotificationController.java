/*
 * Keeps the ongoing-call notification for a CallService and turns in-app call broadcasts into
 * CallEventListener calls. The constructor registers callReceiver for call and transfer actions,
 * and on Android N and later calls createChannel for the call channel. Broadcasts that carry the
 * tracked callId are mapped onto listener methods. showStickyNotification builds a notification
 * with mute and speaker buttons, moves the service to the foreground and registers
 * speakerMuteReceiver, which relays authenticated button taps as b_mute and b_speaker local
 * broadcasts. hideStickyNotification undoes this and also unregisters callReceiver, so after it
 * the controller stops receiving call events.
 */
package co.lorbemex.android.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import co.lorbemex.android.R;
import co.lorbemex.android.app.call.CallEventListener;
import co.lorbemex.android.app.base.NotificationHelper2;
import co.lorbemex.android.common.util.AppUtils;
import co.lorbemex.android.data.LocalRepository;
import co.lorbemex.android.data.enums.CallEvent;
import co.lorbemex.android.data.enums.CallStatus;
import co.lorbemex.android.data.enums.MediaRequestType;
import co.lorbemex.android.data.enums.TransferType;
import co.lorbemex.android.data.enums.VoipProvider;
import co.lorbemex.android.data.model.CallSession;
import co.lorbemex.android.internal.SdkConfig;
import co.lorbemex.android.libs.log.LogFacade;

import java.util.UUID;

/**
 * Manages call notification widget.
 */
public final class CallNotificationController extends NotificationHelper2 {
    /**
     * Receives every call event that passes the id check in callReceiver.
     */
    public final CallEventListener call;

    /**
     * Id of the call this controller follows. While it is 0, every broadcast is logged and
     * ignored, because the match below requires a non-zero id.
     */
    public int callId;

    /**
     * True between showStickyNotification and hideStickyNotification. It keeps the foreground
     * notification from being built, and the button receiver from being registered, a second time.
     */
    private boolean stickyShown;

    /**
     * Random for each controller and placed in both button intents. speakerMuteReceiver drops any
     * broadcast that lacks this exact value, so only this controller's own buttons are acted on.
     */
    private final String notificationActionToken = UUID.randomUUID().toString();

    public CallNotificationController(CallService service,
                                      CallEventListener callEventListener) {
        super(service);
        call = callEventListener;

        // Define broadcast filters
        IntentFilter filter = new IntentFilter();
        filter.addAction(CallEvent.CallAssigned.toString());
        filter.addAction(CallEvent.CallConnected.toString());
        filter.addAction(CallEvent.CallProviderSwitching.toString());
        filter.addAction(CallEvent.CallFailed.toString());
        filter.addAction(CallEvent.CallFinished.toString());
        filter.addAction(CallEvent.ConnectCall.toString());
        filter.addAction(CallEvent.ParticipantLeft.toString());
        filter.addAction(TransferType.Transferred.toString());
        filter.addAction(TransferType.AgentRequest.toString());

        // Register call receiver
        LocalBroadcastManager.getInstance(context).registerReceiver(callReceiver, filter);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            createChannel("ujet_call_channel", R.string.ujet_common_call,
                    NotificationManager.IMPORTANCE_DEFAULT);
        }
    }

    /**
     * Receives internal events to handle ongoing call.
     */
    private BroadcastReceiver callReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }

            String entityType = intent.getStringExtra("communicationType");
            LogFacade.debug("Received a broadcast <%s>", action);

            // Some broadcasts carry callId. Others carry communicationId with a communicationType
            // containing "call" in any letter case; for example, type "Call" with communicationId
            // 42 gives id 42.
            int id = intent.getIntExtra("callId", 0);

            if (id == 0 && entityType != null) {
                if (entityType.toLowerCase().contains("call")) {
                    // Parse from the new entity format
                    id = intent.getIntExtra("communicationId", 0);
                }
            }

            // Skip intent if different call
            if (callId != 0 && callId == id) {
                // Listener methods run only when the id matches the tracked non-zero callId.
                // Broadcasts of other types or with a different id reach the log branch below.
                if (action.equals(CallEvent.CallAssigned.toString())) {
                    // Agent assigned
                    call.onAgentChanged(CallStatus.Assigned);
                } else if (action.equals(CallEvent.CallConnected.toString())) {
                    // Agent has connected
                    call.onAgentChanged(CallStatus.Connected);
                } else if (action.equals(CallEvent.CallProviderSwitching.toString())) {
                    // Voice provider is switching
                    String newVoipProvider = intent.getStringExtra("voip_provider");
                    VoipProvider provider = VoipProvider.fromValue(newVoipProvider);
                    call.onAgentStateChanged(provider);
                } else if (action.equals(CallEvent.CallFailed.toString())) {
                    // On failure, the stored session gets the Failed status and the broadcast
                    // failReason before the listener is told, so the session already shows the
                    // failure when the listener runs.
                    final LocalRepository repository = LocalRepository.getInstance(context, SdkConfig.instance);
                    // This local call shadows the listener field, which is why the listener is
                    // reached through CallNotificationController.this.call below.
                    final CallSession call = repository.getCall();

                    if (call != null) {
                        call.setStatus(CallStatus.Failed);
                        call.failReason = intent.getStringExtra("failReason");
                    }

                    // Call has failed
                    CallNotificationController.this.call.onAgentChanged(CallStatus.Failed);
                } else if (action.equals(CallEvent.CallFinished.toString())) {
                    // Call has finished
                    call.onAgentChanged(CallStatus.Finished);
                } else if (action.equals(CallEvent.ConnectCall.toString())) {
                    call.onCallEnded();
                } else if (action.equals(CallEvent.ParticipantLeft.toString())) {
                    // A participant left the call
                    call.onIdChanged(intent.getIntExtra("participantId", 0));
                } else if (action.equals(CallEvent.Transferred.toString())) {
                    // Call has been transferred
                    call.onCallReset();
                } else if (action.equals(TransferType.AgentRequest.toString())) {
                    // A null request type drops the broadcast without any notification.
                    MediaRequestType requestType = parseRequestType(intent);
                    if (requestType == null) {
                        // Unsupported request type
                        return;
                    }

                    // Show a notification if the request was not handled
                    if (!call.onRequestHandled(requestType)) {
                        // Id 100011 is the id that dismissCallNotification and
                        // hideStickyNotification cancel; the foreground notification uses 100012.
                        showNotificationFromIntent(100011, intent);
                    }
                }
            } else {
                LogFacade.info("Different call id: %d, ongoing call id: %d", id, callId);
            }
        }
    };

    /**
     * Sent through LocalBroadcastManager, so only receivers in this process see it.
     */
    public static void sendMuteBroadcast(Context context) {
        Intent intent = new Intent("b_mute");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void sendSpeakerBroadcast(Context context) {
        Intent intent = new Intent("b_speaker");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Listens for actions from speaker and mute notification actions.
     */
    private BroadcastReceiver speakerMuteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            // Broadcasts without this controller's token are ignored, including button taps from a
            // notification built by another controller instance.
            if (!notificationActionToken.equals(intent.getStringExtra("notification_action_token"))) {
                return;
            }

            if ("b_mute_internal".equals(intent.getAction())) {
                sendMuteBroadcast(context);
            } else if ("b_speaker_internal".equals(intent.getAction())) {
                sendSpeakerBroadcast(context);
            }
        }
    };

    /**
     * Builds the call notification on ujet_call_channel. setOngoing(true) keeps the user from
     * swiping it away while the call lasts.
     */
    private Notification buildNotification(String statusLine) {
        NotificationCompat.Builder builder = createBuilder("ujet_call_channel")
                .setContentTitle(AppUtils.getAppName(context))
                .setContentText(statusLine)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setOngoing(true)
                .setSmallIcon(R.drawable.ujet_ic_call_white_img);

        // The call category needs API Lollipop, so it is set only there and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setCategory(Notification.CATEGORY_CALL);
        }

        // Mute
        Intent mute = new Intent("b_mute_internal");
        // setPackage limits delivery to this app, and the token lets speakerMuteReceiver recognise
        // the tap. FLAG_UPDATE_CURRENT refreshes the extras of an existing matching PendingIntent,
        // and FLAG_IMMUTABLE keeps holders of the PendingIntent from changing it.
        mute.setPackage(context.getPackageName());
        mute.putExtra("notification_action_token", notificationActionToken);
        PendingIntent mutePendingIntent = PendingIntent.getBroadcast(context, 1, mute, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.addAction(R.drawable.ujet_ic_mute_img, service.getString(R.string.ujet_incall_mute), mutePendingIntent);

        // Speaker
        Intent speaker = new Intent("b_speaker_internal");
        speaker.setPackage(context.getPackageName());
        speaker.putExtra("notification_action_token", notificationActionToken);
        PendingIntent speakerPendingIntent = PendingIntent.getBroadcast(context, 2, speaker, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.addAction(R.drawable.ujet_ic_volume_img, service.getString(R.string.ujet_incall_speaker), speakerPendingIntent);

        // Set content intent
        builder.setContentIntent(createContentIntent(100012));

        return builder.build();
    }

    /**
     * Cancels the call notification.
     */
    public final void dismissCallNotification() {
        // Cancels only notification 100011, the agent request notification posted by callReceiver.
        // The foreground notification stays until hideStickyNotification.
        cancelNotification(100011);
    }

    /**
     * Shows call notification.
     *
     * @param statusLine call status text.
     */
    public final void showStickyNotification(String statusLine) {
        // Repeated calls do nothing until hideStickyNotification resets the flag.
        if (stickyShown) {
            return;
        }

        LogFacade.debug("Show sticky call notification");
        // Id 100012 is reused by updateNotification, so later status updates replace this same
        // notification.
        Notification notification = buildNotification(statusLine);

        // Run the service in the foreground
        service.startForeground(100012, notification);

        // Register receivers from notification buttons
        IntentFilter speakerMuteFilter;

        try {
            speakerMuteFilter = new IntentFilter();
            speakerMuteFilter.addAction("b_mute_internal");
            speakerMuteFilter.addAction("b_speaker_internal");
            // Registered on the context rather than LocalBroadcastManager, because
            // PendingIntent.getBroadcast delivers through the system. An IllegalArgumentException
            // here is swallowed and the flag is still set.
            context.registerReceiver(speakerMuteReceiver, speakerMuteFilter);
        } catch (IllegalArgumentException ex) {
            // If already registered
        }

        stickyShown = true;
    }

    /**
     * Removes foreground notification
     */
    public final void hideStickyNotification() {
        // Also cancels the agent request notification, whether or not the sticky one is shown.
        // callReceiver is unregistered at the end in every case, and only the constructor
        // registers it again, so a new controller is needed to follow call events afterwards.
        cancelNotification(100011);

        // Unregister components
        if (stickyShown) {
            LogFacade.debug("Hide sticky call notification");

            try {
                context.unregisterReceiver(speakerMuteReceiver);
            } catch (IllegalArgumentException ex) {
                // If already unregistered
            }

            // Leave the foreground
            service.stopForeground(true);

            // Cleared only after stopForeground, so a later showStickyNotification starts the
            // foreground notification again.
            stickyShown = false;
        }

        // Unregister call receiver
        LocalBroadcastManager.getInstance(context).unregisterReceiver(callReceiver);
    }

    /**
     * On first use this shows the sticky notification. Afterwards it reposts id 100012 with the
     * new status line, replacing the notification that startForeground posted.
     */
    public final void updateNotification(String statusLine) {
        if (!stickyShown) {
            showStickyNotification(statusLine);
        } else {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            if (nm != null) {
                // A missing NotificationManager skips the update and leaves the old status line
                // showing.
                nm.notify(100012, buildNotification(statusLine));
            }
        }
    }
}
