/*
 * Declares a callback-based read and a write of localized audible messages, keyed by language.
 */
package co.lorbemex.android.clean.repository.audible;

import androidx.annotation.NonNull;

import co.lorbemex.android.clean.base.Callback;
import co.lorbemex.android.clean.entity.localization.LocalizedStrings;

/**
 * Information about the localized audible message.
 */
public interface AudibleMessageRepository {
    void getAudibleMessages(@NonNull String language,
                            @NonNull final Callback<LocalizedStrings> callback);

    void saveAudibleMessages(@NonNull String language,
                             @NonNull LocalizedStrings audibleMessages);
}
