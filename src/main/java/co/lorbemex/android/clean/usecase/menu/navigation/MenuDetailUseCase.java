/*
 * Waits for LanguageSelector to report a language, then loads the menu detail with the requested
 * name in that language and wraps it in a MenuDetailResult. The menu is passed on unfiltered, and
 * a gateway error is forwarded unchanged.
 */
package co.lorbemex.android.clean.usecase.menu.navigation;

import androidx.annotation.NonNull;

import co.lorbemex.android.clean.base.Callback;
import co.lorbemex.android.clean.base.UseCase;
import co.lorbemex.android.clean.entity.menu.Menu;
import co.lorbemex.android.clean.language.LanguageSelector;
import co.lorbemex.android.clean.usecase.menu.MenuGateway;

public final class MenuDetailUseCase extends UseCase<MenuDetailUseCase.MenuDetailRequest, MenuDetailUseCase.MenuDetailResult> {

    public final static class MenuDetailRequest implements Request2 {

        public final String name;

        public MenuDetailRequest(String name) {
            this.name = name;
        }
    }

    public final static class MenuDetailResult implements Response2 {
        public final Menu menu;

        public MenuDetailResult(Menu menu) {
            this.menu = menu;
        }
    }

    public final MenuGateway menuGateway;
    private final LanguageSelector gateway;

    public MenuDetailUseCase(@NonNull MenuGateway menuGateway, @NonNull LanguageSelector gateway) {
        this.menuGateway = menuGateway;
        this.gateway = gateway;
    }

    @Override
    public final void run(final MenuDetailRequest detailRequest) {
        // Loading starts only when the selector invokes this listener, and again on each later
        // invocation.
        gateway.setListener(new LanguageSelector.Listener() {
            @Override
            public void onLanguageSelected(String language) {
                // name may be null; the gateway contract marks it nullable.
                menuGateway.loadMenu(language, detailRequest.name, new Callback<Menu>() {
                    @Override
                    public void onSuccess(@NonNull Menu menu) {
                        callback.onSuccess(new MenuDetailResult(menu));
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
