/*
 * Waits for a LanguageSelector to report a language, then loads that language's strings from a
 * LanguageRepository and reports them as a LanguageResponse. run can clear the repository first,
 * and otherwise only registers a listener on the selector. No loading happens until the selector
 * calls onLanguageSelected, so the result arrives whenever that happens, not when run returns.
 */
package co.lorbemex.android.clean.base.language.usecase;

import androidx.annotation.NonNull;

import co.lorbemex.android.clean.base.Callback;
import co.lorbemex.android.clean.base.UseCase;
import co.lorbemex.android.clean.base.language.LanguageRepository;
import co.lorbemex.android.clean.language.LanguageSelector;
import co.lorbemex.android.clean.entity.localization.LocalizedStrings;

/**
 * Use case to load selected language strings.
 */
public final class SelectLanguageUseCase
        extends UseCase<SelectLanguageUseCase.LanguageRequest, SelectLanguageUseCase.LanguageResponse> {

    public final LanguageRepository repository;
    private final LanguageSelector navigator;

    public SelectLanguageUseCase(@NonNull LanguageRepository repository,
                                 @NonNull LanguageSelector navigator) {
        this.repository = repository;
        this.navigator = navigator;
    }

    @Override
    public void run(SelectLanguageUseCase.LanguageRequest request) {
        // The clear happens at once when run executes, before any language has been selected.
        if (request.forceRefresh) {
            repository.clear();
        }

        // Each time the selector reports a language, a separate load starts and its outcome goes
        // to the callback, so a single run can report more than once.
        navigator.setListener(new LanguageSelector.Listener() {
            @Override
            public void onLanguageSelected(final String language) {
                repository.loadLanguage(language, new Callback<LocalizedStrings>() {
                    @Override
                    public void onSuccess(@NonNull LocalizedStrings result) {
                        // callback is read when the load completes, not when run executes, so the
                        // listener current at that moment receives the response.
                        callback.onSuccess(new LanguageResponse(result));
                    }

                    @Override
                    public void onError() {
                        callback.onError();
                    }
                });
            }
        });
    }

    public static final class LanguageRequest implements Request2 {
        public final boolean forceRefresh;

        public LanguageRequest(boolean forceRefresh) {
            this.forceRefresh = forceRefresh;
        }
    }

    public static final class LanguageResponse implements Response2 {
        public final LocalizedStrings language;

        public LanguageResponse(LocalizedStrings language) {
            this.language = language;
        }
    }
}
