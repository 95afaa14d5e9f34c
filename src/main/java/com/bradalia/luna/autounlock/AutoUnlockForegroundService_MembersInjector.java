/*
 * Dagger injector for AutoUnlockForegroundService: injectMembers takes a LockRepository from the
 * provider and assigns it to the service's public lockRepository field, and create wraps a
 * provider in a new injector.
 */
package com.bradalia.luna.autounlock;

import com.bradalia.luna.model.repository.LockRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AutoUnlockForegroundService_MembersInjector implements MembersInjector<AutoUnlockForegroundService> {
  public final Provider<LockRepository> lockRepositoryProvider;

  public AutoUnlockForegroundService_MembersInjector(Provider<LockRepository> lockRepositoryProvider) {
    this.lockRepositoryProvider = lockRepositoryProvider;
  }

  public static MembersInjector<AutoUnlockForegroundService> create(
      Provider<LockRepository> lockRepositoryProvider) {
    return new AutoUnlockForegroundService_MembersInjector(lockRepositoryProvider);
  }

  @Override
  public void injectMembers(AutoUnlockForegroundService instance) {
    // The provider is asked once for each injected service instance.
    injectLockRepository(instance, lockRepositoryProvider.get());
  }

  public static void injectLockRepository(AutoUnlockForegroundService instance,
      LockRepository lockRepository) {
    instance.lockRepository = lockRepository;
  }
}
