/*
 * Turns the selected language's localized after-hours header and message into the screen titles;
 * ChannelPresenter uses this listener when after-hours applies but the menu's own message is not
 * customized.
 */
package co.lorbemex.android.app.channel;

import co.lorbemex.android.clean.base.UseCase;
import co.lorbemex.android.clean.base.language.usecase.SelectLanguageUseCase;
import co.lorbemex.android.clean.entity.localization.LocalizedStrings;

final class AfterHoursMessageCallback implements UseCase.Listener<SelectLanguageUseCase.LanguageResponse> {

    private final ChannelPresenter presenter;

    public AfterHoursMessageCallback(ChannelPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(SelectLanguageUseCase.LanguageResponse response) {
        LocalizedStrings language = response.language;

        LocalizedStrings.LocalizedString afterHoursHeader = language.afterHoursHeader;
        // A missing localized entry becomes a null header or text instead of an error, and
        // setTitles receives whatever is present.
        String header = afterHoursHeader != null ? afterHoursHeader.text : null;

        LocalizedStrings.LocalizedString afterHoursMessage = language.afterHoursMessage;
        String text = afterHoursMessage != null ? afterHoursMessage.text : null;

        presenter.view.setTitles(header, text);
    }

    @Override
    public void onError() {
        // A failed language lookup falls back to showing the menu path title as the description.
        presenter.showMenuName();
    }
}
