/*
 * Gives an existing ScanQRCodeViewModelFactory its lockSetupV2Repository and
 * deviceResourceRepository. Both come from Providers held by the injector and resolved only inside
 * injectMembers. Each field has its own static setter, which injectMembers calls in turn: lock
 * setup first, then device resource.
 */
package com.bradalia.luna.ui.setupv2.viewmodel;

import com.bradalia.luna.model.repository.DeviceResourceRepository;
import com.bradalia.luna.ui.setupv2.repository.LockSetupV2Repository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ScanQRCodeViewModelFactory_MembersInjector implements MembersInjector<ScanQRCodeViewModelFactory> {
  public final Provider<LockSetupV2Repository> lockSetupV2RepositoryProvider;

  public final Provider<DeviceResourceRepository> deviceResourceRepositoryProvider;

  /**
   * Stores the Providers without resolving them, so constructing the injector costs nothing and
   * cannot fail on a missing repository.
   */
  public ScanQRCodeViewModelFactory_MembersInjector(
      Provider<LockSetupV2Repository> lockSetupV2RepositoryProvider,
      Provider<DeviceResourceRepository> deviceResourceRepositoryProvider) {
    this.lockSetupV2RepositoryProvider = lockSetupV2RepositoryProvider;
    this.deviceResourceRepositoryProvider = deviceResourceRepositoryProvider;
  }

  public static MembersInjector<ScanQRCodeViewModelFactory> create(
      Provider<LockSetupV2Repository> lockSetupV2RepositoryProvider,
      Provider<DeviceResourceRepository> deviceResourceRepositoryProvider) {
    return new ScanQRCodeViewModelFactory_MembersInjector(lockSetupV2RepositoryProvider, deviceResourceRepositoryProvider);
  }

  /**
   * Overwrites deviceResourceRepository with the argument, null included; it fails with
   * NullPointerException only when instance is null.
   */
  public static void injectDeviceResourceRepository(ScanQRCodeViewModelFactory instance,
      DeviceResourceRepository deviceResourceRepository) {
    instance.deviceResourceRepository = deviceResourceRepository;
  }

  public static void injectLockSetupV2Repository(ScanQRCodeViewModelFactory instance,
      LockSetupV2Repository lockSetupV2Repository) {
    instance.lockSetupV2Repository = lockSetupV2Repository;
  }

  @Override
  public void injectMembers(ScanQRCodeViewModelFactory instance) {
    // Running this again on the same factory replaces both fields with fresh Provider results, in
    // the same order.
    injectLockSetupV2Repository(instance, lockSetupV2RepositoryProvider.get());
    injectDeviceResourceRepository(instance, deviceResourceRepositoryProvider.get());
  }
}
