/*
 * Creates a call on the server in three chained steps, each started from the previous step's
 * callback. First the count use case runs on the foreground executor and gates the flow. Then the
 * enabled VoIP provider names are fetched. Finally a call request is posted, built from the chosen
 * provider, the device-auth check and values from the local repository. Every path ends in one
 * CallCreationCallback method, and a created session is stored in the local repository before the
 * caller hears of it.
 */
package co.lorbemex.android.service;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import co.lorbemex.android.broadcast.ApiClient;
import co.lorbemex.android.api.dto.CallRequest;
import co.lorbemex.android.http.HttpMethod;
import co.lorbemex.android.network.ApiCallback;
import co.lorbemex.android.network.ApiResponse2;
import co.lorbemex.android.network.HttpRequest;
import co.lorbemex.android.app.request.verification.auth.DeviceAuthChecker;
import co.lorbemex.android.clean.base.UseCase;
import co.lorbemex.android.clean.base.UseCaseExecutor;
import co.lorbemex.android.clean.usecase.menu.navigation.CountUseCase;
import co.lorbemex.android.common.util.DateUtils2;
import co.lorbemex.android.data.LocalRepository;
import co.lorbemex.android.data.enums.CallType;
import co.lorbemex.android.data.enums.VoipProvider;
import co.lorbemex.android.data.model.CallSession;
import co.lorbemex.android.libs.log.LogFacade;

import java.util.Date;

public final class CallRequester {

    @NonNull
    public final Context context;

    @NonNull
    public final ApiClient apiClient;

    @NonNull
    public final LocalRepository localRepository;

    @NonNull
    private final UseCaseExecutor useCaseRunner;

    /**
     * Count use case whose result decides whether a call may be requested at all; it shares its
     * name with the private method below but is only run by createCall.
     */
    @NonNull
    private final CountUseCase createCallRequest;

    public CallRequester(@NonNull Context context,
                         @NonNull ApiClient apiClient,
                         @NonNull LocalRepository localRepository,
                         @NonNull UseCaseExecutor useCaseRunner,
                         @NonNull CountUseCase createCallRequest) {
        this.context = context;
        this.apiClient = apiClient;
        this.localRepository = localRepository;
        this.useCaseRunner = useCaseRunner;
        this.createCallRequest = createCallRequest;
    }

    /**
     * Outcomes map as follows: onCancelled when the count use case errors or returns zero,
     * onRequestFailed when the provider list holds no usable provider, onCallRejected with the
     * body text on HTTP 400, and onUnexpectedResponse for transport failures, null bodies and any
     * other status code.
     */
    public interface CallCreationCallback {
        void onCallCreated(CallSession call);

        void onRequestFailed();

        void onCallRejected(String feedback);

        void onCancelled();

        void onUnexpectedResponse();
    }

    /**
     * Entry point; no network request is made until the count use case succeeds with a positive
     * count.
     */
    public void createCall(@NonNull final CallType callType,
                           @Nullable final Date scheduledAt,
                           @Nullable final String callReason,
                           @NonNull final CallCreationCallback callback) {
        useCaseRunner.executeOnForeground(createCallRequest, new CountUseCase.CountRequest(), new UseCase.Listener() {
            @Override
            public void onError() {
                callback.onCancelled();
            }

            @Override
            public void onSuccess(Object result) {
                int count = ((CountUseCase.CountResult) result).count;

                // Example: a count of 0 ends in onCancelled with no request sent, while a count of
                // 3 passes 3 on to be sent in the call request.
                if (count > 0) {
                    createCallRequest(callType, count, scheduledAt, callReason, callback);
                } else {
                    callback.onCancelled();
                }
            }
        });
    }

    /**
     * The provider callback is defined first but runs only after the provider lookup below
     * answers, so the provider request always completes before the call-creation request is sent.
     */
    private void createCallRequest(final CallType callType,
                                   final Integer count,
                                   final Date scheduledAt,
                                   final String callReason,
                                   final CallCreationCallback callback) {
        final VoipCallback providerCallback = new VoipCallback() {
            @Override
            public void onProviderFound(VoipProvider provider) {
                // Device auth is checked at the moment the provider is found, not when createCall
                // was invoked.
                boolean deviceAuthenticated = new DeviceAuthChecker(context).isAuthAvailable();

                CallRequest.Builder builder = new CallRequest.Builder()
                        .setCount(count)
                        .setCallType(callType)
                        .setDeviceAuthenticated(deviceAuthenticated);
                // The provider goes straight onto the wrapped request object, in the enum's string
                // form.
                builder.request.call.voipProvider = provider.toString();
                builder = builder.setLanguage(localRepository.getUserPreferredLanguage());

                // Only scheduled calls use the scheduledAt and callReason arguments, with the date
                // formatted as ISO 8601; every other call type ignores both and takes its
                // voicemail reason from the local repository.
                if (callType == CallType.Scheduled) {
                    builder.request.call.scheduledAt = DateUtils2.formatIso8601(scheduledAt);
                    builder.request.call.voicemailReason = callReason;
                } else {
                    builder.request.call.voicemailReason = localRepository.getVoicemailReason();
                }

                CallRequest call = builder.request;

                LogFacade.info("%s", call);
                apiClient.createCall(call, new ApiCallback<CallSession>() {
                    @Override
                    public void onSuccess(HttpRequest request, ApiResponse2<CallSession> response) {
                        // Only a 200 with a non-null body counts as success; a 200 with an empty
                        // body falls to onUnexpectedResponse.
                        if (response.code == 200) {

                            CallSession call = response.body;
                            if (call != null) {
                                // The session is stored before the callback, so code reacting to
                                // onCallCreated can read it from the repository.
                                localRepository.setCall(call);
                                callback.onCallCreated(call);
                            } else {
                                callback.onUnexpectedResponse();
                            }
                        } else if (response.code == 400) {
                            LogFacade.warn("Failed to create a call by %s", response.text);
                            callback.onCallRejected(response.text);
                        } else {
                            callback.onUnexpectedResponse();
                        }
                    }

                    @Override
                    public void onFailure(HttpRequest request, Throwable e) {
                        callback.onUnexpectedResponse();
                    }
                });
            }

            @Override
            public void onNoProvider() {
                callback.onRequestFailed();
            }

            @Override
            public void onFailure() {
                callback.onUnexpectedResponse();
            }
        };

        HttpRequest request = new HttpRequest.Builder(apiClient.baseUrl, "calls/voip_providers", HttpMethod.Get).build();
        // The provider list is decoded as a plain String array; a null body, a non-200 status or a
        // transport failure all end in providerCallback.onFailure.
        apiClient.httpClient.enqueue(request, String[].class, new ApiCallback<String[]>() {
            @Override
            public void onSuccess(HttpRequest request, ApiResponse2<String[]> response) {
                if (response.code == 200) {
                    String[] providers = response.body;
                    if (providers == null) {
                        LogFacade.warn("Failed to parse VoIP list body");
                        providerCallback.onFailure();
                        return;
                    }

                    // A null result here means none of the returned names gave a provider, which
                    // is reported as onNoProvider rather than as a failure.
                    VoipProvider voipProvider = VoipProvider.firstAvailable(providers);
                    if (voipProvider != null) {
                        providerCallback.onProviderFound(voipProvider);
                        return;
                    }

                    LogFacade.warn("No VoIP provider available");
                    providerCallback.onNoProvider();
                } else {
                    LogFacade.warn("Couldn't get enabled VoIP providers");
                    providerCallback.onFailure();
                }
            }

            @Override
            public void onFailure(HttpRequest request, Throwable e) {
                providerCallback.onFailure();
            }
        });
    }

    public interface VoipCallback {
        void onProviderFound(VoipProvider provider);
        void onNoProvider();
        void onFailure();
    }
}
