/*
 * Waits for a selected language, clears the gateway's cache for direct-access requests, then loads
 * either the direct root or the named root into rootCallback. rootCallback filters the result with
 * the request's flags: for a direct-access root only the first menu's children are filtered and
 * the top-level array is kept, otherwise the top-level array itself is filtered.
 */
package co.lorbemex.android.clean.usecase.menu.navigation;

import androidx.annotation.NonNull;

import co.lorbemex.android.clean.base.Callback;
import co.lorbemex.android.clean.base.UseCase;
import co.lorbemex.android.clean.entity.menu.Menu;
import co.lorbemex.android.clean.entity.menu.MenuRoot;
import co.lorbemex.android.clean.language.LanguageSelector;
import co.lorbemex.android.clean.usecase.menu.MenuGateway;
import co.lorbemex.android.clean.usecase.menu.filter.MenuFilter;
import co.lorbemex.android.clean.usecase.menu.filter.MenuFilterFactory;

/**
 * MenuRootUseCase
 * <p>
 * This use case finds root menu given locale.
 */
public final class MenuRootUseCase extends UseCase<MenuRootUseCase.MenuRootRequest, MenuRootUseCase.MenuRootResult> {

    public final static class MenuRootRequest implements Request2 {

        /**
         * Direct access with loadDirect false, so the gateway cache is cleared but loadRoot is
         * used.
         */
        public static MenuRootRequest createDirectAccess(String title) {
            return new MenuRootRequest(true, title, false);
        }

        /**
         * Neither clears the cache nor loads the direct root; only the public constructor can set
         * loadDirect.
         */
        public static MenuRootRequest createByName(String loadMenuName) {
            return new MenuRootRequest(false, loadMenuName, false);
        }

        public final boolean directAccess;
        public final String name;
        public final int filterFlags;
        public final boolean loadDirect;

        /**
         * filterFlags is always 2, so results are always passed through HiddenMenuFilter.
         */
        public MenuRootRequest(boolean directAccess, String name, boolean loadDirect) {
            this.directAccess = directAccess;
            this.name = name;
            // Hidden menu filter
            this.filterFlags = 2;
            this.loadDirect = loadDirect;
        }
    }

    public final static class MenuRootResult implements Response2 {

        @NonNull
        public final Menu[] menus;
        public final boolean isDirectAccess;

        public MenuRootResult(@NonNull Menu[] menus, boolean isDirectAccess) {
            this.menus = menus;
            this.isDirectAccess = isDirectAccess;
        }
    }

    public final MenuGateway menuGateway;
    private final LanguageSelector gateway;

    public MenuRootUseCase(@NonNull MenuGateway menuGateway, @NonNull LanguageSelector gateway) {
        this.menuGateway = menuGateway;
        this.gateway = gateway;
    }

    @Override
    public final void run(final MenuRootRequest rootRequest) {
        gateway.setListener(new LanguageSelector.Listener() {
            @Override
            public void onLanguageSelected(String language) {

                // The cache is cleared before the load starts, so the load below runs on an
                // emptied cache.
                if (rootRequest.directAccess) {
                    menuGateway.clear();
                }

                if (rootRequest.loadDirect) {
                    menuGateway.loadDirectRoot(language, rootRequest.name, rootCallback);
                } else {
                    menuGateway.loadRoot(language, rootRequest.name, rootCallback);
                }

            }
        });
    }


    /**
     * One public callback shared by both load paths; it turns a MenuRoot into a MenuRootResult.
     */
    public Callback<MenuRoot> rootCallback = new Callback<MenuRoot>() {
        @Override
        public void onSuccess(@NonNull MenuRoot menuRoot) {
            MenuFilter filter = MenuFilterFactory.createFilter(request.filterFlags);
            Menu[] menus;

            if (menuRoot.isDirectAccess) {
                // Index 0 is read without a length check, so a direct-access root must hold at
                // least one menu.
                Menu directMenu = menuRoot.getMenus()[0];
                directMenu.children = filter.filter(directMenu.getChildren());
                // The top-level array is returned unfiltered; only the first menu's children were
                // changed in place.
                menus = menuRoot.getMenus();
            } else {
                menus = filter.filter(menuRoot.getMenus());
            }

            callback.onSuccess(new MenuRootResult(menus, menuRoot.isDirectAccess));
        }

        @Override
        public void onError() {
            callback.onError();
        }
    };
}
