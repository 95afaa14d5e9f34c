/*
 * Sets the two injected fields of a CheckAndInstallFirmwareUpdates, the capability DAO and the
 * lock repository, from Dagger providers. Values are fetched only when injectMembers runs, not
 * when the injector is created, and each static inject method sets one field directly.
 */
package com.bradalia.luna.ble2;

import com.bradalia.luna.database.dao.DeviceCapabilityDao;
import com.bradalia.luna.model.repository.LockRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CheckAndInstallFirmwareUpdates_MembersInjector implements MembersInjector<CheckAndInstallFirmwareUpdates> {
  public final Provider<DeviceCapabilityDao> deviceCapabilityDaoProvider;

  public final Provider<LockRepository> lockRepositoryProvider;

  public CheckAndInstallFirmwareUpdates_MembersInjector(
      Provider<DeviceCapabilityDao> deviceCapabilityDaoProvider,
      Provider<LockRepository> lockRepositoryProvider) {
    this.deviceCapabilityDaoProvider = deviceCapabilityDaoProvider;
    this.lockRepositoryProvider = lockRepositoryProvider;
  }

  public static MembersInjector<CheckAndInstallFirmwareUpdates> create(
      Provider<DeviceCapabilityDao> deviceCapabilityDaoProvider,
      Provider<LockRepository> lockRepositoryProvider) {
    return new CheckAndInstallFirmwareUpdates_MembersInjector(deviceCapabilityDaoProvider, lockRepositoryProvider);
  }

  /**
   * Fetches a value from each provider on every call, DAO first, and assigns it to the instance's
   * field; a provider that throws leaves the lock repository unset.
   */
  @Override
  public void injectMembers(CheckAndInstallFirmwareUpdates instance) {
    injectDeviceCapabilityDao(instance, deviceCapabilityDaoProvider.get());
    injectLockRepository(instance, lockRepositoryProvider.get());
  }

  public static void injectDeviceCapabilityDao(CheckAndInstallFirmwareUpdates instance,
      DeviceCapabilityDao deviceCapabilityDao) {
    instance.deviceCapabilityDao = deviceCapabilityDao;
  }

  public static void injectLockRepository(CheckAndInstallFirmwareUpdates instance,
      LockRepository lockRepository) {
    instance.lockRepository = lockRepository;
  }
}
