/*
 * Receives the menu detail lookup started by ChannelPresenter.start, stores the menu on the
 * presenter and renders its channels.
 */
package co.lorbemex.android.app.channel;

import co.lorbemex.android.clean.base.UseCase;
import co.lorbemex.android.clean.usecase.menu.navigation.MenuDetailUseCase;

final class MenuLoadCallback implements UseCase.Listener<MenuDetailUseCase.MenuDetailResult> {

    private final ChannelPresenter presenter;

    public MenuLoadCallback(ChannelPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(MenuDetailUseCase.MenuDetailResult response) {
        // The menu must be set before showChannels, which reads it immediately.
        presenter.menu = response.menu;
        presenter.showChannels();
    }

    @Override
    public void onError() {
        // On failure an active view shows the menu-updated alert and restarts; an inactive one is
        // left alone.
        if (presenter.view.isActive()) {
            presenter.view.showMenuUpdatedAlert();
            presenter.view.restart();
        }
    }
}
