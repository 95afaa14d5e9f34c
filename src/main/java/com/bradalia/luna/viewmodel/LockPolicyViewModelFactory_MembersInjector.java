/*
 * Dagger MembersInjector that fills both the lockPolicyRepository and lockRepository fields of a
 * LockPolicyViewModelFactory. It holds one provider per field, and injectMembers resolves each one
 * and assigns it.
 */
package com.bradalia.luna.viewmodel;

import com.bradalia.luna.model.repository.LockPolicyRepository;
import com.bradalia.luna.model.repository.LockRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LockPolicyViewModelFactory_MembersInjector implements MembersInjector<LockPolicyViewModelFactory> {
  public final Provider<LockPolicyRepository> lockPolicyRepositoryProvider;

  public final Provider<LockRepository> lockRepositoryProvider;

  public LockPolicyViewModelFactory_MembersInjector(
      Provider<LockPolicyRepository> lockPolicyRepositoryProvider,
      Provider<LockRepository> lockRepositoryProvider) {
    this.lockPolicyRepositoryProvider = lockPolicyRepositoryProvider;
    this.lockRepositoryProvider = lockRepositoryProvider;
  }

  public static MembersInjector<LockPolicyViewModelFactory> create(
      Provider<LockPolicyRepository> lockPolicyRepositoryProvider,
      Provider<LockRepository> lockRepositoryProvider) {
    // Static factory with the same effect as the constructor; the argument order matches the field
    // order.
    return new LockPolicyViewModelFactory_MembersInjector(lockPolicyRepositoryProvider, lockRepositoryProvider);}

  @Override
  public void injectMembers(LockPolicyViewModelFactory instance) {
    // The policy repository is resolved and set before the lock repository, and each provider's
    // get() runs once per injection.
    injectLockPolicyRepository(instance, lockPolicyRepositoryProvider.get());
    injectLockRepository(instance, lockRepositoryProvider.get());
  }

  /**
   * Static setters allow manual injection of a single field without the providers.
   */
  public static void injectLockPolicyRepository(LockPolicyViewModelFactory instance,
      LockPolicyRepository lockPolicyRepository) {
    instance.lockPolicyRepository = lockPolicyRepository;
  }

  public static void injectLockRepository(LockPolicyViewModelFactory instance,
      LockRepository lockRepository) {
    instance.lockRepository = lockRepository;
  }
}
