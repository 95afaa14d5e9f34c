/*
 * Sets UserPromptManager's two injected repository fields from providers. injectMembers fetches
 * one value from each provider and assigns it. The static setters are also used by the factory
 * after construction.
 */
package com.bradalia.luna.promt;

import com.bradalia.luna.model.repository.LockRepository;
import com.bradalia.luna.model.repository.capabilities.LockCapabilitiesRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UserPromptManager_MembersInjector implements MembersInjector<UserPromptManager> {
  public final Provider<LockRepository> lockRepositoryProvider;

  public final Provider<LockCapabilitiesRepository> lockCapabilitiesRepositoryProvider;

  public UserPromptManager_MembersInjector(Provider<LockRepository> lockRepositoryProvider,
      Provider<LockCapabilitiesRepository> lockCapabilitiesRepositoryProvider) {
    this.lockRepositoryProvider = lockRepositoryProvider;
    this.lockCapabilitiesRepositoryProvider = lockCapabilitiesRepositoryProvider;
  }

  public static MembersInjector<UserPromptManager> create(
      Provider<LockRepository> lockRepositoryProvider,
      Provider<LockCapabilitiesRepository> lockCapabilitiesRepositoryProvider) {
    return new UserPromptManager_MembersInjector(lockRepositoryProvider, lockCapabilitiesRepositoryProvider);
  }

  @Override
  public void injectMembers(UserPromptManager instance) {
    // Sets both fields on every call, so calling it again replaces the repositories with fresh
    // provider values.
    injectLockRepository(instance, lockRepositoryProvider.get());
    injectLockCapabilitiesRepository(instance, lockCapabilitiesRepositoryProvider.get());
  }

  public static void injectLockRepository(UserPromptManager instance,
      LockRepository lockRepository) {
    // Plain field assignment with no null check; whatever the provider returns is stored.
    instance.lockRepository = lockRepository;
  }

  public static void injectLockCapabilitiesRepository(UserPromptManager instance,
      LockCapabilitiesRepository lockCapabilitiesRepository) {
    instance.lockCapabilitiesRepository = lockCapabilitiesRepository;
  }
}
