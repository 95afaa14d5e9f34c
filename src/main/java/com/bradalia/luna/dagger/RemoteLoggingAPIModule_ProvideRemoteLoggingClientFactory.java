/*
 * Dagger factory that yields the RemoteLoggingApi. It takes an OkHttpClient from the injected
 * provider and hands it to RemoteLoggingAPIModule.createRemoteLoggingApi.
 * Preconditions.checkNotNull turns a null result into a NullPointerException carrying the fixed
 * message.
 */
package com.bradalia.luna.dagger;

import com.bradalia.luna.scheduled.RemoteLoggingApiClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class RemoteLoggingAPIModule_ProvideRemoteLoggingClientFactory implements Factory<RemoteLoggingApiClient.RemoteLoggingApi> {
  public final Provider<OkHttpClient> okHttpClientProvider;

  public RemoteLoggingAPIModule_ProvideRemoteLoggingClientFactory(
      Provider<OkHttpClient> okHttpClientProvider) {
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public RemoteLoggingApiClient.RemoteLoggingApi get() {
    // This factory caches nothing, so each get asks the provider again and builds a new API proxy
    // from whatever client it returns.
    return provideRemoteLoggingClient(okHttpClientProvider.get());
  }

  public static RemoteLoggingAPIModule_ProvideRemoteLoggingClientFactory create(
      Provider<OkHttpClient> okHttpClientProvider) {
    return new RemoteLoggingAPIModule_ProvideRemoteLoggingClientFactory(okHttpClientProvider);
  }

  public static RemoteLoggingApiClient.RemoteLoggingApi provideRemoteLoggingClient(
      OkHttpClient okHttpClient) {
    return Preconditions.checkNotNull(RemoteLoggingAPIModule.createRemoteLoggingApi(okHttpClient), "Cannot return null from a non-@Nullable @Provides method");
  }
}
