/*
 * Chat-scoped preferences over ScopedPreferences, whose prefix turns "chat_wait_time" into
 * "co.lorbemex.android.chat.chat_wait_time".
 */
package co.lorbemex.android.data.repository;

import android.content.SharedPreferences;

import co.lorbemex.android.libs.json.JsonSerializer2;

public final class ChatPreferences extends ScopedPreferences {

    public ChatPreferences(SharedPreferences preferences, JsonSerializer2 serializer) {
        super(preferences, "chat", serializer);
    }

    /**
     * Prefers the scoped "chat_wait_time" and falls back to the legacy
     * "co.lorbemex.android.chatWaitTime".
     */
    public final int getWaitingTime() {
        return getIntOrLegacy("chat_wait_time", "co.lorbemex.android.chatWaitTime");
    }

    public final void setWaitingTime(int time) {
        // Writes only the scoped key. The legacy key stays in place, but getIntOrLegacy ignores it
        // once the scoped key exists.
        putInt("chat_wait_time", time);
    }

    /**
     * Stored as "expected_connect_time" inside the chat scope, so it does not collide with the
     * call scope's key of the same name.
     */
    public final void setExpiryTime(long connectTime) {
        putLong("expected_connect_time", connectTime);
    }
}
