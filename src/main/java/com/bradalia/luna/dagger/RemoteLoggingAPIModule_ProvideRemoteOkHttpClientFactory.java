/*
 * Stateless Dagger factory for the named remote OkHttpClient. get delegates to
 * RemoteLoggingAPIModule.createRemoteHttpClient, which builds a new client on every call, and
 * checkNotNull throws if that method returns null. With nothing to configure, INSTANCE is shared.
 */
package com.bradalia.luna.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.OkHttpClient;

public final class RemoteLoggingAPIModule_ProvideRemoteOkHttpClientFactory implements Factory<OkHttpClient> {
  public static final RemoteLoggingAPIModule_ProvideRemoteOkHttpClientFactory INSTANCE = new RemoteLoggingAPIModule_ProvideRemoteOkHttpClientFactory();

  @Override
  public OkHttpClient get() {
    return provideRemoteOkHttpClient();
  }

  public static RemoteLoggingAPIModule_ProvideRemoteOkHttpClientFactory create() {
    return INSTANCE;
  }

  public static OkHttpClient provideRemoteOkHttpClient() {
    return Preconditions.checkNotNull(RemoteLoggingAPIModule.createRemoteHttpClient(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
