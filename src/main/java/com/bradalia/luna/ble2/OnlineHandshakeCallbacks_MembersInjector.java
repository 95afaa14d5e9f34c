/*
 * Fills the lockRepository field of an OnlineHandshakeCallbacks by assigning it directly. On each
 * injectMembers call it asks the provider for a value, so whether repositories are shared depends
 * on how the provider is bound.
 */
package com.bradalia.luna.ble2;

import com.bradalia.luna.model.repository.LockRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class OnlineHandshakeCallbacks_MembersInjector implements MembersInjector<OnlineHandshakeCallbacks> {
  public final Provider<LockRepository> lockRepositoryProvider;

  public OnlineHandshakeCallbacks_MembersInjector(Provider<LockRepository> lockRepositoryProvider) {
    this.lockRepositoryProvider = lockRepositoryProvider;
  }

  public static MembersInjector<OnlineHandshakeCallbacks> create(
      Provider<LockRepository> lockRepositoryProvider) {
    return new OnlineHandshakeCallbacks_MembersInjector(lockRepositoryProvider);
  }

  @Override
  public void injectMembers(OnlineHandshakeCallbacks instance) {
    injectLockRepository(instance, lockRepositoryProvider.get());
  }

  public static void injectLockRepository(OnlineHandshakeCallbacks instance,
      LockRepository lockRepository) {
    instance.lockRepository = lockRepository;
  }
}
