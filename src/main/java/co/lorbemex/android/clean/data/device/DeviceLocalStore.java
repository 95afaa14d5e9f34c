/*
 * Stores the device phone number as JSON in a private preference file, and reads language codes
 * and the current locale from app resources and LocaleUtils2. Nothing is cached, so each
 * getPhoneNumber re-reads and re-parses the stored JSON.
 */
package co.lorbemex.android.clean.data.device;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import co.lorbemex.android.R;
import co.lorbemex.android.clean.repository.JsonConverter;
import co.lorbemex.android.clean.entity.device.PhoneNumber;
import co.lorbemex.android.clean.phone.PhoneNumberRepository;
import co.lorbemex.android.common.util.LocaleUtils2;

import java.lang.ref.WeakReference;
import java.util.Locale;

/**
 * The device information data store
 */
public final class DeviceLocalStore implements PhoneNumberRepository {

    public static WeakReference<DeviceLocalStore> instance;
    private final SharedPreferences preferences;
    private final Context context;
    private final JsonConverter converter;

    public DeviceLocalStore(@NonNull Context context,
                            @NonNull JsonConverter converter) {
        this.context = context;
        this.preferences = context.getSharedPreferences("co.lorbemex.android.data.device", Context.MODE_PRIVATE);
        this.converter = converter;
    }

    @Override
    @Nullable
    public final PhoneNumber getPhoneNumber() {
        // When no number was ever saved the key is missing, so null is handed to the converter;
        // the method is marked nullable for that case.
        String json = preferences.getString("phone_number", null);
        return converter.fromJson(json, PhoneNumber.class);
    }

    @Override
    public final void setPhoneNumber(@NonNull PhoneNumber phoneNumber) {
        String json = converter.toJson(phoneNumber, PhoneNumber.class);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a following getPhoneNumber already sees the new value.
        preferences.edit().putString("phone_number", json).apply();
    }

    @Override
    public final String[] getLanguageCodes() {
        return context.getResources().getStringArray(R.array.ujet_language_codes);
    }

    @Override
    public final Locale getLocale() {
        return LocaleUtils2.getCurrentLocale(context);
    }
}
