/*
 * Sets the lockRepository field of a LockOperationService from a Provider each time members are
 * injected. The static injectLockRepository writes the field directly, so the field must be
 * visible from this class.
 */
package com.bradalia.luna.autounlock;

import com.bradalia.luna.model.repository.LockRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LockOperationService_MembersInjector
    implements MembersInjector<LockOperationService> {
  public final Provider<LockRepository> lockRepositoryProvider;

  public LockOperationService_MembersInjector(Provider<LockRepository> lockRepositoryProvider) {
    this.lockRepositoryProvider = lockRepositoryProvider;
  }

  public static MembersInjector<LockOperationService> create(
      Provider<LockRepository> lockRepositoryProvider) {
    return new LockOperationService_MembersInjector(lockRepositoryProvider);
  }

  @Override
  public void injectMembers(LockOperationService instance) {
    // get() is called on every injection, so whether services share a repository depends on the
    // provider.
    injectLockRepository(instance, lockRepositoryProvider.get());
  }

  public static void injectLockRepository(
      LockOperationService instance, LockRepository lockRepository) {
    instance.lockRepository = lockRepository;
  }
}
