/*
 * Fills the fragment's two injected fields, deviceCapabilityDao and lockRepository, from Providers
 * given at construction. injectMembers asks each provider for a value on every call and assigns it
 * through the static inject methods, which can also be called on their own.
 */
package com.bradalia.luna.ui.settings.lock;

import com.bradalia.luna.database.dao.DeviceCapabilityDao;
import com.bradalia.luna.model.repository.LockRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LockInformationDialogFragment_MembersInjector implements MembersInjector<LockInformationDialogFragment> {
  /**
   * A Provider is kept rather than a value, so each injection reads the provider again.
   */
  public final Provider<DeviceCapabilityDao> deviceCapabilityDaoProvider;

  public final Provider<LockRepository> lockRepositoryProvider;

  public LockInformationDialogFragment_MembersInjector(
      Provider<DeviceCapabilityDao> deviceCapabilityDaoProvider,
      Provider<LockRepository> lockRepositoryProvider) {
    this.deviceCapabilityDaoProvider = deviceCapabilityDaoProvider;
    this.lockRepositoryProvider = lockRepositoryProvider;
  }

  public static MembersInjector<LockInformationDialogFragment> create(
      Provider<DeviceCapabilityDao> deviceCapabilityDaoProvider,
      Provider<LockRepository> lockRepositoryProvider) {
    return new LockInformationDialogFragment_MembersInjector(deviceCapabilityDaoProvider, lockRepositoryProvider);}

  @Override
  public void injectMembers(LockInformationDialogFragment instance) {
    // onCreate uses lockRepository right after injection, so both assignments must be done before
    // that point.
    injectDeviceCapabilityDao(instance, deviceCapabilityDaoProvider.get());
    injectLockRepository(instance, lockRepositoryProvider.get());
  }

  public static void injectDeviceCapabilityDao(LockInformationDialogFragment instance, DeviceCapabilityDao deviceCapabilityDao) {
    instance.deviceCapabilityDao = deviceCapabilityDao;
  }

  public static void injectLockRepository(LockInformationDialogFragment instance, LockRepository lockRepository) {
    instance.lockRepository = lockRepository;
  }
}
