/*
 * Sets the lockSetupV2Repository and lockRepository fields on an already constructed
 * SetupLockFailureViewModelFactory. Each value is drawn from its own Provider every time
 * injectMembers runs. injectMembers goes through the two static setters, setting the lock setup
 * repository first and the lock repository second.
 */
package com.bradalia.luna.ui.setupv2.viewmodel;

import com.bradalia.luna.model.repository.LockRepository;
import com.bradalia.luna.ui.setupv2.repository.LockSetupV2Repository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SetupLockFailureViewModelFactory_MembersInjector implements MembersInjector<SetupLockFailureViewModelFactory> {
  public final Provider<LockSetupV2Repository> lockSetupV2RepositoryProvider;

  public final Provider<LockRepository> lockRepositoryProvider;

  public SetupLockFailureViewModelFactory_MembersInjector(
      Provider<LockSetupV2Repository> lockSetupV2RepositoryProvider,
      Provider<LockRepository> lockRepositoryProvider) {
    this.lockSetupV2RepositoryProvider = lockSetupV2RepositoryProvider;
    this.lockRepositoryProvider = lockRepositoryProvider;
  }

  /**
   * Equivalent to the constructor with the same two Providers, returned as the MembersInjector
   * interface.
   */
  public static MembersInjector<SetupLockFailureViewModelFactory> create(
      Provider<LockSetupV2Repository> lockSetupV2RepositoryProvider,
      Provider<LockRepository> lockRepositoryProvider) {
    return new SetupLockFailureViewModelFactory_MembersInjector(lockSetupV2RepositoryProvider, lockRepositoryProvider);
  }

  /**
   * Writes only lockRepository, so a caller can set it without touching lockSetupV2Repository; a
   * null argument is stored as given.
   */
  public static void injectLockRepository(SetupLockFailureViewModelFactory instance,
      LockRepository lockRepository) {
    instance.lockRepository = lockRepository;
  }

  public static void injectLockSetupV2Repository(SetupLockFailureViewModelFactory instance,
      LockSetupV2Repository lockSetupV2Repository) {
    instance.lockSetupV2Repository = lockSetupV2Repository;
  }

  @Override
  public void injectMembers(SetupLockFailureViewModelFactory instance) {
    // If the lock setup Provider throws, the lock Provider is never asked and both fields keep
    // their prior values.
    injectLockSetupV2Repository(instance, lockSetupV2RepositoryProvider.get());
    injectLockRepository(instance, lockRepositoryProvider.get());
  }
}
