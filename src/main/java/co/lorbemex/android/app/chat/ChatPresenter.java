/*
 * Drives the chat screen. start() loads the menu if none is set, then startChat() starts and binds
 * ChatService, or finishes a chat that has already ended. Once the service connects, this
 * presenter registers itself as the service's listener through a weak reference, so later ChatView
 * callbacks (status changes, connect results, agent requests) reach it and are relayed to the
 * view. State shared across these paths is chatService (non-null only between connect and unbind),
 * serviceBound, finishRequested (set when the user ends the chat) and agentMessageTemplate.
 * finishChat() is the common exit: it clears per-chat repository data and decides whether to close
 * the session or keep the screen for a rating.
 */
package co.lorbemex.android.app.chat;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import co.lorbemex.android.R;
import co.lorbemex.android.clean.base.UseCase;
import co.lorbemex.android.clean.base.UseCaseExecutor;
import co.lorbemex.android.clean.usecase.menu.navigation.MenuDetailUseCase;
import co.lorbemex.android.clean.entity.menu.Menu;
import co.lorbemex.android.common.util.Preconditions2;
import co.lorbemex.android.common.util.ServiceUtils;
import co.lorbemex.android.data.ContextState;
import co.lorbemex.android.data.LocalRepository;
import co.lorbemex.android.data.chat.ChatMessage;
import co.lorbemex.android.data.chat.LocalTextChatMessage;
import co.lorbemex.android.data.chat.PhotoChatMessage;
import co.lorbemex.android.data.chat.VideoChatMessage;
import co.lorbemex.android.data.enums.CallFlag;
import co.lorbemex.android.data.enums.MediaRequestType;
import co.lorbemex.android.data.enums.QueueStatus;
import co.lorbemex.android.data.model.Attachment;
import co.lorbemex.android.data.model.ChatSession;
import co.lorbemex.android.data.model.Interaction;
import co.lorbemex.android.data.model.Participant;
import co.lorbemex.android.data.repository.AgentCache;
import co.lorbemex.android.data.repository.RatingStore;
import co.lorbemex.android.libs.log.LogFacade;
import co.lorbemex.android.service.ChatService;
import co.lorbemex.android.service.ServiceBinder;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;

final class ChatPresenter implements ChatContract.Presenter, ChatView {
    /**
     * Assigned in onServiceConnected and nulled in unbindChatService, so every use must check it
     * for null.
     */
    @Nullable
    public ChatService chatService;
    /**
     * A null menu makes start() fetch it before the chat begins.
     */
    public Menu menu;
    /**
     * Set only by onEndChatClicked. Terminal statuses call finishChat only once this is true, so a
     * status change alone does not close the screen.
     */
    private boolean finishRequested;
    /**
     * Status text with the first match of the agent's display name replaced by "%s". For example,
     * "Connected to Ann" with the name "Ann" becomes "Connected to %s", which can later be
     * refilled with another agent's name. Once captured, it is not recomputed here.
     */
    private String agentMessageTemplate;
    /**
     * True from bindChatService until unbindChatService. It gates unbindService and message
     * clicks.
     */
    private boolean serviceBound;
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public final void onServiceConnected(ComponentName componentName, IBinder service) {
            ChatPresenter.this.chatService = (ChatService) ((ServiceBinder) service).getService();
            ChatService chatService = ChatPresenter.this.chatService;
            // Shows the messages the service already holds, so a rebind restores the conversation.
            ChatPresenter.this.view.setMessages(chatService.messages);
            ChatPresenter.this.view.scrollToBottom();
            // An active VoIP connection brings any stored smart action back on screen.
            boolean voipConnected = chatService.isVoipConnected();
            if (voipConnected) {
                ChatPresenter.this.showOngoingSmartAction();
            }
            // A weak reference lets the service call back without keeping this presenter reachable
            // after the screen goes away.
            chatService.listener = new WeakReference<>(ChatPresenter.this);
            ChatSession chat = chatService.repository.getChat();
            if (chat != null) {
                // Replays the stored status so the view catches up with a chat that began before
                // this binding, then asks the service to refresh it.
                chatService.onChatStatusChanged(QueueStatus.fromValue(chat.status));
                chatService.refreshChat();
            }
            // Resumes a smart action left pending in the repository.
            MediaRequestType ongoingSmartActionType = chatService.repository.getOngoingSmartActionType();
            if (ongoingSmartActionType != null) {
                ChatPresenter.this.onAgentRequest(ongoingSmartActionType);
            }
        }

        @Override
        public final void onServiceDisconnected(ComponentName componentName) {
            ChatPresenter.this.unbindChatService();
            LogFacade.debug((Object) "Unbind presenter");
            // After the connection drops, End Chat stays enabled only while a chat is still
            // stored.
            ChatPresenter.this.view.setEndChatEnabled(ChatPresenter.this.repository.getChat() != null);
        }
    };
    public final ChatContract.View2 view;
    private final Context context;
    private final ContextState contextState;
    public final LocalRepository repository;
    private final UseCaseExecutor useCaseExecutor;
    private final MenuDetailUseCase menuDetailUseCase;

    /**
     * Only view, context and localRepository are checked for null. The other three are stored as
     * given.
     */
    public ChatPresenter(@NonNull ChatContract.View2 view, @NonNull Context context, @NonNull ContextState contextState, @NonNull LocalRepository localRepository, @NonNull UseCaseExecutor useCaseExecutor, @NonNull MenuDetailUseCase menuDetailUseCase) {
        this.view = Preconditions2.requireNonNull(view);
        this.context = Preconditions2.requireNonNull(context);
        this.contextState = contextState;
        this.repository = Preconditions2.requireNonNull(localRepository);
        this.useCaseExecutor = useCaseExecutor;
        this.menuDetailUseCase = menuDetailUseCase;
    }

    /**
     * Always clears the smart action, the agent cache and the CustomDataSent flag, then takes one
     * of three exits. With no chat, the session is closed. With a chat that is not Finished (for
     * example Canceled), rating data is cleared and the session is closed. With a Finished chat
     * whose rating is allowed and CSAT-enabled, closeScreen() is called and rating data is kept.
     * Otherwise rating data is cleared and the session is closed.
     */
    private void finishChat() {
        LogFacade.debug((Object) "Processing the tasks after the chat is finished");
        this.repository.clearOngoingSmartAction();
        this.repository.getAgentRepository().clear();
        this.repository.setKVS(CallFlag.CustomDataSent, null);
        ChatSession chat = this.repository.getChat();
        if (chat == null) {
            this.view.closeChatSession();
            return;
        }
        // The chat is removed before the status check, so any later getChat() returns null.
        this.repository.setChat(null);
        if (QueueStatus.fromValue(chat.status) != QueueStatus.Finished) {
            this.repository.getRateRepository().clear();
            this.view.closeChatSession();
            return;
        }
        RatingStore rateRepository = this.repository.getRateRepository();
        Interaction pendingRating = rateRepository.getPendingRating();
        if (rateRepository.canRate() && pendingRating != null && pendingRating.getCsatSetting().enabled) {
            this.view.closeScreen();
            return;
        }
        this.repository.getRateRepository().clear();
        this.view.closeChatSession();
    }

    /**
     * Does nothing without a stored chat. An Assigned chat sets the title, banner and avatar;
     * other statuses only set the banner and avatar, and only while the view is active.
     */
    private void updateAgentInfo() {
        ChatSession chat = this.repository.getChat();
        if (chat == null) {
            return;
        }
        QueueStatus queueStatus = QueueStatus.fromValue(chat.status);
        if (queueStatus == QueueStatus.Assigned) {
            // Remember the status text with the agent's name replaced by a placeholder
            if (this.agentMessageTemplate == null) {
                Participant participant = chat.agent;
                if (participant != null) {
                    String statusText = chat.statusText;
                    String displayName = participant.getDisplayName();
                    if (statusText.contains(displayName)) {
                        this.agentMessageTemplate = statusText.replaceFirst(displayName, "%s");
                    }
                }
            }
            if (this.view.isActive()) {
                Participant shownAgent = chat.agent;
                AgentCache agentRepository = this.repository.getAgentRepository();
                // If the cache status for the chat's agent id is anything but 1, the last cached
                // agent is shown instead, provided the cache is non-empty.
                if (agentRepository.getStatus(shownAgent.id) != 1) {
                    List<Participant> agents = agentRepository.getAgents();
                    if (agents.size() > 0) {
                        shownAgent = agents.get(agents.size() - 1);
                    }
                }
                String title = this.context.getString(R.string.ujet_chat_title_connected, shownAgent.getDisplayName());
                this.view.setTitle(title);
                // Uses the template with the shown agent's name when one was captured, otherwise
                // the raw status text.
                String banner = this.agentMessageTemplate != null ? String.format(Locale.US, this.agentMessageTemplate, shownAgent.getDisplayName()) : chat.statusText;
                this.view.showBanner(banner);
                this.view.loadAvatar(shownAgent.avatarUrl);
            }
        } else if (this.view.isActive()) {
            this.view.showBanner(chat.statusText);
            Participant chatAgent = chat.agent;
            if (chatAgent != null) {
                this.view.loadAvatar(chatAgent.avatarUrl);
            }
        }
    }

    private void bindChatService() {
        // Flags of 0 mean the bind does not create the service, so startChat starts it first when
        // it is not already running.
        this.context.bindService(new Intent(this.context, ChatService.class), this.serviceConnection, 0);
        // Set right after the bind request so unbindChatService knows to call unbindService.
        this.serviceBound = true;
    }

    @Override
    public final void start() {
        // The menu is fetched on the foreground executor using the contact info from contextState.
        if (this.menu == null) {
            this.useCaseExecutor.executeOnForeground(this.menuDetailUseCase, new MenuDetailUseCase.MenuDetailRequest(this.contextState.contactInfo), new UseCase.Listener() {
                @Override
                public final void onError() {
                    // If the menu cannot be loaded, the stored chat is dropped and the session is
                    // closed after telling the view the menu changed.
                    ChatPresenter.this.repository.setChat(null);
                    ChatPresenter.this.view.showMenuUpdated();
                    ChatPresenter.this.view.closeChatSession();
                }

                @Override
                public final void onSuccess(Object result) {
                    // The menu is stored before startChat, so a later start() skips the fetch.
                    ChatPresenter.this.menu = ((MenuDetailUseCase.MenuDetailResult) result).menu;
                    ChatPresenter.this.startChat();
                }
            });
        } else {
            startChat();
        }
    }

    @Override
    public final void onChatStatusChanged(QueueStatus queueStatus) {
        LogFacade.debug("Chat status: %s", queueStatus);
        if (this.repository.getChat() == null) {
            LogFacade.debug((Object) "Chat does not exist");
            return;
        }
        // Queued and Assigned share the same handling. The input box is shown only when the
        // service reports VoIP connected, and its visibility is left unchanged if the service is
        // not bound.
        switch (queueStatus) {
            case Queued:
                updateAgentInfo();
                if (this.view.isActive()) {
                    this.view.setEndChatEnabled(true);
                    if (this.chatService != null) {
                        this.view.setInputVisible(this.chatService.isVoipConnected());
                        return;
                    }
                    return;
                }
                return;
            case Assigned:
                updateAgentInfo();
                if (this.view.isActive()) {
                    this.view.setEndChatEnabled(true);
                    if (this.chatService != null) {
                        this.view.setInputVisible(this.chatService.isVoipConnected());
                        return;
                    }
                    return;
                }
                return;
            case Finished:
            case Canceled:
            case Failed:
                // Finished, Canceled and Failed reset the view. The chat is finished only when the
                // user asked to end it; otherwise the stored chat stays for finishChat to handle
                // later.
                if (this.view.isActive()) {
                    this.view.resetChat();
                }
                if (this.finishRequested) {
                    finishChat();
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    public final void onMessageClicked(ChatMessage chatMessage) {
        // Ignored until the service is bound. Photo and video messages open their attachment by
        // filename; any other message type does nothing.
        if (this.serviceBound && chatMessage != null) {
            if (chatMessage instanceof PhotoChatMessage) {
                Attachment attachment = ((PhotoChatMessage) chatMessage).getMedia();
                if (attachment != null) {
                    this.view.openPhoto(attachment.filename);
                }
            } else if (chatMessage instanceof VideoChatMessage) {
                Attachment videoAttachment = ((VideoChatMessage) chatMessage).getMedia();
                if (videoAttachment != null) {
                    this.view.openVideo(videoAttachment.filename);
                }
            }
        }
    }

    @Override
    public final void onChatCreated(@NonNull ChatSession chatSession) {
        LogFacade.debug((Object) "onChatCreated");
        // Runs only when the new session has status text and the view is active.
        if (!TextUtils.isEmpty(chatSession.statusText) && this.view.isActive()) {
            updateAgentInfo();
            if (this.view.isActive()) {
                this.view.setEndChatEnabled(true);
            }
        }
    }

    @Override
    public final void sendMessage(String str) {
        // Empty text, or an unbound service, is ignored. The message is added to the service's
        // list before it is sent, so it appears locally right away.
        if (!TextUtils.isEmpty(str) && this.chatService != null) {
            ChatService service = this.chatService;
            LogFacade.debug("sendEndUserMessage [%s]", str);
            if (service.chatClient == null) {
                LogFacade.error(null, "couldn't find oldTwilioChatClient");
                return;
            }
            LocalTextChatMessage localTextChatMessage = new LocalTextChatMessage(str);
            service.messages.addMessage(localTextChatMessage);
            service.sendMessage(localTextChatMessage);
            // The ChatView returned by cancelTimer, if any, is told about the new local message.
            ChatView listener = service.cancelTimer();
            if (listener != null) {
                listener.onMessagesAdded(localTextChatMessage);
            }
        }
    }

    @Override
    public final void onMessagesAdded(ChatMessage... chatMessages) {
    }

    @Override
    public final boolean onAgentRequest(MediaRequestType mediaRequestType) {
        boolean showOngoingSmartAction = showOngoingSmartAction();
        if (showOngoingSmartAction) {
            this.view.showConnectivityAlert();
        }
        return showOngoingSmartAction;
    }

    @Override
    public final void onChatClosed2() {
        unbindChatService();
    }

    @Override
    public final void onUserNameChanged(@NonNull String str) {
    }

    @Override
    public final void onEndChatClicked() {
        // The flag is set first, so the terminal status that follows endChat() triggers
        // finishChat. With no service, no chat or a chat already terminated, the chat is finished
        // at once.
        this.finishRequested = true;
        ChatSession chat = this.repository.getChat();
        if (this.chatService != null && chat != null && !chat.isTerminated()) {
            this.chatService.endChat();
            return;
        }
        finishChat();
    }

    @Override
    public final void showTitle(String str) {
        // The given string is shown as a toast, not as the title.
        if (this.view.isActive()) {
            this.view.showToast(str);
        }
    }

    @Override
    public final void onAttachPhotoClicked() {
        // A photo request is recorded only when no smart action is stored. In both cases the
        // stored action is then shown.
        if (this.repository.getOngoingSmartActionType() != null) {
            showOngoingSmartAction();
            return;
        }
        this.repository.setOngoingSmartAction(MediaRequestType.PHOTO, false);
        showOngoingSmartAction();
    }

    public final void startChat() {
        // A missing chat, or one still Queued or Assigned, needs the service. Any other status
        // means the chat is over and is finished instead.
        ChatSession chat = this.repository.getChat();
        if (chat == null || chat.isQueuedOrAssigned()) {
            this.view.setLoading(true);
            if (ServiceUtils.isServiceRunning(this.context, ChatService.class)) {
                LogFacade.debug((Object) "startService : already running -> bind it");
            } else {
                LogFacade.debug((Object) "startService with create it");
                // Starting the service keeps it running independently of the later bind, which
                // uses flags of 0 and would not create it.
                this.context.startService(new Intent(this.context, ChatService.class));
            }
            bindChatService();
            return;
        }
        finishChat();
    }

    @Override
    public final void onConnectFailed() {
        // A failed connection ends the chat on the service, then tells the user if the view is
        // active.
        if (this.chatService != null) {
            this.chatService.endChat();
        }
        if (this.view.isActive()) {
            this.view.showToast(this.context.getString(R.string.ujet_error_chat_connect_fail_android));
        }
    }

    @Override
    public final void onChatDisconnected() {
    }

    @Override
    public final void onChatConnected() {
        LogFacade.debug((Object) "onChatConnected");
        if (this.view.isActive()) {
            this.view.setLoading(false);
            this.view.setInputVisible(true);
        }
        updateAgentInfo();
        showOngoingSmartAction();
    }

    @Override
    public final void onChatClosed() {
    }

    @Override
    public final void refreshAgentInfo() {
        updateAgentInfo();
    }

    /**
     * Returns true only when a smart action type is stored and view.canEndChat() is false. In that
     * case the type is passed to showError.
     */
    public final boolean showOngoingSmartAction() {
        MediaRequestType ongoingSmartActionType = this.repository.getOngoingSmartActionType();
        if (ongoingSmartActionType == null) {
            return false;
        }
        if (this.view.canEndChat()) {
            LogFacade.debug((Object) "Already the smart action is showing");
            return false;
        }
        this.view.showError(ongoingSmartActionType);
        LogFacade.debug("Show %s", ongoingSmartActionType.name());
        return true;
    }

    public final void unbindChatService() {
        // The service listener is cleared only when the service's cancelTimer() returns this
        // presenter.
        if (this.chatService != null && this.chatService.cancelTimer() == this) {
            this.chatService.listener = null;
        }
        if (this.serviceBound) {
            try {
                this.context.unbindService(this.serviceConnection);
            } catch (Exception e) {
                LogFacade.warn(e, "Failed to unbind chat service");
            } finally {
                // Runs even when unbindService throws, so the presenter never stays marked as
                // bound to a dropped service.
                this.serviceBound = false;
                this.chatService = null;
            }
        }
    }
}
