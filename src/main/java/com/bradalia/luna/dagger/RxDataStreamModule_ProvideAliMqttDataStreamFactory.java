/*
 * Dagger factory for the RxDataStream bound under the ALIMQTT qualifier. Each get() pulls a
 * NetworkConnectivityObserver from its Provider and passes it to
 * RxDataStreamModule.aliMqttDataStream, which loads the channels and builds the stream. A null
 * stream becomes a NullPointerException. This class does not reuse streams across calls; any reuse
 * depends on scoping applied elsewhere.
 */
package com.bradalia.luna.dagger;

import com.bradalia.luna.network.dataStream.RxDataStream;
import com.bradalia.luna.utils.rx.NetworkConnectivityObserver;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RxDataStreamModule_ProvideAliMqttDataStreamFactory implements Factory<RxDataStream> {
  /**
   * Read on every get(), so the observer is resolved only when a stream is requested.
   */
  public final Provider<NetworkConnectivityObserver> observerProvider;

  public RxDataStreamModule_ProvideAliMqttDataStreamFactory(
      Provider<NetworkConnectivityObserver> observerProvider) {
    this.observerProvider = observerProvider;
  }

  @Override
  public RxDataStream get() {
    return provideAliMqttDataStream(observerProvider.get());
  }

  public static RxDataStreamModule_ProvideAliMqttDataStreamFactory create(
      Provider<NetworkConnectivityObserver> observerProvider) {
    return new RxDataStreamModule_ProvideAliMqttDataStreamFactory(observerProvider);
  }

  /**
   * Static entry point for callers that already hold an observer; it does the same null check as
   * get().
   */
  public static RxDataStream provideAliMqttDataStream(NetworkConnectivityObserver observer) {
    return Preconditions.checkNotNull(RxDataStreamModule.aliMqttDataStream(observer),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
