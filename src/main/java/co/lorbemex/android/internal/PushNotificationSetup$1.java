package co.lorbemex.android.internal;

import android.widget.Toast;

public final class PushNotificationSetup$1 implements Runnable {
    public final PushNotificationSetup setup;

    public PushNotificationSetup$1(PushNotificationSetup pushNotificationSetup) {
        this.setup = pushNotificationSetup;
    }

    @Override
    public final void run() {
        // Toast.makeText throws on a thread without a Looper, so this must run on one that has
        // one.
        Toast.makeText(setup.context, "Push notification successfully configured",
                Toast.LENGTH_SHORT).show();
    }
}
