/*
 * Sets the lock repository and firmware update helper fields on a
 * LockFirmwareUpdateViewModelFactory, following Dagger's MembersInjector contract. injectMembers
 * resolves both Providers and hands each value to a static inject method that assigns the field
 * directly. The static methods can also be used alone with values already in hand.
 */
package com.bradalia.luna.ui.settings.otasetting.viewmodel;

import com.bradalia.luna.model.repository.LockRepository;
import com.bradalia.luna.ui.settings.otasetting.LockFirmwareUpdateHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LockFirmwareUpdateViewModelFactory_MembersInjector implements MembersInjector<LockFirmwareUpdateViewModelFactory> {
  public final Provider<LockRepository> lockRepositoryProvider;

  public final Provider<LockFirmwareUpdateHelper> lockFirmwareUpdateHelperProvider;

  public LockFirmwareUpdateViewModelFactory_MembersInjector(
      Provider<LockRepository> lockRepositoryProvider,
      Provider<LockFirmwareUpdateHelper> lockFirmwareUpdateHelperProvider) {
    this.lockRepositoryProvider = lockRepositoryProvider;
    this.lockFirmwareUpdateHelperProvider = lockFirmwareUpdateHelperProvider;
  }

  public static MembersInjector<LockFirmwareUpdateViewModelFactory> create(
      Provider<LockRepository> lockRepositoryProvider,
      Provider<LockFirmwareUpdateHelper> lockFirmwareUpdateHelperProvider) {
    // Only wraps the Providers, and nothing is resolved until injectMembers runs.
    return new LockFirmwareUpdateViewModelFactory_MembersInjector(lockRepositoryProvider, lockFirmwareUpdateHelperProvider);
  }

  @Override
  public void injectMembers(LockFirmwareUpdateViewModelFactory instance) {
    // The repository is resolved and assigned before the helper, so if the helper's Provider
    // throws, the repository field stays set.
    injectLockRepository(instance, lockRepositoryProvider.get());
    injectLockFirmwareUpdateHelper(instance, lockFirmwareUpdateHelperProvider.get());
  }

  public static void injectLockRepository(LockFirmwareUpdateViewModelFactory instance,
      LockRepository lockRepository) {
    // A plain assignment with no null check, so a null from the Provider is kept.
    instance.lockRepository = lockRepository;
  }

  public static void injectLockFirmwareUpdateHelper(LockFirmwareUpdateViewModelFactory instance,
      LockFirmwareUpdateHelper lockFirmwareUpdateHelper) {
    instance.lockFirmwareUpdateHelper = lockFirmwareUpdateHelper;
  }
}
