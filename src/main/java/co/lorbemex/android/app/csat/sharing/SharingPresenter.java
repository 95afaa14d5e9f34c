/*
 * Decides which sharing options the dialog shows and reports finished shares to the server.
 * start() loads the pending rating and either ends the flow at once or hides the Twitter and
 * Facebook buttons whose settings, SDK or company URL are missing. sharePost posts the provider to
 * the rating's sharing endpoint, and both of its callback paths end in notifyFinished. Cancels and
 * failures outside native Facebook mode also end in notifyFinished, which hands control back to
 * the view.
 */
package co.lorbemex.android.app.csat.sharing;

import android.content.Context;

import androidx.annotation.NonNull;

import co.lorbemex.android.broadcast.ApiClient;
import co.lorbemex.android.api.dto.TypeRequest;
import co.lorbemex.android.http.HttpMethod;
import co.lorbemex.android.network.ApiCallback;
import co.lorbemex.android.network.ApiResponse2;
import co.lorbemex.android.network.HttpRequest;
import co.lorbemex.android.network.response.SuccessResponse;
import co.lorbemex.android.data.ContextState;
import co.lorbemex.android.data.enums.SocialProvider;
import co.lorbemex.android.data.model.Interaction;
import co.lorbemex.android.data.model.SharingSetting;
import co.lorbemex.android.internal.SdkConfig;
import co.lorbemex.android.libs.log.LogFacade;

import com.facebook.FacebookSdk;

final class SharingPresenter implements SharingContract.SharingHost {
    public final SharingContract.SharingView view;
    private final ContextState repositories;
    private final ApiClient apiClient;
    private final Context context;

    public Interaction rating;

    public SharingPresenter(
            @NonNull Context context,
            @NonNull ContextState repositories,
            @NonNull ApiClient apiClient,
            @NonNull SharingContract.SharingView view) {
        this.context = context;
        this.repositories = repositories;
        this.apiClient = apiClient;
        this.view = view;
    }

    @Override
    public void start() {
        rating = repositories.repository.getRateRepository().getPendingRating();

        // The flow ends before any button is touched when there is no pending rating, CSAT is
        // disabled, or sharing is not available.
        if (rating == null || rating.getCsatSetting().enabled == false
                || !rating.getCsatSetting().getSharingSetting().isSharingAvailable()) {
            notifyFinished();
            return;
        }

        SharingSetting sharing = rating.getCsatSetting().getSharingSetting();
        // Twitter stays visible only when both its own flag and the general sharing switch are on.
        if (!(sharing.twitter && sharing.enabled)) {
            view.hideTwitterButton();
        }

        boolean facebookEnabled = false;
        // The Facebook SDK is initialized on demand. NoClassDefFoundError is caught so that,
        // without the SDK classes, Facebook simply stays off.
        try {
            if (!FacebookSdk.isInitialized()) {
                FacebookSdk.sdkInitialize(context);
            }
            facebookEnabled = FacebookSdk.isInitialized();
        } catch (NoClassDefFoundError ignore) { }

        // Facebook needs an initialized SDK, a non-null companyUrl to share, and both its flag and
        // the sharing switch. For example, a ready SDK with a null companyUrl still hides the
        // button.
        facebookEnabled &= SdkConfig.instance.companyUrl != null;
        sharing = rating.getCsatSetting().getSharingSetting();
        facebookEnabled &= sharing.facebook && sharing.enabled;

        if (!facebookEnabled) {
            view.hideFacebookButton();
        }
    }

    public void sharePost(SocialProvider provider) {
        ApiClient client = apiClient;
        String channelType = rating.getChannelType();
        int id = rating.getId();
        // The request is a POST to {commType}/{commId}/sharing on the client's base URL, filled
        // with the rating's channel type and id, and carries the provider as a JSON body.
        TypeRequest body = new TypeRequest(provider);
        ApiCallback<SuccessResponse> callback = new ApiCallback<SuccessResponse>() {
            // Any HTTP response ends the flow; a non-200 code only turns the log line into a
            // warning.
            @Override
            public void onSuccess(HttpRequest request, ApiResponse2<SuccessResponse> response) {
                if (response.code == 200) {
                    LogFacade.info("Sharing send success [%s %d]",
                            rating.getChannelType(), rating.getId());
                } else {
                    LogFacade.warn("Sharing send error with code %d [%s %d]", response.code,
                            rating.getChannelType(), rating.getId());
                }

                notifyFinished();
            }

            @Override
            public void onFailure(HttpRequest request, Throwable error) {
                LogFacade.warn(error, "Sharing send error [%s %d]",
                        rating.getChannelType(), rating.getId());
                notifyFinished();
            }
        };
        HttpRequest request = new HttpRequest.Builder(client.baseUrl,
                "{commType}/{commId}/sharing", HttpMethod.Post)
                .pathParam("commType", (Object) channelType)
                .pathParam("commId", Integer.valueOf(id))
                .json(client.encoder.toJson(body))
                .build();
        client.httpClient.enqueue(request, SuccessResponse.class, callback);
    }

    /**
     * After a native Facebook cancel, the dialog stays open. Otherwise, including every Twitter
     * cancel, sharing ends.
     */
    public void onShareCancelled(boolean nativeShown) {
        if (!nativeShown) {
            notifyFinished();
        }
    }

    /**
     * Failures follow the same rule as cancellation: only a non-native failure ends the flow.
     */
    public void onShareFailed(boolean nativeShown) {
        if (!nativeShown) {
            notifyFinished();
        }
    }

    public void notifyFinished() {
        view.finishSharing();
    }
}
