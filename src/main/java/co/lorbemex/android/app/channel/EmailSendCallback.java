/*
 * Completes an email channel selection once the menu path lookup returns: the address goes to the
 * view's email composer with the path title, then the screen closes.
 */
package co.lorbemex.android.app.channel;

import co.lorbemex.android.clean.base.UseCase;
import co.lorbemex.android.clean.usecase.menu.navigation.MenuPathUseCase;

final class EmailSendCallback implements UseCase.Listener<MenuPathUseCase.MenuPathResult> {

    private final ChannelPresenter presenter;
    private final String email;

    public EmailSendCallback(ChannelPresenter presenter, String email) {
        this.presenter = presenter;
        this.email = email;
    }

    @Override
    public void onSuccess(MenuPathUseCase.MenuPathResult response) {
        // Once the view is inactive, neither the email nor the close happens, in either callback.
        if (presenter.view.isActive()) {
            presenter.view.sendEmail(email, response.title);
            presenter.view.closeScreen();
        }
    }

    @Override
    public void onError() {
        if (presenter.view.isActive()) {
            // Fall back to the menu name and still send the email.
            presenter.view.sendEmail(email, presenter.menu.name);
            presenter.view.closeScreen();
        }
    }
}
