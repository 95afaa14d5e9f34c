/*
 * Sets the doorbell, house and lock repository fields on an existing User through the
 * MembersInjector contract. Each field's Provider is stored at construction. injectMembers calls
 * get on each provider and passes the result to a static setter that assigns the field directly,
 * so the User must already be built.
 */
package com.bradalia.luna.model;

import com.bradalia.luna.model.repository.DoorbellRepository;
import com.bradalia.luna.model.repository.HouseRepository;
import com.bradalia.luna.model.repository.LockRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class User_MembersInjector implements MembersInjector<User> {
  /**
   * Providers are queried on every injectMembers call, so injecting the same User twice may
   * replace its repository objects.
   */
  private final Provider<DoorbellRepository> doorbellRepositoryProvider;

  private final Provider<HouseRepository> houseRepositoryProvider;

  private final Provider<LockRepository> lockRepositoryProvider;

  public User_MembersInjector(Provider<DoorbellRepository> doorbellRepositoryProvider,
      Provider<HouseRepository> houseRepositoryProvider,
      Provider<LockRepository> lockRepositoryProvider) {
    this.doorbellRepositoryProvider = doorbellRepositoryProvider;
    this.houseRepositoryProvider = houseRepositoryProvider;
    this.lockRepositoryProvider = lockRepositoryProvider;
  }

  public static MembersInjector<User> create(
      Provider<DoorbellRepository> doorbellRepositoryProvider,
      Provider<HouseRepository> houseRepositoryProvider,
      Provider<LockRepository> lockRepositoryProvider) {
    return new User_MembersInjector(doorbellRepositoryProvider, houseRepositoryProvider, lockRepositoryProvider);
  }

  /**
   * These setters work without an injector instance and overwrite any value already in the field,
   * including with null.
   */
  public static void injectDoorbellRepository(User instance,
      DoorbellRepository doorbellRepository) {
    instance.doorbellRepository = doorbellRepository;
  }

  public static void injectHouseRepository(User instance, HouseRepository houseRepository) {
    instance.houseRepository = houseRepository;
  }

  public static void injectLockRepository(User instance, LockRepository lockRepository) {
    instance.lockRepository = lockRepository;
  }

  @Override
  public void injectMembers(User instance) {
    // Fields are set in this fixed order. An exception from a later provider leaves the earlier
    // fields already assigned.
    injectDoorbellRepository(instance, doorbellRepositoryProvider.get());
    injectHouseRepository(instance, houseRepositoryProvider.get());
    injectLockRepository(instance, lockRepositoryProvider.get());
  }
}
