package co.lorbemex.android.data.repository;

import android.content.SharedPreferences;

/**
 * PreferencesHolder stores the Android Preferences class, which stores shared preference data.
 */
public final class PreferencesHolder {

    /**
     * Public and mutable, so callers may replace the held instance.
     */
    public SharedPreferences preferences;

    public PreferencesHolder(SharedPreferences preferences) {
        this.preferences = preferences;
    }
}
