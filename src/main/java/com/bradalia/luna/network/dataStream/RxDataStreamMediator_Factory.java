/*
 * Dagger factory that builds an RxDataStreamMediator from three RxDataStream providers and one
 * String provider. Each get() call reads every provider once and passes the values to the
 * constructor through newInstance. create() is the static entry point that wraps the providers.
 */
package com.bradalia.luna.network.dataStream;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RxDataStreamMediator_Factory implements Factory<RxDataStreamMediator> {
  public final Provider<RxDataStream> streamOneProvider;

  public final Provider<RxDataStream> streamTwoProvider;

  public final Provider<RxDataStream> streamThreeProvider;

  public final Provider<String> identifierProvider;

  public RxDataStreamMediator_Factory(Provider<RxDataStream> streamOneProvider,
      Provider<RxDataStream> streamTwoProvider, Provider<RxDataStream> streamThreeProvider,
      Provider<String> identifierProvider) {
    this.streamOneProvider = streamOneProvider;
    this.streamTwoProvider = streamTwoProvider;
    this.streamThreeProvider = streamThreeProvider;
    this.identifierProvider = identifierProvider;
  }

  @Override
  public RxDataStreamMediator get() {
    // Providers are read in declaration order (one, two, three, identifier), and each get() reads
    // them all again, so instance sharing depends only on how each provider is bound.
    return newInstance(streamOneProvider.get(), streamTwoProvider.get(), streamThreeProvider.get(), identifierProvider.get());
  }

  public static RxDataStreamMediator_Factory create(Provider<RxDataStream> streamOneProvider,
      Provider<RxDataStream> streamTwoProvider, Provider<RxDataStream> streamThreeProvider,
      Provider<String> identifierProvider) {
    return new RxDataStreamMediator_Factory(streamOneProvider, streamTwoProvider, streamThreeProvider, identifierProvider);
  }

  /**
   * Arguments are positional and the three streams share one type, so swapping two of them here
   * would still compile but would give the mediator the wrong stream in each role.
   */
  public static RxDataStreamMediator newInstance(RxDataStream streamOne, RxDataStream streamTwo,
      RxDataStream streamThree, String identifier) {
    return new RxDataStreamMediator(streamOne, streamTwo, streamThree, identifier);
  }
}
