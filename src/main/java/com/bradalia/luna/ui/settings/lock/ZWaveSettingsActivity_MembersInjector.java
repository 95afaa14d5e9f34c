/*
 * Assigns a LockRepository from a provider to a ZWaveSettingsActivity's lockRepository field.
 */
package com.bradalia.luna.ui.settings.lock;

import com.bradalia.luna.model.repository.LockRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ZWaveSettingsActivity_MembersInjector implements MembersInjector<ZWaveSettingsActivity> {
  public final Provider<LockRepository> lockRepositoryProvider;

  public ZWaveSettingsActivity_MembersInjector(
      Provider<LockRepository> lockRepositoryProvider) {
    this.lockRepositoryProvider = lockRepositoryProvider;
  }

  public static MembersInjector<ZWaveSettingsActivity> create(
      Provider<LockRepository> lockRepositoryProvider) {
    return new ZWaveSettingsActivity_MembersInjector(lockRepositoryProvider);
  }

  @Override
  public void injectMembers(ZWaveSettingsActivity instance) {
    // Calls get() again on every injection, so whether two activities share one repository depends
    // on the provider's scope.
    injectLockRepository(instance, lockRepositoryProvider.get());
  }

  public static void injectLockRepository(ZWaveSettingsActivity instance,
      LockRepository lockRepository) {
    instance.lockRepository = lockRepository;
  }
}
