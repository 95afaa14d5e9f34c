/*
 * Sets the lockSetupV2Repository field on a ChooseDevicePickerViewModelFactory that already
 * exists. It pulls the value from a Provider each time injectMembers runs, so the factory can be
 * built first and receive its repository afterward.
 */
package com.bradalia.luna.ui.setupv2.viewmodel;

import com.bradalia.luna.ui.setupv2.repository.LockSetupV2Repository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ChooseDevicePickerViewModelFactory_MembersInjector implements MembersInjector<ChooseDevicePickerViewModelFactory> {
  /**
   * Kept as a Provider rather than a resolved repository, so each injectMembers call asks again.
   * Whether that returns a fresh or a shared repository depends on how the binding is scoped.
   */
  public final Provider<LockSetupV2Repository> lockSetupV2RepositoryProvider;

  public ChooseDevicePickerViewModelFactory_MembersInjector(
      Provider<LockSetupV2Repository> lockSetupV2RepositoryProvider) {
    this.lockSetupV2RepositoryProvider = lockSetupV2RepositoryProvider;
  }

  public static MembersInjector<ChooseDevicePickerViewModelFactory> create(
      Provider<LockSetupV2Repository> lockSetupV2RepositoryProvider) {
    return new ChooseDevicePickerViewModelFactory_MembersInjector(lockSetupV2RepositoryProvider);
  }

  /**
   * Static so a caller holding a repository can set the field directly without a Provider. It
   * writes whatever it is given, null included, and throws NullPointerException only when instance
   * is null.
   */
  public static void injectLockSetupV2Repository(ChooseDevicePickerViewModelFactory instance,
      LockSetupV2Repository lockSetupV2Repository) {
    instance.lockSetupV2Repository = lockSetupV2Repository;
  }

  @Override
  public void injectMembers(ChooseDevicePickerViewModelFactory instance) {
    // Provider.get runs before the field write, so a null instance still triggers the lookup and
    // then fails on the assignment.
    injectLockSetupV2Repository(instance, lockSetupV2RepositoryProvider.get());
  }
}
