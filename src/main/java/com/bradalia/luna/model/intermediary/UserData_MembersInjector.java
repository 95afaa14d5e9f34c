/*
 * Dagger member injector that sets UserData's lockRepository field; each injectMembers call asks
 * the provider for a repository and assigns it.
 */
package com.bradalia.luna.model.intermediary;

import com.bradalia.luna.model.repository.LockRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UserData_MembersInjector implements MembersInjector<UserData> {
  private final Provider<LockRepository> lockRepositoryProvider;

  public UserData_MembersInjector(Provider<LockRepository> lockRepositoryProvider) {
    this.lockRepositoryProvider = lockRepositoryProvider;
  }

  public static MembersInjector<UserData> create(Provider<LockRepository> lockRepositoryProvider) {
    return new UserData_MembersInjector(lockRepositoryProvider);
  }

  @Override
  public void injectMembers(UserData instance) {
    // Calls the provider at every injection, so each UserData gets whatever instance the provider
    // returns at that time.
    injectLockRepository(instance, lockRepositoryProvider.get());
  }

  public static void injectLockRepository(UserData instance, LockRepository lockRepository) {
    instance.lockRepository = lockRepository;
  }
}
