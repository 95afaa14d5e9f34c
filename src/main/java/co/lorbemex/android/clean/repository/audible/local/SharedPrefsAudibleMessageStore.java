/*
 * Keeps one language's audible messages as JSON in a private SharedPreferences file, under the
 * keys lang and audible_messages. A read succeeds only when the requested language matches the
 * stored lang and the JSON converts to LocalizedStrings. A save overwrites both keys, so only the
 * most recently saved language is held.
 */
package co.lorbemex.android.clean.repository.audible.local;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import co.lorbemex.android.clean.base.Callback;
import co.lorbemex.android.clean.entity.localization.LocalizedStrings;
import co.lorbemex.android.clean.repository.JsonConverter;
import co.lorbemex.android.clean.repository.audible.AudibleMessageRepository;

import java.lang.ref.WeakReference;

/**
 * Cache audible messages in {@link SharedPreferences}.
 */
public final class SharedPrefsAudibleMessageStore implements AudibleMessageRepository {

    public static WeakReference<SharedPrefsAudibleMessageStore> instance;

    @NonNull
    private final SharedPreferences preferences;

    @NonNull
    private final JsonConverter jsonConverter;

    public SharedPrefsAudibleMessageStore(@NonNull Context context, @NonNull JsonConverter jsonConverter) {
        this.jsonConverter = jsonConverter;
        preferences = context.getSharedPreferences("co.lorbemex.android.data.audible_message",
                        Context.MODE_PRIVATE);
    }

    @Override
    public void getAudibleMessages(@NonNull String language, @NonNull Callback<LocalizedStrings> callback) {
        // Calling equals on the requested language makes a missing stored lang (nothing saved yet)
        // a plain miss; language itself must be non-null.
        if (!language.equals(preferences.getString("lang", null))) {
            // Only load for current language
            callback.onError();
            return;
        }
        String cachedAudibleMessagesJson = preferences.getString("audible_messages", null);
        LocalizedStrings audibleMessages = jsonConverter.fromJson(cachedAudibleMessagesJson, LocalizedStrings.class);
        // A null result from the converter is reported as onError, which
        // CachedAudibleMessageRepository treats as a local miss and answers from the remote store.
        if (audibleMessages != null) {
            callback.onSuccess(audibleMessages);
        } else {
            callback.onError();
        }
    }

    @Override
    public void saveAudibleMessages(@NonNull String language, @NonNull LocalizedStrings audibleMessages) {
        String cachedAudibleMessagesJson = jsonConverter.toJson(audibleMessages);
        // Both keys are written in one edit, so lang and the messages change together. apply
        // updates the in-memory values at once and writes to disk in the background.
        preferences.edit()
                .putString("lang", language)
                .putString("audible_messages", cachedAudibleMessagesJson)
                .apply();
    }
}
