/*
 * Holds process-wide client state: contact and display details, custom data, a splash flag read
 * from its own private preferences file, and the repository it asks for the active session.
 */
package co.lorbemex.android.data;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import co.lorbemex.android.UjetCustomData;
import co.lorbemex.android.data.model.Interaction;

public final class ContextState {

    @NonNull public final LocalRepository repository;

    public final SharedPreferences preferences;

    public boolean skipSplash;

    public String contactInfo;
    public String displayName;
    public UjetCustomData customData;

    public static ContextState instance;

    public ContextState(
            @NonNull Context context,
            @NonNull LocalRepository repository) {
        preferences = context.getSharedPreferences(
                "co.lorbemex.android.context", Context.MODE_PRIVATE);

        this.repository = repository;

        // Read only here at construction, so a later change to the stored flag is not seen by this
        // object until a new one is built.
        skipSplash = preferences.getBoolean("skip_splash", false);
    }

    /**
     * Checks call, then chat, then video, and returns the first one the repository has, so an
     * existing call wins over a chat; null when none exist.
     */
    public final Interaction getCurrentSession() {
        Interaction current = repository.getCall();
        if (current != null) {
            return current;
        }
        current = repository.getChat();
        if (current != null) {
            return current;
        }
        current = repository.getVideoCall();
        if (current != null) {
            return current;
        }
        return null;
    }

}
