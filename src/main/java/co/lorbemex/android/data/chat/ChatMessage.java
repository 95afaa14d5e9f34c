/*
 * Base type for chat messages. Every constructor stamps a persisted, increasing local id, a
 * time-plus-random string id, trimmed text and the creation time. Status starts as Sending.
 * Subclasses decide the JSON payload through toJson.
 */
package co.lorbemex.android.data.chat;

import android.text.TextUtils;

import androidx.annotation.Keep;

import co.lorbemex.android.data.enums.MessageStatus;
import co.lorbemex.android.data.repository.PreferencesHolder;

import java.util.Date;
import java.util.Locale;
import java.util.Random;

public abstract class ChatMessage {

    public int localId;

    public String id;

    public String text;

    public Date timestamp;

    public MessageStatus status = MessageStatus.Sending;

    /**
     * Shared by all instances and read by nextLocalId on every construction, so setStorage has to
     * run before the first message is created.
     */
    private static PreferencesHolder storage;

    private static final Random random = new Random();

    @Keep
    public ChatMessage() {
        this(nextLocalId(), generateId(), null, new Date());
    }

    public ChatMessage(String message) {
        this(nextLocalId(), generateId(), message, new Date());
    }

    private ChatMessage(int localId, String id, String message, Date timestamp) {
        this.localId = localId;
        this.id = id;
        // Null or empty input becomes "", and anything else is trimmed, so "  hi " is stored as
        // "hi".
        this.text = TextUtils.isEmpty(message) ? "" : message.trim();
        this.timestamp = timestamp;
    }

    public static void setStorage(PreferencesHolder storage) {
        ChatMessage.storage = storage;
    }

    public final void setStatus(MessageStatus status) {
        this.status = status;
    }

    public final int getLocalId() {
        return localId;
    }

    public final String getText() {
        return text;
    }

    public final Date getTimestamp() {
        return timestamp;
    }

    public final MessageStatus getStatus() {
        return status;
    }

    /**
     * The counter is persisted under "co.lorbemex.chat.localId" and starts at 1. apply() writes
     * asynchronously.
     */
    private static int nextLocalId() {
        // If the stored counter is 4, this returns 5 and writes 5 back.
        int nextLocalId = storage.preferences.getInt("co.lorbemex.chat.localId", 0) + 1;
        storage.preferences.edit()
                           .putInt("co.lorbemex.chat.localId", nextLocalId)
                           .apply();
        return nextLocalId;
    }

    /**
     * Builds an id from the current time and a random suffix.
     */
    private static String generateId() {
        // The suffix ranges from 0 to 98, so a time of 1234 ms and a suffix of 5 give "1234.5".
        return String.format(Locale.US, "%d.%d", new Date().getTime(), random.nextInt(99));
    }

    @Override
    public String toString() {
        return String.format(Locale.US, "id: %s, message: %s, localId:%d, messageStatus: %s",
                id, text, localId, status);
    }

    public abstract String toJson();
}
