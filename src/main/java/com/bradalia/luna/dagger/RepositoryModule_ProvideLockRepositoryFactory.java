/*
 * Dagger factory that assembles LockRepository from three other repositories. It keeps one
 * provider each for BridgeRepository, LockCapabilitiesRepository and CredentialRepository,
 * resolves all three on each get and passes them to RepositoryModule.provideLockRepository, whose
 * result must not be null.
 */
package com.bradalia.luna.dagger;

import com.bradalia.luna.model.repository.BridgeRepository;
import com.bradalia.luna.model.repository.CredentialRepository;
import com.bradalia.luna.model.repository.LockRepository;
import com.bradalia.luna.model.repository.capabilities.LockCapabilitiesRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RepositoryModule_ProvideLockRepositoryFactory implements Factory<LockRepository> {
  public final Provider<BridgeRepository> bridgeRepositoryProvider;

  /**
   * The CredentialRepository factory also takes a LockCapabilitiesRepository, so a single get here
   * can reach that type by two paths.
   */
  public final Provider<LockCapabilitiesRepository> lockCapabilitiesRepositoryProvider;

  public final Provider<CredentialRepository> credentialRepositoryProvider;

  public RepositoryModule_ProvideLockRepositoryFactory(
      Provider<BridgeRepository> bridgeRepositoryProvider,
      Provider<LockCapabilitiesRepository> lockCapabilitiesRepositoryProvider,
      Provider<CredentialRepository> credentialRepositoryProvider) {
    this.bridgeRepositoryProvider = bridgeRepositoryProvider;
    this.lockCapabilitiesRepositoryProvider = lockCapabilitiesRepositoryProvider;
    this.credentialRepositoryProvider = credentialRepositoryProvider;
  }

  @Override
  public LockRepository get() {
    // The providers are resolved left to right (bridge, capabilities, then credential), and that
    // order decides which dependency is built first.
    return provideLockRepository(bridgeRepositoryProvider.get(), lockCapabilitiesRepositoryProvider.get(), credentialRepositoryProvider.get());
  }

  public static RepositoryModule_ProvideLockRepositoryFactory create(
      Provider<BridgeRepository> bridgeRepositoryProvider,
      Provider<LockCapabilitiesRepository> lockCapabilitiesRepositoryProvider,
      Provider<CredentialRepository> credentialRepositoryProvider) {
    return new RepositoryModule_ProvideLockRepositoryFactory(bridgeRepositoryProvider, lockCapabilitiesRepositoryProvider, credentialRepositoryProvider);
  }

  public static LockRepository provideLockRepository(BridgeRepository bridgeRepository,
      LockCapabilitiesRepository lockCapabilitiesRepository,
      CredentialRepository credentialRepository) {
    // checkNotNull throws NullPointerException with the given message when the module returns
    // null, so callers of get never receive null.
    return Preconditions.checkNotNull(RepositoryModule.provideLockRepository(bridgeRepository, lockCapabilitiesRepository, credentialRepository), "Cannot return null from a non-@Nullable @Provides method");
  }
}
