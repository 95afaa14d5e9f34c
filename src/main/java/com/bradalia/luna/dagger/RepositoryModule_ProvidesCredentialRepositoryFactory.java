/*
 * Dagger factory for CredentialRepository, which depends on LockCapabilitiesRepository. get
 * resolves that dependency from lockCapabilitiesProvider and passes it to
 * RepositoryModule.providesCredentialRepository, and checkNotNull rejects a null result.
 */
package com.bradalia.luna.dagger;

import com.bradalia.luna.model.repository.CredentialRepository;
import com.bradalia.luna.model.repository.capabilities.LockCapabilitiesRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RepositoryModule_ProvidesCredentialRepositoryFactory implements Factory<CredentialRepository> {
  public final Provider<LockCapabilitiesRepository> lockCapabilitiesProvider;

  public RepositoryModule_ProvidesCredentialRepositoryFactory(
      Provider<LockCapabilitiesRepository> lockCapabilitiesProvider) {
    this.lockCapabilitiesProvider = lockCapabilitiesProvider;
  }

  @Override
  public CredentialRepository get() {
    // The capabilities repository is resolved on each get, so if its provider is unscoped, this
    // repository and LockRepository may receive different instances.
    return providesCredentialRepository(lockCapabilitiesProvider.get());
  }

  public static RepositoryModule_ProvidesCredentialRepositoryFactory create(
      Provider<LockCapabilitiesRepository> lockCapabilitiesProvider) {
    return new RepositoryModule_ProvidesCredentialRepositoryFactory(lockCapabilitiesProvider);
  }

  public static CredentialRepository providesCredentialRepository(
      LockCapabilitiesRepository lockCapabilities) {
    return Preconditions.checkNotNull(RepositoryModule.providesCredentialRepository(lockCapabilities), "Cannot return null from a non-@Nullable @Provides method");
  }
}
