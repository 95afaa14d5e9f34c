package co.lorbemex.android.app.call.phonenumber.create;

import android.content.Context;

import androidx.annotation.NonNull;

import co.lorbemex.android.R;
import co.lorbemex.android.broadcast.ApiClient;
import co.lorbemex.android.network.AuthManager;
import co.lorbemex.android.app.call.phonenumber.PhoneNumberInputContract;
import co.lorbemex.android.clean.domain.UseCaseHandler;
import co.lorbemex.android.clean.domain.menu.usecase.GetMenuCount;
import co.lorbemex.android.common.util.AssertUtil;
import co.lorbemex.android.data.LocalRepository;
import co.lorbemex.android.data.enums.CallKind;
import co.lorbemex.android.data.enums.CallType;
import co.lorbemex.android.data.model.Call;
import co.lorbemex.android.service.CallRequester;

import java.util.Date;

/**
 * Requests a scheduled call through CallRequester, using the date stored in the local repository.
 * Each outcome is reported to the view only while it is active.
 */
public final class ScheduledCallCreator implements CallCreator {

    public final Context context;
    private final ApiClient apiClient;
    private final AuthManager authManager;
    private final LocalRepository localRepository;
    public final PhoneNumberInputContract.View view;
    private final UseCaseHandler useCaseExecutor;
    private final GetMenuCount countUseCase;

    public ScheduledCallCreator(@NonNull Context context,
                                @NonNull ApiClient apiClient,
                                @NonNull AuthManager authManager,
                                @NonNull LocalRepository localRepository,
                                @NonNull PhoneNumberInputContract.View view,
                                @NonNull UseCaseHandler useCaseExecutor,
                                @NonNull GetMenuCount countUseCase) {
        this.context = AssertUtil.checkNotNull(context);
        this.apiClient = AssertUtil.checkNotNull(apiClient);
        this.authManager = AssertUtil.checkNotNull(authManager);
        this.localRepository = AssertUtil.checkNotNull(localRepository);
        this.view = AssertUtil.checkNotNull(view);
        this.useCaseExecutor = useCaseExecutor;
        this.countUseCase = countUseCase;
    }

    @Override
    public void start() {
        // A stored call of the scheduled kind closes the screen at once; other stored call kinds
        // leave it open.
        final Call call = localRepository.getCall();
        if (call != null) {
            final CallKind callKind = CallKind.fromValue(call.type);
            if (callKind == CallKind.Scheduled) {
                view.closeScreen();
            }
        }
    }

    @Override
    public void createCall(String phoneNumber) {
        // Runs on every attempt, including ones that stop below for lack of a date.
        authManager.invalidateAuthToken();

        final CallRequester.CallCreationCallback callCreationCallback = new CallRequester.CallCreationCallback() {
            @Override
            public void onCallCreated(Call response) {
                if (!view.isViewActive()) {
                    return;
                }

                // Redirect to schedule call confirm screen
                view.showScheduleConfirm();
            }

            @Override
            public void onCallRejected(String errorMessage) {
                if (!view.isViewActive()) {
                    return;
                }

                view.showErrorToast(errorMessage);
            }

            @Override
            public void onRequestFailed() {
                if (!view.isViewActive()) {
                    return;
                }

                final String errorMessage = context.getString(R.string.ujet_error_call_create_fail_android);
                view.showError(errorMessage);
            }

            @Override
            public void onCancelled() {
                // Cancelling restarts the flow instead of showing an error.
                if (view.isViewActive()) {
                    view.setupTitle();
                    view.restartUjetActivity();
                }
            }

            @Override
            public void onUnexpectedResponse() {
                if (!view.isViewActive()) {
                    return;
                }

                final String errorMessage = context.getString(R.string.ujet_error_call_create_fail_android);
                view.showError(errorMessage);
            }
        };

        final CallRequester callRequester = new CallRequester(context, apiClient, localRepository, useCaseExecutor, countUseCase);
        final Date scheduledDate = callRequester.localRepository.getScheduledDate();
        // No scheduled date to request the call with
        if (scheduledDate == null) {
            // A missing date reports as an unexpected response and shows the generic create
            // failure without sending any request.
            callCreationCallback.onUnexpectedResponse();
            return;
        }
        callRequester.createCall(CallType.Scheduled, scheduledDate, phoneNumber, callCreationCallback);
    }
}
