/*
 * Fills the five @Inject fields of LunaBridgeController from Dagger providers. create builds an
 * injector around the providers. injectMembers asks each provider for one value per call, in the
 * order data stream, connectivity observer, capability DAO, lock repository, capabilities
 * repository, and passes each value to a static setter that assigns the public field directly.
 */
package com.bradalia.luna.system.bridge;

import com.bradalia.luna.database.dao.DeviceCapabilityDao;
import com.bradalia.luna.model.repository.LockRepository;
import com.bradalia.luna.model.repository.capabilities.LockCapabilitiesRepository;
import com.bradalia.luna.network.dataStream.RxDataStreamMediator;
import com.bradalia.luna.utils.rx.NetworkConnectivityObserver;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings("unused")
public final class LunaBridgeController_MembersInjector implements MembersInjector<LunaBridgeController> {
  public final Provider<RxDataStreamMediator> dataStreamProvider;

  public final Provider<NetworkConnectivityObserver> connectivityObserverProvider;

  public final Provider<DeviceCapabilityDao> deviceCapabilityDaoProvider;

  public final Provider<LockRepository> lockRepositoryProvider;

  public final Provider<LockCapabilitiesRepository> lockCapabilitiesRepositoryProvider;

  public LunaBridgeController_MembersInjector(Provider<RxDataStreamMediator> dataStreamProvider,
      Provider<NetworkConnectivityObserver> connectivityObserverProvider,
      Provider<DeviceCapabilityDao> deviceCapabilityDaoProvider,
      Provider<LockRepository> lockRepositoryProvider,
      Provider<LockCapabilitiesRepository> lockCapabilitiesRepositoryProvider) {
    this.dataStreamProvider = dataStreamProvider;
    this.connectivityObserverProvider = connectivityObserverProvider;
    this.deviceCapabilityDaoProvider = deviceCapabilityDaoProvider;
    this.lockRepositoryProvider = lockRepositoryProvider;
    this.lockCapabilitiesRepositoryProvider = lockCapabilitiesRepositoryProvider;
  }

  public static MembersInjector<LunaBridgeController> create(
      Provider<RxDataStreamMediator> dataStreamProvider,
      Provider<NetworkConnectivityObserver> connectivityObserverProvider,
      Provider<DeviceCapabilityDao> deviceCapabilityDaoProvider,
      Provider<LockRepository> lockRepositoryProvider,
      Provider<LockCapabilitiesRepository> lockCapabilitiesRepositoryProvider) {
    return new LunaBridgeController_MembersInjector(dataStreamProvider, connectivityObserverProvider, deviceCapabilityDaoProvider, lockRepositoryProvider, lockCapabilitiesRepositoryProvider);
  }

  /**
   * LunaBridgeController uses connectivityObserver, dataStream and both repositories when building
   * RemoteBridgeConnection objects and refreshing locks. Its fields must therefore be set before
   * loadBridgeConnections or getOrCreateConnection runs, and its constructor calls
   * Injector.get().inject(this) before scheduling anything.
   */
  @Override
  public void injectMembers(LunaBridgeController instance) {
    // The providers are asked again on every call, so injecting the same instance twice replaces
    // every field with whatever the providers return at that time.
    injectDataStream(instance, dataStreamProvider.get());
    injectConnectivityObserver(instance, connectivityObserverProvider.get());
    injectDeviceCapabilityDao(instance, deviceCapabilityDaoProvider.get());
    injectLockRepository(instance, lockRepositoryProvider.get());
    injectLockCapabilitiesRepository(instance, lockCapabilitiesRepositoryProvider.get());
  }

  /**
   * Each setter assigns its field without a null check, so a null argument leaves that field null.
   */
  public static void injectDataStream(LunaBridgeController instance,
      RxDataStreamMediator dataStream) {
    instance.dataStream = dataStream;
  }

  public static void injectConnectivityObserver(LunaBridgeController instance,
      NetworkConnectivityObserver connectivityObserver) {
    instance.connectivityObserver = connectivityObserver;
  }

  public static void injectDeviceCapabilityDao(LunaBridgeController instance,
      DeviceCapabilityDao deviceCapabilityDao) {
    instance.deviceCapabilityDao = deviceCapabilityDao;
  }

  public static void injectLockRepository(LunaBridgeController instance,
      LockRepository lockRepository) {
    instance.lockRepository = lockRepository;
  }

  public static void injectLockCapabilitiesRepository(LunaBridgeController instance,
      LockCapabilitiesRepository lockCapabilitiesRepository) {
    instance.lockCapabilitiesRepository = lockCapabilitiesRepository;
  }
}
