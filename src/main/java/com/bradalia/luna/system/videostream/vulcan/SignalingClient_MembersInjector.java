/*
 * Sets SignalingClient's three fields from providers. The data stream mediator and the presence
 * monitor are fetched when injection runs, while the stream services are wrapped in a Lazy and
 * fetched only on first use. injectMembers calls the three static setters in a fixed order, and
 * each setter can also be used alone. The fields are assigned directly, so they must stay
 * non-private.
 */
package com.bradalia.luna.system.videostream.vulcan;

import com.bradalia.luna.network.dataStream.RxDataStreamMediator;
import com.bradalia.luna.system.videostream.DoorbellStreamServices;
import com.bradalia.luna.ui.setup.common.DevicePresenceMonitor;

import dagger.Lazy;
import dagger.MembersInjector;
import dagger.internal.DoubleCheck;

import javax.inject.Provider;

// Members injection adapter, written in the form of Dagger's generated ones.
public final class SignalingClient_MembersInjector implements MembersInjector<SignalingClient> {
  private final Provider<RxDataStreamMediator> dataStreamProvider;

  private final Provider<DoorbellStreamServices> doorbellStreamServicesProvider;

  private final Provider<DevicePresenceMonitor> presenceMonitorProvider;

  public SignalingClient_MembersInjector(Provider<RxDataStreamMediator> dataStreamProvider,
      Provider<DoorbellStreamServices> doorbellStreamServicesProvider,
      Provider<DevicePresenceMonitor> presenceMonitorProvider) {
    this.dataStreamProvider = dataStreamProvider;
    this.doorbellStreamServicesProvider = doorbellStreamServicesProvider;
    this.presenceMonitorProvider = presenceMonitorProvider;
  }

  public static MembersInjector<SignalingClient> create(Provider<RxDataStreamMediator> dataStreamProvider,
      Provider<DoorbellStreamServices> doorbellStreamServicesProvider,
      Provider<DevicePresenceMonitor> presenceMonitorProvider) {
    return new SignalingClient_MembersInjector(dataStreamProvider, doorbellStreamServicesProvider, presenceMonitorProvider);
  }

  @Override
  public void injectMembers(SignalingClient instance) {
    injectDataStream(instance, dataStreamProvider.get());
    // DoubleCheck.lazy calls the provider at most once and returns that same instance afterwards,
    // even when used from several threads.
    injectDoorbellStreamServices(instance, DoubleCheck.lazy(doorbellStreamServicesProvider));
    injectPresenceMonitor(instance, presenceMonitorProvider.get());
  }

  public static void injectDataStream(SignalingClient instance, RxDataStreamMediator dataStream) {
    instance.dataStreamMediator = dataStream;
  }

  public static void injectDoorbellStreamServices(SignalingClient instance,
      Lazy<DoorbellStreamServices> doorbellStreamServices) {
    instance.doorbellStreamServices = doorbellStreamServices;
  }

  public static void injectPresenceMonitor(SignalingClient instance, DevicePresenceMonitor presenceMonitor) {
    instance.devicePresenceMonitor = presenceMonitor;
  }
}
