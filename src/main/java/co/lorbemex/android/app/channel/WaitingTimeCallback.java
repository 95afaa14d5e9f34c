/*
 * Handles the menu waiting-time fetch started by ChannelPresenter.displayWaitingTime. It stores
 * the chat and voice call times in their repositories and shows them on the view. On any failure
 * the view gets the fixed 86400 for both, replacing the -1 values showChannels set before the
 * fetch.
 */
package co.lorbemex.android.app.channel;

import co.lorbemex.android.network.ApiCallback;
import co.lorbemex.android.network.ApiResponse2;
import co.lorbemex.android.network.HttpRequest;
import co.lorbemex.android.data.model.MenuChannels;
import co.lorbemex.android.libs.log.LogFacade;

import java.net.HttpURLConnection;

final class WaitingTimeCallback implements ApiCallback<MenuChannels> {

    private final ChannelPresenter presenter;

    public WaitingTimeCallback(ChannelPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(HttpRequest request, ApiResponse2<MenuChannels> response) {
        MenuChannels channels = response.body;

        int responseCode = response.code;
        // Success needs HTTP 200 and a parsed body; a 200 with no body counts as a failure.
        boolean success = responseCode == HttpURLConnection.HTTP_OK & channels != null;

        if (success) {
            // The repositories are updated whatever the view state; only the view calls wait for
            // isActive.
            presenter.dataProvider.repository.getChatRepository().setWaitingTime(channels.chat);
            presenter.dataProvider.repository.getCallRepository().setWaitingTime(channels.voiceCall);

            if (presenter.view.isActive()) {
                presenter.view.setChatWaitingTime(channels.chat);
                presenter.view.setInstantCallWaitingTime(channels.voiceCall);
            }
        } else {
            LogFacade.warn("displayWaitingTime error with code [%d]", responseCode);
            // Fallback waiting time when none could be fetched
            if (presenter.view.isActive()) {
                presenter.view.setChatWaitingTime(86400);
                presenter.view.setInstantCallWaitingTime(86400);
            }
        }
    }

    @Override
    public void onFailure(HttpRequest request, Throwable exception) {
        // A transport failure is treated the same as a bad response, apart from logging the
        // exception.
        LogFacade.warn(exception, "displayWaitingTime error");
        // Fallback waiting time when none could be fetched
        if (presenter.view.isActive()) {
            presenter.view.setChatWaitingTime(86400);
            presenter.view.setInstantCallWaitingTime(86400);
        }
    }
}
