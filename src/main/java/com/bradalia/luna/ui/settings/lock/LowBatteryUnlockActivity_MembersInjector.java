/*
 * Gives a LowBatteryUnlockActivity its LockRepository. injectMembers takes one instance from the
 * held Provider and writes it straight into the activity's lockRepository field. The static
 * injectLockRepository lets a caller that already holds a repository assign it without going
 * through a provider.
 */
package com.bradalia.luna.ui.settings.lock;

import com.bradalia.luna.model.repository.LockRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LowBatteryUnlockActivity_MembersInjector implements MembersInjector<LowBatteryUnlockActivity> {
  public final Provider<LockRepository> lockRepositoryProvider;

  public LowBatteryUnlockActivity_MembersInjector(Provider<LockRepository> lockRepositoryProvider) {
    this.lockRepositoryProvider = lockRepositoryProvider;
  }

  public static MembersInjector<LowBatteryUnlockActivity> create(
      Provider<LockRepository> lockRepositoryProvider) {
    return new LowBatteryUnlockActivity_MembersInjector(lockRepositoryProvider);
  }

  @Override
  public void injectMembers(LowBatteryUnlockActivity instance) {
    // get() is called on every injection, so whether two activities share a repository depends on
    // how the provider is scoped.
    injectLockRepository(instance, lockRepositoryProvider.get());
  }

  public static void injectLockRepository(LowBatteryUnlockActivity instance,
      LockRepository lockRepository) {
    instance.lockRepository = lockRepository;
  }
}
