/*
 * Gives an already built ChooseHouseViewModelFactory its houseRepository. The value is fetched
 * from the held Provider on every injectMembers call.
 */
package com.bradalia.luna.ui.setupv2.viewmodel;

import com.bradalia.luna.model.repository.HouseRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ChooseHouseViewModelFactory_MembersInjector implements MembersInjector<ChooseHouseViewModelFactory> {
  public final Provider<HouseRepository> houseRepositoryProvider;

  public ChooseHouseViewModelFactory_MembersInjector(
      Provider<HouseRepository> houseRepositoryProvider) {
    this.houseRepositoryProvider = houseRepositoryProvider;
  }

  public static MembersInjector<ChooseHouseViewModelFactory> create(
      Provider<HouseRepository> houseRepositoryProvider) {
    return new ChooseHouseViewModelFactory_MembersInjector(houseRepositoryProvider);
  }

  /**
   * A direct field write with no check on either argument: a null repository is stored as is, and
   * a null instance throws NullPointerException.
   */
  public static void injectHouseRepository(ChooseHouseViewModelFactory instance,
      HouseRepository houseRepository) {
    instance.houseRepository = houseRepository;
  }

  @Override
  public void injectMembers(ChooseHouseViewModelFactory instance) {
    // Calling this twice on one factory replaces the first repository with whatever the Provider
    // yields the second time.
    injectHouseRepository(instance, houseRepositoryProvider.get());
  }
}
