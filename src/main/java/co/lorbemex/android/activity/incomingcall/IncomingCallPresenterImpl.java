package co.lorbemex.android.activity.incomingcall;

import androidx.annotation.NonNull;

import co.lorbemex.android.broadcast.ApiClient;
import co.lorbemex.android.api.dto.CallStatusBody;
import co.lorbemex.android.network.ApiCallback;
import co.lorbemex.android.network.ApiResponse2;
import co.lorbemex.android.network.HttpRequest;
import co.lorbemex.android.clean.base.UseCaseExecutor;
import co.lorbemex.android.clean.base.UseCase;
import co.lorbemex.android.clean.base.company.usecase.FetchCompanyUseCase;
import co.lorbemex.android.clean.usecase.menu.navigation.ResetUseCase;
import co.lorbemex.android.clean.entity.company.CompanySettings;
import co.lorbemex.android.common.TaskCallback;
import co.lorbemex.android.common.util.Preconditions2;
import co.lorbemex.android.common.util.ThreadUtils;
import co.lorbemex.android.data.ContextState;
import co.lorbemex.android.data.enums.CallFlag;
import co.lorbemex.android.data.enums.CallStatus;
import co.lorbemex.android.data.enums.ErrorCode;
import co.lorbemex.android.data.model.CallSession;
import co.lorbemex.android.data.model.MenuItem2;
import co.lorbemex.android.data.model.Participant;
import co.lorbemex.android.internal.SdkConfig;
import co.lorbemex.android.libs.log.LogFacade;

/**
 * Drives one incoming call. It loads the company name and the call session, enables answering, and
 * cancels the call on decline or after a one-minute timeout.
 */
public final class IncomingCallPresenterImpl implements IncomingCallContract.IncomingCallPresenter {

    public final SdkConfig ujet;
    public final ContextState dataManager;
    private final ApiClient apiClient;
    public final IncomingCallContract.IncomingCallView view;
    public final int callId;
    public final UseCaseExecutor interactor;
    private final FetchCompanyUseCase request;
    public final ResetUseCase menuRequest;

    /**
     * start() runs on every resume. timeoutScheduled keeps the timeout single, timedOut drops late
     * load results, and alertStarted keeps updates from restarting the alert.
     */
    private boolean timeoutScheduled;
    public boolean timedOut;
    public boolean viewDestroyed;
    private boolean alertStarted;

    public IncomingCallPresenterImpl(@NonNull SdkConfig ujet,
                                     @NonNull ContextState dataManager,
                                     @NonNull ApiClient apiClient,
                                     @NonNull IncomingCallContract.IncomingCallView view,
                                     int callId,
                                     @NonNull UseCaseExecutor interactor,
                                     @NonNull FetchCompanyUseCase request,
                                     @NonNull ResetUseCase menuRequest) {
        this.ujet = Preconditions2.requireNonNull(ujet);
        this.dataManager = Preconditions2.requireNonNull(dataManager);
        this.apiClient = Preconditions2.requireNonNull(apiClient);
        this.view = Preconditions2.requireNonNull(view);
        this.callId = callId;
        this.interactor = Preconditions2.requireNonNull(interactor);
        this.request = Preconditions2.requireNonNull(request);
        this.menuRequest = Preconditions2.requireNonNull(menuRequest);
    }

    @Override
    public void start() {
        // 0 is the default when the intent carries no call id.
        if (callId == 0) {
            view.exitScreen();
            LogFacade.warn("Incoming call id is not set");
            return;
        }

        // If the fetch fails, the configured company name is shown instead.
        interactor.executeInBackground(request, new FetchCompanyUseCase.CompanyRequest(false),
                new UseCase.Listener() {
            @Override
            public void onSuccess(Object response) {
                FetchCompanyUseCase.CompanyResponse companyResponse =
                        (FetchCompanyUseCase.CompanyResponse) response;
                CompanySettings company = companyResponse.company;
                if (view.isActive()) {
                    view.setCompanyName(company.name);
                }
            }

            @Override
            public void onError() {
                String companyName = IncomingCallPresenterImpl.this.ujet.companyName;
                if (view.isActive()) {
                    view.setCompanyName(companyName);
                }
            }
        });

        // A cached session with the same id is shown at once, and the fresh load below then
        // updates it.
        CallSession callSession = dataManager.repository.getCall();
        if (callSession != null
                && callSession.getId() == callId) {
            handleCall(callSession);
        }
        apiClient.loadCall(callId, new TaskCallback() {
            @Override
            public void onTaskSuccess(Object result) {
                CallSession callSession = (CallSession) result;
                // Once the timeout has cancelled the call, a late result must not repopulate the
                // repository or re-enable the buttons.
                if (timedOut) {
                    return;
                }

                dataManager.repository.setCall(callSession);

                handleCall(callSession);
            }

            @Override public void onTaskFailure() {
                clearScheduledCall();
                if (view.isActive()) {
                    view.exitScreen();
                }
            }
        });

        if (!timeoutScheduled) {
            timeoutScheduled = true;
            // 60 * 1000 = 60,000 ms, so an unanswered call is cancelled after one minute.
            // Scheduled once per presenter even when start() runs again.
            ThreadUtils.runOnMainThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    if (viewDestroyed) {
                        // Skip when the view has already been destroyed.
                        return;
                    }

                    cancelScheduledCall();
                    if (view.isActive()) {
                        view.exitScreen();
                    }

                    timedOut = true;
                    LogFacade.info("Canceled the scheduled call %d by timeout", callId);
                }
            }, 60 * 1000);
        }
    }

    public void handleCall(CallSession call) {
        // An ended call clears the stored session even if the view is gone, and exits if it is
        // still active.
        if (call.isEnded()) {
            clearScheduledCall();
            if (view.isActive()) {
                view.exitScreen();
            }

            LogFacade.info("Call was already finished");
            return;
        }

        if (!view.isActive()) {
            return;
        }

        view.setButtonsEnabled(true);
        Participant agent = call.agent;
        if (agent != null) {
            view.showAgentName(agent.getDisplayName());
        } else {
            view.hideAgentName();
        }

        // Only the first live update starts the alert. Later updates refresh only the buttons and
        // the agent name.
        if (!alertStarted) {
            view.checkRingerMode();
        }
        alertStarted = true;
    }

    @Override
    public void onAcceptClicked() {
        // Accepting sends no request here; it only opens the in-call screen.
        view.openInCallScreen();
    }

    @Override
    public void onDismissClicked() {
        if (view.isActive()) {
            view.setButtonsEnabled(false);
        }

        // Declining cancels on the server, and the screen change follows in the patch callback.
        cancelScheduledCall();
    }

    @Override
    public void onViewDestroyed() {
        this.viewDestroyed = true;
    }

    /**
     * Marks the call failed with an end-user rejection. Shared by decline and timeout.
     */
    public void cancelScheduledCall() {
        CallStatusBody body = new CallStatusBody(
                    CallStatus.Failed,
                    ErrorCode.EndUserRejected,
                    "The incoming scheduled call is canceled by end user");

        apiClient.patchCall(callId, body, new ApiCallback<CallSession>() {

            @Override
            public void onSuccess(HttpRequest request, ApiResponse2<CallSession> response) {
                // Local state is cleared whatever the response code, so the call is not shown
                // again.
                clearScheduledCall();
                if (response.code == 200) {
                    LogFacade.info("Succeeded to cancel the scheduled call: %d", callId);

                    CallSession call = response.body;
                    // With no menus to reset to, nothing further happens after a successful
                    // cancel.
                    if (call == null || call.menus == null || call.menus.length == 0) {
                        return;
                    }

                    // Resets navigation to the last menu in the call's list. For menus [a, b, c],
                    // c's id is used. Either outcome opens the support screen.
                    MenuItem2[] menuList = call.menus;
                    MenuItem2 menuItem = menuList[menuList.length - 1];
                    int menuId = menuItem.id;
                    interactor.executeOnForeground(menuRequest, new ResetUseCase.ResetRequest(menuId),
                            new UseCase.Listener() {
                        @Override
                        public void onSuccess(Object response) {
                            if (view.isActive()) {
                                view.openSupportScreen();
                            }
                        }

                        @Override
                        public void onError() {
                            if (view.isActive()) {
                                view.openSupportScreen();
                            }
                        }
                    });
                } else {
                    if (view.isActive()) {
                        view.exitScreen();
                    }
                    LogFacade.info("Failed to cancel the scheduled call: %d with http code: %d",
                            callId,
                            response.code);
                }
            }

            @Override
            public void onFailure(HttpRequest request, Throwable throwable) {
                clearScheduledCall();
                if (view.isActive()) {
                    view.showConnectFailure();
                    view.exitScreen();
                }
                LogFacade.warn(throwable,
                        "Failed to cancel the scheduled call: %d with http code: %d",
                        callId);
            }
        });
    }

    /**
     * Drops the cached session and records the cancel flag in the key-value store.
     */
    public void clearScheduledCall() {
        dataManager.repository.setCall(null);
        dataManager.repository.setKVS(CallFlag.IncomingCallCanceled, "yes");
    }
}
