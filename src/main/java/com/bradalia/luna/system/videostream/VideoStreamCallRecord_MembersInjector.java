/*
 * Fills VideoStreamCallRecord's mediator field with a value taken from the provider when injection
 * runs. injectMembers asks the provider on every call, while the static injectBroker assigns the
 * field directly, so the field must stay reachable from this package.
 */
package com.bradalia.luna.system.videostream;

import com.bradalia.luna.network.dataStream.RxDataStreamMediator;

import dagger.MembersInjector;

import javax.inject.Provider;

// Members injection adapter, written in the form of Dagger's generated ones.
public final class VideoStreamCallRecord_MembersInjector implements MembersInjector<VideoStreamCallRecord> {
  private final Provider<RxDataStreamMediator> brokerProvider;

  public VideoStreamCallRecord_MembersInjector(Provider<RxDataStreamMediator> brokerProvider) {
    this.brokerProvider = brokerProvider;
  }

  public static MembersInjector<VideoStreamCallRecord> create(Provider<RxDataStreamMediator> brokerProvider) {
    return new VideoStreamCallRecord_MembersInjector(brokerProvider);
  }

  @Override
  public void injectMembers(VideoStreamCallRecord instance) {
    injectBroker(instance, brokerProvider.get());
  }

  public static void injectBroker(VideoStreamCallRecord instance, RxDataStreamMediator broker) {
    instance.mediator = broker;
  }
}
