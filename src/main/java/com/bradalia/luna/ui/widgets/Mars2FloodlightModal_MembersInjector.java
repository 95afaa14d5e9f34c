/*
 * Sets the floodlight modal's data stream field from a Dagger Provider. injectMembers asks the
 * provider for an instance on each call and assigns it directly to the public field. The static
 * injectDataStream does the same assignment for a value passed in.
 */
package com.bradalia.luna.ui.widgets;

import com.bradalia.luna.network.dataStream.RxDataStreamMediator;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings("all")
public final class Mars2FloodlightModal_MembersInjector implements MembersInjector<Mars2FloodlightModal> {
  public final Provider<RxDataStreamMediator> dataStreamProvider;

  public Mars2FloodlightModal_MembersInjector(Provider<RxDataStreamMediator> dataStreamProvider) {
    this.dataStreamProvider = dataStreamProvider;
  }

  public static MembersInjector<Mars2FloodlightModal> create(
      Provider<RxDataStreamMediator> dataStreamProvider) {
    return new Mars2FloodlightModal_MembersInjector(dataStreamProvider);
  }

  @Override
  public void injectMembers(Mars2FloodlightModal instance) {
    injectDataStream(instance, dataStreamProvider.get());
  }

  public static void injectDataStream(Mars2FloodlightModal instance, RxDataStreamMediator dataStream) {
    instance.dataStream = dataStream;
  }
}
