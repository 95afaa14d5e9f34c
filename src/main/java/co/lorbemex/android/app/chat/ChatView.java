/*
 * Callbacks for chat events: lifecycle, status changes, new messages, agent media requests, name
 * and title updates. ChatPresenter implements them and is registered as the service's listener.
 * onAgentRequest reports whether the request was shown.
 */
package co.lorbemex.android.app.chat;

import androidx.annotation.NonNull;

import co.lorbemex.android.data.chat.ChatMessage;
import co.lorbemex.android.data.enums.MediaRequestType;
import co.lorbemex.android.data.enums.QueueStatus;
import co.lorbemex.android.data.model.ChatSession;

public interface ChatView {
    void onChatClosed();

    void onChatConnected();

    void onChatCreated(@NonNull ChatSession chatSession);

    void onChatDisconnected();

    void onChatStatusChanged(QueueStatus queueStatus);

    void onConnectFailed();

    void onMessagesAdded(ChatMessage... chatMessages);

    boolean onAgentRequest(MediaRequestType mediaRequestType);

    void onUserNameChanged(@NonNull String str);

    void refreshAgentInfo();

    void showTitle(String str);
}
