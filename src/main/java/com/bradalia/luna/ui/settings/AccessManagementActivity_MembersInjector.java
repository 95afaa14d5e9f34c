/*
 * Supplies AccessManagementActivity with its four injected dependencies: the device-capability DAO
 * and the house, lock and bridge repositories. The injector keeps one provider per dependency.
 * injectMembers takes a value from each provider in that order and writes it to the matching
 * activity field through the static inject methods. Those methods can also be called alone to set
 * a single field. Nothing is cached here, so every injectMembers call asks the providers again.
 */
package com.bradalia.luna.ui.settings;

import com.bradalia.luna.database.dao.DeviceCapabilityDao;
import com.bradalia.luna.model.repository.BridgeRepository;
import com.bradalia.luna.model.repository.HouseRepository;
import com.bradalia.luna.model.repository.LockRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AccessManagementActivity_MembersInjector implements MembersInjector<AccessManagementActivity> {
  /**
   * Providers are stored instead of values so each injection can get an instance at the moment it
   * runs.
   */
  public final Provider<DeviceCapabilityDao> deviceCapabilityDaoProvider;

  public final Provider<HouseRepository> houseRepositoryProvider;

  public final Provider<LockRepository> lockRepositoryProvider;

  public final Provider<BridgeRepository> bridgeRepositoryProvider;

  public AccessManagementActivity_MembersInjector(
      Provider<DeviceCapabilityDao> deviceCapabilityDaoProvider,
      Provider<HouseRepository> houseRepositoryProvider,
      Provider<LockRepository> lockRepositoryProvider,
      Provider<BridgeRepository> bridgeRepositoryProvider) {
    this.deviceCapabilityDaoProvider = deviceCapabilityDaoProvider;
    this.houseRepositoryProvider = houseRepositoryProvider;
    this.lockRepositoryProvider = lockRepositoryProvider;
    this.bridgeRepositoryProvider = bridgeRepositoryProvider;
  }

  /**
   * A static factory that takes the same parameters, in the same order, as the constructor and
   * only wraps the four providers.
   */
  public static MembersInjector<AccessManagementActivity> create(
      Provider<DeviceCapabilityDao> deviceCapabilityDaoProvider,
      Provider<HouseRepository> houseRepositoryProvider,
      Provider<LockRepository> lockRepositoryProvider,
      Provider<BridgeRepository> bridgeRepositoryProvider) {
    return new AccessManagementActivity_MembersInjector(deviceCapabilityDaoProvider, houseRepositoryProvider, lockRepositoryProvider, bridgeRepositoryProvider);
  }

  @Override
  public void injectMembers(AccessManagementActivity instance) {
    // Each get runs before its field is written, so a provider that throws leaves the later fields
    // unset.
    injectDeviceCapabilityDao(instance, deviceCapabilityDaoProvider.get());
    injectHouseRepository(instance, houseRepositoryProvider.get());
    injectLockRepository(instance, lockRepositoryProvider.get());
    injectBridgeRepository(instance, bridgeRepositoryProvider.get());
  }

  /**
   * Writes the field directly, so the field must be visible to this package. The value is not
   * checked for null.
   */
  public static void injectDeviceCapabilityDao(AccessManagementActivity instance,
      DeviceCapabilityDao deviceCapabilityDao) {
    instance.deviceCapabilityDao = deviceCapabilityDao;
  }

  public static void injectHouseRepository(AccessManagementActivity instance,
      HouseRepository houseRepository) {
    instance.houseRepository = houseRepository;
  }

  public static void injectLockRepository(AccessManagementActivity instance,
      LockRepository lockRepository) {
    instance.lockRepository = lockRepository;
  }

  public static void injectBridgeRepository(AccessManagementActivity instance,
      BridgeRepository bridgeRepository) {
    instance.bridgeRepository = bridgeRepository;
  }
}
