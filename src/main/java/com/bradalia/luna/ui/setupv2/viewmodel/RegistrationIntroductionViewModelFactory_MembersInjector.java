/*
 * Injects lockSetupV2Repository into a RegistrationIntroductionViewModelFactory after
 * construction, drawing the value from a stored Provider on each injectMembers call.
 */
package com.bradalia.luna.ui.setupv2.viewmodel;

import com.bradalia.luna.ui.setupv2.repository.LockSetupV2Repository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RegistrationIntroductionViewModelFactory_MembersInjector implements MembersInjector<RegistrationIntroductionViewModelFactory> {
  public final Provider<LockSetupV2Repository> lockSetupV2RepositoryProvider;

  /**
   * Only stores the Provider, so no repository is created until injectMembers is called.
   */
  public RegistrationIntroductionViewModelFactory_MembersInjector(
      Provider<LockSetupV2Repository> lockSetupV2RepositoryProvider) {
    this.lockSetupV2RepositoryProvider = lockSetupV2RepositoryProvider;
  }

  public static MembersInjector<RegistrationIntroductionViewModelFactory> create(
      Provider<LockSetupV2Repository> lockSetupV2RepositoryProvider) {
    return new RegistrationIntroductionViewModelFactory_MembersInjector(lockSetupV2RepositoryProvider);
  }

  /**
   * Can be called directly with a known repository, bypassing the Provider. A null repository is
   * stored without complaint, while a null instance throws NullPointerException.
   */
  public static void injectLockSetupV2Repository(
      RegistrationIntroductionViewModelFactory instance,
      LockSetupV2Repository lockSetupV2Repository) {
    instance.lockSetupV2Repository = lockSetupV2Repository;
  }

  @Override
  public void injectMembers(RegistrationIntroductionViewModelFactory instance) {
    // A second call on the same factory overwrites the field with the Provider's next result.
    injectLockSetupV2Repository(instance, lockSetupV2RepositoryProvider.get());
  }
}
