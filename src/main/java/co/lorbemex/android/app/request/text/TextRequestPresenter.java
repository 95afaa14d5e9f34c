/*
 * Keeps the latest typed text, turns its length into send-button and counter updates, and posts it
 * to the current interaction's text endpoint. Each edit from the dialog goes through onTextChange,
 * sendText runs on a tap, and both outcomes of the request end in finish, which clears the ongoing
 * smart action and closes the view if it is still added.
 */
package co.lorbemex.android.app.request.text;

import androidx.annotation.NonNull;

import co.lorbemex.android.broadcast.ApiClient;
import co.lorbemex.android.common.util.Preconditions2;
import co.lorbemex.android.data.ContextState;
import co.lorbemex.android.data.model.Interaction;
import co.lorbemex.android.http.HttpMethod;
import co.lorbemex.android.libs.log.LogFacade;
import co.lorbemex.android.network.ApiCallback;
import co.lorbemex.android.network.ApiResponse2;
import co.lorbemex.android.network.HttpRequest;

import java.util.HashMap;
import java.util.Map;

final class TextRequestPresenter implements TextRequestContract.Presenter {

    public final ContextState session;
    public final TextRequestContract.View2 view;

    public final ApiClient api;

    /**
     * Null until start or the first edit; sendText posts whatever value was stored last.
     */
    public String text;

    public TextRequestPresenter(@NonNull ContextState session,
                                @NonNull ApiClient api,
                                @NonNull TextRequestContract.View2 view) {
        this.session = Preconditions2.requireNonNull(session);
        this.view = Preconditions2.requireNonNull(view);

        this.api = Preconditions2.requireNonNull(api);
    }
    public final void onTextChange(CharSequence charSequence) {
        text = charSequence.toString();

        // Sending is allowed for 1 to 255 characters: a length of 0 or 256 disables it.
        boolean enabled = text.length() > 0 && text.length() <= 255;
        view.setSendEnabled(enabled);

        // the counter is shown once the text gets close to the 255 character limit
        if (text.length() > 223.125F) {
            // For example, 223 characters falls back to the description while 224 shows the
            // counter; at 256 the counter stays visible with send disabled.
            view.showLength(text.length());
        } else {
            view.setupDescription();
        }
    }

    public final void sendText() {
        session.repository.clearOngoingSmartAction();
        final Interaction communication = session.getCurrentSession();
        // With no current interaction there is nothing to post to, so it returns before disabling
        // the send button and the dialog stays as it was.
        if (communication == null) {
            return;
        }

        view.updateHeaderVisibility();
        HashMap<String, String> body = new HashMap<>();
        body.put("text", text);
        // The body is a JSON object with a single "text" key, posted to a path built from the
        // interaction's channel type and id.
        HttpRequest request = new HttpRequest.Builder(api.baseUrl, "{commType}/{commId}/text", HttpMethod.Post)
                .pathParam("commType", communication.getChannelType())
                .pathParam("commId", communication.getId())
                .json(api.encoder.toJson(body))
                .build();
        api.httpClient.enqueue(request, Map.class,
                new ApiCallback<Map>() {
                    @Override
                    public void onSuccess(HttpRequest request, ApiResponse2<Map> response) {
                        int code = response.code;
                        if (code == 200) {
                            LogFacade.info("Send text");
                        } else {
                            LogFacade.warn("Send text failed with code : %d", code);
                        }

                        // Any HTTP answer closes the dialog; a non-200 code is only logged, so the
                        // user gets no retry.
                        finish();
                    }

                    @Override
                    public void onFailure(HttpRequest request, Throwable e) {
                        LogFacade.warn(e, "Send text failed");

                        finish();
                    }
                });
    }

    @Override
    public void start() {
        if (text == null) {
            text = "";
        }
    }

    /**
     * The smart action is cleared before closing so it does not outlive the dialog. The dialog is
     * closed only while still attached.
     */
    public final void finish() {
        session.repository.clearOngoingSmartAction();
        if (view.isActive()) {
            view.close();
        }
    }

}
