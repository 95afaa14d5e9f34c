/*
 * Waits for LanguageSelector to report a language, then loads the menu tree for the requested id
 * and title in that language. The returned menu's children are passed through the filter built
 * from the request's flags and replaced on that same menu object, which is then delivered in a
 * MenuChildrenResult. A gateway error is forwarded unchanged.
 */
package co.lorbemex.android.clean.usecase.menu.navigation;

import androidx.annotation.NonNull;

import co.lorbemex.android.clean.base.Callback;
import co.lorbemex.android.clean.base.UseCase;
import co.lorbemex.android.clean.entity.menu.Menu;
import co.lorbemex.android.clean.language.LanguageSelector;
import co.lorbemex.android.clean.usecase.menu.MenuGateway;
import co.lorbemex.android.clean.usecase.menu.filter.MenuFilter;
import co.lorbemex.android.clean.usecase.menu.filter.MenuFilterFactory;

public final class MenuChildrenUseCase extends UseCase<MenuChildrenUseCase.MenuChildrenRequest, MenuChildrenUseCase.MenuChildrenResult> {

    public final static class MenuChildrenRequest implements Request2 {

        public final int menuId;
        public final String title;
        public final int filterFlags;

        /**
         * filterFlags is always set to 2, so every request applies HiddenMenuFilter to the loaded
         * children.
         */
        public MenuChildrenRequest(int menuId, String title) {
            this.menuId = menuId;
            this.title = title;
            // Hidden menu filter
            filterFlags = 2;
        }
    }

    public final static class MenuChildrenResult implements Response2 {
        public final Menu menu;

        public MenuChildrenResult(Menu menu) {
            this.menu = menu;
        }
    }

    public final MenuGateway menuGateway;
    private final LanguageSelector gateway;

    public MenuChildrenUseCase(@NonNull MenuGateway menuGateway, @NonNull LanguageSelector gateway) {
        this.menuGateway = menuGateway;
        this.gateway = gateway;
    }

    @Override
    public final void run(final MenuChildrenRequest childrenRequest) {
        // Nothing loads until the selector invokes this listener; each invocation starts a new
        // loadMenuTree call.
        gateway.setListener(new LanguageSelector.Listener() {
            @Override
            public void onLanguageSelected(String language) {
                menuGateway.loadMenuTree(childrenRequest.menuId, language, childrenRequest.title, new Callback<Menu>() {
                    @Override
                    public void onSuccess(@NonNull Menu menu) {
                        // The filter is built per result; HiddenMenuFilter recurses, so the whole
                        // subtree below the menu is filtered, not only its direct children.
                        MenuFilter filter = MenuFilterFactory.createFilter(childrenRequest.filterFlags);
                        menu.children = filter.filter(menu.getChildren());
                        callback.onSuccess(new MenuChildrenResult(menu));
                    }

                    @Override
                    public void onError() {
                        callback.onError();
                    }
                });
            }
        });
    }
}
