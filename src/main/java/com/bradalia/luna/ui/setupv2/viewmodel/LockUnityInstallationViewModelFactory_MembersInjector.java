/*
 * Supplies a LockUnityInstallationViewModelFactory with three repositories after it has been
 * constructed: the lock setup, lock capabilities and lock repositories. Each repository comes from
 * its own Provider, which is stored at construction and queried only when injectMembers runs.
 * injectMembers routes every value through the matching static setter, in a fixed order: setup,
 * then capabilities, then lock.
 */
package com.bradalia.luna.ui.setupv2.viewmodel;

import com.bradalia.luna.model.repository.LockRepository;
import com.bradalia.luna.model.repository.capabilities.LockCapabilitiesRepository;
import com.bradalia.luna.ui.setupv2.repository.LockSetupV2Repository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LockUnityInstallationViewModelFactory_MembersInjector implements MembersInjector<LockUnityInstallationViewModelFactory> {
  public final Provider<LockSetupV2Repository> lockSetupV2RepositoryProvider;

  public final Provider<LockCapabilitiesRepository> lockCapabilitiesRepositoryProvider;

  public final Provider<LockRepository> lockRepositoryProvider;

  /**
   * Only stores the three Providers and resolves none of them, so building the injector never
   * touches the repositories themselves.
   */
  public LockUnityInstallationViewModelFactory_MembersInjector(
      Provider<LockSetupV2Repository> lockSetupV2RepositoryProvider,
      Provider<LockCapabilitiesRepository> lockCapabilitiesRepositoryProvider,
      Provider<LockRepository> lockRepositoryProvider) {
    this.lockSetupV2RepositoryProvider = lockSetupV2RepositoryProvider;
    this.lockCapabilitiesRepositoryProvider = lockCapabilitiesRepositoryProvider;
    this.lockRepositoryProvider = lockRepositoryProvider;
  }

  /**
   * Equivalent to calling the constructor with the same three Providers in the same order; it
   * returns the MembersInjector interface type so callers do not depend on this class.
   */
  public static MembersInjector<LockUnityInstallationViewModelFactory> create(
      Provider<LockSetupV2Repository> lockSetupV2RepositoryProvider,
      Provider<LockCapabilitiesRepository> lockCapabilitiesRepositoryProvider,
      Provider<LockRepository> lockRepositoryProvider) {
    return new LockUnityInstallationViewModelFactory_MembersInjector(lockSetupV2RepositoryProvider, lockCapabilitiesRepositoryProvider, lockRepositoryProvider);
  }

  /**
   * Each setter writes one field and nothing else. Setting only capabilities, for example, leaves
   * the setup and lock fields as they were.
   */
  public static void injectLockCapabilitiesRepository(LockUnityInstallationViewModelFactory instance,
      LockCapabilitiesRepository lockCapabilitiesRepository) {
    instance.lockCapabilitiesRepository = lockCapabilitiesRepository;
  }

  public static void injectLockRepository(LockUnityInstallationViewModelFactory instance,
      LockRepository lockRepository) {
    instance.lockRepository = lockRepository;
  }

  public static void injectLockSetupV2Repository(LockUnityInstallationViewModelFactory instance,
      LockSetupV2Repository lockSetupV2Repository) {
    instance.lockSetupV2Repository = lockSetupV2Repository;
  }

  @Override
  public void injectMembers(LockUnityInstallationViewModelFactory instance) {
    // The three lookups happen one at a time between writes. If the capabilities Provider throws,
    // the setup field is already set, the lock field is not, and the lock Provider is never
    // called.
    injectLockSetupV2Repository(instance, lockSetupV2RepositoryProvider.get());
    injectLockCapabilitiesRepository(instance, lockCapabilitiesRepositoryProvider.get());
    injectLockRepository(instance, lockRepositoryProvider.get());
  }
}
