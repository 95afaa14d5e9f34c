/*
 * Fills the lock-repository, credential-repository, lock-policy-repository and API-client fields
 * of a PinCodeViewModelFactory through Dagger's MembersInjector contract. The constructor or the
 * static create method stores four Providers. injectMembers takes one value from each Provider in
 * a fixed order and hands it to a static setter that assigns it onto the instance.
 */
package com.bradalia.luna.ui.settings.accessManagement.pincode;

import com.bradalia.luna.model.repository.CredentialRepository;
import com.bradalia.luna.model.repository.LockPolicyRepository;
import com.bradalia.luna.model.repository.LockRepository;
import com.bradalia.luna.network.http.AugustAPIClientWrapper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PinCodeViewModelFactory_MembersInjector implements MembersInjector<PinCodeViewModelFactory> {
  /**
   * Providers are kept instead of resolved values, so every injectMembers call resolves each
   * dependency again through its Provider.
   */
  public final Provider<LockRepository> lockRepositoryProvider;

  public final Provider<CredentialRepository> credentialRepositoryProvider;

  public final Provider<LockPolicyRepository> lockPolicyRepositoryProvider;

  public final Provider<AugustAPIClientWrapper> apiClientProvider;

  public PinCodeViewModelFactory_MembersInjector(Provider<LockRepository> lockRepositoryProvider,
      Provider<CredentialRepository> credentialRepositoryProvider,
      Provider<LockPolicyRepository> lockPolicyRepositoryProvider,
      Provider<AugustAPIClientWrapper> apiClientProvider) {
    this.lockRepositoryProvider = lockRepositoryProvider;
    this.credentialRepositoryProvider = credentialRepositoryProvider;
    this.lockPolicyRepositoryProvider = lockPolicyRepositoryProvider;
    this.apiClientProvider = apiClientProvider;
  }

  public static MembersInjector<PinCodeViewModelFactory> create(
      Provider<LockRepository> lockRepositoryProvider,
      Provider<CredentialRepository> credentialRepositoryProvider,
      Provider<LockPolicyRepository> lockPolicyRepositoryProvider,
      Provider<AugustAPIClientWrapper> apiClientProvider) {
    // Same as the constructor; the static form lets callers get the injector as the
    // MembersInjector interface type.
    return new PinCodeViewModelFactory_MembersInjector(lockRepositoryProvider, credentialRepositoryProvider, lockPolicyRepositoryProvider, apiClientProvider);
  }

  @Override
  public void injectMembers(PinCodeViewModelFactory instance) {
    // The calls run in the order lock, credential, lock policy, API client; if a get() throws, the
    // fields after it on the instance are left unset.
    injectLockRepository(instance, lockRepositoryProvider.get());
    injectCredentialRepository(instance, credentialRepositoryProvider.get());
    injectLockPolicyRepository(instance, lockPolicyRepositoryProvider.get());
    injectApiClient(instance, apiClientProvider.get());
  }

  /**
   * The static setters each assign one field with a value the caller supplies, so a field can be
   * set without this injector or a Provider.
   */
  public static void injectLockRepository(PinCodeViewModelFactory instance,
      LockRepository lockRepository) {
    instance.lockRepository = lockRepository;
  }

  public static void injectCredentialRepository(PinCodeViewModelFactory instance,
      CredentialRepository credentialRepository) {
    instance.credentialRepository = credentialRepository;
  }

  public static void injectLockPolicyRepository(PinCodeViewModelFactory instance,
      LockPolicyRepository lockPolicyRepository) {
    instance.lockPolicyRepository = lockPolicyRepository;
  }

  public static void injectApiClient(PinCodeViewModelFactory instance,
      AugustAPIClientWrapper apiClient) {
    instance.apiClient = apiClient;
  }
}
