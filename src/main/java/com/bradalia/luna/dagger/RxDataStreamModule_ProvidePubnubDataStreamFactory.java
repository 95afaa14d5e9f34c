/*
 * Dagger factory for the RxDataStream bound under the PUBNUB qualifier. Each get() takes an
 * observer from the Provider and hands it to RxDataStreamModule.pubnubDataStream, which builds an
 * RxPubnub over the loaded channels. A null stream is turned into a NullPointerException. Nothing
 * is cached here, so sharing one stream relies on scoping outside this factory.
 */
package com.bradalia.luna.dagger;

import com.bradalia.luna.network.dataStream.RxDataStream;
import com.bradalia.luna.utils.rx.NetworkConnectivityObserver;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RxDataStreamModule_ProvidePubnubDataStreamFactory implements Factory<RxDataStream> {
  /**
   * Queried on each get(), so the observer is resolved only when a stream is built.
   */
  public final Provider<NetworkConnectivityObserver> observerProvider;

  public RxDataStreamModule_ProvidePubnubDataStreamFactory(
      Provider<NetworkConnectivityObserver> observerProvider) {
    this.observerProvider = observerProvider;
  }

  @Override
  public RxDataStream get() {
    return providePubnubDataStream(observerProvider.get());
  }

  public static RxDataStreamModule_ProvidePubnubDataStreamFactory create(
      Provider<NetworkConnectivityObserver> observerProvider) {
    return new RxDataStreamModule_ProvidePubnubDataStreamFactory(observerProvider);
  }

  /**
   * Static entry point for callers holding an observer; it applies the same null check.
   */
  public static RxDataStream providePubnubDataStream(NetworkConnectivityObserver observer) {
    return Preconditions.checkNotNull(RxDataStreamModule.pubnubDataStream(observer),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
