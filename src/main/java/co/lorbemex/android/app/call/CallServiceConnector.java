/*
 * Starts and binds CallService for a given context and exposes the bound instance through the
 * public service field. The ServiceConnection stores the service and forwards connect and
 * disconnect events to listener, which must be set before binding completes because both callbacks
 * call it without a null check. Callers use connect to start and bind, disconnect to unbind, and
 * stop to stop the service separately.
 */
package co.lorbemex.android.app.call;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import androidx.annotation.NonNull;

import co.lorbemex.android.common.util.Preconditions2;
import co.lorbemex.android.common.util.ServiceUtils;
import co.lorbemex.android.libs.log.LogFacade;
import co.lorbemex.android.service.ServiceBinder;
import co.lorbemex.android.service.CallService;

/**
 * Binder class for UjetCallService
 */
public abstract class CallServiceConnector {

    public final Context context;
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            bound = true;
            // The cast expects the service's binder to be a ServiceBinder, whose getService then
            // yields the CallService instance.
            ServiceBinder binder = (ServiceBinder) service;
            CallServiceConnector.this.service = (CallService) binder.getService();

            listener.onServiceConnected2(CallServiceConnector.this.service);
            LogFacade.debug("UjetCallService is connected with %s",
                    CallServiceConnector.this.getClass().getSimpleName());
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // The listener is told before service is cleared, so it can still read the old
            // instance.
            listener.onServiceDisconnected2();

            service = null;
            bound = false;
            LogFacade.debug("UjetCallService is disconnected with %s",
                    CallServiceConnector.this.getClass().getSimpleName());
        }
    };

    public CallServiceListener listener;
    public CallService service;
    public boolean bound;

    public CallServiceConnector(@NonNull Context context) {
        this.context = Preconditions2.requireNonNull(context);
    }

    private void bindCallService() {
        final Intent intent = new Intent(context, CallService.class);
        // A flags value of 0 means no BIND_AUTO_CREATE, so binding alone does not create the
        // service; connect starts it first when it is not running.
        context.bindService(intent, connection, 0);

        // bound is set before onServiceConnected fires, so disconnect unbinds even if the
        // connection never completed.
        bound = true;

        LogFacade.debug("Bind UjetCallService to %s", getClass().getSimpleName());
    }

    public final void connect() {
        if (ServiceUtils.isServiceRunning(context, CallService.class)) {
            bindCallService();
        } else {
            final Intent intent = new Intent(context, CallService.class);
            context.startService(intent);

            LogFacade.debug("Start UjetCallService");

            bindCallService();
        }
    }

    public final void stop() {
        Intent intent = new Intent(context, CallService.class);
        context.stopService(intent);

        LogFacade.debug("Stop running UjetCallService");
    }


    public final void disconnect() {
        // unbindService throws for a connection that is not registered; that case is logged, and
        // finally clears bound either way, so a second disconnect skips the unbind.
        if (bound) {
            try {
                context.unbindService(connection);
            } catch (RuntimeException e) {
                LogFacade.warn(e, "Failed to unbind UjetCallService");
            } finally {
                bound = false;
            }
        }

        LogFacade.debug("Unbind UjetCallService to %s", getClass().getSimpleName());
    }
}
