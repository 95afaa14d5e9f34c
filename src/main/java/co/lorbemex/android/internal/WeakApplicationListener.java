/*
 * Forwards push-token and payload-signing requests to the application's context, which it casts to
 * UjetRequestListener. It holds the Application only weakly, so this object does not keep it
 * alive. Each call resolves the listener afresh. Once the Application has been collected, token
 * requests return null and signing requests complete the callback with a null token.
 */
package co.lorbemex.android.internal;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import co.lorbemex.android.UjetPayloadType;
import co.lorbemex.android.UjetRequestListener;
import co.lorbemex.android.UjetTokenCallback;

import java.lang.ref.WeakReference;
import java.util.Map;

final class WeakApplicationListener implements UjetRequestListener {

    /**
     * Weak, so this listener alone never prevents the Application from being garbage collected.
     */
    @NonNull
    private WeakReference<Application> applicationRef;

    public WeakApplicationListener(@NonNull Application application) {
        applicationRef = new WeakReference<>(application);
    }

    @Nullable
    private UjetRequestListener resolveListener() {
        Application application = getApplication();
        if (application == null) return null;
        Context context = application.getApplicationContext();
        // The application context must implement UjetRequestListener for this cast to succeed.
        return (UjetRequestListener)context;
    }

    @Nullable
    public final Application getApplication() {
        return applicationRef.get();
    }

    @NonNull
    @Override
    public final String onRequestPushToken() {
        UjetRequestListener l = resolveListener();
        return l == null ? null : l.onRequestPushToken();
    }

    @Override
    public final void onSignPayloadRequest(
            @NonNull Map<String, Object> payload,
            @NonNull UjetPayloadType payloadType,
            @NonNull UjetTokenCallback callback
    ) {
        UjetRequestListener l = resolveListener();
        if (l == null) {
            // Completing the callback even without a listener means the caller waiting on a token
            // always gets a response.
            callback.onToken(null);
            return;
        }
        l.onSignPayloadRequest(payload, payloadType, callback);
    }
}
