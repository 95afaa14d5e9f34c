/*
 * Pairs the application context with the shared settings repository for push notification setup.
 * It also offers a nested Runnable that confirms setup with a short toast built from that context.
 */
package co.lorbemex.android.internal;

import android.content.Context;
import android.widget.Toast;

import co.lorbemex.android.data.SharedDataRepository;

/**
 * Holds the context and local settings used for push notification setup
 */
public final class PushNotificationSetup {

    public final Context context;
    public final SharedDataRepository settingsRepository;

    public PushNotificationSetup(Context applicationContext) {
        this.context = applicationContext;
        // getLocalSettings keeps SharedDataRepository only weakly, so this strong field keeps the
        // repository alive for as long as this setup object is reachable.
        this.settingsRepository = ComponentProvider.getLocalSettings(applicationContext);
    }

    /**
     * Shows that push notifications are set up.
     */
    public static final class SuccessToast implements Runnable {
        public final PushNotificationSetup setup;

        public SuccessToast(PushNotificationSetup pushNotificationSetup) {
            this.setup = pushNotificationSetup;
        }

        /**
         * Toast.makeText needs a thread with a Looper, so this Runnable is suited to being posted
         * to the main thread.
         */
        @Override
        public final void run() {
            // Uses the context stored on the enclosing setup object, so the toast can be shown
            // without holding an Activity.
            Toast.makeText(setup.context, "Push notification successfully configured",
                    Toast.LENGTH_SHORT).show();
        }
    }
}
