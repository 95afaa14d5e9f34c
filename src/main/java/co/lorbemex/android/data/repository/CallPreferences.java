/*
 * Call-scoped preferences over ScopedPreferences, whose prefix turns "call_wait_time" into
 * "co.lorbemex.android.call.call_wait_time".
 */
package co.lorbemex.android.data.repository;

import android.content.SharedPreferences;

import co.lorbemex.android.libs.json.JsonSerializer2;

public final class CallPreferences extends ScopedPreferences {

    public CallPreferences(SharedPreferences preferences, JsonSerializer2 serializer) {
        super(preferences, "call", serializer);
    }

    /**
     * Prefers the scoped "call_wait_time" and falls back to the legacy
     * "co.lorbemex.android.callWaitTime".
     */
    public final int getWaitingTime() {
        return getIntOrLegacy("call_wait_time", "co.lorbemex.android.callWaitTime");
    }

    public final void setWaitingTime(int time) {
        // Writes only the scoped key. The legacy key stays in place, but getIntOrLegacy ignores it
        // once the scoped key exists.
        putInt("call_wait_time", time);
    }

    /**
     * Stored as "expected_connect_time" inside the call scope, so it does not collide with the
     * chat scope's key of the same name.
     */
    public final void setExpiryTime(long connectTime) {
        putLong("expected_connect_time", connectTime);
    }
}
