/*
 * Fills the lockRepository field of an already constructed LockStaticDataProvider. create wraps a
 * Provider, and injectMembers pulls one repository from it per call. The static
 * injectLockRepository then writes that repository straight into the field, which must therefore
 * be visible within this package.
 */
package com.bradalia.luna.model.provider.data.impl;

import com.bradalia.luna.model.repository.LockRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LockStaticDataProvider_MembersInjector
    implements MembersInjector<LockStaticDataProvider> {
  private final Provider<LockRepository> lockRepositoryProvider;

  public LockStaticDataProvider_MembersInjector(Provider<LockRepository> lockRepositoryProvider) {
    this.lockRepositoryProvider = lockRepositoryProvider;
  }

  public static MembersInjector<LockStaticDataProvider> create(
      Provider<LockRepository> lockRepositoryProvider) {
    return new LockStaticDataProvider_MembersInjector(lockRepositoryProvider);
  }

  @Override
  public void injectMembers(LockStaticDataProvider instance) {
    // The Provider is asked anew on every injection, so whether instances share one repository
    // depends on the Provider that was passed in.
    injectLockRepository(instance, lockRepositoryProvider.get());
  }

  public static void injectLockRepository(
      LockStaticDataProvider instance, LockRepository lockRepository) {
    instance.lockRepository = lockRepository;
  }
}
