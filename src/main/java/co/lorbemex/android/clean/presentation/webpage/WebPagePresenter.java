/*
 * Decides what the web page screen shows and what its contact action does, using the menu id, the
 * company settings and the menu tree. The data comes from three use cases run through
 * UseCaseExecutor.executeOnForeground. ensureMenu, ensureCompany and ensureMenuList each cache
 * their result in a field and then run the given Runnable whether the fetch succeeded or failed,
 * so the callbacks must handle null fields. A failed fetch is not cached, so the next call tries
 * again. The navigation, share, copy and open methods hand off straight to the view.
 */
package co.lorbemex.android.clean.presentation.webpage;

import androidx.annotation.NonNull;

import co.lorbemex.android.BuildFlags;
import co.lorbemex.android.clean.base.UseCase;
import co.lorbemex.android.clean.base.UseCaseExecutor;
import co.lorbemex.android.clean.base.company.usecase.FetchCompanyUseCase;
import co.lorbemex.android.clean.usecase.menu.navigation.MenuChildrenUseCase;
import co.lorbemex.android.clean.usecase.menu.navigation.MenuRootUseCase;
import co.lorbemex.android.clean.entity.company.CompanySettings;
import co.lorbemex.android.clean.entity.company.FaqSetting;
import co.lorbemex.android.clean.entity.menu.Menu;
import co.lorbemex.android.clean.entity.menu.setting.LiteSdkMenuSetting;
import co.lorbemex.android.common.util.Preconditions2;
import co.lorbemex.android.data.ContextState;
import co.lorbemex.android.data.enums.CallType;

final class WebPagePresenter implements WebPageContract.Presenter {

    public final ContextState settings;
    public final int menuId;
    public final UseCaseExecutor useCaseExecutor;
    public final MenuRootUseCase menuListUseCase;
    private final MenuChildrenUseCase menuUseCase;
    private final FetchCompanyUseCase companyUseCase;
    public final WebPageContract.View view;
    /**
     * menu is the topic for menuId, company holds the company settings and menus holds the root
     * menu list. Each stays null until its fetch succeeds.
     */
    public Menu menu;
    public CompanySettings company;
    public Menu[] menus;

    public WebPagePresenter(@NonNull WebPageContract.View view,
                            @NonNull ContextState settings,
                            int menuId,
                            @NonNull UseCaseExecutor useCaseExecutor,
                            @NonNull MenuRootUseCase menuListUseCase,
                            @NonNull MenuChildrenUseCase menuUseCase,
                            @NonNull FetchCompanyUseCase companyUseCase) {
        // Only view is checked for null here. The other arguments are stored as given.
        this.view = Preconditions2.requireNonNull(view);
        this.settings = settings;
        this.menuId = menuId;
        this.useCaseExecutor = useCaseExecutor;
        this.menuListUseCase = menuListUseCase;
        this.menuUseCase = menuUseCase;
        this.companyUseCase = companyUseCase;
    }

    /**
     * When the view is active, the title becomes the loaded topic's name unless
     * BuildFlags.disabled is set or no menu is loaded. Otherwise the default title is used.
     */
    public static void updateView(WebPagePresenter presenter) {
        if (presenter.view.isActive()) {
            if (!BuildFlags.disabled) {
                Menu menu = presenter.menu;
                if (menu != null) {
                    presenter.view.openUrl(menu.name);
                    return;
                }
            }
            presenter.view.setDefaultTitle();
        }
    }

    private void ensureMenu(final Runnable runnable) {
        if (menu != null) {
            runnable.run();
            return;
        }

        // The topic is looked up by menuId together with the stored contactInfo.
        MenuChildrenUseCase.MenuChildrenRequest request =
                new MenuChildrenUseCase.MenuChildrenRequest(menuId, settings.contactInfo);
        useCaseExecutor.executeOnForeground(menuUseCase, request, new UseCase.Listener() {
            @Override
            public void onSuccess(Object response) {
                MenuChildrenUseCase.MenuChildrenResult result = (MenuChildrenUseCase.MenuChildrenResult) response;
                menu = result.menu;
                runnable.run();
            }

            @Override
            public void onError() {
                // On failure menu stays null, and the Runnable runs anyway so callers can show
                // their fallback.
                runnable.run();
            }
        });
    }

    /**
     * Shows the company FAQ page when the FAQ is available. Otherwise it opens the root menu or
     * the lite SDK flow, and in either case it then updates the title.
     */
    private void openFaq() {
        ensureCompany(new Runnable() {
            @Override
            public void run() {
                if (company != null
                        && company.faqSetting != null
                        && company.faqSetting.isAvailable()) {
                    FaqSetting faqSetting = company.faqSetting;
                    if (faqSetting.url != null) {
                        faqSetting.url = faqSetting.url.trim();
                        if (!faqSetting.url.startsWith("http")) {
                            faqSetting.url = "http://" + faqSetting.url;
                        }
                    }
                    view.showPageWithFooter(faqSetting.url);
                } else {
                    // Without an FAQ, the root menu opens when BuildFlags.disabled is set.
                    // Otherwise openLiteSdkMenu decides between the menu and phone input.
                    if (BuildFlags.disabled) {
                        view.openMenu(0);
                    } else {
                        openLiteSdkMenu();
                    }
                }
                updateView(WebPagePresenter.this);
            }
        });
    }

    @Override
    public final void start() {
        // A page that is already loaded is kept as it is, for example when the screen resumes.
        if (view.hasLoadedUrl()) {
            return;
        }

        if (BuildFlags.disabled) {
            openFaq();
            return;
        }

        // Id 0 means no topic was given, so the FAQ is shown instead of a topic page.
        if (menuId == 0) {
            openFaq();
            return;
        }

        ensureMenu(new Runnable() {
            @Override
            public void run() {
                final Menu topic = menu;

                // A topic that failed to load or was not found triggers the "menu updated" alert
                // and an activity restart.
                if (topic == null) {
                    if (view.isActive()) {
                        view.showMenuUpdatedAlert();
                        view.restartActivity();
                    }
                } else {
                    LiteSdkMenuSetting menuSetting = topic.getLiteSdkMenuSetting();
                    // With the support page enabled, a leaf topic shows its page with the contact
                    // button and a non-leaf topic shows it with the topics footer. A disabled
                    // support page leads to the same alert and restart as a missing topic.
                    if (menuSetting != null && menuSetting.isSupportPageEnabled()) {
                        if (menu.isLeaf()) {
                            if (view.isActive()) {
                                view.showPageWithContactButton(menuSetting.supportPageSetting.url);
                            }
                        } else {
                            if (view.isActive()) {
                                view.showPageWithTopicsFooter(menuSetting.supportPageSetting.url);
                            }
                        }
                    } else {
                        if (view.isActive()) {
                            view.showMenuUpdatedAlert();
                            view.restartActivity();
                        }
                    }
                }
                updateView(WebPagePresenter.this);
            }
        });
    }

    @Override
    public final void onContactSupport() {
        if (BuildFlags.disabled) {
            view.openMenu(0);
            return;
        }

        // Without a topic id, contact goes through openLiteSdkMenu rather than a topic's menu.
        if (menuId == 0) {
            openLiteSdkMenu();
            return;
        }

        ensureMenu(new Runnable() {
            @Override
            public void run() {
                // A leaf topic starts phone number input for an in-app IVR call. Otherwise that
                // topic's menu opens. A missing menu leads to an alert and an activity restart, as
                // in start().
                if (menu == null) {
                    if (view.isActive()) {
                        view.showMenuUpdatedAlert();
                        view.restartActivity();
                    }
                } else if (menu.isLeaf()) {
                    // Leaf topics have no submenu, so contact starts phone number input for an
                    // in-app IVR call.
                    view.showPhoneNumberInput(CallType.InAppIvrCall);
                } else {
                    view.openMenu(menuId);
                }
            }
        });
    }

    @Override
    public final void goBack() {
        view.goBack();
    }

    @Override
    public final void goForward() {
        view.goForward();
    }

    @Override
    public final void reload() {
        view.reload();
    }

    @Override
    public final void share() {
        view.shareUrl();
    }

    @Override
    public final void copyLink() {
        view.copyUrl();
    }

    @Override
    public final void openInBrowser() {
        view.openInBrowser();
    }

    private void ensureCompany(final Runnable runnable) {
        if (company != null) {
            runnable.run();
            return;
        }

        // Requests the company settings and caches them in company on success. On error the field
        // stays null and the Runnable still runs.
        useCaseExecutor.executeOnForeground(companyUseCase, new FetchCompanyUseCase.CompanyRequest(false), new UseCase.Listener() {
            @Override
            public void onSuccess(Object response) {
                FetchCompanyUseCase.CompanyResponse result = (FetchCompanyUseCase.CompanyResponse) response;
                company = result.company;
                runnable.run();
            }

            @Override
            public void onError() {
                runnable.run();
            }
        });
    }

    /**
     * Fetches the company and then the root menu list, one after the other. The root menu opens
     * only when the company's lite SDK setting is enabled and at least one root menu exists. In
     * every other case, including failed fetches, phone number input for an in-app IVR call
     * starts.
     */
    public final void openLiteSdkMenu() {
        final Runnable action = new Runnable() {
            @Override
            public void run() {
                final boolean isLiteSdkEnabled = company != null
                        && company.liteSdkSetting != null
                        && company.liteSdkSetting.isSdkEnabled()
                        && menus != null
                        && menus.length > 0;

                if (isLiteSdkEnabled) {
                    view.openMenu(0);
                } else {
                    view.showPhoneNumberInput(CallType.InAppIvrCall);
                }
            }
        };

        ensureCompany(new Runnable() {
            @Override
            public void run() {
                ensureMenuList(action);
            }
        });
    }

    private void ensureMenuList(final Runnable runnable) {
        if (menus != null) {
            runnable.run();
            return;
        }
        // The root menu list is requested by name from the stored contactInfo. On error menus
        // stays null, so openLiteSdkMenu falls back to phone input.
        MenuRootUseCase.MenuRootRequest request = MenuRootUseCase.MenuRootRequest.createByName(settings.contactInfo);
        useCaseExecutor.executeOnForeground(menuListUseCase, request, new UseCase.Listener() {
            @Override
            public void onSuccess(Object response) {
                MenuRootUseCase.MenuRootResult result = (MenuRootUseCase.MenuRootResult) response;
                menus = result.menus;
                runnable.run();
            }

            @Override
            public void onError() {
                runnable.run();
            }
        });
    }
}
