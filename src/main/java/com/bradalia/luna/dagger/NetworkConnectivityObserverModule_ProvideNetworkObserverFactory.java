/*
 * Dagger factory for the connectivity observer. get() fetches the application from its provider
 * and passes it to the module's static method. Because that method is static, no module instance
 * is held.
 */
package com.bradalia.luna.dagger;

import android.app.Application;

import com.bradalia.luna.utils.rx.NetworkConnectivityObserver;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Dagger factory for the NetworkConnectivityObserver binding of
 * {@link NetworkConnectivityObserverModule}.
 */
public final class NetworkConnectivityObserverModule_ProvideNetworkObserverFactory implements Factory<NetworkConnectivityObserver> {
  public final Provider<Application> applicationProvider;

  public NetworkConnectivityObserverModule_ProvideNetworkObserverFactory(
      Provider<Application> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  @Override
  public NetworkConnectivityObserver get() {
    // This class caches nothing, so each call builds a new observer through the module.
    return provideNetworkObserver(applicationProvider.get());
  }

  public static NetworkConnectivityObserverModule_ProvideNetworkObserverFactory create(
      Provider<Application> applicationProvider) {
    return new NetworkConnectivityObserverModule_ProvideNetworkObserverFactory(applicationProvider);
  }

  public static NetworkConnectivityObserver provideNetworkObserver(Application application) {
    // A null return from the module becomes a NullPointerException carrying this message.
    return Preconditions.checkNotNull(NetworkConnectivityObserverModule.provideNetworkObserver(application), "Cannot return null from a non-@Nullable @Provides method");
  }
}
