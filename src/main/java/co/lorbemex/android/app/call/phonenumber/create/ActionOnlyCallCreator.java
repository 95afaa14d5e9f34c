/*
 * Creates an action-only call and hands the user to the dialer. createCall first fetches a count
 * through CountUseCase, builds a CallRequest from it, asks the host's UjetRequestListener to sign
 * an empty custom-data map, then posts the call through ApiClient. On a 200 response the session
 * is stored in LocalRepository, ActionOnlyCallService is started if it is not already running, and
 * the service is bound. ServiceConnector runs onBound once the binding arrives; that step either
 * closes the screen and dials, or undoes the call when the view is no longer active.
 * LocalRepository is the shared state between these steps: it holds the call, the language and the
 * number that is dialed.
 */
package co.lorbemex.android.app.call.phonenumber.create;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import androidx.annotation.NonNull;

import co.lorbemex.android.R;
import co.lorbemex.android.UjetPayloadType;
import co.lorbemex.android.UjetRequestListener;
import co.lorbemex.android.UjetTokenCallback;
import co.lorbemex.android.broadcast.ApiClient;
import co.lorbemex.android.api.dto.SignedData;
import co.lorbemex.android.api.dto.CallRequest;
import co.lorbemex.android.network.ApiCallback;
import co.lorbemex.android.network.HttpRequest;
import co.lorbemex.android.network.ApiResponse2;
import co.lorbemex.android.app.call.phonenumber.PhoneNumberInputContract;
import co.lorbemex.android.app.request.verification.auth.DeviceAuthChecker;
import co.lorbemex.android.clean.base.UseCase;
import co.lorbemex.android.clean.base.UseCaseExecutor;
import co.lorbemex.android.clean.usecase.menu.navigation.CountUseCase;
import co.lorbemex.android.common.EmptyApiCallback;
import co.lorbemex.android.common.util.Preconditions2;
import co.lorbemex.android.common.util.PhoneUtils;
import co.lorbemex.android.common.util.ServiceUtils;
import co.lorbemex.android.data.LocalRepository;
import co.lorbemex.android.data.enums.CallType;
import co.lorbemex.android.data.model.Interaction;
import co.lorbemex.android.data.model.CallSession;
import co.lorbemex.android.libs.log.LogFacade;
import co.lorbemex.android.service.ActionOnlyCallService;
import co.lorbemex.android.service.ServiceBinder;

import java.util.HashMap;
import java.util.Map;

/**
 * Creates an action-only call on the server, then starts and binds ActionOnlyCallService and dials
 * the stored number. If the screen has gone away by then, it tears the call down instead.
 */
public final class ActionOnlyCallCreator implements CallCreator {

    /**
     * The context serves service start, bind and stop, string lookups and dialing. The repository
     * carries the call and the action-only number between the creation callback and the bound
     * callback.
     */
    public final Context context;
    public final ApiClient apiClient;
    public final LocalRepository localRepository;
    public final UjetRequestListener requestListener;
    public final PhoneNumberInputContract.View2 view;
    private final UseCaseExecutor useCaseExecutor;
    private final CountUseCase countUseCase;

    /**
     * Only the first five arguments go through requireNonNull; the executor and the count use case
     * are stored as given.
     */
    public ActionOnlyCallCreator(@NonNull Context context,
                                 @NonNull ApiClient apiClient,
                                 @NonNull LocalRepository localRepository,
                                 @NonNull UjetRequestListener requestListener,
                                 @NonNull PhoneNumberInputContract.View2 view,
                                 @NonNull UseCaseExecutor useCaseExecutor,
                                 @NonNull CountUseCase countUseCase) {
        this.context = Preconditions2.requireNonNull(context);
        this.apiClient = Preconditions2.requireNonNull(apiClient);
        this.localRepository = Preconditions2.requireNonNull(localRepository);
        this.requestListener = Preconditions2.requireNonNull(requestListener);
        this.view = Preconditions2.requireNonNull(view);
        this.useCaseExecutor = useCaseExecutor;
        this.countUseCase = countUseCase;
    }

    /**
     * Nothing is prepared ahead of time, so every step, including the count lookup, runs inside
     * createCall.
     */
    @Override
    public void start() {
        // NOP
    }

    /**
     * phoneNumber goes into the request unchanged and may be null. The presenter passes null from
     * its skip path and "+<country code> <number>" from its next path. Each step here is nested in
     * the previous one's callback: count, then signing, then the HTTP call, then the service bind.
     */
    @Override
    public void createCall(final String phoneNumber) {
        // Fetch current count
        useCaseExecutor.executeOnForeground(countUseCase, new CountUseCase.CountRequest(), new UseCase.Listener<CountUseCase.CountResult>() {
            @Override
            public void onSuccess(CountUseCase.CountResult response) {
                final int count = response.count;
                // Whether device authentication is available is computed here, at creation time,
                // and sent along with the count in the request.
                final boolean isAuthAvailable = new DeviceAuthChecker(context).isAuthAvailable();

                // Make create builder
                final CallRequest.Builder builder = new CallRequest.Builder();
                builder.setCount(count);
                builder.setCallType(CallType.ActionOnlyCall);
                builder.setPhoneNumber(phoneNumber);
                builder.setDeviceAuthenticated(isAuthAvailable);
                // The preferred language is read from the repository at the moment the request is
                // built.
                builder.setLanguage(localRepository.getUserPreferredLanguage());

                // Sign customData and create call
                requestListener.onSignPayloadRequest(new HashMap<String, Object>(), UjetPayloadType.CustomData, new UjetTokenCallback() {
                    @Override
                    public void onToken(@NonNull String token) {
                        // A null token falls back to unsecured custom data built from a null map.
                        // Any other token is sent as signed data.
                        final SignedData customData = token == null
                                ? SignedData.ofUnsecured((Map) null)
                                : SignedData.ofSigned(token);
                        // The builder's request object is mutated after the other setters have
                        // run. That same object is what createCall posts.
                        builder.request.customData = customData;

                        apiClient.createCall(builder.request, new ApiCallback<CallSession>() {
                            @Override
                            public void onSuccess(HttpRequest request, ApiResponse2<CallSession> response) {
                                // Only status 200 counts as success. Any other code shows the same
                                // create-fail message as a transport failure.
                                if (response.code == 200) {
                                    // Call creation succeed
                                    final CallSession call = response.body;
                                    // The session is stored before binding so that the teardown
                                    // branch can read it back through getCall and end it on the
                                    // server.
                                    localRepository.setCall(call);

                                    // onBound must be assigned before bind(), because
                                    // onServiceConnected calls it without a null check.
                                    final ServiceConnector connector = new ServiceConnector();
                                    connector.onBound = new Runnable() {
                                        @Override
                                        public void run() {
                                            // When the screen has gone away, the call is undone in
                                            // this order: unbind, stop the service, clear the
                                            // stored call and the action-only number, then end the
                                            // call on the server using the id read before
                                            // clearing.
                                            if (!view.isActive()) {
                                                connector.unbind();
                                                // Stop the call service
                                                final Intent intent = new Intent(context, ActionOnlyCallService.class);
                                                context.stopService(intent);

                                                // Remove the stored call
                                                final Interaction currentCall = localRepository.getCall();
                                                localRepository.setCall(null);

                                                // Remove number from local
                                                localRepository.setActionOnlyCallNumber(null);

                                                // With no stored call there is no id to end, so the
                                                // server is not contacted.
                                                if (currentCall != null) {
                                                    // End the call on the server
                                                    apiClient.endCall(currentCall.getId(), new EmptyApiCallback());
                                                }
                                                return;
                                            }

                                            // Close the call setup screen
                                            view.closeScreen();

                                            // Place a phone call
                                            final String phoneNumber = localRepository.getActionOnlyCallNumber();
                                            // The number dialed is the one held in
                                            // LocalRepository, not the phoneNumber argument of
                                            // createCall.
                                            PhoneUtils.dialNumber(context, phoneNumber);
                                        }
                                    };

                                    // Bind the call service
                                    if (ServiceUtils.isServiceRunning(context, ActionOnlyCallService.class)) {
                                        // bindService is called with flags 0. On Android that
                                        // means binding alone does not create the service, so the
                                        // service must already be running.
                                        connector.bind();
                                    } else {
                                        // Start service if not running.
                                        final Intent intent = new Intent(context, ActionOnlyCallService.class);
                                        // The service is started explicitly first, so that the
                                        // flag-0 bind that follows has a running service to
                                        // connect to.
                                        context.startService(intent);
                                        connector.bind();
                                    }
                                } else {
                                    final String errorMessage = context.getString(R.string.ujet_error_call_create_fail_android);
                                    view.showError(errorMessage);
                                }
                            }

                            @Override
                            public void onFailure(HttpRequest request, Throwable e) {
                                final String errorMessage = context.getString(R.string.ujet_error_call_create_fail_android);
                                view.showError(errorMessage);
                            }
                        });
                    }
                });
            }

            // A failed count lookup never reaches the server. The activity is restarted only while
            // the view is still active.
            @Override
            public void onError() {
                if (view.isActive()) {
                    view.isActive();
                    view.restartUjetActivity();
                }
            }
        });
    }

    /**
     * The binding is used only as a signal that the service is up. onServiceConnected takes the
     * service from the binder, unbinds immediately, then runs onBound once.
     */
    public final class ServiceConnector implements ServiceConnection {

        private ActionOnlyCallService service;

        public Runnable onBound;

        /**
         * Flags 0 do not create the service, so callers start it first when it is not running.
         */
        public void bind() {
            Intent serviceIntent = new Intent(context, ActionOnlyCallService.class);
            context.bindService(serviceIntent, this, 0);
        }

        public void unbind() {
            // unbind does nothing until a connection has delivered the service, and nothing after
            // onServiceDisconnected has cleared it.
            if (service == null) return;

            // Only unbind while the service is running.
            if (ServiceUtils.isServiceRunning(context, ActionOnlyCallService.class)) {
                // A RuntimeException from unbindService, such as Android's
                // IllegalArgumentException for a connection that is not registered, is logged and
                // dropped.
                try {
                    context.unbindService(this);
                } catch (RuntimeException e) {
                    // Skip this exception.
                    LogFacade.debug("Skip unbind service");
                }
            }
        }

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // The binder must be a ServiceBinder whose service is an ActionOnlyCallService. Any
            // other binder throws ClassCastException here.
            service = (ActionOnlyCallService) ((ServiceBinder) iBinder).getService();
            // unbind service
            unbind();
            // call helper run() method
            onBound.run();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Clearing the reference makes any later unbind() return early.
            service = null;
        }
    }
}
