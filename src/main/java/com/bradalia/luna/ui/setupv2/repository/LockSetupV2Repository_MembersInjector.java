/*
 * Supplies a LockSetupV2Repository with its LockRepository: create stores the provider, and each
 * injectMembers call takes one value from it and assigns it to the repository's field.
 */
package com.bradalia.luna.ui.setupv2.repository;

import com.bradalia.luna.model.repository.LockRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings("RedundantModifier")
public final class LockSetupV2Repository_MembersInjector implements MembersInjector<LockSetupV2Repository> {
  public final Provider<LockRepository> lockRepositoryProvider;

  public LockSetupV2Repository_MembersInjector(Provider<LockRepository> lockRepositoryProvider) {
    this.lockRepositoryProvider = lockRepositoryProvider;
  }

  public static MembersInjector<LockSetupV2Repository> create(
      Provider<LockRepository> lockRepositoryProvider) {
    return new LockSetupV2Repository_MembersInjector(lockRepositoryProvider);
  }

  @Override
  public void injectMembers(LockSetupV2Repository instance) {
    injectLockRepository(instance, lockRepositoryProvider.get());
  }

  public static void injectLockRepository(LockSetupV2Repository instance,
      LockRepository lockRepository) {
    // Writes the field directly with no null check, so the field must remain non-private.
    instance.lockRepository = lockRepository;
  }
}
