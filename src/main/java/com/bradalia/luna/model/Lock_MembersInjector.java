/*
 * Fills the four repository fields of an already constructed Lock through Dagger's MembersInjector
 * contract. One Provider per field is held here, and injectMembers asks each provider once per
 * call. It hands each result to a static setter, which writes the field directly. The static
 * setters can also be called on their own to set a single repository.
 */
package com.bradalia.luna.model;

import com.bradalia.luna.model.repository.BridgeRepository;
import com.bradalia.luna.model.repository.CredentialRepository;
import com.bradalia.luna.model.repository.LockRepository;
import com.bradalia.luna.model.repository.capabilities.LockCapabilitiesRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class Lock_MembersInjector implements MembersInjector<Lock> {
  /**
   * Providers are kept instead of instances, so each injectMembers call gets whatever the provider
   * yields at that moment, which may be a fresh object.
   */
  private final Provider<BridgeRepository> bridgeRepositoryProvider;

  private final Provider<LockRepository> lockRepositoryProvider;

  private final Provider<LockCapabilitiesRepository> lockCapabilitiesRepositoryProvider;

  private final Provider<CredentialRepository> credentialRepositoryProvider;

  public Lock_MembersInjector(Provider<BridgeRepository> bridgeRepositoryProvider,
      Provider<LockRepository> lockRepositoryProvider,
      Provider<LockCapabilitiesRepository> lockCapabilitiesRepositoryProvider,
      Provider<CredentialRepository> credentialRepositoryProvider) {
    this.bridgeRepositoryProvider = bridgeRepositoryProvider;
    this.lockRepositoryProvider = lockRepositoryProvider;
    this.lockCapabilitiesRepositoryProvider = lockCapabilitiesRepositoryProvider;
    this.credentialRepositoryProvider = credentialRepositoryProvider;
  }

  /**
   * Same as the constructor, but returned as the MembersInjector interface.
   */
  public static MembersInjector<Lock> create(
      Provider<BridgeRepository> bridgeRepositoryProvider,
      Provider<LockRepository> lockRepositoryProvider,
      Provider<LockCapabilitiesRepository> lockCapabilitiesRepositoryProvider,
      Provider<CredentialRepository> credentialRepositoryProvider) {
    return new Lock_MembersInjector(bridgeRepositoryProvider, lockRepositoryProvider, lockCapabilitiesRepositoryProvider, credentialRepositoryProvider);
  }

  /**
   * The setters assign fields directly, so Lock's repository fields must stay visible within this
   * package.
   */
  public static void injectBridgeRepository(Lock instance, BridgeRepository bridgeRepository) {
    instance.bridgeRepository = bridgeRepository;
  }

  public static void injectCredentialRepository(Lock instance,
      CredentialRepository credentialRepository) {
    instance.credentialRepository = credentialRepository;
  }

  public static void injectLockCapabilitiesRepository(Lock instance,
      LockCapabilitiesRepository lockCapabilitiesRepository) {
    instance.lockCapabilitiesRepository = lockCapabilitiesRepository;
  }

  public static void injectLockRepository(Lock instance, LockRepository lockRepository) {
    instance.lockRepository = lockRepository;
  }

  @Override
  public void injectMembers(Lock instance) {
    // Fields are set in this order. If a provider throws, the earlier fields stay assigned and the
    // later ones stay unset.
    injectBridgeRepository(instance, bridgeRepositoryProvider.get());
    injectLockRepository(instance, lockRepositoryProvider.get());
    injectLockCapabilitiesRepository(instance, lockCapabilitiesRepositoryProvider.get());
    injectCredentialRepository(instance, credentialRepositoryProvider.get());
  }
}
