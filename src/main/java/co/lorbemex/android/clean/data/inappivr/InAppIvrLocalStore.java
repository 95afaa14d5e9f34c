/*
 * Persists the arguments for an in-app IVR call as JSON under one key of a private preference
 * file, so they can be read back later and removed with clearCallArgs. Each read parses the stored
 * string again. Clearing deletes the key rather than storing an empty value.
 */
package co.lorbemex.android.clean.data.inappivr;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import co.lorbemex.android.clean.repository.JsonConverter;
import co.lorbemex.android.clean.entity.inappivrcall.InAppIvrCallArgs;
import co.lorbemex.android.clean.base.ivrcall.InAppIvrCallRepository;

import java.lang.ref.WeakReference;

/**
 * Preference based implementation for the In-App IVR call repository
 */
public final class InAppIvrLocalStore implements InAppIvrCallRepository {

    public static WeakReference<InAppIvrLocalStore> instance;

    private final SharedPreferences preferences;
    private final JsonConverter converter;

    public InAppIvrLocalStore(@NonNull Context context,
                              @NonNull JsonConverter converter) {
        this.preferences = context.getSharedPreferences("co.lorbemex.android.data.in_app_ivr", Context.MODE_PRIVATE);
        this.converter = converter;
    }

    @Override
    public final InAppIvrCallArgs getCallArgs() {
        String json = preferences.getString("in_app_ivr_call_args", null);
        // After clearCallArgs, or before any save, the key is absent and null is passed to the
        // converter.
        return converter.fromJson(json, InAppIvrCallArgs.class);
    }

    @Override
    public final void saveCallArgs(InAppIvrCallArgs callArgs) {
        String json = converter.toJson(callArgs, InAppIvrCallArgs.class);
        // Overwrites any earlier arguments, so only one set is kept at a time.
        preferences.edit().putString("in_app_ivr_call_args", json).apply();
    }

    @Override
    public final void clearCallArgs() {
        preferences.edit().remove("in_app_ivr_call_args").apply();
    }
}
