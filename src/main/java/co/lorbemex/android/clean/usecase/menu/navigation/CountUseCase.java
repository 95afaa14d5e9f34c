/*
 * Asks the MenuGateway for the menu count and relays the outcome: a success becomes a CountResult
 * wrapping the number, and an error is forwarded to this use case's callback. CountRequest carries
 * no data.
 */
package co.lorbemex.android.clean.usecase.menu.navigation;

import androidx.annotation.NonNull;

import co.lorbemex.android.clean.base.Callback;
import co.lorbemex.android.clean.base.UseCase;
import co.lorbemex.android.clean.usecase.menu.MenuGateway;

public final class CountUseCase extends UseCase<CountUseCase.CountRequest, CountUseCase.CountResult> {

    public final static class CountRequest implements UseCase.Request2 {
    }

    public final static class CountResult implements UseCase.Response2 {
        public final int count;

        public CountResult(int count) {
            this.count = count;
        }
    }

    private final MenuGateway gateway;

    public CountUseCase(@NonNull MenuGateway gateway) {
        this.gateway = gateway;
    }

    @Override
    public final void run(CountRequest parameter) {
        gateway.countMenus(new Callback<Integer>() {
            @Override
            public void onSuccess(@NonNull Integer count) {
                // The Integer from the gateway unboxes into the int field of CountResult.
                callback.onSuccess(new CountResult(count));
            }

            @Override
            public void onError() {
                callback.onError();
            }
        });
    }

}
