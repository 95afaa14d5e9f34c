/*
 * Fills the two injected fields of UnitySettingsActivity, the device capability DAO and the lock
 * repository, from Dagger providers. injectMembers asks each provider for a value on every call
 * and assigns them in a fixed order through static helpers, which callers can also use to set a
 * single field.
 */
package com.bradalia.luna.ui.settings.lock.unity;

import com.bradalia.luna.database.dao.DeviceCapabilityDao;
import com.bradalia.luna.model.repository.LockRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UnitySettingsActivity_MembersInjector implements MembersInjector<UnitySettingsActivity> {
  public final Provider<DeviceCapabilityDao> deviceCapabilityDaoProvider;

  public final Provider<LockRepository> lockRepositoryProvider;

  public UnitySettingsActivity_MembersInjector(
      Provider<DeviceCapabilityDao> deviceCapabilityDaoProvider,
      Provider<LockRepository> lockRepositoryProvider) {
    this.deviceCapabilityDaoProvider = deviceCapabilityDaoProvider;
    this.lockRepositoryProvider = lockRepositoryProvider;
  }

  /**
   * Factory equivalent of the constructor; it keeps the same providers for later injections.
   */
  public static MembersInjector<UnitySettingsActivity> create(
      Provider<DeviceCapabilityDao> deviceCapabilityDaoProvider,
      Provider<LockRepository> lockRepositoryProvider) {
    return new UnitySettingsActivity_MembersInjector(deviceCapabilityDaoProvider, lockRepositoryProvider);
  }

  @Override
  public void injectMembers(UnitySettingsActivity instance) {
    // Whether get() yields a new or shared instance depends on how each provider is scoped.
    injectDeviceCapabilityDao(instance, deviceCapabilityDaoProvider.get());
    injectLockRepository(instance, lockRepositoryProvider.get());
  }

  public static void injectDeviceCapabilityDao(UnitySettingsActivity instance,
      DeviceCapabilityDao deviceCapabilityDao) {
    instance.deviceCapabilityDao = deviceCapabilityDao;
  }

  public static void injectLockRepository(UnitySettingsActivity instance,
      LockRepository lockRepository) {
    instance.lockRepository = lockRepository;
  }
}
