/*
 * Fills the two injected fields of AutoLockSettingsActivity from Dagger providers. On each
 * injectMembers call it asks each provider for a value and assigns it through the static inject
 * methods.
 */
package com.bradalia.luna.ui.settings.lock;

import com.bradalia.luna.database.dao.DeviceCapabilityDao;
import com.bradalia.luna.model.repository.LockRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AutoLockSettingsActivity_MembersInjector
    implements MembersInjector<AutoLockSettingsActivity> {
  /**
   * Supplies the value assigned to deviceCapabilityDao on each injectMembers call.
   */
  public final Provider<DeviceCapabilityDao> deviceCapabilityDaoProvider;

  public final Provider<LockRepository> lockRepositoryProvider;

  public AutoLockSettingsActivity_MembersInjector(
      Provider<DeviceCapabilityDao> deviceCapabilityDaoProvider,
      Provider<LockRepository> lockRepositoryProvider) {
    this.deviceCapabilityDaoProvider = deviceCapabilityDaoProvider;
    this.lockRepositoryProvider = lockRepositoryProvider;
  }

  public static MembersInjector<AutoLockSettingsActivity> create(
      Provider<DeviceCapabilityDao> deviceCapabilityDaoProvider,
      Provider<LockRepository> lockRepositoryProvider) {
    return new AutoLockSettingsActivity_MembersInjector(deviceCapabilityDaoProvider, lockRepositoryProvider);
  }

  @Override
  public void injectMembers(AutoLockSettingsActivity instance) {
    // Providers are queried at injection time, so whether instances are new or shared depends on
    // each provider's scope.
    injectDeviceCapabilityDao(instance, deviceCapabilityDaoProvider.get());
    injectLockRepository(instance, lockRepositoryProvider.get());
  }

  public static void injectDeviceCapabilityDao(AutoLockSettingsActivity instance,
      DeviceCapabilityDao deviceCapabilityDao) {
    instance.deviceCapabilityDao = deviceCapabilityDao;
  }

  public static void injectLockRepository(AutoLockSettingsActivity instance,
      LockRepository lockRepository) {
    instance.lockRepository = lockRepository;
  }
}
