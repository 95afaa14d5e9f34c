/*
 * Fills the two injected fields of AccessControlFragment, the device-capability DAO and the lock
 * repository, from providers given at construction. injectMembers asks each provider for an
 * instance on every call and writes it straight to the fragment's field. The static inject methods
 * let a caller set one field directly, without a provider.
 */
package com.bradalia.luna.ui.settings;

import com.bradalia.luna.database.dao.DeviceCapabilityDao;
import com.bradalia.luna.model.repository.LockRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AccessControlFragment_MembersInjector implements MembersInjector<AccessControlFragment> {
  public final Provider<DeviceCapabilityDao> deviceCapabilityDaoProvider;

  public final Provider<LockRepository> lockRepositoryProvider;

  public AccessControlFragment_MembersInjector(
      Provider<DeviceCapabilityDao> deviceCapabilityDaoProvider,
      Provider<LockRepository> lockRepositoryProvider) {
    this.deviceCapabilityDaoProvider = deviceCapabilityDaoProvider;
    this.lockRepositoryProvider = lockRepositoryProvider;
  }

  public static MembersInjector<AccessControlFragment> create(
      Provider<DeviceCapabilityDao> deviceCapabilityDaoProvider,
      Provider<LockRepository> lockRepositoryProvider) {
    return new AccessControlFragment_MembersInjector(deviceCapabilityDaoProvider, lockRepositoryProvider);
  }

  @Override
  public void injectMembers(AccessControlFragment instance) {
    // Each injection calls get again, so whether fragments share one instance depends entirely on
    // how the provider is scoped.
    injectDeviceCapabilityDao(instance, deviceCapabilityDaoProvider.get());
    injectLockRepository(instance, lockRepositoryProvider.get());
  }

  public static void injectDeviceCapabilityDao(AccessControlFragment instance,
      DeviceCapabilityDao deviceCapabilityDao) {
    instance.deviceCapabilityDao = deviceCapabilityDao;
  }

  public static void injectLockRepository(AccessControlFragment instance,
      LockRepository lockRepository) {
    instance.lockRepository = lockRepository;
  }
}
