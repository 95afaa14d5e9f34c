/*
 * Fills the two repository fields of LockFactoryResetActivity for Dagger injection. Each
 * injectMembers call asks both providers for a value and assigns it; the static inject methods do
 * the assignment and can also be called directly.
 */
package com.bradalia.luna.ui.settings;

import com.bradalia.luna.model.repository.HouseRepository;
import com.bradalia.luna.model.repository.LockRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LockFactoryResetActivity_MembersInjector implements MembersInjector<LockFactoryResetActivity> {
  public final Provider<HouseRepository> houseRepositoryProvider;

  public final Provider<LockRepository> lockRepositoryProvider;

  public LockFactoryResetActivity_MembersInjector(Provider<HouseRepository> houseRepositoryProvider,
      Provider<LockRepository> lockRepositoryProvider) {
    this.houseRepositoryProvider = houseRepositoryProvider;
    this.lockRepositoryProvider = lockRepositoryProvider;
  }

  public static MembersInjector<LockFactoryResetActivity> create(
      Provider<HouseRepository> houseRepositoryProvider,
      Provider<LockRepository> lockRepositoryProvider) {
    return new LockFactoryResetActivity_MembersInjector(houseRepositoryProvider, lockRepositoryProvider);
  }

  @Override
  public void injectMembers(LockFactoryResetActivity instance) {
    // Both fields are set before onCreate reads lockRepository, since onCreate calls injection
    // first.
    injectHouseRepository(instance, houseRepositoryProvider.get());
    injectLockRepository(instance, lockRepositoryProvider.get());
  }

  public static void injectHouseRepository(LockFactoryResetActivity instance,
      HouseRepository houseRepository) {
    instance.houseRepository = houseRepository;
  }

  public static void injectLockRepository(LockFactoryResetActivity instance,
      LockRepository lockRepository) {
    instance.lockRepository = lockRepository;
  }
}
