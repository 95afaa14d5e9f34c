/*
 * Loads the current call from the shared repository and decides what the scheduled-call dialog
 * shows. If no call is stored, start either switches the view to the time picker, when the
 * incoming-call-canceled flag is set, or clears and restarts. If a call is stored, start fetches
 * it from the server asynchronously and branches on its status. A scheduled, queued or assigned
 * call gets a formatted description and visible buttons. A connected or connecting call triggers a
 * refresh. Any other status, a non-200 response or a failure cancels the call. Canceling marks the
 * call as failed on the server and then clears and restarts whatever the result.
 */
package co.lorbemex.android.app.call.scheduled.call;

import android.content.Context;

import androidx.annotation.NonNull;

import co.lorbemex.android.R;
import co.lorbemex.android.broadcast.ApiClient;
import co.lorbemex.android.common.TaskCallback;
import co.lorbemex.android.common.util.DateUtils2;
import co.lorbemex.android.common.util.Preconditions2;
import co.lorbemex.android.data.ContextState;
import co.lorbemex.android.data.enums.CallFlag;
import co.lorbemex.android.data.enums.CallStatus;
import co.lorbemex.android.data.enums.ErrorCode;
import co.lorbemex.android.data.model.CallSession;
import co.lorbemex.android.data.model.Interaction;
import co.lorbemex.android.libs.log.LogFacade;
import co.lorbemex.android.network.ApiCallback;
import co.lorbemex.android.network.ApiResponse2;
import co.lorbemex.android.network.HttpRequest;

import java.util.Date;

/**
 * Presenter of the scheduled call dialog.
 */
final class ScheduledCallPresenterImpl implements ScheduledCallContract.ScheduledCallPresenter {

    /**
     * The shared state whose repository holds the current call. This presenter both reads the call
     * from it and overwrites it.
     */
    public final ContextState model;

    public final ScheduledCallContract.ScheduledCallView view;

    private final ApiClient apiClient;

    /**
     * Once set, it is never reset in this class, so only the first cancelCall on a presenter
     * instance does any work; the fragment builds a new presenter in onCreate.
     */
    private boolean canceling;

    public final Context context;

    /**
     * Instantiates a new scheduled call presenter impl.
     *  @param context    context
     * @param view      the view
     * @param model     the model
     * @param apiClient the api service
     */
    public ScheduledCallPresenterImpl(@NonNull Context context,
            @NonNull ScheduledCallContract.ScheduledCallView view,
            @NonNull ContextState model, @NonNull ApiClient apiClient) {
        this.context = context;
        // The model, view and API client are checked for null, but the context is stored
        // unchecked.
        this.model = Preconditions2.requireNonNull(model);
        this.view = Preconditions2.requireNonNull(view);
        this.apiClient = Preconditions2.requireNonNull(apiClient);
        canceling = false;
    }

    /**
     * Loads the call and updates the view with its status.
     */
    @Override
    public void start() {
        Interaction call = model.repository.getCall();

        if (call == null) {
            // Only the presence of a value under this flag is tested, not its content. When it is
            // present, the empty call is stored again and the view moves to the time picker
            // instead of restarting.
            if (model.repository.getKVS(CallFlag.IncomingCallCanceled) != null) {
                LogFacade.debug("reschedule call");
                model.repository.setCall(null);
                // The swap needs an attached fragment, so it is skipped when the view is not
                // added; the method returns either way.
                if (view.isActive()) {
                    view.setupDescription();
                }
                return;
            }

            clearAndRestart();
            return;
        }

        // The callbacks arrive later, by which time the view may no longer be attached.
        apiClient.getCall(call.getId(), new ApiCallback<CallSession>() {
            @Override
            public void onSuccess(HttpRequest httpRequest,
                    ApiResponse2<CallSession> response) {
                // Only status code 200 counts as success; any other code falls through to
                // cancelCall.
                if (response.code == 200) {
                    CallSession session = response.body;
                    // The fresh session replaces the stored call before the status check, so the
                    // branch below reads the server's data back from the repository.
                    model.repository.setCall(session);

                    if (CallStatus.fromValue(session.status).equals(CallStatus.Scheduled)
                            || CallStatus.fromValue(session.status).equals(CallStatus.Queued)
                            || CallStatus.fromValue(session.status).equals(CallStatus.Assigned)) {
                        CallSession scheduledCall = model.repository.getCall();
                        String template = context.getString(R.string.ujet_scheduled_call_content);
                        String menuNames = scheduledCall.getMenuNames();
                        Date scheduledAt = DateUtils2.parseDate(scheduledCall.scheduledAt);
                        // The template gets two arguments: the menu names, and the formatted time
                        // followed by a space and a day label. For example, a call scheduled for
                        // the next day passes the daysBetween result from now to the scheduled
                        // time, which getDayLabel turns into the label.
                        String message = String.format(template, menuNames,
                                DateUtils2.formatTime(scheduledAt) + " "
                                        + DateUtils2.getDayLabel(context,
                                        DateUtils2.daysBetween(new Date(), scheduledAt)));
                        view.showDescription(message);
                        view.updateHeaderVisibility();
                    } else if (CallStatus.fromValue(session.status).equals(CallStatus.Connected)
                            || CallStatus.fromValue(session.status).equals(CallStatus.Connecting)) {
                        // In the dialog this notifies the host, which finishes and may relaunch
                        // from its extras.
                        view.refresh();
                    } else {
                        // Every status not listed above is treated as one the dialog cannot show,
                        // and the call is canceled.
                        cancelCall();
                    }
                } else {
                    cancelCall();
                }
            }

            @Override
            public void onFailure(HttpRequest httpRequest, Throwable t) {
                cancelCall();
            }
        });
    }

    /**
     * Confirm button clicks.
     */
    @Override
    public void onConfirmClicked() {
        // Confirming keeps the scheduled call as it is; it only finishes the screen and makes no
        // server call.
        view.finishScreen();
    }

    @Override
    public void onCancelClicked() {
        // Both buttons are revealed before canceling, which changes nothing if they are already
        // visible.
        view.updateHeaderVisibility();
        cancelCall();
    }

    /**
     * Cancel the schedule call request.
     *
     * Cancel the call in the server and finish the dialog fragment regardless
     * the status in the server.
     */
    public void cancelCall() {
        // This guard stops repeated clicks, or a late failure callback from start, from sending a
        // second status update.
        if (canceling) {
            LogFacade.debug("Already canceling");
            return;
        }

        canceling = true;
        LogFacade.debug("cancel call");

        final Interaction call = model.repository.getCall();
        // With no stored call there is nothing to update on the server, so the presenter goes
        // straight to clear and restart.
        if (call == null) {
            clearAndRestart();
            return;
        }
        // The call is reported as failed with the end-user-canceled error code and a fixed reason
        // text.
        apiClient.updateCallStatus(call.getId(), CallStatus.Failed,
                ErrorCode.EndUserCanceled,
                "The scheduled call is canceled by end user",
                new TaskCallback() {
                    // Failure and success both lead to clear and restart, so the dialog closes
                    // even when the server update fails.
                    @Override
                    public void onTaskFailure() {
                        clearAndRestart();
                    }

                    @Override
                    public void onTaskSuccess(Object result) {
                        clearAndRestart();
                    }
                });
    }

    /**
     * Reset the call status then restart the fragment.
     */
    public void clearAndRestart() {
        LogFacade.debug("clear and restart");
        // The stored call is cleared before the host is notified, so any later start sees no call.
        model.repository.setCall(null);
        view.retry();
    }

}
