/*
 * Drives the in-call screen from call state by binding to the call service through its connector
 * base and turning status, mute, speaker and call-info callbacks into view updates. While a call
 * waits for an agent, a one-second timer watches the stored expected connect time and, once it
 * passes, fetches deflection options from the server. A deflection the user picks is kept in
 * reason and later read by cleanUp to choose the next screen. Every ending path reaches cleanUp,
 * which unbinds, stops the timer, settles any pending rating and clears the stored call.
 */
package co.lorbemex.android.app.call.incall;

import android.app.Activity;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import co.lorbemex.android.R;
import co.lorbemex.android.app.call.CallEventListener;
import co.lorbemex.android.app.call.CallServiceConnector;
import co.lorbemex.android.app.call.CallServiceListener;
import co.lorbemex.android.app.call.base.InAppIvrCallContract;
import co.lorbemex.android.clean.base.UseCase;
import co.lorbemex.android.clean.base.UseCaseExecutor;
import co.lorbemex.android.clean.base.company.usecase.FetchCompanyUseCase;
import co.lorbemex.android.clean.entity.company.CompanySettings;
import co.lorbemex.android.common.util.Preconditions2;
import co.lorbemex.android.data.ContextState;
import co.lorbemex.android.data.LocalRepository;
import co.lorbemex.android.data.enums.CallFlag;
import co.lorbemex.android.data.enums.CallKind;
import co.lorbemex.android.data.enums.CallStatus;
import co.lorbemex.android.data.enums.MediaRequestType;
import co.lorbemex.android.data.enums.VoipProvider;
import co.lorbemex.android.data.incall.CallState;
import co.lorbemex.android.data.model.CallDeflection;
import co.lorbemex.android.data.model.CallSession;
import co.lorbemex.android.data.model.DeflectionChannel;
import co.lorbemex.android.data.model.Interaction;
import co.lorbemex.android.data.model.Participant;
import co.lorbemex.android.data.repository.CallPreferences;
import co.lorbemex.android.broadcast.ApiClient;
import co.lorbemex.android.http.HttpMethod;
import co.lorbemex.android.network.ApiCallback;
import co.lorbemex.android.network.ApiResponse2;
import co.lorbemex.android.network.HttpRequest;
import co.lorbemex.android.internal.SdkConfig;
import co.lorbemex.android.libs.log.LogFacade;
import co.lorbemex.android.service.CallNotificationController;
import co.lorbemex.android.service.CallService;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public final class InCallPresenter extends CallServiceConnector implements CallEventListener, CallServiceListener, InCallContract.Presenter {

    public final InCallContract.View view;
    public final LocalRepository repository;
    public final Activity activity;
    public final ApiClient apiClient;

    private final UseCaseExecutor useCaseExecutor;
    private final FetchCompanyUseCase request;
    public final SdkConfig settings;
    /**
     * Non-null only while the wait-for-agent poll runs; cancelTimer resets it to null, which lets
     * a later onCallInfoChanged start a new poll.
     */
    private Timer timer;
    /**
     * Deflection channel chosen by the user, set only for SCHEDULED_CALL and VOICEMAIL; cleanUp
     * reads it to pick the schedule picker, the voicemail screen or the app.
     */
    private DeflectionChannel reason;
    /**
     * Extra text passed with a VOICEMAIL deflection, saved to the repository by cleanUp.
     */
    private String voicemailReason;

    public InCallPresenter(@NonNull Activity activity,
                           @NonNull ContextState contextState,
                           @NonNull InCallContract.View view,
                           @NonNull ApiClient apiClient,
                           @NonNull UseCaseExecutor useCaseExecutor,
                           @NonNull FetchCompanyUseCase request,
                           @NonNull SdkConfig settings) {
        super(activity.getApplicationContext());
        // Sets the inherited listener to this presenter itself, so the connector's binding
        // callbacks arrive here.
        this.listener = Preconditions2.requireNonNull(this);
        this.view = Preconditions2.requireNonNull(view);
        this.repository = contextState.repository;
        this.activity = Preconditions2.requireNonNull(activity);
        this.apiClient = Preconditions2.requireNonNull(apiClient);
        this.useCaseExecutor = useCaseExecutor;
        this.request = request;
        this.settings = settings;
    }

    @Override
    public void onIdChanged(int callId) {
        updateCallerText();
    }

    @Override
    public void onTextChanged(String text) {
        view.setTitle2(text);
    }

    @Override
    public void onMuteChanged(boolean isMute) {
        // Posted to the UI thread and skipped when the view is no longer active, so a torn-down
        // view is never touched.
        activity.runOnUiThread(() -> {
            if (view.isActive()) {
                view.setMuteSelected(isMute);
            }
        });
    }

    @Override
    public void onHoldChanged(boolean isSpeakerOn) {
        // Despite the parameter name this drives the speaker toggle, with the same UI-thread and
        // active-view guard as mute.
        activity.runOnUiThread(() -> {
            if (view.isActive()) {
                view.setSpeakerSelected(isSpeakerOn);
            }
        });
    }

    @Override
    public void onAgentChanged(CallStatus status) {
        // Failed first disables rating and then falls through to cleanUp like the other ending
        // states. Assigned and Connecting stop the deflection timer, dismiss any offer and then
        // fall through to Queued, which shows the connecting state.
        switch (status) {
            case Failed:
                repository.getRateRepository().setRatePossible(false);
            case VoicemailReceived:
            case Finished:
                cleanUp();
                break;
            case Voicemail: {
                // Voicemail refreshes the UI only while the service's VoIP leg reports connected;
                // otherwise nothing changes.
                CallService callService = service;
                if (callService != null) {
                    InAppIvrCallContract voipCall = callService.voip;
                    if (voipCall != null && voipCall.isConnected()) {
                        updateUi();
                    }
                }
                break;
            }
            // Connected shows the call details, stops polling and closes any deflection offer; it
            // returns because no later step applies.
            case Connected:
                updateUi();
                view.showCancelButton();
                cancelTimer();
                view.dismissDeflection();
                return;
            case Assigned:
            case Connecting:
                cancelTimer();
                view.dismissDeflection();
            case Queued:
                view.showConnecting();
                view.showCancelButton();
                break;
        }
    }

    @Override
    public void onCallStarted() {
        cleanUp();
    }

    @Override
    public void onCallEnded() {

    }

    @Override
    public void onCallReset() {
        updateCallerText();
    }

    @Override
    public void start() {
        LogFacade.debug("Call presenter is started");
        CallSession call = repository.getCall();

        // Three cases are chosen here. With no call but a pending rating only the rating is left,
        // so the call UI ends. A stored call in a terminal status replays that status so cleanUp
        // runs. Anything else binds to the service. For example, a null call with canRate true
        // gives endCall and no binding.
        boolean hasPendingRating = repository.getRateRepository().canRate();
        boolean isRateOnly = call == null && hasPendingRating;
        boolean isCallTerminated = call != null && CallStatus.fromValue(call.status).isTerminal();

        if (isRateOnly) {
            view.endCall();
        } else if (isCallTerminated) {
            onAgentChanged(CallStatus.fromValue(call.status));
        } else {
            connect();
        }
    }

    @Override
    public void onServiceConnected2(final CallService service) {
        LogFacade.debug("onBind");

        // Restores the mute and speaker toggles saved in the repository before any service event
        // arrives.
        CallState callState = repository.getInCallStatus();
        view.setMuteSelected(callState.isMute);
        view.setSpeakerSelected(callState.isSpeakerOn);
        view.showControls();

        CallSession call = repository.getCall();
        // A voicemail call shows only the cancel button; a call that is neither connected nor
        // terminal, or no call at all, shows the connecting state.
        if (call != null) {
            if (CallStatus.fromValue(call.status) == CallStatus.Voicemail) {
                view.showCancelButton();
            } else if (CallStatus.fromValue(call.status) != CallStatus.Connected &&
                    !CallStatus.fromValue(call.status).isTerminal()) {
                view.showConnecting();
            }
        } else {
            view.showConnecting();
        }

        // The listener is registered before the pending queue is drained, and it is held weakly so
        // the service does not keep this presenter reachable.
        service.listener = new WeakReference<>(this);
        // Run the actions queued while no listener was bound
        while (!service.pendingActions.isEmpty()) {
            Runnable pendingAction = service.pendingActions.poll();
            if (pendingAction != null) {
                pendingAction.run();
            }
        }

        // Replays the service's current status and call info so the view catches up with events
        // sent before binding.
        CallSession serviceCall = service.repository.getCall();
        if (serviceCall != null) {
            service.onAgentChanged(CallStatus.fromValue(serviceCall.status));
            service.onCallInfoChanged(serviceCall);
        }

        // A smart action still pending from before binding is handled now as if it had just been
        // requested.
        MediaRequestType ongoingSmartActionType = service.repository.getOngoingSmartActionType();
        if (ongoingSmartActionType != null) {
            onRequestHandled(ongoingSmartActionType);
        }

        service.callNotification.dismissCallNotification();
    }

    @Override
    public void onServiceDisconnected2() {
        // Unregisters before dropping the reference so the service stops calling back into this
        // presenter.
        if (service != null) {
            service.removeListener(this);
        }
        this.service = null;
    }

    @Override
    public void onPause() {
        // Pausing unregisters and unbinds; binding resumes only through start, which calls
        // connect.
        if (service != null) {
            service.removeListener(this);
        }
        disconnect();
    }

    @VisibleForTesting
    private void updateUi() {
        LogFacade.debug("update UI");
        // Needs a stored call; without one nothing is refreshed.
        CallSession call = repository.getCall();
        if (call == null) {
            return;
        }

        loadCompanyName();
        view.showCancelButton();

        // The stored start timestamp is text holding an elapsed-realtime value; Long.parseLong
        // throws on text that is not a number.
        String startTime = repository.getKVS(CallFlag.CallStartTimestamp);
        if (startTime != null) {
            long elapsedMillis = Long.parseLong(startTime);
            // Never use a base later than the current elapsed realtime
            elapsedMillis = Math.min(elapsedMillis, SystemClock.elapsedRealtime());
            // For example, a stored 120000 with a current elapsed realtime of 50000 gives a base
            // of 50000, so the chronometer starts at zero instead of showing a negative duration.
            view.setChronometerBase(elapsedMillis);
        }

        updateCallerText();
    }

    private void loadCompanyName() {
        // The title becomes the fetched company name on success or the SDK-configured name on
        // error, in either case only if the view is still active when the result arrives.
        useCaseExecutor.executeOnForeground(request, new FetchCompanyUseCase.CompanyRequest(false),
                new UseCase.Listener() {
                    @Override
                    public void onError() {
                        String companyName = settings.companyName;
                        if (view.isActive()) {
                            view.setTitle2(companyName);
                        }
                    }

                    @Override
                    public void onSuccess(Object response) {
                        CompanySettings companySettings = ((FetchCompanyUseCase.CompanyResponse) response).company;
                        if (view.isActive()) {
                            view.setTitle2(companySettings.name);
                        }
                    }
                });
    }

    /**
     * Chooses the header text: the voicemail screen for a voicemail call, the in-transfer state
     * when no agents are listed, and otherwise the agent names. The company title is reloaded only
     * when agents exist.
     */
    private void updateCallerText() {
        CallSession call = repository.getCall();
        if (call == null) {
            return;
        }

        if (CallStatus.fromValue(call.status) == CallStatus.Voicemail) {
            view.showVoicemail();
            return;
        }

        List<Participant> participants = repository.getAgentRepository().getAgents();
        if (participants.size() == 0) {
            view.showInTransfer();
        } else {
            loadCompanyName();
            List<String> calledNames = new ArrayList<>();
            for (Participant participant : participants) {
                calledNames.add(participant.getDisplayName());
            }

            String calledNamesString;
            // One agent is shown by name alone and two are joined as "first & second". Three or
            // more use a formatted string built from the first name only.
            if (calledNames.size() == 0) {
                calledNamesString = context.getString(R.string.ujet_call_in_transfer);
            } else if (calledNames.size() == 1) {
                calledNamesString = calledNames.get(0);
                view.setAgentName(calledNamesString);
                return;
            } else if (calledNames.size() == 2) {
                view.setAgentName(calledNames.get(0) + " & " + calledNames.get(1));
                return;
            } else {
                String multiple = activity.getString(R.string.ujet_incall_multiple_callers, calledNames.get(0));
                // Drop a trailing ellipsis from the translated text
                if (multiple.endsWith("...")) {
                    multiple = multiple.substring(0, multiple.length() - 3);
                }
                calledNamesString = multiple;
            }

            view.setAgentName(calledNamesString);
        }
    }

    private void cleanUp() {
        LogFacade.debug("clean up");

        // Unbinding and stopping the poll happen before any screen change, so no deflection
        // request is started during teardown.
        disconnect();
        cancelTimer();

        // A pending rating whose interaction has CSAT enabled clears the call state and ends the
        // call UI for rating, skipping deflection routing. Any other pending rating is discarded.
        if (repository.getRateRepository().canRate()) {
            Interaction pendingInteraction = repository.getRateRepository().getPendingRating();
            if (pendingInteraction != null && pendingInteraction.getCsatSetting().enabled) {
                clearCallState();
                view.endCall();
                return;
            } else {
                repository.getRateRepository().clear();
            }
        }

        // Routes by the deflection chosen earlier in handleDeflection; with none stored, the view
        // returns to the app.
        if (reason == DeflectionChannel.SCHEDULED_CALL) {
            CallSession call = repository.getCall();
            view.showScheduleTimePicker();
        } else if (reason == DeflectionChannel.VOICEMAIL) {
            repository.setVoicemailReason(voicemailReason);
            CallSession call = repository.getCall();
            view.showInCallScreen();
        } else {
            view.showApp();
        }

        clearCallState();
    }

    /**
     * Setting the call to null makes a later start treat the screen as rate-only or as a fresh
     * connect.
     */
    private void clearCallState() {
        repository.setCall(null);
        repository.clearOngoingSmartAction();
        repository.getAgentRepository().clear();
        repository.setKVS(CallFlag.CallStartTimestamp, null);
    }

    /**
     * Returns true if the smart action was shown
     */
    private boolean handleSmartAction() {
        // Three view states are checked in order: an alert already on top, a pending unlock
        // confirmation, and an active view. Only the last with the keyguard unlocked shows the
        // action and returns true.
        MediaRequestType action = repository.getOngoingSmartActionType();
        if (action == null) return false;

        // With an alert already on top, a locked device replaces it with the unlock dialog; an
        // unlocked device leaves it as is.
        if (view.isTopFragmentAllowed()) {
            if (view.isKeyguardLocked()) {
                view.dismissAlert();
                view.showUnlockPhoneDialog(action);
                view.openFeedback();
                LogFacade.debug("Dismiss smart action and show unlock screen: %s", action.name());
            } else {
                LogFacade.debug("Already the smart action is showing");
            }
            return false;
        }

        // Once the unlock confirmation is showing, the action appears only after the keyguard
        // clears.
        if (view.isScreenUnlockConfirm()) {
            if (!view.isKeyguardLocked()) {
                // Screen unlock complete
                view.dismissUnlockAlert();
                view.showPushError(action);
                view.openFeedback();
                LogFacade.debug("Dismiss unlock screen confirm and show smart action: %s",
                        action.name());
            } else {
                LogFacade.debug("Waiting for confirming of screen unlock");
            }
            return false;
        }

        if (view.isActive()) {
            boolean isLocked =
                    view.isKeyguardLocked();
            if (isLocked) {
                view.showUnlockPhoneDialog(action);
                view.openFeedback();
                LogFacade.debug("Show unlock screen: %s", action.name());
                return false;
            } else {
                view.showPushError(action);
                view.openFeedback();
                LogFacade.debug("Show smart action: %s", action.name());
                return true;
            }
        }

        return false;
    }

    @Override
    public void onMessageReceived(String message) {
        // Null or empty text gives no toast, but the call is ended in every case.
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
        }
        // When message received, we want to end the call UI
        onCancelCallClicked();
    }

    @Override
    public void onAgentStateChanged(VoipProvider provider) {

    }

    @Override
    public void onCallInfoChanged(CallSession call) {
        view.showCancelButton();
        // A call counts as waiting unless it is connected, action-only, action-only finished or
        // scheduled. The null check on the timer keeps repeated info updates from starting a
        // second poll.
        boolean isWaitingForAgent = CallStatus.fromValue(call.status) != CallStatus.Connected
                && CallStatus.fromValue(call.status) != CallStatus.ActionOnly
                && CallStatus.fromValue(call.status) != CallStatus.ActionOnlyFinished
                && CallKind.fromValue(call.type) != CallKind.Scheduled;
        if (isWaitingForAgent && timer == null) {
            timer = new Timer();
            // The task runs on the Timer's own thread, first at once and then every 1000 ms, so
            // the server request is posted to the UI thread.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    CallPreferences callRepository = repository.getCallRepository();
                    // Reads the prefixed key when it exists, otherwise a fixed global key, with 0
                    // as the default for both.
                    long expectedConnectTime =
                            callRepository.preferences.contains(callRepository.keyPrefix + "expected_connect_time")
                                    ? callRepository.preferences.getLong(callRepository.keyPrefix + "expected_connect_time", 0L)
                                    : callRepository.preferences.getLong("co.lorbemex.android.expected_connect_time", 0L);
                    // Offer deflections once the expected connect time has passed
                    if (Math.max(0L, expectedConnectTime - System.currentTimeMillis()) <= 0L) {
                        // Remaining time is clamped at zero. An expected time 5000 ms ahead keeps
                        // the poll going, while a past time or the default 0 yields 0 and triggers
                        // the request on the first tick.
                        activity.runOnUiThread(() -> requestCallDeflection());
                        cancelTimer();
                    }
                }
            }, 0L, 1000L);
        }
    }

    private void requestCallDeflection() {
        // Without a stored call nothing is sent. The dialog appears only on HTTP 200 with a body
        // that has an enabled channel while the view is active; failures are only logged.
        CallSession call = repository.getCall();
        if (call != null) {
            ApiClient client = apiClient;
            int callId = call.getId();
            ApiCallback<CallDeflection> callback = new ApiCallback<CallDeflection>() {
                @Override
                public void onSuccess(HttpRequest httpRequest, ApiResponse2<CallDeflection> response) {
                    if (response.code == 200 && view.isActive()) {
                        CallDeflection deflection = response.body;
                        if (deflection != null && deflection.hasEnabledChannel()) {
                            if (view.isActive()) {
                                view.showCallDeflection(deflection);
                            }
                            return;
                        }
                        LogFacade.debug("No deflections for long waiting call");
                    }
                }

                @Override
                public void onFailure(HttpRequest httpRequest, Throwable e) {
                    LogFacade.error(e, "Failed to get the call deflection");
                }
            };
            HttpRequest deflectionRequest = new HttpRequest.Builder(client.baseUrl, "calls/{call_id}/deflections", HttpMethod.Get)
                    .pathParam("call_id", Integer.valueOf(callId))
                    .build();
            client.httpClient.enqueue(deflectionRequest, CallDeflection.class, callback);
        }
    }

    @Override
    public void handleDeflection(DeflectionChannel channel, String additional) {
        // EMAIL fetches the company support address and opens an email with the call's menu names
        // while ending the call right away. PHONE ends the call and shows the extra text.
        // SCHEDULED_CALL and VOICEMAIL store the choice so cleanUp can apply it.
        if (channel == DeflectionChannel.EMAIL) {
            CallSession call = repository.getCall();
            if (call != null) {
                String menuString = call.getMenuNames();
                useCaseExecutor.executeOnForeground(request,
                        new FetchCompanyUseCase.CompanyRequest(false),
                        new UseCase.Listener() {
                            @Override
                            public void onError() {
                            }

                            @Override
                            public void onSuccess(Object response) {
                                CompanySettings company =
                                        ((FetchCompanyUseCase.CompanyResponse) response).company;
                                if (view.isActive()) {
                                    view.sendEmail(company.supportEmail, menuString);
                                }
                            }
                        });
            }
            dismissCall();
        } else if (channel == DeflectionChannel.PHONE) {
            dismissCall();
            view.showSnackbar(additional);
        } else if (channel == DeflectionChannel.SCHEDULED_CALL) {
            reason = channel;
            dismissCall();
        } else if (channel == DeflectionChannel.VOICEMAIL) {
            reason = channel;
            voicemailReason = additional;
            dismissCall();
        }
    }

    /**
     * With a bound service the call is ended there. Without one a Failed status is applied
     * locally, which disables rating and runs cleanUp directly.
     */
    private void dismissCall() {
        if (service != null) {
            service.endCall();
        } else {
            onAgentChanged(CallStatus.Failed);
        }
        view.stopChronometer();
    }

    @Override
    public void onMuteClicked() {
        // Toggling is sent as a broadcast through the notification controller rather than changing
        // the view here.
        CallNotificationController.sendMuteBroadcast(context);
    }

    @Override
    public void onSpeakerClicked() {
        CallNotificationController.sendSpeakerBroadcast(context);
    }

    @Override
    public void onShowAppClicked() {
        if (view.isActive()) {
            view.finishActivity();
        }
        LogFacade.debug("onHideDialog");
    }

    @Override
    public void onCancelCallClicked() {
        dismissCall();
        LogFacade.debug("onEndCall");
    }

    @Override
    public void onUnlockSucceeded() {
        // Re-runs the smart-action checks now that the keyguard may have cleared.
        handleSmartAction();
    }

    @Override
    public void onUnlockFailed() {
        // A failed unlock drops the pending action, so a later check finds nothing to show.
        repository.clearOngoingSmartAction();
    }

    @Override
    public boolean onRequestHandled(MediaRequestType requestType) {
        // True only when handleSmartAction showed the action directly on an active, unlocked view.
        boolean shouldOpenFeedback = handleSmartAction();
        if (shouldOpenFeedback) {
            view.openFeedback();
        }
        return shouldOpenFeedback;
    }

    /**
     * Synchronized because the poll task calls it from the Timer thread while UI-thread callbacks
     * also call it.
     */
    public synchronized void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
