/*
 * Supplies a SetupFlowWifiTestActivity with its LockRepository. injectMembers fetches one value
 * from the stored provider and assigns it through injectLockRepository, so the activity's field is
 * empty until injection runs.
 */
package com.bradalia.luna.ui.settings.bridge;

import com.bradalia.luna.model.repository.LockRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SetupFlowWifiTestActivity_MembersInjector implements MembersInjector<SetupFlowWifiTestActivity> {
  public final Provider<LockRepository> lockRepositoryProvider;

  public SetupFlowWifiTestActivity_MembersInjector(
      Provider<LockRepository> lockRepositoryProvider) {
    this.lockRepositoryProvider = lockRepositoryProvider;
  }

  public static MembersInjector<SetupFlowWifiTestActivity> create(
      Provider<LockRepository> lockRepositoryProvider) {
    return new SetupFlowWifiTestActivity_MembersInjector(lockRepositoryProvider);
  }

  @Override
  public void injectMembers(SetupFlowWifiTestActivity instance) {
    injectLockRepository(instance, lockRepositoryProvider.get());
  }

  /**
   * Writes the field directly with no null check, so a null from the provider is stored as is.
   */
  public static void injectLockRepository(SetupFlowWifiTestActivity instance,
      LockRepository lockRepository) {
    instance.lockRepository = lockRepository;
  }
}
