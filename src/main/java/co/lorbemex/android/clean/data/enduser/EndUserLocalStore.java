/*
 * Keeps the end user as JSON and a separate "lang" string in a private preference file, with load
 * methods that report through a Callback. Each load reads the preferences anew, so there is no
 * in-memory copy to keep in step. A null result ends in onError rather than onSuccess.
 */
package co.lorbemex.android.clean.data.enduser;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import co.lorbemex.android.clean.repository.JsonConverter;
import co.lorbemex.android.clean.entity.enduser.EndUser;
import co.lorbemex.android.clean.base.Callback;
import co.lorbemex.android.clean.enduser.EndUserRepository;

/**
 * Preference-based implementation of a {@link EndUserRepository}
 */
public final class EndUserLocalStore implements EndUserRepository {

    public static EndUserLocalStore instance;
    private final SharedPreferences preferences;
    private final JsonConverter converter;

    public EndUserLocalStore(@NonNull Context context, @NonNull JsonConverter converter) {
        this.preferences = context.getSharedPreferences("co.lorbemex.android.data.end_user", Context.MODE_PRIVATE);
        this.converter = converter;
    }

    @Override
    public final void loadEndUser(Callback<EndUser> callback) {
        String json = preferences.getString("end_user", null);
        EndUser endUser = converter.fromJson(json, EndUser.class);
        // Only a non-null converter result is passed to onSuccess; a null one goes to onError.
        if (endUser != null) {
            callback.onSuccess(endUser);
        } else {
            callback.onError();
        }
    }

    @Override
    public final void saveEndUser(@NonNull EndUser endUser) {
        String json = converter.toJson(endUser, EndUser.class);
        // apply makes the new JSON visible to the next loadEndUser right away while the disk write
        // finishes in the background.
        preferences.edit().putString("end_user", json).apply();
    }

    @Override
    public final void saveUserId(String language) {
        // Null removes the key, so a later loadUserId reports onError instead of returning the
        // previous language.
        if (language == null) {
            preferences.edit().remove("lang").apply();
        } else {
            preferences.edit().putString("lang", language).apply();
        }
    }

    @Override
    public final void loadUserId(Callback<String> callback) {
        // Reads the same "lang" key that saveUserId writes; a string saved as empty is still
        // non-null and goes to onSuccess.
        String language = preferences.getString("lang", null);
        if (language != null) {
            callback.onSuccess(language);
        } else {
            callback.onError();
        }
    }
}
