/*
 * Loads what the entry screen needs and decides what its button does. On the first start it
 * fetches company settings on the foreground executor and starts language selection; either
 * outcome of that fetch leads to reloadCompany. reloadCompany fetches again in the background,
 * caches the company, loads the language text and, when the lite SDK is on, the menus, then picks
 * a Next or Call button. The fetching flag marks that this first pass has run, so later starts
 * reuse the cached company and menus. onNextClicked then uses hasFaq, the company and the menus to
 * choose where to go.
 */
package co.lorbemex.android.clean.presentation.entry;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import co.lorbemex.android.BuildFlags;
import co.lorbemex.android.clean.base.UseCase;
import co.lorbemex.android.clean.base.UseCaseExecutor;
import co.lorbemex.android.clean.base.company.usecase.FetchCompanyUseCase;
import co.lorbemex.android.clean.ivrcall.LoadInAppIvrCall;
import co.lorbemex.android.clean.base.language.usecase.SelectLanguageUseCase;
import co.lorbemex.android.clean.usecase.menu.navigation.MenuRootUseCase;
import co.lorbemex.android.clean.usecase.text.TextUseCase;
import co.lorbemex.android.clean.entity.company.CompanySettings;
import co.lorbemex.android.clean.entity.menu.Menu;
import co.lorbemex.android.common.util.Preconditions2;
import co.lorbemex.android.data.ContextState;
import co.lorbemex.android.data.LocalRepository;
import co.lorbemex.android.data.enums.CallType;

public final class EntryPresenter implements EntryContract.Presenter {

    // Language
    public String language;
    private final UseCaseExecutor useCaseExecutor;
    private final TextUseCase languageUseCase;
    private final SelectLanguageUseCase settingsUseCase;

    // Company
    public CompanySettings company;
    /**
     * Set to true by both the success and error paths of the first fetch; reloadCompany returns at
     * once while it is false.
     */
    public boolean companyLoaded;
    private final FetchCompanyUseCase companyUseCase;

    // Menu
    public Menu[] menus;
    private final MenuRootUseCase menuUseCase;

    // Lite SDK
    private final LoadInAppIvrCall liteSdkUseCase;

    // Others
    public boolean fetching;
    /**
     * Every callback checks view.isActive() before updating it, because results can arrive after
     * the fragment is gone.
     */
    public final EntryContract.View2 view;
    public final ContextState contextState;
    /**
     * Taken once from contextState.repository in the constructor; loadLanguages writes through
     * contextState.repository directly, which is the same object.
     */
    public final LocalRepository localRepository;

    /**
     * contextState, view, useCaseExecutor and liteSdkUseCase go through Preconditions2 checks; the
     * other use cases are stored as given.
     */
    public EntryPresenter(
        @NonNull ContextState contextState,
        @NonNull EntryContract.View2 view,
        @NonNull UseCaseExecutor useCaseExecutor,
        @NonNull
        FetchCompanyUseCase companyUseCase,
        @NonNull
        MenuRootUseCase menuUseCase,
        @NonNull
        TextUseCase languageUseCase,
        // Lite SDK
        @NonNull
        LoadInAppIvrCall liteSdkUseCase,
        @NonNull SelectLanguageUseCase settingsUseCase) {
        this.contextState = Preconditions2.requireNonNull(contextState);
        this.localRepository = contextState.repository;
        this.view = Preconditions2.requireNonNullWithMessage(view, "introView cannot be null");
        this.useCaseExecutor = Preconditions2.requireNonNull(useCaseExecutor);
        this.companyUseCase = companyUseCase;
        this.menuUseCase = menuUseCase;
        this.languageUseCase = languageUseCase;
        this.liteSdkUseCase = Preconditions2.requireNonNull(liteSdkUseCase);
        this.settingsUseCase = settingsUseCase;
    }

    @Override
    public void start() {
        // First start: show a loading button and disable the language menu until the company data
        // arrives.
        if (!fetching) {
            // clear previous voicemail reason
            localRepository.setVoicemailReason(null);
            view.setLanguageMenuEnabled(false);
            view.showButtonLoading();

            // step 1. load company
            FetchCompanyUseCase.CompanyRequest request = new FetchCompanyUseCase.CompanyRequest(true, (byte) 0);
            // Both the success and error paths continue to reloadCompany, so a failed first fetch
            // still goes on to the background reload; only that reload's failure closes the
            // screen.
            useCaseExecutor.executeOnForeground(companyUseCase, request, new UseCase.Listener() {
                @Override
                public void onSuccess(Object response) {
                    FetchCompanyUseCase.CompanyResponse response1 = (FetchCompanyUseCase.CompanyResponse) response;

                    // Update view
                    if (view.isActive()) {
                        // Only the name is shown here; the company field is assigned solely by
                        // reloadCompany.
                        view.setCompanyName(response1.company.name);
                    }

                    companyLoaded = true;
                    reloadCompany();
                }

                @Override
                public void onError() {
                    companyLoaded = true;
                    reloadCompany();
                }
            });

            SelectLanguageUseCase.LanguageRequest request2 = new SelectLanguageUseCase.LanguageRequest(true);
            // Runs without a listener, so its result is not observed here.
            useCaseExecutor.execute(settingsUseCase, request2);

            // Set right after scheduling, not on completion; a resume before the callbacks arrive
            // takes the else branch with company still null, and the view update is skipped.
            fetching = true;
        } else {
            // if app already fetched
            loadLanguages();

            // Update view if already fetched
            if (view.isActive() && company != null) {
                view.setCompanyName(company.name);
                // The language menu is enabled only when more than one language is enabled; one
                // language leaves it disabled.
                view.setLanguageMenuEnabled(company.getEnabledLanguages().length > 1);

                if (BuildFlags.disabled) {
                    view.showNextButton();
                } else {
                    // A null array means the menus have not been loaded yet, while an empty array
                    // means they were loaded and none exist.
                    if (menus != null) {
                        if (menus.length > 0 || hasFaq()) {
                            view.showNextButton();
                        } else {
                            view.showCallButton();
                        }
                    } else {
                        loadMenus();
                    }
                }
            }
        }
    }

    @Override
    public void onLanguageMenuClicked() {
        if (view.isActive()) {
            view.openLanguageSelector();
        }
    }

    @Override
    public void onNextClicked() {
        // Checks run in order: FAQ first, then the menu if the lite SDK is enabled and at least
        // one menu exists, otherwise phone input for an in-app IVR call. For example, no FAQ, SDK
        // enabled and zero menus gives phone input.
        if (BuildFlags.enabled) {
            if (hasFaq()) {
                view.openWebPage();
            } else if (company != null && company.liteSdkSetting != null && company.liteSdkSetting.isSdkEnabled()
                && menus != null && menus.length > 0) {
                    view.openMenu();
                } else {
                    view.showPhoneNumberInput(CallType.InAppIvrCall);
                }
        } else {
            if (hasFaq()) {
                view.openWebPage();
            } else {
                view.openMenu();
            }
        }
    }

    public void loadMenus() {
        // The request carries contextState.contactInfo, the same value hasFaq checks.
        MenuRootUseCase.MenuRootRequest request = MenuRootUseCase.MenuRootRequest.createDirectAccess(contextState.contactInfo);
        useCaseExecutor.executeInBackground(menuUseCase, request, new UseCase.Listener() {
            @Override
            public void onSuccess(Object response) {
                MenuRootUseCase.MenuRootResult response1 = (MenuRootUseCase.MenuRootResult) response;
                // Stored even when the view is inactive, so a later start can choose the button
                // without fetching again.
                menus = response1.menus;
                if (view.isActive()) {
                    if (menus.length > 0 || hasFaq()) {
                        view.showNextButton();
                    } else {
                        view.showCallButton();
                    }
                }
            }

            @Override
            public void onError() {
                view.showCallButton();
            }
        });
    }

    private void reloadCompany() {
        if (!companyLoaded) {
            return;
        }

        // Unlike the first fetch, this request passes only the boolean, and it runs on the
        // background executor.
        FetchCompanyUseCase.CompanyRequest reloadRequest = new FetchCompanyUseCase.CompanyRequest(true);
        useCaseExecutor.executeInBackground(companyUseCase, reloadRequest, new UseCase.Listener() {
            @Override
            public void onSuccess(Object response) {
                FetchCompanyUseCase.CompanyResponse response1 = (FetchCompanyUseCase.CompanyResponse) response;
                CompanySettings reloadedData = response1.company;
                company = reloadedData;
                // Cached both in the field, for this presenter's decisions, and in the repository.
                localRepository.setCompany(reloadedData);

                // Called after company is set, so its error fallback can use the company's enabled
                // languages.
                loadLanguages();

                // Menus are fetched only when the lite SDK is enabled; otherwise the button
                // follows the build flag and FAQ availability.
                if (reloadedData.liteSdkSetting != null && reloadedData.liteSdkSetting.isSdkEnabled()) {
                    loadMenus();
                } else {
                    if (BuildFlags.disabled || hasFaq()) {
                        if (view.isActive()) {
                            view.showNextButton();
                        }
                    } else {
                        if (view.isActive()) {
                            view.showCallButton();
                        }
                    }
                }

                // Update view
                if (view.isActive()) {
                    view.setCompanyName(reloadedData.name);
                    view.setLanguageMenuEnabled(reloadedData.getEnabledLanguages().length > 1);
                }
            }

            @Override
            public void onError() {
                if (view.isActive()) {
                    view.showServerError();
                    view.closeScreen();
                }

                // Only this path resets the flag, so the next start runs the full fetch again.
                fetching = false;
            }
        });
    }

    public void loadLanguages() {
        TextUseCase.TextRequest request = new TextUseCase.TextRequest();
        useCaseExecutor.executeInBackground(languageUseCase, request, new UseCase.Listener() {
            @Override
            public void onSuccess(Object response) {
                TextUseCase.TextResult response1 = (TextUseCase.TextResult) response;
                language = response1.text;
                // The loaded text is saved as the user's preferred language before the view is
                // told.
                contextState.repository.setUserPreferredLanguage(language);
                if (view.isActive()) {
                    view.onLanguageChanged(language);
                }
            }

            @Override
            public void onError() {
                // Load language failed, update UI language with default language
                if (company != null && company.getEnabledLanguages().length > 0) {
                    language = company.getEnabledLanguages()[0].language;
                    contextState.repository.setUserPreferredLanguage(language);
                }

                if (view.isActive()) {
                    if (language != null) {
                        view.onLanguageChanged(language);
                    }
                }
            }
        });
    }

    public boolean hasFaq() {
        // True only when the company has an available FAQ and contactInfo is null or empty; for
        // example, an available FAQ with contactInfo "abc" gives false.
        return company != null
            && company.faqSetting != null
            && company.faqSetting.isAvailable()
            && TextUtils.isEmpty(contextState.contactInfo);
    }
}
