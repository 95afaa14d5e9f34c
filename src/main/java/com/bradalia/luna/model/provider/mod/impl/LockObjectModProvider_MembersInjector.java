/*
 * Fills the lockRepository field of an already constructed LockObjectModProvider. create wraps a
 * Provider, and injectMembers pulls one repository from it per call. injectLockRepository assigns
 * it directly, so the field must be visible within this package.
 */
package com.bradalia.luna.model.provider.mod.impl;

import com.bradalia.luna.model.repository.LockRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LockObjectModProvider_MembersInjector
    implements MembersInjector<LockObjectModProvider> {
  private final Provider<LockRepository> lockRepositoryProvider;

  public LockObjectModProvider_MembersInjector(Provider<LockRepository> lockRepositoryProvider) {
    this.lockRepositoryProvider = lockRepositoryProvider;
  }

  public static MembersInjector<LockObjectModProvider> create(
      Provider<LockRepository> lockRepositoryProvider) {
    return new LockObjectModProvider_MembersInjector(lockRepositoryProvider);
  }

  @Override
  public void injectMembers(LockObjectModProvider instance) {
    // The repository is resolved at injection time, not when this injector is built, and each call
    // queries the Provider again.
    injectLockRepository(instance, lockRepositoryProvider.get());
  }

  public static void injectLockRepository(
      LockObjectModProvider instance, LockRepository lockRepository) {
    instance.lockRepository = lockRepository;
  }
}
