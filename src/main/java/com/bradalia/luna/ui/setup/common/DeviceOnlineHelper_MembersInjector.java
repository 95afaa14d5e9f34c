/*
 * Dagger members injector for DeviceOnlineHelper. It holds one Provider for each of the helper's
 * four @Inject fields, and injectMembers takes one value from each provider and writes it straight
 * into the matching public field.
 */
package com.bradalia.luna.ui.setup.common;

import com.bradalia.luna.database.dao.DeviceCapabilityDao;
import com.bradalia.luna.model.repository.BridgeRepository;
import com.bradalia.luna.model.repository.DoorbellRepository;
import com.bradalia.luna.network.dataStream.RxDataStreamMediator;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DeviceOnlineHelper_MembersInjector implements MembersInjector<DeviceOnlineHelper> {
  /**
   * Provider for the mediator field; the matching setter is injectDataStream.
   */
  public final Provider<RxDataStreamMediator> dataStreamProvider;

  public final Provider<DeviceCapabilityDao> capabilityDaoProvider;

  public final Provider<BridgeRepository> bridgeRepositoryProvider;

  public final Provider<DoorbellRepository> doorbellRepositoryProvider;

  public DeviceOnlineHelper_MembersInjector(Provider<RxDataStreamMediator> dataStreamProvider,
      Provider<DeviceCapabilityDao> capabilityDaoProvider,
      Provider<BridgeRepository> bridgeRepositoryProvider,
      Provider<DoorbellRepository> doorbellRepositoryProvider) {
    this.dataStreamProvider = dataStreamProvider;
    this.capabilityDaoProvider = capabilityDaoProvider;
    this.bridgeRepositoryProvider = bridgeRepositoryProvider;
    this.doorbellRepositoryProvider = doorbellRepositoryProvider;
  }

  public static MembersInjector<DeviceOnlineHelper> create(
      Provider<RxDataStreamMediator> dataStreamProvider,
      Provider<DeviceCapabilityDao> capabilityDaoProvider,
      Provider<BridgeRepository> bridgeRepositoryProvider,
      Provider<DoorbellRepository> doorbellRepositoryProvider) {
    return new DeviceOnlineHelper_MembersInjector(
        dataStreamProvider,
        capabilityDaoProvider,
        bridgeRepositoryProvider,
        doorbellRepositoryProvider);
  }

  /**
   * Calls each provider's get() once per injection, in this order: mediator, capability DAO,
   * bridge repository, doorbell repository. Whether repeated calls return the same instance
   * depends on how the providers are bound.
   */
  @Override
  public void injectMembers(DeviceOnlineHelper instance) {
    injectDataStream(instance, dataStreamProvider.get());
    injectCapabilityDao(instance, capabilityDaoProvider.get());
    injectBridgeRepository(instance, bridgeRepositoryProvider.get());
    injectDoorbellRepository(instance, doorbellRepositoryProvider.get());
  }

  /**
   * Each static setter assigns one field directly, needs no injector instance and overwrites any
   * previous value.
   */
  public static void injectDataStream(DeviceOnlineHelper instance, RxDataStreamMediator dataStream) {
    instance.mediator = dataStream;
  }

  public static void injectCapabilityDao(DeviceOnlineHelper instance,
      DeviceCapabilityDao capabilityDao) {
    instance.capabilityDao = capabilityDao;
  }

  public static void injectBridgeRepository(DeviceOnlineHelper instance,
      BridgeRepository bridgeRepository) {
    instance.bridgeRepository = bridgeRepository;
  }

  public static void injectDoorbellRepository(DeviceOnlineHelper instance,
      DoorbellRepository doorbellRepository) {
    instance.doorbellRepository = doorbellRepository;
  }
}
