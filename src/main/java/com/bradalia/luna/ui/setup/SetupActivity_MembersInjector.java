/*
 * Copies SetupActivity's four injected dependencies into its public fields, implementing Dagger's
 * MembersInjector. Each injectMembers call takes one value from each Provider, in field
 * declaration order, and hands it to a static setter. The setters can also be called on their own
 * to fill a single field. The injector holds only the Providers, so the same instance can inject
 * many activities.
 */
package com.bradalia.luna.ui.setup;

import com.bradalia.luna.database.dao.DeviceCapabilityDao;
import com.bradalia.luna.model.repository.DoorbellRepository;
import com.bradalia.luna.model.repository.LockRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SetupActivity_MembersInjector implements MembersInjector<SetupActivity> {
  public final Provider<DoorbellRepository> doorbellRepositoryProvider;

  public final Provider<LockRepository> lockRepositoryProvider;

  public final Provider<DeviceCapabilityDao> deviceCapabilityDaoProvider;

  public final Provider<SetupStep> setupStepProvider;

  public SetupActivity_MembersInjector(Provider<DoorbellRepository> doorbellRepositoryProvider,
      Provider<LockRepository> lockRepositoryProvider,
      Provider<DeviceCapabilityDao> deviceCapabilityDaoProvider,
      Provider<SetupStep> setupStepProvider) {
    this.doorbellRepositoryProvider = doorbellRepositoryProvider;
    this.lockRepositoryProvider = lockRepositoryProvider;
    this.deviceCapabilityDaoProvider = deviceCapabilityDaoProvider;
    this.setupStepProvider = setupStepProvider;
  }

  /**
   * Same result as the constructor, typed as the MembersInjector interface.
   */
  public static MembersInjector<SetupActivity> create(
      Provider<DoorbellRepository> doorbellRepositoryProvider,
      Provider<LockRepository> lockRepositoryProvider,
      Provider<DeviceCapabilityDao> deviceCapabilityDaoProvider,
      Provider<SetupStep> setupStepProvider) {
    return new SetupActivity_MembersInjector(doorbellRepositoryProvider, lockRepositoryProvider, deviceCapabilityDaoProvider, setupStepProvider);
  }

  @Override
  public void injectMembers(SetupActivity instance) {
    injectDoorbellRepository(instance, doorbellRepositoryProvider.get());
    injectLockRepository(instance, lockRepositoryProvider.get());
    injectDeviceCapabilityDao(instance, deviceCapabilityDaoProvider.get());
    injectSetupStep(instance, setupStepProvider.get());
  }

  /**
   * Writes straight to the public field with no null check, so a null from the Provider is stored
   * as it is.
   */
  public static void injectDoorbellRepository(SetupActivity instance,
      DoorbellRepository doorbellRepository) {
    instance.doorbellRepository = doorbellRepository;
  }

  public static void injectLockRepository(SetupActivity instance, LockRepository lockRepository) {
    instance.lockRepository = lockRepository;
  }

  public static void injectDeviceCapabilityDao(SetupActivity instance,
      DeviceCapabilityDao deviceCapabilityDao) {
    instance.deviceCapabilityDao = deviceCapabilityDao;
  }

  public static void injectSetupStep(SetupActivity instance, SetupStep setupStep) {
    instance.setupStep = setupStep;
  }
}
