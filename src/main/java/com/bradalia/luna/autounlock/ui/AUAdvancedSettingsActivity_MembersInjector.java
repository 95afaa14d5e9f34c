/*
 * Dagger MembersInjector for the activity. injectMembers asks the provider for a LockRepository on
 * each call and assigns it to the activity's public field through the static injectLockRepository,
 * which can also be called on its own.
 */
package com.bradalia.luna.autounlock.ui;

import com.bradalia.luna.model.repository.LockRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AUAdvancedSettingsActivity_MembersInjector implements MembersInjector<AUAdvancedSettingsActivity> {
  public final Provider<LockRepository> lockRepositoryProvider;

  public AUAdvancedSettingsActivity_MembersInjector(
      Provider<LockRepository> lockRepositoryProvider) {
    this.lockRepositoryProvider = lockRepositoryProvider;
  }

  public static MembersInjector<AUAdvancedSettingsActivity> create(
      Provider<LockRepository> lockRepositoryProvider) {
    return new AUAdvancedSettingsActivity_MembersInjector(lockRepositoryProvider);
  }

  @Override
  public void injectMembers(AUAdvancedSettingsActivity instance) {
    // Whether get() gives a shared or a new repository depends on the provider's binding.
    injectLockRepository(instance, lockRepositoryProvider.get());
  }

  public static void injectLockRepository(AUAdvancedSettingsActivity instance,
      LockRepository lockRepository) {
    instance.lockRepository = lockRepository;
  }
}
