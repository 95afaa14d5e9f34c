/*
 * Sets three repository fields on an existing RegisterCredentialForUserViewModel from Providers
 * held since construction. injectMembers calls get on the house, lock and credential Providers in
 * that order and passes each result to its own static setter. The setters write straight into the
 * view model's fields and can be used alone to set one field. Nothing here checks for null, so a
 * Provider that returns null leaves that field null.
 */
package com.bradalia.luna.ui.settings.credentials;

import com.bradalia.luna.model.repository.CredentialRepository;
import com.bradalia.luna.model.repository.HouseRepository;
import com.bradalia.luna.model.repository.LockRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RegisterCredentialForUserViewModel_MembersInjector implements MembersInjector<RegisterCredentialForUserViewModel> {
  /**
   * Kept for the injector's whole life and queried again on every injectMembers call.
   */
  public final Provider<HouseRepository> houseRepositoryProvider;

  public final Provider<LockRepository> lockRepositoryProvider;

  public final Provider<CredentialRepository> credentialRepositoryProvider;

  public RegisterCredentialForUserViewModel_MembersInjector(
      Provider<HouseRepository> houseRepositoryProvider,
      Provider<LockRepository> lockRepositoryProvider,
      Provider<CredentialRepository> credentialRepositoryProvider) {
    this.houseRepositoryProvider = houseRepositoryProvider;
    this.lockRepositoryProvider = lockRepositoryProvider;
    this.credentialRepositoryProvider = credentialRepositoryProvider;
  }

  public static MembersInjector<RegisterCredentialForUserViewModel> create(
      Provider<HouseRepository> houseRepositoryProvider,
      Provider<LockRepository> lockRepositoryProvider,
      Provider<CredentialRepository> credentialRepositoryProvider) {
    return new RegisterCredentialForUserViewModel_MembersInjector(houseRepositoryProvider, lockRepositoryProvider, credentialRepositoryProvider);
  }

  @Override
  public void injectMembers(RegisterCredentialForUserViewModel instance) {
    // If one get throws, the fields assigned before it keep their new values and the later ones
    // are left as they were.
    injectHouseRepository(instance, houseRepositoryProvider.get());
    injectLockRepository(instance, lockRepositoryProvider.get());
    injectCredentialRepository(instance, credentialRepositoryProvider.get());
  }

  public static void injectHouseRepository(RegisterCredentialForUserViewModel instance,
      HouseRepository houseRepository) {
    instance.houseRepository = houseRepository;
  }

  public static void injectLockRepository(RegisterCredentialForUserViewModel instance,
      LockRepository lockRepository) {
    instance.lockRepository = lockRepository;
  }

  public static void injectCredentialRepository(RegisterCredentialForUserViewModel instance,
      CredentialRepository credentialRepository) {
    instance.credentialRepository = credentialRepository;
  }
}
