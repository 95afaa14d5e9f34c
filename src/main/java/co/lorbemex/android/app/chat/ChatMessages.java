/*
 * Read-only message source for the chat list, reporting changes to one listener.
 */
package co.lorbemex.android.app.chat;

import co.lorbemex.android.data.chat.ChatMessage;

public interface ChatMessages {

    int getCount();

    int getLoadedCount();

    ChatMessage getMessage(int position);

    void setListener(DataChangeListener listener);
}
