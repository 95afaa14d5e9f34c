/*
 * Dagger factory for the RxDataStream bound under the MQTT qualifier. get() fetches an observer
 * from its Provider and calls RxDataStreamModule.mqttDataStream, which loads channels and takes
 * the broker URL from the first one. A null result is rejected with a NullPointerException. The
 * factory keeps no stream between calls.
 */
package com.bradalia.luna.dagger;

import com.bradalia.luna.network.dataStream.RxDataStream;
import com.bradalia.luna.utils.rx.NetworkConnectivityObserver;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RxDataStreamModule_ProvideMqttDataStreamFactory implements Factory<RxDataStream> {
  /**
   * Resolved lazily, once per get() call, rather than when the factory is built.
   */
  public final Provider<NetworkConnectivityObserver> observerProvider;

  public RxDataStreamModule_ProvideMqttDataStreamFactory(
      Provider<NetworkConnectivityObserver> observerProvider) {
    this.observerProvider = observerProvider;
  }

  @Override
  public RxDataStream get() {
    return provideMqttDataStream(observerProvider.get());
  }

  public static RxDataStreamModule_ProvideMqttDataStreamFactory create(
      Provider<NetworkConnectivityObserver> observerProvider) {
    return new RxDataStreamModule_ProvideMqttDataStreamFactory(observerProvider);
  }

  /**
   * Static form used when an observer is already at hand; a null stream still throws.
   */
  public static RxDataStream provideMqttDataStream(NetworkConnectivityObserver observer) {
    return Preconditions.checkNotNull(RxDataStreamModule.mqttDataStream(observer),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
