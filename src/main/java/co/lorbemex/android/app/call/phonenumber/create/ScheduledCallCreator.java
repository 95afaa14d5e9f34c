/*
 * Requests a scheduled call through CallRequester, using the date kept in LocalRepository, and
 * routes each outcome to the view. start() closes the screen right away when the repository
 * already holds a call whose type maps to CallKind.Scheduled. createCall invalidates the auth
 * token, stops with the unexpected-response path if no date is stored, and otherwise passes the
 * call type, date and phone number to CallRequester.
 */
package co.lorbemex.android.app.call.phonenumber.create;

import android.content.Context;

import androidx.annotation.NonNull;

import co.lorbemex.android.R;
import co.lorbemex.android.broadcast.ApiClient;
import co.lorbemex.android.network.AuthManager;
import co.lorbemex.android.app.call.phonenumber.PhoneNumberInputContract;
import co.lorbemex.android.clean.base.UseCaseExecutor;
import co.lorbemex.android.clean.usecase.menu.navigation.CountUseCase;
import co.lorbemex.android.common.util.Preconditions2;
import co.lorbemex.android.data.LocalRepository;
import co.lorbemex.android.data.enums.CallKind;
import co.lorbemex.android.data.enums.CallType;
import co.lorbemex.android.data.model.CallSession;
import co.lorbemex.android.service.CallRequester;

import java.util.Date;

public final class ScheduledCallCreator implements CallCreator {

    public final Context context;
    private final ApiClient apiClient;
    private final AuthManager authManager;
    private final LocalRepository localRepository;
    public final PhoneNumberInputContract.View2 view;
    private final UseCaseExecutor useCaseExecutor;
    private final CountUseCase countUseCase;

    public ScheduledCallCreator(@NonNull Context context,
                                @NonNull ApiClient apiClient,
                                @NonNull AuthManager authManager,
                                @NonNull LocalRepository localRepository,
                                @NonNull PhoneNumberInputContract.View2 view,
                                @NonNull UseCaseExecutor useCaseExecutor,
                                @NonNull CountUseCase countUseCase) {
        this.context = Preconditions2.requireNonNull(context);
        this.apiClient = Preconditions2.requireNonNull(apiClient);
        this.authManager = Preconditions2.requireNonNull(authManager);
        this.localRepository = Preconditions2.requireNonNull(localRepository);
        this.view = Preconditions2.requireNonNull(view);
        // The executor and the count use case are stored without checks and are used only to build
        // the CallRequester.
        this.useCaseExecutor = useCaseExecutor;
        this.countUseCase = countUseCase;
    }

    @Override
    public void start() {
        final CallSession call = localRepository.getCall();
        // With no stored call, or one of another kind, the screen stays open for input.
        if (call != null) {
            final CallKind callKind = CallKind.fromValue(call.type);
            if (callKind == CallKind.Scheduled) {
                view.closeScreen();
            }
        }
    }

    @Override
    public void createCall(String phoneNumber) {
        // The token is invalidated before the date check, so this also happens when no request is
        // made.
        authManager.invalidateAuthToken();

        // Every outcome except onCancelled returns at once when the view is no longer active.
        // onCancelled restarts the activity only while the view is active.
        final CallRequester.CallCreationCallback callCreationCallback = new CallRequester.CallCreationCallback() {
            @Override
            public void onCallCreated(CallSession response) {
                if (!view.isActive()) {
                    return;
                }

                // Redirect to schedule call confirm screen
                view.showScheduleConfirm();
            }

            @Override
            public void onCallRejected(String errorMessage) {
                if (!view.isActive()) {
                    return;
                }

                // A rejection shows the message it carries as a toast. Failed and unexpected
                // responses show the generic create-fail message through showError.
                view.showErrorToast(errorMessage);
            }

            @Override
            public void onRequestFailed() {
                if (!view.isActive()) {
                    return;
                }

                final String errorMessage = context.getString(R.string.ujet_error_call_create_fail_android);
                view.showError(errorMessage);
            }

            @Override
            public void onCancelled() {
                if (view.isActive()) {
                    view.isActive();
                    view.restartUjetActivity();
                }
            }

            @Override
            public void onUnexpectedResponse() {
                if (!view.isActive()) {
                    return;
                }

                final String errorMessage = context.getString(R.string.ujet_error_call_create_fail_android);
                view.showError(errorMessage);
            }
        };

        // A new CallRequester is built for each createCall from the same dependencies. The
        // scheduled date is read through its localRepository field.
        final CallRequester callRequester = new CallRequester(context, apiClient, localRepository, useCaseExecutor, countUseCase);
        final Date scheduledDate = callRequester.localRepository.getScheduledDate();
        // No scheduled date to request the call with
        if (scheduledDate == null) {
            // A missing date is reported as an unexpected response, so the user sees the
            // create-fail message and CallRequester is never called.
            callCreationCallback.onUnexpectedResponse();
            return;
        }
        // phoneNumber is passed through unchanged and may be null from the presenter's skip path.
        callRequester.createCall(CallType.Scheduled, scheduledDate, phoneNumber, callCreationCallback);
    }
}
