/*
 * Builds CredentialRepository instances from a Provider of LockCapabilitiesRepository. get
 * resolves the dependency lazily and delegates to newInstance, which callers holding a repository
 * can also use directly to skip the Provider.
 */
package com.bradalia.luna.model.repository;

import com.bradalia.luna.model.repository.capabilities.LockCapabilitiesRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CredentialRepository_Factory implements Factory<CredentialRepository> {
  private final Provider<LockCapabilitiesRepository> lockCapabilitiesRepositoryProvider;

  public CredentialRepository_Factory(
      Provider<LockCapabilitiesRepository> lockCapabilitiesRepositoryProvider) {
    this.lockCapabilitiesRepositoryProvider = lockCapabilitiesRepositoryProvider;
  }

  @Override
  public CredentialRepository get() {
    // Every call constructs a new CredentialRepository. Whether the capabilities repository inside
    // it is shared depends on what the wrapped Provider returns.
    return newInstance(lockCapabilitiesRepositoryProvider.get());
  }

  public static CredentialRepository_Factory create(
      Provider<LockCapabilitiesRepository> lockCapabilitiesRepositoryProvider) {
    return new CredentialRepository_Factory(lockCapabilitiesRepositoryProvider);
  }

  public static CredentialRepository newInstance(
      LockCapabilitiesRepository lockCapabilitiesRepository) {
    return new CredentialRepository(lockCapabilitiesRepository);
  }
}
