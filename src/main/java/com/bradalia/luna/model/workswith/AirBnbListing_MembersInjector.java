/*
 * Sets AirBnbListing's public lockRepository field from a Provider. injectMembers asks the
 * provider for a repository on each call, and the static injectLockRepository lets a caller assign
 * one directly. create only wraps the provider, so nothing is fetched until injection.
 */
package com.bradalia.luna.model.workswith;

import com.bradalia.luna.model.repository.LockRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AirBnbListing_MembersInjector implements MembersInjector<AirBnbListing> {
  private final Provider<LockRepository> lockRepositoryProvider;

  public AirBnbListing_MembersInjector(Provider<LockRepository> lockRepositoryProvider) {
    this.lockRepositoryProvider = lockRepositoryProvider;
  }

  public static MembersInjector<AirBnbListing> create(
      Provider<LockRepository> lockRepositoryProvider) {
    return new AirBnbListing_MembersInjector(lockRepositoryProvider);
  }

  public static void injectLockRepository(
      AirBnbListing instance, LockRepository lockRepository) {
    instance.lockRepository = lockRepository;
  }

  @Override
  public void injectMembers(AirBnbListing instance) {
    injectLockRepository(instance, lockRepositoryProvider.get());
  }
}
