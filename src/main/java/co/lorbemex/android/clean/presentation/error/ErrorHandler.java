/*
 * Routes an SDK error code to the app and falls back to dialing support. An app listener gets the
 * first chance, then an app callback. If neither handles the error, certain connection and
 * authentication errors open the dialer with the company number or a configured fallback number.
 * Whatever the outcome, it then sends the local close broadcast that finishes each registered
 * BaseActivity2.
 */
package co.lorbemex.android.clean.presentation.error;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import co.lorbemex.android.UjetErrorCallback;
import co.lorbemex.android.UjetErrorCode;
import co.lorbemex.android.UjetErrorListener;
import co.lorbemex.android.clean.base.Callback;
import co.lorbemex.android.clean.data.company.CompanyLocalStore;
import co.lorbemex.android.clean.entity.company.CompanySettings;
import co.lorbemex.android.internal.SdkConfig;
import co.lorbemex.android.libs.log.LogFacade;

public final class ErrorHandler {

    @Nullable
    private final UjetErrorCallback callback;

    @Nullable
    private final UjetErrorListener listener;

    @NonNull
    public final Context context;

    @NonNull
    private final CompanyLocalStore dispatcher;

    public ErrorHandler(@Nullable UjetErrorCallback callback,
                        @Nullable UjetErrorListener listener,
                        @NonNull Context context,
                        @NonNull CompanyLocalStore dispatcher) {
        this.callback = callback;
        this.listener = listener;
        this.context = context;
        this.dispatcher = dispatcher;
    }

    public final void handleError(@IntRange(from = 1L) final int error) {
        // Set by the listener's return value or by the callback. The dialing fallback below runs
        // only when it stays false.
        boolean handled = false;

        if (listener != null) {
            handled = listener.onError(error);
            LogFacade.info("UjetErrorListener is called %s Handled %s", UjetErrorCode.getErrorString(error), handled);
        }

        // A callback always counts as handling the error, whatever it does, so the callback is
        // skipped only when the listener returned true.
        if (callback != null && !handled) {
            callback.onError(error);
            handled = true;
            LogFacade.info("UjetErrorCallback is called %s", UjetErrorCode.getErrorString(error));
        }

        if (!handled) {
            // Only these six codes trigger dialing; any other unhandled code is only logged. For
            // example, NETWORK_ERROR with no listener and no callback leads to the company
            // settings lookup and then the dialer.
            if (error == UjetErrorCode.NETWORK_ERROR
                    || error == UjetErrorCode.CHAT_CONNECTION_ERROR
                    || error == UjetErrorCode.AUTHENTICATION_ERROR
                    || error == UjetErrorCode.AUTHENTICATION_JWT_ERROR
                    || error == UjetErrorCode.VOIP_CONNECTION_ERROR
                    || error == UjetErrorCode.CALL_CREATE_ERROR) {
                dispatcher.getCompany(new Callback<CompanySettings>() {

                    private void dialNumber(String phoneNumber) {
                        // ACTION_DIAL opens the dialer with the number filled in, and the user
                        // still places the call. NEW_TASK is set because the context may not be an
                        // Activity.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(String.format("tel:%s", phoneNumber)));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }

                    private void dialFallbackNumber() {
                        String fallbackNumber = SdkConfig.instance.fallbackPhoneNumber;
                        // With no company number and no configured fallback, nothing is dialed.
                        if (fallbackNumber != null) {
                            dialNumber(fallbackNumber);
                        }
                    }

                    @Override
                    public void onSuccess(@NonNull CompanySettings response) {
                        String phoneNumber = response.phoneNumber;

                        if (phoneNumber != null) {
                            dialNumber(phoneNumber);
                        } else {
                            dialFallbackNumber();
                        }
                    }

                    @Override
                    public void onError() {
                        dialFallbackNumber();
                    }
                });
            }
            LogFacade.info("Not error handled %s", UjetErrorCode.getErrorString(error));
        }

        // Sent on every call, handled or not, so each registered BaseActivity2 finishes after any
        // error.
        LocalBroadcastManager.getInstance(context)
                .sendBroadcast(new Intent("co.lorbemex.broadcast.close_sdk"));
    }
}
