/*
 * Supplies UnityLostKeyActivity with its two dependencies for Dagger: injectMembers takes a value
 * from each Provider and passes it to the matching static setter, which writes it straight into
 * the activity's field.
 */
package com.bradalia.luna.ui.settings.lock.unity;

import com.bradalia.luna.database.dao.DeviceCapabilityDao;
import com.bradalia.luna.model.repository.LockRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UnityLostKeyActivity_MembersInjector
    implements MembersInjector<UnityLostKeyActivity> {
  public final Provider<DeviceCapabilityDao> deviceCapabilityDaoProvider;

  public final Provider<LockRepository> lockRepositoryProvider;

  public UnityLostKeyActivity_MembersInjector(
      Provider<DeviceCapabilityDao> deviceCapabilityDaoProvider,
      Provider<LockRepository> lockRepositoryProvider) {
    this.deviceCapabilityDaoProvider = deviceCapabilityDaoProvider;
    this.lockRepositoryProvider = lockRepositoryProvider;
  }

  /**
   * Static factory that only wraps the two providers; nothing is fetched from them until
   * injectMembers runs.
   */
  public static MembersInjector<UnityLostKeyActivity> create(
      Provider<DeviceCapabilityDao> deviceCapabilityDaoProvider,
      Provider<LockRepository> lockRepositoryProvider) {
    return new UnityLostKeyActivity_MembersInjector(deviceCapabilityDaoProvider, lockRepositoryProvider);
  }

  @Override
  public void injectMembers(UnityLostKeyActivity instance) {
    // get is called on every injection, so what the activity receives depends on how each provider
    // is scoped.
    injectDeviceCapabilityDao(instance, deviceCapabilityDaoProvider.get());
    injectLockRepository(instance, lockRepositoryProvider.get());
  }

  /**
   * The static setters assign the fields directly, so the activity's fields cannot be private.
   */
  public static void injectDeviceCapabilityDao(UnityLostKeyActivity instance,
      DeviceCapabilityDao deviceCapabilityDao) {
    instance.deviceCapabilityDao = deviceCapabilityDao;
  }

  public static void injectLockRepository(UnityLostKeyActivity instance,
      LockRepository lockRepository) {
    instance.lockRepository = lockRepository;
  }
}
