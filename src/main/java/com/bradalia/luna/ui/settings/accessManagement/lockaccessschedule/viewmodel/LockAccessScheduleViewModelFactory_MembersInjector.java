/*
 * Fills the house-repository, lock-repository and API-client fields of a
 * LockAccessScheduleViewModelFactory through Dagger's MembersInjector contract. The constructor or
 * the static create method stores three Providers. injectMembers then takes one value from each
 * Provider and passes it to a static setter that assigns it straight onto the matching field of
 * the given instance.
 */
package com.bradalia.luna.ui.settings.accessManagement.lockaccessschedule.viewmodel;

import com.bradalia.luna.model.repository.HouseRepository;
import com.bradalia.luna.model.repository.LockRepository;
import com.bradalia.luna.network.http.AugustAPIClientWrapper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LockAccessScheduleViewModelFactory_MembersInjector implements MembersInjector<LockAccessScheduleViewModelFactory> {
  /**
   * Providers are held rather than resolved values, so each injectMembers call asks each Provider
   * again; whether the same object comes back depends on how that Provider was bound.
   */
  public final Provider<HouseRepository> houseRepositoryProvider;

  public final Provider<LockRepository> lockRepositoryProvider;

  public final Provider<AugustAPIClientWrapper> augustApiClientProvider;

  public LockAccessScheduleViewModelFactory_MembersInjector(
      Provider<HouseRepository> houseRepositoryProvider,
      Provider<LockRepository> lockRepositoryProvider,
      Provider<AugustAPIClientWrapper> augustApiClientProvider) {
    this.houseRepositoryProvider = houseRepositoryProvider;
    this.lockRepositoryProvider = lockRepositoryProvider;
    this.augustApiClientProvider = augustApiClientProvider;
  }

  public static MembersInjector<LockAccessScheduleViewModelFactory> create(
      Provider<HouseRepository> houseRepositoryProvider,
      Provider<LockRepository> lockRepositoryProvider,
      Provider<AugustAPIClientWrapper> augustApiClientProvider) {
    return new LockAccessScheduleViewModelFactory_MembersInjector(houseRepositoryProvider, lockRepositoryProvider, augustApiClientProvider);
  }

  @Override
  public void injectMembers(LockAccessScheduleViewModelFactory instance) {
    // Each get() runs in the order house, lock, client, so a Provider that throws leaves the
    // fields after it unset on the instance.
    injectMHouseRepository(instance, houseRepositoryProvider.get());
    injectMLockRepository(instance, lockRepositoryProvider.get());
    injectMAugustAPIClient(instance, augustApiClientProvider.get());
  }

  /**
   * The setters are static and take the value directly, so a caller can set one field without
   * building this injector or any Provider.
   */
  public static void injectMHouseRepository(LockAccessScheduleViewModelFactory instance,
      HouseRepository mHouseRepository) {
    instance.mHouseRepository = mHouseRepository;
  }

  public static void injectMLockRepository(LockAccessScheduleViewModelFactory instance,
      LockRepository mLockRepository) {
    instance.mLockRepository = mLockRepository;
  }

  public static void injectMAugustAPIClient(LockAccessScheduleViewModelFactory instance,
      AugustAPIClientWrapper mAugustAPIClient) {
    instance.mAugustAPIClient = mAugustAPIClient;
  }
}
