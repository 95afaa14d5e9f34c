/*
 * Sets three repository fields on an already constructed HouseViewModel, taking each value from a
 * javax.inject Provider at injection time. The constructor or create only stores the providers.
 * injectMembers then calls get on each one in turn (house, lock capabilities, lock) and hands the
 * result to the matching static setter. Each static inject method writes its field directly, so it
 * can also be called alone with a ready value.
 */
package com.bradalia.luna.ui.main.house;

import com.bradalia.luna.model.repository.HouseRepository;
import com.bradalia.luna.model.repository.LockRepository;
import com.bradalia.luna.model.repository.capabilities.LockCapabilitiesRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class HouseViewModel_MembersInjector implements MembersInjector<HouseViewModel> {
  public final Provider<HouseRepository> houseRepositoryProvider;

  public final Provider<LockCapabilitiesRepository> lockCapabilitiesRepositoryProvider;

  public final Provider<LockRepository> lockRepositoryProvider;

  public HouseViewModel_MembersInjector(Provider<HouseRepository> houseRepositoryProvider,
      Provider<LockCapabilitiesRepository> lockCapabilitiesRepositoryProvider,
      Provider<LockRepository> lockRepositoryProvider) {
    this.houseRepositoryProvider = houseRepositoryProvider;
    this.lockCapabilitiesRepositoryProvider = lockCapabilitiesRepositoryProvider;
    this.lockRepositoryProvider = lockRepositoryProvider;
  }

  public static MembersInjector<HouseViewModel> create(
      Provider<HouseRepository> houseRepositoryProvider,
      Provider<LockCapabilitiesRepository> lockCapabilitiesRepositoryProvider,
      Provider<LockRepository> lockRepositoryProvider) {
    return new HouseViewModel_MembersInjector(houseRepositoryProvider, lockCapabilitiesRepositoryProvider, lockRepositoryProvider);
  }

  @Override
  public void injectMembers(HouseViewModel instance) {
    // get runs once per injectMembers call, so whether separate view models share one repository
    // depends on the provider, not on this class.
    injectHouseRepository(instance, houseRepositoryProvider.get());
    injectLockCapabilitiesRepository(instance, lockCapabilitiesRepositoryProvider.get());
    injectLockRepository(instance, lockRepositoryProvider.get());
  }

  public static void injectHouseRepository(HouseViewModel instance,
      HouseRepository houseRepository) {
    // A direct field write, so HouseViewModel must keep this field reachable from this package.
    instance.houseRepository = houseRepository;
  }

  public static void injectLockCapabilitiesRepository(HouseViewModel instance,
      LockCapabilitiesRepository lockCapabilitiesRepository) {
    instance.lockCapabilitiesRepository = lockCapabilitiesRepository;
  }

  public static void injectLockRepository(HouseViewModel instance, LockRepository lockRepository) {
    instance.lockRepository = lockRepository;
  }
}
