/*
 * Gives an AuthenticationViewModelFactory its LockRepository. injectMembers asks the stored
 * provider for a value once per call and passes it to injectLockRepository, which assigns the
 * field directly.
 */
package com.bradalia.luna.ui.settings.authentication;

import com.bradalia.luna.model.repository.LockRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AuthenticationViewModelFactory_MembersInjector implements MembersInjector<AuthenticationViewModelFactory> {
  public final Provider<LockRepository> lockRepositoryProvider;

  public AuthenticationViewModelFactory_MembersInjector(
      Provider<LockRepository> lockRepositoryProvider) {
    this.lockRepositoryProvider = lockRepositoryProvider;
  }

  public static MembersInjector<AuthenticationViewModelFactory> create(
      Provider<LockRepository> lockRepositoryProvider) {
    return new AuthenticationViewModelFactory_MembersInjector(lockRepositoryProvider);
  }

  @Override
  public void injectMembers(AuthenticationViewModelFactory instance) {
    // Calling injectMembers again overwrites the field with whatever the provider returns that
    // time.
    injectLockRepository(instance, lockRepositoryProvider.get());
  }

  public static void injectLockRepository(AuthenticationViewModelFactory instance,
      LockRepository lockRepository) {
    instance.lockRepository = lockRepository;
  }
}
