/*
 * Sets the deviceCapabilityDao and lockRepository fields of an OnboardChooseGenerationFragment
 * through Dagger member injection. The providers are stored once, through the constructor or
 * create. injectMembers then takes one value from each provider, the DAO first and the repository
 * second, and assigns it through a static helper that can also be called on its own. The helpers
 * write the fragment's fields directly, so those fields cannot become private.
 */
package com.bradalia.luna.ui.firstRun.onboarding;

import com.bradalia.luna.database.dao.DeviceCapabilityDao;
import com.bradalia.luna.model.repository.LockRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class OnboardChooseGenerationFragment_MembersInjector implements MembersInjector<OnboardChooseGenerationFragment> {
  public final Provider<DeviceCapabilityDao> deviceCapabilityDaoProvider;

  public final Provider<LockRepository> lockRepositoryProvider;

  public OnboardChooseGenerationFragment_MembersInjector(
      Provider<DeviceCapabilityDao> deviceCapabilityDaoProvider,
      Provider<LockRepository> lockRepositoryProvider) {
    this.deviceCapabilityDaoProvider = deviceCapabilityDaoProvider;
    this.lockRepositoryProvider = lockRepositoryProvider;
  }

  public static MembersInjector<OnboardChooseGenerationFragment> create(
      Provider<DeviceCapabilityDao> deviceCapabilityDaoProvider,
      Provider<LockRepository> lockRepositoryProvider) {
    return new OnboardChooseGenerationFragment_MembersInjector(deviceCapabilityDaoProvider, lockRepositoryProvider);
  }

  /**
   * This runs when the fragment calls the injector in its onCreate. The providers are asked again
   * each time, so their scope decides sharing.
   */
  @Override
  public void injectMembers(OnboardChooseGenerationFragment instance) {
    injectDeviceCapabilityDao(instance, deviceCapabilityDaoProvider.get());
    injectLockRepository(instance, lockRepositoryProvider.get());
  }

  public static void injectDeviceCapabilityDao(OnboardChooseGenerationFragment instance,
      DeviceCapabilityDao deviceCapabilityDao) {
    instance.deviceCapabilityDao = deviceCapabilityDao;
  }

  public static void injectLockRepository(OnboardChooseGenerationFragment instance,
      LockRepository lockRepository) {
    instance.lockRepository = lockRepository;
  }
}
