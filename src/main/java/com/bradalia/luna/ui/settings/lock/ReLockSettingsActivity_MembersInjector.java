/*
 * Gives a ReLockSettingsActivity its DeviceCapabilityDao and LockRepository. injectMembers takes
 * one instance from each provider and writes it into the matching activity field. Each static
 * inject method sets one field, so a caller can assign either dependency on its own.
 */
package com.bradalia.luna.ui.settings.lock;

import com.bradalia.luna.database.dao.DeviceCapabilityDao;
import com.bradalia.luna.model.repository.LockRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ReLockSettingsActivity_MembersInjector implements MembersInjector<ReLockSettingsActivity> {
  public final Provider<DeviceCapabilityDao> deviceCapabilityDaoProvider;

  public final Provider<LockRepository> lockRepositoryProvider;

  public ReLockSettingsActivity_MembersInjector(
      Provider<DeviceCapabilityDao> deviceCapabilityDaoProvider,
      Provider<LockRepository> lockRepositoryProvider) {
    this.deviceCapabilityDaoProvider = deviceCapabilityDaoProvider;
    this.lockRepositoryProvider = lockRepositoryProvider;
  }

  public static MembersInjector<ReLockSettingsActivity> create(
      Provider<DeviceCapabilityDao> deviceCapabilityDaoProvider,
      Provider<LockRepository> lockRepositoryProvider) {
    return new ReLockSettingsActivity_MembersInjector(deviceCapabilityDaoProvider, lockRepositoryProvider);
  }

  @Override
  public void injectMembers(ReLockSettingsActivity instance) {
    // The two assignments are independent; the order only decides which provider's get() runs
    // first.
    injectDeviceCapabilityDao(instance, deviceCapabilityDaoProvider.get());
    injectLockRepository(instance, lockRepositoryProvider.get());
  }

  public static void injectDeviceCapabilityDao(ReLockSettingsActivity instance,
      DeviceCapabilityDao deviceCapabilityDao) {
    instance.deviceCapabilityDao = deviceCapabilityDao;
  }

  public static void injectLockRepository(ReLockSettingsActivity instance,
      LockRepository lockRepository) {
    instance.lockRepository = lockRepository;
  }
}
