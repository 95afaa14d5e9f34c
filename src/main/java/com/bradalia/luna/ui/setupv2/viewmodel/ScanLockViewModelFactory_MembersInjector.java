/*
 * Fills the lockSetupV2Repository and houseRepository fields of an existing
 * ScanLockViewModelFactory. Each value comes from its own stored Provider when injectMembers runs.
 * injectMembers delegates to the two static setters, setting the lock setup repository before the
 * house repository.
 */
package com.bradalia.luna.ui.setupv2.viewmodel;

import com.bradalia.luna.model.repository.HouseRepository;
import com.bradalia.luna.ui.setupv2.repository.LockSetupV2Repository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ScanLockViewModelFactory_MembersInjector implements MembersInjector<ScanLockViewModelFactory> {
  public final Provider<LockSetupV2Repository> lockSetupV2RepositoryProvider;

  public final Provider<HouseRepository> houseRepositoryProvider;

  /**
   * The two Providers differ in type, so passing them in the wrong order fails to compile rather
   * than wiring the wrong repository.
   */
  public ScanLockViewModelFactory_MembersInjector(
      Provider<LockSetupV2Repository> lockSetupV2RepositoryProvider,
      Provider<HouseRepository> houseRepositoryProvider) {
    this.lockSetupV2RepositoryProvider = lockSetupV2RepositoryProvider;
    this.houseRepositoryProvider = houseRepositoryProvider;
  }

  public static MembersInjector<ScanLockViewModelFactory> create(
      Provider<LockSetupV2Repository> lockSetupV2RepositoryProvider,
      Provider<HouseRepository> houseRepositoryProvider) {
    return new ScanLockViewModelFactory_MembersInjector(lockSetupV2RepositoryProvider, houseRepositoryProvider);
  }

  /**
   * Sets houseRepository alone and stores null if given null; the lock setup field is left as it
   * was.
   */
  public static void injectHouseRepository(ScanLockViewModelFactory instance,
      HouseRepository houseRepository) {
    instance.houseRepository = houseRepository;
  }

  public static void injectLockSetupV2Repository(ScanLockViewModelFactory instance,
      LockSetupV2Repository lockSetupV2Repository) {
    instance.lockSetupV2Repository = lockSetupV2Repository;
  }

  @Override
  public void injectMembers(ScanLockViewModelFactory instance) {
    // Each Provider is queried exactly once per call. If the lock setup Provider throws, neither
    // field changes and the house Provider is not reached.
    injectLockSetupV2Repository(instance, lockSetupV2RepositoryProvider.get());
    injectHouseRepository(instance, houseRepositoryProvider.get());
  }
}
