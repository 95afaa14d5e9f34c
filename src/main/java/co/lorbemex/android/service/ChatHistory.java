package co.lorbemex.android.service;

import androidx.annotation.Nullable;

import co.lorbemex.android.app.chat.ChatMessages;
import co.lorbemex.android.app.chat.DataChangeListener;
import co.lorbemex.android.common.util.ThreadUtils;
import co.lorbemex.android.data.chat.ChatMessage;
import co.lorbemex.android.data.chat.EmptyPlaceholderChatMessage;
import co.lorbemex.android.data.chat.MediaChatMessage;
import co.lorbemex.android.data.chat.NoContentChatMessage;
import co.lorbemex.android.data.chat.TextChatMessage;
import co.lorbemex.android.data.enums.MessageStatus;
import co.lorbemex.android.data.model.Attachment;
import co.lorbemex.android.libs.log.LogFacade;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Holds chat history that is used for view by adapter and updating.
 */
public final class ChatHistory implements ChatMessages {

    /**
     * Kept in arrival order, except that replaced messages move to the end.
     */
    public final ArrayList<ChatMessage> messages = new ArrayList<>();
    private final Set<Integer> seenSequences = new TreeSet<>();

    /**
     * Tracked as the number of distinct text sequences seen plus one, not the highest sequence
     * value.
     */
    private int maxSequence;
    public DataChangeListener listener;

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public ChatMessage getMessage(int position) {
        return messages.get(position);
    }

    @Override
    public void setListener(@Nullable DataChangeListener listener) {
        this.listener = listener;
    }

    /**
     * The list is changed on the calling thread, and the listener is notified later on the main
     * thread.
     */
    public void addMessage(ChatMessage message) {
        insertMessage(message);

        if (listener != null) {
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // The listener may have been cleared since this was posted.
                    if (listener != null) {
                        listener.onDataChanged();
                    }
                }
            });
        }
    }

    /**
     * Notifies once for the whole batch, not once per message.
     */
    public void addMessages(List<ChatMessage> messages) {
        for (ChatMessage message : messages) {
            insertMessage(message);
        }

        if (listener != null) {
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // The listener may have been cleared since this was posted.
                    if (listener != null) {
                        listener.onDataChanged();
                    }
                }
            });
        }
    }

    @Override
    public int getLoadedCount() {
        return maxSequence;
    }

    /**
     * Rules: null is ignored. A NoContent message removes the newest placeholder and is never
     * added itself. A message with a local id updates, replaces or is dropped in favor of an
     * existing one with that id. A message without a local id is always appended.
     */
    private void insertMessage(ChatMessage message) {
        if (message == null) {
            return;
        }

        if (message instanceof NoContentChatMessage) {
            // Remove the last empty placeholder
            for (int i = messages.size() - 1; i >= 0; i--) {
                if (messages.get(i) instanceof EmptyPlaceholderChatMessage) {
                    messages.remove(i);
                    return;
                }
            }

            return;
        }

        // Scan last messages for a matching local message
        if (message.getLocalId() != 0) {
            ChatMessage match = null;

            // Scans newest first, so the most recent message with that local id is the one
            // matched.
            for (int i = messages.size() - 1; i >= 0; i--) {
                ChatMessage candidate = messages.get(i);
                if (candidate != null) {
                    if (candidate.getLocalId() == message.getLocalId()) {
                        match = candidate;
                        break;
                    }
                }
            }

            if (match != null && match.getLocalId() != 0) {
                // If a sending message that identical with the local one, update the status
                if (match.getStatus() == MessageStatus.Sending) {
                    match.setStatus(message.getStatus());

                    LogFacade.debug("Updated original chat message status: %d %s", //
                            match.getLocalId(), match.getStatus());
                } else if (match.getStatus() == MessageStatus.Resent || match.getStatus() == MessageStatus.Failed) {
                    // Replace an existing message with the same local id that was resent or failed to send
                    messages.remove(match);
                    // The replacement goes to the end of the list, not to the old position.
                    messages.add(message);
                } else {
                    // Any other status counts as already delivered, and the incoming copy is
                    // dropped.
                    LogFacade.debug("Ignore message because already sent: %d", match.getLocalId());
                }
            } else {
                // If there's no existing messages with the same local id, add the new one
                messages.add(message);
            }
        } else {
            // Only a simple message, no local id
            // If it's a text message, use the sequence number
            if (message instanceof TextChatMessage) {
                int sequence = ((TextChatMessage) message).index;
                // A zero sequence is not tracked. A repeated sequence does not change the count,
                // but the message is still appended below.
                if (sequence != 0) {
                    if (seenSequences.add(sequence)) {
                        // Example: sequences 5, 7 and 5 give a set of {5, 7}, size 2, so the
                        // loaded count becomes 3.
                        int loadedIndex = seenSequences.size() + 1;
                        if (maxSequence < loadedIndex) {
                            maxSequence = loadedIndex;
                        }
                    }
                }
            }

            messages.add(message);
        }
    }

    /**
     * Finds a local media message that has an attachment with given local id
     *
     * @param attachmentLocalId Attachment local id
     * @return a MediaChatMessage that has an attachment with the local id, null when no match found
     */
    @Nullable
    public MediaChatMessage findLocalMessage(int attachmentLocalId) {
        // Searches newest first and returns the latest media message whose attachment has this
        // local id.
        for (int i = messages.size() - 1; i >= 0; i--) {
            ChatMessage message = messages.get(i);
            if (message instanceof MediaChatMessage) {
                MediaChatMessage mediaMessage = (MediaChatMessage) message;

                Attachment attachment = mediaMessage.getMedia();
                if (attachment != null && attachment.localId == attachmentLocalId) {
                    return mediaMessage;
                }
            }
        }

        return null;
    }
}
