/*
 * Sets an AutoUnlockWizardActivity's lockRepository field from the provider given at construction.
 * Each injectMembers call asks that provider for a value and assigns it through the static setter,
 * which can also be called on its own.
 */
package com.bradalia.luna.autounlock.ui;

import com.bradalia.luna.model.repository.LockRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AutoUnlockWizardActivity_MembersInjector implements MembersInjector<AutoUnlockWizardActivity> {
  public final Provider<LockRepository> lockRepositoryProvider;

  public AutoUnlockWizardActivity_MembersInjector(
      Provider<LockRepository> lockRepositoryProvider) {
    this.lockRepositoryProvider = lockRepositoryProvider;
  }

  public static MembersInjector<AutoUnlockWizardActivity> create(
      Provider<LockRepository> lockRepositoryProvider) {
    return new AutoUnlockWizardActivity_MembersInjector(
        lockRepositoryProvider);
  }

  public static void injectLockRepository(
      AutoUnlockWizardActivity instance, LockRepository lockRepository) {
    instance.lockRepository = lockRepository;
  }

  @Override
  public void injectMembers(AutoUnlockWizardActivity instance) {
    // A fresh get() on each call, so any sharing between activities comes from the provider's
    // scope.
    injectLockRepository(instance, lockRepositoryProvider.get());
  }
}
