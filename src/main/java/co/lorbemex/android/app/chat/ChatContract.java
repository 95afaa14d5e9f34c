/*
 * Defines the two sides of the chat screen's model-view-presenter pairing. The view interface lets
 * the presenter render messages, banners, loading state, input and end-chat availability, show
 * media and leave the screen. The presenter interface receives user actions such as sending text,
 * tapping a message, attaching a photo, ending the chat, and the chat screen closing.
 */
package co.lorbemex.android.app.chat;

import androidx.annotation.Nullable;

import co.lorbemex.android.clean.presentation.BasePresenter2;
import co.lorbemex.android.clean.presentation.BaseView2;
import co.lorbemex.android.data.chat.ChatMessage;
import co.lorbemex.android.data.enums.MediaRequestType;

final class ChatContract {

    public interface View2 extends BaseView2 {

        void setMessages(ChatMessages chatData);

        void showError(MediaRequestType type);

        void setTitle(String title);

        void setLoading(boolean loading);

        void closeScreen();

        void showBanner(@Nullable String text);

        void setEndChatEnabled(boolean enabled);

        void scrollToBottom();

        void loadAvatar(@Nullable String url);

        void setInputVisible(boolean visible);

        void showMenuUpdated();

        void showToast(String msg);

        void resetChat();

        void openVideo(String filepath);

        void openPhoto(String filepath);

        /**
         * Lets the caller check whether ending the chat is currently allowed by the view's own
         * state.
         */
        boolean canEndChat();

        void showConnectivityAlert();

        void closeChatSession();
    }

    public interface Presenter extends BasePresenter2 {

        void onMessageClicked(ChatMessage message);

        void sendMessage(String text);

        void onChatClosed2();

        void onEndChatClicked();

        void onAttachPhotoClicked();
    }
}
