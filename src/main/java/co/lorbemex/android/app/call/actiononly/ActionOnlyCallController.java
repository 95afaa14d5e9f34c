/*
 * Links the action-only call screen to ActionOnlyCallService and keeps the screen in step with the
 * call state stored in the repository. connect() binds to the service, and onServiceConnected
 * registers this controller with it through setActionOnlyActivity. unbindCallService() undoes both
 * steps, and the bound and callService fields record how far it has got. Every teardown path ends
 * in view.updateHeaderVisibility(), which in the shown view finishes the host activity. While a
 * call exists and the service is running, start() instead refreshes the menu text and any ongoing
 * smart action.
 */
package co.lorbemex.android.app.call.actiononly;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import androidx.annotation.NonNull;

import co.lorbemex.android.app.call.actiononly.ActionOnlyContracts.ActionOnlyPresenter;
import co.lorbemex.android.app.call.actiononly.ActionOnlyContracts.ActionOnlyView;
import co.lorbemex.android.common.util.Preconditions2;
import co.lorbemex.android.common.util.ServiceUtils;
import co.lorbemex.android.data.ContextState;
import co.lorbemex.android.data.enums.MediaRequestType;
import co.lorbemex.android.data.model.CallSession;
import co.lorbemex.android.libs.log.LogFacade;
import co.lorbemex.android.service.ActionOnlyCallService;
import co.lorbemex.android.service.ServiceBinder;

final class ActionOnlyCallController implements ServiceConnection, ActionOnlyPresenter, ActionOnlyEvents {

    private final ContextState contextState;
    private final Context context;
    private final ActionOnlyView view;

    /**
     * Non-null only from onServiceConnected until the next unbindCallService().
     */
    private ActionOnlyCallService callService;
    /**
     * Set as soon as bindService is requested, before any connection arrives, so disconnecting
     * early still unbinds.
     */
    private boolean bound;

    public ActionOnlyCallController(@NonNull ContextState contextState,
                                    @NonNull Context context,
                                    @NonNull ActionOnlyView view) {
        this.contextState = Preconditions2.requireNonNull(contextState);
        this.context = Preconditions2.requireNonNull(context);
        this.view = Preconditions2.requireNonNull(view);
    }

    /**
     * Clears the service's back-reference before unbinding so the service stops calling into this
     * controller. Both branches reset their own state, so repeated calls do nothing.
     */
    private void unbindCallService() {
        if (callService != null) {
            callService.setActionOnlyActivity(null);
            callService = null;
        }
        if (bound) {
            bound = false;
            // unbindService throws for a connection that is not registered, so a failed unbind is
            // only logged.
            try {
                context.unbindService(this);
            } catch (RuntimeException exception) {
                LogFacade.debug("Skip unbind service");
            }
        }
    }

    private void notifyOngoingSmartAction() {
        final MediaRequestType mediaRequestType = contextState.repository.getOngoingSmartActionType();
        // Shows the smart action only when the repository reports an ongoing type and the view's
        // setupDescription() returns false.
        if (mediaRequestType != null && !view.setupDescription()) {
            view.showSmartAction(mediaRequestType);
        }
    }

    @Override
    public final void start() {
        final CallSession call = contextState.repository.getCall();
        // Two cases: with a stored call and a running service the screen is refreshed; otherwise
        // the binding is dropped and the screen closes.
        if (call != null && ServiceUtils.isServiceRunning(context, ActionOnlyCallService.class)) {
            notifyOngoingSmartAction();
            view.setMessage(call.getMenuNames());
        } else {
            unbindCallService();
            view.updateHeaderVisibility();
        }
    }

    @Override
    public final void connect() {
        if (!bound) {
            Intent callServiceIntent = new Intent(context, ActionOnlyCallService.class);
            // Flags of 0 omit BIND_AUTO_CREATE, so binding never creates the service and connects
            // only if it runs or is started elsewhere.
            context.bindService(callServiceIntent, this, 0);
            bound = true;
        }
    }

    @Override
    public final void disconnect() {
        unbindCallService();
    }

    @Override
    public final void finishIfAttached() {
        view.finishIfAttached();
    }

    @Override
    public final void endCallAndStopService() {
        // Unbinds first, then stops the service only if it is reported running, then closes the
        // screen.
        unbindCallService();
        if (ServiceUtils.isServiceRunning(context, ActionOnlyCallService.class)) {
            Intent intent = new Intent(context, ActionOnlyCallService.class);
            context.stopService(intent);
        }
        view.updateHeaderVisibility();
    }

    @Override
    public final void onCallEnded() {
        unbindCallService();
        view.updateHeaderVisibility();
    }

    @Override
    public final void onCallFailed() {
        unbindCallService();
        view.updateHeaderVisibility();
    }

    @Override
    public final void restoreOngoingAction() {
        notifyOngoingSmartAction();
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        // Both casts assume the service returns a ServiceBinder that wraps an
        // ActionOnlyCallService; any other binder throws ClassCastException.
        ServiceBinder binder = (ServiceBinder) service;
        callService = (ActionOnlyCallService) binder.getService();
        callService.setActionOnlyActivity(this);
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        // Called when the service connection is lost; the binding is released and the screen
        // closed.
        unbindCallService();
        view.updateHeaderVisibility();
    }
}
