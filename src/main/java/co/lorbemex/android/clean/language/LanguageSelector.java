/*
 * Chooses a language, stores it as the user's preferred language and tells a listener. Setting the
 * listener starts the choice: the value from loadUserId is tried first as a language code,
 * otherwise selectLanguage picks from the company's enabled languages, and English is used when
 * the company fetch fails. A language counts as supported only when the company settings and the
 * phone repository's codes both list it. Every path ends in setLanguage.
 */
package co.lorbemex.android.clean.language;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import co.lorbemex.android.clean.base.Callback;
import co.lorbemex.android.clean.base.company.CompanyRepository;
import co.lorbemex.android.clean.enduser.EndUserRepository;
import co.lorbemex.android.clean.phone.PhoneNumberRepository;
import co.lorbemex.android.clean.entity.company.CompanySettings;
import co.lorbemex.android.clean.entity.company.Language;
import co.lorbemex.android.data.LocalRepository;
import co.lorbemex.android.internal.SdkConfig;

import java.util.Locale;

public final class LanguageSelector {
    private final SdkConfig config;
    public final CompanyRepository companyRepository;
    private final EndUserRepository endUserRepository;
    private final PhoneNumberRepository phoneRepository;
    private final LocalRepository localRepository;
    /**
     * Set only through setListener and may be null, in which case setLanguage skips the
     * notification.
     */
    private Listener listener;

    public LanguageSelector(@NonNull SdkConfig config, @NonNull CompanyRepository companyRepository,
            @NonNull EndUserRepository endUserRepository,
            @NonNull PhoneNumberRepository phoneRepository,
            @NonNull LocalRepository localRepository) {
        this.config = config;
        this.companyRepository = companyRepository;
        this.endUserRepository = endUserRepository;
        this.phoneRepository = phoneRepository;
        this.localRepository = localRepository;
    }

    /**
     * The listener is stored before any load starts, so results from the chained callbacks reach
     * it.
     */
    public final void setListener(Listener listener) {
        this.listener = listener;
        endUserRepository.loadUserId(new Callback<String>() {
            @Override
            public void onSuccess(@NonNull final String userId) {
                companyRepository.fetchCompany(new Callback<CompanySettings>() {
                    @Override
                    public void onSuccess(@NonNull CompanySettings result) {
                        // The loaded value is applied directly only if it is an enabled company
                        // language the phone repository also supports; otherwise the normal
                        // preference order runs.
                        if (isSupportedLanguage(result, userId)) {
                            setLanguage(userId);
                        } else {
                            selectLanguage(LanguageSelector.this, result);
                        }
                    }

                    @Override
                    public void onError() {
                        // A failed company fetch falls back to English, whatever value was loaded.
                        setLanguage(Locale.ENGLISH.getLanguage());
                    }
                });
            }

            @Override
            public void onError() {
                // With no stored value, the company settings alone drive the choice.
                companyRepository.fetchCompany(new Callback<CompanySettings>() {
                    @Override
                    public void onSuccess(@NonNull CompanySettings result) {
                        selectLanguage(LanguageSelector.this, result);
                    }

                    @Override
                    public void onError() {
                        setLanguage(Locale.ENGLISH.getLanguage());
                    }
                });
            }
        });
    }

    /**
     * Select preferred language, application language or enabled language of company
     *
     * @param selector language selector
     * @param result company settings
     */
    public static void selectLanguage(LanguageSelector selector, CompanySettings result) {
        // Order of preference: the SDK config language, then the phone locale's language, then
        // English, then the first enabled language; each but the last must pass
        // isSupportedLanguage. For example, with enabled fr and de, an empty config language and a
        // de locale also listed in the phone codes, de is chosen.
        if (result.getEnabledLanguages().length > 0) {
            String language;
            if (!TextUtils.isEmpty(selector.config.language)
                    && selector.isSupportedLanguage(result, selector.config.language)) {
                language = selector.config.language;
            } else if (selector.phoneRepository.getLocale() != null
                    && selector.isSupportedLanguage(result, selector.phoneRepository.getLocale().getLanguage())) {
                language = selector.phoneRepository.getLocale().getLanguage();
            } else {
                if (selector.isSupportedLanguage(result, Locale.ENGLISH.getLanguage())) {
                    language = Locale.ENGLISH.getLanguage();
                } else {
                    language = result.getEnabledLanguages()[0].language;
                }
            }
            selector.setLanguage(language);
        } else {
            // A company with no enabled languages gets English without any support check.
            selector.setLanguage(Locale.ENGLISH.getLanguage());
        }
    }


    public final void setLanguage(String language) {
        // The preference is written before the listener is called, so the write has already been
        // made when it hears of the new language.
        localRepository.setUserPreferredLanguage(language);
        if (listener != null) {
            listener.onLanguageSelected(language);
        }
    }

    public final boolean isSupportedLanguage(CompanySettings settings, String language) {
        for (Language lang : settings.getEnabledLanguages()) {
            if (lang.language.equals(language)) {
                boolean found = false;
                // An enabled language still fails unless the phone repository's codes also list
                // it; with enabled en and es and phone codes en and fr, only en passes.
                for (String lang2 : phoneRepository.getLanguageCodes()) {
                    if (lang2.equals(language)) {
                        found = true;
                        break;
                    }
                }

                if (found) {
                    return true;
                }
            }
        }
        return false;
    }

    public interface Listener {
        void onLanguageSelected(String language);
    }
}
