/*
 * Routes incoming push messages by their noti_type value, turning call, chat, agent-request and
 * transfer notifications into local broadcasts and, for some call events, opening a screen. The
 * PushNotificationSetup built in the constructor supplies the context, the settings preferences
 * and the test toast that handle uses. The Map overload copies the message into a Bundle and
 * passes it to the Bundle overload, so both follow one set of rules. A result of true means the
 * type was recognised as the SDK's, even when the message was then dropped as invalid. A result of
 * false means the caller should process the message itself.
 */
package co.lorbemex.android;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import co.lorbemex.android.activity.UjetActivity;
import co.lorbemex.android.activity.incomingcall.UjetIncomingCallActivity;
import co.lorbemex.android.common.util.AppUtils;
import co.lorbemex.android.common.util.ServiceUtils;
import co.lorbemex.android.data.enums.CallEvent;
import co.lorbemex.android.data.enums.CallKind;
import co.lorbemex.android.data.enums.TransferType;
import co.lorbemex.android.internal.PushNotificationSetup;
import co.lorbemex.android.libs.log.LogFacade;
import co.lorbemex.android.service.CallService;
import co.lorbemex.android.service.InAppIvrCallService;

import java.util.Locale;
import java.util.Map;

/**
 * Handles push messages from UJET.
 * <pre>{@code
 * UjetPushHandler pushHandler = new UjetPushHandler(context);
 * pushHandler.handle(bundle)
 * }</pre>
 * If it returns <code>true</code>, the push message belongs to UJET,
 * therefore you don't need to deal with the push message.
 * <br />
 * <p><b>Example</b>
 * <pre>
 * {@code @Override
 *  public void onMessageReceived(RemoteMessage remoteMessage) {
 *      ...
 *      UjetPushHandler handler = new UjetPushHandler(this);
 *      if (handler.handle(remoteMessage.getData())) {
 *          return;
 *      }
 *      ...
 *  }
 *
 * }
 * </pre>
 *
 */
public class UjetPushHandler {

    /**
     * Built once per handler and read on every handle call for its context, its settings
     * repository and the success toast.
     */
    @NonNull
    private final PushNotificationSetup pushComponent;

    public UjetPushHandler(@NonNull Context context) {
        this.pushComponent = new PushNotificationSetup(context);
    }

    /**
     * Handles a push notification message from UJET server.
     *
     * @param data Push notification message to be handled
     *             <br />
     *             If it returns <code>true</code>, then the push message is processed.
     *             <code>false</code> otherwise.
     */
    public boolean handle(@NonNull Bundle data) {
        // A null Bundle, or one without noti_type, falls through to false and leaves the message
        // to the caller.
        if (data != null) {
            String notificationType = data.getString("noti_type");
            if (notificationType != null) {
                LogFacade.info("Received FCM: %s", notificationType);
                // Call notifications are connect_call, participant_left, or any type starting with
                // call_. Every path in this block returns true, including invalid or already
                // finished calls.
                if (notificationType.equals("connect_call") || notificationType.equals("participant_left")
                        || notificationType.startsWith("call_")) {
                    String callType = data.getString("call_type");
                    // call_id arrives as a string, and a value of 0 or below is only logged.
                    int callId = Integer.valueOf(data.getString("call_id"));
                    // The id check runs before the abandoned-call lookup, whose preference key
                    // embeds the id. For example, call 42 reads
                    // co.lorbemex.android.abandoned_call.42, and a stored true there suppresses
                    // the broadcast. Locale.US keeps the digits in a fixed form.
                    if (callId <= 0) {
                        LogFacade.warn("Call id is invalid: %d", callId);
                    } else if (pushComponent.settingsRepository.preferences.getBoolean(String.format(Locale.US,
                            "co.lorbemex.android.abandoned_call.%d", callId), false)) {
                        LogFacade.warn("Call %d is already finished", callId);
                    } else {
                        LogFacade.info("Redirecting call notification %d %s", callId, notificationType);
                        // The broadcast action is the raw notification type, so local receivers
                        // register for names such as connect_call. The extras rename the
                        // snake_case message keys to camelCase.
                        Intent intent = new Intent();
                        intent.setAction(notificationType);
                        intent.putExtra("callId", callId);
                        intent.putExtra("callType", callType);
                        intent.putExtra("failReason", data.getString("fail_reason"));
                        intent.putExtra("failDetails", data.getString("fail_details"));
                        // participant_id is parsed only when present, so a message without it
                        // carries no participantId extra.
                        if (data.getString("participant_id") != null) {
                            intent.putExtra("participantId", Integer.parseInt(data.getString("participant_id")));
                        }
                        if (data.getString("voip_provider") != null) {
                            intent.putExtra("voip_provider", data.getString("voip_provider"));
                        }
                        // The broadcast goes out before the screen decisions below, so listeners
                        // see every valid call event whether or not an activity is started.
                        LocalBroadcastManager.getInstance(pushComponent.context).sendBroadcast(intent);
                        CallKind callKind = CallKind.fromValue(callType);
                        CallEvent callEvent = CallEvent.fromValue(notificationType);
                        // An in-app IVR call that connects while InAppIvrCallService is not
                        // running opens UjetActivity for that call and calls
                        // AppUtils.playRingtoneOrVibrate. If the service is running, control falls
                        // through to the log line below.
                        if (CallEvent.CallConnected == callEvent && callKind == CallKind.InAppIvrCall) {
                            if (!ServiceUtils.isServiceRunning(pushComponent.context, InAppIvrCallService.class)) {
                                LogFacade.info("Start UjetActivity with call id %d", callId);
                                UjetActivity.startWithCallId(pushComponent.context, callId);
                                AudioManager audioManager = (AudioManager) pushComponent.context
                                        .getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
                                // The ringtone helper is called only when the audio service can be
                                // obtained.
                                if (audioManager != null) {
                                    AppUtils.playRingtoneOrVibrate(pushComponent.context);
                                }
                                return true;
                            }
                        } else {
                            // Only connect_call for a scheduled or incoming call can reach the
                            // incoming-call screen, and every other event returns here after the
                            // broadcast. For example, connect_call for an incoming call while
                            // CallService is stopped launches UjetIncomingCallActivity.
                            if (CallEvent.ConnectCall != callEvent
                                    || CallKind.Scheduled != callKind && CallKind.Incoming != callKind) {
                                return true;
                            }
                            if (!ServiceUtils.isServiceRunning(pushComponent.context, CallService.class)) {
                                LogFacade.info("Display UjetIncomingCallActivity");
                                UjetIncomingCallActivity.launch(pushComponent.context, callId);
                                return true;
                            }
                        }
                        // Reached only when the needed service is already running, so no screen is
                        // launched.
                        LogFacade.info("Call connected on agent side -> Service is running");
                    }
                    return true;
                }
                // Chat notifications are broadcast only for a positive chat_id, but the method
                // returns true either way.
                if (notificationType.startsWith("chat_")) {
                    int chatId = Integer.valueOf(data.getString("chat_id"));
                    if (chatId > 0) {
                        String channelSid = data.getString("channel_sid");
                        LogFacade.info("Redirecting chat notification %d %s", chatId, notificationType);
                        Intent intent = new Intent();
                        intent.setAction(notificationType);
                        intent.putExtra("chatId", chatId);
                        intent.putExtra("channelSid", channelSid);
                        intent.putExtra("message", data.getString("message"));
                        intent.putExtra("agentId", data.getString("agent_id"));
                        intent.putExtra("agentName", data.getString("agent_name"));
                        LocalBroadcastManager.getInstance(pushComponent.context).sendBroadcast(intent);
                    }
                    return true;
                }
                // All request notifications share the AgentRequest action, and the specific type
                // travels in the requestType extra.
                if (notificationType.startsWith("request_")) {
                    int communicationId = Integer.valueOf(data.getString("comm_id"));
                    String communicationClass = data.getString("comm_class");
                    if (communicationId <= 0) {
                        LogFacade.warn("Communication %d is not valid", communicationId);
                    } else {
                        LogFacade.info("Redirecting request notification [%s] [%d] [%s]", communicationClass,
                                communicationId, notificationType);
                        Intent intent = new Intent();
                        intent.setAction(TransferType.AgentRequest.toString());
                        intent.putExtra("requestType", notificationType);
                        intent.putExtra("communicationType", data.getString("comm_class"));
                        intent.putExtra("communicationId", communicationId);
                        intent.putExtra("message", data.getString("message"));
                        LocalBroadcastManager.getInstance(pushComponent.context).sendBroadcast(intent);
                    }
                    return true;
                }
                // A transfer carries either a call id or a chat id, and call_id takes precedence.
                // With neither, the Transferred broadcast is still sent with no id extra.
                if (notificationType.equals("transferred")) {
                    Intent intent = new Intent();
                    intent.setAction(TransferType.Transferred.toString());
                    if (data.getString("call_id") != null) {
                        Integer callId = Integer.valueOf(data.getString("call_id"));
                        intent.putExtra("callId", callId);
                        LogFacade.info("Redirecting transfer call notification [%d]", callId);
                    } else if (data.getString("chat_id") != null) {
                        Integer chatId = Integer.valueOf(data.getString("chat_id"));
                        intent.putExtra("chatId", chatId);
                        LogFacade.info("Redirecting transfer chat notification [%d]", chatId);
                    }
                    LocalBroadcastManager.getInstance(pushComponent.context).sendBroadcast(intent);
                    return true;
                }
                // The test type posts a success toast through the main looper, so the toast is
                // shown on the main thread whatever thread calls handle.
                if (notificationType.equals("test")) {
                    new Handler(Looper.getMainLooper()).post(new PushNotificationSetup.SuccessToast(pushComponent));
                    return true;
                }
            }
        }
        // Any type not matched above also ends here.
        return false;
    }

    /**
     * Handles a push notification message from UJET server.
     *
     * @param data Push notification message to be handled
     *             <br />
     *             If it returns <code>true</code>, then the push message is processed.
     *             <code>false</code> otherwise.
     */
    public boolean handle(@NonNull Map<String, String> data) {
        // Each map entry becomes a string extra, so the Bundle overload reads the same keys. The
        // initial capacity matches the entry count.
        Bundle extras = new Bundle(data.size());
        for (Map.Entry<String, String> entry : data.entrySet()) {
            extras.putString(entry.getKey(), entry.getValue());
        }

        return handle(extras);
    }

}
