/*
 * Drives the menu screen from use-case results. start() either redisplays menus already held, or
 * shows loading and fetches. A non-zero menuId loads that menu's children; id 0 loads the root,
 * either by a foreground request plus a background refresh or through loadRootMenu. Fetch results
 * end in setMenus, which stores the array and calls showMenus, and selectMenu later opens
 * menus[index]. Each opening goes through checkAndRun, which sends a reset request for the menu
 * and then runs the action whatever the outcome. The session's contactInfo is shared state that
 * the fallback path clears.
 */
package co.lorbemex.android.clean.presentation.menu;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import co.lorbemex.android.BuildFlags;
import co.lorbemex.android.clean.base.UseCase;
import co.lorbemex.android.clean.base.UseCaseExecutor;
import co.lorbemex.android.clean.usecase.menu.navigation.MenuChildrenUseCase;
import co.lorbemex.android.clean.usecase.menu.navigation.MenuPathUseCase;
import co.lorbemex.android.clean.usecase.menu.navigation.MenuRootUseCase;
import co.lorbemex.android.clean.usecase.menu.navigation.ResetUseCase;
import co.lorbemex.android.clean.entity.menu.Menu;
import co.lorbemex.android.clean.entity.menu.MenuContactOption;
import co.lorbemex.android.clean.entity.menu.setting.LiteSdkMenuSetting;
import co.lorbemex.android.common.util.Preconditions2;
import co.lorbemex.android.data.ContextState;
import co.lorbemex.android.data.enums.CallFlag;
import co.lorbemex.android.data.enums.CallType;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads either the root menu list or one menu's children, then shows the list, opens a single
 * entry directly or runs a contact option. Use-case callbacks can arrive after the view is gone,
 * so view calls are guarded with isActive().
 */
public final class MenuPresenter implements MenuContract.Presenter {
    public final ContextState session;
    public final MenuContract.View2 view;

    private final UseCaseExecutor useCaseExecutor;
    private final MenuChildrenUseCase loadUseCase;
    private final MenuRootUseCase rootUseCase;
    private final MenuPathUseCase menuUseCase;
    private final ResetUseCase actionUseCase;

    /**
     * 0 means the root. It picks the children load or the root load in start, and whether the
     * title is shown.
     */
    private int menuId;
    /**
     * Set only when a sub-menu's children load; its name then becomes the page title in
     * showCurrentMenu.
     */
    public Menu currentMenu;
    private int selectedIndex;
    /**
     * Stays null until a fetch result lands, and start uses that to choose between fetching and
     * just redisplaying.
     */
    private Menu[] menus;
    /**
     * Lets the root fallback run only once. The first direct-access leaf without channels reloads
     * the root; a second one shows the disabled message.
     */
    public boolean fallbackShown;

    public MenuPresenter(@NonNull ContextState session,
                         @NonNull MenuContract.View2 view,
                         int menuId,
                         @NonNull UseCaseExecutor useCaseExecutor,
                         @NonNull MenuChildrenUseCase loadUseCase,
                         @NonNull MenuRootUseCase rootUseCase,
                         @NonNull MenuPathUseCase menuUseCase,
                         @NonNull ResetUseCase actionUseCase) {

        // Only session and view are null-checked; the executor and use cases are stored as given.
        this.session = Preconditions2.requireNonNull(session);
        this.view = Preconditions2.requireNonNull(view);

        this.menuId = menuId;
        this.useCaseExecutor = useCaseExecutor;
        this.loadUseCase = loadUseCase;
        this.rootUseCase = rootUseCase;
        this.menuUseCase = menuUseCase;
        this.actionUseCase = actionUseCase;
    }

    /**
     * Requests direct access with the session's current contact info, in the background, and its
     * result goes through fetchMenus' handler.
     */
    public static void refreshMenus(MenuPresenter presenter) {
        presenter.fetchMenus(MenuRootUseCase.MenuRootRequest.createDirectAccess(presenter.session.contactInfo));
    }

    @Override
    public final void start() {
        // Returns while the view is unusable; the next resume calls start again.
        if (!view.isActive()) {
            return;
        }

        if (menus != null) {
            showMenus();
            showCurrentMenu();
        } else {
            if (view.isActive()) {
                view.showLoading();
            }
            // submenu
            if (menuId != 0) {
                // An error restarts the activity from its launch intent after a menu-updated
                // notice. On success the loaded menu becomes the title source before its children
                // are shown.
                useCaseExecutor.executeOnForeground(loadUseCase,
                        new MenuChildrenUseCase.MenuChildrenRequest(menuId, session.contactInfo),
                        new UseCase.Listener() {
                            @Override
                            public final void onError() {
                                view.showMenuUpdated();
                                view.restartActivity();
                            }

                            @Override
                            public final void onSuccess(Object result) {
                                MenuChildrenUseCase.MenuChildrenResult data = (MenuChildrenUseCase.MenuChildrenResult) result;
                                currentMenu = data.menu;
                                showCurrentMenu();
                                setMenus(currentMenu.getChildren());
                            }
                        });
            } else {
                // In this branch the root list is shown from a foreground result and then
                // re-queried in the background by refreshMenus. An error skips straight to that
                // refresh.
                if (BuildFlags.disabled) {
                    // Load top-most menu, then refresh it in the background
                    useCaseExecutor.executeOnForeground(rootUseCase,
                            new MenuRootUseCase.MenuRootRequest(false, session.contactInfo, true),
                            new UseCase.Listener() {
                                @Override
                                public final void onError() {
                                    refreshMenus(MenuPresenter.this);
                                }

                                @Override
                                public final void onSuccess(Object result) {
                                    MenuRootUseCase.MenuRootResult data = (MenuRootUseCase.MenuRootResult) result;
                                    // In a direct-access result the first entry is the addressed
                                    // menu. Its children are listed when it has any; otherwise the
                                    // entry itself is listed.
                                    if (data.isDirectAccess) {
                                        if (data.menus[0].getChildren().length > 0) {
                                            showMenuList(data.menus[0].getChildren());
                                        } else {
                                            showMenuList(data.menus);
                                        }
                                    } else {
                                        showMenuList(data.menus);
                                    }
                                    view.isActive();
                                    refreshMenus(MenuPresenter.this);
                                }
                            });

                } else {
                    loadRootMenu();
                }
                // Runs before any result arrives. With currentMenu still null at the root, this
                // sets the default title when titles apply.
                showCurrentMenu();
            }
        }

        // Only the root screen shows the title.
        if (menuId == 0) {
            view.showTitle();
        } else {
            view.hideTitle();
        }
    }

    /**
     * Stores the position, but opens the menu only when BuildFlags.enabled is true; index must be
     * within menus.
     */
    @Override
    public final void selectMenu(int index) {
        selectedIndex = index;
        if (BuildFlags.enabled) {
            openMenu(menus[index]);
        }
    }

    /**
     * An error ends the screen with a server message. A direct-access result addresses one menu: a
     * redirect runs its contact option, a leaf with channels opens the channel screen, and a leaf
     * without channels takes the one-time fallback. Any other menu has its children shown. Results
     * that are not direct access are shown as they are.
     */
    private void fetchMenus(MenuRootUseCase.MenuRootRequest request) {
        useCaseExecutor.executeInBackground(rootUseCase, request, new UseCase.Listener() {
            @Override
            public final void onError() {
                if (view.isActive()) {
                    view.showServerError();
                    view.finishActivity();
                }
            }

            @Override
            public final void onSuccess(Object data) {
                MenuRootUseCase.MenuRootResult result = (MenuRootUseCase.MenuRootResult) data;
                Menu[] menus = result.menus;
                if (result.isDirectAccess) {
                    final Menu menu = menus[0];
                    // Handle custom menu actions
                    if (menu.redirect != null) {
                        // closePage pops this page before the contact option acts.
                        checkAndRun(menu, new Runnable() {
                            @Override
                            public final void run() {
                                if (view.isActive()) {
                                    view.closePage();
                                }
                                handleContactOption(menu, menu.redirect);
                            }
                        });
                        return;
                    }
                    // Leaf menu handling
                    if (menu.isLeaf()) {
                        if (menu.getChannels().getChannels().size() != 0) {
                            checkAndRun(menu, new Runnable() {
                                @Override
                                public final void run() {
                                    if (view.isActive()) {
                                        view.closePage();
                                        view.openChannel();
                                    }
                                }
                            });

                        } else {
                            if (!fallbackShown) {
                                // Load fallback menu
                                // exclude contact info to load top-most menu
                                session.contactInfo = null;
                                // Set before the reload, so a second leaf result reaches the
                                // disabled branch instead of loading again.
                                fallbackShown = true;
                                loadRootMenu();
                            } else {
                                if (view.isActive()) {
                                    view.showMenuDisabled();
                                }
                            }
                        }

                        return;
                    }

                    // update currently directly loaded current menu content
                    menus = menu.getChildren();
                } else {
                    menus = result.menus;
                }

                setMenus(menus);
            }
        });
    }

    /**
     * Two decision trees, chosen by BuildFlags.disabled. In the first, a redirect wins, then a
     * leaf opens the channel screen, and anything else opens the sub-menu. In the second, a
     * missing LiteSdkMenuSetting asks for a phone number for an in-app IVR call. Otherwise the
     * order is redirect, then support page, then a phone prompt for a leaf or the sub-menu for
     * anything else.
     */
    private void openMenu(final Menu menu) {
        checkAndRun(menu, new Runnable() {
            @Override
            public final void run() {
                // The reset request can finish after the screen has gone.
                if (!view.isActive()) {
                    return;
                }

                if (BuildFlags.disabled) {
                    if (menu.redirect != null) {
                        handleContactOption(menu, menu.redirect);
                    } else if (menu.isLeaf()) {
                        view.openChannel();
                    } else {
                        view.openSubMenu(menu.id);
                    }
                } else {
                    final LiteSdkMenuSetting liteSdkMenuSetting = menu.getLiteSdkMenuSetting();
                    if (liteSdkMenuSetting == null) {
                        view.showPhoneNumberInput(CallType.InAppIvrCall);
                        return;
                    }

                    if (liteSdkMenuSetting.isRedirectEnabled()) {
                        handleContactOption(menu, liteSdkMenuSetting.redirect);
                    } else if (liteSdkMenuSetting.isSupportPageEnabled()) {
                        view.openWebPage(menu.id);
                    } else {
                        if (menu.isLeaf()) {
                            view.showPhoneNumberInput(CallType.InAppIvrCall);
                        } else {
                            view.openSubMenu(menu.id);
                        }
                    }
                }
            }
        });
    }

    /**
     * Null or empty menus show the disabled message. When BuildFlags.disabled is true and the only
     * entry is a leaf, the list is skipped: no channels leads to support email, and exactly one
     * channel opens the menu directly. Two or more channels fall through to the list.
     */
    private void showMenus() {
        if (menus == null || menus.length == 0) {
            if (view.isActive()) {
                view.showMenuDisabled();
            }
            return;
        }

        if (BuildFlags.disabled && menus.length == 1 && menus[0].isLeaf()) {
            final Menu menu = menus[0];
            if (menu.getChannels() == null || menu.getChannels().getChannels().size() == 0) {
                // Fallback to support email
                final String supportEmail = session.repository.getCompany().supportEmail;
                if (TextUtils.isEmpty(supportEmail)) {
                    if (view.isActive()) {
                        view.closePage();
                    }
                    return;
                }

                if (view.hasEmailClient()) {

                    // Leaf menu, open email
                    useCaseExecutor.executeOnForeground(menuUseCase,
                            new MenuPathUseCase.MenuPathRequest(menu.id, session.contactInfo),
                            new UseCase.Listener() {
                                @Override
                                public final void onError() {
                                    if (view.isActive()) {
                                        view.sendEmail(supportEmail, menu.name);

                                        view.finishActivity();
                                    }
                                }

                                @Override
                                public final void onSuccess(Object result) {
                                    MenuPathUseCase.MenuPathResult data = (MenuPathUseCase.MenuPathResult) result;
                                    if (view.isActive()) {
                                        view.sendEmail(supportEmail, data.title);
                                        view.finishActivity();
                                    }
                                }
                            });
                } else {
                    // Not guarded here; the fragment's toast helper checks isActive itself.
                    view.showNoEmailError();
                }
                return;
            } else if (menu.getChannels().getChannels().size() == 1) {
                openMenu(menu);
                return;
            }
        }

        showMenuList(menus);
        view.isActive();
    }

    /**
     * The reset outcome is ignored: both callbacks run the action, so an action always follows the
     * request.
     */
    public final void checkAndRun(Menu menu, final Runnable action) {

        ResetUseCase.ResetRequest request = new ResetUseCase.ResetRequest(menu.id);
        useCaseExecutor.executeOnForeground(actionUseCase, request, new UseCase.Listener() {
            @Override
            public final void onError() {
                action.run();
            }

            @Override
            public final void onSuccess(Object result) {
                action.run();
            }
        });
    }

    /**
     * Branches on the option string. "url" opens the URL. A phone option stores the number under
     * TemporaryDisableOutgoingCallReceiver and dials it. "message" shows a dialog. "voicemail",
     * only when BuildFlags.disabled is true, records a redirection reason and returns to the call.
     * "action_only_call" stores the number and asks for phone input. Any other option does
     * nothing.
     */
    public final void handleContactOption(Menu menu, MenuContactOption contactOption) {
        if ("url".equals(contactOption.option)) {
            if (view.isActive()) {
                view.openUrl(contactOption.data);
            }
        } else if (contactOption.isPhone()) {
            // The number is written to the repository before dialNumber runs, so it is already
            // stored when dialling starts.
            session.repository.setKVS(CallFlag.TemporaryDisableOutgoingCallReceiver, contactOption.data);

            if (view.isActive()) {
                view.dialNumber(contactOption.data);
            }
        } else if ("message".equals(contactOption.option)) {
            if (view.isActive()) {
                String title = null;
                if (BuildFlags.enabled) {
                    title = menu.name;
                }

                view.showMessageDialog(title, contactOption.data);
            }
        } else if (BuildFlags.disabled && "voicemail".equals(contactOption.option)) {
            // Without permission only the request is made; this method does not run the option
            // again afterwards.
            if (!view.checkPermission()) {
                view.requestPermission();
            } else {
                session.repository.setVoicemailReason("temporary_redirection");

                if (view.isActive()) {
                    view.returnToCall();
                }
            }
        } else if ("action_only_call".equals(contactOption.option)) {
            session.repository.setActionOnlyCallNumber(contactOption.data);
            view.showPhoneNumberInput(CallType.ActionOnlyCall);
        }
    }

    /**
     * Fetch and children results pass through here, so the stored array and the screen change
     * together.
     */
    public final void setMenus(Menu[] menus) {
        this.menus = menus;
        showMenus();
    }

    public final void loadRootMenu() {
        // load top-most menu using contact info
        fetchMenus(MenuRootUseCase.MenuRootRequest.createByName(session.contactInfo));
    }

    /**
     * A leaf becomes a disabled row, which hides its "more" indicator. Nothing is built while the
     * view is inactive.
     */
    public final void showMenuList(Menu[] menus) {
        if (view.isActive()) {
            List<MenuListItem> menuNames = new ArrayList<>();

            for (Menu menu : menus) {
                menuNames.add(new MenuListItem(menu.name, menu.isLeaf()));
            }

            view.showMenuItems(menuNames);
        }
    }

    /**
     * Titles apply only when BuildFlags.disabled is false. A loaded sub-menu's name is used if
     * there is one; otherwise the default title is set.
     */
    public final void showCurrentMenu() {
        if (!BuildFlags.disabled && view.isActive()) {
            if (currentMenu != null) {
                view.showWebPage(currentMenu.name);
            } else {
                view.setDefaultTitle();
            }
        }
    }
}
