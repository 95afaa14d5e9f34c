/*
 * Fills VenusSetupTuningFragment's lockRepository field with a value from the stored Provider.
 * injectMembers asks the provider again on each call, and the static injectLockRepository performs
 * the direct field assignment, which is why that field must be accessible from this package.
 */
package com.bradalia.luna.ui.setup.bridge;

import com.bradalia.luna.model.repository.LockRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class VenusSetupTuningFragment_MembersInjector implements MembersInjector<VenusSetupTuningFragment> {
  public final Provider<LockRepository> lockRepositoryProvider;

  public VenusSetupTuningFragment_MembersInjector(Provider<LockRepository> lockRepositoryProvider) {
    this.lockRepositoryProvider = lockRepositoryProvider;
  }

  public static MembersInjector<VenusSetupTuningFragment> create(
      Provider<LockRepository> lockRepositoryProvider) {
    return new VenusSetupTuningFragment_MembersInjector(lockRepositoryProvider);
  }

  @Override
  public void injectMembers(VenusSetupTuningFragment instance) {
    injectLockRepository(instance, lockRepositoryProvider.get());
  }

  public static void injectLockRepository(
      VenusSetupTuningFragment instance, LockRepository lockRepository) {
    instance.lockRepository = lockRepository;
  }
}
