/*
 * Prefixes keys with a scope so subclasses can store ints and longs under
 * "co.lorbemex.android.<scope>.<key>". Ints can also be read with a fallback to an unprefixed
 * legacy key.
 */
package co.lorbemex.android.data.repository;

import android.content.SharedPreferences;

import co.lorbemex.android.libs.json.JsonSerializer2;

public class ScopedPreferences {

    public SharedPreferences preferences;
    private JsonSerializer2 serializer;
    public String keyPrefix;

    public ScopedPreferences(SharedPreferences preferences, String scope,
                             JsonSerializer2 serializer) {
        this.preferences = preferences;
        this.serializer = serializer;
        // Scope "call" with key "call_wait_time" gives "co.lorbemex.android.call.call_wait_time".
        this.keyPrefix = String.format("co.lorbemex.android.%s.", scope);
    }

    public final int getIntOrLegacy(String key, String legacyKey) {
        // Checks contains rather than comparing the value to 0, so a stored scoped 0 still wins
        // over a legacy value; when neither key exists the result is 0.
        if (preferences.contains(keyPrefix + key)) {
            return preferences.getInt(keyPrefix + key, 0);
        } else {
            return preferences.getInt(legacyKey, 0);
        }
    }

    /**
     * apply writes to disk asynchronously, while the new value is visible at once to later reads
     * from the same preferences.
     */
    public final void putInt(String key, int value) {
        preferences.edit()
                .putInt(keyPrefix + key, value)
                .apply();
    }

    public final void putLong(String key, long value) {
        preferences.edit()
                .putLong(keyPrefix + key, value)
                .apply();
    }
}
