/*
 * Sets the lockRepository and credentialRepository fields of an already constructed
 * DeleteCredentialViewModelFactory from two Providers. create or the constructor stores the
 * Providers. injectMembers then asks each one for a value, lock first and credential second, and
 * passes it to the matching static setter. Either setter can also be called on its own to assign
 * one field directly, and it assigns whatever it is given.
 */
package com.bradalia.luna.ui.settings.credentials;

import com.bradalia.luna.model.repository.CredentialRepository;
import com.bradalia.luna.model.repository.LockRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DeleteCredentialViewModelFactory_MembersInjector implements MembersInjector<DeleteCredentialViewModelFactory> {
  public final Provider<LockRepository> lockRepositoryProvider;

  public final Provider<CredentialRepository> credentialRepositoryProvider;

  public DeleteCredentialViewModelFactory_MembersInjector(
      Provider<LockRepository> lockRepositoryProvider,
      Provider<CredentialRepository> credentialRepositoryProvider) {
    this.lockRepositoryProvider = lockRepositoryProvider;
    this.credentialRepositoryProvider = credentialRepositoryProvider;
  }

  public static MembersInjector<DeleteCredentialViewModelFactory> create(
      Provider<LockRepository> lockRepositoryProvider,
      Provider<CredentialRepository> credentialRepositoryProvider) {
    return new DeleteCredentialViewModelFactory_MembersInjector(lockRepositoryProvider, credentialRepositoryProvider);
  }

  @Override
  public void injectMembers(DeleteCredentialViewModelFactory instance) {
    // Each injectMembers call asks the Provider again, and the Provider decides whether a new or
    // the same repository comes back; if this get throws, no field is set.
    injectLockRepository(instance, lockRepositoryProvider.get());
    injectCredentialRepository(instance, credentialRepositoryProvider.get());
  }

  public static void injectLockRepository(DeleteCredentialViewModelFactory instance,
      LockRepository lockRepository) {
    instance.lockRepository = lockRepository;
  }

  public static void injectCredentialRepository(DeleteCredentialViewModelFactory instance,
      CredentialRepository credentialRepository) {
    instance.credentialRepository = credentialRepository;
  }
}
