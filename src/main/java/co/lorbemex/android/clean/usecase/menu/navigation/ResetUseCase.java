/*
 * Selects the requested menu id on the gateway and then reports success at once with an empty
 * ResetResult. No error is ever reported.
 */
package co.lorbemex.android.clean.usecase.menu.navigation;

import co.lorbemex.android.clean.base.UseCase;
import co.lorbemex.android.clean.usecase.menu.MenuGateway;

public final class ResetUseCase extends UseCase<ResetUseCase.ResetRequest, ResetUseCase.ResetResult> {

    public final static class ResetRequest implements UseCase.Request2 {

        public final int menuId;

        public ResetRequest(int menuId) {
            this.menuId = menuId;
        }
    }

    public final static class ResetResult implements UseCase.Response2 {
    }

    private final MenuGateway menuGateway;

    public ResetUseCase(MenuGateway menuGateway) {
        this.menuGateway = menuGateway;
    }

    @Override
    public final void run(ResetRequest request) {
        menuGateway.selectMenu(request.menuId);
        callback.onSuccess(new ResetResult());
    }
}
