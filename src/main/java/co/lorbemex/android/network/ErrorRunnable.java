/*
 * Turns a failed request's error into either a global error report or a per-request failure
 * callback, and runs on the dispatcher's main-thread executor. Connection errors are first
 * replaced by EmptyRequest. AuthError, PathRequest and EmptyRequest then map to an error code that
 * goes to the dispatcher's error presenter, and in that case the request's own callback is not
 * called. Any other error leaves the code at zero and goes to the request's callback instead.
 */
package co.lorbemex.android.network;

import co.lorbemex.android.UjetErrorCode;
import co.lorbemex.android.network.error.AuthError;
import co.lorbemex.android.network.error.EmptyRequest;
import co.lorbemex.android.network.error.PathRequest;

final class ErrorRunnable implements Runnable {

    public final Throwable error;
    public final RequestDispatcher.PendingRequest pendingRequest;
    public final RequestDispatcher dispatcher;

    public ErrorRunnable(RequestDispatcher dispatcher, Throwable error, RequestDispatcher.PendingRequest pendingRequest) {
        this.dispatcher = dispatcher;
        this.error = error;
        this.pendingRequest = pendingRequest;
    }

    @Override
    public final void run() {
        final Throwable finalError;
        // Replacing connection errors first makes timeouts and refused or unknown hosts all take
        // the EmptyRequest branch below.
        if (RequestDispatcher.isConnectionError(error)) {
            finalError = new EmptyRequest();
        } else {
            finalError = error;
        }

        // 100: auth error, 101: path error, 1: connection error
        int code = 0;
        if (finalError instanceof AuthError) {
            code = UjetErrorCode.AUTHENTICATION_ERROR;
        } else if (finalError instanceof PathRequest) {
            code = UjetErrorCode.AUTHENTICATION_JWT_ERROR;
        } else if (finalError instanceof EmptyRequest) {
            code = UjetErrorCode.NETWORK_ERROR;
        }

        // intercepting out some errors to handle global here
        if (code > 0) {
            dispatcher.errorPresenter.handleError(code);
        } else {
            // PendingRequest accepts a null callback, and in that case an unmapped error is
            // dropped.
            if (pendingRequest.callback != null) {
                pendingRequest.callback.onFailure(pendingRequest.request, finalError);
            }
        }
    }
}
