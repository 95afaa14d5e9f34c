package com.bradalia.luna.dagger;

import android.app.Application;

import com.bradalia.luna.commons.annotation.ForegroundScope;
import com.bradalia.luna.utils.rx.NetworkConnectivityObserver;

import dagger.Module;
import dagger.Provides;

/**
 * Provides the observer of the phone's network connectivity that the data streams share.
 */
@Module
public class NetworkConnectivityObserverModule {

    @Provides
    @ForegroundScope
    public static NetworkConnectivityObserver provideNetworkObserver(Application application) {
        return new NetworkConnectivityObserver(application);
    }
}
