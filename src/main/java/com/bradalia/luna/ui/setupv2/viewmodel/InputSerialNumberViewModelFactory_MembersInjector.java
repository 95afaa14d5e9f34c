/*
 * Fills the two repository fields of an existing InputSerialNumberViewModelFactory, taking each
 * value from its own Provider. injectMembers does the work through the two static setters, so
 * direct callers and the injector write the fields the same way. lockSetupV2Repository is set
 * before deviceResourceRepository, and each Provider is asked once per injectMembers call.
 */
package com.bradalia.luna.ui.setupv2.viewmodel;

import com.bradalia.luna.model.repository.DeviceResourceRepository;
import com.bradalia.luna.ui.setupv2.repository.LockSetupV2Repository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class InputSerialNumberViewModelFactory_MembersInjector implements MembersInjector<InputSerialNumberViewModelFactory> {
  public final Provider<LockSetupV2Repository> lockSetupV2RepositoryProvider;

  public final Provider<DeviceResourceRepository> deviceResourceRepositoryProvider;

  /**
   * The argument order, lock setup first and then device resource, must match create and the field
   * order; swapping two Providers of different types would not compile, which guards against
   * mixing them up.
   */
  public InputSerialNumberViewModelFactory_MembersInjector(
      Provider<LockSetupV2Repository> lockSetupV2RepositoryProvider,
      Provider<DeviceResourceRepository> deviceResourceRepositoryProvider) {
    this.lockSetupV2RepositoryProvider = lockSetupV2RepositoryProvider;
    this.deviceResourceRepositoryProvider = deviceResourceRepositoryProvider;
  }

  public static MembersInjector<InputSerialNumberViewModelFactory> create(
      Provider<LockSetupV2Repository> lockSetupV2RepositoryProvider,
      Provider<DeviceResourceRepository> deviceResourceRepositoryProvider) {
    return new InputSerialNumberViewModelFactory_MembersInjector(lockSetupV2RepositoryProvider, deviceResourceRepositoryProvider);
  }

  /**
   * Writes only deviceResourceRepository and leaves lockSetupV2Repository untouched, so a caller
   * can set the two fields separately and in either order.
   */
  public static void injectDeviceResourceRepository(InputSerialNumberViewModelFactory instance,
      DeviceResourceRepository deviceResourceRepository) {
    instance.deviceResourceRepository = deviceResourceRepository;
  }

  public static void injectLockSetupV2Repository(InputSerialNumberViewModelFactory instance,
      LockSetupV2Repository lockSetupV2Repository) {
    instance.lockSetupV2Repository = lockSetupV2Repository;
  }

  @Override
  public void injectMembers(InputSerialNumberViewModelFactory instance) {
    // If the first Provider throws, the method stops here and deviceResourceRepository keeps its
    // previous value, leaving the factory half filled.
    injectLockSetupV2Repository(instance, lockSetupV2RepositoryProvider.get());
    injectDeviceResourceRepository(instance, deviceResourceRepositoryProvider.get());
  }
}
