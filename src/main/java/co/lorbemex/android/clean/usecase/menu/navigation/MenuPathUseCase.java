/*
 * Finds where a menu sits in the menu tree and reports its path. Once a language is selected, the
 * root is loaded using the request's title as the name, findPath searches the root menus
 * depth-first for the requested id, and showMenus turns the chain into a " / "-joined string of
 * names. A gateway error and an id that is not found both end in onError.
 */
package co.lorbemex.android.clean.usecase.menu.navigation;

import androidx.annotation.NonNull;

import co.lorbemex.android.clean.base.Callback;
import co.lorbemex.android.clean.base.UseCase;
import co.lorbemex.android.clean.entity.menu.Menu;
import co.lorbemex.android.clean.entity.menu.MenuRoot;
import co.lorbemex.android.clean.language.LanguageSelector;
import co.lorbemex.android.clean.usecase.menu.MenuGateway;
import co.lorbemex.android.common.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * MenuPathUseCase
 * <p>
 * This use case finds detail path of the menu.
 */
public final class MenuPathUseCase extends UseCase<MenuPathUseCase.MenuPathRequest, MenuPathUseCase.MenuPathResult> {

    public final static class MenuPathRequest implements Request2 {
        public final int menuId;
        public final String title;

        public MenuPathRequest(int menuId, String title) {
            this.menuId = menuId;
            this.title = title;
        }
    }

    public final static class MenuPathResult implements Response2 {
        public final String title;
        /**
         * Stored in the order findPath produces: the requested menu first, its top-level ancestor
         * last.
         */
        private final Menu[] menus;

        public MenuPathResult(Menu[] menus, String title) {
            this.menus = menus;
            this.title = title;
        }
    }

    public final MenuGateway menuGateway;
    private final LanguageSelector gateway;

    public MenuPathUseCase(@NonNull MenuGateway menuGateway, @NonNull LanguageSelector gateway) {
        this.menuGateway = menuGateway;
        this.gateway = gateway;
    }

    @Override
    public final void run(final MenuPathRequest pathRequest) {
        gateway.setListener(new LanguageSelector.Listener() {
            @Override
            public void onLanguageSelected(String language) {

                // The request's title is passed as the root name, which the gateway accepts as
                // null.
                menuGateway.loadRoot(language, pathRequest.title, new Callback<MenuRoot>() {
                    @Override
                    public void onSuccess(@NonNull MenuRoot root) {
                        List<Menu> pathMenus = findPath(root.getMenus(), pathRequest.menuId);
                        showMenus(MenuPathUseCase.this, pathMenus);
                    }

                    @Override
                    public void onError() {
                        // Errors go through showMenus with null so they reach the same onError
                        // path as a failed search.
                        showMenus(MenuPathUseCase.this, null);
                    }
                });
            }
        });
    }

    /**
     * Finds menu path for a given menu.
     *
     * @param menus       root menu list
     * @param requestedId menu id to find.
     * @return menu list to reach the given requestedId.
     */
    public final List<Menu> findPath(Menu[] menus, int requestedId) {

        // Null means the id was not found in this subtree; it is also how a leaf ends the
        // recursion.
        if (menus == null || menus.length == 0) {
            return null;
        }

        for (Menu innerMenu : menus) {

            // Menus are checked in pre-order, so the first match wins and later menus with the
            // same id are ignored.
            if (innerMenu.id == requestedId) {
                List<Menu> hierarchy = new ArrayList<>();
                hierarchy.add(innerMenu);
                return hierarchy;

            } else {
                List<Menu> children = findPath(innerMenu.getChildren(), requestedId);
                if (children != null) {
                    // Each ancestor is appended as the recursion unwinds, so the list ends with
                    // the top-level menu. Example: A (id 1) holds B (id 2), which holds C (id 3);
                    // findPath for 3 returns [C, B, A].
                    children.add(innerMenu);
                    return children;
                }
            }
        }
        return null;
    }

    /**
     * Static, so it takes the use case to reach its callback. A null or empty path reports
     * onError.
     */
    public static void showMenus(MenuPathUseCase useCase, List<Menu> pathMenus) {
        if (pathMenus == null || pathMenus.size() == 0) {
            useCase.callback.onError();
            return;
        }

        List<String> pathList = new ArrayList<>();
        // Walks the list backwards so names run top-down; for [C, B, A] the path becomes "A / B /
        // C".
        for (int i = pathMenus.size() - 1; i >= 0; --i) {
            pathList.add(pathMenus.get(i).name);
        }
        String path = StringUtils.join(pathList, " / ");
        useCase.callback.onSuccess(new MenuPathResult(pathMenus.toArray(new Menu[pathMenus.size()]), path));
    }
}
