package co.lorbemex.android.internal;

import android.content.Context;

import co.lorbemex.android.data.SharedDataRepository;

/**
 * Holds the context and local settings used for push notification setup
 */
public final class PushNotificationSetup {

    public final Context context;
    public final SharedDataRepository settingsRepository;

    public PushNotificationSetup(Context applicationContext) {
        this.context = applicationContext;
        // Fetched through the shared weak cache, so this setup keeps that repository alive while
        // it exists.
        this.settingsRepository = ComponentProvider.getLocalSettings(applicationContext);
    }
}
