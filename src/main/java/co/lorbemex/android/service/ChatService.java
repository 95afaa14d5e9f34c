/*
 * Runs a chat session as an Android service: it creates a new chat through the API client or
 * restores the stored one, then keeps it current by polling every five seconds. Every state change
 * is passed to a weakly held ChatView that cancelTimer dereferences. Local broadcasts trigger
 * media uploads, message resends and ending the chat, and upload results come back through
 * MediaUploadCallback into sendMessage or markFailed. State is shared through the repository's
 * stored chat, which storeChat replaces only when it differs, the in-memory messages history, and
 * pollTimer, whose non-null value means polling is active.
 */
package co.lorbemex.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import co.lorbemex.android.R;
import co.lorbemex.android.UjetErrorCode;
import co.lorbemex.android.UjetRequestListener;
import co.lorbemex.android.api.dto.ChatRequest;
import co.lorbemex.android.api.dto.ChatStatusRequest;
import co.lorbemex.android.http.HttpMethod;
import co.lorbemex.android.network.CallbackAdapter;
import co.lorbemex.android.network.HttpRequest;
import co.lorbemex.android.app.chat.ChatView;
import co.lorbemex.android.app.chat.capability.ChatCapability;
import co.lorbemex.android.app.request.verification.auth.DeviceAuthChecker;
import co.lorbemex.android.clean.base.UseCase;
import co.lorbemex.android.clean.base.UseCaseExecutor;
import co.lorbemex.android.clean.enduser.store.LoadEndUser;
import co.lorbemex.android.clean.usecase.menu.navigation.CountUseCase;
import co.lorbemex.android.clean.executor.IntentFilters;
import co.lorbemex.android.common.TaskCallback;
import co.lorbemex.android.common.util.Mapper;
import co.lorbemex.android.common.util.NetworkUtils2;
import co.lorbemex.android.common.util.ThreadUtils;
import co.lorbemex.android.data.chat.ChatMessage;
import co.lorbemex.android.data.chat.EndUserTemplateResolver;
import co.lorbemex.android.data.chat.MediaChatMessage;
import co.lorbemex.android.data.chat.PhotoChatMessage;
import co.lorbemex.android.data.chat.PlaceholderChatMessage;
import co.lorbemex.android.data.chat.VideoChatMessage;
import co.lorbemex.android.data.enums.CallFlag;
import co.lorbemex.android.data.enums.MediaRequestType;
import co.lorbemex.android.data.enums.MessageStatus;
import co.lorbemex.android.data.enums.QueueStatus;
import co.lorbemex.android.data.model.Attachment;
import co.lorbemex.android.data.model.ChatSession;
import co.lorbemex.android.data.model.Interaction;
import co.lorbemex.android.data.repository.PreferencesHolder;
import co.lorbemex.android.data.repository.RatingStore;
import co.lorbemex.android.internal.ComponentProvider;
import co.lorbemex.android.internal.UjetInternal;
import co.lorbemex.android.libs.log.LogFacade;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

public class ChatService extends UjetCommunicationService implements ChatView {
    /**
     * In-memory chat history. The resend handler searches it by local id, MediaUploadCallback
     * looks messages up in it, and promptRating reads its size.
     */
    public final ChatHistory messages = new ChatHistory();
    /**
     * Weak reference to the UI listener. It is null until assigned and may be cleared by garbage
     * collection; in either case cancelTimer yields null and the notification is dropped.
     */
    public WeakReference<ChatView> listener;
    /**
     * Null selects the branch in handleChannelSid that loads the end user and sends custom data;
     * otherwise isEnabled decides whether onChatConnected fires. isVoipConnected also reads it.
     */
    public ChatCapability chatClient;
    /**
     * Created in onCreate, given the new chat id after createChat succeeds, and released in
     * onDestroy.
     */
    private OngoingChatNotifier twilioHandler;
    /**
     * Ensures the "chat ended" placeholder is added only once per service instance, even when
     * Failed or Finished is reported repeatedly by polling and endChat.
     */
    private boolean chatEnded;
    /**
     * A non-null value means polling is running. startPolling returns early on it, and the poll
     * callback checks it to drop responses that arrive after stopPolling.
     */
    private Timer pollTimer;
    /**
     * getAndSet(true) lets only the first handleChannelSid call start end-user loading; nothing in
     * this class sets it back to false.
     */
    private AtomicBoolean starting = new AtomicBoolean();
    private UseCaseExecutor useCaseRunner;
    private LoadEndUser loadEndUser;
    private CountUseCase countUseCase;
    /**
     * Registered in onCreate for the six actions handled below and unregistered in onDestroy.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A switch on a null String would throw NullPointerException, so actionless intents
            // are ignored.
            if (action == null) return;
            LogFacade.debug("Received Broadcast %s in UjetChatService", action);
            switch (action) {
                case "co.lorbemex.broadcast.close_sdk":
                    endChat();
                    break;
                case "co.lorbemex.android.action.delay_return_to_ujet":
                    scheduleUjetLaunch();
                    break;
                case "co.lorbemex.android.action.upload_photo":
                case "co.lorbemex.android.action.upload_video":
                case "co.lorbemex.android.action.upload_screenshot":
                    // uploadPendingMedia first turns Pending attachments into chat messages, then
                    // calls this mapper with them. The mapper chooses the attachment type from the
                    // broadcast action and starts the upload.
                    uploadPendingMedia(new Mapper() {
                        @Override
                        public Object apply(Object data) {
                            // uploadPendingMedia always passes a List<ChatMessage>, possibly
                            // empty, so the unchecked cast holds. The size check skips the upload
                            // when there is nothing pending.
                            List<ChatMessage> medias = (List<ChatMessage>) data;
                            if (medias != null && medias.size() > 0) {
                                Attachment.AttachmentType type = Attachment.AttachmentType.Photo;
                                switch (action) {
                                    case "co.lorbemex.android.action.upload_photo":
                                        type = Attachment.AttachmentType.Photo;
                                        break;
                                    case "co.lorbemex.android.action.upload_video":
                                        type = Attachment.AttachmentType.Video;
                                        break;
                                    case "co.lorbemex.android.action.upload_screenshot":
                                        type = Attachment.AttachmentType.Screenshot;
                                        break;
                                }

                                // Example: upload_video maps to AttachmentType.Video, which
                                // MediaUploader receives as the type to upload.
                                uploadMedia(medias, type);
                            }

                            return null;
                        }
                    });
                    break;
                case "co.lorbemex.broadcast.chat.resend": {
                    // Zero is both the default for a missing extra and the value treated as
                    // invalid, so the resend is abandoned.
                    int localId = intent.getIntExtra("local_id", 0);
                    if (localId == 0) {
                        LogFacade.debug("Invalid localId");
                        return;
                    }
                    // Search from the newest message backwards
                    ChatMessage message = null;
                    // Scanning from the end means the newest message wins if two messages share
                    // the same local id.
                    for (int index = messages.messages.size() - 1; index >= 0; index--) {
                        ChatMessage candidate = messages.messages.get(index);
                        if (candidate != null && candidate.getLocalId() == localId) {
                            message = candidate;
                            break;
                        }
                    }
                    if (message == null) {
                        LogFacade.debug("Message not found with id %d", localId);
                        return;
                    }
                    if (message instanceof MediaChatMessage) {
                        LogFacade.debug("resend media message %s", message);
                        MediaChatMessage mediaChatMessage = ((MediaChatMessage) message);
                        Attachment img = mediaChatMessage.getMedia();
                        // A media message whose attachment is missing or not yet uploaded is
                        // uploaded again instead of sent. If img is null the type is null, and
                        // uploadMedia skips null attachments, so it returns with nothing to
                        // upload.
                        if (img == null || img.state != Attachment.UploadState.Uploaded) {
                            final ChatMessage finalMessage = message;
                            // Double-brace initialisation builds a one-element list, an anonymous
                            // ArrayList subclass, holding the message to retry.
                            uploadMedia(new ArrayList<ChatMessage>() {{
                                add(finalMessage);
                            }}, img == null ? null : img.type);
                        } else {
                            LogFacade.debug("resend Photo message : %s", message.toJson());
                            // The attachment is already on the server, so only the message itself
                            // has to be sent again.
                            sendMessage(message);
                        }
                    } else {
                        LogFacade.debug("resend message %s", message);
                        sendMessage(message);
                    }
                }
                break;
            }
        }
    };

    /**
     * Fetches the stored chat from the server and stores it with storeChat before passing it on.
     * With no stored chat it returns without calling fetchCallback, so refreshChat, onChatClosed
     * and refreshAgentInfo then do nothing at all.
     */
    private void fetchChat(final TaskCallback fetchCallback) {
        Interaction interaction = repository.getChat();
        if (interaction == null) return;

        apiClient.getChat(interaction.getId(), new TaskCallback() {
            @Override public void onTaskSuccess(Object data) {
                ChatSession chat = (ChatSession) data;
                storeChat(chat);
                if (fetchCallback != null) {
                    fetchCallback.onTaskSuccess(chat);
                }
            }

            @Override public void onTaskFailure() {
                if (fetchCallback != null) {
                    fetchCallback.onTaskFailure();
                }
            }
        });
    }

    /**
     * Posts a new chat to the "chats" endpoint. leaveId is the count produced by CountUseCase in
     * onCreate, sent with the VoIP flag and the user's preferred language. Success runs
     * onChatCreated and failure runs onConnectFailed.
     */
    private void createChat(int leaveId) {
        // VoIP is requested only when DeviceAuthChecker reports device auth as available.
        boolean enableVoip = new DeviceAuthChecker(this).isAuthAvailable();
        TaskCallback callback = new TaskCallback() {
            @Override public void onTaskSuccess(Object data) {
                ChatSession chat = (ChatSession) data;
                onChatCreated(chat);
                // This runs after onChatCreated, which has already stored the chat and started
                // polling.
                twilioHandler.ongoingChatId = chat.getId();
            }

            @Override public void onTaskFailure() {
                onConnectFailed();
            }
        };
        String userPreferredLanguage = apiClient.localRepository.getUserPreferredLanguage();
        ChatRequest chatRequest = new ChatRequest(leaveId, enableVoip, userPreferredLanguage);
        HttpRequest httpRequest = new HttpRequest.Builder(apiClient.baseUrl, "chats", HttpMethod.Post)
                .json(apiClient.encoder.toJson(chatRequest)).build();
        apiClient.httpClient.enqueue(httpRequest, ChatSession.class, new CallbackAdapter(callback));
    }

    /**
     * Collects Pending attachments from uploadRepository and wraps Video ones in VideoChatMessage
     * and Photo or Screenshot ones in PhotoChatMessage, skipping any other type. The messages are
     * added to the history and announced to the view before the callback starts the upload.
     */
    private void uploadPendingMedia(Mapper callback) {
        List<WeakReference<Attachment>> medias =
                uploadRepository.findRefsByState(Attachment.UploadState.Pending);
        // The empty case still calls the callback, with an empty list, so the broadcast handler's
        // size check simply skips the upload.
        if (medias.size() == 0) {
            LogFacade.warn("No media to upload");
            callback.apply(new ArrayList<>());
            return;
        }

        List<ChatMessage> imageMessages = new ArrayList<>();
        for (WeakReference<Attachment> wr : medias) {
            MediaChatMessage imageMessage;
            if (wr.get().type.equals(Attachment.AttachmentType.Video)) {
                imageMessage = new VideoChatMessage(wr);
            } else if (wr.get().type.equals(Attachment.AttachmentType.Photo) ||
                    wr.get().type.equals(Attachment.AttachmentType.Screenshot)) {
                imageMessage = new PhotoChatMessage(wr);
            } else {
                // Skip message with invalid type
                continue;
            }

            imageMessages.add(imageMessage);
        }
        messages.addMessages(imageMessages);
        onMessagesAdded(imageMessages.toArray(new ChatMessage[imageMessages.size()]));
        callback.apply(imageMessages);
    }

    /**
     * Used by the sendMessage and upload callbacks; it only delegates to markFailed.
     */
    private void markMessageFailed(ChatMessage message) {
        markFailed(message);
    }

    /**
     * {@inheritDoc}
     */
    @Override public void onChatCreated(@NonNull ChatSession chat) {
        // Resets per-chat state left from any earlier chat before storing the new one: uploads,
        // ongoing smart action, the custom-data-sent and start-timestamp flags, rating and agent.
        LogFacade.info("Chat did create");

        uploadRepository.clear();
        repository.clearOngoingSmartAction();
        repository.removeKVS(CallFlag.CustomDataSent);
        repository.removeKVS(CallFlag.CallStartTimestamp);
        repository.setChat(chat);
        repository.getRateRepository().saveChatRating(chat, false);
        repository.getAgentRepository().saveAgent(chat.agent);
        PreferencesHolder preferenceHolder = repository.getChatLocalIdGenerator();
        // The stored local-id entry is removed before ChatMessage is given this holder, so
        // messages of the new chat start from no stored value.
        preferenceHolder.preferences.edit().remove("co.lorbemex.chat.localId").apply();
        ChatMessage.setStorage(preferenceHolder);
        // The view hears of the chat before polling starts, and the first poll runs immediately.
        ChatView view = cancelTimer();
        if (view != null) {
            view.onChatCreated(chat);
        }
        startPolling();
    }

    /**
     * Retries only media messages whose attachment is neither Uploaded nor Uploading, so Pending
     * or Failed attachments qualify and ones already in flight are skipped. When offline they are
     * marked Failed at once. With no stored chat it returns without marking them. Otherwise
     * MediaUploader uploads pending media of the given type from uploadRepository; the filtered
     * list decides only whether that happens.
     */
    public void uploadMedia(List<ChatMessage> messages, Attachment.AttachmentType type) {
        List<Attachment> medias = new ArrayList<>();
        for (ChatMessage chatMessage : messages) {
            if (chatMessage instanceof MediaChatMessage) {
                Attachment img = ((MediaChatMessage) chatMessage).getMedia();
                if (img == null) continue;
                if (img.state != Attachment.UploadState.Uploaded &&
                        img.state != Attachment.UploadState.Uploading) {
                    medias.add(img);
                }
            }
        }

        if (medias.isEmpty()) {
            LogFacade.debug("No medias to upload");
            return;
        }

        if (!NetworkUtils2.isNetworkAvailable(getApplicationContext())) {
            LogFacade.debug("Network unavailable. Marks medias as failed");
            markMediasFailed(medias);
            return;
        }

        if (repository.getChat() == null) {
            LogFacade.warn("Failed to upload medias because chat is null");
            return;
        }

        MediaUploader uploader = new MediaUploader(apiClient,
                repository.getChat(), uploadRepository,
                new MediaUploadCallback());
        uploader.uploadPendingMedia(type);
    }

    /**
     * {@inheritDoc}
     */
    @Override public void onMessagesAdded(ChatMessage... messages) {
        // Each message goes through addMessage, so null entries are skipped and the view is
        // notified once per message.
        for (ChatMessage message : messages) {
            addMessage(message);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override public boolean onAgentRequest(MediaRequestType request) {
        // Allows one smart action at a time. The first request is stored as ongoing and forwarded
        // to the view, and the method returns the view's answer, or false with no view. While an
        // action is ongoing, a later request is not forwarded and the method returns true.
        // Example: request B arriving while A is ongoing is logged as skipped and true is
        // returned.
        LogFacade.info("Received an agent request %s", request);
        MediaRequestType actionType = repository.getOngoingSmartActionType();
        boolean shouldRequest = actionType == null;
        if (actionType == null) {
            repository.setOngoingSmartAction(request, true);
        } else {
            LogFacade.info("Skip %s because %s is in progress", request, actionType);
            request = actionType;
        }
        if (shouldRequest) {
            ChatView view = cancelTimer();
            return view != null && view.onAgentRequest(request);
        } else {
            return true;
        }
    }

    @Override public void onUserNameChanged(@NonNull String newName) {
        // Treats the new name as a channel sid and applies it. Polling then stops unless there is
        // no stored chat or the chat is still queued and unassigned.
        LogFacade.info("onChannelCreated");
        handleChannelSid(newName);
        ChatSession chatSession = repository.getChat();
        if (chatSession == null || chatSession.isQueuedUnassigned()) return;

        stopPolling();
    }

    public boolean isVoipConnected() {
        // True only when a chat client exists and reports itself active.
        return chatClient != null && chatClient.isActive();
    }

    public void refreshChat() {
        // Refetches the chat and reports the status parsed from its status field. On failure
        // handleConnectFailure stops polling and shows the connection error as the title.
        fetchChat(new TaskCallback() {
            @Override public void onTaskSuccess(Object data) {
                ChatSession chat = (ChatSession) data;
                onChatStatusChanged(QueueStatus.fromValue(chat.status));
            }

            @Override public void onTaskFailure() {
                handleConnectFailure();
            }
        });
    }

    /**
     * {@inheritDoc}
     */
    @Override public void showTitle(String title) {
        // Forwards the title to the view if one is attached; handleConnectFailure uses this to
        // show its error text.
        ChatView view = cancelTimer();
        if (view != null) {
            view.showTitle(title);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override public void onConnectFailed() {
        ChatView view = cancelTimer();
        if (view != null) {
            view.onConnectFailed();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override public void onChatClosed() {
        // Refetches the chat first, then reports Assigned whatever the fetched status is, and only
        // after that tells the view the chat closed.
        fetchChat(new TaskCallback() {
            @Override public void onTaskSuccess(Object data) {
                onChatStatusChanged(QueueStatus.Assigned);
                ChatView view = cancelTimer();
                if (view != null) {
                    view.onChatClosed();
                }
            }

            @Override public void onTaskFailure() {
                handleConnectFailure();
            }
        });
    }

    /**
     * {@inheritDoc}
     */
    @Override public void onChatConnected() {
        // A stored chat that is neither queued nor assigned counts as ended, so the event is
        // dropped. With no stored chat the view is still notified.
        ChatSession session = repository.getChat();
        if (session != null &&
                !session.isQueuedOrAssigned()) {
            LogFacade.debug("chat already ended");
            return;
        }

        ChatView view = cancelTimer();
        if (view != null) {
            view.onChatConnected();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override public void onChatDisconnected() {
        LogFacade.info("Chat ended");
        // The refresh is asynchronous, so the view hears of the disconnect before the refreshed
        // status arrives.
        refreshChat();

        ChatView view = cancelTimer();
        if (view != null) {
            view.onChatDisconnected();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override public void refreshAgentInfo() {
        LogFacade.info("onChatTransferred");
        // Refetches the chat and saves its agent on every success, including when storeChat found
        // nothing changed, then lets the view reload agent details.
        fetchChat(new TaskCallback() {
            @Override public void onTaskSuccess(Object data) {
                Interaction interaction = (ChatSession) data;
                repository.getAgentRepository().saveAgent(interaction.agent);

                ChatView view = cancelTimer();
                if (view != null) {
                    view.refreshAgentInfo();
                }
            }

            @Override public void onTaskFailure() {
                handleConnectFailure();
            }
        });
    }

    @Override public void onCreate() {
        super.onCreate();

        LogFacade.debug("UjetChatService created");
        // Any earlier notification is cancelled before the foreground notification is shown.
        twilioHandler = new OngoingChatNotifier(this, this);
        twilioHandler.cancelNotification();
        twilioHandler.showForegroundNotification();
        // ChatMessage's local-id storage is set before any message can be created by the
        // broadcasts or restore below.
        ChatMessage.setStorage(repository.getChatLocalIdGenerator());

        LocalBroadcastManager.getInstance(this)
                .registerReceiver(broadcastReceiver,
                        IntentFilters.createFilter(
                                "co.lorbemex.android.action.upload_photo",
                                "co.lorbemex.android.action.upload_video",
                                "co.lorbemex.android.action.upload_screenshot",
                                "co.lorbemex.android.action.delay_return_to_ujet",
                                "co.lorbemex.broadcast.chat.resend",
                                "co.lorbemex.broadcast.close_sdk"
                        )
                );

        // handleChannelSid depends on useCaseRunner and loadEndUser being set here, so these
        // assignments must stay in onCreate.
        useCaseRunner = ComponentProvider.getUseCaseExecutor();
        loadEndUser = new LoadEndUser(ComponentProvider.getEndUserRepository(this));
        countUseCase = ComponentProvider.createCountUseCase(this);

        // A stored chat is restored by refreshing it. Without one, a new chat is created only if
        // the chat library class named below can be loaded.
        Interaction interaction = repository.getChat();
        if (interaction != null) {
            LogFacade.info("Begin to restore the chat: %d", interaction.getId());
            refreshChat();
        } else {
            boolean hasChatLibOnClasspath = false;
            try {
                // Class.forName throws ClassNotFoundException when the class is absent, leaving
                // the flag false.
                Class.forName("com.twilio.chat.ChatClient");
                hasChatLibOnClasspath = true;
            } catch (ClassNotFoundException ignored) {
            }
            if (hasChatLibOnClasspath) {
                // The count result becomes createChat's leaveId. The rating store is cleared right
                // away without waiting for that result.
                useCaseRunner.executeOnForeground(countUseCase,
                        new CountUseCase.CountRequest(),
                        new UseCase.Listener() {
                            @Override public void onSuccess(Object response) {
                                CountUseCase.CountResult result = (CountUseCase.CountResult) response;
                                createChat(result.count);
                            }

                            @Override public void onError() {
                                onConnectFailed();
                            }
                        });
                repository.getRateRepository().clear();
            } else {
                // Without the library, CHAT_CONNECTION_ERROR is reported and the view is told the
                // connection failed; no chat is requested.
                ComponentProvider.createErrorHandler(this).handleError(UjetErrorCode.CHAT_CONNECTION_ERROR);
                onConnectFailed();
            }
        }
    }

    @Override public void onDestroy() {
        LogFacade.debug("onDestroy");

        ChatSession chat = repository.getChat();
        // A stored chat that is not terminated is asked to finish through endChat, which sends an
        // asynchronous PATCH.
        if (chat != null && !chat.isTerminated()) {
            endChat();
        }
        if (twilioHandler != null) {
            twilioHandler.release();
        }
        repository.clearOngoingSmartAction();
        // The receiver is unregistered before super.onDestroy so no broadcast reaches a destroyed
        // service.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

    private void handleConnectFailure() {
        // Polling stops before the error title is shown, so a failed poll does not keep retrying.
        stopPolling();
        String message = getString(R.string.ujet_error_chat_connect_fail_android);
        this.showTitle(message);
    }

    private void startPolling() {
        // Calling it while polling is active does nothing, so repeated Queued statuses do not
        // stack timers.
        if (pollTimer != null) return;

        pollTimer = new Timer();
        // The first run has delay 0 and later runs follow every 5000 ms on the Timer's own thread.
        // Each run fetches the stored chat, and a run with no stored chat does nothing.
        pollTimer.schedule(new TimerTask() {
            @Override public void run() {
                Interaction chat = repository.getChat();
                if (chat == null) {
                    return;
                }

                LogFacade.debug("Polled the chat [%d]", chat.getId());
                apiClient.getChat(chat.getId(), new TaskCallback() {
                    @Override public void onTaskFailure() {
                        // One failed poll stops polling entirely through handleConnectFailure.
                        handleConnectFailure();
                    }

                    @Override public void onTaskSuccess(Object data) {
                        ChatSession chatSession = (ChatSession) data;
                        // storeChat returns false when the response equals the stored chat, so a
                        // status is reported only on change. Example: two identical responses in a
                        // row trigger onChatStatusChanged only for the first. The pollTimer check
                        // drops responses arriving after stopPolling.
                        if (pollTimer != null && storeChat(chatSession)) {
                            onChatStatusChanged(QueueStatus.fromValue(chatSession.status));
                        }
                    }
                });
            }
        }, 0, 5000);
        Interaction chatSession = repository.getChat();
        LogFacade.debug("Started polling the chat %d",
                chatSession == null ? 0 : chatSession.getId());
    }

    private void stopPolling() {
        if (pollTimer != null) {
            // Setting the field to null lets startPolling create a new timer later; a cancelled
            // Timer cannot be reused.
            pollTimer.cancel();
            pollTimer = null;
            Interaction chat = repository.getChat();
            LogFacade.debug("Stopped polling the chat %d",
                    chat == null ? 0 : chat.getId());
        }
    }

    private void addMessage(ChatMessage message) {
        // Null messages are logged and dropped rather than added to the history.
        if (message == null) {
            LogFacade.debug("null message received");
            return;
        }
        messages.addMessage(message);

        ChatView view = cancelTimer();
        if (view != null) {
            view.onMessagesAdded(message);
        }
    }

    public ChatView cancelTimer() {
        // Returns the attached view or null, and every view notification in this class goes
        // through it.
        return listener == null ? null : listener.get();
    }

    @Override public void onChatStatusChanged(QueueStatus status) {
        // Failed and Finished add the ended placeholder once, zero the waiting and expiry times,
        // then fall through to Canceled. Assigned and Queued apply the channel sid and poll only
        // while the chat is queued and unassigned. Every status, including ones not listed, is
        // forwarded to the view at the end.
        LogFacade.debug("Chat status %s", status);

        ChatSession chatSession = repository.getChat();
        switch (status) {
            case Failed:
            case Finished:
                if (!chatEnded) {
                    String message = getApplicationContext()
                            .getString(R.string.ujet_chat_notification_ended).trim();
                    addMessage(new PlaceholderChatMessage(message));
                    chatEnded = true;
                }
                repository.getChatRepository().setWaitingTime(0);
                repository.getChatRepository().setExpiryTime(0L);
            // Failed and Finished fall through to here, so all three statuses stop polling and
            // stop the service.
            case Canceled:
                stopPolling();
                stopSelf();
                break;
            case Assigned:
            case Queued:
                // With no stored chat nothing is applied, but the status is still forwarded below.
                if (chatSession != null) {
                    String sid = chatSession.channelSid;
                    if (sid != null) {
                        handleChannelSid(sid);
                    }
                    if (chatSession.isQueuedUnassigned()) {
                        startPolling();
                    } else {
                        stopPolling();
                    }

                    // Rating eligibility is rechecked on every Assigned or Queued update.
                    promptRating();
                }
                break;
        }

        ChatView view = cancelTimer();
        if (view != null) {
            view.onChatStatusChanged(status);
        }
    }

    private void handleChannelSid(String sid) {
        // Applies a channel sid. A null sid is treated as a connection failure. A sid that differs
        // from the stored chat's is recorded on the chat and passed to storeChat. Without a
        // client, end-user loading and custom data are started and the view is told the sid; with
        // an enabled client onChatConnected fires instead.
        if (sid == null) {
            LogFacade.warn("Chat assigned but channel is null");
            handleConnectFailure();
            return;
        }
        LogFacade.debug("Chat channel sid: %s", sid);

        ChatSession chat = repository.getChat();
        if (chat != null && !sid.equals(chat.channelSid)) {
            chat.channelSid = sid;
            storeChat(chat);
        }

        if (chat == null) {
            LogFacade.warn("Can't create TwilioVoipClient because chat is null");
            return;
        }

        if (chatClient == null) {
            // Only the first call gets false from getAndSet and starts loading.
            if (!starting.getAndSet(true)) {
                useCaseRunner.executeInBackground(loadEndUser, new LoadEndUser.LoadEndUserRequest(),
                        new UseCase.Listener() {
                            @Override public void onSuccess(Object response) {
                                LoadEndUser.LoadedEndUser loadedEndUser = (LoadEndUser.LoadedEndUser) response;
                                new EndUserTemplateResolver(ChatService.this,
                                        repository, uploadRepository, loadedEndUser.user);
                                getApplicationContext();
                                repository.getDevice();
                                UjetInternal.getUjetRequestListener().onRequestPushToken();
                                // Requests a push token, then fails: connecting a chat client is unsupported
                                throw new UnsupportedOperationException();
                            }

                            @Override public void onError() {
                            }
                        });
            }

            // The CustomDataSent flag is cleared in onChatCreated and set only on success. Custom
            // data is therefore sent once per chat, and a failed send is retried on a later call.
            if (repository.getKVS(CallFlag.CustomDataSent) != null) {
                LogFacade.debug("already sent");
            } else if (getApplication() instanceof UjetRequestListener) {
                apiClient.sendCustomData(repository.getChat(), new TaskCallback() {
                    @Override public void onTaskSuccess(Object data) {
                        LogFacade.info("Custom data sent");
                        repository.setKVS(CallFlag.CustomDataSent, "yes");
                    }

                    @Override public void onTaskFailure() {
                    }
                });
            } else {
                LogFacade.debug("doesn't have callback");
            }

            ChatView view = cancelTimer();
            if (view != null) {
                view.onUserNameChanged(sid);
            }
        } else if (chatClient.isEnabled()) {
            onChatConnected();
        }
    }

    /**
     * Marks a message as failed on the main thread and notifies the listener
     */
    private void markFailed(final ChatMessage message) {
        // Work is posted to the main thread. The message is set to Failed and announced again
        // through onMessagesAdded so the view receives the changed entry.
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override public void run() {
                message.setStatus(MessageStatus.Failed);
                onMessagesAdded(message);
                LogFacade.debug("message sent failed %s", message);
            }
        });
    }

    private void markMediasFailed(List<Attachment> medias) {
        LogFacade.debug("mark medias as failed");

        // The Failed state is written both to the repository's records and to each in-memory
        // attachment, and save persists it after the loop.
        uploadRepository.updateStates(medias, Attachment.UploadState.Failed);
        for (Attachment image : medias) {
            image.state = Attachment.UploadState.Failed;

            // The failed attachment is matched to its chat message by local id.
            ChatMessage existing = messages.findLocalMessage(image.localId);
            markFailed(existing);
        }
        uploadRepository.save();
    }

    public void sendMessage(final ChatMessage message) {
        LogFacade.debug("sendMessageWithClient : %s", message.toJson());
        // When offline, the message is marked Failed at once and nothing more is done.
        if (!NetworkUtils2.isNetworkAvailable(getApplicationContext())) {
            LogFacade.debug("Network unavailable. Marks message as failed");
            markFailed(message);
            return;
        }

        message.toJson();
        // The delivery callback is built but not handed to any sender
        new TaskCallback() {
            @Override
            public void onTaskSuccess(Object data) {
                LogFacade.debug("Succeed to send");

                // Example: a message whose status was Failed becomes Resent, and any other becomes
                // Sent.
                message.setStatus(message.getStatus().equals(MessageStatus.Failed) ? MessageStatus.Resent
                        : MessageStatus.Sent);
                promptRating();
                onMessagesAdded(message);
            }

            @Override
            public void onTaskFailure() {
                markMessageFailed(message);
            }
        };
    }

    private boolean storeChat(ChatSession chat) {
        // Returns false for null or for a chat equal to the stored one, and true after storing a
        // changed chat. Polling relies on that result to report only real changes.
        if (chat == null || chat.equals(repository.getChat())) {
            return false;
        }

        repository.setChat(chat);
        RatingStore rateRepo = repository.getRateRepository();
        // The stored call rating is removed and replaced by the chat serialized as JSON, so the
        // rating store refers to this chat.
        rateRepo.preferences.edit().remove("co.lorbemex.android.rate.call")
                .putString("co.lorbemex.android.rate.chat",
                        rateRepo.serializer.toJson(chat, ChatSession.class)).apply();
        repository.getAgentRepository().saveAgent(chat.agent);
        return true;
    }

    private void promptRating() {
        // Rating becomes possible only once at least two history entries exist and the stored chat
        // is Assigned or Finished. setRatePossible is called only when canRate is not already
        // true.
        if (messages.messages.size() < 2) return;

        ChatSession chat = repository.getChat();
        if (chat != null) {
            QueueStatus status = QueueStatus.fromValue(chat.status);
            if (status.equals(QueueStatus.Assigned) ||
                    status.equals(QueueStatus.Finished)) {
                if (!repository.getRateRepository().canRate()) {
                    repository.getRateRepository().setRatePossible(true);
                }
            }
        }
    }

    /**
     * Leave the chat
     */
    public void endChat() {
        // With no stored chat, Finished is reported locally, which adds the ended placeholder and
        // stops the service.
        LogFacade.info("endChat");

        Interaction chat = repository.getChat();
        if (chat == null) {
            onChatStatusChanged(QueueStatus.Finished);
            return;
        }

        TaskCallback callback = new TaskCallback() {
            @Override public void onTaskSuccess(Object data) {
                ChatSession session = (ChatSession) data;
                // The response is stored with setChat directly, so unlike storeChat no rating or
                // agent update happens here.
                repository.setChat(session);
                QueueStatus status = QueueStatus.fromValue(session.status);
                onChatStatusChanged(status);
            }

            @Override public void onTaskFailure() {
                handleConnectFailure();
            }
        };
        ChatStatusRequest statusRequest = new ChatStatusRequest(QueueStatus.Finished.toString());
        // Sends a PATCH to chats/{chatId} whose body requests the Finished status.
        HttpRequest httpRequest = new HttpRequest.Builder(apiClient.baseUrl, "chats/{chatId}",
                HttpMethod.Patch).pathParam("chatId", Integer.valueOf(chat.getId()))
                .json(apiClient.encoder.toJson(statusRequest)).build();
        apiClient.httpClient.enqueue(httpRequest, ChatSession.class, new CallbackAdapter(callback));
    }

    /**
     * Receives MediaUploader's result. Both paths look up the chat message by media.localId, so
     * media must be assigned before either runs.
     */
    public class MediaUploadCallback implements TaskCallback {
        public Attachment media;

        @Override public void onTaskSuccess(Object data) {
            ChatHistory list = messages;
            ChatMessage existMessage = list.findLocalMessage(media.localId);
            // After a successful upload the matching message itself is sent.
            sendMessage(existMessage);
        }

        @Override public void onTaskFailure() {
            ChatHistory list = messages;
            ChatMessage existMessage = list.findLocalMessage(media.localId);
            // A failed upload marks the matching message as Failed on the main thread.
            markMessageFailed(existMessage);
        }
    }
}
