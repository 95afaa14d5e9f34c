package co.lorbemex.android.clean.phone;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import co.lorbemex.android.clean.entity.device.PhoneNumber;

import java.util.Locale;

public interface PhoneNumberRepository {
    /**
     * May return null; the use cases here treat null the same as an incomplete number.
     */
    @Nullable
    PhoneNumber getPhoneNumber();

    /**
     * Set phone number
     *
     * @param phoneNumber phone number
     */
    void setPhoneNumber(@NonNull PhoneNumber phoneNumber);

    /**
     * Get supported language codes by phone repository
     *
     * @return list of language codes
     */
    String[] getLanguageCodes();

    /**
     * Get locale
     *
     * @return locale
     */
    Locale getLocale();
}
