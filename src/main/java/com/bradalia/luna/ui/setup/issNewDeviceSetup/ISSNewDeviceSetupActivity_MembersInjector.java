/*
 * Supplies ISSNewDeviceSetupActivity with a SetupStep and three repositories taken from Dagger
 * Providers. The providers are captured by the constructor or by create. injectMembers calls get()
 * on each provider once, in the order setup step, lock, doorbell, lock capabilities. Each result
 * goes to a static setter that assigns the activity field, and these setters work without an
 * injector instance, so one field can be set by itself.
 */
package com.bradalia.luna.ui.setup.issNewDeviceSetup;

import com.bradalia.luna.model.repository.DoorbellRepository;
import com.bradalia.luna.model.repository.LockRepository;
import com.bradalia.luna.model.repository.capabilities.LockCapabilitiesRepository;
import com.bradalia.luna.ui.setup.SetupStep;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ISSNewDeviceSetupActivity_MembersInjector implements MembersInjector<ISSNewDeviceSetupActivity> {
  public final Provider<SetupStep> setupStepProvider;

  public final Provider<LockRepository> lockRepositoryProvider;

  public final Provider<DoorbellRepository> doorbellRepositoryProvider;

  public final Provider<LockCapabilitiesRepository> lockCapabilitiesRepositoryProvider;

  public ISSNewDeviceSetupActivity_MembersInjector(Provider<SetupStep> setupStepProvider,
      Provider<LockRepository> lockRepositoryProvider,
      Provider<DoorbellRepository> doorbellRepositoryProvider,
      Provider<LockCapabilitiesRepository> lockCapabilitiesRepositoryProvider) {
    // Stores the providers without calling them, so building this injector creates no
    // dependencies.
    this.setupStepProvider = setupStepProvider;
    this.lockRepositoryProvider = lockRepositoryProvider;
    this.doorbellRepositoryProvider = doorbellRepositoryProvider;
    this.lockCapabilitiesRepositoryProvider = lockCapabilitiesRepositoryProvider;
  }

  /**
   * Does the same as the constructor but returns the MembersInjector interface type.
   */
  public static MembersInjector<ISSNewDeviceSetupActivity> create(
      Provider<SetupStep> setupStepProvider, Provider<LockRepository> lockRepositoryProvider,
      Provider<DoorbellRepository> doorbellRepositoryProvider,
      Provider<LockCapabilitiesRepository> lockCapabilitiesRepositoryProvider) {
    return new ISSNewDeviceSetupActivity_MembersInjector(setupStepProvider, lockRepositoryProvider, doorbellRepositoryProvider, lockCapabilitiesRepositoryProvider);
  }

  /**
   * If a get() throws, the fields assigned before it keep their new values and the remaining
   * fields are not touched.
   */
  @Override
  public void injectMembers(ISSNewDeviceSetupActivity instance) {
    injectSetupStep(instance, setupStepProvider.get());
    injectLockRepository(instance, lockRepositoryProvider.get());
    injectDoorbellRepository(instance, doorbellRepositoryProvider.get());
    injectLockCapabilitiesRepository(instance, lockCapabilitiesRepositoryProvider.get());
  }

  /**
   * Assigns the argument with no check, so a null SetupStep is stored as is.
   */
  public static void injectSetupStep(ISSNewDeviceSetupActivity instance, SetupStep setupStep) {
    instance.setupStep = setupStep;
  }

  public static void injectLockRepository(ISSNewDeviceSetupActivity instance,
      LockRepository lockRepository) {
    instance.lockRepository = lockRepository;
  }

  public static void injectDoorbellRepository(ISSNewDeviceSetupActivity instance,
      DoorbellRepository doorbellRepository) {
    instance.doorbellRepository = doorbellRepository;
  }

  public static void injectLockCapabilitiesRepository(ISSNewDeviceSetupActivity instance,
      LockCapabilitiesRepository lockCapabilitiesRepository) {
    instance.lockCapabilitiesRepository = lockCapabilitiesRepository;
  }
}
