/*
 * Shows and clears the chat notifications of a chat service, driven by local broadcasts about chat
 * events. The constructor registers a receiver for six chat and transfer actions; the receiver
 * drops events whose chat id does not match the ongoing chat, then routes each action to a static
 * handler or to the chat controller. A separate sticky notification keeps the service in the
 * foreground. It is started once by showForegroundNotification and stopped in release, which also
 * cancels the event notification and unregisters the receiver, so release must be called when the
 * service is done with the chat.
 */
package co.lorbemex.android.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import co.lorbemex.android.R;
import co.lorbemex.android.app.base.NotificationHelper2;
import co.lorbemex.android.app.chat.ChatView;
import co.lorbemex.android.common.util.AppUtils;
import co.lorbemex.android.data.enums.ChatEvent;
import co.lorbemex.android.data.enums.MediaRequestType;
import co.lorbemex.android.data.enums.TransferType;
import co.lorbemex.android.libs.log.LogFacade;

public final class OngoingChatNotifier extends NotificationHelper2 {

    /**
     * Channel created in the constructor on API N and above; the sticky foreground notification is
     * built on it.
     */
    private static final String CHANNEL_ID = "ujet_chat_channel";

    /**
     * Every event notification uses this one id, so a newer message replaces the previous one
     * rather than stacking.
     */
    private static final int NOTIFICATION_ID = 100001;

    /**
     * Kept apart from NOTIFICATION_ID so that cancelling event notifications never removes the
     * sticky foreground one.
     */
    private static final int FOREGROUND_NOTIFICATION_ID = 100002;

    /**
     * Zero means no chat is tracked yet, and then broadcasts from any chat are accepted.
     */
    public int ongoingChatId;

    /**
     * Guards against starting the foreground notification twice and lets release stop it only if
     * it was started.
     */
    private boolean foregroundStarted;

    private BroadcastReceiver chatReceiver =
            new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    // Broadcasts without an action cannot be matched to a handler and are ignored.
                    if (action == null) {
                        return;
                    }

                    String communicationType = intent.getStringExtra("communicationType");
                    LogFacade.debug("Received a broadcast <%s>", action);

                    // When chatId is absent and the communication type mentions chat, the id comes
                    // from communicationId, e.g. type "Chat" with communicationId 42 gives chatId
                    // 42.
                    int chatId = intent.getIntExtra("chatId", 0);
                    if (chatId == 0 && communicationType != null && communicationType.toLowerCase().contains("chat")) {
                        chatId = intent.getIntExtra("communicationId", 0);
                    }

                    // An event is handled when no chat is tracked or when its id matches the
                    // tracked chat; all others are only logged.
                    if (ongoingChatId == 0 || ongoingChatId == chatId) {
                        if (action.equals(ChatEvent.ChatAssigned.toString())) {
                            handleChatAssigned(OngoingChatNotifier.this, intent);
                        } else if (action.equals(ChatEvent.ChatChannelCreated.toString())) {
                            String channelSid = intent.getStringExtra("channelSid");
                            LogFacade.debug("chatCreated", channelSid);

                            chatController.onUserNameChanged(channelSid);
                        } else if (action.equals(ChatEvent.ChatMessageSent.toString())) {
                            handleChatMessageSent(OngoingChatNotifier.this, intent);
                        } else if (action.equals(ChatEvent.ChatEnded.toString())) {
                            // The user is told the chat ended if the app is in the background, and
                            // the controller is told in either case.
                            notifyChatEnded(OngoingChatNotifier.this, intent.getStringExtra("message"));
                            chatController.onChatDisconnected();
                        } else if (action.equals(TransferType.AgentRequest.toString())) {
                            MediaRequestType requestType = parseRequestType(intent);
                            // Request types that cannot be parsed are ignored.
                            if (requestType == null) {
                                return;
                            }

                            // A notification is posted only when the controller reports it did not
                            // handle the request itself.
                            if (!chatController.onAgentRequest(requestType)) {
                                showNotificationFromIntent(NOTIFICATION_ID, intent);
                            }
                        } else if (action.equals(TransferType.Transferred.toString())) {
                            // Reads the raw chatId extra, not the communicationId fallback, so a
                            // transfer that only carries communicationId stops here.
                            int transferChatId = intent.getIntExtra("chatId", 0);
                            if (transferChatId == 0) {
                                LogFacade.debug("Can't process notification for chat [%d]", transferChatId);
                                return;
                            }
                            chatController.refreshAgentInfo();
                        }
                    } else {
                        LogFacade.info("Different chat id: %d, ongoing chat id: %d",
                                chatId,
                                ongoingChatId);
                    }
                }
            };

    /**
     * Assigned in the constructor before the receiver is registered, so onReceive never sees it
     * unset.
     */
    public final ChatView chatController;

    public OngoingChatNotifier(ChatService service, ChatView controller) {
        super(service);

        this.chatController = controller;

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ChatEvent.ChatAssigned.toString());
        intentFilter.addAction(ChatEvent.ChatChannelCreated.toString());
        intentFilter.addAction(ChatEvent.ChatMessageSent.toString());
        intentFilter.addAction(ChatEvent.ChatEnded.toString());
        intentFilter.addAction(TransferType.Transferred.toString());
        intentFilter.addAction(TransferType.AgentRequest.toString());
        // Registered with the local broadcast manager, so only broadcasts sent inside this app
        // reach the receiver; release unregisters it.
        LocalBroadcastManager.getInstance(context).registerReceiver(chatReceiver, intentFilter);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            createChannel(CHANNEL_ID, R.string.ujet_channel_menu_chat, NotificationManager.IMPORTANCE_DEFAULT);
        }
    }

    /**
     * Posts the message only when shouldShowNotification allows it, yet calls onChatClosed on the
     * controller every time.
     */
    public static void handleChatAssigned(OngoingChatNotifier notifier, Intent data) {
        if (notifier.shouldShowNotification()) {
            String message = data.getStringExtra("message");
            notifier.showNotification(NOTIFICATION_ID, message);
        }
        notifier.chatController.onChatClosed();
    }

    public static void notifyChatEnded(OngoingChatNotifier notifier, String message) {
        if (!AppUtils.isAppInForeground(notifier.context)) {
            notifier.showNotification(NOTIFICATION_ID, message);
        }
    }

    public static void handleChatMessageSent(OngoingChatNotifier notifier, Intent data) {
        if (notifier.shouldShowNotification()) {
            String message = data.getStringExtra("message");
            notifier.showNotification(NOTIFICATION_ID, message);
        }
    }

    /**
     * Does nothing on repeat calls until release resets the flag, so startForeground runs at most
     * once per start.
     */
    public void showForegroundNotification() {
        if (foregroundStarted) {
            return;
        }

        String ongoingChat = context.getString(R.string.ujet_chat_notification_sticky_ongoing_chat);

        final NotificationCompat.Builder builder = createBuilder(CHANNEL_ID)
                .setContentTitle(AppUtils.getAppName(context))
                .setContentText(ongoingChat)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setSmallIcon(R.drawable.ujet_ic_chat_white_img)
                .setOngoing(true)
                .setContentIntent(createContentIntent(FOREGROUND_NOTIFICATION_ID));

        // The message category is set only on Lollipop and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setCategory(NotificationCompat.CATEGORY_MESSAGE);
        }

        Notification notification = builder.build();
        service.startForeground(FOREGROUND_NOTIFICATION_ID, notification);
        foregroundStarted = true;
    }

    /**
     * Removes only the event notification; the sticky foreground notification stays.
     */
    public void cancelNotification() {
        cancelNotification(NOTIFICATION_ID);
    }

    public void release() {
        cancelNotification(NOTIFICATION_ID);

        if (foregroundStarted) {
            // Passing true also removes the foreground notification from the shade.
            service.stopForeground(true);
            foregroundStarted = false;
        }

        LocalBroadcastManager.getInstance(context).unregisterReceiver(chatReceiver);
    }
}
