/*
 * Lists the languages a caller may use: it fetches the company settings and keeps each enabled
 * language whose code also appears in the codes given by PhoneNumberRepository. The order follows
 * the enabled languages, not the codes; for enabled [en, fr, de] and codes [de, en] the result is
 * [en, de]. A failed fetch is forwarded to the callback.
 */
package co.lorbemex.android.clean.usecase.text;

import androidx.annotation.NonNull;

import co.lorbemex.android.clean.base.Callback;
import co.lorbemex.android.clean.base.UseCase;
import co.lorbemex.android.clean.base.company.CompanyRepository;
import co.lorbemex.android.clean.entity.company.CompanySettings;
import co.lorbemex.android.clean.entity.company.Language;
import co.lorbemex.android.clean.phone.PhoneNumberRepository;

import java.util.ArrayList;

/**
 * LanguagesUseCase is a use case for checking the available languages.
 */
public final class LanguagesUseCase extends UseCase<LanguagesUseCase.LanguagesRequest,
        LanguagesUseCase.LanguagesResult> {

    /**
     * Supplies the language codes to match against, despite its name and type.
     */
    public final PhoneNumberRepository companyRepository;

    /**
     * Used only to fetch the company settings.
     */
    private final CompanyRepository languageGateway;

    public LanguagesUseCase(@NonNull CompanyRepository languageGateway,
                            @NonNull PhoneNumberRepository companyRepository) {
        this.languageGateway = languageGateway;
        this.companyRepository = companyRepository;
    }

    @Override
    public final void run(LanguagesRequest request) {
        languageGateway.fetchCompany(new Callback<CompanySettings>() {
            @Override
            public void onSuccess(@NonNull CompanySettings response) {
                final Language[] enabledLanguages = response.getEnabledLanguages();
                // Read only after a successful fetch, so each result uses the codes current at
                // that moment.
                final String[] companyLanguageCodes = companyRepository.getLanguageCodes();

                final ArrayList<String> languages = new ArrayList<>();

                // Adding only the enabled languages
                // which also exist in the language codes.
                for (Language enabledLanguage : enabledLanguages) {
                    for (String companyCode : companyLanguageCodes) {
                        if (companyCode.equals(enabledLanguage.language)) {
                            languages.add(enabledLanguage.language);
                            // Stops after the first match so a code listed twice adds the language
                            // only once; an enabled language listed twice is still added twice.
                            break;
                        }
                    }
                }

                callback.onSuccess(new LanguagesResult(languages));
            }

            @Override
            public void onError() {
                callback.onError();
            }
        });
    }

    public final static class LanguagesRequest implements Request2 {
    }

    public final static class LanguagesResult implements Response2 {

        /**
         * Language codes
         */
        public final ArrayList<String> languages;

        public LanguagesResult(ArrayList<String> languages) {
            this.languages = languages;
        }
    }
}
