/*
 * Holds one session waiting to be rated, a call or a chat, as JSON in SharedPreferences, plus two
 * flags: whether rating is possible and whether it was already done. Saving either kind removes
 * the other kind and resets both flags. canRate needs possible set, already_rate unset and a
 * stored session.
 */
package co.lorbemex.android.data.repository;

import android.content.SharedPreferences;

import co.lorbemex.android.data.model.CallSession;
import co.lorbemex.android.data.model.ChatSession;
import co.lorbemex.android.data.model.Interaction;
import co.lorbemex.android.libs.json.JsonSerializer2;

public final class RatingStore {
    public final SharedPreferences preferences;
    public final JsonSerializer2 serializer;

    public RatingStore(SharedPreferences preferences, JsonSerializer2 serializer) {
        this.preferences = preferences;
        this.serializer = serializer;
    }

    public final Interaction getPendingRating() {
        // A missing key hands null to fromJson2. A stored call is checked before a stored chat,
        // though each save method removes the other kind.
        CallSession call = serializer.fromJson2(preferences
                .getString("co.lorbemex.android.rate.call", null), CallSession.class);
        if (call != null) {
            return call;
        }

        ChatSession chat = serializer.fromJson2(preferences
                .getString("co.lorbemex.android.rate.chat", null), ChatSession.class);
        if (chat != null) {
            return chat;
        }
        return null;
    }

    public final void saveCallRating(CallSession call) {
        // Clearing already_rate lets the new session be rated even if the previous one was; the
        // later putBoolean leaves possible set to true.
        preferences.edit()
                .remove("co.lorbemex.android.rate.chat")
                .remove("co.lorbemex.android.rate.possible")
                .remove("co.lorbemex.android.rate.already_rate")
                .putBoolean("co.lorbemex.android.rate.possible", true)
                .putString("co.lorbemex.android.rate.call", serializer.toJson2(call, CallSession.class))
                .apply();
    }

    /**
     * Unlike saveCallRating, the caller decides whether this chat can be rated.
     */
    public final void saveChatRating(ChatSession chat, boolean isRatePossible) {
        preferences.edit()
                .remove("co.lorbemex.android.rate.call")
                .remove("co.lorbemex.android.rate.possible")
                .remove("co.lorbemex.android.rate.already_rate")
                .putBoolean("co.lorbemex.android.rate.possible", isRatePossible)
                .putString("co.lorbemex.android.rate.chat", serializer.toJson2(chat, ChatSession.class))
                .apply();
    }

    public final void setRatePossible(boolean canRate) {
        preferences.edit()
                .putBoolean("co.lorbemex.android.rate.possible", canRate)
                .apply();
    }

    /**
     * Checks both flags before deserializing, and still needs a stored session: possible true and
     * already_rate false with nothing saved gives false.
     */
    public final boolean canRate() {
        return preferences.getBoolean("co.lorbemex.android.rate.possible", false)
                && !preferences.getBoolean("co.lorbemex.android.rate.already_rate", false)
                && getPendingRating() != null;
    }

    /**
     * Leaves the session stored; canRate stays false until a new save clears this flag.
     */
    public final void markAlreadyRated() {
        preferences.edit()
                .putBoolean("co.lorbemex.android.rate.already_rate", true)
                .apply();
    }

    /**
     * Removes all four keys, after which getPendingRating returns null and canRate returns false.
     */
    public final void clear() {
        preferences.edit()
                .remove("co.lorbemex.android.rate.call")
                .remove("co.lorbemex.android.rate.chat")
                .remove("co.lorbemex.android.rate.possible")
                .remove("co.lorbemex.android.rate.already_rate")
                .apply();
    }
}
