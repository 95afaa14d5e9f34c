/*
 * Sets the three injected fields of OnboardSelectSupportedLockActivity from providers. The
 * constructor and create hold one provider per dependency. injectMembers asks each provider for a
 * value and assigns it through the static inject methods, in this order: lock repository, setup
 * step, capability DAO. The static methods can also be called on their own to set a single field.
 */
package com.bradalia.luna.ui.setup.deviceSetupFragments;

import com.bradalia.luna.database.dao.DeviceCapabilityDao;
import com.bradalia.luna.model.repository.LockRepository;
import com.bradalia.luna.ui.setup.SetupStep;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class OnboardSelectSupportedLockActivity_MembersInjector implements MembersInjector<OnboardSelectSupportedLockActivity> {
  public final Provider<LockRepository> lockRepositoryProvider;

  public final Provider<SetupStep> setupStepProvider;

  public final Provider<DeviceCapabilityDao> deviceCapabilityDaoProvider;

  public OnboardSelectSupportedLockActivity_MembersInjector(
      Provider<LockRepository> lockRepositoryProvider,
      Provider<SetupStep> setupStepProvider,
      Provider<DeviceCapabilityDao> deviceCapabilityDaoProvider) {
    this.lockRepositoryProvider = lockRepositoryProvider;
    this.setupStepProvider = setupStepProvider;
    this.deviceCapabilityDaoProvider = deviceCapabilityDaoProvider;
  }

  /**
   * Acts as a factory in place of the constructor; it only wraps the three providers and fetches
   * no values.
   */
  public static MembersInjector<OnboardSelectSupportedLockActivity> create(
      Provider<LockRepository> lockRepositoryProvider,
      Provider<SetupStep> setupStepProvider,
      Provider<DeviceCapabilityDao> deviceCapabilityDaoProvider) {
    return new OnboardSelectSupportedLockActivity_MembersInjector(
        lockRepositoryProvider, setupStepProvider, deviceCapabilityDaoProvider);
  }

  @Override
  public void injectMembers(OnboardSelectSupportedLockActivity instance) {
    // The providers are queried on each injectMembers call, so injecting two activities asks each
    // provider twice.
    injectLockRepository(instance, lockRepositoryProvider.get());
    injectSetupStep(instance, setupStepProvider.get());
    injectDeviceCapabilityDao(instance, deviceCapabilityDaoProvider.get());
  }

  /**
   * Writes the field directly, so the field must be visible from this package.
   */
  public static void injectLockRepository(OnboardSelectSupportedLockActivity instance, LockRepository lockRepository) {
    instance.lockRepository = lockRepository;
  }

  public static void injectSetupStep(OnboardSelectSupportedLockActivity instance, SetupStep setupStep) {
    instance.setupStep = setupStep;
  }

  public static void injectDeviceCapabilityDao(OnboardSelectSupportedLockActivity instance,
      DeviceCapabilityDao deviceCapabilityDao) {
    instance.deviceCapabilityDao = deviceCapabilityDao;
  }
}
