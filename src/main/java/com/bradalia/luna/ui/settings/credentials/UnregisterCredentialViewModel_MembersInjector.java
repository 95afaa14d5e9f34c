/*
 * Fills the lock, credential and bridge repository fields of an existing
 * UnregisterCredentialViewModel. The three Providers are stored when the injector is built through
 * create or the constructor. Each injectMembers call then asks every Provider for a value, in
 * lock, credential, bridge order, and passes it to the matching static setter. The setters assign
 * directly, accept any value including null, and can be called on their own to set a single field.
 */
package com.bradalia.luna.ui.settings.credentials;

import com.bradalia.luna.model.repository.BridgeRepository;
import com.bradalia.luna.model.repository.CredentialRepository;
import com.bradalia.luna.model.repository.LockRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UnregisterCredentialViewModel_MembersInjector implements MembersInjector<UnregisterCredentialViewModel> {
  /**
   * Kept for the injector's whole life; get is called on it again for each instance injected.
   */
  public final Provider<LockRepository> lockRepositoryProvider;

  public final Provider<CredentialRepository> credentialRepositoryProvider;

  public final Provider<BridgeRepository> bridgeRepositoryProvider;

  public UnregisterCredentialViewModel_MembersInjector(
      Provider<LockRepository> lockRepositoryProvider,
      Provider<CredentialRepository> credentialRepositoryProvider,
      Provider<BridgeRepository> bridgeRepositoryProvider) {
    this.lockRepositoryProvider = lockRepositoryProvider;
    this.credentialRepositoryProvider = credentialRepositoryProvider;
    this.bridgeRepositoryProvider = bridgeRepositoryProvider;
  }

  public static MembersInjector<UnregisterCredentialViewModel> create(
      Provider<LockRepository> lockRepositoryProvider,
      Provider<CredentialRepository> credentialRepositoryProvider,
      Provider<BridgeRepository> bridgeRepositoryProvider) {
    return new UnregisterCredentialViewModel_MembersInjector(lockRepositoryProvider, credentialRepositoryProvider, bridgeRepositoryProvider);
  }

  @Override
  public void injectMembers(UnregisterCredentialViewModel instance) {
    // If an earlier get throws, later fields such as bridgeRepository stay unassigned, while
    // fields set before the failure keep their values.
    injectLockRepository(instance, lockRepositoryProvider.get());
    injectCredentialRepository(instance, credentialRepositoryProvider.get());
    injectBridgeRepository(instance, bridgeRepositoryProvider.get());
  }

  public static void injectLockRepository(UnregisterCredentialViewModel instance,
      LockRepository lockRepository) {
    instance.lockRepository = lockRepository;
  }

  public static void injectCredentialRepository(UnregisterCredentialViewModel instance,
      CredentialRepository credentialRepository) {
    instance.credentialRepository = credentialRepository;
  }

  public static void injectBridgeRepository(UnregisterCredentialViewModel instance,
      BridgeRepository bridgeRepository) {
    instance.bridgeRepository = bridgeRepository;
  }
}
