/*
 * Contract for loading the localized strings of a locale through a Callback, plus a clear()
 * operation.
 */
package co.lorbemex.android.clean.base.language;

import androidx.annotation.NonNull;

import co.lorbemex.android.clean.base.Callback;
import co.lorbemex.android.clean.entity.localization.LocalizedStrings;

public interface LanguageRepository {
    void loadLanguage(@NonNull String locale,
                      @NonNull Callback<LocalizedStrings> callback);

    void clear();
}
